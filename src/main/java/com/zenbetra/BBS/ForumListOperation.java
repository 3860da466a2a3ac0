package com.zenbetra.BBS;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ForumListOperation extends ApiRequest
{
    private int            mPageNum;

    public ForumListOperation(int start, Operation.OperationCallback callback)
    {
        super(callback);
        // Converts a zero-based item offset into a one-based page of 20. For example, start 20
        // gives page 2. If the page size changes, the divisor and nums=20 below must change
        // together.
        mPageNum = (start / 20) + 1;
    }

    @Override
    public String buildUrlQuery()
    {
        String strUrl = "";
        if (BloodApp.getInstance().isLanguageCN()) {
            strUrl = "http://www.forum-server.example/api/do_bbs.php?Action=" + "getForumList_v2";
        }else{
            strUrl = "http://www.forum-server.example/api/do_bbs.php?Action=" + "getForumList_v2_en";
        }

        strUrl += "&pages=";
        strUrl += mPageNum;
        strUrl += "&nums=20";
        strUrl += "&username=";
        strUrl += encodeParam(BloodApp.getInstance().getCCUser().Username);
        return strUrl;
    }

    private static String encodeParam(String value)
    {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    protected JSONableObject prepareResultObject()
    {
        return new ForumTopicListData();
    }

}
