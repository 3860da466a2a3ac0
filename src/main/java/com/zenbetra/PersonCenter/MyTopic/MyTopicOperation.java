package com.zenbetra.PersonCenter.MyTopic;

import android.net.Uri;

import com.zenbetra.BBS.ForumTopicListData;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.PersonCenter.UserPage.TopicItem;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.util.ArrayList;

/**
 * Topic lists. With a URL (a users' activity feed) the reply is a MyTopicData; with a username and an
 * item offset it is a page of 20 of that user's own forum topics (ForumTopicListData).
 */
public class MyTopicOperation extends ApiRequest {
    private String mUrl;
    private boolean mOwnTopics;

    public MyTopicOperation(String url, Operation.OperationCallback callback) {
        super(callback);
        mUrl = url;
    }

    public MyTopicOperation(String username, int start, Operation.OperationCallback callback) {
        this("http://www.forum-server.example/api/do_bbs.php?Action=getMyTopic&nums=20&pages=" + (start / 20 + 1)
                + "&username=" + Uri.encode(username), callback);
        mOwnTopics = true;
    }

    @Override
    public String buildUrlQuery() {
        return mUrl;
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return mOwnTopics ? new ForumTopicListData() : new MyTopicData();
    }

    public static class MyTopicData extends JSONableObject {
        @JSONDict(key = "status")
        public String status;

        @JSONDict(key = "res")
        public ArrayList<TopicItem> list;
    }
}
