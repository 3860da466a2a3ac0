/*
 * Shows the score passed in the launching intent as a number and a three-band text, and animates a
 * heart marker along a scale to that score. It also hosts sharing, a history chart limited to
 * "xinliZibi", a news list, helper-built sections and an optional banner ad. The result field is
 * set first in onContinueCreate, because the share subject, the text and the onResume marker math
 * all read it. The animation and a bonus check run on every resume.
 */
package com.zenbetra.Measure.xinli;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenbetra.BBS.News.NewsListHelper;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.Widget.ScrollBottomScrollView;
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

public class XinliZibizhengResultActivity extends CCSupportNetworkActivity {
	private TextView mBpmText;
	private TextView mResultTxt;
	private View mHeartView;
	private ListView mListView;
	/**
	 * Score from the "value" intent extra that XinliZibizhengFragment sends, or 0 when the extra
	 * is absent.
	 */
	private int result = 0;
	
	/**
	 * The subject is the localized prefix, a space and the score, for example the prefix followed
	 * by " 30" for a score of 30. It only carries the real value once onContinueCreate has read
	 * the extra.
	 */
	private String get_subject_en(){
		return getString(R.string.cc_measure_result_share_my_zibi_is)  + " " + result;
	}

	/**
	 * The parameter shadows the field. The three bands are below 26, 26 to 31, and above 31, so 25
	 * picks result_0, 26 picks result_31 and 32 picks result_53.
	 */
	public String getResultTxt(int result) {
		if (result < 26) {
			return getResources().getString(R.string.cc_measure_xinli_zibi_result_0);
		} else if (result <= 31) {
			return getResources().getString(R.string.cc_measure_xinli_zibi_result_31);
		} else {
			return getResources().getString(R.string.cc_measure_xinli_zibi_result_53);
		}
	}
	
	/**
	 * Uses the same bounds as getResultTxt but returns fixed Chinese sentences rather than
	 * localized resources.
	 */
	public String getShortResultTxt(int result) {
		if (result < 26) {
			return "我没有自闭的倾向";
		} else if (result <= 31) {
			return "我有轻微的自闭倾向";
		} else {
			return "我有一定的自闭倾向";
		}
	}
	
	/**
	 * Runs from the action-bar share button and opens the dialog with the score-bearing subject.
	 */
	protected void gotoShareApp(){
		ShareDialogHelper.initDlg(this, get_subject_en());
	}
	
	protected void initShareData(){
		ShareDialogHelper.initLayout(this, get_subject_en());
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setContentView(R.layout.activity_result_zibizheng);
		setTitle(getResources().getString(
				R.string.cc_measure_xinli_zibi_result));
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share), new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				gotoShareApp();
			}
        	
        });
		
		// Must run before the text, share setup and marker math, which all read result.
		result = getIntent().getIntExtra("value", 0);

		mHeartView = findViewById(R.id.heart);

		mBpmText = (TextView) findViewById(R.id.bmp_info);
		mResultTxt = (TextView) findViewById(R.id.result_txt);

		mBpmText.setText("" + result);
		mResultTxt.setText(getResultTxt(result));
		Typeface mFace = Typeface.createFromAsset(getAssets(),
				"fonts/digital.ttf");
		mBpmText.setTypeface(mFace);
		// Called after the score is read, so the prepared share layout shows the real value rather
		// than 0.
		initShareData();

		// The chart fragment comes from the layout. It is restricted to "xinliZibi", the same key
		// the fragment writes and the one passed to PowerEntryHelper below. Its list, title bar
		// and red mode are turned off.
		HistoryGrapFragment mHistoryGrapFragment = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
		ArrayList<String> types = new ArrayList<String>();
		types.add("xinliZibi");
		mHistoryGrapFragment.setTypeList(types);
		mHistoryGrapFragment.setShowList(false);
		mHistoryGrapFragment.setShowTitlebar(false);
		mHistoryGrapFragment.setRedMode(false);
		// Tapping the data title opens the full history screen for this record type.
		findViewById(R.id.data_tilte).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				HistoryGrapActivity.openHistoryGrapActivity_Xinlizibi(XinliZibizhengResultActivity.this);
			}

		});

		mListView = (ListView) findViewById(R.id.listViewNews);
		mListView.setFocusable(false);

		// Posting to the main looper runs these helpers only after onContinueCreate returns and
		// the layout is set. Each receives this activity; the news loader also receives the
		// ListView.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
			@Override
			public void run() {
				NewsListHelper.getList(XinliZibizhengResultActivity.this, mListView);
				HealthPlanHelper.init_default(XinliZibizhengResultActivity.this);
				HealthPlanHelper.init_title(XinliZibizhengResultActivity.this);
				MeasureListInitializer.init_default(XinliZibizhengResultActivity.this);
				PowerEntryHelper.init_default(XinliZibizhengResultActivity.this, "xinliZibi", true);
				BonusUiHelper.initUI(XinliZibizhengResultActivity.this, true);
			}
		}, 10);

		((ScrollBottomScrollView)findViewById(R.id.cc_base_scroll)).registerOnScrollViewScrollToBottom(new ScrollBottomScrollView.OnScrollToBottomListener() {
			@Override
			public void srollToBottom() {

			}
		});
		
		// The banner is requested only when the app-wide mbResultAD flag is set, and appears only
		// after onAdLoaded fires.
		if (BloodApp.getInstance().mbResultAD) {
			final AdView adView = (AdView) findViewById(R.id.adView);
			adView.loadAd(new AdRequest.Builder().build());
			adView.setAdListener(new AdListener(){
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});
		}
		
		GifHelper.initGif(this);

	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ValueAnimator exists from API 11, so older devices get neither the marker animation nor
		// the bonus check.
		if (Build.VERSION.SDK_INT >= 11) {
			// The start offset is the margin10 dimension less 18 pixels, floored at 0 so the
			// margin never starts negative.
			int extra = getResources().getDimensionPixelSize(R.dimen.margin10) - 18;
			if (extra < 0){
				extra = 0;
			}
			// The scale width is the display width less the margin20 dimension.
			final int wid = getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.margin20);
			// Map the score piecewise onto the scale, one third of the width per result band
			int left = 0;
			// Every band moves wid/93 per point and starts at its own third, so the marker jumps
			// at each band edge. With wid = 930: score 25 gives 250, 26 gives 310, 31 gives 310 +
			// 50 = 360, and 40 gives 620 + 90 = 710.
			if (result < 26) {
				left = (wid*result)/93;
			}else if (result <= 31) {
				left = wid/3+ ((result-26)*wid)/93;
			}else {
				left = wid*2/3+ ((result-31)*wid)/93;
			}

			// After adding the offset, the target is capped at wid plus margin10, so large scores
			// stop at that point.
			left = left + extra;
			if (left > wid + getResources().getDimensionPixelSize(R.dimen.margin10))
				left = wid + getResources().getDimensionPixelSize(R.dimen.margin10);
			// The heart's left margin is animated from the offset to the target over 1.5 seconds.
			// The cast requires the heart view's parent to be a LinearLayout, otherwise it throws
			// ClassCastException.
			ValueAnimator valueAnimator = ValueAnimator.ofInt(extra, left);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				public void onAnimationUpdate(final ValueAnimator valueAnimator1) {

					final Integer cVal = (Integer) valueAnimator1.getAnimatedValue();
					final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeartView.getLayoutParams();
					lp.leftMargin = cVal;
					mHeartView.setLayoutParams(lp);
				}
			});
			valueAnimator.setDuration(1500);
			valueAnimator.start();
			
			// The bonus check is posted to run after onResume returns, and is repeated on each
			// resume.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
            	@Override
    			public void run() {
            		BonusUiHelper.tryGetBonusToday(XinliZibizhengResultActivity.this,true);				}
    		}, 10);
		}
	}

}
