/*
 * Asks the invite-friend endpoint for the current user's invite code and parses the reply into the
 * nested InviteCodeResponse.
 */
package com.zenbetra.hdch;

import android.net.Uri;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

/** The user's invite code. */
public class InviteCodeOperation extends ApiRequest {
    public InviteCodeOperation(Operation.OperationCallback callback) {
        super(callback);
    }

    @Override
    public String buildUrlQuery() {
        return "http://www.service.example/api/do_hdch_invite_friend.php?Action=get_invite_code&username=" + Uri.encode(BloodApp.getInstance().getCCUser().Username);
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new InviteCodeResponse();
    }

    /**
     * This is an inner, non-static class, so each instance is tied to the operation that created
     * it. Both fields start as empty strings rather than null.
     */
    public class InviteCodeResponse extends JSONableObject {
        @JSONDict(key = "status")
        public String status = "";

        @JSONDict(key = "invite_code")
        public String invite_code = "";
    }
}
