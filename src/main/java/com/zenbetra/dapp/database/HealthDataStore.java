/*
 * Stores timestamped health readings in many SQLite tables that all share one seven-column schema,
 * and turns their rows into HealthRecord objects. A subclass supplies the HealthDbOpenHelper
 * through getAdapter. getDb opens the database lazily on first use and caches it in db, which
 * every query and write then shares. Tables must be made through initDatabaseNew or
 * createTijianTable before rows are read or written. insertTijianItem and removeTijianItem also
 * queue an InsertOperation or DeleteOperation with OperationScheduler, insertTijianItem_OnlyServer
 * only queues, and the _Local, restore and update paths touch only the local database. SQL errors
 * are printed and swallowed, so callers get an empty list or a blank record instead of an
 * exception.
 */
package com.zenbetra.dapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenbetra.DataRecorder.model.HealthRecord;
import com.zenbetra.DataRecorder.operation.DeleteOperation;
import com.zenbetra.DataRecorder.operation.InsertOperation;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;

import java.util.ArrayList;

public abstract class HealthDataStore {
    
    private Context mContext = null;
    
    /**
     * Table names; createTijianTable gives each of them the same columns, so any constant here can
     * be passed as tableName to the read and write methods below.
     */
    public static final String CC_STATURE_TABLE = "stature";
    public static final String CC_WEIGHT_TABLE = "weight";
    public static final String CC_FATPERCENT_TABLE = "fatPercent";
    public static final String CC_WAISTCIRCUM_TABLE = "waistCircum";
    public static final String CC_BMI_TABLE = "bmi";
    public static final String CC_Glucose_TABLE = "glucose";
    public static final String CC_Temperature_TABLE = "temperature";
    public static final String CC_VISION_VALUE_TABLE = "visionValue";
    public static final String CC_VISION_SEMANG_TABLE = "visionSemang";
    public static final String CC_VISION_SERUO_TABLE = "visonSeruo";
    public static final String CC_VISION_COLOR_GAME_TABLE = "visonColorGame";
    public static final String CC_LISTEN_TABLE="listen";
    public static final String CC_BLOOD_PRESSURE_TABLE="bloodPressure";
    public static final String CC_HEART_RATE_TABLE = "heartRate";
    public static final String CC_BREATH_RATE_TABLE = "breathRate";
    public static final String CC_LUNGS_BREATH_TABLE = "lungsBreath";
    public static final String CC_Cardiogram_TABLE = "cardiogram";
    public static final String CC_Oxygen_TABLE = "oxygen";
    public static final String CC_XinliKangya_TABLE = "xinliKangya";
    public static final String CC_XinliYiyu_TABLE = "xinliYiyu";
    public static final String CC_XinliZibi_TABLE = "xinliZibi";
    public static final String CC_KKK_TABLE = "kkk";
    public static final String CC_Wave_TABLE = "wave";
    public static final String CC_EMO_TABLE = "emo";
    public static final String CC_STEP_COUNTER_VALUE_TABLE = "stepCounterValue";
    public static final String CC_STEP_COUNTER_STATUS_TABLE = "stepCounterStatus";
    public static final String CC_VISION_TRAIN_Yanbaojiancao = "visionTrain1";//眼保健操
    public static final String CC_VISION_TRAIN_Closetwoeyes = "visionTrain2";//开闭双眼
    public static final String CC_VISION_TRAIN_BlindMove = "visionTrain3";//盲移训练
    public static final String CC_VISION_TRAIN_RandomBall = "visionTrain4";//彩球追踪
    public static final String CC_VISION_TRAIN_LeftRight = "visionTrain5";//左右移动追踪
    public static final String CC_VISION_TRAIN_UpDown = "visionTrain6";//上下移动追踪
    public static final String CC_VISION_TRAIN_Focus = "visionTrain7";//集中训练
    public static final String CC_VISION_TRAIN_Zayan = "visionTrain8";//眨眼训练
    public static final String CC_VISION_TRAIN_Twoobject = "visionTrain9";//双目视觉
    public static final String CC_LISTEN_TRAIN_1 ="listenTrain1";//听力训练1
    public static final String CC_LISTEN_TRAIN_2 ="listenTrain2";//听力训练2
    public static final String CC_LISTEN_TRAIN_3 ="listenTrain3";//听力训练3
    public static final String CC_LISTEN_TRAIN_4 ="listenTrain4";//听力训练4
    public static final String CC_LISTEN_TRAIN_5 ="listenTrain5";//听力训练5
    
    public static final String CC_BLOOD_PRESS_TRAIN ="bloodPressTrain1";
    public static final String CC_BP_BTV_TRAIN ="bpBTVTrain";//BTV血压测量
    public static final String CC_FAST_LOSE_WEIGHT ="weightTrain1";//快速减肥
    public static final String CC_WEIGHT_TRAIN_SHUIQIAN ="weightTrain2";//睡前运动
    public static final String CC_XINLI_TRAIN_1 ="xinliTrain1";//心理调节训练1
    public static final String CC_FAST_TRAIN = "fastTrain";//快速训练
    public static final String CC_SIX_PACK_TRAIN = "sixPackTrain";//六块腹肌训练
    public static final String CC_WORKOUT_HIIT_TRAIN ="sevenMinitesTrain";//7分钟高强度间歇训练HIIT
    public static final String CC_WORKOUT_LEG_TRAIN ="workoutLegTrain";//腿部运动训练
    public static final String CC_WORKOUT_ABS_TRAIN ="workoutABSTrain";//腹肌训练
    public static final String CC_WORKOUT_ASS_TRAIN ="workoutASSTrain";//臀肌训练
    public static final String CC_WORKOUT_NECK_TRAIN="workoutNeckTrain";//颈椎调节训练
    
    public static final String CC_STEP_COUNTER_TABLE = "stepCounter";
    
    
    /**
     * Column names shared by every table; each column is declared TEXT NOT NULL, so values stored
     * through ContentValues are kept and compared as text.
     */
    public static final String KEY_TICK = "cc_tick";
    public static final String KEY_MONTH = "cc_month";
    public static final String KEY_VALUE = "cc_value";
    public static final String KEY_TIME = "cc_time";
    public static final String KEY_DAY = "cc_day";
    public static final String KEY_USER = "cc_user";
    public static final String KEY_EXTRA = "cc_extra";
    
    /**
     * Set true by getDb when it first opens the database; nothing in this class sets it back to
     * false.
     */
    public boolean IS_OPEN = false;
    
    /**
     * Helper from the subclass's getAdapter; created lazily by getDb or replaced by init.
     */
    private HealthDbOpenHelper adapter = null;
    
    /**
     * Cached database handle; null until the first getDb call, after which every method reuses it.
     */
    private SQLiteDatabase db = null;
    
    /**
     * Stores the context only; no database work happens until a method calls getDb or init.
     */
    protected HealthDataStore(Context context)
    {
        mContext = context;
    }
    
    /**
     * On the first call it builds the adapter if init has not, takes the handle the helper opened
     * when it was constructed, and caches it. Later calls return that same object without touching
     * the adapter again.
     */
    private SQLiteDatabase getDb() {
        if (db == null) {
            if (adapter == null) {
                adapter = getAdapter(mContext);
            }
            
            db = adapter.getDatabase();
            IS_OPEN = true;
        }

        return db;
    }
    
    /**
     * Returns the cached handle without opening anything, so it is null if no query, write or
     * table creation has run yet.
     */
    protected SQLiteDatabase getDatabase() {
        return db;
    }
    
    /**
     * Creates one table with the shared schema; IF NOT EXISTS makes repeat calls harmless, so it
     * can run on every start. tableName is put straight into the SQL text, so it must be a valid
     * identifier.
     */
    public void createTijianTable(String tableName) {
        try {
            // _id is filled by SQLite; every other column is required, so an insert that leaves
            // any of them null is rejected by the NOT NULL constraint.
            getDb().execSQL("CREATE TABLE IF NOT EXISTS " +
                            tableName +
                            " (_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                            KEY_VALUE + " TEXT NOT NULL ," +
                            KEY_MONTH + " TEXT NOT NULL ," +
                            KEY_DAY   + " TEXT NOT NULL ," +
                            KEY_TIME + " TEXT NOT NULL ," +
                            KEY_TICK + " TEXT NOT NULL ," +
                            KEY_USER + " TEXT NOT NULL " +
                            ");");
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            
        }
    }
    /**
     * Creates every table named by the constants above, one after another; each call catches its
     * own errors, so one failure does not stop the rest.
     */
    public void cretaTijianTable(){
        createTijianTable(CC_STATURE_TABLE);
        createTijianTable(CC_WEIGHT_TABLE);
        createTijianTable(CC_FATPERCENT_TABLE);
        createTijianTable(CC_WAISTCIRCUM_TABLE);
        createTijianTable(CC_BMI_TABLE);
        createTijianTable(CC_Glucose_TABLE);
        createTijianTable(CC_Temperature_TABLE);
        createTijianTable(CC_VISION_VALUE_TABLE);
        createTijianTable(CC_VISION_SEMANG_TABLE);
        createTijianTable(CC_VISION_SERUO_TABLE);
        createTijianTable(CC_VISION_COLOR_GAME_TABLE);
        createTijianTable(CC_LISTEN_TABLE);
        createTijianTable(CC_BLOOD_PRESSURE_TABLE);
        createTijianTable(CC_HEART_RATE_TABLE);
        createTijianTable(CC_BREATH_RATE_TABLE);
        createTijianTable(CC_LUNGS_BREATH_TABLE);
        createTijianTable(CC_Cardiogram_TABLE);
        createTijianTable(CC_Oxygen_TABLE);
        createTijianTable(CC_XinliKangya_TABLE);
        createTijianTable(CC_XinliYiyu_TABLE);
        createTijianTable(CC_XinliZibi_TABLE);
        createTijianTable(CC_KKK_TABLE);
        createTijianTable(CC_Wave_TABLE);
        createTijianTable(CC_EMO_TABLE);
        createTijianTable(CC_STEP_COUNTER_VALUE_TABLE);
        createTijianTable(CC_STEP_COUNTER_STATUS_TABLE);
        createTijianTable(CC_VISION_TRAIN_Yanbaojiancao);//眼保健操
        createTijianTable(CC_VISION_TRAIN_Closetwoeyes);//开闭双眼
        createTijianTable(CC_VISION_TRAIN_BlindMove);//盲移训练
        createTijianTable(CC_VISION_TRAIN_RandomBall);//彩球追踪
        createTijianTable(CC_VISION_TRAIN_LeftRight);//左右移动
        createTijianTable(CC_VISION_TRAIN_UpDown);//上下移动
        createTijianTable(CC_VISION_TRAIN_Focus);//集中训练
        createTijianTable(CC_VISION_TRAIN_Zayan);//眨眼训练
        createTijianTable(CC_VISION_TRAIN_Twoobject);//双目视觉
        createTijianTable(CC_LISTEN_TRAIN_1);//听力训练1
        createTijianTable(CC_LISTEN_TRAIN_2);//听力训练2
        createTijianTable(CC_LISTEN_TRAIN_3);//听力训练3
        createTijianTable(CC_LISTEN_TRAIN_4);//听力训练4
        createTijianTable(CC_LISTEN_TRAIN_5);//听力训练5
        createTijianTable(CC_BLOOD_PRESS_TRAIN);
        createTijianTable(CC_BP_BTV_TRAIN);//BTV血压测量
        createTijianTable(CC_STEP_COUNTER_TABLE);
        createTijianTable(CC_FAST_LOSE_WEIGHT);//快速减肥
        createTijianTable(CC_WEIGHT_TRAIN_SHUIQIAN);//睡前运动
        createTijianTable(CC_XINLI_TRAIN_1);//心理调节训练1
        createTijianTable(CC_FAST_TRAIN);//快速训练
        
        createTijianTable(CC_SIX_PACK_TRAIN);//六块腹肌训练
        createTijianTable(CC_WORKOUT_HIIT_TRAIN);//7分钟高强度间歇训练HIIT
        createTijianTable(CC_WORKOUT_LEG_TRAIN);//腿部运动训练
        createTijianTable(CC_WORKOUT_ABS_TRAIN);//腹肌训练
        createTijianTable(CC_WORKOUT_ASS_TRAIN);//臀肌训练
        createTijianTable(CC_WORKOUT_NECK_TRAIN);//颈椎调节训练
        

    }
    
    /**
     * Implemented by subclasses; not called anywhere in this class.
     */
    protected abstract String getDbName();
    
    /**
     * Subclasses return the helper for their database; init and getDb call it with the context
     * given to the constructor, and getDb immediately asks the result for its database.
     */
    protected abstract HealthDbOpenHelper getAdapter(Context context);
    
    /**
     * Builds a new adapter even if one exists. If the database was already opened, getDb keeps
     * using the earlier handle, because it only consults the adapter while db is null.
     */
    public void init() {
        adapter = getAdapter(mContext);
    }
    
    /**
     * Entry point for creating all tables; call it before the read and write methods, which fail
     * on a missing table and only print the error.
     */
    public void initDatabaseNew(){
        cretaTijianTable();
    }
    
    /**
     * Returns every row of tableName in ascending tick order, one HealthRecord per row; a missing
     * table or any other failure yields the rows read so far, usually an empty list.
     */
    public ArrayList<HealthRecord> getTijianItemAll(String tableName) {
        ArrayList<HealthRecord> list = new ArrayList<HealthRecord>();
        
        try {
            // Ticks are stored as TEXT, so ordering is by characters: "9" sorts after "10", and
            // ticks only order numerically when they have the same number of digits.
            Cursor cursor =getDb().rawQuery( "SELECT * FROM " +
                    tableName +" ORDER BY " + KEY_TICK + " ASC", null);
            
            // Column indexes are looked up by name for each row, so the column order in the table
            // does not matter.
            while (cursor.moveToNext()) {
                HealthRecord item = new HealthRecord();
                item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
                
                list.add(item);
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return list;
    }

    /**
     * Same as getTijianItemAll but limited to rows whose day equals date exactly; String.valueOf
     * turns a null date into the text "null", which matches only rows stored with that day.
     */
    public ArrayList<HealthRecord> getTijianItemAllByDate(String tableName,String date) {
        ArrayList<HealthRecord> list = new ArrayList<HealthRecord>();
        
        try {
            Cursor cursor =getDb().rawQuery( "SELECT * FROM " +
                    tableName +" Where "+KEY_DAY+" = ? ORDER BY " + KEY_TICK + " ASC",
                    new String[]{String.valueOf(date)});
            
            while (cursor.moveToNext()) {
                HealthRecord item = new HealthRecord();
                item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
                
                list.add(item);
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return list;
    }
    
    /**
     * @param tableName table name
     * @param date first day to include
     * @return records from the given day on, newest first
     */
    public ArrayList<HealthRecord> getTijianItemAllFromDate(String tableName,String date) {
        ArrayList<HealthRecord> list = new ArrayList<HealthRecord>();
        
        try {
            // The day comparison is on text, so it goes character by character: for days "5" and
            // "10", "5" >= "10" holds. The filter follows calendar order only when day strings
            // share one fixed-width format.
            Cursor cursor =getDb().rawQuery( "SELECT * FROM " +
                    tableName +" Where "+KEY_DAY+" >= ? ORDER BY " + KEY_TICK + " DESC",
                    new String[]{String.valueOf(date)});
                    
            while (cursor.moveToNext()) {
                HealthRecord item = new HealthRecord();
                item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
                
                list.add(item);
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return list;
    }
    /**
     *@param tableName table
     *@param date first day to include
     *@return records from the given day on, oldest first
     */
    public ArrayList<HealthRecord> getTijianItemAllFromDateASC(String tableName,String date) {
        ArrayList<HealthRecord> list = new ArrayList<HealthRecord>();
        
        try {
            // Differs from getTijianItemAllFromDate only in sorting by tick ASC, so the earliest
            // matching row comes first.
            Cursor cursor =getDb().rawQuery( "SELECT * FROM " +
                    tableName +" Where "+KEY_DAY+" >= ? ORDER BY " + KEY_TICK + " ASC",
                    new String[]{String.valueOf(date)});
                    
            while (cursor.moveToNext()) {
                HealthRecord item = new HealthRecord();
                item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
                
                list.add(item);
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return list;
    }
    
    /**
     * Returns the row with the greatest tick as text, or a new HealthRecord with no fields set
     * when the table is empty or the query fails, so an empty result is a blank record, not null.
     */
    public HealthRecord getTijianItemLatest(String tableName) {
        HealthRecord item = new HealthRecord();
        
        try {
            Cursor cursor =getDb().rawQuery("SELECT * FROM " + tableName +" ORDER BY " + KEY_TICK + " DESC LIMIT 1 " , null);
                    
            // LIMIT 1 leaves at most one row, so moveToLast lands on it; on an empty cursor it
            // returns false and the record stays blank.
            if (cursor.moveToLast()) {
                item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
                
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return item;
    }
    /**
     * Mirror of getTijianItemLatest: sorts ascending, so the single row kept has the smallest tick
     * as text, e.g. "10" before "9".
     */
    public HealthRecord getTijianItemOldest(String tableName) {
        HealthRecord item = new HealthRecord();
        
        try {
            Cursor cursor =getDb().rawQuery("SELECT * FROM " + tableName +" ORDER BY " + KEY_TICK + " ASC LIMIT 1 " , null);
                    
            if (cursor.moveToLast()) {
                item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
                
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return item;
    }    
    
    /**
     * Returns one row whose month equals month, or a blank record if none; the argument order is
     * month first, then table, unlike the list queries.
     */
    public HealthRecord getTijianItemByMonth(String month, String tableName) {
        HealthRecord item = new HealthRecord();
        String [] selectionArgs={month};
        
        try {
            // With no ORDER BY, moveToLast picks whichever matching row SQLite returns last, so
            // when several rows share a month only one of them comes back.
            Cursor cursor =getDb().rawQuery("SELECT * FROM " + tableName + " WHERE "+ KEY_MONTH +" = ?" , selectionArgs);
            
            
            if (cursor.moveToLast()) {

                item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
                
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return item;
    }
    
    /**
     * Same lookup as getTijianItemByMonth but on the day column; when a day has several rows, only
     * the last one the query yields is returned.
     */
    public HealthRecord getTijianItemByDay(String day, String tableName) {
        HealthRecord item = new HealthRecord();
        String [] selectionArgs={day};
        
        try {
            Cursor cursor =getDb().rawQuery("SELECT * FROM " + tableName + " WHERE "+ KEY_DAY +" = ?" , selectionArgs);
            
            
            if (cursor.moveToLast()) {

                item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
                
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
            
            return item;
    }
    
    // Query item via value
    public HealthRecord getTijianItemByValue(String value, String tableName) {
        HealthRecord item = new HealthRecord();
        String [] selectionArgs={value};
        
        try {
            // Exact text match on the value column; if several rows hold the same value, the last
            // row the query yields is used, and no match gives a blank record.
            Cursor cursor =getDb().rawQuery("SELECT * FROM " + tableName + " WHERE "+ KEY_VALUE +" = ?" , selectionArgs);
            
            
            if (cursor.moveToLast()) {

                item.setValue(cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
                item.setMonth(cursor.getString(cursor.getColumnIndex(KEY_MONTH)));
                item.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
                item.setTick(cursor.getString(cursor.getColumnIndex(KEY_TICK)));
                item.setDay(cursor.getString(cursor.getColumnIndex(KEY_DAY)));
                item.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USER)));
                
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return item;
    }    
    
    /**
     * Writes the record locally, then queues an InsertOperation for it with a new
     * OperationScheduler built from the stored context.
     */
    public void insertTijianItem(HealthRecord item,String tableName) {
        ContentValues insertValue = new ContentValues();
        
        // Every field is copied; a null in any of them breaks the NOT NULL constraint, so
        // insertOrThrow throws, the SQLException is printed and no row is added.
        insertValue.put(KEY_VALUE, item.getValue());
        insertValue.put(KEY_USER, item.getUserName());
        insertValue.put(KEY_MONTH, item.getMonth());
        insertValue.put(KEY_DAY,item.getDay());
        insertValue.put(KEY_TIME, item.getTime());
        insertValue.put(KEY_TICK, item.getTick());
        
        try {
            getDb().insertOrThrow(tableName, null, insertValue);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        // Runs whether or not the local insert succeeded, so a failed local write is still sent
        // on; the shared callback ignores the outcome.
        InsertOperation insertOperation = new InsertOperation(tableName, item, callback);
        OperationScheduler scheduler = new OperationScheduler(mContext);
        scheduler.sendOperation(insertOperation);
    }
    
    /**
     * Local-only insert: same row as insertTijianItem but nothing is queued, and duplicates are
     * not checked, so calling it twice stores two rows.
     */
    public void insertTijianItem_Local(HealthRecord item,String tableName) {
        ContentValues insertValue = new ContentValues();
        
        insertValue.put(KEY_VALUE, item.getValue());
        insertValue.put(KEY_USER, item.getUserName());
        insertValue.put(KEY_MONTH, item.getMonth());
        insertValue.put(KEY_DAY,item.getDay());
        insertValue.put(KEY_TIME, item.getTime());
        insertValue.put(KEY_TICK, item.getTick());
        
        try {
            getDb().insertOrThrow(tableName, null, insertValue);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Only queues an InsertOperation; nothing is written to the local database by this method.
     */
    public void insertTijianItem_OnlyServer(HealthRecord item, String tableName) {
        ContentValues insertValue = new ContentValues();
        
        insertValue.put(KEY_VALUE, item.getValue());
        insertValue.put(KEY_USER, item.getUserName());
        insertValue.put(KEY_MONTH, item.getMonth());
        insertValue.put(KEY_DAY,item.getDay());
        insertValue.put(KEY_TIME, item.getTime());
        insertValue.put(KEY_TICK, item.getTick());
        
        InsertOperation insertOperation = new InsertOperation(tableName, item, callback);
        OperationScheduler scheduler = new OperationScheduler(mContext);
        scheduler.sendOperation(insertOperation);
    }
    
    
    /**
     * Inserts the record only when no row in tableName already has its tick, so restoring the same
     * record twice leaves one row; nothing is queued to the server.
     */
    public void restoreItemToLocal(HealthRecord item,String tableName) {
        
            try {
                Cursor cursor =getDb().rawQuery( "SELECT * FROM " + tableName+" WHERE " + KEY_TICK + "=?" ,
                        new String[]{String.valueOf(item.getTick())});
                
                // Tick acts as the duplicate key here: a count of 0 means the record is absent,
                // and any higher count skips the insert.
                if (cursor.getCount() <= 0) {
                    ContentValues insertValue = new ContentValues();
                    
                    insertValue.put(KEY_VALUE, item.getValue());
                    insertValue.put(KEY_USER, item.getUserName());
                    insertValue.put(KEY_MONTH, item.getMonth());
                    insertValue.put(KEY_DAY,item.getDay());
                    insertValue.put(KEY_TIME, item.getTime());
                    insertValue.put(KEY_TICK, item.getTick());
                    
                    getDb().insertOrThrow(tableName, null, insertValue);
                }                
                cursor.close();
                
            } catch (Exception e) {
                // Any failure, including a null field rejected by NOT NULL, is printed and not
                // passed to the caller.
                e.printStackTrace();
            }
            
            
            
    }
    
    /**
     * Upserts by day: if any row has the record's day, every such row is overwritten with the
     * record, tick included; otherwise the record is inserted locally. Nothing is sent to the
     * server.
     */
    public void updateTijianItem_Local(HealthRecord item, String tableName) {
        try {
            Cursor cursor =getDb().rawQuery( "SELECT * FROM " + tableName+" WHERE " + KEY_DAY + "=?" ,
                    new String[]{String.valueOf(item.getDay())});
            
            // Worked case: two rows with day D and an item for D give a count of 2, so both rows
            // get the item's value, time and tick and end up identical.
            if (cursor.getCount() > 0) {
                ContentValues insertValue = new ContentValues();
                
                insertValue.put(KEY_VALUE, item.getValue());
                insertValue.put(KEY_USER, item.getUserName());
                insertValue.put(KEY_MONTH, item.getMonth());
                insertValue.put(KEY_DAY,item.getDay());
                insertValue.put(KEY_TIME, item.getTime());
                insertValue.put(KEY_TICK, item.getTick());
                String [] whereArgs={String.valueOf(item.getDay())};
                getDb().update(tableName, insertValue, KEY_DAY + "=?" , whereArgs);
            } else {
                // insertTijianItem_Local catches its own SQLException, so a failed insert here
                // does not reach the catch below.
                insertTijianItem_Local(item,tableName);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After the branch, the same values are written again with a second update keyed on day;
        // if the first block threw, this still runs, and when no row has that day it changes
        // nothing.
        ContentValues insertValue = new ContentValues();
        
        insertValue.put(KEY_VALUE, item.getValue());
        insertValue.put(KEY_USER, item.getUserName());
        insertValue.put(KEY_MONTH, item.getMonth());
        insertValue.put(KEY_DAY,item.getDay());
        insertValue.put(KEY_TIME, item.getTime());
        insertValue.put(KEY_TICK, item.getTick());
        
        try {
            String [] whereArgs={String.valueOf(item.getDay())};
            getDb().update(tableName, insertValue, KEY_DAY + "=?" , whereArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
    
    
    /**
     * Deletes every local row whose tick equals the record's tick, then queues a DeleteOperation
     * for the record; other fields are not used in the local match.
     */
    public void removeTijianItem(HealthRecord tijianItem, String tableName) {
        String [] whereArgs={String.valueOf(tijianItem.getTick())};
        
        try {
            getDb().delete(tableName, KEY_TICK + "=?", whereArgs);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        
        // Queued even when the local delete failed or matched no rows.
        DeleteOperation deleteOperation = new DeleteOperation(tableName, tijianItem, callback);
        OperationScheduler scheduler = new OperationScheduler(mContext);
        scheduler.sendOperation(deleteOperation);
    }
    
    
    /**
     * Shared by every queued InsertOperation and DeleteOperation; both handlers are empty, so
     * success and failure of server operations have no effect here.
     */
    private Operation.OperationCallback callback = new Operation.OperationCallback() {

        @Override
        public void operationExecutedSuccess(Operation operation,
                Operation.OperationResult result) {
        }

        @Override
        public void operationExecutedFailed(Operation operation, Exception cause) {
            
        }

    };
    
    
}
