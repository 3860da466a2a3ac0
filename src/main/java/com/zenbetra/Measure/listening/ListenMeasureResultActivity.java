/*
 * Shows the result of a hearing test as two numbers, the start and end values from the intent,
 * with a verdict text chosen by the end value. The end value picks strings from two parallel
 * bands: a long verdict for the screen and a short one used as the share subject. Creation wires
 * the history chart fixed to the "listen" type, the share button and an optional ad. After a 10 ms
 * post it adds the news, plan, measure list, power entry and bonus widgets. Each resume asks for
 * today's bonus again.
 */
package com.zenbetra.Measure.listening;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenbetra.BBS.News.NewsListHelper;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.DataRecorder.MPChart.HistoryGrapActivity;
import com.zenbetra.DataRecorder.MPChart.HistoryGrapFragment;
import com.zenbetra.HealthPlan.HealthPlanHelper;
import com.zenbetra.Measure.GifHelper;
import com.zenbetra.Measure.MeasureListInitializer;
import com.zenbetra.PersonCenter.Share.ShareDialogHelper;
import com.zenbetra.dapp.R;
import com.zenbetra.hdch.BonusUiHelper;
import com.zenbetra.hdch.PowerEntryHelper;

import java.util.ArrayList;

public class ListenMeasureResultActivity extends CCSupportNetworkActivity {

    private int mValueStart = 0;
    private int mValueEnd = 0;
    /**
     * Read from the "showCoin" extra, defaulting to true, and handed to PowerEntryHelper and
     * BonusUiHelper.
     */
    private boolean bShowCoinArea = true;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setContentView(R.layout.activity_result_listen);
        setTitle(getResources().getString(R.string.cc_measure_listen_result_title));

        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoShareApp();
            }
        });

        // Missing extras fall back to 0, which lands in the lowest band. Both values are read
        // before initShareData, which builds its subject from mValueEnd.
        mValueStart = getIntent().getIntExtra("valueStart", 0);
        mValueEnd = getIntent().getIntExtra("valueEnd", 0);
        bShowCoinArea = getIntent().getBooleanExtra("showCoin", true);
        mBpmText = (TextView) findViewById(R.id.bmp_info);
        mBpmText2 = (TextView) findViewById(R.id.bmp_info2);
        mResultTxt = (TextView) findViewById(R.id.result_txt);
        mBpmText.setText(mValueStart + "");
        mBpmText2.setText(mValueEnd + "");
        mResultTxt.setText(getStrByScore(mValueEnd));
        initShareData();
        // The fragment comes from the layout. It is limited to listen entries and shown without
        // its list or title bar, with red mode off.
        HistoryGrapFragment fragment = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(
                R.id.list_fragment);
        ArrayList<String> types = new ArrayList<String>();
        types.add("listen");
        fragment.setTypeList(types);
        fragment.setShowList(false);
        fragment.setShowTitlebar(false);
        fragment.setRedMode(false);
        // Tapping the data title opens the full listening history screen.
        findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryGrapActivity.openHistoryGrapActivity_Listen(ListenMeasureResultActivity.this);
            }
        });

        mListView = (ListView) findViewById(R.id.listViewNews);
        mListView.setFocusable(false);
        // Deferring these helpers to a main-looper post lets them run after creation has finished.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsListHelper.getList(ListenMeasureResultActivity.this, mListView);
                HealthPlanHelper.init_default(ListenMeasureResultActivity.this);
                HealthPlanHelper.init_title(ListenMeasureResultActivity.this);
                MeasureListInitializer.init_default(ListenMeasureResultActivity.this);
                PowerEntryHelper.init_default(ListenMeasureResultActivity.this, "listen",
                        bShowCoinArea);
                BonusUiHelper.initUI(ListenMeasureResultActivity.this, bShowCoinArea);
            }
        }, 10);

        // The ad is requested only when mbResultAD is set, and the view is shown only once
        // onAdLoaded fires.
        if (BloodApp.getInstance().mbResultAD) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }
        GifHelper.initGif(this);                
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    private TextView mBpmText;
    private TextView mBpmText2;
    private TextView mResultTxt;

    private ListView mListView;

    /**
     * Checks run from the highest threshold down and the first match wins. The bands are therefore
     * 19000 and up, 17000 to 18999, 16000 to 16999, 15000 to 15999, 12000 to 14999, 8000 to 11999,
     * and below 8000, which also takes 0 and negatives. For example, 16500 falls in the 16000
     * band.
     */
    private String getShortResultTxt(int score) {
        String text = "";
        if (score >= 19000)
            text = getResources().getString(R.string.cc_measure_listen_result_19000_2);
        else if (score >= 17000)
            text = getResources().getString(R.string.cc_measure_listen_result_17000_2);
        else if (score >= 16000)
            text = getResources().getString(R.string.cc_measure_listen_result_16000_2);
        else if (score >= 15000)
            text = getResources().getString(R.string.cc_measure_listen_result_15000_2);
        else if (score >= 12000)
            text = getResources().getString(R.string.cc_measure_listen_result_12000_2);
        else if (score >= 8000)
            text = getResources().getString(R.string.cc_measure_listen_result_8000_2);
        else
            // < 8000
            text = getResources().getString(R.string.cc_measure_listen_result_0000_2);

        return text;
    }

    /**
     * Uses the same thresholds as getShortResultTxt but returns the long strings; for example,
     * 7999 gets the 0000 text and 8000 gets the 8000 text. The two ladders must keep identical
     * bounds, or the on-screen verdict and the shared one will disagree.
     */
    private String getStrByScore(int score) {
        String resultStr = "";
        if (score >= 19000)
            resultStr = getResources().getString(R.string.cc_measure_listen_result_19000);
        else if (score >= 17000)
            resultStr = getResources().getString(R.string.cc_measure_listen_result_17000);
        else if (score >= 16000)
            resultStr = getResources().getString(R.string.cc_measure_listen_result_16000);
        else if (score >= 15000)
            resultStr = getResources().getString(R.string.cc_measure_listen_result_15000);
        else if (score >= 12000)
            resultStr = getResources().getString(R.string.cc_measure_listen_result_12000);
        else if (score >= 8000)
            resultStr = getResources().getString(R.string.cc_measure_listen_result_8000);
        else
            // < 8000
            resultStr = getResources().getString(R.string.cc_measure_listen_result_0000);

        return resultStr;
    }

    /**
     * The share subject is the short verdict for mValueEnd only, and mValueStart plays no part in
     * it.
     */
    private String get_subject_en() {
        return getShortResultTxt(mValueEnd);
    }

    protected void gotoShareApp() {
        ShareDialogHelper.initDlg(this, get_subject_en());
    }

    protected void initShareData() {
        ShareDialogHelper.initLayout(this, get_subject_en());
    }

    /**
     * Posted on every resume, so each return to the screen asks for the day's bonus again.
     */
    @Override
    public void onResume() {
        super.onResume();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                BonusUiHelper.tryGetBonusToday(ListenMeasureResultActivity.this, bShowCoinArea);
            }
        }, 10);
    }

}
