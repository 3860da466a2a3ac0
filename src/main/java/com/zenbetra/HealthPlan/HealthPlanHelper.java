/*
 * Wires the clicks of the health-plan section inside a FragmentActivity. init_default binds each
 * training row id to its training activity through ActivityNavigator, and init_title makes the
 * workout title open MainActivity on its workout tab. Both look views up through the activity, so
 * they act on whatever copy of the section is in the window when called. Both return quietly for a
 * null activity, and init_title also does when the title view is absent.
 */
package com.zenbetra.HealthPlan;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zenbetra.Common.Utility.ActivityNavigator;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.HealthPlan.bloodPressure.BloodPressTrainExericeActivity;
import com.zenbetra.HealthPlan.listen.ListenTrainExericeActivity;
import com.zenbetra.HealthPlan.loseWeight.LoseWeightTrainExericeActivity;
import com.zenbetra.HealthPlan.vision.VisionTrainBlindMoveActivity;
import com.zenbetra.HealthPlan.vision.VisionTrainCloseTwoEyeActivity;
import com.zenbetra.HealthPlan.vision.VisionTrainExericeActivity;
import com.zenbetra.HealthPlan.vision.VisionTrainFocusActivity;
import com.zenbetra.HealthPlan.vision.VisionTrainLeftRightBallActivity;
import com.zenbetra.HealthPlan.vision.VisionTrainRandomBallActivity;
import com.zenbetra.HealthPlan.vision.VisionTrainTwoObjectActivity;
import com.zenbetra.HealthPlan.vision.VisionTrainUpDownBallActivity;
import com.zenbetra.HealthPlan.vision.VisionTrainZayanActivity;
import com.zenbetra.MainPage.MainActivity;
import com.zenbetra.dapp.R;

/**
 * The health-plan section (view_health_plan) of the measure pages and result screens: each row
 * opens its training (the exe_plan trainings), the section title the workout tab.
 */
public class HealthPlanHelper {

    /**
     * Rows are found by id in the activity's view tree, so call this after the section's layout
     * has been added to the window.
     */
    public static void init_default(FragmentActivity activity) {
        if (activity == null) return;
        ActivityNavigator.bindClickToActivity(activity, R.id.plan_vision_train_1, VisionTrainExericeActivity.class);
        ActivityNavigator.bindClickToActivity(activity, R.id.plan_vision_train_2, VisionTrainCloseTwoEyeActivity.class);
        ActivityNavigator.bindClickToActivity(activity, R.id.plan_vision_train_3, VisionTrainBlindMoveActivity.class);
        ActivityNavigator.bindClickToActivity(activity, R.id.plan_vision_train_4, VisionTrainRandomBallActivity.class);
        ActivityNavigator.bindClickToActivity(activity, R.id.plan_vision_train_5, VisionTrainLeftRightBallActivity.class);
        ActivityNavigator.bindClickToActivity(activity, R.id.plan_vision_train_6, VisionTrainUpDownBallActivity.class);
        ActivityNavigator.bindClickToActivity(activity, R.id.plan_vision_train_7, VisionTrainFocusActivity.class);
        ActivityNavigator.bindClickToActivity(activity, R.id.plan_vision_train_8, VisionTrainZayanActivity.class);
        ActivityNavigator.bindClickToActivity(activity, R.id.plan_vision_train_9, VisionTrainTwoObjectActivity.class);
        // The hearing row passes extra "step" = 1, which ListenTrainExericeActivity reads into
        // mStep, so it opens the "listenTrain1" training.
        ActivityNavigator.bindClickToActivity(activity, R.id.plan_listen_train_1, ListenTrainExericeActivity.class, "step", 1);
        ActivityNavigator.bindClickToActivity(activity, R.id.plan_blood_press_train_1, BloodPressTrainExericeActivity.class);
        ActivityNavigator.bindClickToActivity(activity, R.id.plan_weight_train_1, LoseWeightTrainExericeActivity.class);
    }

    public static void init_title(final FragmentActivity activity) {
        // Looking workout_tilte up through the activity finds only the copy currently attached to
        // the window.
        View title = activity == null ? null : activity.findViewById(R.id.workout_tilte);
        if (title == null) return;
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extra "f0" = 2 selects the workout tab; MainActivity reads it in
                // onContinueCreate, or in onNewIntent when an existing instance gets the intent.
                NV.open(activity, MainActivity.class, "f0", 2);
            }
        });
    }
}
