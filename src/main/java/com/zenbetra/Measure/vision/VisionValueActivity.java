/*
 * Hosts the direct vision value measurement fragment. The "finishFlg" extra (default true) decides
 * whether the screen closes itself once the fragment reports left and right results; in that mode
 * the fragment's own result display is switched off. The action bar button opens an explanation
 * screen, and every touch on the activity is also passed to registered listeners.
 */
package com.zenbetra.Measure.vision;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.chongchong.cardioface.MeasureCallback;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.dapp.R;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_vision_value_direct)
public class VisionValueActivity extends CCSupportNetworkActivity{
	private VisionValueFragment fragment;
	boolean mbFinishSelf = true;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.cc_measure_vision_tab_2));
		getCCSupportActionBar().setNaviBtn(
				getResources().getString(R.string.cc_cardio_base_shuoming),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(VisionValueActivity.this,
								VisionBasedActivity.class);
						startActivity(intent);
					}
				});
		mbFinishSelf = getIntent().getBooleanExtra("finishFlg", true);
		fragment = (VisionValueFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment);
		fragment.setCb(new MeasureCallback() {
			@Override
			public void syncResult(int x, int y, int s, int t, float v, String time) {
			}

			@Override
			public void syncResult(int l, int r, String time) {
				if (mbFinishSelf) {
					finish();
				}
			}

			@Override
			public void addScore(int score) {
			}
		});
		if(mbFinishSelf){
			fragment.setMbShowResult(false);
		}
	}
	
	// Forwards every touch event to the registered listeners before normal dispatch.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Listeners must not register or unregister from inside onTouch, because changing the list
		// during this for-each loop throws ConcurrentModificationException. A listener's result
		// never stops normal dispatch.
		for (MyOnTouchListener listener:onTouchListeners) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 10 is only the initial capacity, not a limit. Duplicates are kept, and unregistering removes
	 * just one occurrence.
	 */
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);

	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.add(myOnTouchListener);
	}

	public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.remove(myOnTouchListener);
	}
}
