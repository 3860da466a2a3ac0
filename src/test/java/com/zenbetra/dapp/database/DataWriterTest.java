/*
 * Checks how DataWriter stores, dedupes and reads back health records for the logged-in user, with
 * Robolectric providing the application context. The current user is set on BloodApp, and the
 * tests rely on DataWriter scoping both reads and writes by that user. Records are written either
 * by DataWriter's write and update calls or by its restore path. They are then read back with
 * getUserRecords or hasDataByToday.
 */
package com.zenbetra.dapp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.DataRecorder.model.HealthRecord;
import com.zenbetra.banner.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DataWriterTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts as writer_a, which is also the user name on the records built by
        // restored.
        login("writer_a");
    }

    private static void login(String name) {
        UserInfo user = new UserInfo();
        user.Username = name;
        BloodApp.getInstance().setCCUser(user);
    }

    @Test
    public void hasDataByTodayCountsOnlyTodayAndTheCurrentUser() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The _IF variant takes an explicit Calendar, so the record is dated yesterday and must
        // not count as today's.
        DataWriter.writeDataWithExtra_IF(app, "emo", "1;2;[70]", "type:band;", yesterday);
        assertFalse(DataWriter.hasDataByToday(app, "emo"));

        // After switching user, today's record belongs to writer_b only, so writer_a still sees
        // none for today.
        login("writer_b");
        DataWriter.writeDataWithExtra(app, "emo", "1;2;[70]", "type:mobile;");
        assertTrue(DataWriter.hasDataByToday(app, "emo"));
        login("writer_a");
        assertFalse(DataWriter.hasDataByToday(app, "emo"));
    }

    @Test
    public void bandHistoryReadTwiceIsStoredOnce() {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.HOUR_OF_DAY, -3);
        DataWriter.writeDataWithExtra_IF(app, "oxygen", "97", "type:device;", when);
        // The second identical write with the same time is dropped, leaving one row.
        DataWriter.writeDataWithExtra_IF(app, "oxygen", "97", "type:device;", when);

        ArrayList<HealthRecord> records = DataWriter.getUserRecords(app, "oxygen");
        assertEquals(1, records.size());
        // The stored tick is in epoch seconds: the Calendar's milliseconds divided by 1000.
        assertEquals(String.valueOf(when.getTimeInMillis() / 1000), records.get(0).getTick());
    }

    @Test
    public void localUpdateKeepsOneRowPerDay() {
        DataWriter.updateDataWithExtra_Local(app, "stepCounterValue", "100", "type:mobile;");
        // The local update replaces the day's row in place, so only the later value, 250, is kept.
        DataWriter.updateDataWithExtra_Local(app, "stepCounterValue", "250", "type:mobile;");

        ArrayList<HealthRecord> records = DataWriter.getUserRecords(app, "stepCounterValue");
        assertEquals(1, records.size());
        assertEquals("250", records.get(0).getValue());
    }

    @Test
    public void restoreSkipsKnownTicksAndIncompleteRows() {
        HealthRecord record = restored("1700000000", "2023-11");
        DataWriter.restoreData2Local(app, "weight", record);
        // The second restore carries a tick that is already stored, so it adds nothing.
        DataWriter.restoreData2Local(app, "weight", record);
        // A row with a null month is incomplete and is not restored.
        DataWriter.restoreData2Local(app, "weight", restored("1700000100", null));

        ArrayList<HealthRecord> records = DataWriter.getUserRecords(app, "weight");
        assertEquals(1, records.size());
        assertEquals("65kg", records.get(0).getValue());
    }

    @Test
    public void restoreKeepsBtvBloodPressureRecords() {
        // Records of this blood pressure type are restored like any other type and are not
        // filtered out.
        DataWriter.restoreData2Local(app, "bpBTVTrain", restored("1700000000", "2023-11"));
        assertEquals(1, DataWriter.getUserRecords(app, "bpBTVTrain").size());
    }

    /**
     * Builds a fully filled record for writer_a, except for the tick and month, which vary by
     * case.
     */
    private static HealthRecord restored(String tick, String month) {
        HealthRecord record = new HealthRecord();
        record.setValue("65kg");
        record.setDay("2023-11-14");
        record.setMonth(month);
        record.setTime("22:13:20");
        record.setTick(tick);
        record.setUserName("writer_a");
        return record;
    }
}
