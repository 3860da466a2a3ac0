/*
 * Hosts the quiz fragment for a direct measurement, with the layout supplied by the @ContentView
 * annotation instead of setContentView. The fragment is told not to open its result screen, and
 * its callback finishes this activity when the three-argument syncResult arrives. The fragment
 * writes its record before calling back, so the data is stored before the screen closes.
 */
package com.zenbetra.Measure.xinli;

import android.os.Bundle;

import com.chongchong.cardioface.MeasureCallback;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.dapp.R;

@ContentView(id=R.layout.activity_hand_input_xinlizibi)
public class XinliZibiDirectMeasureActivity extends CCSupportNetworkActivity {
	private XinliZibizhengFragment fragment;
    
	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.cc_measure_xinli_zibi_title));
		
		// The fragment is declared in the layout under R.id.fragment. The cast fails if a
		// different fragment type sits there.
		fragment = (XinliZibizhengFragment)getSupportFragmentManager().findFragmentById(R.id.fragment);
		fragment.setCb(new MeasureCallback(){

			// The five-argument syncResult and addScore are empty here, so the points passed by
			// the fragment go nowhere; only the three-argument form ends the screen.
			@Override
			public void syncResult(int heart_value, int breathValue,
					int emotionValue, int fpgValue, float bodyValue,
					String heart_conclusion) {
			}

			@Override
			public void addScore(int score) {
			}

			@Override
			public void syncResult(int heart_value, int breathValue,
					String heart_conclusion) {
				finish();
			}
			
		});
		// With this false, a submit stores the data and calls back but does not start
		// XinliZibizhengResultActivity.
		fragment.setMbShowResult(false);
	}
    
}
