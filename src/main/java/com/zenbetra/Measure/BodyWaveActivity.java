/*
 * Hosts a body-wave measurement fragment and stores its readings through DataWriter as records
 * marked "type:mobile;". onContinueCreate sets the title and action-bar buttons, configures the
 * fragment from intent arguments and preferences, registers the result callbacks, and then
 * requests the camera permission. In auto-emotion mode, the fragment's emotion output goes to
 * getEmoData. That method sends it to an EmoFaceOperation and writes the returned result. The
 * activity finishes itself after saving when no result screen is wanted, or when the permission is
 * refused.
 */
package com.zenbetra.Measure;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.chongchong.cardioface.BodyWaveFragment;
import com.chongchong.cardioface.EmoCallback;
import com.chongchong.cardioface.MeasureCallback;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.BaseActivity.CommonWebViewActivity40;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.MainPage.PermissionUtils;
import com.zenbetra.Measure.emoface.EmoFaceOperation;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;

@ContentView(id = R.layout.activity_fast_measure_2)
public class BodyWaveActivity
        extends CCSupportNetworkActivity {

    private BodyWaveFragment fragment;


    /**
     * Defaults to true when the intent does not carry "showResult".
     */
    @IntentArgs(key = "showResult")
    private boolean mbShowRst = true;

    /**
     * Together with mbShowRst, this decides whether an emotion callback is installed and which
     * callback finishes the activity.
     */
    @IntentArgs(key = "getEmoAuto")
    private boolean mbGetEmoAuto = false;

    @IntentArgs(key = "title")
    private String mTitle = "";

    /**
     * Sends the emotion payload to the network and, on success, writes an "emo" record as
     * "rc_main;rc_minor;dat". The record keeps the original string, brackets included.
     */
    private void getEmoData(final String dat) {
        try {
            DefaultOperationCallback callback = new DefaultOperationCallback(this) {
                // A failed request is ignored, so in auto mode the activity stays open.
                @Override
                public void operationExecutedFailed(Operation operation, Exception e) {
                }

                @Override
                public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                    EmoFaceOperation.EmoFaceResult emoFaceResult = ((EmoFaceOperation.EmoFaceResult) result.getData());
                    DataWriter.writeDataWithExtra(BodyWaveActivity.this.getApplicationContext(), "emo", emoFaceResult.rc_main + ";" + emoFaceResult.rc_minor + ";" + dat, "type:mobile;");
                    if (mbGetEmoAuto) {
                        finish();
                    }
                }
            };
            // Removes every square bracket, for example "[1,2]" becomes "1,2".
            String str = dat.replace("[", "").replace("]", "");
            EmoFaceOperation operation = new EmoFaceOperation(str, callback);
            // A new scheduler is created for each request.
            OperationScheduler scheduler = new OperationScheduler(this);
            scheduler.sendOperation(operation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        // An empty or missing "title" argument falls back to the string resource.
        if (TextUtils.isEmpty(mTitle)) {
            setTitle(getResources().getString(R.string.cc_bodywave_title));
        } else {
            setTitle(mTitle);
        }


        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.cc_cardio_base_yuanli), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BodyWaveActivity.this, HeartRateBasedActivity.class);
                startActivity(intent);
            }
        });


        getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BloodApp.getInstance().isRPCUser()) {
                    NV.open(BodyWaveActivity.this, VideoHelpActivity.class, "z5", "http://media.vendor.example/videos/help/fastcheck.mp4", "z6", BodyWaveActivity.this.getTitle() + " - 使用帮助视频");
                } else {
                    NV.open(BodyWaveActivity.this, CommonWebViewActivity40.class, "z666", true, "z5", "http://www.vendor.example/video/fast_check_help_en.php");
                }
            }
        });

        fragment = (BodyWaveFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        // This value is replaced below by the intent's showResult setting, so the later call
        // decides.
        fragment.setShowResult(true);
        fragment.setEmokitMode(false);
        fragment.setCb(new MeasureCallback() {
            @Override
            public void addScore(int i) {

            }

            @Override
            public void syncResult(int bloodH, int bloodL, int heartRate, int k, float oo, String w) {
                // Each reading becomes its own record. The parameter k is stored under "oxygen",
                // and the float oo under "kkk".
                DataWriter.writeDataWithExtra(BodyWaveActivity.this, "bloodPressure", bloodH + "/" + bloodL, "type:mobile;");
                DataWriter.writeDataWithExtra(BodyWaveActivity.this, "heartRate", "" + heartRate, "type:mobile;");
                DataWriter.writeDataWithExtra(BodyWaveActivity.this, "kkk", "" + oo, "type:mobile;");
                DataWriter.writeDataWithExtra(BodyWaveActivity.this, "oxygen", "" + k, "type:mobile;");
                DataWriter.writeDataWithExtra(BodyWaveActivity.this, "wave", "" + w, "type:mobile;");

                // Finishes here only when neither the result screen nor the auto emotion step is
                // active. In auto mode, getEmoData finishes instead.
                if (!mbShowRst && !mbGetEmoAuto) {
                    finish();
                }
            }

            // Readings delivered through this overload are not stored.
            @Override
            public void syncResult(int bloodH, int bloodL, String w) {
            }
        });

        fragment.setShowResult(mbShowRst);
        fragment.setShowAD(BloodApp.getInstance().mbMeasureAD);
        // Reads preference "cc3", or an empty string if it is unset.
        fragment.setFixStr(PreferenceUtils.get(this, "cc3", ""));
        // setFixShow is only ever called with false, and only for non-Chinese languages. Otherwise
        // the fragment keeps its own default.
        if(!BloodApp.getInstance().isLanguageCN()){
            fragment.setFixShow(false);
        }


        // The emotion callback is installed only in the mode where no result screen is shown and
        // emotion data is fetched automatically.
        if (!mbShowRst && mbGetEmoAuto) {
            fragment.setEmoCb(new EmoCallback() {
                @Override
                public void syncResult(String w) {

                    getEmoData(w);

                }
            });
        }

        // Request code 100 must match the case handled in onRequestPermissionsResult.
        PermissionUtils.requestPermission(this, new String[]{Manifest.permission.CAMERA}, 100);


    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // An empty results array counts as a denial. The user sees a toast and the
                // activity closes.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(BodyWaveActivity.this, "Permission is denied.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads "cc3" on every resume, so a value changed while this screen was paused reaches
        // the fragment.
        fragment.setFixStr(PreferenceUtils.get(this, "cc3", ""));
        if(!BloodApp.getInstance().isLanguageCN()){
            fragment.setFixShow(false);
        }
    }
}
