/*
 * Describes the banner-service call that fetches a name: a fixed query URL, plus a result object
 * that maps the msg, status and name keys of the JSON reply.
 */
package com.zenbetra.banner;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class WeixinNameRequest extends ApiRequest {
    public WeixinNameRequest(Operation.OperationCallback observer) {
        super(observer);
    }

    @Override
    public String buildUrlQuery() {
        return "http://www.banner-service.example/api/do_banner.php?Action=getWeixinName";
    }

    public class WeixinNameResult extends JSONableObject {
        @JSONDict(key = "msg")
        public String msg = "";

        @JSONDict(key = "status")
        public String status = "";

        @JSONDict(key = "name")
        public String name = "";

    }

    /**
     * Gives the base request a new, empty result for this call's response.
     */
    @Override
    protected JSONableObject prepareResultObject() {
        return new WeixinNameResult();
    }
}
