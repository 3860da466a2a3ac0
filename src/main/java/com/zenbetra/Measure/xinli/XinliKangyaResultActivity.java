/*
 * Shows one measurement score. It reads the score and a coin-area flag from the intent, shows the
 * number in a digital font with a text band chosen by range, and sets up sharing, a history chart
 * for the xinliKangya type, news, health plan and reward sections. onResume then animates a heart
 * marker along a horizontal track to the score's position and requests today's bonus. The result
 * field feeds the share text, the band label and the marker position, so it must be read in
 * onContinueCreate before those run.
 */
package com.zenbetra.Measure.xinli;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

public class XinliKangyaResultActivity extends CCSupportNetworkActivity {

  private View mHeartView;

  private TextView mBpmText;

  private TextView mResultTxt;
  private ListView mListView;

  private boolean bShowCoinArea = true;

  private int result = 0;

  /**
   * The share text is the localized prefix, a space, then the score; for a score of 72 it ends in
   * " 72".
   */
  private String get_subject_en() {

    return (getString(R.string.cc_measure_result_share_my_kangya_is) + " " + result);
  }

  /**
   * There are four bands: below 60, 60 to 75, 76 to 80, and above 80. For example, 60 falls in the
   * second band and 78 in the third.
   */
  public String getResultTxt(int result) {
    if (result < 60) {
      return getResources().getString(R.string.cc_measure_xinli_kangya_result_60);
    } else if (result <= 75) {
      return getResources().getString(R.string.cc_measure_xinli_kangya_result_75);
    } else if (result <= 80) {
      return getResources().getString(R.string.cc_measure_xinli_kangya_result_80);
    } else {
      return getResources().getString(R.string.cc_measure_xinli_kangya_result_100);
    }
  }

  protected void gotoShareApp() {
    ShareDialogHelper.initDlg(this, get_subject_en());
  }

  protected void initShareData() {
    ShareDialogHelper.initLayout(this, get_subject_en());
  }

  @Override
  protected void onContinueCreate(Bundle savedInstanceState) {
    super.onContinueCreate(savedInstanceState);

    setContentView(R.layout.activity_result_kangya);

    setTitle(getResources().getString(R.string.cc_measure_xinli_kangya_result));
    getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gotoShareApp();
      }
    });

    // Defaults to 0 when no value extra is given, which picks the lowest band and places the
    // marker at the start of the track.
    result = getIntent().getIntExtra("value", 0);
    bShowCoinArea = getIntent().getBooleanExtra("showCoin", true);

    mHeartView = findViewById(R.id.heart);
    mBpmText = (TextView) findViewById(R.id.bmp_info);
    mResultTxt = (TextView) findViewById(R.id.result_txt);
    mBpmText.setText(result + "");
    mResultTxt.setText(getResultTxt(result));
    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
    mBpmText.setTypeface(type);

    initShareData();

    // The chart fragment comes from the layout just set. It is limited to the xinliKangya type,
    // with no list, no title bar and red mode off.
    HistoryGrapFragment fragment = ((HistoryGrapFragment) getSupportFragmentManager()
            .findFragmentById(R.id.list_fragment));
    ArrayList<String> type_list = new ArrayList<>();
    type_list.add("xinliKangya");
    fragment.setTypeList(type_list);
    fragment.setShowList(false);
    fragment.setShowTitlebar(false);
    fragment.setRedMode(false);

    findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        HistoryGrapActivity.openHistoryGrapActivity_XinliKangya(XinliKangyaResultActivity.this);
      }
    });

    mListView = (ListView) findViewById(R.id.listViewNews);
    mListView.setFocusable(false);

    /**
     * 准备相关的新闻咨讯数据
     */
    Handler handler = new Handler(Looper.getMainLooper());
    // These sections are posted 10 ms later on the main looper, so they run after this creation
    // pass returns; the reward helpers also receive the coin flag.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        NewsListHelper.getList(XinliKangyaResultActivity.this, mListView);
        HealthPlanHelper.init_default(XinliKangyaResultActivity.this);
        HealthPlanHelper.init_title(XinliKangyaResultActivity.this);
        MeasureListInitializer.init_default(XinliKangyaResultActivity.this);
        PowerEntryHelper.init_default(XinliKangyaResultActivity.this, "xinliKangya", bShowCoinArea);
        BonusUiHelper.initUI(XinliKangyaResultActivity.this, bShowCoinArea);
      }
    }, 10);

    ((ScrollBottomScrollView) findViewById(R.id.cc_base_scroll)).registerOnScrollViewScrollToBottom(new ScrollBottomScrollView.OnScrollToBottomListener() {


      // Left empty, so reaching the bottom of the scroll view triggers nothing.
      @Override
      public void srollToBottom() {

      }
    });

    // ad
    if (BloodApp.getInstance().mbResultAD) {
      AdView adView = (AdView) findViewById(R.id.adView);
      AdRequest.Builder builder = new AdRequest.Builder();
      AdRequest adRequest = builder.build();
      adView.loadAd(adRequest);
      adView.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {
          super.onAdLoaded();
          adView.setVisibility(View.VISIBLE);
        }
      });
    }
    // init gif
    GifHelper.initGif(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The marker animation and the bonus check run only on API level 11 or later, where
    // ValueAnimator is available.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // The start offset is margin10 in pixels minus 18, floored at 0.
      int minLeft = getResources().getDimensionPixelSize(R.dimen.margin10) - 18;
      if (minLeft < 0) {
        minLeft = 0;
      }
      // end is the track width: the screen width less margin20.
      int end = getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.margin20);
      int space = 0;
      int repeatly = 1500;
      // Maps the score onto four quarters of end. Scores 0 to 60 span the first quarter, then each
      // further 15 points span another quarter. For example, with end 1000 and a score of 72,
      // space is 250 + 1000*12/60 = 450.
      if (result <= 60) {
        space = end * result / 240;
      } else if (result <= 75) {
        space = end / 4 + end * (result - 60) / 60;
      } else if (result <= 90) {
        space = end / 2 + end * (result - 75) / 60;
      } else {
        space = end * 3 / 4 + end * (result - 90) / 60;
      }
      int target = space + minLeft;
      // Caps the marker at margin10 plus end. Only scores above 105 can reach this, because only
      // they make space exceed end.
      if (target > getResources().getDimensionPixelSize(R.dimen.margin10) + end) {
        target = getResources().getDimensionPixelSize(R.dimen.margin10) + end;
      }
      // Animates from the start offset to the target over 1500 ms, writing each value into the
      // heart view's left margin. The cast requires the heart view's parent to be a LinearLayout.
      ValueAnimator valueAnimator = ValueAnimator.ofInt(minLeft, target);
      valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          int left = (Integer) animation.getAnimatedValue();
          LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mHeartView.getLayoutParams();
          layoutParam.leftMargin = left;
          mHeartView.setLayoutParams(layoutParam);
        }
      });
      valueAnimator.setDuration(repeatly);
      valueAnimator.start();

      Handler handler = new Handler(Looper.getMainLooper());
      // The bonus check is posted 10 ms later and runs again on every resume.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          BonusUiHelper.tryGetBonusToday(XinliKangyaResultActivity.this, bShowCoinArea);
        }
      }, 10);
    }
  }
}
