package com.zenbetra.HealthPlan.vision;

import android.os.Bundle;

import com.zenbetra.Common.BaseActivity.CCSupportActivity;
import com.zenbetra.hdch.HdchUtils;

/** The "visionTrain6" training the power list and chat invitations open; it shows only its title. */
public class VisionTrainUpDownBallActivity extends CCSupportActivity {

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(HdchUtils.getStringByCCDatabase("visionTrain6")));
    }
}
