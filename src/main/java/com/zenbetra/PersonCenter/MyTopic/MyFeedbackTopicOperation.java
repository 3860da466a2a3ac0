/*
 * Turns the item offset into a page number in the constructor, and reads the reply into
 * ForumTopicListData.
 */
package com.zenbetra.PersonCenter.MyTopic;

import android.net.Uri;

import com.zenbetra.BBS.ForumTopicListData;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

/** A page (20 from the item offset start) of the feedback the user has sent, as topics. */
public class MyFeedbackTopicOperation extends ApiRequest {
    private final String mUsername;
    private final int mPageNum;

    public MyFeedbackTopicOperation(String username, int start, Operation.OperationCallback callback) {
        super(callback);
        mUsername = username;
        // Offsets 0 to 19 give page 1, 20 gives page 2, and 45 gives page 3, so an offset inside a
        // page maps to that page.
        mPageNum = start / 20 + 1;
    }

    @Override
    public String buildUrlQuery() {
        // A relative path. Only the username is URL-encoded; the page number is a plain int.
        return "/api/do_default_en.php?Action=getMyFeedback&nums=20&pages=" + mPageNum + "&username=" + Uri.encode(mUsername);
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new ForumTopicListData();
    }
}
