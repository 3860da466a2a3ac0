/*
 * Requests one page of the forum list for the current user, in pages of 20 entries. It picks the
 * Chinese or English action by the app language and parses the reply into ForumTopicListData.
 */
package com.zenbetra.BBS;

import android.net.Uri;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class ForumListOperation extends ApiRequest
{
    private int            mPageNum;

    public ForumListOperation(int start, Operation.OperationCallback callback)
    {
        super(callback);
        // Turns a zero-based item offset into a one-based page number of 20 items. For example,
        // start 0 gives page 1, and both start 20 and start 39 give page 2.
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
        // The username is percent-encoded so that spaces or symbols in it cannot break the query
        // string.
        strUrl += Uri.encode(BloodApp.getInstance().getCCUser().Username);
        return strUrl;
    }

    @Override
    protected JSONableObject prepareResultObject()
    {
        return new ForumTopicListData();
    }

}
