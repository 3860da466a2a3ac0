package com.zenbetra.dapp.Modules.HealthTools.StepCounter.Algorithm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.zenbetra.G7Annotation.Service.ServiceRegister;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.StepCounterManager;
import com.zenbetra.pedometer.NotificationChannelHelper;
import com.zenbetra.pedometer.SensorListener;

/** Started by its id to (re)start the step counting while the step counter runs. */
@ServiceRegister(id = "pedometer")
public class PedometerService extends Service {

    /** The step counter runs (the user has not paused it): its services and alarms are kept. */
    public static boolean shouldKeepAlive(Context context) {
        return StepCounterManager.sharedInstance(context).isRunning(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (shouldKeepAlive(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelHelper.startForegroundService(this, new Intent(this, SensorListener.class));
            } else {
                startService(new Intent(this, SensorListener.class));
            }
        }
        stopSelf();
        return START_NOT_STICKY;
    }
}
