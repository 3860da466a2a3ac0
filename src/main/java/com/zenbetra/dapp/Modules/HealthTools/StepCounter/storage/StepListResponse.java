/*
 * Holds a JSON-mapped list of daily step records and an all-time maximum, and answers lookups by
 * date string. Most accessors first call getRecordStepCount, which creates the list if needed and,
 * once per calendar day, inserts a zero-step record for today in date order through
 * checkTodayRecordExist; mToday remembers the day last checked. Lookups scan linearly and rely on
 * ascending date order. Each DailyStep also carries an hourly cumulative series that setHourRecord
 * maintains.
 */
package com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage;

import android.text.TextUtils;
import android.util.Pair;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

@Deprecated

public class StepListResponse extends JSONableObject {

    @JSONDict(key = "steps")
    protected ArrayList<DailyStep> mSteps;
    /**
     * -1 means nothing recorded yet; setStep raises it whenever a count exceeds it, so a first
     * setStep of 0 sets it to 0.
     */
    @JSONDict(key = "max_step")
    protected int mMaxStep = -1;
    /**
     * Empty at first, so the first getRecordStepCount call always runs the today check.
     */
    private String mToday = "";

    private void checkTodayRecordExist(String today) {
        mToday = today;

        if (mSteps.size() == 0) {
            mSteps.add(new DailyStep(today, 0));
            return;
        }

        // Walks back from the newest record: a zero interval means today already exists, a
        // positive one puts today's record right after index i. Example: dates [d1, d3], d3
        // negative and d1 positive, today lands at index 1.
        int i = mSteps.size()-1;
        Calendar recordTime;
        Calendar currentTime = DateUtils.getCalendarFromYMD(today);
        for (; i >= 0; i--) {
            recordTime = DateUtils.getCalendarFromYMD(mSteps.get(i).getDate());
            int dayInterval = DateUtils.getDayInterval(recordTime, currentTime);
            if (dayInterval > 0) {
                final int insertPosition = i + 1;
                if(mSteps.size() == insertPosition) {
                    mSteps.add(new DailyStep(today, 0));
                }
                else {
                    mSteps.add(insertPosition, new DailyStep(today, 0));
                }
                break;
            }
            else if (dayInterval == 0) {
                break;
            }
        }

        // i only drops below zero when no record ended the loop, so today goes first.
        if (i < 0)
            mSteps.add(0, new DailyStep(today, 0));
    }

    /**
     * The loop condition ensures the list exists and holds today; an unknown date falls back to
     * index 0, so gold and hour accessors then act on the first record.
     */
    public int getDateIndex(String date) {
        for (int i = 0; i < getRecordStepCount(); i++)
            if (mSteps.get(i).getDate().equals(date))
                return i;
        return 0;
    }

    public boolean getGoldTaken(String date) {
        int index = getDateIndex(date);
        return mSteps.get(index).mGoldTaken;
    }

    public ArrayList<Integer> getHourRecord(String date) {
        getRecordStepCount();

        int index = getDateIndex(date);

        return mSteps.get(index).mDataLineChart;
    }

    public int getMaxStep() {
        return mMaxStep;
    }

    /**
     * Returns an empty string when date is missing or is the last record.
     */
    public String getNextDay(String date) {
        String nextDay = "";
        getRecordStepCount();

        for (int i = 0; i < mSteps.size() - 1; i++)
            if (date.equals(mSteps.get(i).getDate())) {
                nextDay = mSteps.get(i + 1).getDate();
                break;
            }

        return nextDay;
    }

    public int getRecordStepCount() {
        if (mSteps == null)
            mSteps = new ArrayList<DailyStep>();

        String today = DateUtils.getServerStrYMD(Calendar.getInstance());
        if (!mToday.equals(today)) {
            checkTodayRecordExist(today);
        }
        return mSteps.size();
    }

    public String getPreviousDay(String date) {
        String previousDay = "";
        getRecordStepCount();

        for (int i = mSteps.size() - 1; i > 0; i--)
            if (date.equals(mSteps.get(i).getDate())) {
                previousDay = mSteps.get(i - 1).getDate();
                break;
            }

        return previousDay;
    }

    /**
     * Returns null when date does not parse or no earlier record exists. Uses getSteps, so no
     * today record is added; the scan stops at the first record not before date, and with >= a
     * later day wins ties, e.g. 500 on d1 and d2 yields d2.
     */
    public Pair<String, Integer> getPreviousMaxStepsInfo(String date) {
        Pair<String, Integer> maxInfo = null;
        Calendar current = DateUtils.getCalendarFromYMD(date);

        if(current != null) {
            for (DailyStep step : getSteps()) {
                Calendar stepDate = DateUtils.getCalendarFromYMD(step.getDate());
                if(stepDate != null) {
                    if(current.after(stepDate))
                    {
                        if(maxInfo == null || step.getStep() >= maxInfo.second) {
                            maxInfo = new Pair<String, Integer>(step.getDate(), step.getStep());
                        }
                    }
                    else {
                        break;
                    }
                }
            }
        }

        return maxInfo;
    }

    public int getStep(String date) {
        if (!TextUtils.isEmpty(date)) {
            getRecordStepCount();
            for (DailyStep step : mSteps) {
                if (date.equals(step.getDate())) {
                    return step.getStep();
                }
            }
        }

        return 0;
    }

    public String getStepRecordDate(int index) {
        return mSteps.get(index).getDate();
    }

    public ArrayList<DailyStep> getSteps() {
        if(mSteps == null)
            mSteps = new ArrayList<DailyStep>();
        return mSteps;
    }

    public void setGoldTaken(String date) {
        int index = getDateIndex(date);
        mSteps.get(index).mGoldTaken = true;
    }

    /**
     * Values are cumulative per hour index; writing inside the series raises later hours to at
     * least step, e.g. [10, 20, 30] with hour 1 and step 35 becomes [10, 35, 35].
     */
    public void setHourRecord(String date, int hour, int step) {
        ArrayList<Integer> hourRecord = getHourRecord(date);
        int lastStep = 0;
        if (hourRecord.size() > 0)
            lastStep = hourRecord.get(hourRecord.size() - 1);

        if (hourRecord.size() > hour) {
            hourRecord.set(hour, step);
            // 更新後面的step
            for (int i = hour + 1; i < hourRecord.size(); i++) {
                hourRecord.set(i, Math.max(step, hourRecord.get(i)));
            }
        } else {
            // 若內容數量不足則增補
            while (hourRecord.size() <= hour) {
                hourRecord.add(lastStep);
            }

            // Gaps are padded with the last value, e.g. [10, 20] with hour 4 and step 50 becomes
            // [10, 20, 20, 20, 50].
            if (step > hourRecord.get(hour)) {
                hourRecord.set(hour, step);
            }
        }
    }

    public void setMaxStep(int step) {
        mMaxStep = step;
    }

    /**
     * Every record with a matching date is updated; if none matches, a new one is appended at the
     * end.
     */
    public void setStep(String date, int step) {
        if(step > mMaxStep)
            mMaxStep = step;

        getRecordStepCount();

        DailyStep existDailyStep = null;
        for (DailyStep daily : mSteps) {
            if (date.equals(daily.getDate())) {
                daily.setStep(step);
                existDailyStep = daily;
            }
        }

        if (existDailyStep == null) {
            DailyStep dailyStep =  new DailyStep(date, step);
            mSteps.add(dailyStep);
        }
    }

    public static class DailyStep extends JSONableObject {
        @JSONDict(key = "date")
        protected String mDate;
        @JSONDict(key = "step")
        protected int mStep;
        @JSONDict(key = "g")
        public boolean mGoldTaken = false;
        @JSONDict(key = "p")
        public boolean mDataSend = false;
        @JSONDict(key = "r")
        public ArrayList<Integer> mDataLineChart = new ArrayList<Integer>();

        public DailyStep() {}

        public DailyStep(String date, int step) {
            mDate = date;
            mStep = step;
        }

        public String getDate() {
            return mDate;
        }

        public int getStep() {
            return mStep;
        }

        public void setDataLineChart(ArrayList<Integer> data) {
            mDataLineChart = data;
        }

        public void setDate(String date){
            mDate = date;
        }

        public void setStep(int step) {
            mStep = step;
        }
    }
}
