/*
 * Request for the invite top list: a fixed query with no paging or user parameters, and a result
 * holder with status, message and a list of ranked entries of the same TopBonusItem type as the
 * other top lists.
 */
package com.zenbetra.discovery;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.util.ArrayList;

/**
 * Invite Top List
 */
public class InviteTopListOperation extends ApiRequest {
    private int mPageNum;

    public InviteTopListOperation(Operation.OperationCallback callback) {
        super(callback);
    }

    @Override
    public String buildUrlQuery() {
        return "http://www.app-server.example/api/do_hdch_invite_friend.php?Action=get_top_invite_list";
    }

    @Override
    protected JSONableObject prepareResultObject() {
        // A new holder is built on every call, so a reused operation never sees stale entries.
        return new InviteTopListResult();
    }

    public class InviteTopListResult extends JSONableObject {
        @JSONDict(key = "msg")
        public String msg = "";
        @JSONDict(key = "status")
        public String status = "";
        /**
         * This field starts null while msg and status start empty, so a missing list must be
         * handled separately.
         */
        @JSONDict(key = "res")
        public ArrayList<TopBonusItem> results;
    }
}
