/*
 * Request for the step top list, served by the same server script as the power list but with a
 * different action, returning status, message and ranked TopBonusItem entries in a fresh holder.
 */
package com.zenbetra.discovery;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.util.ArrayList;

/**
 * Step Top List
 */
public class StepTopListOperation extends ApiRequest {
    private int mPageNum;

    public StepTopListOperation(Operation.OperationCallback callback) {
        super(callback);
    }

    @Override
    public String buildUrlQuery() {
        return "http://www.app-server.example/api/do_power.php?Action=get_top_step_list";
    }

    @Override
    protected JSONableObject prepareResultObject() {
        // A new holder is built per call, so earlier responses never leak into this one.
        return new StepTopListResult();
    }

    public class StepTopListResult extends JSONableObject {
        @JSONDict(key = "msg")
        public String msg = "";
        @JSONDict(key = "status")
        public String status = "";

        /**
         * This field starts null, unlike the empty-string defaults above, so null-check it before
         * use.
         */
        @JSONDict(key = "res")
        public ArrayList<TopBonusItem> results;
    }
}
