/*
 * Shows the result screen for the color game. The score comes from the launching intent's "value"
 * extra and is displayed with a formatted explanation, and the same text feeds the share dialog.
 * Below it, a history chart fragment is narrowed to the "visonColorGame" type. News, health plan,
 * measure list, power entry and bonus sections are filled in by a task posted to the main looper.
 * A banner ad is requested only when the app-level mbResultAD flag is set.
 */
package com.zenbetra.Measure.vision;

import android.content.Intent;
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
import java.util.Locale;

public class VisionColorGameResultActivity extends CCSupportNetworkActivity {

    /**
     * Set from the intent in onContinueCreate and zero when the extra is absent; the share text
     * methods read it, so they must run after it is set.
     */
    private int mScore = 0;

    private TextView mBpmText;
    private TextView mResultTxt;
    private ListView mListView;

    /**
     * 获取分享的主题(短文本)
     */
    private String getShortResultTxt(int score){
        // The share subject is exactly the full result text built for the screen.
        return getStrByScore(score);
    }

    /**
     * 根据得分生成结果介绍的字符串str
     */
    private String getStrByScore(int score){
        // v rises with score on two curves that meet at 50 when score is 25. Below that it is
        // 50*0.8^(25-score), e.g. score 20 gives 50*0.32768=16.4. Above it, it is
        // 50+50*(1-0.85^(score-25)), e.g. score 27 gives 50+50*0.2775=63.9.
        float v ;
        if(score>25){
            final float min_value=0.5f;
            float v1 = 1f-(float) Math.pow(0.85,score - 25);
            v = 100*(min_value+(1f-min_value)*v1);
            // The upper branch approaches 100 for large scores, so it is capped at 99.9.
            if(v>99.9f){
                v=99.9f;
            }
        }
        else{
            v = (float)Math.pow(0.8,25 - score);
            v=100*0.5f*v;
        }

        // If formatting throws, for example when the localized resource does not match the int and
        // float arguments, the exception is dropped and an empty string is returned.
        String str = "";
        try{
            str = String.format(Locale.getDefault(), getString(R.string.cc_measure_vision_color_game_result), score,v);
        }
        catch (Exception e){

        }
        return str;
    }

    private String get_subject_en(){
        return getShortResultTxt(mScore);
    }

    protected void gotoShareApp(){
        ShareDialogHelper.initDlg(this, get_subject_en());
    }

    protected void initShareData(){
        ShareDialogHelper.initLayout(this, get_subject_en());
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setContentView(R.layout.activity_result_vision_color_game);
        setTitle(getResources().getString(R.string.cc_measure_vision_tab_5));
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoShareApp();
            }
        });

        Intent data = getIntent();
        // Must be read before the text views and share layout below, which all use mScore.
        mScore = data.getIntExtra("value", 0);

        mBpmText = (TextView)findViewById(R.id.bmp_info);
        mResultTxt = (TextView)findViewById(R.id.result_txt);

        mBpmText.setText(mScore+"");
        mResultTxt.setText(getStrByScore(mScore));

        initShareData();

        // Reuses the chart fragment declared in the layout, showing only the color-game series
        // without its list or title bar; tapping the data title opens the full history screen.
        HistoryGrapFragment datalist = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        ArrayList<String> chartTypes = new ArrayList<String>();
        chartTypes.add("visonColorGame");
        datalist.setTypeList(chartTypes);
        datalist.setShowList(false);
        datalist.setShowTitlebar(false);
        datalist.setRedMode(false);
        findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_ColorGame(VisionColorGameResultActivity.this);
            }
        });

        mListView = (ListView)findViewById(R.id.listViewNews);
        //禁止listview焦点
        mListView.setFocusable(false);

        // The secondary sections are filled on the main thread about 10 ms later, after
        // onContinueCreate has returned, rather than inline.
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {

                NewsListHelper.getList(VisionColorGameResultActivity.this, mListView);

                //健康计划
                HealthPlanHelper.init_default(VisionColorGameResultActivity.this);
                HealthPlanHelper.init_title(VisionColorGameResultActivity.this);

                MeasureListInitializer.init_default(VisionColorGameResultActivity.this);

                PowerEntryHelper.init_default(VisionColorGameResultActivity.this, "visonColorGame",true);

                //hdch信息
                BonusUiHelper.initUI(VisionColorGameResultActivity.this, true);
                BonusUiHelper.tryGetBonusToday(VisionColorGameResultActivity.this, true);

            }
        }, 10);

        //广告条
        if (BloodApp.getInstance().mbResultAD) {
            final AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // Start loading the ad in the background.
            adView.loadAd(adRequest);
            // The ad view is made visible only once an ad has loaded; until then it keeps the
            // visibility set in the layout.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }

        GifHelper.initGif(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
