/*
 * Shows one day's step statistics: a step arc, an animated step number, an hourly line chart,
 * distance, calorie and coin figures, and a shareable screenshot. onResume reads the "date"
 * argument, decides whether it is today, loads that day's DailyStepData from the shared
 * StepCounterManager, then redraws the record text, chart, step views and coin panel. For today,
 * two broadcasts keep the page live: step changes refresh the numbers (and the chart after enough
 * of them), and running-state changes switch between running and paused layouts. One
 * AnimatorManager drives the arc, number and chart animations, which start or clear as the page's
 * visibility hint changes.
 */
package com.zenbetra.dapp.Modules.HealthTools.StepCounter.Function;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbetra.Common.Utility.ImageUtils;
import com.zenbetra.Common.Widget.AnimatorManager;
import com.zenbetra.Common.Widget.ArcViewNew;
import com.zenbetra.Common.Widget.CYLineChartView;
import com.zenbetra.Common.Widget.CYNumberSwitcher;
import com.zenbetra.G7Annotation.Annotation.BroadcastResponder;
import com.zenbetra.G7Annotation.Annotation.ClickResponder;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Fragment.G7Fragment;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.CalorieInfo;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.DailyStepData;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.StepCounterManager;
import com.zenbetra.dapp.R;

import java.util.ArrayList;
import java.util.Calendar;

@ContentView(id = R.layout.dau_fragment_pedometer_statistic)
public class PedometerStaticFragment extends G7Fragment implements SensorEventListener {

	/**
	 * Passed as the size argument to both captures in takeScreenShot.
	 */
	private static final int SINGLE_BITMAP_SIZE = 2500000;
	/**
	 * Step arrays are read only at odd indices from 1, stepping by 2; the difference between
	 * consecutive odd entries is one chart segment's steps.
	 */
	private static final int START_INDEX = 1;
	/**
	 * Hour of day compared in isNotTime: before hour 20 it returns true.
	 */
	private static final int GOLD_TAKEN_TIME = 20;
	
	@ViewBinding(id = R.id.pedometer_arcview_step)
	protected ArcViewNew mArcViewStep;
	@ViewBinding(id = R.id.pedometer_linearlayout_steps)
	protected View mStepsLayout;
	@ViewBinding(id = R.id.pedometer_imageview_triangle)
	protected View mImageTriangle;
	@ViewBinding(id = R.id.pedometer_linegraphcontentview_chart)
	private CYLineChartView mGraphContentView;
	@ViewBinding(id = R.id.pedometer_textview_steps)
	protected CYNumberSwitcher mNumberSwitcher;
	@ViewBinding(id = R.id.pedometer_rl_info)
	private RelativeLayout mRLInfo;
	@ViewBinding(id = R.id.step_counter_distance)
	private TextView mDistance;
	@ViewBinding(id = R.id.step_counter_share_calories)
	private View mShareLayoutCalories;
	@ViewBinding(id = R.id.step_counter_share_textview_calories)
	private TextView mShareCalories;
	@ViewBinding(id = R.id.step_counter_share_textview_gold)
	private TextView mShareGold;
	
	@ViewBinding(id = R.id.step_counter_share_imageview_food)
	private ImageView mShareFood;
	
	@ViewBinding(id = R.id.pedometer_relativelayout_power)
	private View mLayoutPower;
	@ViewBinding(id = R.id.coin_info)
	private TextView mTextGold;
	@ViewBinding(id = R.id.cpe_distance)
	private TextView mCPdistance;
	@ViewBinding(id = R.id.cpe_calories)
	private TextView mCPcalories;
	@ViewBinding(id = R.id.cpe_coin)
	private TextView mCPcoin;
	@ViewBinding(id = R.id.pedometer_textview_date)
	private TextView mTextDate;
	@ViewBinding(id = R.id.pedometer_textview_step)
	private TextView mTextStep;
	@ViewBinding(id = R.id.pedometer_linearlayout_whole)
	protected LinearLayout mLLWhole;
	@ViewBinding(id = R.id.bottom_logo)
	protected View mLogo;
	@ViewBinding(id = R.id.pedometer_textview_record)
	private TextView mTextRecord;
	@ViewBinding(id = R.id.pedometer_scrollview_whole)
	private ScrollView mScrollWhole;

	private boolean mNeedAnimation = false;
	
	private DailyStepData mDailyData;
	/**
	 * Set at the end of onResume and never reset; keeps setUserVisibleHint from touching
	 * animations or the scroll view before the first resume.
	 */
	private boolean mResumed = false;
	private long mAnimationDuration = 1000;
	private boolean mAutoTakeCoin = false;
	
	private StepCounterManager mPedometerManager;
	
	protected String mDate;
	private boolean mIsToday;
	
	private AnimatorManager mAnimatorManager;
	
	/**
	 * Static, so all instances share one count of step broadcasts since the last chart reset.
	 */
	private static int stepsChangedNum = 0;
	
	private void clearAnimation() {
		mAnimatorManager.clear();
	}

	/**
	 * Distance is height * 0.4 / 100 per step, truncated: height 170 gives 0.68, so 5000 steps
	 * show 3400. The coin figure here is step / 100 with no cap, e.g. 8000 steps gives 80.
	 */
	private void countCalories(int step) {
        int calories = mPedometerManager.getCalories(step, getActivity());

        CalorieInfo cinfo = new CalorieInfo();
        cinfo.setCalories(calories);

        mShareCalories.setText(getString(R.string.cc_calories) + " ≈ " + calories + getString(R.string.cc_calories_unit));
        mShareFood.setVisibility(View.INVISIBLE);
        
        float s = mPedometerManager.getHeight(getActivity()) * 0.4f / 100;
    	mDistance.setText(getString(R.string.cc_distance) + " ≈ " + (int) (s * step) + getString(R.string.cc_distance_unit));
    	mCPdistance.setText("" + (int)(s * step));
    	mCPcalories.setText("" + calories);
    	mCPcoin.setText("" + (step / 100));
    }
	
	/**
	 * Pads with the last value so totals stay flat over unfilled slots; an empty list is padded
	 * with zeros, and a list already at size is untouched. It mutates the caller's list, here
	 * mDailyData.stepArray.
	 */
	private void fillList(ArrayList<Integer> list,int size) {
		int data = (list.size() == 0) ? 0 : list.get(list.size() - 1);
		while(list.size() < size) {
			list.add(data);
		}
	}
	
	/**
	 * Arc end angle starting from -90: 2500 steps gives 2500*360/5000 - 90 = 90; 5000 or more is
	 * held at 269.
	 */
	private int getAngle(int step) {
		return ((step >= 5000) ? 269 : (step * 360 / 5000 - 90));
	}
	
	/**
	 * One coin per 100 steps, capped at 50: 4999 gives 49, anything above 5000 gives 50.
	 */
	private int getGoldCount(int step) {
		return ((step > 5000) ? 50 : step / 100);
	}
	
	/**
	 * Largest rise between consecutive odd entries, the first measured from 0; odd entries 100,
	 * 400, 450 give rises 100, 300, 50, so 300. It never returns less than 1, so its reciprocal is
	 * safe to take.
	 */
	private int getMaxStep(ArrayList<Integer> stepList) {
		int _max = 1;
		int pre = 0;
		
		for(int  i = START_INDEX; i < stepList.size(); i += 2) {
			int step  = stepList.get(i);
			int cur = step - pre;
			_max =  (cur > _max) ? cur : _max;
			pre = step;
		}
		return _max;
	}
	
	/**
	 * Builds chart points with x = (i - 1) / 48 and y = segment steps divided by the largest
	 * segment, so y lies in 0..1. Past days cover i up to 47 and end with a closing (1, 0) point;
	 * today stops at the current hour's slot.
	 */
	private ArrayList<CYLineChartView.DataPoint> getPedometerData() {
		ArrayList<Integer> stepList = mDailyData.stepArray;
		ArrayList<CYLineChartView.DataPoint> list = new ArrayList<>();
		int length = 49;
		fillList(stepList, length);
		int preStep = 0;
		float _max = 1.0f / getMaxStep(stepList);
		int temp = 48;
		if(mIsToday) {
			// At 14:xx temp is 29, so points for i = 1..29 are drawn and the last x is 28/48.
			temp = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 2 + 1;
			temp = (temp < 48) ? temp : 48;
		}
		
		for(int i = START_INDEX; i <= temp; i += 2) {
			float distance = (stepList.get(i) - preStep) * _max;
			list.add(new CYLineChartView.DataPoint((i - 1) / (48.0f) , distance));
			preStep = stepList.get(i);
		}
		if(!mIsToday) {
			list.add(new CYLineChartView.DataPoint(1.0f, 0.0f));
		}
		
		return list;
	}
	
	private boolean hasTaken() {
		return StepCounterManager.sharedInstance().getGoldTaken(mDate);
	}
	
	/**
	 * Builds the manager only once, so repeated initView calls keep the same animator set.
	 */
	private void initAnimatorManager() {
		if (mAnimatorManager == null) {
			mAnimatorManager = new AnimatorManager();
			mAnimatorManager.setDuration(mAnimationDuration);
			mAnimatorManager.setAfterDuration(mAnimationDuration);
			mAnimatorManager.addSyncAnimator(mArcViewStep);
			mAnimatorManager.addSyncAnimator(mNumberSwitcher);
			mAnimatorManager.addSyncAnimator(mNumberSwitcher);
			mAnimatorManager.addSyncAnimator(mGraphContentView);
		}
	}
	
	private boolean isNotTime() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		return hour < GOLD_TAKEN_TIME;
	}
	
	/**
	 * Zeroes the shared broadcast counter, so stepCounterChanged waits for more than ten further
	 * updates before redrawing again.
	 */
	private void resetLineChart() {
		stepsChangedNum = 0;
		mGraphContentView.setDataList(getPedometerData());
		mGraphContentView.redraw();
	}

	private void setIsToday() {
		mIsToday = DateUtils.isTodayYMD(mDate);
	}
	
	private void setShareStepView(int steos) {
		mShareGold.setText((steos > 5000) ? "50" : String.valueOf(steos / 100));
		countCalories(steos);
	}
	
	private void setTextRecord() {
		int maxStep = mPedometerManager.getMaxStep(getActivity());
		if(maxStep < 5000) {
			mTextRecord.setText(getResources().getString(R.string.pedometer_target_5000_step));
		} else {
			mTextRecord.setText(getResources().getString(R.string.pedometer_top)  + maxStep + getResources().getString(R.string.cc_data_stepcounter));
		}
		
	}
	
	private void showAnimation() {
		mAnimatorManager.start();
	}
	
	private void showPastGoldViews() {
		mLayoutPower.setVisibility(View.GONE);
	}
	
	/**
	 * Today shows the live count from the manager; other days show the stored daily total.
	 */
	private void showStepViews() {
		int step = 0;
		if (mIsToday) {
			step = mPedometerManager.getCurrentStep();
		} else {
			step = mDailyData.getStep();
		}
		mTextStep.setText("" + step);
		mNumberSwitcher.setNumber(step);
		mTextGold.setText(String.valueOf(getGoldCount(step)));
		mArcViewStep.setDegreeFrom(-90);
		mArcViewStep.setDegreeTo(getAngle(step));
		setShareStepView(step);
	}
	
	private void showTodayGoldViews() {
		mLayoutPower.setVisibility(View.VISIBLE);
	}
	
	private void updateGoldViews() {
		if (mIsToday) {
			showTodayGoldViews();
		} else {
			showPastGoldViews();
		}
	}
	
	/**
	 * Uses the number last set on the switcher, so it follows what is on screen.
	 */
	public int getCalories() {
        return mPedometerManager.getCalories(getSteps(), getActivity());
    }
	
	public int getSteps() {
        return mNumberSwitcher.getNumber();
    }
	
	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		initAnimatorManager();
	}
	
	/**
	 * Refreshes record, chart and step figures without touching the running or paused layout.
	 */
	public void invalidate() {
		setTextRecord();
		resetLineChart();
		showStepViews();
	}
	
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// The argument is reread on every resume, so a value given through setDate is replaced
		// here.
		mDate = getArguments().getString("date");
		setIsToday();
		mPedometerManager = StepCounterManager.sharedInstance();
		mDailyData = mIsToday ? mPedometerManager
				.getDataToday() : mPedometerManager
				.getDailyData(mDate, getActivity());
		setTextRecord();
		resetLineChart();
		updateViews(mNeedAnimation, getActivity());
		updateGoldViews();
		mTextDate.setText(DateUtils.isTodayYMD(mDate) ? getResources()
				.getString(R.string.general_today) : DateUtils
				.convertCalendarYMD2MD(mDate));
		mResumed = true;
		
		// The step counter sensor type exists only from KitKat on, and registration is skipped
		// when the device has none.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        SensorManager sm = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
	        Sensor counterSensor = sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
	        if (counterSensor != null) {
	            sm.registerListener(this, counterSensor, SensorManager.SENSOR_DELAY_UI, 0);
	        }
	    }
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregisters this listener from every sensor; it runs on all API levels, even when
		// nothing was registered.
		SensorManager sm = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		sm.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent arg0) {
		
	}

	/**
	 * Only today's page reacts, redrawing with animation.
	 */
	@BroadcastResponder(action = "STEP_COUNTER_RUNNING_STATE_CHANGED")
	public void runningStateChanged(Context context, Intent intent) {
		if (mIsToday) {
			updateViews(true, context);
		}
	}
	
	public void setDate(String date) {
		mDate = date;
	}

	/**
	 * Before the first resume only the flag is recorded, and onResume uses it. Once resumed,
	 * showing the page animates past days always and today only while counting; hiding it clears
	 * animations and scrolls back to the top.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if(mResumed) {
				if (!mIsToday || mPedometerManager.isRunning(getActivity())) {
					showAnimation();
				}
			}
			mNeedAnimation = true;
		} else {
			if (mResumed) {
				clearAnimation();
				mScrollWhole.scrollTo(0, 0);
			}
			mNeedAnimation = false;
		}
	}
	
	/**
	 * The arc becomes clickable so a tap reaches toggleDetection and starts counting.
	 */
	protected void showPausedViews() {
		mImageTriangle.setVisibility(View.VISIBLE);
		mStepsLayout.setVisibility(View.INVISIBLE);
		mArcViewStep.setClickable(true);
		clearAnimation();
	}

	/**
	 * A hidden page clears its animations instead of starting them.
	 */
	protected void showRunningViews(boolean needAnimation) {
		mImageTriangle.setVisibility(View.INVISIBLE);
		mStepsLayout.setVisibility(View.VISIBLE);
		mArcViewStep.setClickable(false);
		if (!getUserVisibleHint()) {
			clearAnimation();
		} else {
			if (needAnimation) {
				showAnimation();
			}
		}
	}
	
	/**
	 * The record text updates on every page, but numbers update only on today's page. The shared
	 * counter counts broadcasts received by any instance, and the chart is redrawn once it passes
	 * ten.
	 */
	@BroadcastResponder(action = "STEP_COUNTER_STEPS_CHANGED")
	public void stepCounterChanged(Context context, Intent intent) {
		setTextRecord();
		stepsChangedNum++;
		if (mIsToday) {
			updateViews(false, context);
			if (stepsChangedNum > 10) {
				resetLineChart();
			}
		}
	}
	
	/**
	 * Hides the info row, and the calorie row when the manager reports no data set, captures the
	 * whole layout and the logo, then restores visibility; the calorie row is made visible
	 * afterward either way.
	 */
	public Bitmap takeScreenShot() {
		mRLInfo.setVisibility(View.GONE);
		if (!mPedometerManager.isDataSet(getActivity())) {
			mShareLayoutCalories.setVisibility(View.GONE);
		}
		Bitmap bitmap = ImageUtils.takeScreenShotWithoutCrop(mLLWhole, SINGLE_BITMAP_SIZE);
		Bitmap logo = ImageUtils.takeScreenShotWithoutCrop(mLogo, SINGLE_BITMAP_SIZE);

		mRLInfo.setVisibility(View.VISIBLE);
		mShareLayoutCalories.setVisibility(View.VISIBLE);
		return ImageUtils.spliceImages(bitmap, logo);
	}
	
	@ClickResponder(idStr = "pedometer_arcview_step")
	public void toggleDetection(View v) {
		mPedometerManager.toggleRunning(getActivity());
	}

	/**
	 * Past days always use the running layout; today uses it only while the manager reports
	 * counting.
	 */
	protected void updateViews(boolean needAnimation, Context context) {
		showStepViews();
		if (!mIsToday || mPedometerManager.isRunning(context)) {
			showRunningViews(needAnimation);
		} else {
			showPausedViews();
		}
	}

}
