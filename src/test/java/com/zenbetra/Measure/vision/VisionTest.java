/*
 * Exercises the five vision tasks of VisionMeasureActivity, chosen by the tabID extra, and the
 * direct single-task screens. Each test reads a fragment's public answer fields and feeds matching
 * or wrong input. Swipes are built as down and up touch pairs sent to the activity. Taps go to
 * answer buttons, or to grid tiles whose Boolean tag marks the odd one. Each test then checks the
 * values DataWriter stored for that type and the text or next activity the task produced.
 */
package com.zenbetra.Measure.vision;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.DataRecorder.model.HealthRecord;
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

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VisionTest {

    @Before
    public void setUp() {
        StubServerHelper.start();
        DataWriter.getInstance(RuntimeEnvironment.getApplication()).initDatabaseNew();
        UserInfo user = new UserInfo();
        user.Username = "demo@example.com";
        user.Password = "demo123";
        BloodApp.getInstance().setCCUser(user);
    }

    /** The screen as the power list opens it for a task. */
    private static FragmentActivity open(int tabID) {
        // As the tests use it, 0 is the eye chart, 1 acuity, 2 the colour plates, 3 the odd square
        // and 4 the colour game.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisionMeasureActivity.class).putExtra("tabID", tabID);
        return Robolectric.buildActivity(VisionMeasureActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Returns the first attached fragment of the class, or fails with the class name.
            if (cls.isInstance(f)) return (T) f;
        }
        throw new AssertionError(cls.getSimpleName());
    }

    private static ArrayList<String> stored(String type) {
        ArrayList<String> values = new ArrayList<String>();
        // Keeps only the values, in stored order, so a list can be compared by its toString, such
        // as [4.8/5.3].
        for (HealthRecord r : DataWriter.getUserRecords(RuntimeEnvironment.getApplication(), type)) values.add(r.getValue());
        return values;
    }

    private static void swipe(Activity a, int direction) {
        // Direction 0 moves 200 px right, 1 down, 2 left and 3 up from (300, 300); any other value
        // gives no movement.
        float dx = direction == 0 ? 200 : direction == 2 ? -200 : 0, dy = direction == 1 ? 200 : direction == 3 ? -200 : 0;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        // The up event comes 100 ms after the down, with no move events between them.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
    }

    private static View oddTile(LinearLayout grid) {
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                // Every tile's tag must be a Boolean, and true marks the odd tile; a null tag
                // would fail on unboxing.
                if ((Boolean) row.getChildAt(c).getTag()) return row.getChildAt(c);
            }
        }
        throw new AssertionError("no odd tile");
    }

    @Test
    public void eyeChart_guideDroppedOnALineMarksIt() {
        FragmentActivity a = open(0);
        EyeTable table = (EyeTable) a.findViewById(R.id.vision_value_table);
        int[] loc = new int[2];
        table.getLocationOnScreen(loc);
        float line40 = EyeTable.letterSize(a, 40) + 16 * a.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // The guide is dropped on topMask 2 px past that offset, at the table's on-screen top, and
        // the table is expected to mark 41.
        a.findViewById(R.id.topMask).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, loc[1] + line40 + 2, 0));
        assertEquals(41, table.mSelected);
    }

    @Test
    public void acuity_eachEyeReadsUntilAWrongSwipe() {
        FragmentActivity a = open(1);
        VisionValueFragment f = fragment(a, VisionValueFragment.class);
        for (int line = 40; line <= 48; line++) swipe(a, f.mDirection);
        // (mDirection + 1) % 4 always differs from mDirection, so this swipe is wrong and ends the
        // first eye at 4.8.
        swipe(a, (f.mDirection + 1) % 4);
        for (int line = 40; line <= 53; line++) swipe(a, f.mDirection);
        assertEquals("[4.8/5.3]", stored("visionValue").toString());
        assertEquals(a.getString(R.string.cc_vision_value_result, "4.8", "5.3"),
                ((TextView) a.findViewById(R.id.vision_value_guide)).getText().toString());

        // The direct screen closes on the result.
        VisionValueActivity direct = Robolectric.buildActivity(VisionValueActivity.class).setup().get();
        f = (VisionValueFragment) direct.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // One wrong swipe per eye at the very first line ends both eyes at 3.9, and the direct
        // screen then finishes.
        swipe(direct, (f.mDirection + 1) % 4);
        swipe(direct, (f.mDirection + 1) % 4);
        assertTrue(stored("visionValue").contains("3.9/3.9"));
        assertTrue(direct.isFinishing());
    }

    @Test
    public void colourBlindness_aWrongPlateIsAbnormal_theDirectScreenClosesOnTheResult() {
        FragmentActivity a = open(2);
        VisionSemangFragment f = fragment(a, VisionSemangFragment.class);
        LinearLayout answers = (LinearLayout) a.findViewById(R.id.vision_semang_answers);
        for (int i = 0; i < VisionSemangFragment.PLATES; i++) {
            for (int b = 0; b < answers.getChildCount(); b++) {
                Button button = (Button) answers.getChildAt(b);
                // Picks the matching button on every plate except the first, where it picks a
                // non-matching one, so exactly one plate is wrong.
                if (button.getText().toString().equals("" + f.mDigit) == (i != 0)) {
                    button.performClick();
                    // Stops after one click per plate; the next pass reads mDigit again for the
                    // next plate.
                    break;
                }
            }
        }
        // One wrong plate is enough for the abnormal result.
        assertEquals("[" + a.getString(R.string.cc_data_disnormal) + "]", stored("visionSemang").toString());
        assertEquals(a.getString(R.string.cc_vision_semang_result, 5, 1, a.getString(R.string.cc_data_disnormal)),
                ((TextView) a.findViewById(R.id.vision_semang_info)).getText().toString());

        VisionSemangActivity direct = Robolectric.buildActivity(VisionSemangActivity.class).setup().get();
        f = (VisionSemangFragment) direct.getSupportFragmentManager().findFragmentById(R.id.fragment);
        answers = (LinearLayout) direct.findViewById(R.id.vision_semang_answers);
        for (int i = 0; i < VisionSemangFragment.PLATES; i++) {
            for (int b = 0; b < answers.getChildCount(); b++) {
                // All answers are right this time; the test only checks that the direct screen
                // finishes.
                if (((Button) answers.getChildAt(b)).getText().toString().equals("" + f.mDigit)) {
                    answers.getChildAt(b).performClick();
                    break;
                }
            }
        }
        assertTrue(direct.isFinishing());
    }

    @Test
    public void colourWeakness_allOddSquaresFoundIsNormal() {
        FragmentActivity a = open(3);
        LinearLayout grid = (LinearLayout) fragment(a, VisionSeruoFragment.class).getView().findViewById(R.id.vision_color_grid);
        fragment(a, VisionSeruoFragment.class).getView().findViewById(R.id.vision_color_start).performClick();
        // After start is pressed, one odd tile is tapped per entry of HUES, and the tile is
        // searched again each round, so its new position is found.
        for (int i = 0; i < VisionSeruoFragment.HUES.length; i++) oddTile(grid).performClick();
        assertEquals("[" + a.getString(R.string.cc_data_normal) + "]", stored("visonSeruo").toString());
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(VisionSeruoResultActivity.class.getName(), result.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(VisionSeruoResultActivity.class, result).setup().get();
        assertEquals(a.getString(R.string.cc_measure_check_seruo_result_normal), ((TextView) shown.findViewById(R.id.result_txt)).getText().toString());
    }

    @Test
    public void colourGame_scoresTheFindsOfAMinute() {
        FragmentActivity a = open(4);
        View root = fragment(a, VisionColorGameFragment.class).getView();
        root.findViewById(R.id.vision_color_start).performClick();
        LinearLayout grid = (LinearLayout) root.findViewById(R.id.vision_color_grid);
        // All 30 taps happen before the looper is idled, so they fall inside the time limit.
        for (int i = 0; i < 30; i++) oddTile(grid).performClick();
        // Idling one second past SECONDS ends the game; the tap after it must not count, since the
        // stored score stays 30.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(VisionColorGameFragment.SECONDS + 1));
        oddTile(grid).performClick();
        assertEquals("[30]", stored("visonColorGame").toString());
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(VisionColorGameResultActivity.class.getName(), result.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(VisionColorGameResultActivity.class, result).setup().get();
        assertEquals("30", ((TextView) shown.findViewById(R.id.bmp_info)).getText().toString());
        // Only checks that the result text contains 77.8, not its full wording.
        assertTrue(((TextView) shown.findViewById(R.id.result_txt)).getText().toString().contains("77.8"));
    }
}
