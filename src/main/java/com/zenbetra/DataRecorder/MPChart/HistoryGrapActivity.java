/*
 * Hosts the HistoryGrapFragment declared in its layout and hands it the list of record type keys
 * carried in the starting intent. The static openers each start it with a fixed list of keys; they
 * all go through the private open, so the extra is always present when started this way. The
 * fragment shows one tab per key, with the first selected.
 */
package com.zenbetra.DataRecorder.MPChart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenbetra.Common.BaseActivity.CCSupportActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.dapp.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * History of the current user's records of the types it is opened with: chart, type bar, list.
 */
@ContentView(id = R.layout.activity_history_grap)
public class HistoryGrapActivity extends CCSupportActivity {

    /**
     * Intent extra holding the ArrayList of type keys.
     */
    private static final String EXTRA_TYPES = "types";

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(R.string.cc_history_title);
        // The layout must declare a HistoryGrapFragment with this id; the cast and the call below
        // rely on it.
        HistoryGrapFragment fragment = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.history_fragment);
        // setTypeList calls isEmpty on this list, so the extra must be present.
        fragment.setTypeList(getIntent().getStringArrayListExtra(EXTRA_TYPES));
    }

    private static void open(Activity activity, String... types) {
        Intent intent = new Intent(activity, HistoryGrapActivity.class);
        // Copied into an ArrayList because putStringArrayListExtra takes one.
        intent.putStringArrayListExtra(EXTRA_TYPES, new ArrayList<String>(Arrays.asList(types)));
        activity.startActivity(intent);
    }

    /**
     * Each single-type opener gives a one-key list, so the fragment shows one tab already
     * selected.
     */
    public static void openHistoryGrapActivity_BloodPressure(Activity activity) {
        open(activity, "bloodPressure");
    }

    public static void openHistoryGrapActivity_HeartRate(Activity activity) {
        open(activity, "heartRate");
    }

    public static void openHistoryGrapActivity_BreathRate(Activity activity) {
        open(activity, "breathRate");
    }

    public static void openHistoryGrapActivity_Oxygen(Activity activity) {
        open(activity, "oxygen");
    }

    public static void openHistoryGrapActivity_KKK(Activity activity) {
        open(activity, "kkk");
    }

    public static void openHistoryGrapActivity_Listen(Activity activity) {
        open(activity, "listen");
    }

    public static void openHistoryGrapActivity_VisionSeruo(Activity activity) {
        open(activity, "visonSeruo");
    }

    public static void openHistoryGrapActivity_ColorGame(Activity activity) {
        open(activity, "visonColorGame");
    }

    public static void openHistoryGrapActivity_XinliKangya(Activity activity) {
        open(activity, "xinliKangya");
    }

    public static void openHistoryGrapActivity_Xinliyiyu(Activity activity) {
        open(activity, "xinliYiyu");
    }

    public static void openHistoryGrapActivity_Xinlizibi(Activity activity) {
        open(activity, "xinliZibi");
    }

    /** Every measured or hand-entered type, one tab each. */
    public static void openHistoryGrapActivity_MeasureData(Activity activity) {
        // Order here is tab order; bloodPressure, first, is selected on opening.
        open(activity, "bloodPressure", "heartRate", "oxygen", "kkk", "breathRate", "listen",
                "visonSeruo", "visonColorGame", "xinliKangya", "xinliYiyu", "xinliZibi",
                "stature", "weight", "temperature", "waistCircum", "glucose");
    }
}
