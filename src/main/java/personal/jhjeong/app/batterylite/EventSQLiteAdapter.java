/*
 * Records timestamped screen, Wi-Fi, battery and CPU samples in a local SQLite database, with one
 * table per kind, and prunes and reads them back. The adapter must be opened with open() before
 * use. Every add, delete and query method first checks isClosed() and returns 0 or null without
 * touching the database, so calls made before open() or after a failed open do nothing. Each
 * insert stamps the row with the current time in milliseconds. The delete methods remove rows
 * older than HISTORY_DURATION, and the queries return all rows ordered by that time.
 */
package personal.jhjeong.app.batterylite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

public class EventSQLiteAdapter {
    private static final long DURATION_MARGIN = 7200000;	// 2시간
    private static final int DATABASE_VERSION = 1;
    /**
     * 60 × 1000 × 3000 = 180,000,000 ms, or 50 hours; the product stays below the int limit of
     * 2,147,483,647, so the int arithmetic does not overflow before it is widened to long.
     */
    private static final long HISTORY_DURATION = 60 * 1000 * 3000; // 3000분
    /**
     * 60 × 1000 × 60 × 24 × 2 = 172,800,000 ms, which is also within int range.
     */
    public static final long DURATION = 60 * 1000*60*24*2; // 2일
    
    public static final String DB_NAME = "event";
    /**
     * A new helper is created by every open() call; close() goes through it, so close() needs
     * open() to have run first.
     */
    DatabaseHelper mDbHelper;
    /**
     * This stays null until open() succeeds; isOpen() and isClosed() both treat null as closed.
     */
    private SQLiteDatabase mDb;
    static final String TAG = "EventSQLiteAdapter";
    
    public static final String KEY_ID = "_id";
    public static final String KEY_TIME = "eventTime";
    public static final String KEY_STATUS = "status";
    public static final String KEY_VALUE = "level";
    public static final String KEY_CORE0 = "core0";
    public static final String KEY_CORE1 = "core1";
    public static final String KEY_CORE2 = "core2";
    public static final String KEY_CORE3 = "core3";
    
    public static final String TABLE0_NAME = "screen";
    public static final String TABLE1_NAME = "wifi";
    public static final String TABLE2_NAME = "battery";
    public static final String TABLE3_NAME = "cpu";
    public static final String META_TABLE_NAME = "android_metadata";
    
    /**
     * IF NOT EXISTS lets this statement run without error when the locale table is already present
     * in the file.
     */
    private static final String META_TABLE_CREATE = 
        "CREATE TABLE IF NOT EXISTS " + META_TABLE_NAME + " (" +
            "locale" + " TEXT DEFAULT 'en_US'" + 
        ")";

    /**
     * The screen and Wi-Fi tables share this shape: an autoincrement id, the event time in ms and
     * an integer status.
     */
    private static final String DATABASE0_CREATE =
        "CREATE TABLE IF NOT EXISTS " + TABLE0_NAME + " (" +
            KEY_ID + " integer primary key autoincrement, " + 
            KEY_TIME+" integer, "+
            KEY_STATUS+" integer" + 
        ");";
    
    private static final String DATABASE1_CREATE =
        "CREATE TABLE IF NOT EXISTS " + TABLE1_NAME + " (" +
            KEY_ID + " integer primary key autoincrement, " + 
            KEY_TIME+" integer, "+
            KEY_STATUS+" integer" + 
        ");";
    
    /**
     * Battery rows add the level column (KEY_VALUE is named level) next to the status.
     */
    private static final String DATABASE2_CREATE =
        "CREATE TABLE IF NOT EXISTS " + TABLE2_NAME + " (" +
            KEY_ID + " integer primary key autoincrement, " + 
            KEY_TIME+" integer, "+
            KEY_STATUS+" integer, "+
            KEY_VALUE+" integer" + 
        ");";
    
    /**
     * CPU rows carry four per-core integers and have no status column.
     */
    private static final String DATABASE3_CREATE =
        "CREATE TABLE IF NOT EXISTS " + TABLE3_NAME + " (" +
            KEY_ID + " integer primary key autoincrement, " + 
            KEY_TIME+" integer, "+
            KEY_CORE0 + " integer, "+
            KEY_CORE1 + " integer, "+
            KEY_CORE2 + " integer, "+
            KEY_CORE3 + " integer" + 
        ");";
    
    private final Context mContext;
    
    /**
     * onCreate runs only when the database file is first created, so all five tables appear
     * together; with DATABASE_VERSION at 1 and an empty onUpgrade, schema changes made here do not
     * reach a file that already exists.
     */
    private class DatabaseHelper extends SQLiteOpenHelper 
    {

        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	db.execSQL(META_TABLE_CREATE);
        	db.execSQL(DATABASE0_CREATE);
        	db.execSQL(DATABASE1_CREATE);
        	db.execSQL(DATABASE2_CREATE);
        	db.execSQL(DATABASE3_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            
        }
        
    }
    
    
    public EventSQLiteAdapter(Context context) {
    	mContext = context;	
	}
    
    
    /**
     * A SQLException from getWritableDatabase is caught and reported by a toast, and mDb keeps its
     * previous value; this is returned in every case for chaining, so callers should check
     * isOpen() to learn whether the open worked.
     */
    public EventSQLiteAdapter open()
    {
    	mDbHelper = new DatabaseHelper(mContext);
    	try {
			mDb = mDbHelper.getWritableDatabase();
		} catch (SQLException e) {
			MyToast.show(mContext,R.string.db_error_label);
			e.printStackTrace();
		}
    	return this;
    }
    
    public boolean isOpen()
    {
    	return ((mDb!=null)&&mDb.isOpen());
    }
    
    public boolean isClosed()
    {
    	return ((mDb==null)||!mDb.isOpen());
    }
    
    /**
     * SQLiteOpenHelper.close() closes the database it handed out, so isClosed() turns true
     * afterwards.
     */
    public void close()
    {
    	mDbHelper.close();
    }
    
    /**
     * Returns the new row id from insert (-1 if the insert fails) or 0 when closed; autoincrement
     * ids start at 1, so 0 marks only the closed case.
     */
    public long addScreen(int status)
    {
    	if(isClosed())
    		return 0;
    	ContentValues initialValues = new ContentValues();    
        initialValues.put(KEY_TIME, (new Date()).getTime());
        initialValues.put(KEY_STATUS,status);
        return mDb.insert(TABLE0_NAME,null, initialValues);
    }
    public long addWifi(int status)
    {
    	if(isClosed())
    		return 0;
    	ContentValues initialValues = new ContentValues();    
        initialValues.put(KEY_TIME, (new Date()).getTime());
        initialValues.put(KEY_STATUS,status);
        return mDb.insert(TABLE1_NAME,null, initialValues);
    }
    
    public long addBattery(int status, int level)
    {
    	if(isClosed())
    		return 0;
    	ContentValues initialValues = new ContentValues();    
        initialValues.put(KEY_TIME, (new Date()).getTime());
        initialValues.put(KEY_STATUS,status);
        initialValues.put(KEY_VALUE,level);
        return mDb.insert(TABLE2_NAME,null, initialValues);
    }
    
    /**
     * Works like the other add methods; the four values go to core0 to core3 in argument order.
     */
    public long addCPU(int core0, int core1, int core2, int core3)
    {
    	if(isClosed())
    		return 0;
    	ContentValues initialValues = new ContentValues();    
        initialValues.put(KEY_TIME, (new Date()).getTime());
        initialValues.put(KEY_CORE0,core0);
        initialValues.put(KEY_CORE1,core1);
        initialValues.put(KEY_CORE2,core2);
        initialValues.put(KEY_CORE3,core3);
        
        return mDb.insert(TABLE3_NAME,null, initialValues);
    }
    /**
     * Deletes every row whose eventTime is below now minus HISTORY_DURATION and returns how many
     * went; at now = 1,000,000,000 the cutoff is 820,000,000. The cutoff is a plain number joined
     * into the where clause, so no selection arguments are passed.
     */
    public int deleteScreen(){
    	if(isClosed())
    		return 0;
    	return mDb.delete(TABLE0_NAME, KEY_TIME+"<"+(new Date().getTime()-HISTORY_DURATION), null);
    }
    public int deleteWifi(){
    	if(isClosed())
    		return 0;
    	return mDb.delete(TABLE1_NAME, KEY_TIME+"<"+(new Date().getTime()-HISTORY_DURATION), null);
    }
    public int deleteBattery(){
    	if(isClosed())
    		return 0;
    	return mDb.delete(TABLE2_NAME, KEY_TIME+"<"+(new Date().getTime()-HISTORY_DURATION), null);
    }
    
    /**
     * Uses the same cutoff as the other delete methods, applied to the cpu table.
     */
    public int deleteCPU(){
    	if(isClosed())
    		return 0;
    	return mDb.delete(TABLE3_NAME, KEY_TIME+"<"+(new Date().getTime()-HISTORY_DURATION), null);
    }
    
    /**
     * Returns every row oldest first, or null when closed; the caller must close the cursor.
     * Distinct is requested, but the unique _id is in the projection, so no row is dropped.
     */
    public Cursor queryScreen()
    {
    	return isClosed() ? null :
             mDb.query(true, TABLE0_NAME, new String[] {KEY_ID,KEY_TIME,KEY_STATUS}, 
                       null, 
                       null, 
                       null, 
                       null, 
                       KEY_TIME+" ASC", 
                       null);
    }
    public Cursor queryWifi()
    {
    	return isClosed() ? null :
    		mDb.query(true, TABLE1_NAME, new String[] {KEY_ID,KEY_TIME,KEY_STATUS}, 
    														null, 
    														null, 
    														null, 
    														null, 
    														KEY_TIME+" ASC", 
    														null);
    }
    public Cursor queryBattery()
    {
    	return isClosed() ? null :
            	mDb.query(true, TABLE2_NAME, new String[] {KEY_ID,KEY_TIME,KEY_STATUS,KEY_VALUE}, 
            														null, 
            														null, 
            														null, 
            														null, 
            														KEY_TIME+" ASC", 
            														null);
    }
    
    public Cursor queryCPU()
    {
    	return isClosed() ? null :
	        mDb.query(true, TABLE3_NAME, new String[] {KEY_ID,KEY_TIME,KEY_CORE0,KEY_CORE1,KEY_CORE2,KEY_CORE3}, 
	                                                        null, 
	                                                        null, 
	                                                        null, 
	                                                        null, 
	                                                        KEY_TIME+" ASC", 
	                                                        null);
    }
    
}
