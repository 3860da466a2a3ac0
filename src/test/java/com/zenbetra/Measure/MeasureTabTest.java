/*
 * Runs each measurement from MainActivity's measure tab through to its stored record and its
 * result screen, under the Phone.App application. Camera readings are set as system properties
 * named after the reading, and microphone input comes from a ShadowAudioRecord source; tearDown
 * clears both so that nothing carries over into the next test. The helpers chain together.
 * measureTab opens MainActivity on tab 1, and tap clicks a view and fully builds the activity that
 * click started. measure sets a reading and taps the matching camera fragment, and stored and
 * lastStored read the records back through DataWriter.
 */
package com.zenbetra.Measure;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chongchong.cardioface.BloodPressureFragment;
import com.chongchong.cardioface.BodyWaveFragment;
import com.chongchong.cardioface.BreathRateCardioFragment;
import com.chongchong.cardioface.HeartRateFragment;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.DataRecorder.model.HealthRecord;
import com.zenbetra.HealthPlan.HRCalActivity;
import com.zenbetra.HealthPlan.loseWeight.LoseWeightTrainExericeActivity;
import com.zenbetra.HealthPlan.vision.VisionTrainExericeActivity;
import com.zenbetra.MainPage.MainActivity;
import com.zenbetra.Measure.bloodpressure.BloodPressureMeasureActivity;
import com.zenbetra.Measure.emoface.EmoFaceOperation;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.PedometerActivity;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.Phone;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;
import com.zenbetra.testing.AndroidHost;
import com.zenbetra.testing.StubServerHelper;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The measuring jobs, each from MainActivity's measure tab, with the readings given to the camera library's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Phone.App.class)
public class MeasureTabTest {

    /**
     * Every property a test may set; all are cleared after each test because system properties
     * outlive a single test.
     */
    private static final String[] READINGS = {"cardioface.heartRate", "cardioface.bloodPressure", "cardioface.breathRate", "cardioface.bodyWave"};

    @Before
    public void setUp() {
        StubServerHelper.start();
        AndroidHost.prepare();
        // Camera and audio permissions are granted before any screen is built, since the camera
        // and microphone measurements run here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        UserInfo user = new UserInfo();
        user.Username = "measure-tab@example.com";
        // A current user must exist before MainActivity is built; only its Username is filled.
        BloodApp.getInstance().setCCUser(user);
    }

    @After
    public void tearDown() {
        for (String reading : READINGS) System.clearProperty(reading);
        // Without this, a later test's AudioRecord would go on reading from this test's source.
        ShadowAudioRecord.clearSource();
    }

    private static MainActivity measureTab() {
        // f0 = 1 opens the measure tab; settle lets the startup requests finish before anything is
        // tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("f0", 1)).setup().get();
        StubServerHelper.settle();
        return main;
    }

    /** Taps the view and starts the screen it opens. */
    private static Activity tap(Activity a, View v) {
        // Earlier started activities are cleared first, so the intent read after the click is the
        // one this click produced.
        shadowOf(a).clearNextStartedActivities();
        v.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        Activity b;
        try {
            // The activity class is loaded by name and set up with the same intent, so its extras
            // reach the next screen; a class that is not an Activity fails in asSubclass.
            b = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be found fails the test as an assertion instead of a checked
            // exception.
            throw new AssertionError(e);
        }
        StubServerHelper.settle();
        return b;
    }

    private static Activity tap(Activity a, int id) {
        return tap(a, a.findViewById(id));
    }

    /** The finger on the camera: the library's fragment takes the reading and opens its result. */
    private static Activity measure(Activity a, Class<? extends Fragment> camera, String property, String reading) {
        // The property must be set before the tap, because the tap is what takes the reading.
        System.setProperty(property, reading);
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            // Only fragments attached to the activity's support manager are searched, and the
            // first one of the requested class is tapped.
            if (camera.isInstance(f)) return tap(a, f.getView());
        }
        throw new AssertionError("no " + camera.getSimpleName());
    }

    /** A row of the tab the user sees. */
    private static View shown(MainActivity main, int tab, int id) {
        // Looks inside the fragment tagged tab<n>, so a view with the same id on another tab is
        // not matched.
        return main.getSupportFragmentManager().findFragmentByTag("tab" + tab).getView().findViewById(id);
    }

    private static ArrayList<HealthRecord> stored(String type) {
        return DataWriter.getUserRecords(RuntimeEnvironment.getApplication(), type);
    }

    private static String lastStored(String type) {
        ArrayList<HealthRecord> records = stored(type);
        // The newest record is the last in the list, as the blood pressure test's get(0) and
        // get(1) order shows; an empty list throws IndexOutOfBoundsException.
        return records.get(records.size() - 1).getValue();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Where the heart marker has come to rest on the 30..120 bpm bar. */
    private static int marker(Activity result) {
        // Advances the main looper 2 s in 100 ms steps so that every frame posted for the marker's
        // move has run before the margin is read.
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((LinearLayout.LayoutParams) result.findViewById(R.id.heart).getLayoutParams()).leftMargin;
    }

    @Test
    public void heartRate_storesTheCameraAndTheHandReadingsAndShowsThemOnTheirBand() {
        Activity screen = tap(measureTab(), R.id.measure_list_heart_rate);
        Activity result = measure(screen, HeartRateFragment.class, "cardioface.heartRate", "75");
        assertEquals("75", lastStored("heartRate"));
        assertEquals("75", text(result, R.id.bmp_info));
        Resources res = result.getResources();
        // start is margin10 minus 18 px, floored at 0, and bar is the display width less margin20;
        // for example, 75 on 30..120 gives (75 - 30) / 90 = 0.5 of the bar.
        int start = Math.max(0, res.getDimensionPixelSize(R.dimen.margin10) - 18);
        int bar = result.getWindowManager().getDefaultDisplay().getWidth() - res.getDimensionPixelSize(R.dimen.margin20);
        assertEquals(start + bar / 2, marker(result));      // 75 is the middle of the 30..120 bar

        ((Gallery) screen.findViewById(R.id.gallary_heartrate)).setSelection(150 - 30);   // the hand tab, above the bar
        // Gallery index 120 is 150 because the gallery starts at 30; the enter button stores it as
        // a second heart rate reading from the same screen.
        result = tap(screen, R.id.buttonEnter);
        assertEquals("150", lastStored("heartRate"));
        assertEquals("150", text(result, R.id.bmp_info));
        // 150 is past the top of the bar, so the marker is expected at the bar's end and not
        // beyond it.
        assertEquals(start + bar, marker(result));
    }

    @Test
    public void bloodPressure_storesTwoReadingsAndShowsTheirDifferentLevels() {
        Activity screen = tap(measureTab(), R.id.measure_list_blood_pressure);
        // The property holds three ;-separated values, and only the first two make up the stored
        // value.
        Activity high = measure(screen, BloodPressureFragment.class, "cardioface.bloodPressure", "150;95;80");
        Activity normal = measure(screen, BloodPressureFragment.class, "cardioface.bloodPressure", "115;75;70");
        assertEquals(2, stored("bloodPressure").size());
        assertEquals("150/95", stored("bloodPressure").get(0).getValue());
        assertEquals("115/75", stored("bloodPressure").get(1).getValue());
        assertEquals("150/95", text(high, R.id.result_value));
        // The high reading must show short_result_blood_four; the normal one only has to show a
        // different summary.
        assertEquals(high.getString(R.string.short_result_blood_four), text(high, R.id.result_short_string));
        assertEquals("115/75", text(normal, R.id.result_value));
        assertNotEquals(text(high, R.id.result_short_string), text(normal, R.id.result_short_string));
    }

    @Test
    public void bloodPressure_storesTheCameraReadingAfterTheScreenIsRecreated() {
        // The first instance's saved state is given to a second instance to rebuild the screen,
        // and the camera reading must still be stored exactly once, by the rebuilt screen.
        ActivityController<BloodPressureMeasureActivity> first = Robolectric.buildActivity(BloodPressureMeasureActivity.class).setup();
        StubServerHelper.settle();
        Bundle state = new Bundle();
        first.saveInstanceState(state);
        Activity screen = Robolectric.buildActivity(BloodPressureMeasureActivity.class).setup(state).get();
        StubServerHelper.settle();
        measure(screen, BloodPressureFragment.class, "cardioface.bloodPressure", "150;95;80");
        assertEquals(1, stored("bloodPressure").size());
        assertEquals("150/95", lastStored("bloodPressure"));
    }

    @Test
    public void breathRate_storesTheCameraReadingAndShowsIt() {
        // The breath-rate camera is reached from the cardiogram row of the measure tab.
        Activity result = measure(tap(measureTab(), R.id.measure_cardiogram), BreathRateCardioFragment.class, "cardioface.breathRate", "18");
        assertEquals("18", lastStored("breathRate"));
        assertEquals("18", text(result, R.id.bmp_info));
    }

    @Test
    public void lungCapacity_storesTheLengthOfTheBreathOut() {
        // the microphone hears a second of quiet, a breath out of 3.5 s, then quiet again
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts every sample handed out across calls, so the pattern continues where the
            // previous read stopped.
            private int mRead;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, mRead++) {
                    // Samples 8000 to 35999 alternate +6000 and -6000 and all others are 0; 28000
                    // loud samples are the 3.5 s breath at the rate implied by the 8000-sample
                    // lead-in.
                    data[offset + i] = (short) (mRead >= 8000 && mRead < 8000 + 28000 ? (i % 2 == 0 ? 6000 : -6000) : 0);
                }
                // Always fills the whole request, so the recorder never gets a short read.
                return size;
            }
        });
        final Activity screen = tap(measureTab(), R.id.measure_lungs_breathe);
        screen.findViewById(R.id.buttonEnter).performClick();
        // The test treats the button being enabled again as the end of the measurement, and polls
        // until it is.
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                return screen.findViewById(R.id.buttonEnter).isEnabled();
            }
        });
        assertEquals("3.5 s", text(screen, R.id.guide_info2));
        // The stored value is the same length without the unit shown on screen.
        assertEquals("3.5", lastStored("lungsBreath"));
    }

    @Test
    public void oxygen_storesTheOxygenOfTheReadingAndShowsItsLevel() {
        Activity result = measure(tap(measureTab(), R.id.measure_oxygen), BodyWaveFragment.class,
                "cardioface.bodyWave", "120;80;72;96;0.45;0.1,0.8,0.3;70,72,75");
        assertEquals("96", lastStored("oxygen"));
        assertEquals("96", text(result, R.id.bmp_info));
        assertEquals(result.getString(R.string.cc_measure_oxygen_result_nomal), text(result, R.id.result_txt));
    }

    @Test
    public void bodyWave_storesEveryValueAndShowsThemWithTheEmotion() {
        final Activity result = measure(tap(measureTab(), R.id.measure_main_btn), BodyWaveFragment.class,
                "cardioface.bodyWave", "128;84;75;98;0.45;0.1,0.8,0.3;70,72,75");
        assertEquals("128/84", lastStored("bloodPressure"));
        assertEquals("75", lastStored("heartRate"));
        assertEquals("98", lastStored("oxygen"));
        assertEquals("0.45", lastStored("kkk"));
        assertEquals("[0.1, 0.8, 0.3]", lastStored("wave"));
        assertEquals("128/84", text(result, R.id.blood_pressure_value));
        assertEquals("75", text(result, R.id.heartrate_value));
        assertEquals("98", text(result, R.id.oxygen_value));
        assertEquals("0.45", text(result, R.id.kkk_value));
        // The emotion record appears later than the others, so the test polls for it instead of
        // reading it straight away.
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                return !stored("emo").isEmpty();
            }
        });
        assertEquals("2;1;[70, 72, 75]", lastStored("emo"));      // calm: the series' mean is 72
        assertEquals(EmoFaceOperation.getStrBy_rc(result, "2"), text(result, R.id.emokit_content));
    }

    @Test
    public void pedometerCard_showsTodaysCountedStepsAndOpensTheStepScreen_andAPlanRowItsTraining() {
        Phone.hasStepSensor();
        Phone.startApp();
        // Counts are cumulative since boot; the tab shows the 150 steps between the two counts,
        // 5150 - 5000.
        Phone.walkedSinceBoot(5000);
        Phone.walkedSinceBoot(5150);
        final MainActivity main = measureTab();
        assertEquals("150", text(main, R.id.index_info_step));
        assertEquals("102", text(main, R.id.step_meter));      // 0.68 m a step at 170 cm
        assertEquals("5", text(main, R.id.step_calories));
        // A later count must reach the tab while it is open: 5400 - 5000 = 400.
        Phone.walkedSinceBoot(5400);
        StubServerHelper.waitFor(new StubServerHelper.Condition() {
            public boolean met() {
                return "400".equals(text(main, R.id.index_info_step));
            }
        });
        assertEquals(PedometerActivity.class, tap(main, R.id.ly_pedometer).getClass());
        // The vision training row lives in the tab-1 fragment, so it is found through shown.
        assertEquals(VisionTrainExericeActivity.class, tap(main, shown(main, 1, R.id.plan_vision_train_1)).getClass());
    }

    @Test
    public void workoutTab_showsTheSameDaysStepsAndItsPlanRowAndHrZoneOpenTheirScreens() {
        Phone.hasStepSensor();
        Phone.startApp();
        Phone.walkedSinceBoot(5000);
        Phone.walkedSinceBoot(5150);
        MainActivity main = measureTab();
        // Clicking the workout title switches to the workout tab, whose step views have their own
        // ids but must show the same 150 steps and 102 m.
        main.findViewById(R.id.workout_tilte).performClick();
        StubServerHelper.settle();
        assertEquals("150", text(main, R.id.measure_index_info_step));
        assertEquals("102", text(main, R.id.measure_step_meter));
        // The weight training row is looked up in the tab-2 fragment, and the heart rate zone row
        // through the activity.
        assertEquals(LoseWeightTrainExericeActivity.class, tap(main, shown(main, 2, R.id.plan_weight_train_1)).getClass());
        assertEquals(HRCalActivity.class, tap(main, R.id.measure_ly_hr_zone).getClass());
    }
}
