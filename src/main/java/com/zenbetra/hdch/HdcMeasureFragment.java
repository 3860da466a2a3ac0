/*
 * Builds the home measure tab: today's steps, distance and calories from StepCounterManager, an
 * hourly step chart, shortcut buttons to the pedometer, the heart-rate zone screen and three web
 * pages, news and plan lists, and an optional banner ad. onViewCreated runs initView, which binds
 * views and defers list setup by 10 ms on the main looper. onResume reloads today's data, fills
 * the numbers, rebuilds the chart, registers the step counter sensor on API 19 and up, and defers
 * the invite code and bonus requests. Each STEP_COUNTER_STEPS_CHANGED broadcast refreshes the
 * numbers and rebuilds the chart after more than ten of them. onPause unregisters the sensor
 * listener and onDestroy releases the sound pool.
 */
package com.zenbetra.hdch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenbetra.BBS.News.NewsListHelper;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CommonWebViewActivity40;
import com.zenbetra.Common.BaseFragment.CCCheckNetworkFragment;
import com.zenbetra.Common.Utility.ActivityNavigator;
import com.zenbetra.Common.Widget.CYLineChartView;
import com.zenbetra.G7Annotation.Annotation.BroadcastResponder;
import com.zenbetra.HealthPlan.HRCalActivity;
import com.zenbetra.HealthPlan.HealthPlanHelper;
import com.zenbetra.Measure.MeasureListInitializer;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.PedometerActivity;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.DailyStepData;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.StepCounterManager;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.OperationScheduler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class HdcMeasureFragment extends CCCheckNetworkFragment implements SensorEventListener {

    private Typeface tf;
    private ListView mListView;
    private TextView mStepInfo;;
    private TextView mCalariesNum;
    private TextView mDistanceNum;
    private com.zenbetra.Common.Widget.CYLineChartView mGraphContentView;
    private View mRootView;
    private SoundPool soundPool;
    private StepCounterManager mPedometerManager;
    private DailyStepData mDailyData;
    /**
     * When true, the chart ends at the current hour and step broadcasts may rebuild it. When
     * false, the chart runs to index 48 and ends with a zero point at x = 1.
     */
    private boolean mIsToday = true;
    /**
     * The step array is read at odd indices 1, 3, …, 47, and those entries are treated as running
     * totals, so each chart point is the difference from the previous odd entry.
     */
    private final static int START_INDEX = 1;

    /**
     * Because it is static, all instances share this counter and it outlives fragment recreation.
     * It counts broadcasts since the last chart rebuild.
     */
    private static int stepsChangedNum = 0;

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Pads the list in place, which changes mDailyData.stepArray, by repeating the last value, so
     * missing later samples read as no new steps. An empty list is padded with zeros. For example,
     * [0, 100, 250] padded to 49 gains 46 copies of 250.
     */
    private void fillList(ArrayList<Integer> stepArray, int totalSize) {
        int lastStep = (stepArray.size() == 0) ? 0 : stepArray.get(stepArray.size() - 1);
        while (stepArray.size() < totalSize) {
            stepArray.add(lastStep);
        }
    }

    /**
     * Returns the largest increase between successive odd entries. It starts at 1 so the caller's
     * division never hits zero, and decreases are ignored. For example, odd values 100, 250, 250
     * give deltas 100, 150, 0 and a result of 150.
     */
    private int getMaxStep(ArrayList<Integer> stepArray) {
        int max = 1;
        int lastStepNum = 0;
        for (int i = START_INDEX; i < stepArray.size(); i += 2) {
            int stepNum = stepArray.get(i);
            int delta = stepNum - lastStepNum;
            if (delta > max) {
                max = delta;
            }
            lastStepNum = stepNum;
        }
        return max;
    }

    private ArrayList<com.zenbetra.Common.Widget.CYLineChartView.DataPoint> getPedometerData() {
        ArrayList<Integer> stepArray = mDailyData.stepArray;
        ArrayList<com.zenbetra.Common.Widget.CYLineChartView.DataPoint> pedometerDataPoints = new ArrayList<com.zenbetra.Common.Widget.CYLineChartView.DataPoint>();
        // Padding to 49 entries guarantees that index 48 and every odd index below it exist.
        fillList(stepArray, 49);
        int maxStep = getMaxStep(stepArray);
        // Normalises the values so the largest hourly increase plots at 1.0.
        float scale = 1f / maxStep;
        int lastStepNum = 0;
        int lastPointIndex = 48;
        if (mIsToday) {
            Calendar calendar = Calendar.getInstance();
            // Today's chart stops at the current hour. At 14:xx the last index is 29, so odd
            // indices 1 through 29 give 15 points.
            lastPointIndex = calendar.get(Calendar.HOUR_OF_DAY) * 2 + 1;
            if (lastPointIndex >= 48) {
                lastPointIndex = 48;
            }
        }
        for (int i = START_INDEX; i <= lastPointIndex; i += 2) {
            float value = stepArray.get(i) - lastStepNum;
            value *= scale;
            // The x position is (i - 1) / 48, so index 1 plots at 0 and index 47 at 46/48 ≈ 0.958.
            pedometerDataPoints.add(new com.zenbetra.Common.Widget.CYLineChartView.DataPoint((i - 1) / 48.f, value));
            lastStepNum = stepArray.get(i);
        }
        // A past day gets a closing zero point at the right edge.
        if (!mIsToday) {
            pedometerDataPoints.add(new com.zenbetra.Common.Widget.CYLineChartView.DataPoint(1, 0));
        }
        return pedometerDataPoints;
    }

    /**
     * 重新设置 linechart
     */
    private void resetLineChart() {
        // Zeroing the counter makes the next broadcast-driven rebuild wait for another eleven
        // broadcasts.
        stepsChangedNum = 0;
        mGraphContentView.setDataList(getPedometerData());
        mGraphContentView.redraw();
    }

    private void tryGetInviteCode() {
        try {
            // On a "success" status the invite code is stored in BloodApp.mInviteCode for use
            // elsewhere. Failures and errors leave the old value.
            DefaultOperationCallback callback = new DefaultOperationCallback(
                    getActivity().getApplicationContext()) {
                @Override
                public void operationExecutedSuccess(Operation operation,
                                                     Operation.OperationResult result) {
                    try {

                        InviteCodeOperation.InviteCodeResponse resoult = (InviteCodeOperation.InviteCodeResponse) (result.getData());
                        if("success".equals(resoult.status)) {
                            BloodApp.getInstance().mInviteCode = resoult.invite_code;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void operationExecutedFailed(Operation operation, Exception exception) {

                }};

            InviteCodeOperation inviteCodeOperation = new InviteCodeOperation(callback);
            OperationScheduler scheduler = new OperationScheduler(getActivity().getApplicationContext());
            scheduler.sendOperation(inviteCodeOperation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateStepInfo() {
        int dailySteps = mDailyData.getStep();
        mStepInfo.setText("" + dailySteps);

        // Stride is 0.4 × the manager's height value, divided by 100 to get metres. For example, a
        // height of 175 gives 0.7 m per step, so 10000 steps show 7000.
        float strideLenCM = mPedometerManager.getHeight(getActivity()) * 0.4f;
        float meterPerStep = strideLenCM / 100;
        int dailyMeter = (int) (meterPerStep * dailySteps);
        mDistanceNum.setText("" + dailyMeter);

        int dailyCalries = mPedometerManager.getCalories(dailySteps, getActivity());
        mCalariesNum.setText("" + dailyCalries);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        mRootView = rootView;

        // Releases any earlier pool before replacing it, in case initView runs again on this
        // instance.
        if (soundPool != null) {
            soundPool.release();
        }
        // The pool allows up to 10 streams on the system stream, and the push sound is loaded into
        // it.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(getActivity(), R.raw.push_sound_01, 1);

        try {
            SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) mRootView.findViewById(
                    R.id.measure_refresh_layout);
            smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
                @Override
                public void onRefresh(@android.support.annotation.NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                    // Pull-to-refresh reloads nothing; it only closes the indicator after a 1000
                    // ms delay.
                    refreshLayout.finishRefresh(1000);
                }
            });

            ActivityNavigator.bindStartActivity(getActivity(), R.id.measure_ly_pedometer, PedometerActivity.class);

            mStepInfo = (TextView)findViewById(R.id.measure_index_info_step);
            mCalariesNum = (TextView) findViewById(R.id.measure_step_calories);
            mDistanceNum = (TextView) findViewById(R.id.measure_step_meter);
            mGraphContentView = (CYLineChartView) mRootView.findViewById(
                    R.id.measure_pedometer_linegraphcontentview_chart);

            // Each of the three buttons opens CommonWebViewActivity40 with the same "z666" flag
            // and its own "z5" and "z6" values.
            ActivityNavigator.bindStartActivity(getActivity(), R.id.measure_btn_symptom, CommonWebViewActivity40.class,
                    "z666", false,
                    "z5", "http://health-library.example/Symptom/symptom",
                    "z6", "症状自诊");

            ActivityNavigator.bindStartActivity(getActivity(), R.id.measure_btn_disease, CommonWebViewActivity40.class,
                    "z666", false,
                    "z5", "http://health-library.example/Disease/getCommonDiseases",
                    "z6", "疾病库");

            ActivityNavigator.bindStartActivity(getActivity(), R.id.measure_btn_drug, CommonWebViewActivity40.class,
                    "z666", false,
                    "z5", "http://health-library.example/Pill/pill",
                    "z6", "药品库");

            ActivityNavigator.bindStartActivity(getActivity(), R.id.measure_ly_hr_zone, HRCalActivity.class);

            // Hides the symptom section when the app language is not Chinese.
            if(!BloodApp.getInstance().isLanguageCN()) {
                mRootView.findViewById(R.id.measure_ziwozhenduan).setVisibility(View.GONE);
            }

            mListView = (ListView) this.findViewById(R.id.listViewNews);
            mListView.setFocusable(false);

            tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hdc.ttf");

            // Posting to the main looper with a 10 ms delay runs this list and bonus setup after
            // the current pass. getActivity() is read when the runnable runs.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    HealthPlanHelper.init_default(getActivity());
                    MeasureListInitializer.init_default(getActivity());
                    NewsListHelper.getList(getActivity(), mListView);
                    BonusUiHelper.initUI(getActivity(), true);
                }
            }, 10);
            // The ad loads only when mbIndexAD is set. The view keeps its layout visibility until
            // onAdLoaded makes it visible.
            if(BloodApp.getInstance().mbIndexAD) {
                final AdView adView = (AdView) this.findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }
                });
            }

        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates with a null parent, so the root view gets no layout params from the container.
        return inflater.inflate(R.layout.fragment_hdc_measure, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        view.invalidate();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Sensor events are ignored here; step changes reach this fragment through the broadcast
     * below.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @BroadcastResponder(action = "STEP_COUNTER_STEPS_CHANGED")
    public void stepCounterChanged(Context context, Intent intent) {
        updateStepInfo();

        stepsChangedNum ++;
        // For example, the 11th broadcast since the last reset rebuilds the chart and zeroes the
        // counter, while the numbers update on every broadcast.
        if(mIsToday && (stepsChangedNum > 10)) {
            resetLineChart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration made in onResume.
        SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onDestroy() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // TYPE_STEP_COUNTER needs API 19. The listener is registered only when the device has that
        // sensor, with a maximum report latency of 0.
        if (Build.VERSION.SDK_INT >= 19) {
            SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor,
                        SensorManager.SENSOR_DELAY_UI, 0);
            }
        }

        // Today's data is fetched again on each resume. mDailyData is the object whose stepArray
        // fillList pads.
        mPedometerManager = StepCounterManager.sharedInstance();
        mDailyData = mPedometerManager.getDataToday();

        updateStepInfo();
        resetLineChart();
        mGraphContentView.start();

        // Defers the invite code and bonus requests by 10 ms so they are sent after the screen has
        // been filled.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                tryGetInviteCode();
                BonusUiHelper.tryGetBonusToday(getActivity(), true);
            }
        }, 10);

    }
}
