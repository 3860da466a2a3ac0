/*
 * Sends a comment on a topic, optionally as a reply to another comment, entirely through the URL
 * query. Each constructor URL-encodes the image path and content once. buildUrlQuery then appends
 * them with the user, topic and reply ids, and getPostData sends no body fields. The endpoint
 * differs by app language, and the reply is read into a PostCommentResult with status, message and
 * a coin flag.
 */
package com.zenbetra.BBS;

import android.text.TextUtils;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest2;

import java.net.URLEncoder;

import org.json.JSONArray;

public class PostCommentRequest extends ApiRequest2 {

    private String mUserID;
    private int mTopicId;
    /**
     * Zero unless a reply constructor sets it; it is always sent as at_id, so a top-level comment
     * carries at_id=0.
     */
    private int mReviewId = 0;
    private String mContent;
    private String mImagePath;
    /**
     * Stays empty unless the seven-argument constructor sets it, and picture_full is then sent
     * with no value.
     */
    private String mImagePath_full = "";

    public PostCommentRequest(int topic_id,String userID, String imagePath, String content, Operation.OperationCallback callback) {
        super(callback);
        mTopicId = topic_id;
        mUserID=userID;
        // Encoded once here; buildUrlQuery appends the stored value as is.
        mImagePath = URLEncoder.encode(imagePath);
        mContent = URLEncoder.encode(content);
    }
    public PostCommentRequest(int topic_id, int reply_id,String userID, String imagePath, String content, Operation.OperationCallback callback) {
        super(callback);
        mTopicId = topic_id;
        mReviewId = reply_id;
        mUserID=userID;
        mImagePath = URLEncoder.encode(imagePath);
        mContent = URLEncoder.encode(content);
    }
    public PostCommentRequest(int topic_id, int reply_id,String userID, String imagePath, String imagePath_full, String content, Operation.OperationCallback callback) {
        super(callback);
        mTopicId = topic_id;
        mReviewId = reply_id;
        mUserID=userID;
        mImagePath = URLEncoder.encode(imagePath);
        mImagePath_full = URLEncoder.encode(imagePath_full);
        mContent = URLEncoder.encode(content);
    }
    @Override
    public String buildUrlQuery() {

        String url="";

        // Chinese-language users post to postComment, others to postComment_en; every other
        // parameter is the same.
        if(BloodApp.getInstance().isLanguageCN())
        url+="http://www.forum-service.example/api/do_bbs.php?Action=postComment&at_id="+mReviewId;
        else
            url+="http://www.forum-service.example/api/do_bbs.php?Action=postComment_en&at_id="+mReviewId;

        url += "&user_id=";
        url += mUserID;

        url+="&news_id=";
        url+=mTopicId;

        url += "&content=";
        url += mContent;

        url+="&picture=";
        url+=mImagePath;

        url+="&picture_full=";
        url+=mImagePath_full;
        return url;
    }


    protected String generateImageJSONObj() {
        String iVResultJSON = null;
        try {
            // Checks the stored, already encoded path and swaps null for an empty string, so the
            // array always holds one string element.
            if (TextUtils.isEmpty(mImagePath)) {
                mImagePath = "";
            }

            JSONArray iVImageArray = new JSONArray();
            iVImageArray.put(mImagePath);

            iVResultJSON = iVImageArray.toString();

        } catch (Exception iVError) {
            iVError.printStackTrace();
        }
        return iVResultJSON;
    }
    @Override
    protected String[] getPostData() {

        return new String[0];
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new PostCommentResult();
    }

    public class PostCommentResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status = "";
        @JSONDict(key = "msg")
        public String msg = "";

        @JSONDict(key = "hadAddCoin")
        public boolean hadAddCoin=false;
    }
}
