/*
 * Requests the current user's invite list and supplies the object the reply is read into.
 * buildUrlQuery puts the username into the query, and prepareResultObject returns a fresh
 * InviteListResult whose res list holds InviteEntry rows of time, username and power, all kept as
 * strings.
 */
package com.zenbetra.hdch;

import android.net.Uri;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.util.ArrayList;

public class InviteListRequest extends ApiRequest {
    public InviteListRequest(Operation.OperationCallback callback) {
        super(callback);
    }

    @Override
    public String buildUrlQuery() {
        // Uri.encode percent-encodes the name, so a b is sent as a%20b.
        return "http://www.service.example/api/do_hdch_invite_friend.php?Action=get_invite_list_by_username&username=" + Uri.encode(BloodApp.getInstance().getCCUser().Username);
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new InviteListResult();
    }

    public static class InviteEntry extends JSONableObject {
        @JSONDict(key = "invite_time")
        public String invite_time;
        @JSONDict(key = "invite_username")
        public String invite_username;
        @JSONDict(key = "invite_power")
        public String invite_power;
    }

    /**
     * An inner, non-static class, so it is created through this request instance, as
     * prepareResultObject does. msg and status start empty.
     */
    public class InviteListResult extends JSONableObject {
        @JSONDict(key = "res")
        public ArrayList<InviteEntry> results;
        @JSONDict(key = "msg")
        public String msg = "";
        @JSONDict(key = "status")
        public String status = "";
    }
}
