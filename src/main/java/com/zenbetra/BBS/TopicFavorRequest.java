/*
 * Sends a topic's favour flag. The topic id goes in the URL query, and is_favor, 1 or 0, goes in
 * the post data. The reply is parsed straight into a FavorResult.
 */
package com.zenbetra.BBS;

import android.content.Context;

import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest2;

public class TopicFavorRequest extends ApiRequest2 {

    private int mFavor;
    private int mTopicId;

    public TopicFavorRequest(int topicId, int favor, Operation.OperationCallback callback) {
        super(callback);
        this.mTopicId = topicId;
        this.mFavor = favor;

    }

    @Override
    public String buildUrlQuery() {
        return String.format("http://www.forum-service.example/api/do.php?topic_id=%s", mTopicId + "");
    }

    @Override
    protected String[] getPostData() {
        // Name and value alternate in the array.
        return new String[]{
                "is_favor", mFavor + ""
        };
    }

    @Override
    protected Operation.OperationResult parseResponseString(Context context, String response) {
        // Any parse failure is printed and yields a null result instead of an exception.
        try {
            FavorResult data = (FavorResult) new FavorResult().fromJSONString(response);
            return data == null ? null : new Operation.OperationResult(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
