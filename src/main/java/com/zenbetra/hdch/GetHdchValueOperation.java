/*
 * GETs the user's HDCH balance from a full URL on its own host rather than onlineHost(), and reads
 * the reply into HdchValueResult.
 */
package com.zenbetra.hdch;

import android.net.Uri;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class GetHdchValueOperation extends ApiRequest {
    public GetHdchValueOperation(Operation.OperationCallback callback) {
        super(callback);
    }

    @Override
    public String buildUrlQuery() {
        return "http://www.app-service.example/api/do_hdch.php?Action=get_hdch_value&username=" + Uri.encode(BloodApp.getInstance().getCCUser().Username);
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new HdchValueResult();
    }

    /**
     * Both fields default to "", so a reply missing a key leaves an empty string rather than null.
     * HdcWithdrawalActivity checks status for "success" before it shows hdch_value.
     */
    public class HdchValueResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status = "";

        @JSONDict(key = "hdch_value")
        public String hdch_value = "";
    }
}
