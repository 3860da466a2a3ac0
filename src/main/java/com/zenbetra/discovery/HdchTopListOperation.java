/*
 * Request for the HDCH top list: buildUrlQuery supplies a fixed query with no parameters, and
 * prepareResultObject gives the base request an empty holder for the status, message and ranked
 * entries.
 */
package com.zenbetra.discovery;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.util.ArrayList;

/**
 * HDCH Top List
 */
public class HdchTopListOperation extends ApiRequest {
    private int mPageNum;

    public HdchTopListOperation(Operation.OperationCallback callback) {
        super(callback);
    }

    @Override
    public String buildUrlQuery() {
        return "http://www.app-server.example/api/do_top.php?Action=get_top_hdch_list";
    }

    @Override
    protected JSONableObject prepareResultObject() {
        // Each call builds a new holder, so no parsed data carries over from an earlier request.
        return new HdchTopListResult();
    }

    public class HdchTopListResult extends JSONableObject {
        @JSONDict(key = "msg")
        public String msg = "";
        @JSONDict(key = "status")
        public String status = "";

        /**
         * This field has no initializer and starts null, unlike msg and status, so check it before
         * iterating.
         */
        @JSONDict(key = "res")
        public ArrayList<TopBonusItem> results;
    }
}
