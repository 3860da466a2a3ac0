package com.zenbetra.dapp.database;

import android.content.Context;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.DataRecorder.model.HealthRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The app's health-record database. Records are stamped with the current user and the time of
 * writing: day yyyy-MM-dd, month yyyy-MM, time HH:mm:ss, tick in Unix seconds.
 */
public class DataWriter extends HealthDataStore {

    private static DataWriter sInstance = null;

    private final Context mAppContext;

    private DataWriter(Context context) {
        super(context);
        mAppContext = context;
    }

    public static synchronized DataWriter getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mAppContext != app) {
            sInstance = new DataWriter(app);
        }
        return sInstance;
    }

    @Override
    protected String getDbName() {
        return "health_data.db";
    }

    @Override
    protected HealthDbOpenHelper getAdapter(Context context) {
        return new HealthDbOpenHelper(context, getDbName(), null, DatabaseVersions.DB_VERSION);
    }

    public static String getCurrentDate() {
        return format("yyyy-MM-dd", Calendar.getInstance());
    }

    private static String format(String pattern, Calendar when) {
        return new SimpleDateFormat(pattern, Locale.US).format(when.getTime());
    }

    private static HealthRecord newRecord(String value, String extra, Calendar when) {
        HealthRecord record = new HealthRecord();
        record.setValue(value);
        record.setExtra(extra);
        record.setUserName(BloodApp.getInstance().getCCUser().Username);
        record.setDay(format("yyyy-MM-dd", when));
        record.setMonth(format("yyyy-MM", when));
        record.setTime(format("HH:mm:ss", when));
        record.setTick(String.valueOf(when.getTimeInMillis() / 1000));
        return record;
    }

    public static void writeData(Context context, String type, String value) {
        writeDataWithExtra(context, type, value, "");
    }

    /** Stores the record locally and sends it to the server. */
    public static void writeDataWithExtra(Context context, String type, String value, String extra) {
        getInstance(context).insertTijianItem(newRecord(value, extra, Calendar.getInstance()), type);
    }

    /**
     * A reading taken at {@code when} (wristband history): written and sent only if this user has
     * no record of the type with the same tick yet, so a history read twice is stored once.
     */
    public static void writeDataWithExtra_IF(Context context, String type, String value, String extra, Calendar when) {
        HealthRecord record = newRecord(value, extra, when);
        for (HealthRecord old : getUserRecords(context, type)) {
            if (record.getTick().equals(old.getTick())) {
                return;
            }
        }
        getInstance(context).insertTijianItem(record, type);
    }

    public static void writeDataWithExtra_OnlyServer(Context context, String type, String value, String extra) {
        getInstance(context).insertTijianItem_OnlyServer(newRecord(value, extra, Calendar.getInstance()), type);
    }

    /** Keeps one local row per day: today's row is overwritten, or written if there is none. */
    public static void updateDataWithExtra_Local(Context context, String type, String value, String extra) {
        getInstance(context).updateTijianItem_Local(newRecord(value, extra, Calendar.getInstance()), type);
    }

    /** Whether the current user has a record of this type dated today. */
    public static boolean hasDataByToday(Context context, String type) {
        String user = BloodApp.getInstance().getCCUser().Username;
        for (HealthRecord record : getInstance(context).getTijianItemAllByDate(type, getCurrentDate())) {
            if (user.equals(record.getUserName())) {
                return true;
            }
        }
        return false;
    }

    /** A record read back from an export: stored locally unless a row with its tick exists. */
    public static void restoreData2Local(Context context, String type, HealthRecord record) {
        getInstance(context).restoreItemToLocal(record, type);
    }

    /** The current user's records of this type, oldest first. */
    public static ArrayList<HealthRecord> getUserRecords(Context context, String type) {
        String user = BloodApp.getInstance().getCCUser().Username;
        ArrayList<HealthRecord> list = new ArrayList<HealthRecord>();
        for (HealthRecord record : getInstance(context).getTijianItemAll(type)) {
            if (user.equals(record.getUserName())) {
                list.add(record);
            }
        }
        return list;
    }
}
