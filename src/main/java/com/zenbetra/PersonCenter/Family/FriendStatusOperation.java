/*
 * Sends a request to a full URL given by the caller and reads status, msg and is_friend into
 * FriendStatusResult. The fields start as empty strings and false before parsing.
 */
package com.zenbetra.PersonCenter.Family;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class FriendStatusOperation extends ApiRequest {

    public static final int DEFAULT_BOARD_ID = 1;
    private String mURL;

    public FriendStatusOperation(String url, Operation.OperationCallback callback) {
        super(callback);
        mURL = url;
    }

    /**
     * Field initializers give empty strings and false before the reply is parsed into them.
     */
    public class FriendStatusResult extends JSONableObject {
        @JSONDict(key="status")
        public String status = "";

        @JSONDict(key="msg")
        public String msg = "";

        @JSONDict(key="is_friend")
        public boolean is_friend = false;

    }

    @Override
    public String buildUrlQuery() {
        // The URL is used exactly as given, so the caller must build and encode the whole query.
        return mURL;
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new FriendStatusOperation.FriendStatusResult();
    }
}
