/*
 * Asks the deposit endpoint for the current user's hdch address through the get_hdch_addr action.
 * The reply's msg, status and hdch_addr keys fill HdchAddressResult.
 */
package com.zenbetra.hdch;

import android.net.Uri;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class HdchAddressRequest extends ApiRequest {
    public class HdchAddressResult extends JSONableObject {
        @JSONDict(key = "msg")
        public String    msg = "";

        @JSONDict(key = "status")
        public String    status = "";

        /**
         * Like the other two fields, this starts as an empty string rather than null.
         */
        @JSONDict(key = "hdch_addr")
        public String    hdch_addr = "";
    }

    public HdchAddressRequest(Operation.OperationCallback callback) {
        super(callback);
    }

    @Override
    public String buildUrlQuery() {
        String service_url = "http://www.app-service.example/api/do_hdch_deposit.php?Action=get_hdch_addr";
        // The username is read from the app-wide user when the URL is built, not at construction,
        // and it is percent-encoded with Uri.encode.
        service_url += "&username=" + Uri.encode(BloodApp.getInstance().getCCUser().Username);

        return service_url;
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new HdchAddressResult();
    }
}
