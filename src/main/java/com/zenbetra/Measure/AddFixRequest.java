/*
 * Sends one blood pressure calibration value and its base value for a user to a fix endpoint and
 * parses the JSON reply into AddFixResult. All three strings are given once in the constructor and
 * travel only in the URL query. The form body is empty.
 */
package com.zenbetra.Measure;

import android.net.Uri;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest2;

public class AddFixRequest extends ApiRequest2 {
    private   String mUserID ="";
    private   String mBP ="";
    private   String mBase ="";

    public AddFixRequest(String userId,String bp, String base,Operation.OperationCallback listener ) {
        super( listener);
        mUserID =userId;
        mBP  =bp;
        mBase  =base;
    }

    @Override
    public String buildUrlQuery() {
        // Each value goes through Uri.encode, so a space or '&' in a reading cannot split the
        // query into extra parameters.
        return "http://www.healthapi.example/api/do_fix.php?Action=addFix_hand&value=" +
                            Uri.encode(mBP) + "&base="+Uri.encode(mBase) +"&username="+Uri.encode(mUserID);
    }

    @Override
    protected String[] getPostData() {

        // An empty array means no form fields are posted.
        return  new String[]{
        };
    }

    @Override
    protected JSONableObject prepareResultObject() {
        // A new result object is made for each request. Its four fields start as empty strings and
        // are matched to reply keys by their JSONDict names.
        return new AddFixResult();
    }

    public class AddFixResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status="";
        @JSONDict(key = "msg")
        public String msg="";
        @JSONDict(key = "fix_str")
        public String fix_str="";
        @JSONDict(key = "fix_date")
        public String fix_date="";
    }

}
