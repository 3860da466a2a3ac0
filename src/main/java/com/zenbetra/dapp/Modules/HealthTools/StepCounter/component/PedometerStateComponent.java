/*
 * Builds the title-bar CheckBox. A click flips the box and calls toggleRunning; refresh then sets
 * the box from isRunning so it matches the manager. refresh runs once at construction and again
 * whenever the owner calls it.
 */
package com.zenbetra.dapp.Modules.HealthTools.StepCounter.component;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.StepCounterManager;
import com.zenbetra.dapp.R;

/** The pedometer's switch in the title bar: checked while the step counter runs; a tap pauses or resumes it. */
public class PedometerStateComponent {
    private final CheckBox mView;

    public PedometerStateComponent(final Activity activity) {
        mView = new CheckBox(activity);
        mView.setText(R.string.pedometer_title);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StepCounterManager.sharedInstance().toggleRunning(activity);
            }
        });
        refresh();
    }

    public View getCustomView() {
        return mView;
    }

    public void refresh() {
        mView.setChecked(StepCounterManager.sharedInstance().isRunning(mView.getContext()));
    }
}
