/*
 * Hosts a two-page ViewPager with a tab row built in code: page 0 is the library's
 * BloodPressureFragment, page 1 the device measurement fragment. Tab clicks set the pager's page,
 * and onPageSelected recolours the tabs and disables the current one. Only the camera page's
 * three-argument result callback stores data. A camera permission request on create closes the
 * screen if it is refused, and the action bar button opens HeartRateBasedActivity.
 */
package com.zenbetra.Measure.bloodpressure;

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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chongchong.cardioface.BloodPressureFragment;
import com.chongchong.cardioface.MeasureResultCallback;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.Widget.LockTouchViewPage;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.MainPage.PermissionUtils;
import com.zenbetra.Measure.HeartRateBasedActivity;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

/**
 * 测血压的界面: the camera tab (the library shows the result) and the blood pressure device tab.
 */
@ContentView(id = R.layout.fragment_measure_tab_long)
public class BloodPressureMeasureActivity extends CCSupportNetworkActivity implements ViewPager.OnPageChangeListener {

    @ViewBinding(id = R.id.measure_viewpager)
    protected LockTouchViewPage mViewPager;

    /**
     * One button per page, indexed by page position.
     */
    private TextView[] mTabButtons;

    private class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Built once in the constructor. FragmentPagerAdapter calls getItem only when the
         * FragmentManager holds no fragment for that position.
         */
        private Fragment[] fragments = new Fragment[2];

        private final MeasureResultCallback mCallback = new MeasureResultCallback() {
            @Override
            public void syncResult(int sbp, int dbp, int hr, int pi, float cfv, String roi) {
            }

            @Override
            public void syncResult(int category, int badelfly, String stringValue) {
                // Stores stringValue as "bloodPressure" with extra "type:mobile;", then shows a
                // toast saying it was saved; the other two callbacks do nothing.
                DataWriter.writeDataWithExtra(BloodPressureMeasureActivity.this, "bloodPressure", stringValue, "type:mobile;");
                Toast.makeText(BloodPressureMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void addScore(int score) {
            }
        };

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            BloodPressureFragment fragment = new BloodPressureFragment();
            fragment.setCb(mCallback);
            fragment.setShowResult(true);
            fragment.setShowAD(BloodApp.getInstance().mbMeasureAD);
            fragments[0] = fragment;
            fragments[1] = new BloodPressureDeviceMeasureFragment2();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the pager can return a fragment restored by the FragmentManager
            // rather than the constructor's instance; setting mCallback again routes its results
            // to this activity.
            Object item = super.instantiateItem(container, position);
            if (item instanceof BloodPressureFragment) {
                ((BloodPressureFragment) item).setCb(mCallback);
            }
            return item;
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
        setTitle(getResources().getString(R.string.cc_measure_bloodpress_title));
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.cc_cardio_base_yuanli),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(BloodPressureMeasureActivity.this, HeartRateBasedActivity.class));
                    }
                });

        // The tab count follows this array and must equal getCount (2), since onPageSelected
        // indexes mTabButtons by page position.
        String[] names = {getString(R.string.cc_measure_heartrate_activity_tab_1), getString(R.string.cc_measure_heartrate_activity_tab_2)};
        mTabButtons = new TextView[names.length];
        LinearLayout tabsLayout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);
        for (int i = 0; i < names.length; i++) {
            // Inflated with no parent, so its layout params are set by hand; weight 1 splits the
            // row evenly between the tabs.
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_wrapcontent_long, null);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            param.weight = 1;
            tab.setText(names[i]);
            tab.setLayoutParams(param);
            // The tag holds the page index that the click handler reads back.
            tab.setTag(i);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem((Integer) v.getTag());
                }
            });
            tabsLayout.addView(tab);
            mTabButtons[i] = tab;
        }
        mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(this);
        // The page-change listener is not called for the initial page, so this call styles tab 0.
        onPageSelected(0);
        // Only a camera permission not yet held is requested; if it is already held, no request is
        // made and no result arrives.
        PermissionUtils.requestPermission(this, new String[]{Manifest.permission.CAMERA}, 100);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mTabButtons.length; ++i) {
            // Selected tab white, others listview_pressed_bkg; disabling the selected tab makes
            // clicking it do nothing.
            mTabButtons[i].setTextColor(getResources().getColor(position == i ? android.R.color.white : R.color.listview_pressed_bkg));
            mTabButtons[i].setEnabled(position != i);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults counts as denied and also closes the screen; only the first entry
        // is checked because one permission is requested.
        if (requestCode == 100 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "Permission is denied.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
