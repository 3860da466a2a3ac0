/*
 * Makes each measurement entry in a host activity's layout open the activity for that measurement.
 * It calls ActivityNavigator.bindClickToActivity once for each view id. Call it after the host has
 * set a layout that contains these ids.
 */
package com.zenbetra.Measure;

import android.support.v4.app.FragmentActivity;

import com.zenbetra.Common.Utility.ActivityNavigator;
import com.zenbetra.Measure.bloodpressure.BloodPressureMeasureActivity;
import com.zenbetra.Measure.breatheRate.BreathRateMeasureActivity;
import com.zenbetra.Measure.heartrate.HeartRateMeasureActivity;
import com.zenbetra.Measure.listening.ListenMeasureActivity;
import com.zenbetra.Measure.lungsbreathe.LungsBreatheMeasureActivity;
import com.zenbetra.Measure.oxygen.OxygenMeasureActivity;
import com.zenbetra.Measure.vision.VisionMeasureActivity;
import com.zenbetra.Measure.xinli.XinliMeasureActivity;
import com.zenbetra.dapp.R;

public class MeasureListInitializer {
    public static void init_default(FragmentActivity activity) {

        // A null activity is ignored and nothing is bound.
        if (activity != null) {
            // All bindings share one try block. If one throws, the bindings after it are not made
            // and no error is reported, so the order of the lines sets which entries still work.
            try {
                ActivityNavigator.bindClickToActivity(activity, R.id.measure_list_blood_pressure, BloodPressureMeasureActivity.class);
                ActivityNavigator.bindClickToActivity(activity, R.id.measure_list_heart_rate, HeartRateMeasureActivity.class);
                // The measure_cardiogram view opens BreathRateMeasureActivity. The view id and the
                // target differ in name here.
                ActivityNavigator.bindClickToActivity(activity, R.id.measure_cardiogram, BreathRateMeasureActivity.class);
                ActivityNavigator.bindClickToActivity(activity, R.id.measure_lungs_breathe, LungsBreatheMeasureActivity.class);
                ActivityNavigator.bindClickToActivity(activity, R.id.measure_oxygen, OxygenMeasureActivity.class);
                ActivityNavigator.bindClickToActivity(activity, R.id.measure_eyes, VisionMeasureActivity.class);
                ActivityNavigator.bindClickToActivity(activity, R.id.measure_tingli, ListenMeasureActivity.class);
                ActivityNavigator.bindClickToActivity(activity, R.id.measure_xinli, XinliMeasureActivity.class);
                // BodyWaveActivity has no import, so it resolves from this same package.
                ActivityNavigator.bindClickToActivity(activity, R.id.measure_fast_check, BodyWaveActivity.class);
            } catch (Exception e) {

            }
        }

    }
}
