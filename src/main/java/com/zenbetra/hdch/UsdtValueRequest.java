/*
 * Requests the logged-in user's current USDT value. The reply is parsed into the nested
 * UsdtValueResult, whose status, msg and usdt_value the activities read.
 */
package com.zenbetra.hdch;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.net.URLEncoder;

public class UsdtValueRequest extends ApiRequest {
    public UsdtValueRequest(Operation.OperationCallback callback) {
        super(callback);
    }

    @Override
    public String buildUrlQuery() {
        // Appending "" turns a null username into the text "null", so URLEncoder.encode always
        // gets a string.
        return "http://www.wallet.example/api/do_usdt.php?Action=get_usdt_value&username=" + URLEncoder.encode(BloodApp.getInstance().getCCUser().Username + "");
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new UsdtValueResult();
    }

    /**
     * Each field maps one JSON key and starts as an empty string. Callers treat only a status of
     * "success" as valid and then show usdt_value as it stands.
     */
    public class UsdtValueResult extends JSONableObject {
        @JSONDict(key = "msg")
        public String msg = "";

        @JSONDict(key = "status")
        public String status = "";

        @JSONDict(key = "usdt_value")
        public String usdt_value = "";
    }
}
