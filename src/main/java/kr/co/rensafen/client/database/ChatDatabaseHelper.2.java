package kr.co.rensafen.client.database;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.library.PhoneNumberFormatter;
import kr.co.rensafen.library.StopWatch;
import kr.co.rensafen.library.TicTocSecurity;

// Database helper holding the routines that encrypt stored contacts and messages,
// drive the progress dialog and write the failure report.
public class ChatDatabaseHelper extends SQLiteOpenHelper {
	SQLiteDatabase database = null;
	/**
	 * Guards only the orphan-message delete in encryptDatabase.
	 */
	Object lock = new Object();
	ProgressDialog progressDialog = null;
	
	// room IDs of rooms that have members who are not friends
	HashMap<String, String> cache = null;
	
	/**
	 * Accumulates across the whole run, including counts, success totals and any failure trace.
	 */
	String log = "";

	@SuppressLint("NewApi")
	public void encryptDatabase(Context context) {
		// A non-null dialog means a run is in progress. reportFailure sets it back to null so a
		// later call can start again.
		if (progressDialog == null) {
			Cursor c = null;
			
			try {
				log += "\r\n\r\n# Preparing encrypt DB...\r\n\r\n";
				
				progressDialog = new ProgressDialog(context);
				progressDialog.setTitle(R.string.titleOptimization);
				progressDialog.setMessage(context.getString(R.string.messageOptimization));
				progressDialog.setIndeterminate(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setProgressNumberFormat(null);
	
				StopWatch.getByName("SQLiteHelperData").start();
				
				int totalContact = 0;
				int totalRoomContact = 0;
				
				// Orphan messages are deleted before counting, so they are left out of the
				// progress total.
				synchronized(lock){
					//remove orphan messages without a room
					database.execSQL("DELETE FROM message where state='1' and roomID=''");
				}
	//////////////////////////////////////////////////////////
	//////////////////// Contact Table ///////////////////////
				c = database.rawQuery("SELECT COUNT(*) FROM contact",null);
				if(c.moveToFirst())
				{
					totalContact += c.getInt(0);
					
					DebugLog.error("DB", "Total contacts: " + c.getInt(0));
					log += "Total contact records: "+c.getInt(0)+"\r\n";
				}
				c.close();
	
				c =  database.rawQuery("SELECT COUNT(*) FROM message",null);
				int totalMessage = 0, targetMessage = 0;
				if(c.moveToFirst())
				{
					totalMessage = c.getInt(0);
				}
				c.close();
				
				// Must run after the dialog is created, because it reads the dialog's context.
				collectUnknownRooms();
				
				Iterator<String> iter = cache.keySet().iterator();
				while(iter.hasNext())
				{
					String roomID = iter.next();
					String roomMessageQuery = "SELECT COUNT(*) FROM message WHERE roomID=?";
					c = database.rawQuery(roomMessageQuery, new String[] { roomID });
					if(c.moveToFirst())
					{
						targetMessage += c.getInt(0);
					}
					c.close();
				}
				
				DebugLog.error("DB", "Target messages/Total messages: " + targetMessage + "/" + totalMessage);
				log += "Target messages/Total messages: "+targetMessage+"/"+totalMessage+"\r\n";
				
				totalContact += targetMessage;
				
		//////////////////////////////////////////////////////////
		//////////////////// Room Table //////////////////////////
				c = database.rawQuery("SELECT COUNT(*) FROM room",null);
				if(c.moveToFirst())
				{
					totalRoomContact += c.getInt(0);
					
					DebugLog.error("DB", "Total rooms: " + c.getInt(0));
					log += "Total room records: "+c.getInt(0)+"\r\n";
				}
				c.close();
		//////////////////////////////////////////////////////////
				totalContact += totalRoomContact;
				
				// The maximum counts contacts, messages of rooms in cache, and rooms together. For
				// example, 250 contacts, 3000 such messages and 12 rooms give 3262.
				progressDialog.setMax(totalContact);
				log += "Total target records: "+totalContact+"\r\n";
				
				log += "--Select target records time : "+ StopWatch.getByName("SQLiteHelperData").stopWithTag("DB") +"ms\r\n";
				progressDialog.show();
			}
			catch(Exception e) {
				e.printStackTrace();
				reportFailure(e);
			}
			finally {
				if(c != null) c.close();
			}
			
			// Encryption continues on a separate thread through DbEncryptRunnable.
			new Thread(new DbEncryptRunnable(this), "EncryptDB").start();
		}
	}

	private void reportFailure(Exception e){
		DebugLog.error("DB", "### FAIL DB ENCRYPT ###");
		log += "\r\n### FAIL DB ENCRYPT ###\r\n";
			
		log += e.toString()+"\r\n";
		
		StackTraceElement[] stackTraces = e.getStackTrace();
		
		for(StackTraceElement trace : stackTraces)
			log += "\tat "+trace.toString()+"\r\n";
					
		if(cache != null)
		{
			cache.clear();
			cache = null;
		}
			
		// The broadcast, report and dismissal happen only while the dialog is showing. Otherwise
		// only the log and cache are updated.
		if(progressDialog != null && progressDialog.isShowing())
		{
			Intent intent = new Intent(EventNames.upgradeResultFailed);
			intent.putExtra("isEncrypt", true);
			writeReportLog(intent);
			progressDialog.getContext().sendBroadcast(intent);
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	private void writeReportLog(Intent intent){
		// Nothing is written or attached unless debug logging is on.
		if(DebugLog.debugEnabled)
		{
			log = Build.MODEL + "\r\n\r\n" + log;
			File logDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.log");
			if(!logDirectory.exists())
				logDirectory.mkdir();
			
			// The file is named from the current time down to the second, so failures in different
			// seconds get separate files.
			File logFile = new File(logDirectory.getAbsolutePath() + "/log_" + (new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")).format(new Date()) + ".log");
			try {
				logFile.createNewFile();
				
				FileWriter fw = new FileWriter(logFile);
				fw.write(log);
				fw.close();
				
				// The file path is attached only when the write succeeds. The full text goes into
				// "report" either way.
				intent.putExtra("log", logFile.getAbsolutePath());
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
			
			intent.putExtra("report", log);
		}
	}
	
	private void encryptContacts(SQLiteDatabase db){
		int count = 0;
		int number = 0;
		Cursor c = null;
		try
		{
			long maxId = -1;
			
			c = db.rawQuery("SELECT MIN(_id) FROM contact ORDER BY _id ASC", null);
			if(c.moveToFirst())
			{
				maxId = c.getLong(0);
			}
			c.close();	c = null;	
			
			pageLoop:
			while(true)
			{
				// Keyset paging by _id, 100 rows per page. Each page starts at the last _id seen
				// plus one, so rows already updated are not read again.
				c = db.rawQuery("SELECT _id, phoneNumber, profileImageName, displayPhoneNumber FROM contact WHERE _id >= " + maxId +" ORDER BY _id ASC LIMIT 100", null);
				if(c.moveToFirst())
				{
					int idIndex = c.getColumnIndex("_id");
					maxId = c.getLong(idIndex);
				}
				else
				{
					c.close(); c = null;
					break;
				}
					
				while(true)
				{
					int idx = c.getColumnIndex("_id");
					long id = c.getLong(idx);
		
					String phoneNumber 		= c.getString(c.getColumnIndex("phoneNumber"));
					String dbPhoneNumber 	= c.getString(c.getColumnIndex("phoneNumber"));
					String displayPhoneNumber = c.getString(c.getColumnIndex("displayPhoneNumber"));
					
					String encryptedPhone = "";
					String encryptedDbPhone = "";
					String encryptedDisplayPhone = "";
					
					try
					{
						// Null or empty values stay empty instead of being encrypted.
						encryptedPhone = (phoneNumber!=null && phoneNumber.length()>0 ? TicTocSecurity.getInstance().encrypt(phoneNumber) : "");
						encryptedDbPhone = (dbPhoneNumber!=null && dbPhoneNumber.length()>0 ? TicTocSecurity.getInstance().encrypt(dbPhoneNumber) : "");
						encryptedDisplayPhone = (displayPhoneNumber!=null && displayPhoneNumber.length()>0 ? TicTocSecurity.getInstance().encrypt(displayPhoneNumber) : "");
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
						encryptedPhone = "";
						encryptedDbPhone = "";
						encryptedDisplayPhone = "";
					}
					
					
					Object[] args = {encryptedPhone, encryptedDbPhone, encryptedDisplayPhone, id};
					try
					{
						// profileImageName receives the encrypted phone number, not its old value.
						// A failed encryption writes empty strings into all three columns.
						db.execSQL("UPDATE contact SET phoneNumber = ?,  profileImageName = ?, displayPhoneNumber = ? WHERE _id = ? ", args);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
		
					count++;
					number++;
					
					// Progress moves in steps of 100 and the remainder is added after the loop.
					// For example, 250 rows give 100, 100 and then 50.
					if((number%100) == 0)
					{
						try
						{
							progressDialog.incrementProgressBy(100);
							// Pauses 1 ms every 100 rows. An interrupt here is reported as a
							// failure.
							Thread.sleep(1);
						}
						catch(InterruptedException ex)
						{
							ex.printStackTrace();
							reportFailure(ex);
						}
					}
		
					if(!c.moveToNext())
					{
						if(c.moveToPrevious())
						{
							// Column 0 is _id. A page ending at _id 340 makes the next page start
							// at _id >= 341.
							maxId = c.getLong(0);
							maxId += 1;
							
							c.close(); c = null;
							break;
						}
						else
						{
							c.close(); c = null;
							break pageLoop;
						}
					}
				}
			}
			progressDialog.incrementProgressBy(number%100);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			reportFailure(e);
		}
		finally 
		{
			if(c != null) c.close();
			DebugLog.error("DB", "Contacts success count: " + count);
			log += "Successful encrypt contacts: "+count+"\r\n";
		}
	}
	private void collectUnknownRooms(){
		Cursor c = null;
		HashMap<String, String>contactMap = new HashMap<String, String>();
		try
		{
			// Collects contacts whose state has bit 2 clear. The map is used as a set keyed by
			// phone number.
			c = database.rawQuery("SELECT phoneNumber FROM contact WHERE (state & 2) = 0",null);
			if(c.moveToFirst())
			{
				do
				{
					String phoneNumber = c.getString(c.getColumnIndex("phoneNumber"));
					contactMap.put(phoneNumber, phoneNumber);
				}
				while(c.moveToNext());
			}
			c.close();
			
			DebugLog.error("DB", "Unknown contact count: "+contactMap.size());
			
			try{
				// Removes the user's own number in E.164 form. Any failure here is ignored and the
				// set is kept as it is.
				TelephonyManager teleManager = (TelephonyManager) progressDialog.getContext().getSystemService(Context.TELEPHONY_SERVICE);
				String myPhoneNumber = teleManager.getLine1Number();
				contactMap.remove(PhoneNumberFormatter.toE164(myPhoneNumber));
			}catch(Exception e){}
						
			//전체 대화방 검색
			cache = new HashMap<String, String>();
			
			c = database.rawQuery("select roomID, members from room",null);
			if(c.moveToFirst())
			{
				do
				{
					String roomID = c.getString(c.getColumnIndex("roomID"));
					if(roomID == null || roomID.length() == 0) continue;
					
					String members = c.getString(c.getColumnIndex("members"));
					if(members == null || members.length() == 0) continue;

					// Members are colon-separated, and a single matching member marks the whole
					// room.
					String[] memberArray = members.split(":");
					for(String member : memberArray)
					{
						if(contactMap.containsKey(member))
						{
							cache.put(roomID, roomID);
						}
					}
				}while(c.moveToNext());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			reportFailure(e);
		}
		finally 
		{
			if(c != null) c.close();
			
			if(cache != null)
			{
				DebugLog.error("DB", "Room having unknown user count: "+cache.size());
			}
			
			contactMap.clear();
		}
	}
	
	private void encryptMessages(SQLiteDatabase db){
		int count = 0;
		Cursor c = null;
		try
		{
			DebugLog.error("DB", "Start encrypt messages...");
			
			int number = 0;
			
			//방이 없는 Orphan메시지 삭제
			this.database.execSQL("DELETE FROM message where state='1' and roomID=''");
	
	//////////////////////////////////////////////////////////
	//////////////////// Message Table ///////////////////////
			
			long rowID = 0;
			Object[] args = new Object[5];
			
			roomLoop:
			for(String roomID : cache.keySet())
			{	
				rowID = -1;

				c = db.rawQuery("SELECT MIN(rowid) FROM message WHERE roomID=? ORDER BY rowid ASC", new String[] { roomID });
				if(c.moveToFirst())
				{
					rowID = c.getLong(0);
				}
				c.close(); c = null;	
				
				while(true)
				{
					// Pages of 1000 rows per room, ordered by rowid. Each update replaces roomID
					// with ciphertext, so finished rows also stop matching the plaintext roomID
					// filter.
					String query = "SELECT rowid, roomID, phoneNumber, profileImageName FROM message WHERE roomID=? AND rowid >= " + rowID +" ORDER BY rowid ASC LIMIT 1000";
					c = db.rawQuery(query, new String[] { roomID });
					if(c.moveToFirst())
					{
						rowID = c.getLong(c.getColumnIndex("rowid"));
					}
					else
					{
						c.close(); c = null;
						break;
					}
						
					while(true)
					{
						rowID = c.getLong(c.getColumnIndex("rowid"));
						String phoneNumber = c.getString(c.getColumnIndex("phoneNumber"));
						String profileImage = phoneNumber;
						// Messages whose phoneNumber is null or "date" get an empty
						// profileImageName. All others get the encrypted phone number.
						if(profileImage == null || profileImage.equals("date")) profileImage = "";
			
						String encrypted_roomID = "";
						String encrypted_phone = "";
						String encrypted_profileImage = "";
						
						try
						{
							encrypted_roomID = (roomID!=null && roomID.length()>0 ? TicTocSecurity.getInstance().encrypt(roomID) : "");
							// When the sender number equals the room ID, the room ciphertext is
							// reused, so both columns hold the same value.
							if(roomID!=null && phoneNumber!=null && roomID.equals(phoneNumber))
								encrypted_phone = encrypted_roomID;
							else
								encrypted_phone = (phoneNumber!=null && phoneNumber.length()>0 ? TicTocSecurity.getInstance().encrypt(phoneNumber) : "");
							encrypted_profileImage = (profileImage!=null && profileImage.length()>0 ? TicTocSecurity.getInstance().encrypt(profileImage) : "");
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
							encrypted_roomID = "";
							encrypted_phone = "";
							encrypted_profileImage = "";
						}
						
						args[0] = encrypted_roomID;
						args[1] = encrypted_phone;
						args[2] = encrypted_profileImage;
						// The bundle column is cleared on every updated message.
						args[3] = "";
						args[4] = rowID;
						try
						{
							db.execSQL("UPDATE message SET roomID = ?,  phoneNumber = ?,  profileImageName = ?,  bundle = ? WHERE rowid = ? ", args);
							count++;
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
	
						number++;
						if((number%100) == 0)
						{
							try
							{
								progressDialog.incrementProgressBy(100);
								Thread.sleep(1);
							}
							catch(InterruptedException ex)
							{
								ex.printStackTrace();
								reportFailure(ex);
							}
						}
			
						if(!c.moveToNext())
						{
							if(c.moveToPrevious())
							{
								rowID = c.getLong(c.getColumnIndex("rowid"));
								rowID += 1;
								
								c.close(); c = null;
								break;
							}
							else
							{
								c.close(); c = null;
								continue roomLoop;
							}
						}
					}
				}
			}
			progressDialog.incrementProgressBy(number%100);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			reportFailure(e);
		}
		finally
		{
			if(c != null) c.close();
			DebugLog.error("DB", "Messages success count: " + count);
			log += "Successful encrypt messages: "+count+"\r\n";
		}
	}

}
