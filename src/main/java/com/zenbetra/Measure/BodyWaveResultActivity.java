/*
 * Displays the outcome of one body-wave measurement, read from the launching intent's extras in
 * onContinueCreate: blood pressure, heart rate, oxygen, K value, the waveform and a list of
 * heart-rate samples. Each number is shown beside a text verdict chosen by fixed thresholds, and
 * tapping a row opens that metric's history screen. The heart-rate samples go to a remote emotion
 * query. Its callback fills the emotion row, records the result through DataWriter and, in emokit
 * mode, chains a detail query that can replace this screen with EmokitResultActivity. Share text,
 * reward labels, news, health plan, bonus UI and an optional ad are set up around these results.
 */
package com.zenbetra.Measure;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.chongchong.cardioface.camera.views.WaveView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenbetra.BBS.News.NewsListHelper;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.Widget.ScrollBottomScrollView;
import com.zenbetra.DataRecorder.MPChart.EmoListActivity;
import com.zenbetra.DataRecorder.MPChart.HistoryGrapActivity;
import com.zenbetra.DataRecorder.MPChart.HistoryGrapFragment;
import com.zenbetra.DataRecorder.MPChart.WaveListActivity;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.HealthPlan.HealthPlanHelper;
import com.zenbetra.Measure.bloodpressure.BloodPressureEvaluator;
import com.zenbetra.Measure.bloodpressure.BloodPressureHelper;
import com.zenbetra.Measure.emoface.EmoFaceDetailOperation;
import com.zenbetra.Measure.emoface.EmoFaceOperation;
import com.zenbetra.Measure.emoface.EmokitResultActivity;
import com.zenbetra.PersonCenter.Share.ShareDialogHelper;
import com.zenbetra.PersonCenter.user.UserChecker;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.hdch.BonusUiHelper;
import com.zenbetra.hdch.HdchUtils;
import com.zenbetra.hdch.PowerEntryHelper;

import java.util.ArrayList;

public class BodyWaveResultActivity extends CCSupportNetworkActivity {
    /**
     * Placeholder readings. onContinueCreate overwrites each of them from intent extras, where a
     * missing key gives 0 (0f for nK), except the average heart rate, which falls back to the hr
     * extra.
     */
    private int nHighBloodPressure = 110;
    private int nLowBloodPressure = 70;
    private int nHeartReate = 70;
    private int nHeartReate_average = 70;
    private int nOxygen = 97;
    private float nK = 0.43f;
    /**
     * Waveform samples as strings, handed unchanged to mWaveView.updateVisualizer.
     */
    private ArrayList<String> nWave;

    /**
     * Heart-rate samples from the "emokit" extra. getEmoData sends them as the query text and also
     * stores them with the emotion record.
     */
    private ArrayList<Integer> mHr;
    /**
     * When true, a successful emotion result triggers getEmoDetailData, which can open another
     * screen and finish this one.
     */
    private boolean mbEmokitMode = false;

    private TextView mBloodPressValue;
    private TextView mHeartRateValue;
    private TextView mKKKValue;
    private TextView mOxygenValue;

    private TextView mEmoValue;

    private TextView mBloodPressContent;
    private TextView mHeartRateContent;
    private TextView mKKKContent;
    private TextView mOxygenContent;
    private TextView mEmoContent;

    /**
     * Reward labels, one per measured item, filled by updatePowerNumber.
     */
    private CheckedTextView mBloodPressCoin;
    private CheckedTextView mHeartRateCoin;
    private CheckedTextView mOxygenCoin;
    private CheckedTextView mKKKCoin;
    private CheckedTextView mEmoCoin;
    private CheckedTextView mWaveCoin;

    /**
     * The fix button opens MeasureFixByHandActivity. mFixInfo shows the stored "cc3"/"cc4"
     * preference data and is hidden when "cc3" is empty.
     */
    private View mFixBtn;
    private TextView mFixInfo;

    private ListView mListView;
    private WaveView mWaveView;

    /**
     * Row click handlers. onContinueCreate attaches each one to the parent of its content view (or
     * of the wave view), so a tap anywhere in that row opens the metric's history or list screen.
     */
    private View.OnClickListener mBloodPressureClick = new View.OnClickListener() {
        @Override
        public void onClick ( View v ) {
            HistoryGrapActivity.openHistoryGrapActivity_BloodPressure(BodyWaveResultActivity.this);
        }
    };

    private View.OnClickListener mHeartRateClick = new View.OnClickListener() {
        @Override
        public void onClick ( View v ) {
            HistoryGrapActivity.openHistoryGrapActivity_HeartRate(BodyWaveResultActivity.this);

        }
    };

    private View.OnClickListener mOxygenClick = new View.OnClickListener() {
        @Override
        public void onClick ( View v ) {
            HistoryGrapActivity.openHistoryGrapActivity_Oxygen(BodyWaveResultActivity.this);

        }
    };

    private View.OnClickListener mKKKClick = new View.OnClickListener() {
        @Override
        public void onClick ( View v ) {
            HistoryGrapActivity.openHistoryGrapActivity_KKK(BodyWaveResultActivity.this);
        }
    };

    private View.OnClickListener mWaveClick = new View.OnClickListener() {
        @Override
        public void onClick ( View v ) {
            NV.open(BodyWaveResultActivity.this , WaveListActivity.class);
        }
    };

    private View.OnClickListener mEmoClick = new View.OnClickListener() {
        @Override
        public void onClick ( View v ) {
            NV.open(BodyWaveResultActivity.this , EmoListActivity.class);
        }
    };

    /**
     * Sends mHr to EmoFaceOperation and fills the emotion row on success. An empty rc_main clears
     * the row. A non-empty one is turned into display text with getStrBy_rc and, in emokit mode,
     * passed on to getEmoDetailData. The record is written in either case.
     */
    private void getEmoData ()
    {
        DefaultOperationCallback cb = new DefaultOperationCallback(this)
        {
            @Override
            public void operationExecutedSuccess(Operation op, Operation.OperationResult r) {
                EmoFaceOperation.EmoFaceResult result = (EmoFaceOperation.EmoFaceResult) r.getData();

                if (!TextUtils.isEmpty(result.rc_main)) {
                    String str = EmoFaceOperation.getStrBy_rc(BodyWaveResultActivity.this, result.rc_main);
                    mEmoContent.setText(str);

                    if (mbEmokitMode)
                        getEmoDetailData(result.rc_main);
                } else {
                    mEmoContent.setText("");
                }

                // The stored value joins the main code, the minor code and the raw sample list
                // with semicolons, e.g. main;minor;[72, 75], with the extra tag type:mobile;.
                DataWriter.writeDataWithExtra(BodyWaveResultActivity.this, "emo",
                        result.rc_main+";"+result.rc_minor+";"+mHr.toString(), "type:mobile;");
            }
        };

        // Strips the list brackets so the query gets comma-separated samples, e.g. [72, 75]
        // becomes 72, 75.
        String strHr = mHr.toString().replace("[" , "").replace("]" , "");
        Operation op = new EmoFaceOperation(strHr, cb);
        OperationScheduler operationScheduler = new OperationScheduler(this);
        operationScheduler.sendOperation(op);
    }

    /**
     * The second query in emokit mode, keyed by the main emotion code. It acts only on a STATUS of
     * 0. In that case it opens EmokitResultActivity with the story, icon texts and icon from the
     * result, plus the emotion text already set by getEmoData, and then finishes this screen. Any
     * other status leaves the page as it is.
     */
    private void getEmoDetailData (String rc_main)
    {
        DefaultOperationCallback cb = new DefaultOperationCallback(this)
        {
            @Override
            public void operationExecutedSuccess(Operation op, Operation.OperationResult r) {
                EmoFaceDetailOperation.DetailResult result = (EmoFaceDetailOperation.DetailResult) r.getData();
                if (result.STATUS == 0)
                {
                    NV.open(BodyWaveResultActivity.this , EmokitResultActivity.class
                            , "story", result.RESULT.getStory()
                            , "icon_desc" , result.RESULT.getIcon_desc()
                            , "icon_detail" , result.RESULT.getIcon_detail()
                            , "emo_content" , mEmoContent.getText().toString()
                            , "icon" , result.RESULT.getIcon()
                    );
                    finish();
                }

            }
        };

        Operation op = new EmoFaceDetailOperation(rc_main, cb);
        OperationScheduler operationScheduler = new OperationScheduler(this);
        operationScheduler.sendOperation(op);
    }

    /**
     * Builds the page in a fixed order: read extras, bind views, fill values and verdicts, start
     * the emotion query, prepare sharing, configure the history fragment, then defer the remaining
     * widgets. The extras must be read before the value texts and threshold helpers use them, and
     * mEmoContent must be bound before getEmoData, whose callback writes to it.
     */
    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setContentView(R.layout.activity_body_wave_result);
        setTitle(getString(R.string.cc_bodywave_result));
        // The action bar's navigation button is labelled with the share string and opens the share
        // dialog.
        getCCSupportActionBar().setNaviBtn(
                getString(R.string.share),new View.OnClickListener()
                {
                    @Override
                    public void onClick ( View v ) {
                        gotoShareApp();
                    }
                });

        nHighBloodPressure  = getIntent().getIntExtra("high",0);
        nLowBloodPressure = getIntent().getIntExtra("low",0);
        nHeartReate = getIntent().getIntExtra("hr",0);
        // The average heart rate defaults to the single reading when its extra is absent.
        nHeartReate_average = getIntent().getIntExtra("average_hr",nHeartReate);
        nOxygen = getIntent().getIntExtra("oxygen",0);
        nK = getIntent().getFloatExtra("k",0f);
        nWave = getIntent().getStringArrayListExtra("wave");
        mHr = getIntent().getIntegerArrayListExtra("emokit");
        mbEmokitMode = getIntent().getBooleanExtra("emokitMode" , false);

        mBloodPressValue = (TextView) findViewById(R.id.blood_pressure_value);
        mHeartRateValue = (TextView) findViewById(R.id.heartrate_value);
        mKKKValue = (TextView) findViewById(R.id.kkk_value);
        mOxygenValue = (TextView) findViewById(R.id.oxygen_value);


        mBloodPressContent= (TextView) findViewById(R.id.blood_pressure_content);
        mHeartRateContent = (TextView) findViewById(R.id.heartrate_content);
        mKKKContent = (TextView) findViewById(R.id.kkk_content);
        mOxygenContent = (TextView) findViewById(R.id.oxygen_content);

        mWaveView = (WaveView) findViewById(R.id.cc_value_wave_ppg);

        mEmoValue = (TextView) findViewById(R.id.emokit_value);
        mEmoContent = (TextView) findViewById(R.id.emokit_content);


        mBloodPressCoin = (CheckedTextView) findViewById(R.id.blood_pressure_coin);
        mHeartRateCoin = (CheckedTextView) findViewById(R.id.heartrate_coin);
        mKKKCoin = (CheckedTextView) findViewById(R.id.kkk_coin);
        mOxygenCoin = (CheckedTextView) findViewById(R.id.oxygen_coin);
        mWaveCoin = (CheckedTextView) findViewById(R.id.wave_coin);
        mEmoCoin = (CheckedTextView) findViewById(R.id.emokit_coin);
        mFixBtn = findViewById(R.id.btn_fix);
        mFixInfo = (TextView) findViewById(R.id.fix_info);

        // Without a stored "cc3" value the info line is hidden. Otherwise it becomes one sentence
        // built from fixed strings, the current username (used twice) and the stored "cc4" value.
        if (TextUtils.isEmpty(PreferenceUtils.get(this , "cc3" , "")))
            mFixInfo.setVisibility(View.GONE);
        else
        {
            String name = BloodApp.getInstance().getCCUser().Username;
            String cc4 = PreferenceUtils.get(this , "cc4" , "");
            // A missing or empty username becomes three spaces in both places where the name
            // appears.
            if (TextUtils.isEmpty(name))
                name = "   ";
            mFixInfo.setText(
                    getString(R.string.jiaozhun_base_data) +
                            name +
                            " : " +
                            cc4 +
                            getString(R.string.jiaozhun_base_if_you_not) +
                            " " +
                            name +
                            getString(R.string.jiaozhun_base_jiaozhun_for_youself)
            );
        }

        mFixBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {

                // Continues only if UserChecker.checkUser passes. It then opens
                // MeasureFixByHandActivity with the average heart rate and closes this result
                // screen.
                if (!UserChecker.checkUser(BodyWaveResultActivity.this ))
                    return;
                
                NV.open(BodyWaveResultActivity.this , MeasureFixByHandActivity.class , "average_hr" , nHeartReate_average);
                finish();
            }
        });


        updatePowerNumber();


        // The level is one of the BloodPressureEvaluator constants. getShortResourceIDByLevel and
        // getLongResourceIDByLevel map it to the two strings shown in the blood pressure row.
        int level = BloodPressureHelper.getBloodPressLevel(nHighBloodPressure,nLowBloodPressure);


        // Displayed as high/low, e.g. 120/80. The K value prints with Java float formatting, so
        // 0.43f shows as 0.43.
        mBloodPressValue.setText(nHighBloodPressure+"/"+nLowBloodPressure);
        mHeartRateValue.setText(nHeartReate+"");
        mKKKValue.setText(nK+"");
        mOxygenValue.setText(nOxygen+"");

        ((View)mBloodPressContent.getParent()).setOnClickListener(mBloodPressureClick);
        ((View)mHeartRateContent.getParent()).setOnClickListener(mHeartRateClick);
        ((View)mOxygenContent.getParent()).setOnClickListener(mOxygenClick);
        ((View)mKKKContent.getParent()).setOnClickListener(mKKKClick);
        ((View)mWaveView.getParent()).setOnClickListener(mWaveClick);
        ((View)mEmoContent.getParent()).setOnClickListener(mEmoClick);



        // The blood pressure row shows the short text, a newline, then the long text for the same
        // level.
        mBloodPressContent.setText(
                getResources().getText(getShortResourceIDByLevel(level)) +"\n"+ getResources().getText(getLongResourceIDByLevel(level))
        );
        // The remaining verdicts come from the threshold helpers getHeartRateContent,
        // getOxygenContent and getKKKContent.
        mHeartRateContent.setText(getHeartRateContent(nHeartReate));
        mOxygenContent.setText (getOxygenContent(nOxygen));
        mKKKContent.setText(getKKKContent(nK));




        mWaveView.updateVisualizer (nWave);



        getEmoData();


        // The share layout here and the share dialog in gotoShareApp both use get_subject_en, so
        // the shared text is the same in both.
        initShareData();


        // The embedded history fragment is limited to four measurement types and shown without its
        // list, title bar or red mode. Tapping data_tilte opens the full measurement history.
        final HistoryGrapFragment fragment = (HistoryGrapFragment)  getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        ArrayList<String> types = new ArrayList<String>();
        types.add("bloodPressure");
        types.add("heartRate");
        types.add("kkk");
        types.add("oxygen");
        fragment.setTypeList(types);
        fragment.setShowList(false);
        fragment.setShowTitlebar(false);
        fragment.setRedMode(false);



        findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                HistoryGrapActivity.openHistoryGrapActivity_MeasureData(BodyWaveResultActivity.this);
            }
        });


        // The news list is made non-focusable; NewsListHelper fills it in the deferred runnable
        // below.
        mListView = (android.widget.ListView) findViewById( R.id.listViewNews) ;
        mListView.setFocusable(false);

        // Posted to the main looper with a 10 ms delay, so the news, health plan and bonus widgets
        // are set up only after onContinueCreate has returned.
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {

                        NewsListHelper.getList(BodyWaveResultActivity.this,
                                mListView);

                        HealthPlanHelper.init_default(BodyWaveResultActivity.this);
                        HealthPlanHelper.init_title(BodyWaveResultActivity.this);
                        BonusUiHelper.initUI(BodyWaveResultActivity.this , true);

                    }
                }
                ,10);

        ((ScrollBottomScrollView) findViewById((R.id.cc_base_scroll))).registerOnScrollViewScrollToBottom(new ScrollBottomScrollView.OnScrollToBottomListener()
        {
            @Override
            public void srollToBottom() {
            }

        });



        // Ads load only when the app-wide mbResultAD flag is set, and the ad view is made visible
        // only once an ad has loaded.
        if (BloodApp.getInstance().mbResultAD) {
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

    /**
     * Maps each of the seven blood pressure levels to its short text resource. A level outside
     * these cases returns -1.
     */
    private int getShortResourceIDByLevel (int level)
    {
        int nResult = -1;
        switch (level)
        {
            case BloodPressureEvaluator.BLOOD_PRESSURE_LOW:
                nResult = R.string.short_result_blood_one;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_NORMAL:
                nResult = R.string.short_result_blood_two;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_NORMAL_PLUS:
                nResult = R.string.short_result_blood_three;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_HIGH_LEVEL1:
                nResult = R.string.short_result_blood_four;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_HIGH_LEVEL2:
                nResult = R.string.short_result_blood_five;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_HIGH_LEVEL3:
                nResult = R.string.short_result_blood_six;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_HIGH_LEVEL4:
                nResult = R.string.short_result_blood_seven;
                break;
        }
        return nResult;
    }


    /**
     * Uses the same level mapping as getShortResourceIDByLevel, but returns the long explanation
     * text.
     */
    private int getLongResourceIDByLevel (int level)
    {
        int nResult = -1;
        switch (level)
        {
            case BloodPressureEvaluator.BLOOD_PRESSURE_LOW:
                nResult = R.string.long_result_blood_one;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_NORMAL:
                nResult = R.string.long_result_blood_two;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_NORMAL_PLUS:
                nResult = R.string.long_result_blood_three;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_HIGH_LEVEL1:
                nResult = R.string.long_result_blood_four;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_HIGH_LEVEL2:
                nResult = R.string.long_result_blood_five;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_HIGH_LEVEL3:
                nResult = R.string.long_result_blood_six;
                break;
            case BloodPressureEvaluator.BLOOD_PRESSURE_HIGH_LEVEL4:
                nResult = R.string.long_result_blood_seven;
                break;
        }
        return nResult;
    }

    /**
     * Three bands: below 50 is slow, 50 to 94 is normal, and 95 and above is fast. For example, 94
     * gives normal and 95 gives fast.
     */
    String getHeartRateContent(int nHeartRate)
    {
        if (nHeartRate < 50)
        {
            return getResources().getString(R.string.cc_bodywave_heart_rate_slow);
        }
        else if (nHeartRate < 95)
        {
            return getResources().getString(R.string.cc_bodywave_heart_rate_normal);
        }
        else
        {
            return getResources().getString(R.string.cc_bodywave_heart_rate_fast);
        }
    }

    /**
     * Two bands split at 0.49: the initial 0.43 reads as normal, while 0.49 and above reads as
     * high. The float is compared against a double literal.
     */
    String getKKKContent (float fK)
    {
        if (fK < 0.49)
        {
            return getResources().getString(R.string.cc_bodywave_kkk_normal);
        }
        else
        {
            return getResources().getString(R.string.cc_bodywave_kkk_high);
        }
    }

    /**
     * Below 94 gives the low text and 94 and above gives normal, e.g. 93 is low and 97 is normal.
     */
    String getOxygenContent (int nOxygen)
    {
        if (nOxygen < 94)
        {
            return getResources().getString(R.string.cc_bodywave_oxygen_slow);
        }
        else
        {
            return getResources().getString(R.string.cc_bodywave_oxygen_normal);
        }
    }



    /**
     * Opens the share dialog with the blood pressure summary from get_subject_en.
     */
    protected void gotoShareApp()
    {

        ShareDialogHelper.initDlg (this , get_subject_en());
    }



    /**
     * Returns an empty string when the emotion row is empty. Otherwise it returns the emotion
     * label, a colon, the row text and a closing semicolon.
     */
    String getEmotionStr ()
    {
        String emotion_str = mEmoContent.getText().toString();
        return TextUtils.isEmpty(emotion_str) ? "" : (getString(R.string.cc_data_emo) + ": " + emotion_str + ";");
    }

    /**
     * For 120 and 80 this yields the share prefix, a space, then "120/ 80;". It carries only the
     * blood pressure and none of the other readings.
     */
    private String get_subject_en()
    {
        String strContent =
                getString(R.string.cc_measure_result_share_my_bp_is) + " "
                        + nHighBloodPressure
                        + "/ "
                        + nLowBloodPressure
                        + ";"
                        ;
        return strContent;
    }

    protected void initShareData ()
    {
        ShareDialogHelper.initLayout(this , get_subject_en());
    }



    /**
     * True when DataWriter already holds a record of this type for today.
     */
    private boolean hasCheckToday(String waveType)
    {
        return
                DataWriter.hasDataByToday(BodyWaveResultActivity.this, waveType);
    }

    /**
     * Each reward label shows the power label plus the increment HdchUtils returns for its type.
     * The six increments are summed and passed to PowerEntryHelper; for example, increments of 5
     * each give a total of 30.
     */
    private void updatePowerNumber ()
    {
        int nPower = 0;


        mBloodPressCoin.setText(getText(R.string.hdc_power) +" + "+ HdchUtils.getIncValueByIncType("bloodPressure"));
        nPower += HdchUtils.getIncValueByIncType("bloodPressure");

        mHeartRateCoin.setText(getText(R.string.hdc_power) +" + "+HdchUtils.getIncValueByIncType("heartRate"));
        nPower +=HdchUtils.getIncValueByIncType("heartRate");

        mOxygenCoin.setText (getText(R.string.hdc_power) +" + "+ HdchUtils.getIncValueByIncType("oxygen"));
        nPower +=HdchUtils.getIncValueByIncType("oxygen");

        mKKKCoin.setText(getText(R.string.hdc_power) +" + "+HdchUtils.getIncValueByIncType("kkk"));
        nPower +=HdchUtils.getIncValueByIncType("kkk");

        mEmoCoin.setText(getText(R.string.hdc_power) +" + "+HdchUtils.getIncValueByIncType("emo"));
        nPower += HdchUtils.getIncValueByIncType("emo");

        mWaveCoin.setText(getText(R.string.hdc_power) +" + "+HdchUtils.getIncValueByIncType("wave"));
        nPower += HdchUtils.getIncValueByIncType("wave");

        PowerEntryHelper.init_default(
                BodyWaveResultActivity.this,
                nPower,
                true);
    }


    /**
     * On every resume, after a 10 ms delay on the main looper, calls
     * BonusUiHelper.tryGetBonusToday for this activity.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        BonusUiHelper.tryGetBonusToday(BodyWaveResultActivity.this , true);
                    }
                }
                ,10);

    }
}
