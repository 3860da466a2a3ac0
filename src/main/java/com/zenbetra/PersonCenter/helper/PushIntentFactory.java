package com.zenbetra.PersonCenter.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenbetra.DataRecorder.MPChart.HistoryGrapActivity;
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
import com.zenbetra.Measure.bloodpressure.BloodPressureMeasureActivity;
import com.zenbetra.Measure.heartrate.HeartRateMeasureActivity;
import com.zenbetra.Measure.listening.ListenMeasureActivity;
import com.zenbetra.Measure.lungsbreathe.LungsBreatheMeasureActivity;
import com.zenbetra.Measure.oxygen.OxygenMeasureActivity;
import com.zenbetra.Measure.vision.VisionMeasureActivity;
import com.zenbetra.Measure.xinli.XinliMeasureActivity;
import com.zenbetra.PersonCenter.Account.BmiCalActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The screens that pushes and message buttons open: cchong://check/TYPE (measure), cchong://exe_plan/TYPE
 * (exercise), cchong://view_data_list/TYPE (records), and the @URLRegister URLs. Null for anything else.
 * Types and screens are those of the chat invitations and the power list.
 */
public class PushIntentFactory {

    public static Intent getIntentByURL(Context context, String url) {
        Uri uri = Uri.parse(url);
        // Every slash is removed, not only the leading one, so "/a/b" becomes "ab". A null path,
        // as Uri gives for opaque URIs, becomes "", which matches no type.
        String type = uri.getPath() == null ? "" : uri.getPath().replace("/", "");
        // Host matches are exact and case-sensitive; "Check" falls through to the registered-URL
        // lookup.
        if ("check".equals(uri.getHost())) return getCheckIntentByType(context, type);
        if ("exe_plan".equals(uri.getHost())) return getExeIntentByType(context, type);
        if ("view_data_list".equals(uri.getHost())) return getDataListIntentByType(context, type);
        // Fallback for any other host: an activity registered for the full URL, opened without
        // extras, or null when none is registered.
        Class<?> cls = NV.getActivityByURL(context, url);
        return cls == null ? null : NV.buildIntent(context, cls);
    }

    /**
     * Maps measurement types to screens. Three vision types share VisionMeasureActivity and differ
     * only by the tabID extra (1, 2 or 3).
     */
    public static Intent getCheckIntentByType(Context context, String type) {
        if ("heartRate".equals(type)) return NV.buildIntent(context, HeartRateMeasureActivity.class);
        if ("bloodPressure".equals(type)) return NV.buildIntent(context, BloodPressureMeasureActivity.class);
        if ("emo".equals(type)) return NV.buildIntent(context, XinliMeasureActivity.class);
        if ("visionValue".equals(type)) return NV.buildIntent(context, VisionMeasureActivity.class, "tabID", 1);
        if ("visionSemang".equals(type)) return NV.buildIntent(context, VisionMeasureActivity.class, "tabID", 2);
        if ("visonSeruo".equals(type)) return NV.buildIntent(context, VisionMeasureActivity.class, "tabID", 3);
        if ("lungsBreath".equals(type)) return NV.buildIntent(context, LungsBreatheMeasureActivity.class);
        if ("bmi".equals(type)) return NV.buildIntent(context, BmiCalActivity.class);
        if ("listen".equals(type)) return NV.buildIntent(context, ListenMeasureActivity.class);
        if ("oxygen".equals(type)) return NV.buildIntent(context, OxygenMeasureActivity.class);
        return null;
    }

    /** The records of that type (HistoryGrapActivity's "types" list). */
    public static Intent getDataListIntentByType(Context context, String type) {
        // Any non-empty type is accepted without checking it against known types, and
        // HistoryGrapActivity receives it as given.
        if (type == null || type.length() == 0) return null;
        // putStringArrayListExtra takes an ArrayList, so the single type is wrapped in a new
        // one-element list.
        return NV.buildIntent(context, HistoryGrapActivity.class)
                .putStringArrayListExtra("types", new ArrayList<String>(Collections.singletonList(type)));
    }

    /**
     * Maps exercise types to training screens; visionTrain1 to visionTrain9 each open a different
     * vision activity.
     */
    public static Intent getExeIntentByType(Context context, String type) {
        if ("visionTrain1".equals(type)) return NV.buildIntent(context, VisionTrainExericeActivity.class);
        if ("visionTrain2".equals(type)) return NV.buildIntent(context, VisionTrainCloseTwoEyeActivity.class);
        if ("visionTrain3".equals(type)) return NV.buildIntent(context, VisionTrainBlindMoveActivity.class);
        if ("visionTrain4".equals(type)) return NV.buildIntent(context, VisionTrainRandomBallActivity.class);
        if ("visionTrain5".equals(type)) return NV.buildIntent(context, VisionTrainLeftRightBallActivity.class);
        if ("visionTrain6".equals(type)) return NV.buildIntent(context, VisionTrainUpDownBallActivity.class);
        if ("visionTrain7".equals(type)) return NV.buildIntent(context, VisionTrainFocusActivity.class);
        if ("visionTrain8".equals(type)) return NV.buildIntent(context, VisionTrainZayanActivity.class);
        if ("visionTrain9".equals(type)) return NV.buildIntent(context, VisionTrainTwoObjectActivity.class);
        // The listening exercise is opened at step 1.
        if ("listenTrain1".equals(type)) return NV.buildIntent(context, ListenTrainExericeActivity.class, "step", 1);
        if ("bloodPressTrain1".equals(type)) return NV.buildIntent(context, BloodPressTrainExericeActivity.class);
        if ("weightTrain1".equals(type)) return NV.buildIntent(context, LoseWeightTrainExericeActivity.class);
        return null;
    }
}
