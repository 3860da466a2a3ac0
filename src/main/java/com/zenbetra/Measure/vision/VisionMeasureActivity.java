/*
 * Hosts five vision test pages in a ViewPager with a scrollable row of tab labels above it.
 * initTitleTabs builds the tab list, onContinueCreate sizes the label array from it, and initView
 * then builds the adapter and labels, so that order must hold. Page changes recolor the labels,
 * disable the current one, toggle clickability of the value test page and scroll the label row so
 * the current label is in view. Raw touch events are copied to registered listeners before normal
 * dispatch.
 */
package com.zenbetra.Measure.vision;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.BaseActivity.CommonWebViewActivity40;
import com.zenbetra.Common.Widget.LockTouchViewPage;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.Measure.VideoHelpActivity;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.model.TabItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id = R.layout.fragment_measure_tab_long)
public class VisionMeasureActivity extends CCSupportNetworkActivity implements ViewPager.OnPageChangeListener {

    @ViewBinding (id = R.id.measure_viewpager) protected LockTouchViewPage mViewPager;
    @ViewBinding (id = R.id.msg_tabs_layout_scroll) protected HorizontalScrollView mScrollLayoutView;

    /**
     * The order fixes both page order and label order; onPageSelected assumes the VISION_VALUE tab
     * sits at index 1.
     */
    protected ArrayList<TabItem> mTabs;//分类栏
    /**
     * Allocated in onContinueCreate with one slot per tab, filled by initView and indexed by page
     * position.
     */
    private TextView[] mTabButtons = null;
    /**
     * Last selected page index; -1 until the first onPageSelected call.
     */
    private int mSelIdx = -1;

    /**
     * These type keys link each TabItem to its fragment in VisionPagerAdapter; a tab whose key is
     * not in the map would get a null page.
     */
    private final String STR_TAB_1 = "VISION_TABLE";
    private final String STR_TAB_2 = "VISION_VALUE";
    private final String STR_TAB_3 = "VISION_SEMANG";
    private final String STR_TAB_4 = "VISION_SANGUANG";
    private final String STR_TAB_5 = "VISION_COLOR_GAME";

    private void initTitleTabs() {
        mTabs = new ArrayList<>();

        mTabs.add(new TabItem(STR_TAB_1, getResources().getString(R.string.cc_measure_vision_tab_1)));
        mTabs.add(new TabItem(STR_TAB_2, getResources().getString(R.string.cc_measure_vision_tab_2)));
        mTabs.add(new TabItem(STR_TAB_3, getResources().getString(R.string.cc_measure_vision_tab_3)));
        mTabs.add(new TabItem(STR_TAB_4, getResources().getString(R.string.cc_measure_vision_tab_4)));
        mTabs.add(new TabItem(STR_TAB_5, getResources().getString(R.string.cc_measure_vision_tab_5)));
    }

    /**
     * Each fragment is created once per adapter and kept in a map by tab type. getItem therefore
     * returns the same instance for a position on every call, which onPageSelected relies on to
     * reach the value page.
     */
    private class VisionPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<TabItem> tabs;

        private Map<String, Fragment> fragments = new HashMap<>();

        public VisionPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.put(STR_TAB_1, new VisionTableFragment());
            fragments.put(STR_TAB_2, new VisionValueFragment());
            fragments.put(STR_TAB_3, new VisionSemangFragment());
            fragments.put(STR_TAB_4, new VisionSeruoFragment());
            fragments.put(STR_TAB_5, new VisionColorGameFragment());
        }

        /**
         * Must be called before the adapter is handed to the pager, because getCount reads tabs
         * without a null check.
         */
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

    /**
     * Each label's tag holds its index, set in initView, so a tap jumps to that page.
     */
    private View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem((Integer)v.getTag());
        }
    };

    /**
     * Listeners are notified in registration order. A listener registered twice receives each
     * event twice, and each unregister call removes one occurrence.
     */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);

    public void registerMyOnTouchListener(MyOnTouchListener onTouchListener) {
        onTouchListeners.add(onTouchListener);
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener onTouchListener) {
        onTouchListeners.remove(onTouchListener);
    }

    /**
     * 将touch事件分发给已注册的监听器
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners see every event, including ones that child views later consume, and cannot
        // keep it from reaching normal dispatch.
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void initView() {
        //viewpage加载fragment
        VisionPagerAdapter adapter = new VisionPagerAdapter(getSupportFragmentManager());
        adapter.setTabs(mTabs);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);

        LinearLayout tabsLayout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);
        TextView textView;
        for (int i = 0; i < mTabs.size(); i++) {
            // Weight 1 on each label splits the row equally between them.
            textView = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_wrapcontent, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            textView.setText(mTabs.get(i).getName());
            textView.setLayoutParams(params);
            tabsLayout.addView(textView);
            mTabButtons[i] = textView;
            textView.setTag(i);
            textView.setOnClickListener(mOnNewsTabClickListener);
        }

        // Styles the first label and sets the value page's clickability before any page change
        // event arrives.
        onPageSelected(0);

        //加载ID
        int tabID = getIntent().getIntExtra("tabID",0);
        // Any other value leaves the pager on the first tab.
        if (tabID >= 0 && tabID < mTabs.size()) {
            mViewPager.setCurrentItem(tabID);
        }
        // With five pages, a limit of four keeps every fragment alive whichever page is shown.
        mViewPager.setOffscreenPageLimit(4);
    }

    protected boolean useDefaultActionBar() {
        return false;
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        initTitleTabs();

        // Must come after initTitleTabs and before initView, which writes into this array.
        mTabButtons = new TextView[mTabs.size()];

        setTitle(getResources().getString(R.string.cc_measure_vision_title));
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.cc_cardio_base_shuoming), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VisionMeasureActivity.this,VisionBasedActivity.class);
                startActivity(intent);
            }
        });

        getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help button opens a video player for one user type and a help web page for
                // all others.
                if( BloodApp.getInstance().isRPCUser()) {
                    NV.open(VisionMeasureActivity.this, VideoHelpActivity.class,
                            "z5", "http://video.example/help/vision.mp4",
                            "z6", VisionMeasureActivity.this.getTitle() + " - 使用帮助视频");
                }
                else{
                    NV.open(VisionMeasureActivity.this, CommonWebViewActivity40.class,
                            "z666", true,
                            "z5", "http://www.help.example/video/eye_help_en.php");
                }
            }
        });

        initView();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int selIdx) {
        for (int i = 0; i < mTabButtons.length; i++) {
            if (selIdx == i) {
                mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
                mTabButtons[i].setEnabled(false);
            } else {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.listview_pressed_bkg));
                mTabButtons[i].setEnabled(true);
            }
        }
        // The cast assumes position 1 is the VisionValueFragment and throws ClassCastException if
        // the tabs are reordered. That page is clickable only while it is selected.
        VisionValueFragment fragment = (VisionValueFragment) ((VisionPagerAdapter) mViewPager.getAdapter()).getItem(1);
        if(selIdx == 1){
            fragment.setClickable(true);
        }
        else{
            fragment.setClickable(false);
        }


        //亮点滚动条至可见
        if (mTabButtons[selIdx].getRight() > mScrollLayoutView.getScrollX() + mScrollLayoutView.getWidth()) {
            mScrollLayoutView.scrollBy(mTabButtons[selIdx].getRight() - mScrollLayoutView.getScrollX() - mScrollLayoutView.getWidth(), 0);
        } else if (mTabButtons[selIdx].getLeft() < mScrollLayoutView.getScrollX()) {
            mScrollLayoutView.scrollBy(mTabButtons[selIdx].getLeft() - mScrollLayoutView.getScrollX(), 0);
        }
        mSelIdx = selIdx;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
