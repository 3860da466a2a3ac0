/*
 * Reports an hdch increase for the current user. The index, amount, power value and time given at
 * construction become query parameters of the inc_hdch_value action, and the reply's msg, status
 * and hdch_value fill IncreaseHdchResult.
 */
package com.zenbetra.hdch;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.net.URLEncoder;

public class IncreaseHdchRequest extends ApiRequest {
    public class IncreaseHdchResult extends JSONableObject {
        @JSONDict(key = "msg")
        public String    msg = "";

        @JSONDict(key = "status")
        public String    status = "";

        @JSONDict(key = "hdch_value")
        public String    hdch_value = "";
    }

    private int m_inc_idx;
    private double m_inc_value;
    private int m_power_value;
    private String m_inc_time;

    public IncreaseHdchRequest(int inc_idx, double inc_value, int power_value, String inc_time, Operation.OperationCallback callback) {
        super(callback);
        this.m_inc_idx = inc_idx;
        this.m_inc_value = inc_value;
        this.m_power_value = power_value;
        this.m_inc_time = inc_time;
    }

    @Override
    public String buildUrlQuery() {
        String service_url = "http://www.app-service.example/api/do_hdch.php?Action=inc_hdch_value";
        // The empty-string prefix turns each value into text before URLEncoder.encode runs. A null
        // username or time becomes the word null.
        service_url += "&username=" + URLEncoder.encode("" + BloodApp.getInstance().getCCUser().Username);
        // Ints need no encoding and are appended as plain decimal text.
        service_url += "&inc_idx=" + m_inc_idx;
        // The double is written in Double's default text form, so 0.25 stays 0.25 and 3 becomes
        // 3.0, and the result is then encoded.
        service_url += "&inc_value=" + URLEncoder.encode("" + m_inc_value);
        service_url += "&inc_time=" + URLEncoder.encode("" + m_inc_time);
        service_url += "&power_value=" + m_power_value;

        return service_url;
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new IncreaseHdchResult();
    }
}
