/*
 * Builds the get_usdt_paypal_withdrawal_list request for the current user. It shares
 * WithdrawalResponse with WithdrawalListRequest and differs from it only in the Action value.
 */
package com.zenbetra.hdch;

import android.net.Uri;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class PaypalWithdrawListRequest extends ApiRequest {
    public PaypalWithdrawListRequest(Operation.OperationCallback callback) {
        super(callback);
    }

    @Override
    public String buildUrlQuery() {
        String service_url = "http://www.service.example/api/do_usdt.php?Action=get_usdt_paypal_withdrawal_list";
        // Uri.encode keeps reserved characters in a username, such as "&" or "=", from splitting
        // the query.
        service_url += "&username=" + Uri.encode(BloodApp.getInstance().getCCUser().Username);

        return service_url;
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new WithdrawalResponse();
    }
}
