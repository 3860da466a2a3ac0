/*
 * Shows a breath-rate result: the value from the rate extra, a marker animated along a
 * three-section bar and a history chart limited to breathRate data. It also shows news, health
 * plan and measure lists, optional coin and ad areas, and a share action. onContinueCreate reads
 * the extras and wires the views and helpers, running the list helpers in a short delayed post.
 * onResume computes the marker position, animates the marker there and then checks the daily
 * bonus. The showCoin extra, true by default, goes to the coin and bonus helpers.
 */
package com.zenbetra.Measure.breatheRate;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenbetra.BBS.News.NewsListHelper;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.Widget.ScrollBottomScrollView;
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

public class BreathRateResultActivity extends CCSupportNetworkActivity {

    private boolean bShowCoinArea = true;
    private ViewGroup mSportLayout;
    private View mHeartView;
    private TextView mBpmText;

    /**
     * Overwritten from the rate extra in onContinueCreate, so this start value never shows; a
     * missing extra gives 0.
     */
    private int heartRate = 110;

    private ListView mListView;

    /**
     * Makes the sport options act as a single choice: all are re-enabled and greyed, then the
     * tapped one is disabled and shown red. Every child must be a TextView for the casts to work.
     */
    private OnClickListener mSportOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            for(int i = 0; i < mSportLayout.getChildCount(); i++) {
                mSportLayout.getChildAt(i).setEnabled(true);
                ((TextView) mSportLayout.getChildAt(i)).setTextColor(getResources().getColor(R.color.gray));
            }

            v.setEnabled(false);
            ((TextView) v).setTextColor(getResources().getColor(R.color.solid_red));
        }
    };

    private String get_subject_en(){
        // Share text is the localized prefix, a space and the rate, such as the prefix followed by
        // " 16".
        return getString(R.string.cc_measure_result_share_my_breathrate_is) + " "  + heartRate;
    }

    protected void gotoShareApp(){
        ShareDialogHelper.initDlg(this,get_subject_en());
    }

    protected void initShareData(){
        ShareDialogHelper.initLayout(this,get_subject_en());
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        // The layout is set here rather than by annotation, so every view lookup must come after
        // this call.
        setContentView(R.layout.activity_result_breath_rate);
        setTitle(getResources().getString(R.string.cc_measure_breathrate_result));

        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoShareApp();
            }
        });

        heartRate = getIntent().getIntExtra("rate", 0);
        bShowCoinArea = getIntent().getBooleanExtra("showCoin", true);

        mHeartView = findViewById(R.id.heart);
        mBpmText = (TextView) findViewById(R.id.bmp_info);
        mSportLayout = (ViewGroup) findViewById(R.id.heart_rate_sport_list);
        mBpmText.setText("" + heartRate);

        for(int i = 0; i < mSportLayout.getChildCount(); i++) {
            mSportLayout.getChildAt(i).setOnClickListener(mSportOnClickListener);
        }

        initShareData();

        // The chart fragment comes from the layout. It is limited to breathRate records and shown
        // without its list, title bar or red mode.
        HistoryGrapFragment fragment = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);

        ArrayList<String> typeList = new ArrayList<>();
        typeList.add("breathRate");

        fragment.setTypeList(typeList);
        fragment.setShowList(false);
        fragment.setShowTitlebar(false);
        fragment.setRedMode(false);

        findViewById(R.id.data_tilte).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_BreathRate(BreathRateResultActivity.this);
            }
        });

        mListView = (ListView) findViewById(R.id.listViewNews);
        mListView.setFocusable(false);

        // Posted on the main looper with a 10 ms delay, so these helpers run after
        // onContinueCreate has returned.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsListHelper.getList(BreathRateResultActivity.this, mListView);
                HealthPlanHelper.init_default(BreathRateResultActivity.this);
                HealthPlanHelper.init_title(BreathRateResultActivity.this);
                MeasureListInitializer.init_default(BreathRateResultActivity.this);
                PowerEntryHelper.init_default(BreathRateResultActivity.this, "breathRate", bShowCoinArea);
                BonusUiHelper.initUI(BreathRateResultActivity.this, bShowCoinArea);

            }
        }, 10);

        ScrollBottomScrollView scroollView = (ScrollBottomScrollView) findViewById(R.id.cc_base_scroll);
        scroollView.registerOnScrollViewScrollToBottom(new ScrollBottomScrollView.OnScrollToBottomListener() {
            @Override
            public void srollToBottom() {

            }
        });

        // The ad is requested only when the app flag is on, and its view becomes visible only
        // after the ad has loaded.
        if ( BloodApp.getInstance().mbResultAD ) {
            final AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The marker animation and bonus check run only on API 11 and above, where ValueAnimator
        // is available.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int minDis = getResources().getDimensionPixelSize(R.dimen.margin10);
            // The start offset is the margin10 size minus 18 pixels, clamped at zero.
            int margin = minDis - 18;

            if ( margin < 0 ) {
                margin = 0;
            }

            int widthAvailable = getWindowManager().getDefaultDisplay().getWidth() -  getResources().getDimensionPixelSize(R.dimen.margin20);
            int total = 0;

            // Place the marker in one of three bar sections: below 12, 12 to 20, above 20
            if ( heartRate < 12 ) {
                // Below 12, the range 0 to 12 fills the first third of the bar using integer math.
                // With W = 1000, a rate of 6 gives 6000 / 36 = 166.
                total = widthAvailable * heartRate / 36;
            }
            else if ( heartRate >= 12 && heartRate <= 20 ) {
                total =  widthAvailable * 1 / 3;

                // Each step above 12 adds W/24, so a rate of 20 lands at two thirds. A rate of 16
                // with W = 1000 gives 333 + 166 = 499.
                total += ( widthAvailable * (heartRate-12) / 24 );
            }
            else {
                total = widthAvailable * 2 / 3;

                // Above 20, each step adds only W/100. A rate of 30 with W = 1000 gives 666 + 100
                // = 766.
                total += ( widthAvailable * (heartRate-20) / 100);
            }

            total += margin;


            // Caps the marker at the bar width plus minDis, so very high rates stop at the right
            // end.
            if ( total > (widthAvailable + minDis) ) {
                total = widthAvailable + minDis;
            }

            // Animates the heart view's left margin from the start offset to the target over 1500
            // ms. The view's layout params must be LinearLayout params.
            ValueAnimator vanimator = ValueAnimator.ofInt(margin, total);
            vanimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeartView.getLayoutParams();
                    params.leftMargin = value;
                    mHeartView.setLayoutParams(
                            params);
                }
            });
            vanimator.setDuration(1500);
            vanimator.start();


            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Posted 10 ms after the animation starts, on the main looper, with the same
                    // showCoin flag.
                    BonusUiHelper.tryGetBonusToday(BreathRateResultActivity.this, bShowCoinArea);

                }
            }, 10);

        }

    }
}
