/*
 * Exercises step counting end to end under Robolectric, with Phone feeding sensor readings,
 * starting the app's services and clearing in-memory state to model a process restart. The count
 * is then read back from StepCounterManager, DataWriter's records, PedometerFileManager's daily
 * file, the server reached through StubServerHelper, and the pedometer screen. Each test starts
 * with a logged-in user, an empty counter singleton and a step sensor. The default time zone is
 * moved to change which day is today, and tearDown puts it back.
 */
package com.zenbetra.dapp.Modules.HealthTools.StepCounter;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.PersonCenter.UserPage.UserDataItemOperation;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.PedometerFileManager;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.StepCounterManager;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;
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
import org.robolectric.android.controller.ServiceController;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Phone.App.class)
public class StepCountingTest {

    /**
     * Captured when the test instance is built, so tearDown can restore the JVM-wide default that
     * setUp and the tests replace.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;

    @Before
    public void setUp() {
        StubServerHelper.start();
        app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.Username = "walker@example.com";
        BloodApp.getInstance().setCCUser(user);
        // GMT-12:00 is the earliest offset, so a later switch to GMT+14:00 moves the local date
        // forward without waiting for real midnight.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
        // Resetting the singleton before each test keeps a count from an earlier test from leaking
        // into this one.
        Phone.restartProcess();
        // The sensor has to exist before startApp, because the services look it up when they
        // register.
        Phone.hasStepSensor();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void stepsAreCountedKeptOverARestartStoredAndANewDayStartsAtZero() {
        ServiceController<SensorListener> counter = Phone.startApp();

        Phone.walkedSinceBoot(10000);                    // the first reading of the day is where it starts
        assertEquals(0, StepCounterManager.sharedInstance().getCurrentStep());
        // 10150 minus the day's base of 10000 gives 150.
        Phone.walkedSinceBoot(10150);
        assertEquals(150, StepCounterManager.sharedInstance().getCurrentStep());
        Notification shown = shadowOf(counter.get()).getLastForegroundNotification();
        // The text implies a daily goal of 5,000: 150 walked plus 4,850 left.
        assertEquals("4,850 steps to go", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Destroying the service and then clearing the singleton models the process dying with the
        // counting service in it.
        counter.destroy();
        Phone.restartProcess();
        counter = Robolectric.buildService(SensorListener.class).create().startCommand(0, 2);  // sticky: started again
        // 10230 minus the base of 10000 gives 230, which is only possible if the base outlived the
        // cleared memory.
        Phone.walkedSinceBoot(10230);
        String today = DateUtils.getServerStrYMD(Calendar.getInstance());
        assertEquals(230, StepCounterManager.sharedInstance().getCurrentStep());
        // The same 230 has to reach three stores: the local database row, the daily file keyed by
        // today's date string, and the user's record on the server.
        assertEquals("230", DataWriter.getUserRecords(app, "stepCounterValue").get(0).getValue());
        assertEquals(230, PedometerFileManager.getPedometerFileManager(app).getDailyStep(today));
        assertEquals("230", serverValue("stepCounterValue"));

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));  // midnight has passed
        // The new day counts from the last reading of the old one: 10300 - 10230 = 70.
        Phone.walkedSinceBoot(10300);
        assertEquals(70, StepCounterManager.sharedInstance().getCurrentStep());
        // Yesterday's total stays readable under its own date string after the day has changed.
        assertEquals(230, StepCounterManager.sharedInstance().getStep(today));

        PedometerActivity screen = Robolectric.buildActivity(PedometerActivity.class,   // the day's page, as a push opens it
                new Intent(app, PedometerActivity.class).putExtra("att", true).putExtra("h12", today)).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pedometer_viewpager);
        // Gets the fragment for the pager's current position so its view can be searched for the
        // day's labels.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        assertEquals("230", ((TextView) page.findViewById(R.id.pedometer_textview_step)).getText().toString());
        // The date label shows the server date string without its first five characters.
        assertEquals(today.substring(5), ((TextView) page.findViewById(R.id.pedometer_textview_date)).getText().toString());
    }

    @Test
    public void afterThePhoneRestartsTheDayGoesOnFromItsStoredSteps() {
        // The first reading, 10000, sets the day's base.
        Phone.startApp();
        Phone.walkedSinceBoot(10000);
        Phone.restartProcess();
        // Brings the day to 230 steps, stored before the next restart.
        Phone.walkedSinceBoot(10230);
        Phone.restartProcess();                         // switched off and on: the sensor starts from zero
        Phone.walkedSinceBoot(40);
        // 40 is below the stored reading of 10230, so the count continues from the stored 230: 230
        // + 40 = 270.
        assertEquals(270, StepCounterManager.sharedInstance().getCurrentStep());
    }

    /** The user's latest record of the type on the server, read the way the user pages read it. */
    private String serverValue(String type) {
        // A one-element array lets the anonymous callback hand its result out to this method.
        final UserDataItemOperation.UserDataItemResult[] result = new UserDataItemOperation.UserDataItemResult[1];
        // Settling first lets pending requests finish before the read, so the server already holds
        // the counter's upload.
        StubServerHelper.settle();
        new OperationScheduler(app).sendOperation(new UserDataItemOperation(
                "http://api-host.example/api/do_userpage.php?Action=getDataItem&username=walker@example.com&type=" + type,
                new Operation.OperationCallback() {
                    @Override
                    public void operationExecutedSuccess(Operation operation, Operation.OperationResult r) {
                        result[0] = (UserDataItemOperation.UserDataItemResult) r.getData();
                    }

                    @Override
                    public void operationExecutedFailed(Operation operation, Exception e) {
                    }
                }));
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                return result[0] != null;
            }
        });
        // Reached only after waitFor has seen the callback fill the slot.
        return result[0].value;
    }
}
