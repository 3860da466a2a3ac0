/*
 * Posts a new topic to one forum class, carrying every field in the URL query. The constructor
 * URL-encodes the content and both image paths, and buildUrlQuery adds the class and user ids.
 * getPostData sends no body fields, and the reply is read into a PostTopicResult.
 */
package com.zenbetra.BBS;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest2;

import java.net.URLEncoder;

public class PostTopicRequest extends ApiRequest2 {

    private String mUserID;
    private String mTitle = "";
    private String mContent = "";
    private String mImagePath = "";
    private String mImagePath_full = "";
    /**
     * Defaults to 1, but the constructor always overwrites it with ForumID; it is sent as
     * class_id.
     */
    private int mForumID=1;

    public PostTopicRequest(String userID, int ForumID, String content, String imagePath, String imagePath_full,Operation.OperationCallback callback) {
        super(callback);
        mContent = URLEncoder.encode(content);
        mImagePath = URLEncoder.encode(imagePath);
        mImagePath_full = URLEncoder.encode(imagePath_full);
        mUserID=userID;
        mForumID=ForumID;
    }

    @Override
    public String buildUrlQuery() {

        // The language flag selects postNews or postNews_en; the rest of the query is the same for
        // both.
        String url=(BloodApp.getInstance().isLanguageCN() ? "http://www.forum-service.example/api/do_bbs.php?Action=postNews&class_id="+mForumID : "http://www.forum-service.example/api/do_bbs.php?Action=postNews_en&class_id="+mForumID);
        url += "&user_id=";
        url += mUserID;
        url += "&content=";
        url += mContent;

        url+="&picture=";
        url+=mImagePath;

        // An empty image path still produces the parameter name with nothing after the equals
        // sign.
        url+="&picture_full=";
        url+=mImagePath_full;

        return url;
    }

    @Override
    protected String[] getPostData() {

        return new String[0];
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new PostTopicResult();
    }

    public class PostTopicResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status = "";
        @JSONDict(key = "msg")
        public String msg = "";
        @JSONDict(key = "hadAddCoin")
        public boolean hadAddCoin=false;
    }
}
