/*
 * Sends an API request to a URL the caller passes in and parses the JSON response into a
 * TopicResult. A TopicResult holds a status string, a message and three flags saying whether a
 * topic, a reply or a comment exists.
 */
package com.zenbetra.dapp.Modules.CoinModule;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

public class TopicQueryOperation extends ApiRequest {

    private String mURL;
    public static final int DEFAULT_BOARD_ID = 1;   // 默认板块id

    public TopicQueryOperation(String URL,  Operation.OperationCallback callback) {
        super(callback);
        mURL = URL;
    }


    @Override
    public String buildUrlQuery() {
        return mURL;
    }

    /**
     * Each field keeps its default (an empty string or false) when its key is missing from the
     * response.
     */
    public class TopicResult extends JSONableObject{

        @JSONDict(key = "status")
         public String status = "";

        @JSONDict(key = "msg" )
         public String msg = "";

        @JSONDict(key = "hasTopic")
        public boolean hasTopic = false;
        @JSONDict(key = "hasReply")
        public boolean hasReply = false;
         @JSONDict(key = "hasComment")
        public boolean hasComment = false;
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new TopicResult();
    }

}
