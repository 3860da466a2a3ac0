/*
 * Hosts the income list layout named by @ContentView and sets the screen title.
 */
package com.zenbetra.hdch;

import android.os.Bundle;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.dapp.R;

@ContentView(id=R.layout.activity_hdc_inc_list)
public class HdcIncListActivity extends CCSupportNetworkActivity {

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.hdc_hdc));
    }
}
