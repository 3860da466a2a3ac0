package com.zenbetra.HealthPlan.bloodPressure;

import android.os.Bundle;

import com.zenbetra.Common.BaseActivity.CCSupportActivity;
import com.zenbetra.hdch.HdchUtils;

/** The "bloodPressTrain1" training the power list and chat invitations open; it shows only its title. */
public class BloodPressTrainExericeActivity extends CCSupportActivity {

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(HdchUtils.getStringByCCDatabase("bloodPressTrain1")));
    }
}
