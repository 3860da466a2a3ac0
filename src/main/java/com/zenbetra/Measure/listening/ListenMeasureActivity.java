/*
 * Shows the same listening-test fragment as the direct variant, but turns on its result display
 * and adds an action bar video button for help. The button's target depends on BloodApp.isRPCUser.
 * Such users get VideoHelpActivity with a video address and a title built from the screen title,
 * and all others get CommonWebViewActivity40 pointed at a help page. The extras are passed as key
 * and value pairs under the keys shown.
 */
package com.zenbetra.Measure.listening;

import android.os.Bundle;
import android.view.View;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.BaseActivity.CommonWebViewActivity40;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.Measure.VideoHelpActivity;
import com.zenbetra.dapp.R;

@ContentView(id = R.layout.activity_measure_listening)
public class ListenMeasureActivity extends CCSupportNetworkActivity {

	private ListenMeasureFragment fragment;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.cc_measure_listen_title));

		fragment = (ListenMeasureFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);

		// Set during create, so the flag is already in place before any user input reaches the
		// fragment.
		fragment.setMbShowResult(true);

		getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (BloodApp.getInstance().isRPCUser())
							NV.open(ListenMeasureActivity.this,
									VideoHelpActivity.class, "z5",
									"http://media.example/videos/help/listen.mp4",
									"z6",
									ListenMeasureActivity.this.getTitle()
											+ " - 使用帮助视频");
						else
							NV.open(ListenMeasureActivity.this,
													CommonWebViewActivity40.class,
													"z666", true,
													"z5",
													"http://www.help-site.example/video/hearing_help_en.php"
													 );
					}
				});
	}
}
