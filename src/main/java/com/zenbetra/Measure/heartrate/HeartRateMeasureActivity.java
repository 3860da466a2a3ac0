/*
 * Presents three ways to record heart rate (phone camera, device and hand entry) as swipeable
 * pages under a row of tab labels. onContinueCreate builds the tab list and sizes the tab-button
 * array from it, sets up the action bar buttons, calls initView to build the pager and tab
 * buttons, and finally requests the camera permission. The adapter keeps one prebuilt fragment per
 * tab type key, so the page order follows mTabs while each page's fragment is looked up by key.
 * onPageSelected keeps the tab row in step with the pager and scrolls the row so the selected
 * label is visible.
 */
package com.zenbetra.Measure.heartrate;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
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

import com.chongchong.cardioface.HeartRateFragment;
import com.chongchong.cardioface.MeasureCallback;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.BaseActivity.CommonWebViewActivity40;
import com.zenbetra.Common.Widget.LockTouchViewPage;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.MainPage.PermissionUtils;
import com.zenbetra.Measure.HeartRateBasedActivity;
import com.zenbetra.Measure.VideoHelpActivity;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.model.TabItem;
import com.zenbetra.dapp.database.DataWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 测心率的界面
 * <p/>
 */
@ContentView(id = R.layout.fragment_measure_tab_long)
public class HeartRateMeasureActivity extends CCSupportNetworkActivity implements ViewPager.OnPageChangeListener {

    @ViewBinding(id = R.id.measure_viewpager)
    protected LockTouchViewPage mViewPager;

    /**
     * viewpage的适配器
     *
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * All fragments are created once in the constructor and looked up by tab type key; a tab
         * type with no entry here would make getItem return null.
         */
        private Map<String, Fragment> fragments = new HashMap<>();
        /**
         * Must be set through setTabs before the adapter is attached, because getCount reads its
         * size.
         */
        private ArrayList<TabItem> tabs;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

            // The phone tab's fragment stores each result as a mobile reading but keeps the screen
            // open and shows the result itself.
            HeartRateFragment fragment = new HeartRateFragment();
            fragment.setCb(new MeasureCallback() {
                @Override
                public void syncResult(int type, int sys, int dia, int ox, float shu1, String result) {

                }

                @Override
                public void syncResult(int type, int rate, String result) {
                    DataWriter.writeDataWithExtra(HeartRateMeasureActivity.this, "heartRate", result, "type:mobile;");
                    Toast.makeText(HeartRateMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void addScore(int score){

                }
            });
            fragment.setMbShowResult(true);
            fragment.setShowAD(BloodApp.getInstance().mbMeasureAD);
            // The STR_TAB keys are outer-instance fields, already set by the time initView builds
            // this adapter.
            fragments.put(STR_TAB_1, fragment);
            // The device tab uses one of two fragment classes, chosen by whether the app language
            // is Chinese.
            if(BloodApp.getInstance().isLanguageCN())
            fragments.put(STR_TAB_2, new HeartRateMeasureDeviceFragment2());
            else
                fragments.put(STR_TAB_2, new HeartRateMeasureDeviceFragment());
            fragments.put(STR_TAB_3, new HeartRateMeasureHandFragment());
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
            // Position maps to a tab, the tab's type to a fragment; for example, position 2 gives
            // "HAND" and the hand-entry fragment.
            return fragments.get(tabs.get(position).getType());
        }
    }

    @ViewBinding(id = R.id.msg_tabs_layout_scroll)
    protected HorizontalScrollView mScrollLayoutView;

    //标题
    protected ArrayList<TabItem> mTabs;
    /**
     * Allocated in onContinueCreate with one slot per tab; initView fills it and onPageSelected
     * indexes it by page position.
     */
    private TextView[] mTabButtons = null;
    private int mSelIdx = -1;
    /**
     * These keys tie mTabs to the adapter's fragment map, so both must use the same strings.
     */
    private final String STR_TAB_1 = "PHONE";
    private final String STR_TAB_2 = "DEVICE";
    private final String STR_TAB_3 = "HAND";

    /**
     * The order added here is the page order: phone, device, hand.
     */
    private void initTitleTabs() {
        mTabs = new ArrayList<TabItem>();
        mTabs.add(new TabItem(STR_TAB_1, this.getResources().getString(R.string.cc_measure_heartrate_activity_tab_1)));
        mTabs.add(new TabItem(STR_TAB_2, this.getResources().getString(R.string.cc_measure_heartrate_activity_tab_2)));
        mTabs.add(new TabItem(STR_TAB_3, this.getResources().getString(R.string.cc_measure_heartrate_activity_tab_3)));
    }

    //标题点击监听函数
    private View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button's tag holds its index, set in initView, so a click moves the pager to
            // the matching page.
            mViewPager.setCurrentItem((Integer) v.getTag());
        }
    };

    protected void initView() {
        // mTabs must already be built by initTitleTabs, since the adapter's count comes from it.
        TabPagerAdapter mSetPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        mSetPagerAdapter.setTabs(mTabs);
        mViewPager.setAdapter(mSetPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        LinearLayout mTabsLayout = (LinearLayout) this.findViewById(R.id.msg_tabs_layout_tabs);
        for (int i = 0; i < mTabs.size(); i++) {
            // Each tab label gets weight 1 so all labels share the row width, is tagged with its
            // index and stored at the same index in mTabButtons.
            TextView changeBtn = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_wrapcontent_long, null);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            param.weight = 1;
            changeBtn.setText(mTabs.get(i).getName());
            changeBtn.setLayoutParams(param);
            mTabsLayout.addView(changeBtn);
            mTabButtons[i] = changeBtn;
            changeBtn.setTag(i);
            changeBtn.setOnClickListener(mOnNewsTabClickListener);
        }
        // Styles tab 0 as selected directly, so the row has a selected label before any page
        // change is reported.
        onPageSelected(0);
        //获得标签默认打开页号；通过Intent来传递参数
        int pagenum = getIntent().getIntExtra("tabID", 0);
        // The "tabID" extra picks the opening page; a value outside 0..2 leaves the pager on page
        // 0, and the bound 3 matches the three tabs.
        if (pagenum >= 0 && pagenum < 3) {
            mViewPager.setCurrentItem(pagenum);
        }
        // A limit of 2 keeps up to two pages on each side of the current one, so with three tabs
        // every page stays alive while swiping.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        initTitleTabs();
        // Must run after initTitleTabs and before initView, which writes each tab button into this
        // array.
        mTabButtons = new TextView[mTabs.size()];

        setTitle(getResources().getString(R.string.cc_measure_heartrate_title));
        // This action bar button opens the screen that explains how the measurement works.
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.cc_cardio_base_yuanli),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(HeartRateMeasureActivity.this, HeartRateBasedActivity.class);
                        startActivity(i);
                    }
                });
        getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users for whom isRPCUser is true get the video help screen with a clip and a
                // title; all others get a web view page, with "z666" passed as true.
                if(BloodApp.getInstance().isRPCUser())
                    NV.open(HeartRateMeasureActivity.this, VideoHelpActivity.class, "z5", "http://cdn.example/videos/help/hr.mp4",
                            "z6", getTitle() + " - "+"使用帮助视频");
                else
                    NV.open(HeartRateMeasureActivity.this, CommonWebViewActivity40.class, "z666", true, "z5", "http://www.site.example/video/hr_help_en.php");
            }
        });
        initView();
        // The request code 100 is handled below; a denial finishes the whole activity, including
        // the device and hand tabs.
        PermissionUtils.requestPermission(this, new String[]{Manifest.permission.CAMERA}, 100);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // The selected label turns white and is disabled so it cannot be clicked again; the others
        // use the pressed-background color and stay clickable.
        for (int i = 0; i < mTabButtons.length; ++i) {
            if (position == i) {
                mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
                mTabButtons[i].setEnabled(false);
            } else {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.listview_pressed_bkg));
                mTabButtons[i].setEnabled(true);
            }
        }
        // If the label's right edge is past the visible width, the row scrolls so that edge lines
        // up with the viewport's right side, e.g. right 500, scrollX 0, width 400 gives
        // scrollBy(100); if its left edge is before scrollX, it scrolls back, e.g. left 50,
        // scrollX 120 gives scrollBy(-70).
        if (mTabButtons[position].getRight() > mScrollLayoutView.getWidth()) {
            mScrollLayoutView.scrollBy(mTabButtons[position].getRight()
                    - mScrollLayoutView.getScrollX() - mScrollLayoutView.getWidth(), 0);
        } else if (mTabButtons[position].getLeft() < mScrollLayoutView.getScrollX()) {
            mScrollLayoutView.scrollBy(mTabButtons[position].getLeft()
                    - mScrollLayoutView.getScrollX(), 0);
        }
        mSelIdx = position;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // As on the direct screen, an empty or denied result closes the activity.
            case 100:
                // no results means the request was interrupted
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission is denied.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    protected boolean useDefaultActionBar() {
        return false;
    }
}
