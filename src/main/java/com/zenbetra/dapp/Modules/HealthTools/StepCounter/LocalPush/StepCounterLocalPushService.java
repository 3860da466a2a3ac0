/*
 * Schedules the pedometer's one-shot daily alarms and builds the daily step notification.
 * onStartCommand calls doMyJob, which checks keep-alive and then arms each alarm through setAlarm.
 * setAlarm picks today's or tomorrow's time and registers a broadcast to getAlarmReceiverClass
 * with a fixed request code and action. AlarmReceiver later maps that action back to one of the
 * static send methods here. Because an alarm that is already pending is left alone outside test
 * builds, calling doMyJob again does not move its time.
 */
package com.zenbetra.dapp.Modules.HealthTools.StepCounter.LocalPush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.zenbetra.Common.Utility.ImageUtils;
import com.zenbetra.G7Annotation.Service.ServiceRegister;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.Algorithm.PedometerService;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.PedometerActivity;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.user.UserManager;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.StepCounterManager;
import com.zenbetra.dapp.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ServiceRegister(id = "step_counter_local")
public class StepCounterLocalPushService extends Service {

    /**
     * These strings are matched exactly by AlarmReceiver and form part of each alarm's
     * PendingIntent identity. Changing one on only one side breaks delivery.
     */
    public static final String ACTION_STEP_COUNTER_PUSH = "com.zenbetra.dapp_LOCK.Module.HealthTools.StepCounter.STEP_COUNTER_LOCAL_PUSH_ACTION";
    public static final String ACTION_STEP_COUNTER_START_SERVICE = "com.zenbetra.dapp.Module.HealthTools.StepCounter.STEP_COUNTER_START_SERVICE_ACTION";
    public static final String ACTION_STEP_COUNTER_STOP_SERVICE = "com.zenbetra.dapp.Module.HealthTools.StepCounter.STEP_COUNTER_STOP_SERVICE_ACTION";
    public static final String ACTION_PEDOMETER_COMPETITION = "com.zenbetra.dapp_LOCK.Module.HealthTools.StepCounter.ACTION_PEDOMETER_COMPETITION";
    public static final String ACTION_PEDOMETER_COMPETITION_AFTERNOON = "com.zenbetra.dapp_LOCK.Module.HealthTools.StepCounter.ACTION_PEDOMETER_COMPETITION_AFTERNOON";
    public static final String ACTION_PEDOMETER_COMPETITION_WEEK = "com.zenbetra.dapp_LOCK.Module.HealthTools.StepCounter.ACTION_PEDOMETER_COMPETITION_WEEK";
    public static final String ACTION_PEDOMETER_COMPETITION_EVENING = "com.zenbetra.dapp_LOCK.ACTION_PEDOMETER_COMPETITION_EVENING";
    public static final String ACTION_STEP_COUNTER_MESSAGE_FLOW = "com.zenbetra.dapp_LOCK.Module.HealthTools.StepCounter.STEP_COUNTER_LOCAL_MESSAGE_FLOW";

    /**
     * Notification ids are offsets from this base. sendPush uses base + 1.
     */
    protected static final int BASE_NOTIFICATION_ID = 4542752;
    protected static final String WEEK_PUSHED_TIME = "week_pushed_time";
    public static final String HAS_NEW = "com.zenbetra.dapp.HasNewPush";

    public static String sNicknameFriend;
    public static String sUnionIdFriend;

    /**
     * Each alarm in the setters uses its own offset, BASE_REQUEST_ID + 1 through + 7. Together
     * with the action, that offset is how setAlarm finds an existing alarm.
     */
    protected static final int BASE_REQUEST_ID = 10422094;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        doMyJob(intent);
        // The intent is not read by doMyJob, so a null intent on a sticky restart is harmless.
        return START_STICKY;
    }

    /**
     * Login is checked only here, so the four competition alarms are armed only for logged-in
     * users. The tip, start and stop alarms do not depend on login.
     */
    protected void doMyJob(Intent intent) {
        if (!PedometerService.shouldKeepAlive(this)) {
            return;
        }
        setLocalTipPushAlarm();
        setStartStepCounterAlarm();
        setStopStepCounterAlarm();
        if (UserManager.getUser(this).isLogin()) {
            setCompetitionPushAlarm();
            setCompetitionAfternoonPushAlarm();
            setCompetitionWeekPushAlarm();
            setCompetitionEveningPushAlarm();
        }
    }

    protected void setLocalTipPushAlarm() {
        // The tip alarm is armed only while the counter is running and today's count is above
        // zero. It fires at 21:00 plus a random minute from 0 to 59, or at 21:01 in test builds.
        if (StepCounterManager.sharedInstance().isRunning(this) && StepCounterManager.sharedInstance().getCurrentStep() > 0) {

            int hour = 21;
            int minute = getResources().getBoolean(R.bool.on_test) ? 1 : (new Random()).nextInt(60);
            setAlarm(hour, minute, BASE_REQUEST_ID + 3, ACTION_STEP_COUNTER_PUSH);
        }
    }

    protected void setStartStepCounterAlarm() {
        if (StepCounterManager.sharedInstance().isRunning(this)) {
            // This is the 6:00 alarm that restarts counting, armed only while the counter is
            // running.
            setAlarm(6, BASE_REQUEST_ID + 1, ACTION_STEP_COUNTER_START_SERVICE);
        }
    }

    protected void setStopStepCounterAlarm() {
        // This alarm is armed on every doMyJob pass. With hour 0, today's midnight has already
        // passed, so it lands on the next midnight.
        setAlarm(0, BASE_REQUEST_ID + 2, ACTION_STEP_COUNTER_STOP_SERVICE);
    }

    protected void setCompetitionPushAlarm() {
        int hour = 21;
        int minute = getResources().getBoolean(R.bool.on_test) ? 0 : (new Random()).nextInt(10);
        setAlarm(hour, minute, BASE_REQUEST_ID + 4, ACTION_PEDOMETER_COMPETITION);
    }

    protected void setCompetitionAfternoonPushAlarm() {
        // nextInt(6) yields 0 to 5, giving an hour from 13 to 18 and a minute from 0 to 9.
        int hour = getResources().getBoolean(R.bool.on_test) ? 13 : 13 + (new Random()).nextInt(6);
        int minute = getResources().getBoolean(R.bool.on_test) ? 0 : (new Random()).nextInt(10);
        setAlarm(hour, minute, BASE_REQUEST_ID + 5, ACTION_PEDOMETER_COMPETITION_AFTERNOON);
    }

    protected void setCompetitionWeekPushAlarm() {
        // The weekly alarm is armed at a random time from 8:00 to 20:09 only when
        // shouldSetCompetitionWeekAlarm allows it.
        if (shouldSetCompetitionWeekAlarm()) {
            int hour = getResources().getBoolean(R.bool.on_test) ? 8 : 8 + (new Random()).nextInt(13);
            int minute = getResources().getBoolean(R.bool.on_test) ? 0 : (new Random()).nextInt(10);
            setAlarm(hour, minute, BASE_REQUEST_ID + 6, ACTION_PEDOMETER_COMPETITION_WEEK);
        }
    }

    protected void setCompetitionEveningPushAlarm() {
        // nextInt(2) gives hour 19 or 20.
        int hour = getResources().getBoolean(R.bool.on_test) ? 19 : 19 + (new Random()).nextInt(2);
        int minute = getResources().getBoolean(R.bool.on_test) ? 0 : (new Random()).nextInt(10);
        setAlarm(hour, minute, BASE_REQUEST_ID + 7, ACTION_PEDOMETER_COMPETITION_EVENING);
    }

    protected int getRequestCodeForLocalPush() {
        return BASE_REQUEST_ID - 1;
    }

    protected int getRequestCodeForStartStepCounter() {
        return BASE_REQUEST_ID;
    }

    protected int getRequestCodeForStopStepCounter() {
        return BASE_REQUEST_ID + 1;
    }

    protected void setAlarm(int hour, int requestCode, String action) {
        setAlarm(hour, 0, requestCode, action);
    }

    /**
     * The target is today's hour:00 plus minute. If that time has passed, one day is added. For
     * example, called at 22:30 with 21 and 15, the target becomes tomorrow at 21:15.
     */
    protected void setAlarm(int hour, int minute, int requestCode, String action) {
        Calendar calendar = Calendar.getInstance();

        long currentTimeMillis = calendar.getTimeInMillis();
        long durationMillis = 0;
        long setTimeMillis = getTodayOClockTimeMillis(hour) + minute * 60 * 1000;

        // dayBias is the lateness in whole seconds. Any positive value means today's slot is gone.
        long dayBias = (currentTimeMillis - setTimeMillis) / 1000;
        if (dayBias > 0) {
            // already past today's setting time, go with tomorrow
            durationMillis += 1 * 24 * 3600 * 1000;
        }
        setTimeMillis += durationMillis;

        Intent intent = new Intent(this, getAlarmReceiverClass());
        intent.setAction(action);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists. Matching uses the
        // request code and the intent's action and component, not its extras.
        // FLAG_ONE_SHOT is part of the match and drops the PendingIntent once the alarm fires.
        PendingIntent pendingIntentExist = PendingIntent.getBroadcast(this, requestCode, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // Only in test builds is an existing alarm cancelled so that it gets re-armed with the
        // newly computed time.
        if (getResources().getBoolean(R.bool.on_test) && pendingIntentExist != null) {
            alarmManager.cancel(pendingIntentExist);
            pendingIntentExist = null;
        }

        if (pendingIntentExist == null) {
            PendingIntent pendingIntentLocalPush = PendingIntent.getBroadcast(this, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
            // The alarm is one-shot. The next day's occurrence exists only if doMyJob runs again
            // after this one fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, setTimeMillis, pendingIntentLocalPush);
        }
    }

    /**
     * Returns true in test builds, when no week date is stored, or when the stored date is 7 or
     * more days before today. A date stored exactly 7 days ago counts.
     */
    private boolean shouldSetCompetitionWeekAlarm() {
        if (getResources().getBoolean(R.bool.on_test)) {
            return true;
        }
        String lastPushedWeekTime = PreferenceUtils.get(this, WEEK_PUSHED_TIME, "");
        if (TextUtils.isEmpty(lastPushedWeekTime) || getDayInterval(lastPushedWeekTime) >= 7) {
            return true;
        }
        return false;
    }

    /**
     * The stored date is compared with today's date formatted by DateUtils.getServerStrYMD, so the
     * stored value must use that same format.
     */
    public int getDayInterval(String lastPushedWeekTime) {
        String startDay = DateUtils.getServerStrYMD(Calendar.getInstance());
        return DateUtils.getDayInterval(lastPushedWeekTime, startDay);
    }

    /**
     * Builds a notification that opens PedometerActivity with the message from StepCounterManager.
     * The "h12" extra carries the date the message refers to.
     */
    public static void sendPush(Context context) {
        StepCounterManager sharedInstance = StepCounterManager.sharedInstance();

        Intent notificationIntent = new Intent(context.getApplicationContext(), PedometerActivity.class);
        notificationIntent.putExtra("att", true);

        String message = sharedInstance.getNewPushMessage(context);
        // A message that starts with month 3 and day 5 yields "<current year>-03-05". Any other
        // message falls back to today's date.
        Pattern pattern = Pattern.compile("^([0-9]+)月([0-9]+)日.*");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            notificationIntent.putExtra("h12",
                String.format(Locale.getDefault(), "%d-%02d-%02d", Calendar
                    .getInstance().get(Calendar.YEAR), Integer.valueOf(matcher.group(1)), Integer.valueOf(matcher.group(2))));
        } else {
            notificationIntent.putExtra("h12", DateUtils.getServerStrYMD(Calendar.getInstance()));
        }

        Uri.Builder b = new Uri.Builder();
        b.scheme("data")
                .appendQueryParameter("push", "pedometer");

        // The data URI uses scheme "data" with the query parameter push=pedometer.
        notificationIntent.setData(b.build());

        // The id is constant, so every call posts under the same notification id.
        int notificationId = StepCounterLocalPushService.BASE_NOTIFICATION_ID + 1;

        ImageUtils.displayNotification(context,
                notificationId,
                notificationIntent,
                context.getString(R.string.app_name),
                message
        );

    }

    /**
     * Returns today's date at the given hour with minutes and seconds set to zero. Milliseconds
     * are left from the current time.
     */
    public static long getTodayOClockTimeMillis(int hour) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * The receiver class is part of the alarm intent, so an override that returns another class
     * creates separate alarms from this one.
     */
    protected Class<?> getAlarmReceiverClass() {
        return AlarmReceiver.class;
    }

    public static void sendCompetitionPush(Context context) {
    }

    public static void sendCompetitionAfternoonPush(Context context) {

    }

    public static void sendCompetitionWeekPush(Context context) {

    }

    public static void sendCompetitionEveningPush(Context context) {

    }
}
