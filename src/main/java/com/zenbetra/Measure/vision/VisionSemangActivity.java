/*
 * Hosts the VisionSemangFragment declared in its layout as a standalone screen, with an action bar
 * button that opens VisionBasedActivity.
 */
package com.zenbetra.Measure.vision;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chongchong.cardioface.MeasureCallback;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.dapp.R;

@ContentView(id = R.layout.activity_vision_semang_direct)
public class VisionSemangActivity extends CCSupportNetworkActivity {

    private VisionSemangFragment fragment;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.cc_measure_vision_tab_3));
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.cc_cardio_base_shuoming), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VisionSemangActivity.this,VisionBasedActivity.class);
                startActivity(intent);
            }
        });

        fragment = (VisionSemangFragment)getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The callback closes this screen when the fragment reports through the three-argument
        // syncResult; the other two callbacks do nothing here.
        fragment.setCb(new MeasureCallback() {
            @Override
            public void syncResult(int correct, int wrong, String msg) {
                // Finishing returns to the previous screen; the reported counts and message are
                // not used here.
                VisionSemangActivity.this.finish();
            }

            @Override
            public void syncResult(int restSurvival, int permissionCount, int totalCount, int seconds, float highest_permission, String historyId) {

            }

            @Override
            public void addScore(int totalScore) {

            }

        });
    }

}
