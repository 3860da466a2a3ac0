/*
 * Shows the result screen for one blood-oxygen measurement. onContinueCreate reads the value and a
 * coin-area flag from the launching Intent into fields and fills the result text, the "oxygen"
 * history chart, the news list, several helper sections and an optional ad. onResume reads the
 * same fields to slide a marker along a four-band scale and to request today's bonus. The share
 * dialog and layout both use a subject built from the stored value.
 */
package com.zenbetra.Measure.oxygen;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import com.zenbetra.hdch.HdchUtils;
import com.zenbetra.hdch.PowerEntryHelper;

import java.util.ArrayList;

public class OxygenResultActivity extends CCSupportNetworkActivity {
    @Override
	protected void onResume() {
		// 异步触发获取今天的测量奖励
		super.onResume();
		// 开启动画
		if (Build.VERSION.SDK_INT >= 11) {
			// The start offset is margin10 minus 18 pixels, clamped to 0 so the marker never
			// starts left of the row.
			int position = getResources().getDimensionPixelSize(R.dimen.margin10) - 18;

			if(position<0){
				position = 0;
			}
			// 第一个点startX坐标为position
			int startX = position;

			// 最后一个点endX坐标为width
			int totalX = getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.margin20);
			int endX = 0;
			// Each band takes a quarter of totalX: 80–90, 90–94, 94–97 and 97–100. For example,
			// with totalX 1000 and oxygen 92 the marker goes to 250 + 1000*2/16 = 375, before the
			// offset is added. Below 80 maps to 0 and above 100 maps to the full width; integer
			// division truncates.
			if (oxygen < 80) {
				endX = 0;
			} else if (oxygen <= 90) {
				endX = totalX * (oxygen - 80) / 40;
			} else if (oxygen <= 94) {
				endX = totalX * 1 / 4 + totalX * (oxygen - 90) / 16;
			} else if (oxygen <= 97) {
				endX = totalX * 2 / 4 + totalX * (oxygen - 94) / 12;
			} else if (oxygen <= 100) {
				endX = totalX * 3 / 4 + totalX * (oxygen - 97) / 12;
			} else {
				endX = totalX;
			}
			endX = endX + position;

			// Clamps the end so the offset added on the previous line cannot push the marker past
			// totalX plus margin10.
			if(endX > totalX +getResources().getDimensionPixelSize(R.dimen.margin10)){
				endX = totalX +getResources().getDimensionPixelSize(R.dimen.margin10);
			}
			ValueAnimator valueAnimator = ValueAnimator.ofInt(startX, endX);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					// Each animation frame writes the animated value into the heart view's left
					// margin, so the view moves from startX to endX over 1500 ms.
					Integer value = (Integer) animator.getAnimatedValue();
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHeartView
							.getLayoutParams();
					layoutParams.leftMargin = value.intValue();
					mHeartView.setLayoutParams(layoutParams);
				}

			});
			valueAnimator.setDuration(1500);
			valueAnimator.start();
			// The bonus request is posted to the main looper, so it runs after onResume returns,
			// and only inside the SDK 11+ branch.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					BonusUiHelper.tryGetBonusToday(OxygenResultActivity.this,bShowCoinArea);
				}
			}, 10);
		}
	}

    private View mHeartView;
    private TextView mCoinTxt;
    private TextView mBpmText;
    private TextView mResultTxt;
    private View mCoinRect;
	private ListView mListView;

	/**
	 * Set from the "showCoin" extra. It controls the coin views here and is passed to the bonus
	 * and power helpers.
	 */
	private boolean bShowCoinArea = true;

	private String get_subject_en()
	{
		// The share subject is the localized prefix, a space, and the current oxygen value.
		return getString(R.string.cc_measure_result_share_my_oxygen_is)+" "+oxygen;
	}
	 
	public String getResultTxt(int oxygen){
		// Values below 94 give the low text, 94 to 97 give normal, and anything above 97 gives
		// good.
		return oxygen < 90 ? getResources().getString(R.string.cc_measure_oxygen_result_low)
				: oxygen < 94 ? getResources().getString(R.string.cc_measure_oxygen_result_low)
				: oxygen <=97 ? getResources().getString(R.string.cc_measure_oxygen_result_nomal)
				: getResources().getString(R.string.cc_measure_oxygen_result_good);
	}
 
    protected void gotoShareApp()
	{
		ShareDialogHelper.initDlg(this,get_subject_en());
	}

    //初始化分享界面的UI
    protected void initShareData()
	{
		ShareDialogHelper.initLayout(this,get_subject_en());
	}
	
	/**
	 * The default of 94 is replaced in onContinueCreate. A missing "rate" extra gives 0, which
	 * shows the low text and leaves the marker at the start.
	 */
	private int oxygen = 94;
	
	@Override protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		setContentView(R.layout.activity_result_oxygen);
		setTitle(getResources().getString(R.string.cc_measure_oxygen_result));
		
		getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoShareApp();
			}
		});
        
        Intent intent = getIntent();
		// These fields are read again in onResume for the animation and bonus call.
		oxygen = intent.getIntExtra("rate", 0);
		bShowCoinArea = intent.getBooleanExtra("showCoin",true);
		
		mHeartView = findViewById(R.id.heart);
		mBpmText = (TextView)findViewById(R.id.bmp_info);
		mCoinRect = findViewById(R.id.coin_rect);
		mCoinTxt = (TextView)findViewById(R.id.coin_info);
		mCoinTxt.setText(""+HdchUtils.getIncValueByIncType("oxygen"));
			 // An empty username swaps the power end-time text for a login prompt. Its visibility
			 // is then decided by the coin flag below.
			 if( TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)){
				 ((TextView)(findViewById(R.id.id_power_end_time))).setText( getString(R.string.cc_power_login_to_gain));
			}
			 if(bShowCoinArea){
				mCoinRect.setVisibility(View.VISIBLE);
				((TextView)(findViewById(R.id.id_power_end_time))).setVisibility( View.VISIBLE);
			} else { 
				mCoinRect.setVisibility(View.GONE);
				((TextView)(findViewById(R.id.id_power_end_time))).setVisibility( View.GONE);
			}
		mResultTxt = (TextView)findViewById(R.id.result_txt);
		
		mBpmText.setText(""+oxygen);
		mResultTxt.setText(getResultTxt(oxygen));
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
		mBpmText.setTypeface(font);
		
		initShareData();
		
		// Limits the embedded history chart to "oxygen" data, with no list, no title bar and red
		// mode off. Tapping the data title opens the full oxygen history.
		HistoryGrapFragment list = (HistoryGrapFragment)getSupportFragmentManager().findFragmentById(R.id.list_fragment);
		ArrayList<String> strs = new ArrayList<>();
		strs.add("oxygen");
		list.setTypeList(strs);
		list.setShowList(false);
		list.setShowTitlebar(false);
		list.setRedMode(false);
		findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryGrapActivity.openHistoryGrapActivity_Oxygen(OxygenResultActivity.this);
			}
		});
		mListView = (ListView) findViewById(R.id.listViewNews);
		mListView.setFocusable(false);
		// These section setups are posted to the main looper, so they run after onContinueCreate
		// has finished laying out the screen.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				NewsListHelper.getList(OxygenResultActivity.this,mListView);
				HealthPlanHelper.init_default(OxygenResultActivity.this);
				HealthPlanHelper.init_title(OxygenResultActivity.this);
				MeasureListInitializer.init_default(OxygenResultActivity.this);
				PowerEntryHelper.init_default(OxygenResultActivity.this, "oxygen",bShowCoinArea);
				BonusUiHelper.initUI(OxygenResultActivity.this, bShowCoinArea);
			}
		}, 10);
         // The ad loads only when the app-wide flag is set, and the view becomes visible only
         // after onAdLoaded fires.
         if(BloodApp.getInstance().mbResultAD){
			final AdView adView = (AdView)findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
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
}
