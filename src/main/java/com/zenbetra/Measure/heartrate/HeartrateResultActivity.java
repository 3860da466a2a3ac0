/*
 * Shows a finished heart-rate reading. The bpm from the "rate" extra is printed in a digital font,
 * a heart marker slides along a bar to a spot proportional to the rate, and a history chart fixed
 * to the "heartRate" type sits below. onContinueCreate reads the extras and wires the views, share
 * text, chart and optional ad. It defers the news, plan, measure list, power entry and bonus
 * widgets by a 10 ms post. onResume replays the marker animation and asks for today's bonus each
 * time the screen returns, and both share paths reuse one subject line built from heartRate.
 */
package com.zenbetra.Measure.heartrate;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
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

public class HeartrateResultActivity extends CCSupportNetworkActivity {

    /**
     * Read from the "showCoin" extra, defaulting to true, and passed unchanged to PowerEntryHelper
     * and BonusUiHelper in both the create and resume paths.
     */
    private boolean bShowCoinArea = true;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setContentView(R.layout.activity_result_heart_rate);
        setTitle(getResources().getString(R.string.cc_measure_heartrate_result));
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoShareApp();
            }
        });

        // heartRate has to be set before initShareData runs, because the share subject is built
        // from it. A missing extra yields 0, which the resume animation places at the left end of
        // the bar.
        heartRate = getIntent().getIntExtra("rate", 0);
        bShowCoinArea = getIntent().getBooleanExtra("showCoin", true);
        mHeartView = findViewById(R.id.heart);
        mBpmText = (TextView) findViewById(R.id.bmp_info);
        mSportLayout = (ViewGroup) findViewById(R.id.heart_rate_sport_list);
        mBpmText.setText(heartRate + "");

        // The typeface is loaded from the app assets on every create, so fonts/digital.ttf must be
        // present there.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
        mBpmText.setTypeface(face);

        // Every child of the sport row gets the same listener, and that listener casts each child
        // to TextView, so the row may only contain TextViews.
        for (int i = 0; i < mSportLayout.getChildCount(); i++) {
            mSportLayout.getChildAt(i).setOnClickListener(mSportOnClickListener);
        }

        initShareData();
        // The chart fragment is declared in the layout, so it exists once setContentView has run.
        // It is limited to heart-rate entries and shown without its list or title bar, with red
        // mode off.
        HistoryGrapFragment fragment = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(
                R.id.list_fragment);
        ArrayList<String> types = new ArrayList<String>();
        types.add("heartRate");
        fragment.setTypeList(types);
        fragment.setShowList(false);
        fragment.setShowTitlebar(false);
        fragment.setRedMode(false);
        // Tapping the data title opens the full heart-rate history screen.
        findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryGrapActivity.openHistoryGrapActivity_HeartRate(HeartrateResultActivity.this);
            }
        });

        mListView = (ListView) findViewById(R.id.listViewNews);
        mListView.setFocusable(false);
        // Posting to the main looper runs these helper initialisations on a later pass of the main
        // loop, after onContinueCreate has returned and the layout is in place.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsListHelper.getList(HeartrateResultActivity.this, mListView);
                HealthPlanHelper.init_default(HeartrateResultActivity.this);
                HealthPlanHelper.init_title(HeartrateResultActivity.this);
                MeasureListInitializer.init_default(HeartrateResultActivity.this);
                PowerEntryHelper.init_default(HeartrateResultActivity.this, "heartRate",
                        bShowCoinArea);
                BonusUiHelper.initUI(HeartrateResultActivity.this, bShowCoinArea);
            }
        }, 10);
        // The ad is requested only when the app-wide mbResultAD flag is set, and the view is made
        // visible only once onAdLoaded fires.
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

    private View mHeartView;
    private TextView mBpmText;

    private ViewGroup mSportLayout;
    private ListView mListView;
    /**
     * Replaced in onContinueCreate by the "rate" extra, whose own fallback is 0.
     */
    private int heartRate = 110;

    /**
     * Builds the share line as the localized prefix, a space and the bpm, so 72 bpm gives prefix +
     * " 72". Both the share dialog and the inline share layout use this text.
     */
    private String get_subject_en() {
        return getString(R.string.cc_measure_result_share_my_heartrate_is) + " " + heartRate;
    }

    protected void gotoShareApp() {
        ShareDialogHelper.initDlg(this, get_subject_en());
    }

    protected void initShareData() {
        ShareDialogHelper.initLayout(this, get_subject_en());
    }

    /**
     * Makes the sport row act as a single choice. Every child is re-enabled and turned gray, then
     * the tapped one is disabled and turned red. A disabled child no longer receives clicks, so
     * the current choice cannot be tapped again.
     */
    private View.OnClickListener mSportOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            for (int i = 0; i < mSportLayout.getChildCount(); i++) {
                mSportLayout.getChildAt(i).setEnabled(true);
                ((TextView) mSportLayout.getChildAt(i)).setTextColor(getResources().getColor(R.color.gray));
            }
            view.setEnabled(false);
            ((TextView) view).setTextColor(getResources().getColor(R.color.solid_red));
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Start offset for the marker is margin10 in pixels minus 18, clamped at 0. For
            // example, a 30 px margin gives 12.
            int oriLeft = getResources().getDimensionPixelSize(R.dimen.margin10) - (22 - 4);
            if (oriLeft < 0)
                oriLeft = 0;

            // The bar width is the display width less margin20, for example 1080 - 60 = 1020 px.
            int parentW = getWindowManager().getDefaultDisplay().getWidth()
                    - getResources().getDimensionPixelSize(R.dimen.margin20);
            // map 30..120 bpm linearly onto the bar width
            int gotoLfet = 0;
            // Rates under 30 park the marker at the start and rates over 120 at the full width.
            // Between them, 75 bpm gives (75 - 30) * 1020 / 90 = 510, plus the 12 px start, for
            // 522. Multiplying before the integer division keeps the pixel precision.
            if (heartRate < 30) {
                gotoLfet = 0;
            } else if (heartRate >= 30 && heartRate <= 120) {
                gotoLfet = (heartRate - 30) * parentW / (120 - 30);
            } else {
                gotoLfet = parentW;
            }
            gotoLfet += oriLeft;
            // The animation always starts from oriLeft, so the marker replays from the left on
            // every resume. Its end is capped at parentW plus margin10.
            final ValueAnimator va = ValueAnimator.ofInt(oriLeft, gotoLfet > parentW
                    + getResources().getDimensionPixelSize(R.dimen.margin10) ? parentW
                    + getResources().getDimensionPixelSize(R.dimen.margin10) : gotoLfet);

            // Each frame writes the animated value into the heart view's left margin and
            // re-applies the params so the view is laid out again. The cast requires the heart
            // view to sit inside a LinearLayout.
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer avv = (Integer) va.getAnimatedValue();
                    LinearLayout.LayoutParams heartIvLp = (LinearLayout.LayoutParams) mHeartView.getLayoutParams();
                    heartIvLp.leftMargin = avv;
                    mHeartView.setLayoutParams(heartIvLp);
                }
            });
            va.setDuration(1500);
            va.start();

            // Posted on every resume, so each return to the screen asks for the day's bonus again.
            // It sits inside the same version check as the animation.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    BonusUiHelper.tryGetBonusToday(HeartrateResultActivity.this, bShowCoinArea);
                }
            }, 10);

        }
    }

}
