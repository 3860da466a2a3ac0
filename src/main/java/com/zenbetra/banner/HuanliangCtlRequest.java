/*
 * Describes one banner-service API call. The request picks its query URL by whether the app
 * reports a China user, and it supplies a result object whose annotated fields name the keys of
 * the JSON reply.
 */
package com.zenbetra.banner;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class HuanliangCtlRequest extends ApiRequest {
    public HuanliangCtlRequest(Operation.OperationCallback observer) {
        super(observer);
    }

    @Override
    public String buildUrlQuery() {
        String string_format;
        // China users get the getHuanliangCtl action. Everyone else gets the same endpoint with
        // the getHuanliangCtl_google action.
        if (BloodApp.getInstance().isChinaUser()) {
            string_format = "http://www.banner-service.example/api/do_banner.php?Action=getHuanliangCtl";
        } else {
            string_format = "http://www.banner-service.example/api/do_banner.php?Action=getHuanliangCtl_google";
        }
        return string_format;
    }

    /**
     * An inner, non-static class, so each result belongs to the request that created it. enable
     * and openself start as true, and every string field starts empty.
     */
    public class HuanliangCtlResult extends JSONableObject {
        @JSONDict(key = "msg")
        public String msg = "";

        @JSONDict(key = "status")
        public String status = "";

        @JSONDict(key = "enable")
        public boolean enable = true;

        @JSONDict(key = "openself")
        public boolean openself = true;

        @JSONDict(key = "name")
        public String name = "";

        @JSONDict(key = "pkg_name")
        public String pkg_name = "";

        @JSONDict(key = "image")
        public String image="";

        @JSONDict(key = "url")
        public String url="";
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new HuanliangCtlResult();
    }
}
