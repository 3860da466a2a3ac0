/*
 * Describes the request for the ad on/off switches: buildUrlQuery returns one fixed URL that
 * already carries its Action parameter, and prepareResultObject gives the ApiRequest base a fresh
 * AdControlResult whose fields are tagged with the reply's JSON keys.
 */
package com.zenbetra.banner;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class AdControlRequest extends ApiRequest {

    public AdControlRequest(Operation.OperationCallback oc) {
        super(oc);
    }

    @Override
    public String buildUrlQuery() {
        return "http://www.newsapp.example/api/do_banner.php?Action=getAdCtl";

    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new AdControlResult();
    }


    /**
     * Non-static inner class, so each result belongs to an enclosing request. Before a reply is
     * applied, the splash, index, result, news, measure and workout flags start true, and
     * interstitial and hdch start false.
     */
    public class AdControlResult extends JSONableObject {

        @JSONDict(key = "msg")
        public String msg = "";

        @JSONDict(key = "status")
        public String status = "";

        @JSONDict(key = "spashAD")
        public boolean spashADFlg = true;

        @JSONDict(key = "interstitialAD")
        public boolean interstitialADFlg = false;

        @JSONDict(key = "indexAD")
        public boolean indexADFlg = true;

        @JSONDict(key = "resultAD")
        public boolean resultADFlg = true;

        @JSONDict(key = "newsAD")
        public boolean newsADFlg = true;

        @JSONDict(key = "measureAD")
        public boolean measureFlg = true;

        @JSONDict(key = "workoutAD")
        public boolean workoutFlg = true;

        @JSONDict(key = "hdchAD")
        public boolean hdchFlg = false;

    }

}
