/*
 * Keeps a pedometer's step count for the current day in a singleton that is created once through
 * sharedInstance(context). Each day's total and its 48 half-hour slots live in a DailyStepData
 * that PedometerFileManager reads and writes. Steps arrive one at a time through addRecordStep, or
 * as a cumulative hardware-sensor total through update_to_new_step, which turns that total into
 * today's count with a persisted offset. Both paths first roll the day over when the date changes.
 * They then save at most once every 15 s, sync to the server at most once per 100-step bucket, and
 * broadcast a change. The remaining methods derive calories, a percentile, a run of 5000-step days
 * and push-message text from the same in-memory state.
 */
package com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.Utility.FileUtils;
import com.zenbetra.G7Annotation.Service.SV;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.LocalPush.StepCounterLocalPushService;
import com.zenbetra.dapp.database.DataWriter;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.DataRecorder.model.HealthRecord;
import com.zenbetra.DataRecorder.operation.InsertOperation;
import com.zenbetra.pedometer.NotificationChannelHelper;
import com.zenbetra.pedometer.SensorListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class StepCounterManager {
    public static final String STEP_COUNTER_PREF_NAME = "StepCounterManager";

    private static StepCounterManager sInstance;
    /**
     * Returns null until sharedInstance(Context) has run at least once, so callers without a
     * Context depend on an earlier initialising call.
     */
    public static StepCounterManager sharedInstance() {
        return sInstance;
    }

    /**
     * Creates the instance lazily and loads or migrates step files once, at creation; later calls
     * ignore the context.
     */
    public static StepCounterManager sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StepCounterManager();
            sInstance.initPedometerData(context);
        }
        return sInstance;
    }

    public void activityShown(Context context) {
        // hasNewBadge reads this "wsc18" timestamp to decide whether a badge counts as seen.
        PreferenceUtils.setTo(context, STEP_COUNTER_PREF_NAME, "wsc18", Calendar.getInstance().getTimeInMillis());
        Intent logBroadcastIntent = new Intent();

        logBroadcastIntent.setAction("STEP_COUNTER_STEPS_VISITED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(logBroadcastIntent);
    }

    /**
     * Counts one detected step (ten in a debug build) against today, after checkDataToday has
     * reloaded mCurrentStep from today's data and handled any date change.
     */
    public void addRecordStep(Context context) {
        checkDataToday(context);
        if(BloodApp.DEBUG){
            mCurrentStep = mCurrentStep + 10;
        }else {
            mCurrentStep++;
        }
        // Half-hour slot of the day, from 0 to 47. minute/30 is 0 or 1, and the *30/30 leaves it
        // unchanged, so 14:45 gives 14*2 + 1 = 29.
        int index = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)*2 + Calendar.getInstance().get(Calendar.MINUTE) / 30 * 30 / 30;
        // Each slot stores the running daily total reached at that time, not the steps taken
        // within that half hour.
        mDataToday.setStep(index, mCurrentStep);

        long dur = Calendar.getInstance().getTimeInMillis();
        // Throttles disk and DataWriter writes to one every SAVE_INTERVAL_MILLIS (15 s). Steps in
        // between exist only in mDataToday until the next save.
        if (dur - mLastRecordTime > SAVE_INTERVAL_MILLIS) {
            saveData();
            DataWriter.updateDataWithExtra_Local(context, "stepCounterValue", "" + mCurrentStep, "type:mobile;");
            // Sends to the server only when the hundreds bucket changes. Going from 1299 to 1305
            // compares 12 with 13 and syncs; going from 1305 to 1390 does not.
            if ((mLastSyncStep / 100) != (mCurrentStep / 100)) {
                DataWriter.writeDataWithExtra_OnlyServer(context, "stepCounterValue", "" + mCurrentStep, "type:mobile;");
                mLastSyncStep = mCurrentStep;
            }
            mLastRecordStep = mCurrentStep;
            mLastRecordTime = Calendar.getInstance().getTimeInMillis();
        }
        Intent logBroadcastIntent = new Intent();

        logBroadcastIntent.setAction("STEP_COUNTER_STEPS_CHANGED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(logBroadcastIntent);
    }

    public int calculateCalories() {
        return 0;
    }

    /**
     * Detects a date change by comparing the formatted date with mDataToday.date. On a change it
     * saves the finished day, updates the stored all-time maximum, and loads or creates the new
     * day's data. In every case it ends by setting mCurrentStep from today's data.
     */
    public void checkDataToday(Context context) {
        Calendar now = Calendar.getInstance();
        String nowStr = DateUtils.getServerStrYMD(now);
        if (!nowStr.equals(mDataToday.date)) {
            mManager.saveData2File(mDataToday);

            int maxStep = mManager.getPreviousMaxStep(context);
            if (mDataToday.getStep() > maxStep) {
                mManager.setPreviousMaxStep(context, mDataToday.getStep());
            }

            // Save and resort after loading the new day so that the day's file exists and the
            // index-based lookups (getCurrentDateIndex, getNextDay) include it.
            mDataToday = mManager.getDailySteps(nowStr);
            mManager.saveData2File(mDataToday);
            mManager.resortFileNames();
            // Resetting the save timer delays the next throttled save by a full interval after the
            // rollover.
            mLastRecordTime = Calendar.getInstance().getTimeInMillis();
        }
        mCurrentStep = mDataToday.getStep();
    }

    public int step_offset = 0;
    public boolean mInited = false;
    /**
     * Converts the cumulative hardware counter value into today's step count as sensor_step -
     * step_offset, keeping step_offset in memory and under the "step_offset" preference.
     */
    public int checkDataToday_api19(Context context, int sensor_step) {
        int actual_step = 0;
        // Runs once per initPedometerData. If today has no "stepCounterStatus" record yet, the
        // current sensor value becomes the zero point and 0 is returned.
        if (!mInited) {
            mInited = true;
            if (!DataWriter.hasDataByToday(context, "stepCounterStatus")) {
                DataWriter.updateDataWithExtra_Local(context, "stepCounterStatus", "1", "type:mobile;");
                step_offset = sensor_step;
                PreferenceUtils.set(context.getApplicationContext(), "step_offset", step_offset);
                return actual_step;
            }
        }

        Calendar now = Calendar.getInstance();
        String nowStr = DateUtils.getServerStrYMD(now);
        Log.e("xxxxx", "mDataToday.date = "+mDataToday.date);
        Log.e("xxxxx", "today = "+nowStr);
        if (!nowStr.equals(mDataToday.date)) {
            // mDataToday.date always equals itself here, so getStep returns mCurrentStep, the
            // previous day's final count.
            int step_before = getStep(mDataToday.date);
            Log.e("xxxxx", "step_before = "+step_before);

            mManager.saveData2File(mDataToday);

            int maxStep = mManager.getPreviousMaxStep(context);
            if (mDataToday.getStep() > maxStep) {
                mManager.setPreviousMaxStep(context, mDataToday.getStep());
            }

            mDataToday = mManager.getDailySteps(nowStr);
            mManager.saveData2File(mDataToday);
            mManager.resortFileNames();
            mLastRecordTime = Calendar.getInstance().getTimeInMillis();

            // Moves the zero point forward by the finished day's total. With offset 100 and a day
            // that ended at 3000 (sensor 3100), the offset becomes 3100, so a sensor value of 3150
            // gives 50 for the new day.
            step_offset = step_offset + step_before; //跳一天，重新计算offset
            PreferenceUtils.set(context.getApplicationContext(), "step_offset", step_offset);
        } else {
            //该次重启后，第一次打开计步器，更新一下offset
            if (sensor_step < getStep(mDataToday.date)) {
                // A sensor value below today's recorded count (for example after the counter
                // restarts from 10 while today shows 2000) gives offset -2000. The result 10 +
                // 2000 = 2010 carries the earlier steps forward.
                step_offset = 0 - getStep(mDataToday.date);
                PreferenceUtils.set(context.getApplicationContext(), "step_offset", step_offset);
            }
        }

        // A negative result zeroes the offset, in memory and in the preferences, so the value
        // returned is the raw sensor_step.
        if (sensor_step - step_offset < 0) {
            step_offset = 0;
            PreferenceUtils.set(context.getApplicationContext(), "step_offset", step_offset);
        }

        // Callers store this as mCurrentStep; update_to_new_step then also writes it into the
        // current slot.
        actual_step = sensor_step - step_offset;
        return actual_step;
    }

    /**
     * Deletes the legacy single file and clears the file manager's records. mDataToday keeps its
     * object, so today's in-memory data survives until something overwrites it.
     */
    public void clearData() {
        File old = FileUtils.getDataFile(STEP_COUNTER_FILE);
        old.delete();
        mCurrentStep = 0;

        mManager.clear();
        mLastRecordStep = 0;
        mLastRecordTime = 0;
    }

    /**
     * Saves and resorts without checking the date. Unlike checkDataToday, it never switches to a
     * new day.
     */
    public void forceCheckDataToday(Context context) {
        mManager.saveData2File(mDataToday);
        mManager.resortFileNames();
        mLastRecordTime = Calendar.getInstance().getTimeInMillis();
        mCurrentStep = mDataToday.getStep();
    }

    @Deprecated
    public float getCalorieRiceAmount(int stepCount, Context c) {
        //1碗=116卡
        int calorie = this.getCalories(stepCount, c);
        // With the 116-calories-per-bowl ratio, 232 calories give 2.0.
        float rice = calorie / 116f;
        return rice;
    }

    // 根据步数、体重、身高和性别估算消耗的卡路里
    public int getCalories(int stepCount, Context context) {
        // Per-step factor that is multiplied by weight, height and step count; the comments on the
        // next two lines give the defaults.
        double weightCoe = 3.330416666666667e-06;//0.000003330416666666667
        int w = getWeight(context); // 65
        int h = getHeight(context); // 170

        double strides = 1.0;
        // Gender value 2 scales the result by 0.85. Every other value, including the unset value
        // 3, uses 1.0.
        if (getGender(context) == 2) {
            strides = 0.85;
        }

        // Example: 65 × 170 × 10000 steps × 3.3304e-6 ≈ 368.0, which is truncated to 368. With the
        // 0.85 factor it is 312.8, which truncates to 312.
        double calories = weightCoe * w * stepCount * h * strides;
        return (int) calories;
    }

    public int getCalories(String date, Context context) {
        double weightCoe = 3.330416666666667e-06;
        // Uses the live count for today and the stored count for any other date, through getStep.
        int stepCount = getStep(date);
        int w = getWeight(context); // 65
        int h = getHeight(context); // 170

        double strides = 1.0;
        if (getGender(context) == 2) {
            strides = 0.85;
        }

        double calories = stepCount * (weightCoe * w) * h * strides;
        return (int) calories;
    }

    // return 今天是第几条记录，index从0开始
    public int getCurrentDateIndex() {
        return mManager.getTodayIndex();
    }

    public int getCurrentStep() {
        return mCurrentStep;
    }

    /**
     * Runs checkDataToday first, so asking for a date can trigger a day rollover and a reload of
     * mCurrentStep.
     */
    public DailyStepData getDailyData(String dateStr, Context context) {
        checkDataToday(context);

        if (dateStr.equals(mDataToday.date)) {
            return mDataToday;
        } else {
            return mManager.getDailySteps(dateStr);
        }
    }

    public DailyStepData getDataToday() {
        return mDataToday;
    }

    public int getDateIndex(String dateStr) {
        return mManager.getIndexByDate(dateStr);
    }

    /**
     * Counts how many consecutive days, ending today, reached STEP_COUNTER_GOAL_STEP, looking back
     * at most five days. Returns 0 when today is short of the goal or when "w15" already holds
     * today's date.
     */
    public int getDayOf5000(boolean checkGift, Context context) {
        if (mCurrentStep < STEP_COUNTER_GOAL_STEP)
            return 0;

        String dateToday = DateUtils.getServerStrYMD(Calendar.getInstance());
        String dateLastGive = PreferenceUtils.getFrom(context, STEP_COUNTER_PREF_NAME, "w15", "");
        if (dateToday.equals(dateLastGive)) {
            return 0;
        }

        String key = "w17";

        Calendar start = null;
        // "w17" holds a date string. When it is present, the window starts on the later of four
        // days ago and the day after that date.
        String startCacheStr = PreferenceUtils.getFrom(context, STEP_COUNTER_PREF_NAME, key, "");
        if (TextUtils.isEmpty(startCacheStr)) {
            //如果没有达成记录 , 并且没有捐过步， 那么查看最近4天数据
            start = Calendar.getInstance();
            start.add(Calendar.DATE, -4);
        } else {
            //以4天前和上次领奖后一天中较晚的一天为起点开始计算
            start = Calendar.getInstance();
            start.add(Calendar.DATE, -4);

            Calendar calLastGive = DateUtils.getCalendarFromYMD(startCacheStr);
            if (calLastGive == null)
            {
                calLastGive = start;
            } else {
                calLastGive.add(Calendar.DATE, 1);//从上次领奖日期的后一天开始
            }

            if (calLastGive.before(start))
            {
                calLastGive = start;
            }
            start = calLastGive;
        }

        int ret = 0;
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DATE, 1);//循环内先减一天，所以先加一天
        // Checks today first (i = 0), then each earlier day down to today minus 4.
        for (int i = 0; i < 5; i++) {
            //从今天起往前逐日查看最近5天的数据
            now.add(Calendar.DATE, -1);
            String checkDateStr = DateUtils.getServerStrYMD(now);
            // A day before the window start ends the loop, and the method returns 0 rather than
            // the partial count.
            if (now.before(start)) //日期在起点之前，说明连续天数被打断，失败
                break;

            int step = getStep(checkDateStr);
            // A day below the goal ends the streak; the days counted so far are returned. If today
            // and yesterday meet the goal but the day before has 3000 steps, the result is 2.
            if (step < STEP_COUNTER_GOAL_STEP)        //这一天没有5000步
                return ret;

            // With the default start (four days ago at the current clock time), the fifth day
            // checked falls within 24 h of start, so five qualifying days return 5.
            if (isSameDay(now, start)) {
                ret += 1;
                return ret;
            } else {
                ret += 1;
            }
        }

        return 0;
    }

    /**
     * 获取步数的战胜值
     */
    public float getDefeat(){
        // Maps today's steps onto a 0–99.9 percentage curve that meets at 50 when steps equal
        // MIDDLE_STEP.
        int step = mDataToday.getStep();
        float defeat = 99.9f;

        if(step > MIDDLE_STEP){
            // Above 2500 the value rises towards 100. For 5000 steps, 0.9995^2500 ≈ 0.286, which
            // gives (0.5 + 0.714 × 0.5) × 100 ≈ 85.7. The cap keeps it at 99.9 or below.
            float temp = (0.5f + (1.0f - (float)Math.pow(0.9995,step-MIDDLE_STEP))*0.5f) * 100;
            defeat = temp > 99.9f ? 99.9f : temp;
        }else if(step < 20){
            defeat = 0.0f;
        }else {
            // From 20 to 2500 steps the value falls off from 50. For 2000 steps, 0.995^500 ≈
            // 0.082, which gives about 4.1. At exactly 2500 the value is 50.
            defeat = (float)Math.pow(0.995,MIDDLE_STEP - step)*0.5f*100;
        }

        return defeat;
    }

    public int getGender(Context c) {
        // 3 is the default and means "not set"; isDataSet checks for it.
        return PreferenceUtils.getFrom(c, STEP_COUNTER_PREF_NAME, "w11", 3);
    }

    public boolean getGoldTaken(String dateStr) {
        if (dateStr.equals(mDataToday.date)) {
            return mDataToday.goldTaken;
        } else {
            return mManager.getDailySteps(dateStr).goldTaken;
        }
    }

    public int getHeight(Context c) {
        {
            int height = 170;
            // Reads the "stature" health-check item for the current date from DataWriter, not the
            // "w12" preference that setHeight writes. It falls back to 170 when the item is empty.
            String heightStr = DataWriter.getInstance(c).getTijianItemByDay(DataWriter.getCurrentDate(), "stature").getValue_multilang(c);
            if (!TextUtils.isEmpty(heightStr)) {
                // Keeps only the integer part, so "172.5" becomes 172. Text that is not numeric
                // makes Integer.parseInt throw NumberFormatException.
                int pos = heightStr.indexOf(".");
                if (pos > 0)
                    heightStr = heightStr.substring(0, pos);

                height = Integer.parseInt(heightStr);
            }

            return height;
        }
    }

    public ArrayList<Integer> getHourRecord(String date) {
        // Goes through mManager for every date, including today, rather than returning the
        // in-memory mDataToday.
        return mManager.getDailySteps(date).stepArray;
    }

    public long getLastPeakNum() {
        return mLastPeakNum;
    }

    /**
     * Combines the stored previous maximum with today's live count, because today's total only
     * reaches the stored maximum on rollover.
     */
    public int getMaxStep(Context c) {
        int max = mManager.getPreviousMaxStep(c);
        if (mCurrentStep > max)
            max = mCurrentStep;
        return max;
    }

    /**
     * Tries the record-breaking text first. Otherwise it picks text by streak length; getDayOf5000
     * returns 0 to 5, and 0 falls through to default.
     */
    public String getNewPushMessage(Context context) {
        String msg = getNewRecordBreakingPushMessage(context);
        if (TextUtils.isEmpty(msg)) {
            int continuousDays = getDayOf5000(false, context);
            switch (continuousDays) {
                case 1:
                    msg = String.format("今天走了%d步，每日5000步目标达成！", mCurrentStep);
                    break;
                case 2:
                case 3:
                case 4:
                    msg = String.format("今天走了%d步，连续第%d天步行超过5000步了。", mCurrentStep, continuousDays);
                    break;
                case 5:
                    msg = String.format("今天走了%d步，连续5天步行5000步目标达成！", mCurrentStep);
                    break;
                default:
                    // Calories are shown only after a gender has been stored; otherwise a generic
                    // prompt is used.
                    if (isDataSet(context)) {
                        int cal = getCalories(mCurrentStep, context);
                        msg = String.format("今天走了%d步，消耗了%d卡路里%s!",
                                mCurrentStep, cal, countCalories(context));
                    } else {
                        msg = "今天走了多少步呢？看看消耗了多少热量，赢取了多少健康币吧";
                    }
                    break;
            }
        }
        return msg;
    }

    /**
     * Returns an empty string for today or any later index. Otherwise it returns the date one
     * index after the given date.
     */
    public String getNextDay(String currentDate) {
        int index = mManager.getIndexByDate(currentDate);
        if (index >= getCurrentDateIndex()) {
            return "";
        }

        return mManager.getDateByIndex(index + 1);
    }

    /**
     * Returns an empty string at index 0, the earliest stored day.
     */
    public String getPreviousDay(String currentDate) {
        int index = mManager.getIndexByDate(currentDate);
        if (index == 0) {
            return "";
        }

        return mManager.getDateByIndex(index - 1);
    }

    /**
     * Returns the date of the previous best day when today's live count beats it; otherwise null.
     * It also returns null when no earlier day exists or when "w16" already holds today's date.
     */
    public String getPreviousRecordDate(boolean needGift, Context context) {
        Calendar now = Calendar.getInstance();
        String nowStr = DateUtils.getServerStrYMD(now);
        String yesterday = getPreviousDay(nowStr);
        if (TextUtils.isEmpty(yesterday)) {
            return null;
        }

        if (nowStr.equals(PreferenceUtils.getFrom(context, STEP_COUNTER_PREF_NAME, "w16", ""))) {
            //今天已经领过奖了， 就恢复到其他记录模式
            return null;
        }

        //获取今天以前的最大步数
        mManager.checkMaxStep(context);

        Pair<String, Integer> maxStep = mManager.getPreviousMaxSteps(context);
        if (maxStep != null) {
            if (maxStep.second < mCurrentStep)
                return maxStep.first;
        }
        return null;
    }

    /**
     * Same selection as getNewPushMessage with shorter texts, plus a separate prompt when no steps
     * have been counted today.
     */
    public String getPushMessage(Context context) {
        String msg = getRecordBreakingPushMessage(context);
        if (TextUtils.isEmpty(msg)) {
            int continuousDays = getDayOf5000(false, context);
            switch (continuousDays) {
                case 1:
                    msg = String.format(Locale.getDefault(), "今天走了%d步，超过了5000步！", mCurrentStep);
                    break;
                case 2:
                case 3:
                case 4:
                    msg = String.format(Locale.getDefault(), "今天走了%d步，连续第%d天步行超过5000步了，持续5天有惊喜哦。", mCurrentStep, continuousDays);
                    break;
                case 5:
                    msg = String.format(Locale.getDefault(), "今天走了%d步，连续5天步行5000步目标达成！", mCurrentStep);
                    break;
                default:
                    if (mCurrentStep == 0) {
                        msg = "今天走了多少步呢？快来看看吧！";
                    } else {
                        if (isDataSet(context)) {
                            int cal = getCalories(mCurrentStep, context);
                            msg = String.format(Locale.getDefault(),
                                    "今天走了%d步，消耗了%d卡路里！",
                                    mCurrentStep, cal);
                        } else {
                            msg = String.format(Locale.getDefault(), "今天走了%d步，快来看看吧！", mCurrentStep);
                        }
                    }
                    break;
            }
        }
        return msg;
    }

    /**
     * Number of stored days, derived from today's zero-based index.
     */
    public int getRecordStepCount() {
        return getCurrentDateIndex() + 1;
    }

    /**
     * Today comes from mCurrentStep, which can be ahead of the saved file by up to one save
     * interval.
     */
    public int getStep(String dateStr) {
        if (mDataToday.date.equals(dateStr)) {
            return mCurrentStep;
        } else {
            return mManager.getDailyStep(dateStr);
        }
    }

    public String getStepRecordDate(int index) {
        return mManager.getDateByIndex(index);
    }

    public int getWeight(Context c) {
        {
            int weight = 65;
            String weightStr = DataWriter.getInstance(c).getTijianItemByDay(DataWriter.getCurrentDate(), "weight").getValue_multilang(c);
            if (!TextUtils.isEmpty(weightStr)) {
                int pos = weightStr.indexOf(".");
                if (pos > 0)
                    weightStr = weightStr.substring(0, pos);

                weight = Integer.parseInt(weightStr);
            }

            return weight;
        }
    }

    public boolean hasNewBadge(Context context) {
        // The preference is read as a string and parsed. A missing value gives 0, which is before
        // yesterday's 21:00, so the badge counts as new.
        long lastBadgeClicked = Long.parseLong(PreferenceUtils.getFrom(context, STEP_COUNTER_PREF_NAME, "wsc18", "0"));
        // Today's 21:00 is the badge time; the ONE_DAY subtraction below gives yesterday's 21:00.
        long todayBadgePushTime = StepCounterLocalPushService.getTodayOClockTimeMillis(21);
        if (lastBadgeClicked > todayBadgePushTime) {
            //点击在徽章出现之后
            return false;
        } else if (lastBadgeClicked > todayBadgePushTime - ONE_DAY) {
            //点击在今天徽章出现之前
            if (Calendar.getInstance().getTimeInMillis() >= todayBadgePushTime) {
                //徽章已经出现（今天21点），显示新徽章
                return true;
            } else {
                //徽章未出现时，点击视为查看最新结果，不显示新徽章
                return false;
            }
        } else {
            //点击在昨天21点之前
            return true;
        }
    }

    public void increaseLastPeakNum() {
        mLastPeakNum++;
    }

    public void initPedometerData(Context context) {
        // Must run before any other method, because it sets mManager and mDataToday, which most
        // methods dereference.
        mManager = PedometerFileManager.getPedometerFileManager(context);

        //首次使用时，读取旧版计步文件，进行数据迁移
        if (mManager.getFileCount() == 0) {
            File stepFile = getMainAppFile();
            String stepJson = FileUtils.getStringFromFile(stepFile);
            StepListResponse recordsList = new StepListResponse();

            recordsList = (StepListResponse) recordsList.fromJSONString(stepJson);
            if (recordsList != null) //读取成功，与旧的合并
            {
                mManager.formatOldData(context, recordsList);
            }
        }

        //正常启动
        Calendar now = Calendar.getInstance();
        String nowStr = DateUtils.getServerStrYMD(now);
        // getDailySteps is used both to load an existing day and to create an empty one. The save
        // below writes the file only when the day was new.
        mDataToday = mManager.getDailySteps(nowStr);
        mCurrentStep = mDataToday.getStep();
        if (!mManager.fileExist(nowStr)) {
            saveData();
            mManager.resortFileNames();
        }
        mManager.exploreMaxStep(context);

        // Restores the sensor offset. Clearing mInited makes the next checkDataToday_api19 call
        // re-check today's "stepCounterStatus" record.
        step_offset = PreferenceUtils.get(context.getApplicationContext(), "step_offset", 0);
        mInited = false;
    }

    public boolean isDataSet(Context c) {
        // A gender value other than the default 3 counts as "profile set" and enables calorie
        // texts.
        return getGender(c) != 3;
    }

    public boolean isRunning(Context c) {
        return PreferenceUtils.getFrom(c, STEP_COUNTER_PREF_NAME, "w14", true);
    }

    /**
     * True whenever the two times are less than 24 h apart in either direction, not only when they
     * fall on the same calendar date. For example, 23:00 and 01:00 the next day count as the same
     * day.
     */
    protected boolean isSameDay(Calendar a, Calendar b) {
        long diff = a.getTimeInMillis() - b.getTimeInMillis();
        return ((diff / ONE_DAY) == 0);
    }

    public boolean needStart(Context context) {
        return true;
    }

    public void saveData() {
        mManager.saveData2File(mDataToday);
    }

    public void setGender(int v, Context c) {
        PreferenceUtils.setTo(c, STEP_COUNTER_PREF_NAME, "w11", v);
    }

    public void setGoldTaken() {
        mDataToday.goldTaken = true;
    }

    /**
     * Stores under "w12"; getHeight in this class reads DataWriter instead. setWeight and "w13"
     * work the same way.
     */
    public void setHeight(int v, Context c) {
        PreferenceUtils.setTo(c, STEP_COUNTER_PREF_NAME, "w12", v);
    }

    public void setWeight(int v, Context c) {
        PreferenceUtils.setTo(c, STEP_COUNTER_PREF_NAME, "w13", v);
    }

    /**
     * Builds a HealthRecord for the "stepCounter" table and posts its insert after a random delay.
     * Days with zero steps are not sent.
     */
    public void storeData2Server(final Context context, DailyStepData data) {
        if (data.getStep() <= 0) {
            return;
        }

        // The value is the gold flag followed by the slot totals. A gold-taken day with slots 0,
        // 120 and 300 becomes "1,0,120,300".
        StringBuilder sb = new StringBuilder(data.goldTaken ? "1" : "0");
        for (Integer i : data.stepArray) {
            sb.append(",");
            sb.append(i);
        }
        final HealthRecord h = new HealthRecord();
        h.setValue(sb.toString());

        h.setUserName(BloodApp.getInstance().getCCUser().Username);
        // The record's day is taken from mDataToday, whatever date the data argument holds.
        h.setDay(mDataToday.date);

        Random random = new Random();
        // The delay is 0 to 3599 whole seconds, so uploads are spread over up to an hour. new
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one.
        int rand = random.nextInt(60 * 60);
        Handler h1 = new Handler();
        h1.postDelayed(new Runnable() {
            @Override
            public void run() {
                InsertOperation bdo = new InsertOperation("stepCounter", h, StepCounterManager.this.callback);
                OperationScheduler os = new OperationScheduler(context);
                os.sendOperation(bdo);
            }
        }, rand * 1000);
    }

    public void toggleRunning(Context context) {
        // isRunning defaults to true, so the first toggle on a fresh install pauses counting.
        PreferenceUtils.setTo(context, STEP_COUNTER_PREF_NAME, "w14", !isRunning(context));
        Intent logBroadcastIntent = new Intent();
        logBroadcastIntent.setAction("STEP_COUNTER_RUNNING_STATE_CHANGED");
        logBroadcastIntent.putExtra("hw27", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(logBroadcastIntent);

        // On O and later the service must be started in the foreground. KitKat through N use a
        // plain startService, and older releases go through SV. Paused, the counting service stops.
        if (!isRunning(context)) {
            context.stopService(new Intent(context, SensorListener.class));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelHelper.startForegroundService(context, (new Intent(context, SensorListener.class)));
            } else {
                context.startService(new Intent(context, SensorListener.class));
            }
        } else {
            SV.startService(context, "pedometer");
        }
    }

    /**
     * Sensor-driven counterpart of addRecordStep: today's count comes from the offset conversion
     * instead of an increment. The slot, save throttle, sync and broadcast steps are the same.
     */
    public void update_to_new_step(Context context, int sensor_step) {
        mCurrentStep = checkDataToday_api19(context, sensor_step);
        int index = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)*2 + Calendar.getInstance().get(Calendar.MINUTE) / 30 * 30 / 30;
        mDataToday.setStep(index, mCurrentStep);

        long dur = Calendar.getInstance().getTimeInMillis();
        if (dur - mLastRecordTime > SAVE_INTERVAL_MILLIS) {
            saveData();
            DataWriter.updateDataWithExtra_Local(context, "stepCounterValue", "" + mCurrentStep, "type:mobile;");
            if ((mLastSyncStep / 100) != (mCurrentStep / 100)) {
                DataWriter.writeDataWithExtra_OnlyServer(context, "stepCounterValue", "" + mCurrentStep, "type:mobile;");
                mLastSyncStep = mCurrentStep;
            }
            mLastRecordStep = mCurrentStep;
            mLastRecordTime = Calendar.getInstance().getTimeInMillis();
        }
        Intent logBroadcastIntent = new Intent();

        logBroadcastIntent.setAction("STEP_COUNTER_STEPS_CHANGED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(logBroadcastIntent);
    }

    public void uploadData(Context context) {
    }

    /**
     * 86,400,000 ms.
     */
    protected static final long ONE_DAY = 1000 * 60 * 60 * 24;
    private static final long UPLOAD_INTERVAL = 1000 * 60 * 3;
    public static final String STEP_COUNTER_FILE = "StepCounterManager";
    /**
     * Minimum gap in milliseconds between throttled saves in addRecordStep and update_to_new_step.
     */
    public static final int SAVE_INTERVAL_MILLIS = 15000;

    public static final int STEP_COUNTER_GOAL_STEP = 5000;
    /**
     * Step count at which getDefeat returns exactly 50.
     */
    public static final int MIDDLE_STEP = 2500;

    private int mIndexToday;
    /**
     * Today's record. Replaced on a day rollover; mutated by setStep and setGoldTaken.
     */
    private DailyStepData mDataToday;
    private PedometerFileManager mManager;
    /**
     * Passed to every insert from storeData2Server; both outcomes are ignored.
     */
    private Operation.OperationCallback callback = new Operation.OperationCallback() {
        @Override
        public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {

        }

        @Override
        public void operationExecutedFailed(Operation operation, Exception e) {

        }
    };

    /**
     * Today's live total, the value that getStep, the push messages and the calorie methods use
     * for today.
     */
    protected int mCurrentStep = 0;
    protected int mLastRecordStep = 0;
    /**
     * Time of the last throttled save. It is reset on rollover and by forceCheckDataToday.
     */
    protected long mLastRecordTime = 0;
    /**
     * Last total sent to the server; only its hundreds bucket is compared.
     */
    protected int mLastSyncStep = 0;
    private long mLastPeakNum = 0;
    private long mLastUploadTime = 0;
    private long mLastUploadStep = 0;

    private File getMainAppFile() {
        File file = FileUtils.getDataFile(STEP_COUNTER_FILE);
        return file;
    }

    /**
     * Produces exactly 49 comma-separated values: element 0, then indices 1 to 48, with the last
     * present value repeated for missing ones. [5, 8] becomes "5,8,8,…,8". Null or empty input
     * gives "".
     */
    private String transformData(ArrayList<Integer> ints) {
        String tmp = "";
        if (ints != null && ints.size() != 0) {
            StringBuilder builder = new StringBuilder(ints.get(0) + "");
            int last = ints.get(0);
            for (int i = 1; i < 49; i++) {
                if (i < ints.size()) {
                    int step = ints.get(i);
                    last = step;
                    builder.append(",");
                    builder.append(ints.get(i));
                } else {
                    builder.append(",");
                    builder.append(last);
                }
            }
            tmp = builder.toString();
        }
        return tmp;
    }

    /**
     * Empty string when today is not a record. The percentile is formatted with one decimal, for
     * example 85.7.
     */
    private String getNewRecordBreakingPushMessage(Context context) {
        String prevRecordDate = getPreviousRecordDate(false, context);
        if (TextUtils.isEmpty(prevRecordDate)) {
            return "";
        }

        if (isDataSet(context)) {
            int cal = getCalories(mCurrentStep, context);
            return String.format(Locale.getDefault(),
                    "今天走了%d步，创造了新纪录！消耗了%d卡路里%s，打败了%.1f的用户！",
                    mCurrentStep, cal, countCalories(context), getDefeat());
        } else {
            return String.format(Locale.getDefault(),
                    "今天走了%d步，创造了新纪录！打败了%.1f的用户！",
                    mCurrentStep, getDefeat());

        }
    }

    private String getRecordBreakingPushMessage(Context context) {
        String msg = "";
        String prevRecordDate = getPreviousRecordDate(false, context);
        if (TextUtils.isEmpty(prevRecordDate)) {
            return msg;
        }
        msg = String.format(Locale.getDefault(), "今天走了%d步，创造了新纪录！", mCurrentStep);
        return msg;
    }

    /**
     * Returns a suffix built from CalorieInfo's count and name for today's calories, or "" when
     * its doubled count is not positive.
     */
    private String countCalories(Context context) {
        int calorie = getCalories(mCurrentStep, context);
        CalorieInfo info = new CalorieInfo();
        info.setCalories(calorie);
        if (info.getDoubledCount() > 0) {
            return String.format("，约等于%s", info.getChineseCount() + info.getChineseName());
        }
        return "";
    }
}
