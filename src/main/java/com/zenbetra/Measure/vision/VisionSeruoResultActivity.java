/*
 * Shows the result screen of the vision check. The score string from the "value" extra is
 * displayed as-is, together with a longer explanation, and a shorter text feeds the share dialog
 * and share layout. The score is matched against the localized normal and abnormal strings, so any
 * other value, including a missing extra, yields empty explanation and share text. The screen also
 * embeds a history chart limited to the "visonSeruo" type and defers filling the news, plan,
 * measure-list, power-entry and bonus widgets by 10 ms on the main thread. When the app flag
 * allows, it loads a banner ad that is made visible once it arrives.
 */
package com.zenbetra.Measure.vision;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenbetra.BBS.News.NewsListHelper;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.DataRecorder.MPChart.HistoryGrapActivity;
import com.zenbetra.DataRecorder.MPChart.HistoryGrapFragment;
import com.zenbetra.HealthPlan.HealthPlanHelper;
import com.zenbetra.Measure.GifHelper;
import com.zenbetra.Measure.MeasureListInitializer;
import com.zenbetra.PersonCenter.Share.ShareDialogHelper;
import com.zenbetra.dapp.R;
import com.zenbetra.hdch.BonusUiHelper;
import com.zenbetra.hdch.PowerEntryHelper;

import java.util.ArrayList;

public class VisionSeruoResultActivity extends CCSupportNetworkActivity {
	private ListView mListView;
	private TextView mBpmText;
	private TextView mResultTxt;
	private String mScore="";
	
	/**
	 * Returns the short wording used for sharing. The comparison is called on the resource string,
	 * so a null score falls through to the empty string instead of throwing.
	 */
	private String getShortResultTxt(String score) {
		String ret;
		if(getResources().getString(R.string.cc_data_disnormal).equals(score))
		{
			ret = getResources().getString(R.string.cc_measure_check_seruo_result_disnormal_sns);
		}
		else if(getResources().getString(R.string.cc_data_normal).equals(score))
		{
			ret = getResources().getString(R.string.cc_measure_check_seruo_result_normal_sns);
		}
		else
		{
			ret = "";
		}
		return ret;
	}
	
	/**
	 * Uses the same matching as getShortResultTxt but returns the longer explanation shown on
	 * screen, so new score strings have to be added to both methods.
	 */
	private String getStrByScore(String score) {
		String ret;
		if(getResources().getString(R.string.cc_data_disnormal).equals(score))
		{
			ret = getResources().getString(R.string.cc_measure_check_seruo_result_disnormal);
		}
		else if(getResources().getString(R.string.cc_data_normal).equals(score))
		{
			ret = getResources().getString(R.string.cc_measure_check_seruo_result_normal);
		}
		else
		{
			ret = "";
		}
		return ret;
	}
	
	private String get_subject_en() {
		return getShortResultTxt(mScore);
	}
	
	protected void gotoShareApp(){
		ShareDialogHelper.initDlg(this, get_subject_en());
	}
	protected void initShareData() {
		 ShareDialogHelper.initLayout(this, get_subject_en());
	}
	
	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setContentView(R.layout.activity_result_vision_seruo);
		setTitle(getResources().getString(R.string.cc_measure_check_seruo_result_title));
		getCCSupportActionBar().setNaviBtn(
				getResources().getString(R.string.share),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoShareApp();
					}
				});
		// Must be read before initShareData runs, because the share text is derived from mScore.
		mScore = getIntent().getStringExtra("value");
		mBpmText = (TextView)findViewById(R.id.bmp_info);
		mResultTxt =  (TextView)findViewById(R.id.result_txt);
		mBpmText.setText(mScore);
		mResultTxt.setText(getStrByScore(mScore));
		
		initShareData();
		
		// The history fragment is declared in the layout, so it can be found once setContentView
		// has run. It uses the same "visonSeruo" key that PowerEntryHelper receives below.
		HistoryGrapFragment fm = (HistoryGrapFragment)getSupportFragmentManager().findFragmentById(R.id.list_fragment);
		ArrayList<String> typelist_vison = new ArrayList<String>();
		typelist_vison.add("visonSeruo");
		fm.setTypeList(typelist_vison);
		fm.setShowList(false);
		fm.setShowTitlebar(false);
		fm.setRedMode(false);
		
		findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryGrapActivity.openHistoryGrapActivity_VisionSeruo(VisionSeruoResultActivity.this);
			}
		});

		mListView = (ListView) findViewById(R.id.listViewNews);
		mListView.setFocusable(false);
		android.os.Handler handler = new android.os.Handler(
				Looper.getMainLooper());
		// Posting defers the helper widgets until after onContinueCreate has returned.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				NewsListHelper.getList(VisionSeruoResultActivity.this, mListView);
				HealthPlanHelper.init_default(VisionSeruoResultActivity.this);
				HealthPlanHelper.init_title(VisionSeruoResultActivity.this);
				MeasureListInitializer.init_default(VisionSeruoResultActivity.this);

				PowerEntryHelper.init_default( VisionSeruoResultActivity.this, "visonSeruo",true);
				BonusUiHelper.initUI(VisionSeruoResultActivity.this,true);
			}
		}, 10);

		// The ad view becomes visible only from onAdLoaded, so a failed request leaves its
		// visibility as the layout sets it.
		if (BloodApp.getInstance().mbResultAD) {
			final AdView adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			adView.loadAd(adRequest);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});
		}
		GifHelper.initGif(this);
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The bonus check runs on every resume, not only on first creation, and is also deferred
		// by 10 ms.
		android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				BonusUiHelper.tryGetBonusToday(VisionSeruoResultActivity.this,true);
			}
		}, 10);
	}

}
