/*
 * Builds a ViewPager of four pages with a row of tab labels above it. Tapping a label jumps to its
 * page, and onPageSelected recolours the labels. The adapter creates every fragment up front, and
 * the offscreen limit keeps all of them alive while paging. Only the stress-resistance fragment
 * gets a callback here; it writes the text result and shows a toast. The intent's tabID chooses
 * the first page shown.
 */
package com.zenbetra.Measure.xinli;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chongchong.cardioface.MeasureCallback;
import com.chongchong.cardioface.WidgetHeartrateFaceFragment;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.Widget.LockTouchViewPage;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

/**
 * 心理测试: the psychology tests in tabs, "tabID" 0 the list of tests, 1 stress resistance (face
 * reading), 2 depression quiz, 3 autism quiz. Each test stores its result and opens its result screen.
 */
@ContentView(id = R.layout.fragment_measure_tab_long)
public class XinliMeasureActivity extends CCSupportNetworkActivity implements ViewPager.OnPageChangeListener {

    /**
     * Filled by the ViewBinding annotation before onContinueCreate uses it.
     */
    @ViewBinding(id = R.id.measure_viewpager)
    protected LockTouchViewPage mViewPager;

    /**
     * Set from the intent extra "tabID" by the IntentArgs annotation; stays 0 when the extra is
     * absent.
     */
    @IntentArgs(key = "tabID")
    private int mTabID = 0;

    /**
     * Tab titles in page order. Their count sizes both the tab buttons and the adapter.
     */
    private final int[] mTabNames = {R.string.cc_measure_list_xinli, R.string.cc_data_xinli_kangya,
            R.string.cc_data_xinli_yiyu, R.string.cc_data_xinli_zibi};
    private TextView[] mTabButtons = new TextView[mTabNames.length];

    private class XinliPagerAdapter extends FragmentPagerAdapter {
        /**
         * Each fragment is made once, here; getItem returns these same instances by position.
         */
        private final Fragment[] fragments = new Fragment[mTabNames.length];

        public XinliPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments[0] = new XinliCommenListFragment();
            WidgetHeartrateFaceFragment kangya = new WidgetHeartrateFaceFragment();
            kangya.setCb(new MeasureCallback() {
                @Override
                public void syncResult(int i, int i1, String s) {
                    // Only the string result is stored; the two ints are not used.
                    DataWriter.writeDataWithExtra(XinliMeasureActivity.this, "xinliKangya", s, "type:mobile;");
                    Toast.makeText(XinliMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void syncResult(int i, int i1, int i2, int i3, float v, String s) {
                }

                @Override
                public void addScore(int score) {
                }
            });
            // Result display is switched on for all three test fragments.
            kangya.setMbShowResult(true);
            fragments[1] = kangya;
            XinliYiyuzhengFragment yiyu = new XinliYiyuzhengFragment();
            yiyu.setMbShowResult(true);
            fragments[2] = yiyu;
            XinliZibizhengFragment zibi = new XinliZibizhengFragment();
            zibi.setMbShowResult(true);
            fragments[3] = zibi;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.cc_measure_list_xinli));
        mViewPager.setAdapter(new XinliPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(this);
        // The limit is the page count minus one, so none of the four pages is dropped when off
        // screen.
        mViewPager.setOffscreenPageLimit(mTabNames.length - 1);

        LinearLayout tabsLayout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);
        for (int i = 0; i < mTabNames.length; i++) {
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_wrapcontent, tabsLayout, false);
            textView.setText(mTabNames[i]);
            // The tag holds the page index that the click listener reads back.
            textView.setTag(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem((Integer) v.getTag());
                }
            });
            tabsLayout.addView(textView);
            mTabButtons[i] = textView;
        }
        // Called directly because setting the adapter does not report the first page; without it
        // no tab would be highlighted.
        onPageSelected(0);
        // Only indexes 1 to 3 change the page; 0 or an out-of-range value stays on the list.
        if (mTabID > 0 && mTabID < mTabNames.length) {
            mViewPager.setCurrentItem(mTabID);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int selIdx) {
        for (int i = 0; i < mTabButtons.length; i++) {
            // The selected tab turns white and is disabled so it cannot be tapped again; the
            // others take the pressed colour.
            mTabButtons[i].setTextColor(getResources().getColor(selIdx == i ? android.R.color.white : R.color.listview_pressed_bkg));
            mTabButtons[i].setEnabled(selIdx != i);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
