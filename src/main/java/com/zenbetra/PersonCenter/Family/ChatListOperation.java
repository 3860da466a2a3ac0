/*
 * API request for a page of the user's messages. The constructor stores the query values,
 * buildUrlQuery places them into the GET query, and prepareResultObject supplies the object the
 * JSON reply is read into: a status plus a res list of MsgItem.
 */
package com.zenbetra.PersonCenter.Family;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.PersonCenter.MyMsg.MsgItem;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.util.ArrayList;

/** A page of the user's messages of a type ("chat", "sys"), those with userCode only when one is given. */
public class ChatListOperation extends ApiRequest {
    private String mUserName;
    private String mUserCode;
    private String mType;
    /**
     * Item offset, sent as start. The page size is fixed by nums=20 in the query.
     */
    private int mStartNum;

    public ChatListOperation(String username, String userCode, String type, int startNum, Operation.OperationCallback callback) {
        super(callback);
        mUserName = username;
        mUserCode = userCode;
        mType = type;
        mStartNum = startNum;
    }

    /**
     * This is an inner, non-static class, so an instance needs an enclosing ChatListOperation;
     * prepareResultObject creates it from inside one.
     */
    public class ChatListResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status;

        @JSONDict(key = "res")
        public ArrayList<MsgItem> list;
    }

    @Override
    public String buildUrlQuery() {
        // A null userCode becomes an empty user_code, the same as passing "".
        return String.format("http://www.app.example/api/do_msg.php?Action=getMsgList&username=%s&user_code=%s&type=%s&start=%d&nums=20",
                mUserName, mUserCode == null ? "" : mUserCode, mType, mStartNum);
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new ChatListResult();
    }
}
