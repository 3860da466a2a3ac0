/*
 * Sends the postSupport action for one news id. It does not override prepareResultObject.
 */
package com.zenbetra.BBS;

import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class SupportPostOperation extends ApiRequest
{

    private int mTopicId;

    public SupportPostOperation(int bbstopicid, Operation.OperationCallback callback)
    {
        super(callback);
        mTopicId = bbstopicid;
    }

    @Override
    public String buildUrlQuery()
    {
        return "http://www.forum-server.example/api/do_bbs.php?Action=postSupport&news_id=" + mTopicId;
    }
}
