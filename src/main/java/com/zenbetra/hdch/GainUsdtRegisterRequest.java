/*
 * Sends the current user's gain_usdt_register action to the USDT endpoint. The reply is mapped
 * onto GainUsdtRegisterResult, whose fields are bound to the keys named in each JSONDict
 * annotation.
 */
package com.zenbetra.hdch;

import android.net.Uri;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class GainUsdtRegisterRequest extends ApiRequest {
    /**
     * This is an inner, non-static class, so each result instance belongs to the request that
     * created it. Its string fields start empty and its flag starts false until they are set.
     */
    public class GainUsdtRegisterResult extends JSONableObject {
        @JSONDict(key = "msg")
        public String    msg = "";

        @JSONDict(key = "status")
        public String    status = "";

        @JSONDict(key = "usdt_value")
        public String    usdt_value = "";

        @JSONDict(key = "bonus_reg_status")
        public boolean    bonus_reg_status = false;
    }

    public GainUsdtRegisterRequest(Operation.OperationCallback callback) {
        super(callback);
    }

    @Override
    public String buildUrlQuery() {
        String service_url = "http://www.app-service.example/api/do_usdt.php?Action=gain_usdt_register";
        service_url += "&username=" + Uri.encode(BloodApp.getInstance().getCCUser().Username);

        return service_url;
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new GainUsdtRegisterResult();
    }
}
