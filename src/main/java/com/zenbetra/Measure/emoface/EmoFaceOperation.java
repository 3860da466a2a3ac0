/*
 * Asks the server which emotion a heart-rate series shows. The series is sent URL-encoded as hr,
 * and the answer is an EmoFaceResult holding the main and minor emotion codes as strings.
 * getStrBy_rc is independent of the request and maps such a code to a label from the app's string
 * array.
 */
package com.zenbetra.Measure.emoface;

import android.content.Context;
import android.net.Uri;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

/** The emotion the server reads from a heart-rate series ("72, 75, 80"). */
public class EmoFaceOperation extends ApiRequest {

    private final String mHr;

    public EmoFaceOperation(String hr, Operation.OperationCallback callback) {
        super(callback);
        mHr = hr;
    }

    @Override
    public String buildUrlQuery() {
        return "http://www.healthapi.example/api/do_emo.php?Action=getEmo&hr=" + Uri.encode(mHr);
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new EmoFaceResult();
    }

    /** The label of an emotion code, or "" for an unknown one. */
    public static String getStrBy_rc(Context context, String rc_main) {
        String[] labels = context.getResources().getStringArray(R.array.cc_emo_rc_labels);
        try {
            // Codes are 1-based indexes into the label array. " 3" trims to 3 and gives the third
            // label, while 0, a code past the end of the array or non-numeric text gives "".
            int rc = Integer.parseInt(rc_main.trim());
            return rc >= 1 && rc <= labels.length ? labels[rc - 1] : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static class EmoFaceResult extends JSONableObject {
        @JSONDict(key = "rc_main")
        public String rc_main = "";
        @JSONDict(key = "rc_minor")
        public String rc_minor = "";
    }
}
