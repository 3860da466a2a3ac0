package com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage;

import android.content.Context;
import android.util.Pair;

import com.zenbetra.Common.Utility.FileUtils;
import com.zenbetra.Common.Utility.LogUtils;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/**
 * The step counter's days: one file each in the app's folder "pedometer", named by its date and
 * holding "g,s0,s1,..." (g 1 when the day's coins were taken, then the half-hour totals). The
 * dates are listed oldest first (as of the last resortFileNames); the best day before today is
 * kept in the preferences.
 */
public class PedometerFileManager {
    private static final String MAX_STEP = "max_step";

    private final File mDir;
    private final ArrayList<String> mDates = new ArrayList<String>();

    private PedometerFileManager(Context context) {
        mDir = new File(context.getFilesDir(), "pedometer");
        mDir.mkdirs();
        resortFileNames();
    }

    public static PedometerFileManager getPedometerFileManager(Context context) {
        return new PedometerFileManager(context.getApplicationContext());
    }

    public int getFileCount() {
        return mDates.size();
    }

    public void resortFileNames() {
        mDates.clear();
        String[] names = mDir.list();
        if (names != null) {
            mDates.addAll(Arrays.asList(names));
        }
        Collections.sort(mDates);
    }

    public File getFileByName(String date) {
        return new File(mDir, date);
    }

    public boolean fileExist(String date) {
        return getFileByName(date).exists();
    }

    /** A day without a file has no steps. */
    public DailyStepData getDailySteps(String date) {
        DailyStepData data = new DailyStepData(date);
        String[] values = FileUtils.getStringFromFile(getFileByName(date)).split(",");
        data.goldTaken = "1".equals(values[0]);
        for (int i = 1; i < values.length; i++) {
            data.stepArray.add(Integer.valueOf(values[i].trim()));
        }
        return data;
    }

    public int getDailyStep(String date) {
        return getDailySteps(date).getStep();
    }

    public void saveData2File(DailyStepData data) {
        StringBuilder text = new StringBuilder(data.goldTaken ? "1" : "0");
        for (Integer step : data.stepArray) {
            text.append(',').append(step);
        }
        try {
            FileUtils.saveStringToFile(getFileByName(data.date), text.toString());
        } catch (IOException e) {
            LogUtils.debug(e);
        }
    }

    /** The days of the old single-file format, each kept as a day file. */
    public void formatOldData(Context context, StepListResponse oldData) {
        for (StepListResponse.DailyStep day : oldData.getSteps()) {
            DailyStepData data = new DailyStepData(day.getDate());
            data.goldTaken = day.mGoldTaken;
            data.stepArray = day.mDataLineChart;
            if (data.getStep() < day.getStep()) {
                data.setStep(48, day.getStep());
            }
            saveData2File(data);
        }
        resortFileNames();
    }

    public int getIndexByDate(String date) {
        return mDates.indexOf(date);
    }

    public String getDateByIndex(int index) {
        return mDates.get(index);
    }

    public int getTodayIndex() {
        return getIndexByDate(DateUtils.getServerStrYMD(Calendar.getInstance()));
    }

    /** The best day before today and its steps (the later day on a tie); null when there is none. */
    public Pair<String, Integer> getPreviousMaxSteps(Context context) {
        String today = DateUtils.getServerStrYMD(Calendar.getInstance());
        Pair<String, Integer> max = null;
        for (String date : mDates) {
            if (date.compareTo(today) >= 0) {
                break;
            }
            int step = getDailyStep(date);
            if (max == null || step >= max.second) {
                max = new Pair<String, Integer>(date, step);
            }
        }
        return max;
    }

    public int getPreviousMaxStep(Context context) {
        return PreferenceUtils.getFrom(context, StepCounterManager.STEP_COUNTER_PREF_NAME, MAX_STEP, 0);
    }

    public void setPreviousMaxStep(Context context, int step) {
        PreferenceUtils.setTo(context, StepCounterManager.STEP_COUNTER_PREF_NAME, MAX_STEP, step);
    }

    /** Stores the steps of the best day before today as the previous maximum. */
    public void exploreMaxStep(Context context) {
        Pair<String, Integer> max = getPreviousMaxSteps(context);
        setPreviousMaxStep(context, max == null ? 0 : max.second);
    }

    public void checkMaxStep(Context context) {
        exploreMaxStep(context);
    }

    public void clear() {
        for (String date : mDates) {
            getFileByName(date).delete();
        }
        mDates.clear();
    }
}
