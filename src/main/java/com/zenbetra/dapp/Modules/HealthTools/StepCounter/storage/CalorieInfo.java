package com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage;

/** Calories told as bowls of rice (116 kcal a bowl), counted in half bowls. */
public class CalorieInfo {
    private static final int CALORIES_PER_BOWL = 116;

    private int mCalories;

    public void setCalories(int calories) {
        mCalories = calories;
    }

    /** Whole half bowls: 290 kcal gives 5. */
    public int getDoubledCount() {
        return mCalories * 2 / CALORIES_PER_BOWL;
    }

    /** 5 half bowls give "2.5". */
    public String getChineseCount() {
        int doubled = getDoubledCount();
        return doubled / 2 + (doubled % 2 == 1 ? ".5" : "");
    }

    public String getChineseName() {
        return "碗米饭";
    }
}
