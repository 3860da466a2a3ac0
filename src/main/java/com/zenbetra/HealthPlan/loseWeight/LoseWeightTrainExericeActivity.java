package com.zenbetra.HealthPlan.loseWeight;

import android.os.Bundle;

import com.zenbetra.Common.BaseActivity.CCSupportActivity;
import com.zenbetra.hdch.HdchUtils;

/** The "weightTrain1" training the power list and chat invitations open; it shows only its title. */
public class LoseWeightTrainExericeActivity extends CCSupportActivity {

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(HdchUtils.getStringByCCDatabase("weightTrain1")));
    }
}
