/*
 * Requests one page of a news item's content and comments for the current user, and parses the
 * reply into NewsContentResponse. It uses a single action whatever the app language is.
 */
package com.zenbetra.BBS;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class NewsContentOperation extends ApiRequest
{

    private int mTopicId;
    private int mStart;
    private int mSize;

    public NewsContentOperation(int bbstopicid, int start, int size, Operation.OperationCallback callback)
    {
        super(callback);
        mTopicId = bbstopicid;
        mSize = size;
        mStart = start;
    }

    @Override
    public String buildUrlQuery()
    {
        String strUrl = "http://www.forum-server.example/api/do_bbs.php?Action=getNewsContentWithUserName_v3" + "&news_id=%d&pages=%d&nums=20&user_id=%s";
        // The page is the offset divided by 20, plus one, so start 40 gives pages=3. The nums
        // value is fixed at 20.
        return String.format(strUrl, mTopicId, (mStart / 20) + 1, BloodApp.getInstance().getCCUser().Username);
    }

    @Override
    protected JSONableObject prepareResultObject()
    {
        return new NewsContentResponse();
    }
}
