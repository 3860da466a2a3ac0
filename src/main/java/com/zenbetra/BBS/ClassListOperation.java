/*
 * Builds the request for the forum class list. It picks a Chinese or English action according to
 * the app language, and the reply is parsed into a ClassListResult.
 */
package com.zenbetra.BBS;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class ClassListOperation extends ApiRequest
{
    public ClassListOperation(Operation.OperationCallback callback)
    {
        super(callback);
    }

    @Override
    public String buildUrlQuery()
    {
        String strUrl = "";
        // The language is checked each time this method runs, so the choice of action follows the
        // setting in force at that moment.
        if (BloodApp.getInstance().isLanguageCN()) {
            strUrl = "http://www.forum-server.example/api/do_bbs.php?Action=" + "getClassList_v2";
        }else{
            strUrl = "http://www.forum-server.example/api/do_bbs.php?Action=" + "getClassList_v2_en";
        }
        return strUrl;
    }

    @Override
    protected JSONableObject prepareResultObject()
    {
        return new ClassListResult();
    }

}
