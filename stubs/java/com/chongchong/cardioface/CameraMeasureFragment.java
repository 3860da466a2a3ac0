// Stand-in for the camera measuring library: the common part of its measuring fragments. There is
// no camera here: tapping the fragment's view takes the reading given from outside in the
// fragment's system property (see each fragment), hands it to the callbacks the app set and, when
// the result display is on, opens the app's result screen with it. Without a reading it says so.
package com.chongchong.cardioface;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

abstract class CameraMeasureFragment extends Fragment {

    boolean mShowResult = true;
    private TextView mStatus;

    /** The system property holding the reading: values separated by ';'. */
    abstract String readingProperty();

    abstract void deliver(String[] values);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mStatus = new TextView(getActivity());
        mStatus.setGravity(Gravity.CENTER);
        mStatus.setMinHeight((int) (200 * getResources().getDisplayMetrics().density));
        mStatus.setText("Cover the camera with a finger and tap to measure");
        mStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reading = System.getProperty(readingProperty());
                if (reading == null) {
                    mStatus.setText("No reading");
                } else {
                    mStatus.setText(reading);
                    deliver(reading.split(";"));
                }
            }
        });
        return mStatus;
    }

    void showResult(String activityClass, Intent extras) {
        if (mShowResult && getActivity() != null) {
            startActivity(extras.setClassName(getActivity(), activityClass));
        }
    }
}
