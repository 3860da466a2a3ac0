/*
 * Sends the gain_usdt action for the current user, together with the two bonus values given at
 * construction, and maps the reply's msg, status and usdt_value onto GainUsdtResult. The values
 * are stored once and read each time the URL is built.
 */
package com.zenbetra.hdch;

import android.net.Uri;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class GainUsdtRequest extends ApiRequest {
    public class GainUsdtResult extends JSONableObject {
        @JSONDict(key = "msg")
        public String    msg = "";

        @JSONDict(key = "status")
        public String    status = "";

        @JSONDict(key = "usdt_value")
        public String    usdt_value = "";
    }

    private String m_bonus_hdch;
    private String m_bonus_value;

    public GainUsdtRequest(String bonus_hdch, String bonus_value, Operation.OperationCallback callback) {
        super(callback);
        this.m_bonus_hdch = bonus_hdch;
        this.m_bonus_value = bonus_value;
    }

    @Override
    public String buildUrlQuery() {
        String service_url = "http://www.app-service.example/api/do_usdt.php?Action=gain_usdt";
        service_url += "&username=" + Uri.encode(BloodApp.getInstance().getCCUser().Username);
        // Both bonus values go into the query exactly as they were passed. Only the username is
        // percent-encoded.
        service_url += "&bonus_hdch=" + m_bonus_hdch;
        service_url += "&bonus_value=" + m_bonus_value;

        return service_url;
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new GainUsdtResult();
    }
}
