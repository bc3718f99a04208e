/*
 * Keeps the user's own profile in one SQLite table and copies it into the static fields of
 * DataContainer when loaded. Every read and write goes through getDatabase, which opens the
 * writable database once and caches it, and falls back to opening the database file directly when
 * the helper fails. Rows are written with the contact's usn in the phoneNumber column, and
 * updateMyInfo and updateProfileId find the row again by that same value. Most writes and the
 * upgrade synchronize on one lock object; Java monitors are reentrant, so calling getDatabase
 * inside an already locked block does not deadlock.
 */
package kr.co.rensafen.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.File;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;

/**
 * 
 * 내 정보를 db에 저장하기 위해 사용함
 *
 */
public class MyInfoDatabaseHelper extends SQLiteOpenHelper {	
	private static final String TAG = "SQLiteHelperMyInfo";
	
	private static final String DATABASE_TABLE 				= "myInfo";
	private static final String DATABASE_NAME            	= "MyInfoDB.db";
	/**
	 * Raising this number makes the framework call onUpgrade on existing installs, while new
	 * installs get every column from onCreate.
	 */
	private static final int    DATABASE_VERSION 			= 7;
	
	/**
	 * Cached handle returned by getDatabase; close() closes it but keeps the reference.
	 */
	private SQLiteDatabase database = null;
	private Object lock = new Object();
	public MyInfoDatabaseHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);	
	}
	
	@Override
	public void onCreate(SQLiteDatabase db){
		String sql = "CREATE TABLE " + DATABASE_TABLE +"("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "phoneNumber TEXT," 
				+ "profileName TEXT,"
				+ "profileStatusMessage TEXT,"
				+ "profileImageName TEXT,"
				+ "profileId TEXT,"
				+ "profileIdSearch INTEGER default 1,"
				+ "httpImageUrl varchar(512)"
				+");";
		db.execSQL(sql);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		Cursor cursor = null;
		synchronized (lock) 
		{
			try
			{
				db.beginTransaction();
		
				cursor = db.rawQuery("SELECT * FROM " + DATABASE_TABLE, null);
				if(cursor == null)
				{
					return;
				}
			
				// The cursor is used to learn which columns exist; getColumnIndex returns -1 for a
				// column the table lacks, and that selects the ALTER statements below.
				cursor.moveToNext();
				// With no rows the method returns here before setTransactionSuccessful, so the
				// finally block ends the transaction without committing anything.
				if(cursor.getCount() <= 0)
				{
					return;
				}
				
				// 없는 컬럼만 추가한다.
				if(cursor.getColumnIndex("profileId") < 0 )
				{
					db.execSQL("ALTER TABLE " + DATABASE_TABLE + " ADD COLUMN " + "profileId" + " TEXT;");
				}
				if(cursor.getColumnIndex("profileIdSearch") < 0 )
				{
					// The added column gets default 1, as in onCreate, so existing rows read 1.
					db.execSQL("ALTER TABLE " + DATABASE_TABLE + " ADD COLUMN profileIdSearch INTEGER default 1;");
				}
				if(cursor.getColumnIndex("httpImageUrl") < 0 )
				{
					db.execSQL("ALTER TABLE " + DATABASE_TABLE + " ADD COLUMN httpImageUrl varchar(512);");
				}
				// Reached only when every ALTER succeeded; an exception skips it and
				// endTransaction then rolls all of them back.
				db.setTransactionSuccessful();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				db.endTransaction();
				if (cursor != null)
					cursor.close();
			}
		}
		
	}
	
	public SQLiteDatabase getDatabase(){
		if (database == null) {
			try {
				// database is null at this point, so close() only closes the helper's own handle
				// before reopening.
				close();
				synchronized (lock) {
					// getWritableDatabase runs onCreate or onUpgrade when needed; onUpgrade takes
					// the same lock, which this thread already holds.
					database = getWritableDatabase();
				}
			} catch (Exception e) {
				DebugLog.logToFileWithException(TAG, "getWritableDatabase() returns null", e);
				try
				{
					synchronized (lock)
					{
						// Opens the file by absolute path, creating it if missing; this path does
						// not run onCreate or onUpgrade.
						database = SQLiteDatabase.openDatabase("/data/data/kr.co.rensafen/databases/" + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS); 
						if (database == null)
						{
							DebugLog.logToFile(TAG, "openDatabase() return null");
							File file = new File("/data/data/kr.co.rensafen/databases/" + DATABASE_NAME);
							if (file.exists())
								DebugLog.logToFile(TAG, "/data/data/kr.co.rensafen/databases/" + DATABASE_NAME + "'s length is " + file.length());
							else
								DebugLog.logToFile(TAG, "/data/data/kr.co.rensafen/databases/" + DATABASE_NAME + " not exists");
						}
					}
				}
				catch (Exception ee)
				{
					DebugLog.logToFileWithException(TAG, "openDatabase() fail", ee);
				}
			}
		}
		// Null when both the helper and the direct open failed.
		return database;
	}
	@Override
	public void close(){
		if(database != null){
			database.close();
		}
		super.close();
	}
	
	/**
	 * db에 내 정보가 저장되어 있는지 여부를 return으로 알려준다.
	 * 
	 * @return
	 * 		내 정보가 db에 저장되어 있으면 return true, 아니면 return false(내 정보가 없다)
	 */
	public boolean hasMyInfo(){
		boolean result = false;
		SQLiteDatabase db = getDatabase();
		if( db != null ){
			Cursor myCursor = db.rawQuery("select * from " + DATABASE_TABLE, null);
			// True for a row count of one or more.
			if ((myCursor != null) && (myCursor.getCount() > 0)) result = true;
			if (myCursor != null) myCursor.close();
		}
		return result;
	}
	
	/**
	 * db에 저장된 내 정보를 읽어서 DataContainer에 설정한다.
	 * 읽어온 usn이 검사를 통과하고 name이 null이 아닌 행을 찾으면 읽기를 멈춘다.
	 * 
	 * @return
	 * 		성공적으로 읽어왔으면  return true, 아니면 return false
	 */
	public boolean loadMyInfo(){
		boolean result = false;
		Cursor cursor = null;
		try{
			// If getDatabase returned null, the call throws; the exception is printed below and
			// false is returned.
			cursor = getDatabase().rawQuery("SELECT * FROM " + DATABASE_TABLE, null);
			if(cursor == null){
				return result;
			}
			
			// Each row overwrites the DataContainer fields, so when no row qualifies the last
			// row's values stay set while the result remains false.
			while (cursor.moveToNext()) {
				String phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
				String profileName = cursor.getString(cursor.getColumnIndex("profileName"));
				String profileStatusMessage = cursor.getString(cursor.getColumnIndex("profileStatusMessage"));
				String profileImageName = cursor.getString(cursor.getColumnIndex("profileImageName"));
				String profileId = cursor.getString(cursor.getColumnIndex("profileId"));
				int profileIdSearch = cursor.getInt(cursor.getColumnIndex("profileIdSearch"));
				
				DataContainer.setMyInfoFromPref(phoneNumber, profileName, profileImageName, profileStatusMessage, 1);
				DataContact myInfo = DataContainer.getMyInfo();
				DataContainer.profileId = profileId;
				DataContainer.profileIdSearch = profileIdSearch;
				// Example: profileId "abc" gives hasProfileId 1; null or "" gives 0.
				if(!TextUtils.isEmpty(profileId))
					DataContainer.hasProfileId = 1;
				else
					DataContainer.hasProfileId = 0;
				String usn = myInfo.getUsn();
				String name = myInfo.getName();
				
				// Example: a usn of " " is blank and fails, while a name of "" passes because only
				// null is rejected.
				if(org.apache.commons.lang3.StringUtils.isNotBlank(usn) && name != null ){
					result = true;
					break;
				}
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();	
			}
		}           
		return result;
	}
	
	/**
	 * DataConact에 내 정보(phoneNumber(usn), name)를 가져와서 db에 저장한다.
	 * 
	 * @param myinfo
	 * 		db에 저장하려고 하는 DataContact
	 */
	public void insertMyInfo(DataContact myinfo){
		synchronized (lock) 
		{
			String sql = "insert into " + DATABASE_TABLE + " (phoneNumber, profileName, profileImageName, profileStatusMessage) values " +
					"(?,?,?,?);";
			// String.valueOf turns a null usn, image name or status message into the text "null",
			// while profileName is passed unchanged.
			getDatabase().execSQL(sql, new Object[] {
					String.valueOf(myinfo.getUsn()),
					myinfo.getProfileName(),
					String.valueOf(myinfo.getProfileImageName()),
					String.valueOf(myinfo.getProfileStatusMessage()) });
		}
	}
	
	public void updateMyInfo(DataContact myinfo)
	{
		try
		{
			ContentValues update = new ContentValues();
			update.put("profileName", myinfo.getProfileName());
			update.put("profileStatusMessage", myinfo.getProfileStatusMessage());
			update.put("profileImageName", myinfo.getProfileImageName());
			synchronized (lock)
			{
				// Matches rows whose phoneNumber equals the usn text that insertMyInfo stored;
				// when nothing matches, nothing changes.
				getDatabase().update(DATABASE_TABLE, update, "phoneNumber=?", new String[] { String.valueOf(myinfo.getUsn()) });
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void updateProfileId(String usn,String profileId,int search)
	{
		try
		{
			ContentValues update = new ContentValues();
			update.put("profileId", profileId);
			update.put("profileIdSearch", search);
			synchronized (lock)
			{
				// Finds the row by usn as updateMyInfo does; exceptions are only printed.
				getDatabase().update(DATABASE_TABLE, update, "phoneNumber=?", new String[] { String.valueOf(usn) });
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * db에 저장되어있는 내 정보를 all delete 한다.
	 */
	public void deleteMyInfo(){
		synchronized (lock) 
		{
			// Removes every row; unlike the update methods, exceptions reach the caller.
			getDatabase().execSQL("delete from " + DATABASE_TABLE + ";");
		}
	}
	
	public String getPhoneNumber()
	{
		String phoneNumber = null;
		Cursor my = null;
		
		try
		{
			my = getDatabase().rawQuery("SELECT phoneNumber FROM " + DATABASE_TABLE, null);
			if (my == null)
			{
				return phoneNumber;
			}
			// Reads only the first row; with no rows or on an exception the result stays null.
			while (my.moveToNext())
			{
				phoneNumber = my.getString(0);
				break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (my != null)
			{
				my.close();
			}
		}
		
		return phoneNumber;
	}
}
