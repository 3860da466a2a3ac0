/*
 * Requests the server's description of one emotion code, which is sent URL-encoded as the rc
 * parameter. prepareResultObject supplies a DetailResult, whose JSONDict keys name the response
 * fields. These are STATUS plus a RESULT object holding the story, icon description, icon detail
 * and icon strings, which Detail exposes through getters.
 */
package com.zenbetra.Measure.emoface;

import android.net.Uri;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

/** The server's description of an emotion code; STATUS 0 means found. */
public class EmoFaceDetailOperation extends ApiRequest {

    private final String mRc;

    public EmoFaceDetailOperation(String rc_main, Operation.OperationCallback callback) {
        super(callback);
        mRc = rc_main;
    }

    @Override
    public String buildUrlQuery() {
        // Uri.encode escapes the code, so characters such as & or spaces cannot split the query.
        return "http://www.healthapi.example/api/do_emo.php?Action=getEmoDetail&rc=" + Uri.encode(mRc);
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new DetailResult();
    }

    public static class DetailResult extends JSONableObject {
        /**
         * The default of -1 differs from 0, the found status, so an unfilled result does not read
         * as found.
         */
        @JSONDict(key = "STATUS")
        public int STATUS = -1;
        @JSONDict(key = "RESULT")
        public Detail RESULT;
    }

    public static class Detail extends JSONableObject {
        /**
         * Each string starts empty, so a getter returns "" rather than null for a field the
         * response lacks.
         */
        @JSONDict(key = "story")
        String story = "";
        @JSONDict(key = "icon_desc")
        String icon_desc = "";
        @JSONDict(key = "icon_detail")
        String icon_detail = "";
        @JSONDict(key = "icon")
        String icon = "";

        public String getStory() {
            return story;
        }

        public String getIcon_desc() {
            return icon_desc;
        }

        public String getIcon_detail() {
            return icon_detail;
        }

        public String getIcon() {
            return icon;
        }
    }
}
