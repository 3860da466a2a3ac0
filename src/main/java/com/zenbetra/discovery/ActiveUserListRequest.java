/*
 * Builds the GET query for one page of active users and names the JSON type the reply is parsed
 * into. The constructor turns an item offset into a page number, and buildUrlQuery sends that page
 * number with a fixed page size of 20. prepareResultObject supplies an empty ActiveUserListResult
 * for the base request to fill from the status, msg and res keys.
 */
package com.zenbetra.discovery;

import android.net.Uri;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.util.ArrayList;

public class ActiveUserListRequest extends ApiRequest {

    private int mPageNum;

    /**
     * Worked example: offsets 0 to 19 give page 1, 20 gives page 2 and 45 gives page 3. Integer
     * division truncates toward zero, so an offset from -19 to -1 also yields page 1.
     */
    public ActiveUserListRequest(int page, Operation.OperationCallback callback) {
        super(callback);
        // Item offset to 1-based page of 20 items
        mPageNum = page / 20 + 1;
    }

    @Override
    public String buildUrlQuery() {
        String BASE_URL = "http://www.appserver.example/api/do_a_user.php?";
        String operationType = "Action=" + "getActiveUserList";
        // Uri.encode percent-encodes the current user's name so reserved characters stay inside
        // the parameter value.
        String userMessage = "&username=" + Uri.encode(BloodApp.getInstance().getCCUser().Username);
        String pages = "&pages=" + mPageNum;
        // The page size of 20 must match the divisor in the constructor, or offsets will map to
        // the wrong page.
        String nums = "&nums=" + 20;
        return BASE_URL + operationType + userMessage + pages + nums;
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new ActiveUserListResult();
    }

    public static class ActiveUserListResult extends JSONableObject {

        @JSONDict(key = "status")
        public String status;
        @JSONDict(key = "msg")
        public String errMsg;
        @JSONDict(key = "res")
        public ArrayList<ActiveUserItem> results;

        public static class ActiveUserItem extends JSONableObject {
            @JSONDict(key = "user_code")
            public String user_code;
            @JSONDict(key = "user_nickname")
            public String user_nickname;
            @JSONDict(key = "user_gender")
            public String user_gender;
            @JSONDict(key = "user_avatar")
            public String user_avatar;
            @JSONDict(key = "active_user")
            public String active_user;
            @JSONDict(key = "user_hdch")
            public String user_hdch;
            @JSONDict(key = "user_usdt")
            public String user_usdt;
            @JSONDict(key = "user_power")
            public String user_power;
            @JSONDict(key = "active_time")
            public String active_time;
        }
    }
}
