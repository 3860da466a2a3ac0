// Stand-in for the QR code scanner screen. There is no camera here: the scanned text is given from
// outside in the system property "zxing.scan.result". The screen returns at once, as the callers
// read it: result code RESULT_CANCELED (0) with the text in the String extra "result"; with no
// text given it returns RESULT_CANCELED without data, as when the user backs out.
package com.dtr.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = System.getProperty("zxing.scan.result");
        if (text != null) {
            setResult(RESULT_CANCELED, new Intent().putExtra("result", text));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
