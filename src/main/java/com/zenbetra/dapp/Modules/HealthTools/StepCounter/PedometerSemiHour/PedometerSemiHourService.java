/*
 * Re-arms a polling alarm aligned to half-hour boundaries and, from 6:00 onward, restarts the
 * pedometer service on each wake-up if the counter is running. Before 6:00 it only waits, and the
 * delay to the next wake-up is computed in seconds.
 */
package com.zenbetra.dapp.Modules.HealthTools.StepCounter.PedometerSemiHour;

import android.content.Intent;

import com.zenbetra.Common.BroadcastReceiver.AlarmReceiver;
import com.zenbetra.G7Annotation.Service.SV;
import com.zenbetra.G7Annotation.Service.ServiceRegister;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.StepCounterManager;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.Service.CChongPollingService;

import java.util.Calendar;

@ServiceRegister(id = "pedometer_semi_hour")
public class PedometerSemiHourService extends CChongPollingService {

    /**
     * This is the 30-minute period, in seconds.
     */
    private static final long DURATION = 1800;

    @Override
    protected Class<?> getAlarmReceiverClass() {
        return AlarmReceiver.class;
    }

    @Override
    protected int getRequestCode() {
        // This fixed code identifies the polling alarm, and each putAlarm call reuses it.
        return 1487623;
    }


    @Override
    protected void doMyJob(Intent intent) {
        long duration;
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        // At 4:20 the delay is ((6 - 4) * 60 - 20) * 60 = 6000 seconds, reaching 6:00. Seconds
        // within the minute are ignored.
        if (hour < 6) {
            // wait until 6:00
            duration = (((6 - hour) * 60 - minute) * 60);
        }
        else {
            checkAliveAndDoMyJob();
            // At 14:47, 47 % 30 = 17, giving 1800 - 1020 = 780 seconds until 15:00.
            duration = DURATION - (minute % 30) * 60;

            if (getResources().getBoolean(R.bool.on_test)) {
                // Test builds poll every 30 seconds.
                duration = 30;
            }
        }
        putAlarm(duration);
    }

    protected void checkAliveAndDoMyJob() {
        if (StepCounterManager.sharedInstance().isRunning(this)) {
            SV.startService(this, "pedometer");
        }
    }
}
