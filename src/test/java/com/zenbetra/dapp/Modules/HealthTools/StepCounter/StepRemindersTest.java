/*
 * Checks the step counter's scheduled work through Robolectric's AlarmManager shadow. Starting
 * StepCounterLocalPushService schedules evening, stop and morning alarms, and firing them posts a
 * notification or restarts the counting services. Starting PedometerSemiHourService schedules an
 * alarm within half an hour, and that alarm restarts the pedometer. setUp picks a default time
 * zone in which it is about midday, so the alarm hours are checked against local time. tearDown
 * restores the zone.
 */
package com.zenbetra.dapp.Modules.HealthTools.StepCounter;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenbetra.dapp.Modules.HealthTools.StepCounter.Algorithm.PedometerService;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.LocalPush.StepCounterLocalPushService;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.PedometerSemiHour.PedometerSemiHourService;
import com.zenbetra.pedometer.SensorListener;
import com.zenbetra.testing.StubServerHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Phone.App.class)
public class StepRemindersTest {

    /**
     * Captured at construction so tearDown can restore the JVM-wide default zone that setUp
     * replaces.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        StubServerHelper.start();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // a zone where it is now midday, so the half-hour service is past its 06:00 start
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is 12 minus the current UTC hour, so local time lands around noon. At 09:xx
        // UTC this gives "GMT+03:00", and at 20:xx UTC it gives "GMT-08:00". The %+03d format
        // always writes a sign and two digits, and the offsets stay between +12 and -11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        Phone.restartProcess();
        Phone.hasStepSensor();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void theEveningAlarmTellsTheDaysStepsAndTheMorningOneStartsCounting() {
        Phone.startApp();
        // 800 becomes the day's base and 1000 brings the day to 200 steps, so the evening push has
        // a count to report.
        Phone.walkedSinceBoot(800);
        Phone.walkedSinceBoot(1000);
        // The local push service must run once to schedule its three alarms.
        Robolectric.buildService(StepCounterLocalPushService.class, Phone.startedService(StepCounterLocalPushService.class))
                .create().startCommand(0, 1);

        ShadowAlarmManager.ScheduledAlarm evening = alarm(StepCounterLocalPushService.ACTION_STEP_COUNTER_PUSH);
        // hourOf reads the trigger time in the default zone set in setUp, so 21 means 21:00 local.
        assertEquals(21, hourOf(evening));
        assertEquals(0, hourOf(alarm(StepCounterLocalPushService.ACTION_STEP_COUNTER_STOP_SERVICE)));
        ShadowAlarmManager.ScheduledAlarm morning = alarm(StepCounterLocalPushService.ACTION_STEP_COUNTER_START_SERVICE);
        assertEquals(6, hourOf(morning));

        // Firing the alarm sends its PendingIntent, and idling the main looper lets the receiving
        // component handle it before the notification is read.
        alarms.fireAlarm(evening);
        shadowOf(Looper.getMainLooper()).idle();
        Notification push = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4542753);
        assertEquals("今天走了多少步呢？看看消耗了多少热量，赢取了多少健康币吧", push.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(push.contentIntent).getSavedIntent();
        assertEquals(PedometerActivity.class.getName(), open.getComponent().getClassName());
        // The push opens the pedometer screen on today's page, named by the "h12" extra in the
        // same date format the counting test uses.
        assertEquals(DateUtils.getServerStrYMD(Calendar.getInstance()), open.getStringExtra("h12"));

        // Clearing the recorded starts means startedService can only find services started by the
        // morning alarm.
        shadowOf(app).clearStartedServices();
        alarms.fireAlarm(morning);
        shadowOf(Looper.getMainLooper()).idle();
        // Running the PedometerService that the morning alarm started must in turn start
        // SensorListener, and startedService throws an AssertionError if it did not.
        Robolectric.buildService(PedometerService.class, Phone.startedService(PedometerService.class)).create().startCommand(0, 1);
        Phone.startedService(SensorListener.class);
    }

    @Test
    public void everyHalfHourThePedometerIsStartedAgain() {
        Phone.startApp();
        Robolectric.buildService(PedometerSemiHourService.class, Phone.startedService(PedometerSemiHourService.class))
                .create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        // Integer division floors to whole minutes, so a trigger 30 minutes and 59 seconds away
        // still counts as 30.
        long minutes = (next.triggerAtTime - System.currentTimeMillis()) / 60000;
        assertTrue(minutes <= 30);

        // Cleared so the check after the alarm fires sees only the starts that the alarm caused.
        shadowOf(app).clearStartedServices();
        alarms.fireAlarm(next);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(PedometerSemiHourService.class, Phone.startedService(PedometerSemiHourService.class))
                .create().startCommand(0, 1);
        // The half-hour service, run again by its own alarm, must start PedometerService.
        Phone.startedService(PedometerService.class);
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent carries the action, or throws an
     * AssertionError when none does. Alarms without a PendingIntent operation are skipped, because
     * they have no intent to read.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm for " + action);
    }

    /**
     * Uses the default time zone, so the hours it returns depend on the zone chosen in setUp.
     */
    private static int hourOf(ShadowAlarmManager.ScheduledAlarm alarm) {
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarm.triggerAtTime);
        return when.get(Calendar.HOUR_OF_DAY);
    }
}
