package com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage;

import java.util.ArrayList;

/**
 * One day's steps: stepArray holds the day's running total at each half-hour slot (slot 0 is
 * 00:00-00:30; 49 slots when full), goldTaken whether the day's coins were taken.
 */
public class DailyStepData {
    public String date;
    public boolean goldTaken = false;
    public ArrayList<Integer> stepArray = new ArrayList<Integer>();

    public DailyStepData(String date) {
        this.date = date;
    }

    public int getStep() {
        return stepArray.isEmpty() ? 0 : stepArray.get(stepArray.size() - 1);
    }

    /** Slots before slot keep the last total; the slot and any later (padded) ones get total. */
    public void setStep(int slot, int total) {
        int last = getStep();
        while (stepArray.size() <= slot) {
            stepArray.add(last);
        }
        for (int i = slot; i < stepArray.size(); i++) {
            stepArray.set(i, total);
        }
    }
}
