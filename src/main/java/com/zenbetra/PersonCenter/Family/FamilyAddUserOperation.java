/*
 * Sends a request asking the server to add a family member, identified by mobile number and
 * relation, to the named user's account, and parses the reply into a status and a message. The
 * constructor URL-encodes all three values once, so buildUrlQuery only formats them into the
 * query. The language setting picks between two action names. parseResponseString wraps the parsed
 * FamilyAddUserResult in an OperationResult, and FamilyProfileEditActivity40 casts it back.
 */
package com.zenbetra.PersonCenter.Family;

import android.content.Context;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.net.URLEncoder;

public class FamilyAddUserOperation extends ApiRequest {
    private String mUsername;
    private String mMobile;
    private String mRelation;

    public FamilyAddUserOperation(String username, String mobile, String relation, Operation.OperationCallback callback) {
        super(callback);
        // Encoding keeps a space or '&' in a value from breaking the query; for example "a b"
        // becomes "a+b". A null argument makes URLEncoder throw a NullPointerException here.
        mUsername = URLEncoder.encode(username);
        mMobile = URLEncoder.encode(mobile);
        mRelation = URLEncoder.encode(relation);
    }

    public class FamilyAddUserResult extends JSONableObject {
        @JSONDict(key="status")
        public String status;

        @JSONDict(key="msg")
        public String msg;

    }

    @Override
    public String buildUrlQuery() {
        String url;
        // Only the Action value differs between the branches: tryAddFamily for Chinese and
        // tryAddFamily_en otherwise.
        if(BloodApp.getInstance().isLanguageCN()) {
                  url = String.format("http://www.app-server.example/api/do_user_friends.php?Action=tryAddFamily&username=%s&mobile=%s&relation=%s",
                    mUsername, mMobile, mRelation);
        }else
        {
            url = String.format("http://www.app-server.example/api/do_user_friends.php?Action=tryAddFamily_en&username=%s&mobile=%s&relation=%s",
                    mUsername, mMobile, mRelation);
        }
        return url;
    }

    @Override
    protected OperationResult parseResponseString(Context context, String response) {
        FamilyAddUserOperation.FamilyAddUserResult result = new FamilyAddUserOperation.FamilyAddUserResult();

        // The value from fromJSONString becomes the result data; the caller reads its status and
        // msg fields.
        return new OperationResult(result.fromJSONString(response));
    }

}
