/*
 * Hosts a camera-based heart-rate fragment that is declared in the layout, saves the first result
 * it reports and then closes. On create it finds the fragment and installs a callback that stores
 * the result text under "heartRate" tagged as a mobile reading, shows a toast and finishes. It
 * also turns off the fragment's own result display, passes the app-wide ad flag through and asks
 * for the camera permission. If that request comes back empty or denied, the screen finishes.
 */
package com.zenbetra.Measure.heartrate;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.chongchong.cardioface.HeartRateFragment;
import com.chongchong.cardioface.MeasureCallback;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.MainPage.PermissionUtils;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

/**
 * 测心率的界面
 * <p/>
 */
@ContentView(id = R.layout.activity_hand_input_heartrate)
public class HeartRateDirectMeasureActivity extends CCSupportNetworkActivity {

    private HeartRateFragment fragment;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.cc_measure_heartrate_title));
        // The layout must declare a HeartRateFragment with this id; the cast depends on it, and
        // the callback has to be set here so the fragment can report a result.
        fragment = (HeartRateFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setCb(new MeasureCallback() {
            @Override
            public void syncResult(int type, int sys, int dia, int ox, float shu1, String result) {


            }

            @Override
            public void syncResult(int type, int rate, String result) {
                // Only the string form of the result is stored; the int rate argument is not read.
                DataWriter.writeDataWithExtra(HeartRateDirectMeasureActivity.this, "heartRate", result, "type:mobile;");

                Toast.makeText(HeartRateDirectMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
                // Finishing here returns to the caller as soon as one reading is saved, unlike the
                // tabbed screen, which stays open.
                finish();
            }

            @Override
            public void addScore(int score) {

            }
        });
        // The fragment's result display is switched off because this screen leaves once a result
        // arrives.
        fragment.setMbShowResult(false);
        fragment.setShowAD(BloodApp.getInstance().mbMeasureAD);
        // Request code 100 must match the case checked in onRequestPermissionsResult.
        PermissionUtils.requestPermission(this, new String[]{Manifest.permission.CAMERA}, 100);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Measuring needs the camera, so an empty grant array or a denial ends the screen.
            case 100: {
                // no results means the request was interrupted
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission is denied.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            break;
        }
    }
}
