/*
 * A background service that keeps an ongoing step notification current. Each start re-registers
 * for the hardware step counter, shows the notification and sets an alarm that starts the service
 * again within the hour. Removing the app's task schedules a restart half a second later. Sensor
 * readings go to StepCounterManager and then refresh the notification, which uses the manager's
 * step count and a goal stored in the pedometer preferences.
 */
package com.zenbetra.pedometer;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.zenbetra.dapp.Modules.HealthTools.StepCounter.PedometerActivity;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.StepCounterManager;
import com.zenbetra.dapp.R;

import java.text.NumberFormat;
import java.util.Locale;

public class SensorListener extends Service implements SensorEventListener {

    public final static int NOTIFICATION_ID = 10090;
    private static final long MICROSECONDS_IN_ONE_MINUTE = 60000000;
    /**
     * onSensorChanged writes the raw counter value here, and getNotification then overwrites it
     * with StepCounterManager's count. After each sensor event, it therefore holds the manager's
     * value.
     */
    private static int steps;

    public static Notification getNotification(Context c) {
        SharedPreferences p = c.getSharedPreferences("pedometer", Context.MODE_PRIVATE);
        int goal = p.getInt("goal", 5000);
        steps = StepCounterManager.sharedInstance().getCurrentStep();

        Notification.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= 26) {
            notificationBuilder = NotificationChannelHelper.getNotificationBuilder(c);
        } else {
            notificationBuilder = new Notification.Builder(c);
        }
        // With the default goal of 5000 and 3200 steps, the bar stands at 3200 of 5000 and the
        // text is formatted with the remaining 1,800. At 5200 steps, the goal-reached text is used
        // with 5,200.
        if (steps > 0) {
            notificationBuilder
                    .setProgress(goal, steps, false)
                    .setContentText(steps >= goal ?
                            c.getString(R.string.goal_reached_notification,
                                    NumberFormat.getInstance(Locale.getDefault()).format((steps))) :
                            c.getString(R.string.notification_text,
                                    NumberFormat.getInstance(Locale.getDefault())
                                            .format((goal - steps))));
        } else
            notificationBuilder.setContentText(c.getString(R.string.your_progress_will_be_shown_here_soon));
        return
                notificationBuilder
                        .setPriority(Notification.PRIORITY_MIN)
                        .setShowWhen(false)
                        .setContentTitle(c.getString(R.string.app_name) + " " + c.getString(R.string.notification_title))
                        .setContentIntent(PendingIntent.getActivity(c, 0,
                                new Intent(c, PedometerActivity.class),
                                PendingIntent.FLAG_UPDATE_CURRENT))
                        .setSmallIcon(R.drawable.icon_app)
                        .setOngoing(true)
                        .build();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
            sm.unregisterListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The step counter reports a float total. Values above Integer.MAX_VALUE are ignored
        // before the cast to int.
        if (event.values[0] > Integer.MAX_VALUE) {
            return;
        } else {
            steps = (int) event.values[0];
            Log.e("xxxxx" , "step = " + steps);
            StepCounterManager.sharedInstance().update_to_new_step(this , steps);
            showNotification();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        reRegisterSensor();
        showNotification();

        // The next wake-up is the earlier of DateUtil.getTomorrow() and one hour from now, so an
        // update falls within the next hour.
        long nextUpdate = Math.min(DateUtil.getTomorrow(),
                System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR);
        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // Using request code 2 with FLAG_UPDATE_CURRENT means each start replaces the previously
        // scheduled alarm instead of adding another one.
        PendingIntent pi = PendingIntent.getService(getApplicationContext(),
                2, new Intent(this, SensorListener.class), PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and later the alarm can fire while the device is idle. Older versions use
            // a plain RTC alarm, which does not wake the device.
            ApiLevel23Helper.setAlarmWhileIdle(am, AlarmManager.RTC, nextUpdate, pi);
        } else {
            am.set(AlarmManager.RTC, nextUpdate, pi);
        }

        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent restartService = new Intent(this, SensorListener.class);
        // Request code 3 keeps this restart PendingIntent separate from the hourly one.
        alarmService.set(AlarmManager.RTC,
                System.currentTimeMillis() + 500,
                PendingIntent.getService(this, 3, restartService, 0));
    }

    private void reRegisterSensor() {
        final SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        try {
            // Unregistering first stops repeated starts from registering the listener twice.
            sensorManager.unregisterListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // TYPE_STEP_COUNTER exists only from API 19, so older devices get no registration and no
        // sensor updates.
        if (Build.VERSION.SDK_INT >= 19) {
            Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            // The last argument lets the sensor batch events for up to 5 × 60,000,000 µs (five
            // minutes) before delivering them.
            sensorManager.registerListener(this,
                    countSensor, SensorManager.SENSOR_DELAY_NORMAL,
                    (int) (5 * MICROSECONDS_IN_ONE_MINUTE));
        }
    }

    private void showNotification() {
        // From API 26, the notification is always posted through startForeground, which keeps the
        // service in the foreground. Below that, it is posted only while the notification
        // preference is true, which is its default.
        if (Build.VERSION.SDK_INT >= 26) {
            startForeground(NOTIFICATION_ID, getNotification(this));
        } else {
            if (getSharedPreferences("pedometer", Context.MODE_PRIVATE)
                    .getBoolean("notification", true))
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                        .notify(NOTIFICATION_ID, getNotification(this));
        }
    }
}
