package com.zenbetra.hdch;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WithdrawalListRequest extends ApiRequest {
    public WithdrawalListRequest(Operation.OperationCallback callback) {
        super(callback);
    }

    @Override
    public String buildUrlQuery() {
        String service_url = "http://www.service.example/api/do_usdt.php?Action=get_usdt_withdrawal_list";
        try {
            service_url += "&username=" + URLEncoder.encode(String.valueOf(BloodApp.getInstance().getCCUser().Username), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        return service_url;
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new WithdrawalResponse();
    }
}
