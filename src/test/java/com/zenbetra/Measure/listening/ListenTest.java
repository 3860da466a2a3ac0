/*
 * Checks the hearing test on Robolectric's main looper. A headset plug broadcast enables the start
 * button, the tone then rises by FREQ_STEP every STEP_MS, and each tap on the heard button takes
 * the current frequency. The first tap marks the low end and the second the high end; the high end
 * is stored as the listen record, and both ends are passed to the result screen. The direct screen
 * stores its result and finishes itself instead.
 */
package com.zenbetra.Measure.listening;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListenTest {

    @Before
    public void setUp() {
        StubServerHelper.start();
        DataWriter.getInstance(RuntimeEnvironment.getApplication()).initDatabaseNew();
        UserInfo user = new UserInfo();
        user.Username = "demo@example.com";
        user.Password = "demo123";
        BloodApp.getInstance().setCCUser(user);
    }

    private static void headset(Activity a, int state) {
        // The state extra follows the platform's headset intent, 1 for plugged and 0 for
        // unplugged; idle delivers the broadcast before the caller checks the buttons.
        a.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        shadowOf(a.getMainLooper()).idle();
    }

    /** Lets the tone rise to freq (it starts at one step). */
    private static void riseTo(Activity a, int freq) {
        // The tone starts one step up, so reaching freq takes freq / FREQ_STEP - 1 more steps of
        // STEP_MS each; freq is expected to be a multiple of FREQ_STEP.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis((long) (freq / ListenMeasureFragment.FREQ_STEP - 1) * ListenMeasureFragment.STEP_MS));
    }

    @Test
    public void hearingRange_startAndEndTappedWithHeadphones() {
        Activity a = Robolectric.buildActivity(ListenMeasureActivity.class).setup().get();
        View start = a.findViewById(R.id.listen_start);
        View heard = a.findViewById(R.id.listen_heard);
        assertFalse(start.isEnabled());
        headset(a, 1);
        assertTrue(start.isEnabled());

        start.performClick();
        riseTo(a, 1000);
        heard.performClick();
        // The tone keeps rising from 1000, so the target is taken from there; the extra FREQ_STEP
        // offsets riseTo counting from one step rather than from 1000.
        riseTo(a, 16500 - 1000 + ListenMeasureFragment.FREQ_STEP);
        heard.performClick();

        // Only the upper end is stored; the lower end reaches the result screen through the
        // started intent.
        assertEquals("16500", DataWriter.getUserRecords(a, "listen").get(0).getValue());
        Intent result = shadowOf(a).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(ListenMeasureResultActivity.class, result).setup().get();
        assertEquals("1000", ((TextView) shown.findViewById(R.id.bmp_info)).getText().toString());
        assertEquals("16500", ((TextView) shown.findViewById(R.id.bmp_info2)).getText().toString());
        assertEquals(a.getString(R.string.cc_measure_listen_result_16000), ((TextView) shown.findViewById(R.id.result_txt)).getText().toString());

        // Unplugging stops the test.
        start.performClick();
        headset(a, 0);
        assertFalse(start.isEnabled());
        assertFalse(heard.isEnabled());
    }

    @Test
    public void directScreen_closesOnTheResult_neverTappedEndsAtTheTop() {
        Activity a = Robolectric.buildActivity(ListenDirectMeasureActivity.class).setup().get();
        headset(a, 1);
        a.findViewById(R.id.listen_start).performClick();
        // Idling one step past FREQ_MAX lets the tone pass the top with no tap at all.
        riseTo(a, ListenMeasureFragment.FREQ_MAX + ListenMeasureFragment.FREQ_STEP);
        assertEquals("20000", DataWriter.getUserRecords(a, "listen").get(0).getValue());
        assertTrue(a.isFinishing());
    }
}
