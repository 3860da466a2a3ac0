package com.zenbetra.HealthPlan.workout;

import android.os.Bundle;

import com.zenbetra.Common.BaseActivity.CCSupportActivity;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.hdch.HdchUtils;

/** The workout of the level type in "z4" (the record type of that workout); it shows only its title. */
public class WorkoutLevelActivity extends CCSupportActivity {
    public static final String LEVEL_TYPE_HIIT = "sevenMinitesTrain";
    public static final String LEVEL_TYPE_LEG = "workoutLegTrain";
    public static final String LEVEL_TYPE_ABS = "workoutABSTrain";
    public static final String LEVEL_TYPE_ASS = "workoutASSTrain";

    @IntentArgs(key = "z4")
    private String mLevelType = LEVEL_TYPE_HIIT;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(HdchUtils.getStringByCCDatabase(mLevelType)));
    }
}
