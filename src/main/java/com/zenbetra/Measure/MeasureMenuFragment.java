/*
 * Main measurement menu: binds taps on its tiles to the measuring activities, main-activity tabs
 * and web pages, and shows today's pedometer summary with a chart plus a pulsing three-ring
 * animation. onStart starts the rings and onStop cancels them, with the second and third rings
 * started later through a Handler. onResume reloads today's step data from the shared
 * StepCounterManager and redraws both the numbers and the chart, and each step-change broadcast
 * updates the numbers while redrawing the chart only after more than ten such broadcasts. After
 * view setup, a delayed task loads the news list and asks the server whether to show a promotion
 * card.
 */
package com.zenbetra.Measure;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetra.BBS.News.NewsListHelper;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.BaseActivity.CommonWebViewActivity40;
import com.zenbetra.Common.BaseFragment.CCCheckNetworkFragment;
import com.zenbetra.Common.Utility.ActivityNavigator;
import com.zenbetra.Common.Utility.PackageUtils;
import com.zenbetra.Common.Utility.VendorUtils;
import com.zenbetra.Common.Widget.CYLineChartView;
import com.zenbetra.Common.Widget.ScrollBottomScrollView;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.DataRecorder.MPChart.HistoryGrapActivity;
import com.zenbetra.G7Annotation.Annotation.BroadcastResponder;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.HealthPlan.HealthPlanHelper;
import com.zenbetra.MainPage.MainActivity;
import com.zenbetra.Measure.bloodpressure.BloodPressureMeasureActivity;
import com.zenbetra.Measure.breatheRate.BreathRateMeasureActivity;
import com.zenbetra.Measure.heartrate.HeartRateMeasureActivity;
import com.zenbetra.Measure.listening.ListenMeasureActivity;
import com.zenbetra.Measure.lungsbreathe.LungsBreatheMeasureActivity;
import com.zenbetra.Measure.oxygen.OxygenMeasureActivity;
import com.zenbetra.Measure.vision.VisionMeasureActivity;
import com.zenbetra.Measure.wristband.BandFastCheckActivity;
import com.zenbetra.Measure.xinli.XinliMeasureActivity;
import com.zenbetra.PersonCenter.Share.ShareDialogHelper;
import com.zenbetra.banner.HuanliangCtlRequest;
import com.zenbetra.dapp.Modules.CoinModule.MyTaskActivity;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.PedometerActivity;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.DailyStepData;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.StepCounterManager;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.OperationScheduler;

import java.util.ArrayList;
import java.util.Calendar;

public class MeasureMenuFragment extends CCCheckNetworkFragment {

    // region 计步
    private StepCounterManager mPedometerManager;
    private DailyStepData mDailyData;

    private TextView mStepInfo;
    private TextView mDistanceNum;
    private TextView mCalariesNum;
    private CYLineChartView mGraphContentView;
    private ListView mListView;
    private ScrollBottomScrollView mScrollView;
    private View mTopView;
    private static final int START_INDEX = 1;
    /**
     * Static, so the count of step broadcasts since the chart was last rebuilt is shared by all
     * instances of this fragment.
     */
    private static int stepsChangedNum = 0;

    //endregion

    // region 动画
    private AnimationSet mAniSet;
    private AnimationSet mAniSet2;
    private AnimationSet mAniSet3;
    private ImageView mWave1;
    private ImageView mWave2;
    private ImageView mWave3;
    /**
     * Starts the second or third wave ring when its delayed message arrives; messages with other
     * codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 546) {
                MeasureMenuFragment.this.mWave2.startAnimation(mAniSet2);
            } else if (msg.what == 819) {
                MeasureMenuFragment.this.mWave3.startAnimation(mAniSet3);
            }

            super.handleMessage(msg);
        }

    };
    // endregion
    private View mBtn;
    private View mRootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_measure_menu_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        view.invalidate();
    }

    /**
     * Staggers the three rings by 0, 1000 and 2000 ms, so that each repeating 3000 ms pulse runs a
     * third of a cycle behind the one before it.
     */
    private void showWaveAnimation() {
        mWave1.startAnimation(mAniSet);
        handler.sendEmptyMessageDelayed(546, ANIMATIONEACHOFFSET);
        handler.sendEmptyMessageDelayed(819, 2000);
    }

    private static final int ANIMATIONEACHOFFSET = 1000;

    /**
     * Builds one endlessly repeating pulse that grows 1.0x to 2.5x about the view's centre while
     * fading almost to transparent; the set's 3000 ms duration also applies to the alpha part.
     * Each ring gets its own set so the three can run out of phase.
     */
    private AnimationSet getNewAnimationSet() {

        AnimationSet animationSet2 = new AnimationSet(true);
        {
            ScaleAnimation scaleAni = new ScaleAnimation(1.0f, 2.5f, 1.0f,
                    2.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            scaleAni.setDuration(3000);
            scaleAni.setRepeatCount(-1);
            AlphaAnimation alphaAni = new AlphaAnimation(1.0f, 0.0001f);
            alphaAni.setRepeatCount(-1);
            animationSet2.setDuration(3000);
            animationSet2.addAnimation(scaleAni);
            animationSet2.addAnimation(alphaAni);
        }

        return animationSet2;

    }

    /**
     * Clears all three rings; onStop pairs this with removing the pending start messages so a ring
     * cannot restart after the fragment stops.
     */
    private void cancalWaveAnimation() {
        mWave1.clearAnimation();
        mWave2.clearAnimation();
        mWave3.clearAnimation();

    }

    protected void gotoShareApp(View v) {
        String sharestr = getString(R.string.cc_measure_result_share_content);

        // The cast requires the host activity to be a CCSupportNetworkActivity; any other host
        // throws ClassCastException here.
        ShareDialogHelper.initDlg((CCSupportNetworkActivity) getActivity(), sharestr);

    }

    protected void initShareLy() {
        String sharestr = getString(R.string.cc_measure_result_share_content);
        ShareDialogHelper.initLayout(getActivity(), sharestr);
    }

    @Override
    protected void initView(View mRootView) {

        super.initView(mRootView);
        this.mRootView = mRootView;

        // The bindings below share one try block, so an exception in any of them skips every
        // binding after it, including the deferred loading task.
        try {
            this.mRootView.findViewById(R.id.cc_task).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.open(getActivity(), MyTaskActivity.class);
                }
            });

            this.mRootView.findViewById(R.id.cc_title_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoShareApp(v);
                }
            });

            this.mRootView.findViewById(R.id.btn_trend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HistoryGrapActivity.openHistoryGrapActivity_MeasureData(getActivity());

                }
            });

            this.mRootView.findViewById(R.id.cc_band).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.open(getActivity(), BandFastCheckActivity.class);

                }
            });

            ActivityNavigator.bindClickToActivity(getActivity(), R.id.measure_list_blood_pressure, BloodPressureMeasureActivity.class);
            ActivityNavigator.bindClickToActivity(getActivity(), R.id.measure_list_heart_rate, HeartRateMeasureActivity.class);
            ActivityNavigator.bindClickToActivity(getActivity(), R.id.measure_cardiogram, BreathRateMeasureActivity.class);
            ActivityNavigator.bindClickToActivity(getActivity(), R.id.measure_lungs_breathe, LungsBreatheMeasureActivity.class);
            ActivityNavigator.bindClickToActivity(getActivity(), R.id.measure_oxygen, OxygenMeasureActivity.class);
            ActivityNavigator.bindClickToActivity(getActivity(), R.id.measure_eyes, VisionMeasureActivity.class);
            ActivityNavigator.bindClickToActivity(getActivity(), R.id.measure_tingli, ListenMeasureActivity.class);
            ActivityNavigator.bindClickToActivity(getActivity(), R.id.measure_xinli, XinliMeasureActivity.class);

            this.mRootView.findViewById(R.id.workout_tilte).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tab jumps work only when the fragment is hosted in MainActivity; in any
                    // other host the tap does nothing.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).jumpToTabAt(2);
                    }


                }
            });
            this.mRootView.findViewById(R.id.news_tilte).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).jumpToTabAt(3);
                    }


                }
            });



            this.mRootView.findViewById(R.id.btn_symptom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NV.open(getActivity(), CommonWebViewActivity40.class,
                            "z666", false, "z5",
                            "http://health-site.example/Symptom/symptom", "z6", "症状自诊");

                }

            });
            this.mRootView.findViewById(R.id.btn_disease).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NV.open(getActivity(), CommonWebViewActivity40.class,
                            "z666", false, "z5",
                            "http://health-site.example/Disease/getCommonDiseases", "z6", "疾病库");

                }
            });

            this.mRootView.findViewById(R.id.btn_drug).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NV.open(getActivity(), CommonWebViewActivity40.class,
                            "z666", false, "z5",
                            "http://health-site.example/Pill/pill", "z6", "药品库");

                }
            });

            // When the vendor check returns true, the self-diagnosis section is hidden entirely.
            if (VendorUtils.isVendorBaiduXi(getActivity()))
                this.mRootView.findViewById(R.id.ziwozhenduan).setVisibility(View.GONE);

            ActivityNavigator.bindClickToActivity(getActivity(), R.id.ly_pedometer, PedometerActivity.class);
            //计步
            {
                mGraphContentView = (CYLineChartView) mRootView.findViewById(R.id.pedometer_linegraphcontentview_chart);
                mScrollView = (ScrollBottomScrollView) mRootView.findViewById(R.id.scroll_list);
                mTopView = mRootView.findViewById(R.id.top);
            }
            //动画
            {
                mAniSet = getNewAnimationSet();
                mAniSet2 = getNewAnimationSet();
                mAniSet3 = getNewAnimationSet();
                mBtn = findViewById(R.id.measure_main_btn);
                mWave1 = (ImageView) findViewById(R.id.wave1);//动画1
                mWave2 = (ImageView) findViewById(R.id.wave2);//动画2
                mWave3 = (ImageView) findViewById(R.id.wave3);//动画3
            }
            {
                mStepInfo = (TextView) findViewById(R.id.index_info_step);
                mCalariesNum = (TextView) findViewById(R.id.step_calories);
                mDistanceNum = (TextView) findViewById(R.id.step_meter);
                mListView = (ListView) this.findViewById(R.id.listViewNews);

                mListView.setFocusable(false);
            }
            // The centre button that the rings surround opens the body-wave measuring activity.
            ActivityNavigator.bindClickToActivity(getActivity(), R.id.measure_main_btn, BodyWaveActivity.class);

            mScrollView.registerOnScrollViewScrollToBottom(new ScrollBottomScrollView.OnScrollToBottomListener() {
                @Override
                public void srollToBottom() {
                }
            });

            initShareLy();

            // Posted on the main looper with a 10 ms delay, so the plan setup, news loading and
            // promotion request run after initView has returned.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    HealthPlanHelper.init_default(getActivity());
                    NewsListHelper.getList(getActivity(), mListView);
                    tryGetHlCtrl();
                }
            }, 10);
        } catch (Exception ex) {

        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BloodApp.getInstance().mbIndexAD) {

                }
            }
        }, 10);
    }

    @Override
    public void onStart() {
        super.onStart();
        showWaveAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeMessages(546);
        handler.removeMessages(819);
        cancalWaveAnimation();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Today's data is refetched on each resume, so the numbers and chart reflect steps counted
        // while the fragment was not visible.
        mPedometerManager = StepCounterManager.sharedInstance();
        mDailyData = mPedometerManager.getDataToday();
        updateStepInfo();
        resetLineChart();
        mGraphContentView.start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // region 计步
    private int getMaxStep(ArrayList<Integer> stepArray) {
        int maxStepNumDelta = 1;
        {
            int lastStepNum = 0;
            for (int i = START_INDEX; i < stepArray.size(); i += 2) {
                int nextStepNum = stepArray.get(i);
                maxStepNumDelta = Math.max(maxStepNumDelta, nextStepNum
                        - lastStepNum);
                lastStepNum = nextStepNum;
            }
        }
        return maxStepNumDelta;
    }

    /**
     * Pads the list in place with copies of its last value, or with zeros when it is empty, until
     * it holds length items; a longer list is left unchanged.
     */
    private void fillList(ArrayList<Integer> mArrayList, int length) {
        int lastValue = 0;
        if (mArrayList.size() != 0) {
            lastValue = mArrayList.get(mArrayList.size() - 1);
        }
        while (mArrayList.size() < length) {
            mArrayList.add(lastValue);
        }
    }

    /**
     * 得到计步信息
     */
    private ArrayList<CYLineChartView.DataPoint> getPedometerData() {
        // This is the day's own list, so the padding below grows mDailyData.stepArray itself to at
        // least 49 entries.
        ArrayList<Integer> mArrayList = mDailyData.stepArray;
        ArrayList<CYLineChartView.DataPoint> pedometerDatap = new ArrayList<>();
        // 固定48次
        fillList(mArrayList, 49);
       //得到最大可能的步数
        float ratioInTouch = (float) 1.0 / getMaxStep(mArrayList);
        //默认值
        int endIndex = 48;
        //如果当前为当天，将endIndex修改
        if (mIsToday) {
            // For today the chart stops at the current half-hour slot: at 09:xx the end index is 9
            // * 2 + 1 = 19, so points are drawn for i = 1, 3, …, 19. Before 23:30 the index stays
            // below 48, and from hour 0 only i = 1 remains.
            Calendar cCalendar = Calendar.getInstance();
            int hours = cCalendar.get(Calendar.HOUR_OF_DAY);
            int index = hours * 2 + 1;
            if (index < endIndex) {
                endIndex = index;
            }
        }
        int lastStepNum = 0;
        // Each point is the rise in cumulative steps since the previous odd-index reading, divided
        // by the largest such rise, so the tallest point sits at y = 1. x runs from 0 toward 46/48
        // across the day.
        for (int i = START_INDEX; i <= endIndex; i += 2) {
            int nextStepNum = mArrayList.get(i);
            float y = ratioInTouch * (nextStepNum - lastStepNum);
            CYLineChartView.DataPoint dataPoint = new CYLineChartView.DataPoint(
                    (i - START_INDEX) / 48.0f, y);
            pedometerDatap.add(dataPoint);
            lastStepNum = mArrayList.get(i);
        }
        // A past day gets a closing zero point at x = 1 so its line reaches the right edge.
        if (!mIsToday) {
            pedometerDatap.add(new CYLineChartView.DataPoint(1.0f, 0));
        }
        return pedometerDatap;
    }


    // endregion

    // region prop


    private void resetLineChart() {
        // Resetting the counter here makes the next chart rebuild wait for another eleven step
        // broadcasts.
        stepsChangedNum = 0;
        mGraphContentView.setDataList(getPedometerData());
        mGraphContentView.redraw();
    }
    // endregion

    @BroadcastResponder(action = "STEP_COUNTER_STEPS_CHANGED")
    public void stepCounterChanged(Context context,
                                   Intent intent) {
        updateStepInfo();

        // Text updates on every broadcast, but the chart is rebuilt only once the shared counter
        // passes 10, and only when viewing today.
        stepsChangedNum++;
        if (mIsToday && stepsChangedNum > 10) {
            resetLineChart();
        }
    }
    private boolean mIsToday = true;

    private void updateStepInfo() {
        int curStep = mDailyData.getStep();

        //步数
        {
            mStepInfo.setText(curStep + "");
        }
        //距离：身高*步幅系数 = 步长（米）
        {
            float height = mPedometerManager.getHeight(getActivity());
            // Stride is 40% of body height, with the division by 100 turning centimetres into
            // metres: a height of 170 gives 0.68 m, so 10000 steps shows 6800, and any fraction of
            // a metre is dropped.
            float stride = height * 0.4f / 100.0f;
            int distanceNum = (int) (curStep * stride);
            mDistanceNum.setText(distanceNum + "");
        }
        //卡路里：根据步数计算
        {
            int calories = mPedometerManager.getCalories(curStep, getActivity());
            mCalariesNum.setText(calories + "");
        }
    }


    /**
     * Does nothing unless the view's layout params support margins; otherwise it applies all four
     * margins and requests a new layout.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(l, t, r, b);

            v.requestLayout();
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 15 dp at
     * density 1.5 gives 22.5 + 0.5 = 23.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void tryGetHlCtrl() {
        try {
            // Failures are ignored; a successful reply fills and shows the promotion card, and any
            // exception while doing so is only printed.
            DefaultOperationCallback callback = new DefaultOperationCallback((getActivity().getApplicationContext())) {


                @Override
                public void operationExecutedFailed(Operation operation, Exception ex) {

                }

                @Override
                public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                    try {
                        final HuanliangCtlRequest.HuanliangCtlResult result_data = ((HuanliangCtlRequest.HuanliangCtlResult) result.getData());

                        // The card is filled only when the status is "success" and the enable flag
                        // is set; the views are looked up only at this point.
                        if ("success".equals(result_data.status) && result_data.enable) {
                            View hl_ly = MeasureMenuFragment.this.findViewById(R.id.hl_ly);
                            TextView hl_name = (TextView) MeasureMenuFragment.this.findViewById(R.id.hl_name);
                            WebImageView hl_image = (WebImageView) MeasureMenuFragment.this.findViewById(R.id.hl_image);

                            hl_name.setText(result_data.name);
                            hl_image.setImageURL(result_data.image, getActivity());

                            WindowManager wm = null;
                            wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                            // The image is stretched to the screen width, with its height limited
                            // to five widths.
                            int width = wm.getDefaultDisplay().getWidth();

                            ViewGroup.LayoutParams params = hl_image.getLayoutParams();

                            params.width = width;
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            hl_image.setLayoutParams(params);

                            hl_image.setMaxWidth(width);
                            hl_image.setMaxHeight(width * 5);

                            // The card is made visible only when the promoted package is not
                            // already installed on the device.
                            if(!PackageUtils.isPkgInstalled(getActivity(), result_data.pkg_name)){
                                hl_ly.setVisibility(View.VISIBLE);
                                hl_ly.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The openself flag chooses between the in-app web view
                                        // and an ACTION_VIEW intent that hands the URL to the
                                        // system.
                                        if(result_data.openself){
                                            NV.open(getActivity(), CommonWebViewActivity40.class, "z5", result_data.url);
                                        }else {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(result_data.url));
                                            startActivity(intent);
                                        }


                                    }
                                });
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }


            };

            HuanliangCtlRequest operation = new HuanliangCtlRequest(callback);

            // A new scheduler on the application context sends the request without any blocking
            // progress display.
            OperationScheduler scheduler = new OperationScheduler(getActivity().getApplicationContext());

            scheduler.sendOperation(operation);
        } catch (Exception ex) {
            ex.printStackTrace();;
        }

    }
}
