/*
 * Shows the screen the exercise screens open on completion, driven by the type and train_name
 * extras they pass. onContinueCreate shows the value HdchUtils gives for the type and the exercise
 * name. It also wires a power-list entry plus a share button and share layout that use the same
 * text built around the name. Loading of the news list, health-plan sections and bonus UI is
 * deferred by a 10 ms post to the main looper. When the app-wide mbResultAD flag is set it
 * requests a banner ad and shows the ad view once it loads. Each onResume schedules a deferred
 * BonusUiHelper.tryGetBonusToday call.
 */
package com.zenbetra.HealthPlan.vision;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenbetra.BBS.News.NewsListHelper;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.HealthPlan.HealthPlanHelper;
import com.zenbetra.PersonCenter.Share.ShareDialogHelper;
import com.zenbetra.dapp.R;
import com.zenbetra.hdch.BonusUiHelper;
import com.zenbetra.hdch.HdcPowerListActivity;
import com.zenbetra.hdch.HdchUtils;

@ContentView(id = R.layout.activity_vision_train_result)
public class VisionTrainResultActivity extends CCSupportNetworkActivity
{
    private TextView mCoinNumView;
    private ListView mListView;
    private TextView mTrainTextView;
    /**
     * These defaults are overwritten in onContinueCreate by the intent extras, which are null if
     * the launching intent lacks them.
     */
    private String mType = "";
    private String mTrainName = "";

    /**
     * The share text is share_workout_content_1, then the exercise name, then
     * share_workout_content_2.
     */
    protected void gotoShareApp()
    {
        ShareDialogHelper.initDlg(this, getString(R.string.share_workout_content_1) + mTrainName
                + getString(R.string.share_workout_content_2));
    }

    /**
     * Builds the same text as gotoShareApp but hands it to the share layout instead of a dialog.
     */
    protected void initShareLy()
    {
        ShareDialogHelper.initLayout(this, getString(R.string.share_workout_content_1) + mTrainName
                + getString(R.string.share_workout_content_2));
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState)
    {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.rp_tip_action_done));
        mCoinNumView = (TextView) findViewById(R.id.coin_num);
        mTrainTextView = (TextView) findViewById(R.id.train_name);

        mType = getIntent().getStringExtra("type");
        mTrainName = getIntent().getStringExtra("train_name");
        // Shows the value HdchUtils associates with the type key, such as visionTrain4,
        // visionTrain5 or visionTrain7 from the exercise screens.
        mCoinNumView.setText("" + HdchUtils.getIncValueByIncType(mType));
        mTrainTextView.setText(mTrainName);

        findViewById(R.id.ly_power).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the power list only when the current user has a non-empty Username;
                // otherwise the tap does nothing.
                if (!TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username))
                    NV.open(VisionTrainResultActivity.this, HdcPowerListActivity.class);
            }
        });
        // The action-bar share button opens the share dialog with the exercise name.
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share), new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                gotoShareApp();
            }
        });
        initShareLy();

        mListView = (ListView) findViewById(R.id.listViewNews);
        mListView.setFocusable(false);

        // The 10 ms main-looper post lets onContinueCreate return before these helpers fill the
        // list and sections.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                NewsListHelper.getList(VisionTrainResultActivity.this, mListView);
                HealthPlanHelper.init_default(VisionTrainResultActivity.this);
                HealthPlanHelper.init_title(VisionTrainResultActivity.this);

                BonusUiHelper.initUI(VisionTrainResultActivity.this, true);
            }
        }, 10);

        // Loading the ad depends on this app-wide flag; when it is false no request is made.
        if (BloodApp.getInstance().mbResultAD)
        {
            {
                final AdView adView = (AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                adView.setAdListener(new AdListener()
                {
                    @Override
                    public void onAdLoaded()
                    {
                        super.onAdLoaded();
                        // The ad view is made visible only after a banner has loaded.
                        adView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume, including the first after creation, 10 ms after resuming.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            @Override
            public void run()
            {

                BonusUiHelper.tryGetBonusToday(VisionTrainResultActivity.this, true);

            }
        }, 10);
    }
}
