package com.zenbetra.HealthPlan.listen;

import android.os.Bundle;

import com.zenbetra.Common.BaseActivity.CCSupportActivity;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.hdch.HdchUtils;

/** Hearing training "listenTrain<step>" (step 1 to 5), as the power list opens it; it shows only its title. */
public class ListenTrainExericeActivity extends CCSupportActivity {

    @IntentArgs(key = "step")
    private int mStep = 1;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(HdchUtils.getStringByCCDatabase("listenTrain" + mStep)));
    }
}
