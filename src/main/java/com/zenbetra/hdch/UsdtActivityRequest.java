/*
 * Fetches the USDT activity list from a fixed URL that carries no user parameter. The reply is
 * mapped into UsdtActivityResult, which holds msg, status and a list of user_id/inc_value entries
 * under the res key.
 */
package com.zenbetra.hdch;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.util.ArrayList;

public class UsdtActivityRequest extends ApiRequest {
    public static class UsdtActivityResult extends JSONableObject {
        /**
         * Because these classes are nested statically, items and results can be created without an
         * enclosing request instance.
         */
        public static class UsdtActivityItem extends JSONableObject {
            @JSONDict(key = "user_id")
            public String user_id;

            @JSONDict(key = "inc_value")
            public String inc_value;
        }

        @JSONDict(key = "msg")
        public String    msg = "";

        @JSONDict(key = "status")
        public String    status = "";

        /**
         * This field has no initializer, so results stays null until something assigns it.
         */
        @JSONDict(key = "res")
        public ArrayList<UsdtActivityItem> results;
    }

    public UsdtActivityRequest(Operation.OperationCallback callback) {
        super(callback);
    }

    @Override
    public String buildUrlQuery() {
        return "http://www.app-service.example/api/do_usdt.php?Action=get_usdt_activity";
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new UsdtActivityResult();
    }
}
