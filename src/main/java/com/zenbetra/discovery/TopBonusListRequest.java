/*
 * Requests the top-bonus list from a fixed URL with no paging or user parameters. It supplies a
 * TopBonusListResult that the base request fills from the msg, status and res keys.
 */
package com.zenbetra.discovery;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.util.ArrayList;

public class TopBonusListRequest extends ApiRequest {

    private int mPageNum;

    public TopBonusListRequest(Operation.OperationCallback callback) {
        super(callback);
    }

    @Override
    public String buildUrlQuery() {
        return "http://www.appserver.example/api/do_top.php?Action=get_top_bonus_list";
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new TopBonusListResult();
    }

    /**
     * This is an inner, non-static class, so each result holds a reference to its enclosing
     * request. msg and status start empty, while results starts null.
     */
    public class TopBonusListResult extends JSONableObject {
        @JSONDict(key = "msg")
        public String msg = "";
        @JSONDict(key = "status")
        public String status = "";
        @JSONDict(key = "res")
        public ArrayList<TopBonusItem> results;
    }
}
