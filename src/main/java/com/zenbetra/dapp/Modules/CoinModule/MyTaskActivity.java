/*
 * Shows the task screen, with its layout and views bound through annotations. The title is set
 * once at creation. loadAndRenderTaskInfo runs on every resume, so the screen reloads each time it
 * comes back to the foreground. gotoShareApp opens the share dialog.
 */
package com.zenbetra.dapp.Modules.CoinModule;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.PersonCenter.Share.ShareDialogHelper;
import com.zenbetra.dapp.R;

@ContentView(id = R.layout.activity_my_task)
public class MyTaskActivity extends CCSupportNetworkActivity {
    @ViewBinding(id = R.id.mytask_tv_coin_num)
    private TextView coinNumView;

    @ViewBinding(id = R.id.static_more_ly)
    private View staticMoreLy;

    @ViewBinding(id = R.id.static_more_btn)
    private View staticMoreBtn;


    /**
     * Filled from the launching intent's extra under key "c001" through the IntentArgs annotation;
     * it stays false when that extra is absent.
     */
    @IntentArgs(key = "c001")
    protected boolean mbHide = false;

    private boolean mbRestart = false;


    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(R.string.mytask_title);

    }

    /**
     * Opens the share dialog with the measurement-result share text as the shared content.
     */
    protected void gotoShareApp() {
        ShareDialogHelper.initDlg(this, getString(R.string.cc_measure_result_share_content));
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Called on every resume, not only the first one, so returning from another screen reloads
        // the task info.
        loadAndRenderTaskInfo();
    }



    private void loadAndRenderTaskInfo() {
    }


}
