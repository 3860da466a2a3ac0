/*
 * Fetches the current user's family list in one request by username. It supplies an empty
 * FamilyListResult for the base request to fill, and the reply's res array becomes a list of
 * FamilyUserItem.
 */
package com.zenbetra.PersonCenter.Family;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.util.ArrayList;

public class FamilyListOperation extends ApiRequest {

    public static final int DEFAULT_BOARD_ID = 1;
    private String mUserName;
    public class FamilyListResult extends JSONableObject {
        @JSONDict(key="status")
        public String status;

        /**
         * The JSON key "msg" is stored in the field named type.
         */
        @JSONDict(key="msg")
        public String type;

        @JSONDict(key="res")
        public ArrayList<FamilyUserItem> list;
    }

    public FamilyListOperation(String username, Operation.OperationCallback callback) {
        super(callback);
        mUserName = username;
    }

    @Override
    public String buildUrlQuery() {
        // The query carries only the username, with no page or batch values.
        return String.format("http://www.app-server.example/api/do_user_friends.php?Action=getFamilyList&username=%s",
                mUserName);
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new FamilyListResult();
    }
}
