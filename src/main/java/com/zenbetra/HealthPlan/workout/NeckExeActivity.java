package com.zenbetra.HealthPlan.workout;

import android.os.Bundle;

import com.zenbetra.Common.BaseActivity.CCSupportActivity;
import com.zenbetra.hdch.HdchUtils;

/** The "workoutNeckTrain" training the power list and chat invitations open; it shows only its title. */
public class NeckExeActivity extends CCSupportActivity {

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(HdchUtils.getStringByCCDatabase("workoutNeckTrain")));
    }
}
