/*
 * Tabbed breath-rate measurement screen with three methods as pages of a ViewPager: camera (PPG),
 * voice and manual entry. A row of tab labels sits above the pager. onContinueCreate builds the
 * tab list, sizes mTabButtons from it and then calls initView, which sets the pager adapter and
 * inflates one label per tab. The order matters because initView writes into mTabButtons and
 * onPageSelected reads it. Tapping a label moves the pager, and each page change recolours the
 * labels and scrolls the strip so the chosen label is visible. Camera and audio permissions are
 * requested together, and refusing either closes the screen.
 */
package com.zenbetra.Measure.breatheRate;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chongchong.cardioface.BreathRateCardioFragment;
import com.chongchong.cardioface.MeasureCallback;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.BaseActivity.CommonWebViewActivity40;
import com.zenbetra.Common.Widget.LockTouchViewPage;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.MainPage.PermissionUtils;
import com.zenbetra.Measure.VideoHelpActivity;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.model.TabItem;
import com.zenbetra.dapp.database.DataWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id = R.layout.fragment_measure_tab_long)
public class BreathRateMeasureActivity extends CCSupportNetworkActivity implements ViewPager.OnPageChangeListener {

    @ViewBinding(id = R.id.measure_viewpager)
    protected LockTouchViewPage mViewPager;

    @ViewBinding(id = R.id.msg_tabs_layout_scroll)
    protected HorizontalScrollView mScrollLayoutView;

    protected ArrayList<TabItem> mTabs;

    /**
     * Allocated in onContinueCreate once mTabs exists, with one slot per tab. It is null before
     * that, so neither initView nor onPageSelected may run earlier.
     */
    private TextView[] mTabButtons = null;

    /**
     * Index of the page last passed to onPageSelected; it is -1 until the first selection.
     */
    private int mSelIdx = -1;

    /**
     * These keys link each TabItem to its fragment in TabPagerAdapter. A tab whose type matches
     * none of them makes getItem return null.
     */
    private final String STR_TAB_1 = "PPG";
    private final String STR_TAB_2 = "VOICE";
    private final String STR_TAB_3= "HAND";

    // 点击新闻选项卡
    private View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each label's tag holds its tab index, set in initView, so a click jumps straight to
            // that page.
            mViewPager.setCurrentItem((Integer)v.getTag());
        }
    };

    private void initTitleTabs(){
        // The order of these adds fixes the order of tabs and pages: 0 is PPG, 1 is VOICE and 2 is
        // HAND.
        mTabs = new ArrayList<>();
        mTabs.add(new TabItem(STR_TAB_1, getResources().getString(R.string.cc_measure_breathrate_activity_tab_1)));
        mTabs.add(new TabItem(STR_TAB_2, getResources().getString(R.string.cc_measure_breathrate_activity_tab_2)));
        mTabs.add(new TabItem(STR_TAB_3, getResources().getString(R.string.cc_measure_breathrate_activity_tab_3)));
    }

    protected void initView(){
        TabPagerAdapter adapter = new TabPagerAdapter(
                getSupportFragmentManager());
        adapter.setTabs(mTabs);

        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);

        LinearLayout layoutTab = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);

        for (int i = 0; i < mTabs.size(); i++) {

            // Inflated without a parent and then given equal-weight params, so the labels share
            // the strip width.
            TextView textView = (TextView)getLayoutInflater().inflate(R.layout.view_tab_head_first_wrapcontent_long, null);
            LinearLayout.LayoutParams layoutTxt = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutTxt.weight = 1;

            textView.setText(mTabs.get(i).getName());
            textView.setLayoutParams(layoutTxt);
            layoutTab.addView(textView);

            // Index i in the array matches page i in the pager, and onPageSelected relies on that.
            mTabButtons[i] = textView;
            textView.setTag(i);
            textView.setOnClickListener(mOnNewsTabClickListener);
        }

        // Styles the first tab as selected straight away, since no page change has happened yet.
        onPageSelected(0);
        // A limit of 2 keeps pages up to two away alive, so with three pages every fragment stays
        // created while swiping.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // RPC users get the video player with extras z5 and z6 (a video address and the
                // title plus a help suffix). Other users get the web view with z666 set to true
                // and a help page address under z5.
                if ( BloodApp.getInstance().isRPCUser()) {
                    NV.open(BreathRateMeasureActivity.this, VideoHelpActivity.class,
                            "z5", "http://media.example/help/breathrate.mp4",
                            "z6",getTitle() + " - 使用帮助视频");
                } else {

                    NV.open(BreathRateMeasureActivity.this, CommonWebViewActivity40.class,
                            "z666", Boolean.valueOf(true),
                            "z5", "http://www.example/video/breathrate_help_en.php" );
                }


            }
        });

        initTitleTabs();
        // Must follow initTitleTabs, which creates mTabs, and precede initView, which fills this
        // array.
        mTabButtons = new TextView[mTabs.size()];
        setTitle(getResources().getString(R.string.cc_measure_breathrate_title));
        initView();

        PermissionUtils.requestPermission(this,
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO }, 100);
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The current tab is drawn white and disabled so it can't be tapped again; the others take
        // the pressed colour and stay clickable.
        for(int i=0;i < mTabButtons.length;i++) {
            if ( position == i ) {
                mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
                mTabButtons[i].setEnabled(false);
            }
            else {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.listview_pressed_bkg));
                mTabButtons[i].setEnabled(true);
            }
        }

        // 处理tab超出屏幕的情况
        if(mTabButtons[position].getRight() > mScrollLayoutView.getWidth()) {
            // Scrolls right by the tab's right edge minus scrollX minus the strip width. For
            // example, right 500, scrollX 0 and width 400 scroll by 100.
            mScrollLayoutView.scrollBy(mTabButtons[position].getRight()
                    - mScrollLayoutView.getScrollX()
                    - mScrollLayoutView.getWidth(), 0);
        } else if(mTabButtons[position].getLeft() < mScrollLayoutView.getScrollX()) {
            // Scrolls left so the tab's left edge meets the strip start. For example, left 100
            // with scrollX 250 scrolls by -150.
            mScrollLayoutView.scrollBy(mTabButtons[position].getLeft()
                    - mScrollLayoutView.getScrollX(), 0);
        }

        mSelIdx = position;
    }

    protected boolean useDefaultActionBar(){
        return false;
    }

    /**
     * Creates every fragment up front and keeps it in a map keyed by tab type. getItem looks up
     * the fragment through the tab at that position, so setTabs must be called before the pager
     * asks for the count or any item.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<TabItem> tabs;
        private Map<String, Fragment> fragments = new HashMap<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.put(STR_TAB_1, new BreathRateCardioFragment());

            BreathRateCardioFragment fragment = new BreathRateCardioFragment();
            // This callback saves the phase and shows a toast but does not finish, so the user
            // stays on the tabs.
            fragment.setCb(new MeasureCallback() {
                @Override
                public void syncResult(int waveLength, int waveNum, int ledIntentAVG, int pulseRate, float snr, String phase) {
                }

                @Override
                public void addScore(int score) {
                }

                @Override
                public void syncResult(int waterMarkId, int result, String phase) {
                    DataWriter.writeDataWithExtra(BreathRateMeasureActivity.this, "breathRate", phase, "type:mobile;");

                    Toast.makeText(BreathRateMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
                }
            });

            // The result display stays on because this screen is not closed after saving.
            fragment.setMbShowResult(true);
            fragment.setShowAD(BloodApp.getInstance().mbMeasureAD);

            // Stored under the same key as the plain instance above, so this configured fragment
            // is the one the PPG tab returns.
            fragments.put(STR_TAB_1, fragment);

            fragments.put(STR_TAB_2, new BreathRateSoundFragment());
            fragments.put(STR_TAB_3, new BreathRateMeasureHandFragment());
        }

        public void setTabs(ArrayList<TabItem> tabs) {
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(tabs.get(position).getType());
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // Following the request order, index 0 is camera and index 1 is audio. Refusing
                // either, or getting an empty reply, closes the screen.
                if ( grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED
                        || (grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this,"Permission is denied.",Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            }
        }
    }
}
