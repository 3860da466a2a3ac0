/*
 * Builds the GET address for the get_inc_hdch_list action of the current user, and supplies an
 * IncomeListResult for the base ApiRequest to fill from the reply.
 */
package com.zenbetra.hdch;

import android.net.Uri;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

/** The HDCH drops waiting to be collected, or the seconds since the last batch. */
public class HdchListOperation extends ApiRequest {
    public HdchListOperation(Operation.OperationCallback callback) {
        super(callback);
    }

    @Override
    public String buildUrlQuery() {
        return "http://www.app-service.example/api/do_hdch.php?Action=get_inc_hdch_list&username=" + Uri.encode(BloodApp.getInstance().getCCUser().Username);
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new IncomeListResult();
    }
}
