/*
 * Walks from the Me tab's band link into BandTestActivity with the band already bound, connects
 * it, and checks three exchanges. First, the clock is set a second after connecting. Then a
 * history sync stores each record with its day and time, and last the raise-to-wake switch is
 * turned on. Each answer the band gives is read from a weike.<command> system property named in
 * ANSWERS, and tearDown clears them all. The values_show panel logs what the screen received, so
 * its ending is checked after each command.
 */
package com.zenbetra.Measure.wristband;

import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.zenbetra.DataRecorder.model.HealthRecord;
import com.zenbetra.MainPage.MainActivity;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.Phone;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;
import com.zenbetra.testing.AndroidHost;
import com.zenbetra.testing.StubServerHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "My band" (BandTestActivity) from the Me tab's wristband link, the band bound and its answers given to the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Phone.App.class)
public class BandSettingsTest {
    /**
     * The commands whose answers the test sets, kept in one array so tearDown clears every one of
     * them.
     */
    private static final String[] ANSWERS = {"setTimeSync", "setSyncData", "upHandLightScreen"};

    /**
     * The screen under test, built in the test and destroyed in tearDown.
     */
    private ActivityController<BandTestActivity> mScreen;

    @Before
    public void setUp() {
        StubServerHelper.start();
        AndroidHost.prepare();
        BandRadio.bindOn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mScreen.destroy();
        for (String command : ANSWERS) System.clearProperty("weike." + command);
    }

    private static String text(BandTestActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String stored(BandTestActivity a, String type) {
        ArrayList<String> values = new ArrayList<String>();
        // Day, time and value of each record, so the sync is checked for when each reading was
        // taken, not only for its value.
        for (HealthRecord r : DataWriter.getUserRecords(a, type)) values.add(r.getDay() + " " + r.getTime() + " " + r.getValue());
        return values.toString();
    }

    @Test
    public void timeSync_historyDaysStored_andTheRaiseToWakeSwitch() {
        // the band's answers; the two history records are 2024-05-01 08:00 and 2024-05-02 09:00
        System.setProperty("weike.setTimeSync", "A1 00");
        // Two history packets joined by ';'; each yields one heart-rate, one oxygen and one
        // blood-pressure record.
        System.setProperty("weike.setSyncData", "51 20 18 05 01 08 00 00 00 00 00 00 48 62 78 50;"
                + "51 20 18 05 02 09 00 00 00 00 00 00 4B 61 7A 52");
        System.setProperty("weike.upHandLightScreen", "A5 01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        StubServerHelper.settle();
        main.findViewById(R.id.user_center_band).performClick();
        // Built from the Intent the link started; with the band bound, this screen is the one
        // under test rather than a step on the way to binding.
        mScreen = Robolectric.buildActivity(BandTestActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        BandTestActivity a = mScreen.get();
        // The serial shown is the one bindOn stored.
        assertEquals(BandRadio.SN, text(a, R.id.sn_value));

        BandRadio.connect(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a second after connecting it sets the band's clock
        // The whole panel text is passed as the assert message, so a failure shows everything that
        // was received.
        assertTrue(text(a, R.id.values_show), text(a, R.id.values_show).endsWith("接收的数据：161 0 "));

        assertTrue(a.findViewById(R.id.band_setting_sync_data).isEnabled());
        a.findViewById(R.id.band_setting_sync_data).performClick();
        StubServerHelper.settle();
        assertEquals("[2024-05-01 08:00:00 72, 2024-05-02 09:00:00 75]", stored(a, "heartRate"));
        assertEquals("[2024-05-01 08:00:00 98, 2024-05-02 09:00:00 97]", stored(a, "oxygen"));
        // Blood pressure from the sync is stored as 120/80 with no spaces, unlike the fast check's
        // 120 / 80.
        assertEquals("[2024-05-01 08:00:00 120/80, 2024-05-02 09:00:00 122/82]", stored(a, "bloodPressure"));

        // Tapping the row flips the switch, which ends checked, and the panel then ends with the
        // band's answer to that command.
        a.findViewById(R.id.band_setting_screen_ly).performClick();
        StubServerHelper.settle();
        assertTrue(((CheckedTextView) a.findViewById(R.id.band_setting_screen)).isChecked());
        assertTrue(text(a, R.id.values_show), text(a, R.id.values_show).endsWith("接收的数据：165 1 "));
    }
}
