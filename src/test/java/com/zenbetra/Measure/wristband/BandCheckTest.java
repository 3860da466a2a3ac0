/*
 * Opens the fast check and the heart-rate check with the band already bound in preferences,
 * connects it through BandRadio.connect, taps the measure button and checks the values shown and
 * stored. The band's answers are set as weike.realTimeAndOnceMeasure.* system properties before
 * each screen opens, with several packets joined by ';', and tearDown clears them. Every test
 * keeps the same order: set the answers, open the screen, connect, tap, settle, then assert.
 */
package com.zenbetra.Measure.wristband;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zenbetra.DataRecorder.model.HealthRecord;
import com.zenbetra.Measure.emoface.EmoFaceOperation;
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

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The band's checks, each opened by the Intent its caller sends, the band bound and its packets given to the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Phone.App.class)
public class BandCheckTest {
    /**
     * One heart-rate packet; the tests expect it shown and stored as 72.
     */
    private static final String HR_72 = "31 0A 48";

    /**
     * The one screen a test opens through open(), held so tearDown can destroy it.
     */
    private ActivityController<? extends Activity> mScreen;

    @Before
    public void setUp() {
        StubServerHelper.start();
        AndroidHost.prepare();
        // Stores the bound serial and address before any screen opens, so each screen starts as if
        // binding had already been done.
        BandRadio.bindOn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mScreen.destroy();
        // Clears both answer properties so one test's packets never reach the next.
        System.clearProperty("weike.realTimeAndOnceMeasure.10");
        System.clearProperty("weike.realTimeAndOnceMeasure.34");
    }

    private <T extends Activity> T open(Class<T> cls) {
        // Built from an explicit Intent for cls, the way each check's caller opens it.
        mScreen = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup();
        return cls.cast(mScreen.get());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String stored(Context c, String type) {
        ArrayList<String> values = new ArrayList<String>();
        // Gathers the value of each stored record of that type; the asserts compare the list's
        // bracketed toString form.
        for (HealthRecord r : DataWriter.getUserRecords(c, type)) values.add(r.getValue());
        return values.toString();
    }

    @Test
    public void fastCheck_showsAndStoresTheDecodedReadings() {
        StringBuilder tenRates = new StringBuilder(HR_72);
        // Ten identical heart-rate packets joined by ';', matching the ten 72s that the emo record
        // lists below.
        for (int i = 1; i < 10; i++) tenRates.append(';').append(HR_72);
        System.setProperty("weike.realTimeAndOnceMeasure.10", tenRates.toString());
        // A second answer, under the key ending in 34, that the fast check also reads.
        System.setProperty("weike.realTimeAndOnceMeasure.34", "31 22 78 50");
        BandFastCheckActivity a = open(BandFastCheckActivity.class);
        BandRadio.connect(a);
        a.findViewById(R.id.cc_find_bt).performClick();
        StubServerHelper.settle();
        // Emo is shown as EmoFaceOperation's text for code 2, the first field of the stored emo
        // record.
        assertEquals(EmoFaceOperation.getStrBy_rc(a, "2"), text(a, R.id.value_band_emo));
        assertEquals("72", text(a, R.id.value_band_hr));
        assertEquals("120 / 80", text(a, R.id.value_band_bp));
        assertEquals("97", text(a, R.id.value_band_oxygen));
        assertEquals("[72]", stored(a, "heartRate"));
        assertEquals("[120 / 80]", stored(a, "bloodPressure"));
        assertEquals("[97]", stored(a, "oxygen"));
        // The emo record stores its code, a second field and the list of the ten heart rates read.
        assertEquals("[2;1;[72, 72, 72, 72, 72, 72, 72, 72, 72, 72]]", stored(a, "emo"));
    }

    @Test
    public void heartRateCheck_showsTheDecodedRate() {
        // Two packets for one measurement: the screen shows the rate from the last one, 75, not
        // the first one's 72.
        System.setProperty("weike.realTimeAndOnceMeasure.10", HR_72 + ";31 0A 4B");
        BandHeartRateCheckActivity a = open(BandHeartRateCheckActivity.class);
        BandRadio.connect(a);
        a.findViewById(R.id.cc_find_bt).performClick();
        StubServerHelper.settle();
        assertEquals("75", text(a, R.id.value_band_hr));
    }

    @Test
    public void heartRateCheck_measuresAgainOnTheNextTap() {
        System.setProperty("weike.realTimeAndOnceMeasure.10", HR_72);
        BandHeartRateCheckActivity a = open(BandHeartRateCheckActivity.class);
        BandRadio.connect(a);
        a.findViewById(R.id.cc_find_bt).performClick();
        StubServerHelper.settle();
        // The answer is swapped after the first measurement, so 75 on screen proves the second tap
        // asked the band again instead of keeping 72.
        System.setProperty("weike.realTimeAndOnceMeasure.10", "31 0A 4B");
        a.findViewById(R.id.cc_find_bt).performClick();
        StubServerHelper.settle();
        assertEquals("75", text(a, R.id.value_band_hr));
    }
}
