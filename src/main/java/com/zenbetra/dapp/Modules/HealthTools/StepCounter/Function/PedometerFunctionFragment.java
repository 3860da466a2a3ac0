/*
 * Pages through the stored step days. The adapter takes its count from StepCounterManager's
 * records and gives each page a PedometerStaticFragment whose "date" argument is that position's
 * day. showDate refreshes the adapter and jumps to the requested date, or to the current-date
 * index when there is none, then clears date. A running-state broadcast refreshes the switch
 * passed in through setStateComponent.
 */
package com.zenbetra.dapp.Modules.HealthTools.StepCounter.Function;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenbetra.G7Annotation.Annotation.BroadcastResponder;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Fragment.G7Fragment;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.component.PedometerStateComponent;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.StepCounterManager;
import com.zenbetra.dapp.R;

/** The pedometer screen's pages, one PedometerStaticFragment per stored day, opening on date (or today). */
@ContentView(id = R.layout.fragment_pedometer_function)
public class PedometerFunctionFragment extends G7Fragment {

    /** The day to show next (yyyy-MM-dd), set by the activity from its extras. */
    public String date;

    @ViewBinding(id = R.id.pedometer_viewpager)
    private ViewPager mPager;

    /**
     * Must be set before a STEP_COUNTER_RUNNING_STATE_CHANGED broadcast arrives, because
     * runningStateChanged calls it without a null check.
     */
    private PedometerStateComponent mStateComponent;

    public void setStateComponent(PedometerStateComponent stateComponent) {
        mStateComponent = stateComponent;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        final StepCounterManager manager = StepCounterManager.sharedInstance();
        mPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return manager.getRecordStepCount();
            }

            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putString("date", manager.getStepRecordDate(position));
                Fragment page = new PedometerStaticFragment();
                page.setArguments(args);
                return page;
            }
        });
        showDate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a date set since the last showDate moves the pager, so a plain resume keeps the
        // page the user chose.
        if (date != null) {
            showDate();
        }
    }

    private void showDate() {
        StepCounterManager manager = StepCounterManager.sharedInstance();
        // Runs before the jump so days recorded since the last load are counted and the target
        // index exists.
        mPager.getAdapter().notifyDataSetChanged();
        // getDateIndex gives a negative index for an unstored date, and that case, like no date,
        // falls back to the current day.
        int index = date == null ? -1 : manager.getDateIndex(date);
        mPager.setCurrentItem(index < 0 ? manager.getCurrentDateIndex() : index, false);
        date = null;
    }

    @BroadcastResponder(action = "STEP_COUNTER_RUNNING_STATE_CHANGED")
    public void runningStateChanged(Context context, Intent intent) {
        mStateComponent.refresh();
    }
}
