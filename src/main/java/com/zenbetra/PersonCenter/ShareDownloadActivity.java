/*
 * Shows a screen from the activity_sharedownload layout, titled with the QR code string, and is
 * opened from the settings download-share entry.
 */
package com.zenbetra.PersonCenter;

import android.os.Bundle;

import com.zenbetra.Common.BaseActivity.CCSupportActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.dapp.R;

@ContentView(id = R.layout.activity_sharedownload)
public class ShareDownloadActivity extends CCSupportActivity{
    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.cc_qr_code));
    }

}
