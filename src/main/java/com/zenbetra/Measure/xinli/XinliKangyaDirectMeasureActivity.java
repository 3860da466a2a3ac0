/*
 * Hosts a heart-rate face measurement fragment and stores the result it reports under the
 * xinliKangya type. The finishFlg intent argument is true unless the opener passes otherwise. It
 * decides two things together: whether the fragment shows its own result, and whether the activity
 * closes after saving.
 */
package com.zenbetra.Measure.xinli;

import android.os.Bundle;
import android.widget.Toast;

import com.chongchong.cardioface.MeasureCallback;
import com.chongchong.cardioface.WidgetHeartrateFaceFragment;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

@ContentView(id = R.layout.activity_hand_input_xinlikangya)
public class XinliKangyaDirectMeasureActivity
        extends CCSupportNetworkActivity {

    @IntentArgs(key = "finishFlg")
    private boolean finishFlg = true;

    private WidgetHeartrateFaceFragment fragment;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.cc_measure_xinli_kangya_title));
        // The fragment is declared in the layout that ContentView sets, and the cast and the calls
        // after it assume it is found there.
        fragment = (WidgetHeartrateFaceFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setCb(new MeasureCallback() {

            @Override
            public void syncResult(int i, int i1, String s) {
                // The result is stored and confirmed with a toast; only when finishFlg is true is
                // the screen closed.
                DataWriter.writeDataWithExtra(XinliKangyaDirectMeasureActivity.this, "xinliKangya", s, "type:mobile;");
                Toast.makeText(XinliKangyaDirectMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
                if (finishFlg) {
                    finish();
                }
            }

            // This callback and addScore are left empty, so only the three-argument result is
            // saved.
            @Override
            public void syncResult(int i, int i1, int i2, int i3, float v, String s) {

            }

            @Override
            public void addScore(int rate) {

            }


        });
        // With finishFlg true, the fragment's result display is turned off, matching the screen
        // closing right after saving. When opened from the list with false, the result is shown
        // and the screen stays open.
        if (finishFlg) {
            fragment.setMbShowResult(false);
        } else {
            fragment.setMbShowResult(true);
        }

    }
}
