/*
 * Same shape as the ad switch request, for the lottery: a fixed URL with its Action parameter and
 * a fresh LotteryResult of message, status, link, image and title strings, all starting empty.
 */
package com.zenbetra.banner;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class LotteryRequest extends ApiRequest {

    public LotteryRequest(Operation.OperationCallback oc) {
        super(oc);
    }

    @Override
    public String buildUrlQuery() {
        return "http://www.newsapp.example/api/do_banner.php?Action=getChoujiang";

    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new LotteryResult();
    }


    /**
     * Non-static inner class, so each result is tied to an enclosing LotteryRequest.
     */
    public class LotteryResult extends JSONableObject {

        @JSONDict(key = "msg")
        public String msg = "";

        @JSONDict(key = "status")
        public String status = "";

        @JSONDict(key = "url")
        public String url = "";

        @JSONDict(key = "image")
        public String image = "";

        @JSONDict(key = "title")
        public String title = "";

    }

}
