/*
 * GETs the user's power values from a full URL on its own host, which ApiRequest uses without a
 * prefix, and reads the reply into PowerValueResult.
 */
package com.zenbetra.hdch;

import android.net.Uri;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class GetPowerValueOperation extends ApiRequest {
    public GetPowerValueOperation(Operation.OperationCallback callback) {
        super(callback);
    }

    @Override
    public String buildUrlQuery() {
        return "http://www.wallet.example/api/do_power.php?Action=get_power_value&username=" + Uri.encode(BloodApp.getInstance().getCCUser().Username);
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new PowerValueResult();
    }

    /**
     * The values stay strings and default to "" when a key is missing; power and network_power are
     * not parsed as numbers here.
     */
    public class PowerValueResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status = "";

        @JSONDict(key = "power")
        public String power = "";

        @JSONDict(key = "network_power")
        public String network_power = "";
    }
}
