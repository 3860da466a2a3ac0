/*
 * Request that fetches a URL built by the caller, unchanged, and reads the reply into
 * UserCenterStatus, whose fields are mapped from the JSON keys on their annotations.
 */
package com.zenbetra.PersonCenter;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

/** The Me tab's counters: new-message flag, fans, followed, posts and coins of a user. */
public class UserCenterStatusOperation extends ApiRequest {
    /**
     * The full URL comes from the caller, so every parameter must already be in it.
     */
    private String mUrl;

    public UserCenterStatusOperation(String url, Operation.OperationCallback callback) {
        super(callback);
        mUrl = url;
    }

    @Override
    public String buildUrlQuery() {
        return mUrl;
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new UserCenterStatus();
    }

    public static class UserCenterStatus extends JSONableObject {
        @JSONDict(key = "has_new_msg")
        public boolean hasNewMsg;
        /**
         * The reply is matched on the annotation key, not the field name, so funsNum reads
         * fun_num, and a field can be renamed as long as its key stays.
         */
        @JSONDict(key = "fun_num")
        public int funsNum;
        @JSONDict(key = "notice_num")
        public int noticeNum;
        @JSONDict(key = "post_num")
        public int postNum;
        @JSONDict(key = "coin_num")
        public int coinNum;
    }
}
