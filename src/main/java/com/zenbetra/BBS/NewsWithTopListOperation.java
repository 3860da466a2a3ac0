/*
 * Requests one 20-item page of the news list for a class id. It picks the Chinese or English
 * action by the app language, sends the encoded current username, and parses the reply into
 * ForumTopicListData.
 */
package com.zenbetra.BBS;

import android.net.Uri;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class NewsWithTopListOperation extends ApiRequest
{
    /**
     * The class id used by the two-argument constructor, which takes no class id.
     */
    public static final int DEFAULT_BOARD_ID = 1;
    private int mPageNum;
    private int mForumid;

    public NewsWithTopListOperation(int classid, int start, Operation.OperationCallback callback)
    {
        super(callback);
        // Turns a zero-based offset into a one-based page number of 20 items. For example, start
        // 12 gives page 1 and start 20 gives page 2.
        mPageNum = (start / 20) + 1;
        mForumid = classid;
    }

    public NewsWithTopListOperation(int start, Operation.OperationCallback callback)
    {
        super(callback);
        mPageNum = (start / 20) + 1;
        mForumid = DEFAULT_BOARD_ID;
    }

    @Override
    public String buildUrlQuery()
    {
        String strUrl = "";
        if (BloodApp.getInstance().isLanguageCN()) {
            strUrl = "http://www.forum-server.example/api/do_bbs.php?Action=" + "getNewsListWithTop_v2";
        }else{
            strUrl = "http://www.forum-server.example/api/do_bbs.php?Action=" + "getNewsListWithTop_v2_en";
        }
        strUrl += "&class_id=";
        // The class id chosen at construction, either the caller's value or DEFAULT_BOARD_ID.
        strUrl += mForumid;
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
