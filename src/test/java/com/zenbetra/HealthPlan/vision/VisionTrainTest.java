/*
 * Runs the vision drills on Robolectric's main looper, advancing its clock in whole seconds until
 * each drill ends. It then checks the record each drill stores, the result screen it starts and
 * that screen's links. Before each test, setUp starts the stub server, initialises the database
 * and sets a current user. The last test checks the titles of a hearing screen and a workout
 * screen built from their intents.
 */
package com.zenbetra.HealthPlan.vision;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.HealthPlan.listen.ListenTrainExericeActivity;
import com.zenbetra.HealthPlan.workout.WorkoutLevelActivity;
import com.zenbetra.MainPage.MainActivity;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;
import com.zenbetra.testing.StubServerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VisionTrainTest {

    @Before
    public void setUp() {
        StubServerHelper.start();
        DataWriter.getInstance(RuntimeEnvironment.getApplication()).initDatabaseNew();
        UserInfo user = new UserInfo();
        user.Username = "demo@example.com";
        user.Password = "demo123";
        BloodApp.getInstance().setCCUser(user);
    }

    /**
     * Advances the activity's main looper clock by s seconds, running whatever falls due in that
     * time.
     */
    private static void seconds(Activity a, int s) {
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    /** Runs a drill to its end and opens the result screen it starts. */
    private static Activity drill(Class<? extends Activity> cls, int runSeconds, String type, int name) {
        // After runSeconds the drill must be finished, store "1" as its first record of type, and
        // start the result screen with that type. That screen shows the drill's name and 5 coins.
        Activity a = Robolectric.buildActivity(cls).setup().get();
        seconds(a, runSeconds);
        assertTrue(a.isFinishing());
        assertEquals("1", DataWriter.getUserRecords(a, type).get(0).getValue());
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type, intent.getStringExtra("type"));
        Activity result = Robolectric.buildActivity(VisionTrainResultActivity.class, intent).setup().get();
        assertEquals(a.getString(name), ((TextView) result.findViewById(R.id.train_name)).getText().toString());
        assertEquals("5", ((TextView) result.findViewById(R.id.coin_num)).getText().toString());
        return result;
    }

    @Test
    public void randomBall_countsDownTrainsTwoMinutes_andRecords() {
        // The controller is kept so the test can pause and resume this same instance.
        ActivityController<VisionTrainRandomBallActivity> c = Robolectric.buildActivity(VisionTrainRandomBallActivity.class).setup();
        TextView countdown = (TextView) c.get().findViewById(R.id.cc_time_dao);
        seconds(c.get(), 1);
        assertEquals("2", countdown.getText().toString());
        seconds(c.get(), 20);
        // A pause starts the drill over with the countdown.
        c.pause();
        shadowOf(c.get().getMainLooper()).idle();
        c.resume();
        seconds(c.get(), 1);
        assertEquals("2", countdown.getText().toString());
        // This instance is destroyed before drill builds a new one.
        c.pause().destroy();

        // 1 + 2 * 2 + 60 * 2 + 1 gives 126 seconds, run in a single idle.
        drill(VisionTrainRandomBallActivity.class, 1 + 2 * 2 + 60 * 2 + 1, "visionTrain4", R.string.cc_train_vision_random_move);
    }

    @Test
    public void leftRight_andFocus_record() {
        // The left-right drill runs 3 + 72 + 1 = 76 seconds, and the focus drill runs 3 + 90 + 1 =
        // 94 seconds.
        drill(VisionTrainLeftRightBallActivity.class, 3 + 72 + 1, "visionTrain5", R.string.cc_train_vision_left_right);
        Activity result = drill(VisionTrainFocusActivity.class, 3 + 90 + 1, "visionTrain7", R.string.cc_train_vision_circle_focus);

        // The health-plan section opens the trainings and, from its title, the workout tab.
        shadowOf(result.getMainLooper()).idle();
        // These views belong to the focus drill's result screen, which drill returned.
        result.findViewById(R.id.plan_vision_train_5).performClick();
        assertEquals(VisionTrainLeftRightBallActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        result.findViewById(R.id.workout_tilte).performClick();
        Intent tab = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        // getIntExtra falls back to 0, so this passes only if "f0" is present and equal to 2.
        assertEquals(2, tab.getIntExtra("f0", 0));
    }

    @Test
    public void plainTrainings_showTheTrainingTheyAreOpenedFor() {
        Intent listen = new Intent(RuntimeEnvironment.getApplication(), ListenTrainExericeActivity.class).putExtra("step", 3);
        assertEquals("Hearing training 3", Robolectric.buildActivity(ListenTrainExericeActivity.class, listen).setup().get().getTitle().toString());
        // The extras step and z4 choose which training each screen shows, and its title reflects
        // that choice.
        Intent leg = new Intent(RuntimeEnvironment.getApplication(), WorkoutLevelActivity.class).putExtra("z4", WorkoutLevelActivity.LEVEL_TYPE_LEG);
        assertEquals("Leg workout", Robolectric.buildActivity(WorkoutLevelActivity.class, leg).setup().get().getTitle().toString());
    }
}
