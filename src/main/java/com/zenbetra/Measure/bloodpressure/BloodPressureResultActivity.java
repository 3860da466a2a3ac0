/*
 * Shows a measured blood pressure result: onContinueCreate reads the systolic, diastolic and heart
 * rate values and display flags from the launching Intent, wires the calibration, share and
 * history controls, and defers the news, plan, power and bonus panels to the main looper. onResume
 * classifies the stored pair with BloodPressureEvaluator.getBloodPressLevel, then uses that level
 * to pick the short and long result strings and the systolic value to fill the arc gauge. The
 * share text and the level both read the nHighBloodPressure and nLowBloodPressure fields, so those
 * must be set from the Intent before either is used.
 */
package com.zenbetra.Measure.bloodpressure;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chongchong.cardioface.camera.views.ArcViewNew;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenbetra.BBS.News.NewsListHelper;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.DataRecorder.MPChart.HistoryGrapActivity;
import com.zenbetra.DataRecorder.MPChart.HistoryGrapFragment;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.HealthPlan.HealthPlanHelper;
import com.zenbetra.Measure.GifHelper;
import com.zenbetra.Measure.MeasureFixByHandActivity;
import com.zenbetra.Measure.MeasureListInitializer;
import com.zenbetra.PersonCenter.Share.ShareDialogHelper;
import com.zenbetra.PersonCenter.user.UserChecker;
import com.zenbetra.dapp.R;
import com.zenbetra.hdch.BonusUiHelper;
import com.zenbetra.hdch.PowerEntryHelper;

import java.util.ArrayList;

public class BloodPressureResultActivity extends CCSupportNetworkActivity
{
    private TextView mBmpTextPressureAll;
    private ArcViewNew mResultArcView;

    private TextView mResultLong;
    private TextView mResultShort;
    private ListView mListView;

    private View mFixBtn;
    private TextView mFixInfo;
    /**
     * Forwarded as "average_hr" to MeasureFixByHandActivity. The Intent extra of the same name
     * replaces it and falls back to the same 70 when absent.
     */
    private int nHeartReate_average = 70;

    /**
     * These starting values are replaced in onContinueCreate. A missing "high" or "low" extra
     * gives 0, not 110 or 70, and getBloodPressLevel(0, 0) returns BLOOD_PRESSURE_LOW because 0 is
     * below 90.
     */
    private int nHighBloodPressure = 110;
    private int nLowBloodPressure = 70;

    /**
     * Maps an evaluator level to its long description string. Each of the seven levels
     * getBloodPressLevel can return has a case, e.g. 150/85 falls in the 140–160 systolic band
     * with diastolic at most 90, giving BLOOD_PRESSURE_HIGH_LEVEL4 (11) and
     * long_result_blood_seven. Any other value yields -1.
     */
    private int getLongResourceIDByLevel(int iLevel)
    {
        int id = -1;
        switch (iLevel)
        {
            case BloodPressureEvaluator.BLOOD_PRESSURE_LOW:
                id = R.string.long_result_blood_one;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_NORMAL:
                id = R.string.long_result_blood_two;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_NORMAL_PLUS:
                id = R.string.long_result_blood_three;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_HIGH_LEVEL1:
                id = R.string.long_result_blood_four;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_HIGH_LEVEL2:
                id = R.string.long_result_blood_five;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_HIGH_LEVEL3:
                id = R.string.long_result_blood_six;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_HIGH_LEVEL4:
                id = R.string.long_result_blood_seven;
                break;
        }
        return id;
    }

    /**
     * Same mapping as getLongResourceIDByLevel but to the short headline strings, so both switches
     * must be edited together when a level is added.
     */
    private int getShortResourceIDByLevel(int iLevel)
    {
        int id = -1;
        switch (iLevel)
        {
            case BloodPressureEvaluator.BLOOD_PRESSURE_LOW:
                id = R.string.short_result_blood_one;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_NORMAL:
                id = R.string.short_result_blood_two;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_NORMAL_PLUS:
                id = R.string.short_result_blood_three;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_HIGH_LEVEL1:
                id = R.string.short_result_blood_four;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_HIGH_LEVEL2:
                id = R.string.short_result_blood_five;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_HIGH_LEVEL3:
                id = R.string.short_result_blood_six;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_HIGH_LEVEL4:
                id = R.string.short_result_blood_seven;
                break;
        }
        return id;

    }


    /**
     * Builds the share subject from the current fields, e.g. 120 and 80 give the prefix string
     * followed by " 120/ 80". It reads the fields at call time, so it reflects the Intent values
     * only after they have been read.
     */
    private String get_subject_en()
    {
        return this.getString(R.string.cc_measure_result_share_my_bp_is)
                + " "
                + nHighBloodPressure
                + "/ "
                + nLowBloodPressure;
    }

    /**
     * Runs on the action bar share button, opening the share dialog with the same subject that
     * initShareData passed to the layout.
     */
    protected void gotoShareApp()
    {
        ShareDialogHelper.initDlg(this,
                get_subject_en());
    }

    /**
     * Called from onContinueCreate only after the Intent extras are read, so the prepared share
     * layout carries the measured pair rather than the field defaults.
     */
    protected void initShareData()
    {
        ShareDialogHelper.initLayout(
                this,
                get_subject_en());
    }

    /**
     * Both flags come from Intent extras: bShowCoinArea is passed on to PowerEntryHelper and
     * BonusUiHelper, and bShowFix decides whether the calibration controls are wired up or hidden.
     */
    private boolean bShowCoinArea = true;
    private boolean bShowFix = false;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState)
    {
        super.onContinueCreate(savedInstanceState);
        setContentView(R.layout.activity_result_blood_pressure);
        setTitle(this.getResources().getString(R.string.cc_measure_bloodpress_result));

        getCCSupportActionBar().
                setNaviBtn(
                        this.getResources().getString(R.string.share),
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                gotoShareApp();
                            }
                        }
                );

        // Reading the extras here must come before initShareData and onResume, which both use
        // these fields.
        nHighBloodPressure = getIntent().getIntExtra("high", 0);
        nLowBloodPressure = getIntent().getIntExtra("low", 0);
        nHeartReate_average = getIntent().getIntExtra("average_hr", 70);
        bShowCoinArea = getIntent().getBooleanExtra("showCoin", true);

        bShowFix = getIntent().getBooleanExtra("showFix", false);

        mResultShort = (TextView) this.findViewById(R.id.result_short_string);
        mResultLong = (TextView) this.findViewById(R.id.result_long_string);
        mBmpTextPressureAll = (TextView) this.findViewById(R.id.result_value);
        mResultArcView = (ArcViewNew) this.findViewById(R.id.arc_view_result);

        mFixBtn = findViewById(R.id.btn_fix);
        mFixInfo = (TextView) findViewById(R.id.fix_info);

        // With calibration shown, the info line stays visible only when the "cc3" preference is
        // non-empty; its text combines the current user name and the "cc4" preference.
        if (bShowFix)
        {
            if (TextUtils.isEmpty(PreferenceUtils.get(this,
                    "cc3",
                    "")))
            {
                mFixInfo.setVisibility(View.GONE);
            }
            else
            {
                String CurrentUserName = BloodApp.getInstance().getCCUser().Username;

                String MesureName = PreferenceUtils.get(this,
                        "cc4",
                        "");
                // An empty user name is replaced by three spaces so the sentence still has a
                // visible gap where the name would go.
                if (TextUtils.isEmpty(CurrentUserName))
                {
                    CurrentUserName = "   ";
                }

                mFixInfo.setText(this.getString(R.string.jiaozhun_base_data)
                        + CurrentUserName + " : " + MesureName
                        + this.getString(R.string.jiaozhun_base_if_you_not)
                        + " "
                        + CurrentUserName
                        + this.getString(R.string.jiaozhun_base_jiaozhun_for_youself));
            }

            mFixBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Navigation happens only if UserChecker.checkUser returns true; otherwise the
                    // click does nothing here.
                    if (UserChecker.checkUser(
                            BloodPressureResultActivity.this))
                    {
                        NV.open(BloodPressureResultActivity.this,
                                MeasureFixByHandActivity.class,
                                "average_hr",
                                nHeartReate_average);
                        // Finishing after opening the calibration screen removes this result from
                        // the back stack, so going back does not return to the uncalibrated
                        // reading.
                        finish();
                    }
                }
            });
        }
        else
        {
            mFixInfo.setVisibility(View.GONE);
            mFixBtn.setVisibility(View.GONE);
        }

        Typeface typeFace = Typeface.createFromAsset(getAssets(),
                "fonts/digital.ttf");
        mBmpTextPressureAll.setTypeface(typeFace);

        // When "goDataList" is true the activity finishes about 100 ms later, yet the rest of this
        // setup still runs first.
        final boolean finishAfterDelay = getIntent().getBooleanExtra(
                "goDataList",
                false);
        new Handler(getMainLooper()).postDelayed(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (finishAfterDelay)
                        {
                            finish();
                        }
                    }
                },
                100);

        initShareData();

        // Configures the embedded history fragment to chart only the "bloodPressure" type without
        // its list or title bar. Tapping the data title opens the full blood pressure history
        // screen instead.
        HistoryGrapFragment fragment = (HistoryGrapFragment)
                getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        ArrayList<String> ll = new ArrayList<String>();
        ll.add("bloodPressure");
        fragment.setTypeList(ll);
        fragment.setShowList(false);
        fragment.setShowTitlebar(false);
        fragment.setRedMode(false);
        this.findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HistoryGrapActivity.openHistoryGrapActivity_BloodPressure(BloodPressureResultActivity.this);

            }
        });

        mListView = (ListView) this.findViewById(R.id.listViewNews);
        mListView.setFocusable(false);

        // These panel initialisers are posted rather than called inline, so they run on the main
        // thread at least 10 ms later, after this method has returned.
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        NewsListHelper.getList(BloodPressureResultActivity.this,
                                mListView);
                        HealthPlanHelper.init_default(BloodPressureResultActivity.this);
                        HealthPlanHelper.init_title(BloodPressureResultActivity.this);
                        MeasureListInitializer.init_default(BloodPressureResultActivity.this);
                        PowerEntryHelper.init_default(
                                BloodPressureResultActivity.this,
                                "bloodPressure",
                                bShowCoinArea);
                        BonusUiHelper.initUI(
                                BloodPressureResultActivity.this,
                                bShowCoinArea);

                    }
                },
                10);

        // Ads are requested only when the app-wide mbResultAD flag is set. The AdView is made
        // visible only from onAdLoaded, so a failed load leaves the layout's own visibility
        // unchanged.
        if (BloodApp.getInstance().mbResultAD)
        {
            final AdView view = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            view.loadAd(adRequest);
            view.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    view.setVisibility(View.VISIBLE);
                }
            });
        }
        GifHelper.initGif(this);

    }

    @Override
    public void onDestroy()
    {
        // The AdView is looked up again and destroyed before super.onDestroy. The null check
        // covers a layout lookup that finds no view with that id.
        AdView adView = (AdView) findViewById(R.id.adView);
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The level is recomputed on every resume from the fields set in onContinueCreate, and it
        // drives both result strings below.
        int lEvaluate = BloodPressureEvaluator.getBloodPressLevel(nHighBloodPressure,
                nLowBloodPressure);
        mBmpTextPressureAll.setText(nHighBloodPressure + "/" + nLowBloodPressure);

        // The gauge start is fixed at 135. For systolic up to 200 the value passed to setDegreeTo
        // is nHigh * 270 / 200 + 135 in integer math, so 120 gives 162 + 135 = 297. Above 200 it
        // stays at the full arc, 405.
        int nHigh = nHighBloodPressure;
        int nTo = 405;
        if (nHigh <= 200)
        {
            // A systolic of 0 (missing extra) gives 0 * 270 / 200 + 135 = 135, the same as the
            // start angle, so the arc shows empty.
            nTo = nHigh * 270 / 200 + 135;
        }

        mResultArcView.setDegreeFrom(135);
        mResultArcView.setDegreeTo(nTo);
        mResultArcView.startAnim();

        mResultShort.setText(getResources().getText(getShortResourceIDByLevel(lEvaluate)));

        mResultLong.setText(getResources().getText(getLongResourceIDByLevel(lEvaluate)));

        // The daily bonus check is posted 10 ms later on the main looper, after the gauge
        // animation has been started.
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        BonusUiHelper.tryGetBonusToday(
                                BloodPressureResultActivity.this,
                                bShowCoinArea);

                    }
                },
                10);

    }
}
