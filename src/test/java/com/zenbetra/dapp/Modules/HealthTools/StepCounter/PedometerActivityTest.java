/*
 * Checks the step counter's screen under the Phone.App application with a step sensor present.
 * Phone.startApp starts the SensorListener service. The walkedSinceBoot calls feed it running
 * totals. The first test opens PedometerActivity from the service's foreground notification and
 * checks the figures, pause and resume. The second checks that recreating the screen does not
 * duplicate its content.
 */
package com.zenbetra.dapp.Modules.HealthTools.StepCounter;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenbetra.MainPage.MainActivity;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.StepCounterManager;
import com.zenbetra.dapp.R;
import com.zenbetra.pedometer.SensorListener;
import com.zenbetra.testing.StubServerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Phone.App.class)
public class PedometerActivityTest {

    private Application app;

    @Before
    public void setUp() {
        StubServerHelper.start();
        app = RuntimeEnvironment.getApplication();
        // Runs before every test so the device reports a step sensor.
        Phone.hasStepSensor();
    }

    @Test
    public void theStepNotificationOpensTodaysStepsWhichPauseAndResume() {
        ServiceController<SensorListener> counter = Phone.startApp();
        // The first reading, 5000, sets the baseline; the second makes 150 steps today.
        Phone.walkedSinceBoot(5000);
        Phone.walkedSinceBoot(5150);
        Notification shown = shadowOf(counter.get()).getLastForegroundNotification();
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        PedometerActivity screen = Robolectric.buildActivity(PedometerActivity.class, open).setup().get();

        assertEquals("150", text(screen, R.id.pedometer_textview_step));
        // 150 steps at 0.68 m each gives 102.
        assertEquals("102", text(screen, R.id.cpe_distance));   // 0.68 m a step at 170 cm
        assertEquals("5", text(screen, R.id.cpe_calories));
        assertEquals("1", text(screen, R.id.coin_info));
        Phone.walkedSinceBoot(5400);
        // Readings keep counting from the first baseline: 5400 − 5000 = 400.
        assertEquals("400", text(screen, R.id.pedometer_textview_step));

        // The pause switch is the first child of the custom action bar view.
        CheckBox running = (CheckBox) ((ViewGroup) screen.getSupportActionBar().getCustomView()
                .findViewById(R.id.action_bar_custom)).getChildAt(0);
        assertTrue(running.isChecked());
        running.performClick();                                     // pause
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing sets the manager to not running and stops SensorListener. It also shows the
        // triangle on the screen.
        assertFalse(StepCounterManager.sharedInstance().isRunning(app));
        assertEquals(SensorListener.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pedometer_imageview_triangle).getVisibility());

        // Clears earlier start records so the final check sees only the start caused by resume.
        shadowOf(app).clearStartedServices();
        // Tapping the step arc resumes counting. It checks the switch again and hides the
        // triangle.
        screen.findViewById(R.id.pedometer_arcview_step).performClick();   // resume
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StepCounterManager.sharedInstance().isRunning(app));
        assertTrue(running.isChecked());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.pedometer_imageview_triangle).getVisibility());
        Phone.startedService(SensorListener.class);
    }

    @Test
    public void aTurnedScreenShowsTheDaysOnce() {
        Phone.startApp();
        ActivityController<PedometerActivity> screen = Robolectric.buildActivity(PedometerActivity.class).setup();
        // recreate() tears the screen down and builds it again, as a rotation would.
        screen.recreate();
        // Exactly one child means the content was added once, not again on recreation.
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.pedometer_fragment_content)).getChildCount());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
