package kr.co.rensafen.client.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.social.ui.data.DataSocialAlarm;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;

public class SocialDatabase extends SQLiteOpenHelper {
	
	/**
	 * Schema version passed to the helper. migrate also jumps straight to it after a full rebuild
	 * or an unknown old version, which ends the upgrade loop.
	 */
	private static int version = 11; // 버젼
	final String roomTable = "socialRoomDB";
	final String postTable = "socialPostDB";
	final String replyTable = "socialReplyDB";
	final String profileUpdateTable = "socialProfileUpdateDB";
	/**
	 * Legacy alarm table, read only while upgrading from version 7. clearAll drops it instead of
	 * emptying it.
	 */
	final String alarmTable = "socialAlarmDB";
	/**
	 * Current alarm table, built by createAlarmTable with an auto-increment alarmId that saveAlarm
	 * hands back to the caller.
	 */
	final String alarmNewTable = "socialAlarmNewDB";
	/**
	 * Opened once in the constructor and reused by every query; close releases it.
	 */
	private SQLiteDatabase db = null;
	
	/**
	 * Serialises writes and the upgrade so that inserts, updates and deletes from different
	 * threads do not interleave on the shared connection.
	 */
	private final Object lock = new Object();

	public SocialDatabase() {
		super(SessionManager.getContext(), "MySocialDB.db", null, version);
		// Opening the writable database here runs onCreate on a new file, or onUpgrade on an older
		// one, before any other method can use db.
		db = this.getWritableDatabase();
	}

	/**
	 * Builds every table at the current schema. It is also called from migrate and from the
	 * failure path of onUpgrade to rebuild from scratch.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Social Room의 정보를 List형태로 담고 있습니다. 
		createRoomTable(db);

		// deletePost removes post rows by postID and parentRoomID, and deleteRoom removes them by
		// parentRoomID alone; the two indexes below serve these lookups.
		db.execSQL("CREATE TABLE " + postTable + "(parentRoomID TEXT," +
				"postID INTEGER default 0," +
				"phoneNumber TEXT," +
				"content TEXT," +
				"media TEXT," +
				"mediaType INTEGER default 0," +
				"replyCount INTEGER default 0," +
				"time INTEGER default 0," +
				"lastUpdateTime INTEGER default 0," +
				"likeCount INTEGER default 0," +
				"likeCheck INTEGER default 0," +
				"readCheck INTEGER default 0," +
				"textType INTEGER default 0," +
				"textInfo TEXT," +
				"postType INTEGER default 0" +
				");");
		db.execSQL("CREATE INDEX post_room_id_idx ON " + postTable + "(parentRoomID);");
		db.execSQL("CREATE INDEX post_post_id_idx ON " + postTable + "(postID);");
		
		// 특정 Post에 달린 댓글을 담고 있습니다. 
		db.execSQL("CREATE TABLE " + replyTable + "(parentPostID INTEGER default 0," +
				"replyID INTEGER," +
				"replyNumber INTEGER default 0," +
				"phoneNumber TEXT," +
				"time INTEGER default 0," +
				"content TEXT," +
				"media TEXT," +
				"mediaType INTEGER default 0," +
				"textType INTEGER default 0," +
				"textInfo TEXT" +
				");");
		// Reply rows are deleted by parentPostID when their post goes, which this index serves.
		db.execSQL("CREATE INDEX reply_post_id_idx ON " + replyTable + "(parentPostID);");
		db.execSQL("CREATE INDEX reply_id_idx ON " + replyTable + "(replyID);");
		
		// 방별 마지막 프로필 ID
		db.execSQL("CREATE TABLE " + profileUpdateTable + "(roomID INTEGER default 0," +
				"lastProfileID INTEGER default 0" +
				");");
		db.execSQL("CREATE INDEX profile_room_id_update_idx ON " + profileUpdateTable + "(roomID);");
		
		// The room and alarm tables have their own builders so that migrate can rebuild just one
		// of them.
		createAlarmTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps run one at a time inside a single transaction until migrate returns a version at
		// or above newVersion. For example, 8 to 11 runs 8→9, 9→10 and 10→11. If any step throws,
		// the tables are dropped and built again empty by onCreate in the same transaction, as for
		// versions 0 to 3, so the database is not left on its old schema.
		synchronized(lock)
		{
			int nextVersion;
			try 
			{
				// The whole upgrade, including any drop and rebuild in the catch, commits or rolls
				// back as one unit in the finally.
				db.beginTransaction();
				do {
					// migrate returns the version it reached, which is not always oldVersion + 1:
					// versions 0 to 3 and unknown versions jump straight to version.
					nextVersion = migrate(db, oldVersion, newVersion);
		
					if (nextVersion < newVersion) {
						oldVersion = nextVersion;
					}
					else {
						break;
					}
				}
				while (true);
						
				db.setTransactionSuccessful();
			} 
			catch (Exception e) 
			{
				// Both the current names and two older table names are dropped with IF EXISTS, so
				// the rebuild works whatever mix of tables the file had.
				for (String table : new String[] { "mySocialDB", "myAlarmDB", roomTable, postTable, replyTable, profileUpdateTable, alarmTable, alarmNewTable }) {
					db.execSQL("DROP TABLE IF EXISTS " + table);
				}
				this.onCreate(db);
				db.setTransactionSuccessful();
			}
			finally 
			{
				db.endTransaction();
			}
		}
	}

	/**
	 * Applies exactly one upgrade step for oldVersion and returns the version reached; onUpgrade
	 * keeps calling it. It opens no transaction and takes no lock of its own, so when called
	 * directly it runs a single bare step.
	 */
	public int migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (oldVersion) 
		{
		// Files older than version 4 are not migrated. The two old tables are dropped and
		// everything is created fresh, then the step reports the current version so the loop
		// stops. If either table is missing, the DROP throws and onUpgrade's catch rebuilds
		// everything instead.
		case 0: case 1: case 2: case 3:
			db.execSQL("DROP TABLE mySocialDB");
			db.execSQL("DROP TABLE myAlarmDB");
			this.onCreate(db);
			oldVersion = version;
			break;
		// Adds the text formatting columns to posts and replies; existing rows take the declared
		// default.
		case 4:
			db.execSQL("ALTER TABLE socialPostDB ADD COLUMN textType INTEGER default 0;");
			db.execSQL("ALTER TABLE socialPostDB ADD COLUMN textInfo TEXT;");
			db.execSQL("ALTER TABLE socialReplyDB ADD COLUMN textType INTEGER default 0;");
			db.execSQL("ALTER TABLE socialReplyDB ADD COLUMN textInfo TEXT;");
			oldVersion = 5;
			break;
		case 5:
			db.execSQL("ALTER TABLE socialPostDB ADD COLUMN postType INTEGER default 0;");
			db.execSQL("ALTER TABLE socialRoomDB ADD COLUMN defaultInvitation INTEGER default 0;");
			oldVersion = 6;
			break;
		case 6:
			db.execSQL("ALTER TABLE socialRoomDB ADD COLUMN userCount INTEGER default 0;");
			// 푸시 설정 값 1을 3으로 변경
			db.execSQL("UPDATE socialRoomDB set pushNotification = '3' where pushNotification='1'; ");		
			oldVersion = 7;
			break;
		case 7:
			// Version 7 gives the legacy alarms a type and copies them into the new alarm table.
			// An alarm with a room and a post becomes type 0 when socialReplyNo is -1 and type 1
			// otherwise. For example, room 5, post 12, reply -1 becomes 0, and reply 3 becomes 1.
			// Rows that meet neither condition keep a null alarmType.
			boolean doAltered = false;
			try {
				db.execSQL("ALTER TABLE socialAlarmDB ADD COLUMN alarmType INTEGER;");
				db.execSQL("UPDATE socialAlarmDB set alarmType = '0' where socialRoomId != '0' AND socialPostId != '-1' AND socialReplyNo == '-1';");
				db.execSQL("UPDATE socialAlarmDB set alarmType = '1' where socialRoomId != '0' AND socialPostId != '-1' AND socialReplyNo != '-1';");
			} catch (Exception e) {
				e.printStackTrace();
				// If the column or the classification fails, the legacy table is dropped and the
				// new alarm table is created empty, so no alarms are carried over.
				doAltered = true;
				db.execSQL("DROP TABLE IF EXISTS "+alarmTable);
				createAlarmTable(db);
			}

			//테이블 변경 성공에 따라, 기존 알람들을 이동
			if (!doAltered) {
				// The copy runs only when the ALTER and both UPDATEs succeeded, because
				// migrateAlarmTable copies alarmType as stored.
				migrateAlarmTable(db);
			}
			oldVersion = 8;
			break;
		case 8:
			// The ALTER's error is swallowed, so a file that already has postCount still moves on
			// to version 9.
			try {
				db.execSQL("ALTER TABLE socialRoomDB ADD COLUMN postCount INTEGER default 0;");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Besides the schema change, this step sets SocialDataStore's latest time to a fixed
			// value.
			SocialDataStore.setLatestTime(30100L);
			oldVersion = 9;
			break;
		case 9:
			try
			{
				db.execSQL("ALTER TABLE socialRoomDB ADD COLUMN roomType INTEGER default 0;");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// If roomType cannot be added, the room table is rebuilt empty at the current
				// schema. Stored rooms are lost rather than the upgrade stopping.
				db.execSQL("DROP TABLE IF EXISTS "+roomTable);
				createRoomTable(db);
			}
			oldVersion = 10;
			break;
		case 10:
			try
			{
				// Turns on the bit with value 8 in every room's pushNotification. For example, 3
				// becomes 3 | 8 = 11, the default that createRoomTable declares, and 11 stays 11.
				db.execSQL("UPDATE socialRoomDB SET pushNotification = pushNotification | 8;");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				db.execSQL("DROP TABLE IF EXISTS "+roomTable);
				createRoomTable(db);
			}
			oldVersion = 11;
			break;
		default:
			// An unknown old version is treated as already current, so the loop ends without
			// changes.
			oldVersion = version;
			break;
		}
		return oldVersion;
	}
	
	@Override
	public void close() {
		// Closes the connection opened in the constructor before the helper's own close.
		if(db != null) db.close();
		super.close();
	}
	
	/**
	 * 
	 * @Locate : 소셜관련 DB테이블을 비웁니다.
	 */
	public void clearAll() {
		// Empties every current table. The legacy alarm table is dropped with IF EXISTS instead,
		// since a DELETE on a missing table would throw.
		synchronized(lock) {
			db.execSQL("delete from " + roomTable + ";");
			db.execSQL("delete from " + postTable + ";");
			db.execSQL("delete from " + replyTable + ";");
			db.execSQL("delete from " + profileUpdateTable + ";");
			db.execSQL("delete from " + alarmNewTable + ";");
			db.execSQL("DROP TABLE IF EXISTS " + alarmTable + ";");
		}
	}
	
	public void saveProfileUpdate(int roomID, long lastProfileID) {
		synchronized(lock)
		{
			try {
				db.beginTransaction();
				ContentValues newValues = new ContentValues();
				newValues.put("roomID", roomID);
				newValues.put("lastProfileID", lastProfileID);
				
				// Upsert: updates the room's marker and inserts only when no row matched. Lock and
				// transaction together mean this method never adds a second row for a room that
				// already has one.
				int updateSize = db.update(profileUpdateTable, newValues, "roomID='" + roomID + "'", null);			
				if(updateSize == 0){
					db.insert(profileUpdateTable, null, newValues);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	public void deleteProfileUpdate(int roomID) {
		try
		{
			synchronized(lock)
			{
				// Removes the room's marker; any error is printed and ignored.
				String query = "DELETE FROM " + profileUpdateTable + " WHERE roomID='" + roomID + "';";
				db.execSQL(query);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void deletePost(int postID, int parentRoomID) {
		//포스트 삭제
		try
		{
			synchronized(lock)
			{
				// The post and then its replies are deleted in two separately locked steps, each
				// with its own catch, so replies are still deleted if the post delete fails.
				// Replies are matched by post id alone, without the room.
				String query = "DELETE FROM " + postTable + " WHERE postID=" + postID + " AND parentRoomID='" + parentRoomID + "';";
				db.execSQL(query);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		//해당 포스트에 달린 댓글 삭제
		try
		{
			synchronized(lock)
			{
				String query = "DELETE FROM " + replyTable + " WHERE parentPostID=" + postID + ";";
				db.execSQL(query);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void saveRooms(ArrayList<DataSocialRoom> rooms) {
		synchronized(lock)
		{
			try {
				db.beginTransaction();
				// Each non-null room is passed to saveRoom with true, because this method already
				// holds the lock. saveRoom catches its own errors, so a room that fails is skipped
				// while the rest still commit.
				for (int i = 0; i < rooms.size(); i++) {
					DataSocialRoom room = rooms.get(i);
					if (room == null) continue;
					saveRoom(room, true);
				}
				
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * 방 정보를 하나씩 업데이트
	 * @param room
	 * @param ignoreUpdate : 호출하는 쪽에서 이미 lock을 잡고 있을 때 true (lock 없이 저장)
	 */
	public void saveRoom(DataSocialRoom room, boolean ignoreUpdate)
	{
		try
		{
			if(room != null)
			{
				// Every column of the room table is set on each save, so an update replaces the
				// whole row. Booleans are stored as 1 or 0, which getRooms reads back by comparing
				// with 1.
				ContentValues newValues = new ContentValues();
				newValues.put("roomID", room.getRoomID());
				newValues.put("roomTitle", room.getRoomName());
				newValues.put("creatorPhoneNumber", TicTocSecurity.getInstance().obfuscate(room.getCreatorUsn()));
				newValues.put("description", room.getDescription());
				newValues.put("media", room.getMedia());
				newValues.put("mediaType", room.getMediaType());
				newValues.put("lastUpdateTime", room.getLastUpdateTime());
				newValues.put("state", room.getStatus());
				newValues.put("invitePhoneNumber", TicTocSecurity.getInstance().obfuscate(room.getInviteUsn()));
				newValues.put("pushNotification", room.getPushNotification());
				if (room.isReadCheck()) {
					newValues.put("readCheck", 1);
				} else {
					newValues.put("readCheck", 0);
				}
				
				if (room.getDefaultInvitation()) {
					newValues.put("defaultInvitation", 1);
				} else {
					newValues.put("defaultInvitation", 0);
				}
				
				newValues.put("userCount", room.getUserCount());
				newValues.put("postCount", room.getPostCount());
				newValues.put("roomType", room.getRoomType());

				// Both branches run the same upsert keyed by roomID; only the locking differs.
				if (ignoreUpdate)
				{
					if (db.update(roomTable, newValues, "roomID='" + room.getRoomID() + "'", null) == 0)
					{
						db.insert(roomTable, null, newValues);
					}
				}
				else
				{
					synchronized(lock)
					{
						if (db.update(roomTable, newValues, "roomID='" + room.getRoomID() + "'", null) == 0)
						{
							db.insert(roomTable, null, newValues);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 방 업데이트 시간 저장
	 */
	public void updateRoomTimes(LinkedHashMap<Integer, Long> roomTimes)
	{
		synchronized(lock)
		{
			// An empty map returns before any transaction is opened.
			if(roomTimes.isEmpty()) return;
			
			try
			{
				db.beginTransaction();
				
				// Each listed room gets the new time and is marked unread. Ids with no stored room
				// match nothing and are not inserted.
				Iterator<Integer> it = roomTimes.keySet().iterator();
				while(it.hasNext())
				{
					int roomID = it.next();
					long roomUpdateTime = roomTimes.get(roomID);
					
					ContentValues newValues = new ContentValues();
					newValues.put("lastUpdateTime", roomUpdateTime);
					newValues.put("readCheck", 0);

					db.update(roomTable, newValues, "roomID='" + roomID + "'", null);
				}
				db.setTransactionSuccessful();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				db.endTransaction();
			}
		}
	}
	
	
	/**
	 * 방 업데이트 시간과 Read 플래그 수정
	 * @param roomID
	 * @param lastUpdateTime
	 * @param readCheckflag
	 */
	public void updateRoomRead(int roomID, long lastUpdateTime, boolean readCheckflag) {
		synchronized(lock)
		{
			try {
				// Sets the time and read flag of one room in a transaction; an unknown roomID
				// changes nothing.
				db.beginTransaction();
				ContentValues newValues = new ContentValues();
				newValues.put("lastUpdateTime", lastUpdateTime);
				if(readCheckflag) {
					newValues.put("readCheck", 1);
				} else {
					newValues.put("readCheck", 0);
				}

				db.update(roomTable, newValues, "roomID='" + roomID + "'", null);			
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	public void updateRoomPushNotification(int roomID, int value) {
		synchronized(lock) {
			try {
				db.beginTransaction();
				ContentValues newValues = new ContentValues();
				// Stores the value as given and replaces all bits, unlike the version 10 step,
				// which ORs in a single bit.
				newValues.put("pushNotification", value);
				db.update(roomTable, newValues, "roomID='" + roomID + "'", null);			
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * 소셜 방 리스트를 가져옵니다.
	 */
	public ArrayList<DataSocialRoom> getRooms()
	{
		Cursor m_cursor = null;
		ArrayList<DataSocialRoom> rooms = new ArrayList<DataSocialRoom>();
		
		try
		{
			// Most recently updated rooms come first.
			String query =  "select * from " + roomTable + " order by " + "lastUpdateTime desc";
			m_cursor = db.rawQuery(query, null);
			if(m_cursor != null)
			{
				if(m_cursor.moveToFirst())
				{
					do {
						
						// Columns are read by position. This matches createRoomTable and also
						// upgraded files, because migrate appended defaultInvitation, userCount,
						// postCount and roomType in that same order. roomID is stored as text and
						// parsed here; a value that is not a number throws, and the list read so
						// far is returned.
						int roomID = Integer.valueOf(m_cursor.getString(0));
						String title = m_cursor.getString(1);
						String creator = TicTocSecurity.getInstance().deobfuscate(m_cursor.getString(2));
						String description = m_cursor.getString(3);
						String media = m_cursor.getString(4);
						int mediaType = m_cursor.getInt(5);
						long lastUpdateTime = m_cursor.getLong(6);
						int status = m_cursor.getInt(7);
						String invitation = TicTocSecurity.getInstance().deobfuscate(m_cursor.getString(8));
						int pushNotification = m_cursor.getInt(9);
						boolean readCheck = m_cursor.getInt(10) == 1 ? true : false;
						boolean defInvites = m_cursor.getInt(11) == 1 ? true : false;
						int userCount = m_cursor.getInt(12);
						int postCount = m_cursor.getInt(13);
						int roomType = m_cursor.getInt(14);
						
						DataSocialRoom room = new DataSocialRoom();
						room.setRoomID(roomID);
						room.setRoomName(title);
						room.setCreatorUsn(creator);
						room.setDescription(description);
						room.setMedia(media);
						room.setMediaType(mediaType);
						room.setLastUpdateTime(lastUpdateTime);
						room.setStatus(status);
						room.setInviteUsn(invitation);
						room.setPushNotification(pushNotification);
						room.setReadCheck(readCheck);
						room.setDefaultInvitation(defInvites);
						room.setUserCount(userCount);
						room.setPostCount(postCount);
						room.setRoomType(roomType);
						
						rooms.add(room);

					} while (m_cursor.moveToNext()); 
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(m_cursor != null) m_cursor.close();
		}
		return rooms;
	}
	
	/**
	 * 방 삭제
	 * @param roomID
	 */
	public void deleteRoom(int roomID)
	{
		try
		{
			synchronized(lock)
			{
				// The room row and its posts are removed under one lock hold; the room's alarms go
				// afterwards under deleteAlarmsByRoom's own lock.
				String roomQuery = "DELETE FROM " + roomTable + " WHERE roomID='" + roomID + "';";
				db.execSQL(roomQuery);
				
				String postQuery = "DELETE FROM " + postTable + " WHERE parentRoomID='" + roomID + "';";
				db.execSQL(postQuery);
			}
			deleteAlarmsByRoom(roomID);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 알람을 저장합니다.
	 * @param alarm
	 */
	public void saveAlarm(DataSocialAlarm alarm)
	{
		ContentValues newValues = new ContentValues();
		DebugLog.info("hatti.db.query", "insert.." + alarm.getTime());
		try 
		{
			newValues.put("socialRoomId", alarm.getSocialRoomId());
			newValues.put("socialPostId", alarm.getSocialPostId());
			newValues.put("socialReplyNo", alarm.getSocialReplyNo());
			newValues.put("contents", alarm.getContents());
			newValues.put("time", alarm.getTime());
			newValues.put("fromPhoneNumber", TicTocSecurity.getInstance().obfuscate(alarm.getFromSun()));
			newValues.put("name", alarm.getName());
			newValues.put("roomName", alarm.getRoomName());
			newValues.put("partialText", alarm.getPartialText());
			newValues.put("isRead", alarm.getIsRead() ? 1:0);
			newValues.put("alarmType", alarm.getAlarmType());
			
			long newAlarmId = 0;
			// Under one lock hold, any type 2 alarms for the same room are removed first, whatever
			// type the new alarm has. As a result, a room never ends up with more than one type 2
			// alarm saved through this method.
			synchronized(lock) { deleteDuplicateAlarm(alarm); newAlarmId = db.insert(alarmNewTable, null, newValues); }
			// The new row id becomes the alarm's id. SQLiteDatabase.insert returns -1 when the
			// insert fails, and that value is then stored as the id.
			alarm.setAlarmId((int)newAlarmId);
			newValues.clear();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * The caller holds the lock; this method runs in its own transaction. Errors are printed and
	 * ignored, so the insert that follows still goes ahead.
	 */
	private void deleteDuplicateAlarm(DataSocialAlarm alarm) { 
		db.beginTransaction();
		try 
		{
	        db.delete(alarmNewTable, "socialRoomId == " + alarm.getSocialRoomId() + " AND alarmType == 2", null);

	        db.setTransactionSuccessful();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			db.endTransaction();
		}
		return;
	} 
	
	public void markAllAlarmsRead()
	{
		synchronized(lock)
		{
			db.beginTransaction();
			try
			{	
				// No filter, so every alarm in the table is marked read.
				ContentValues params = new ContentValues(); 
				params.put("isRead", 1); 
				db.update(alarmNewTable, params, null, null); 
				params.clear();
				db.setTransactionSuccessful();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				db.endTransaction();
			}
		}
	}
	
	public void markAlarmRead(int alarmID)
	{
		synchronized(lock)
		{
			db.beginTransaction();
			try
			{	
				ContentValues params = new ContentValues(); 
				params.put("isRead", 1); 
		        // Marks one alarm read by its id; an unknown id changes nothing.
		        db.update(alarmNewTable, params, "alarmId='"+alarmID+"'", null); 
	        	params.clear();
		        DebugLog.info("hatti.db.query", "update..");
		        db.setTransactionSuccessful();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				db.endTransaction();
			}
		}
	}
	
	public void markRoomAlarmsRead(int roomID)
	{
		synchronized(lock)
		{
			db.beginTransaction();
			try
			{
				ContentValues params = new ContentValues(); 
				params.put("isRead", 1); 
			    // Marks every alarm of one room read, whatever its type.
			    db.update(alarmNewTable, params, "socialRoomId='"+roomID+"'", null); 
	        	params.clear();
		        db.setTransactionSuccessful();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				db.endTransaction();
			}
		}
	}

	public void updateAlarmText(int alarmID, String roomName, String partialText, String contents) {
		synchronized(lock)
		{
			db.beginTransaction();
			try
			{
				// Replaces only the three text fields of one alarm and leaves its type, time and
				// read flag as they are.
				ContentValues params = new ContentValues(); 
				params.put("roomName", roomName);
				params.put("partialText", partialText);
				params.put("contents", contents);
				
				db.update(alarmNewTable, params, "alarmId='"+alarmID+"'", null); 
	        	params.clear();
		        db.setTransactionSuccessful();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				db.endTransaction();
			}
		}
	}
	
	public int getLastAlarmTime(int alarmType)
	{
		Cursor m_cursor = null;
		int time = 0;
		
		String query = "SELECT time FROM " + alarmNewTable;
    	// Type 2 and all other types are tracked separately. An argument of 2 gives the newest
    	// type 2 time, and any other value gives the newest time among non-type-2 alarms. An empty
    	// result returns 0, as does any error.
    	if (alarmType == 2) {
    		query += " where alarmType = "+alarmType+" order by time DESC limit 1;";
    	}
    	else {
    		query += " where alarmType != 2 order by time DESC limit 1;";
    	}

		try
		{
			m_cursor = db.rawQuery(query, null);
			m_cursor.moveToFirst();
			if(m_cursor.getCount() < 1)
			{
				return 0;
			}
			
			time = m_cursor.getInt(0);
			return time;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(m_cursor != null) m_cursor.close();
		}
		return 0;
	}
	
	public int countAlarmsAfter(int alarmType, long time)
	{
		Cursor m_cursor = null;
		int count = 0;
		
		String query = "";
    	// An argument of -1 counts every alarm newer than time, 2 counts only type 2, and any
    	// other value counts all but type 2. For example, with times 100, 200, 300 of types 2, 0,
    	// 1 and a time of 150, -1 gives 2, 2 gives 0, and 0 gives 2.
    	if (alarmType == -1) { // 알람 종류 구분 없이 모두
    		query = "SELECT COUNT(*) FROM " + alarmNewTable + " WHERE time > " + time;
    	}
    	else {
    		query = "SELECT COUNT(*) FROM " + alarmNewTable + " WHERE time > " + time;
        	if (alarmType == 2) {
        		query += " AND alarmType = 2;";
        	}
        	else {
        		query += " AND alarmType != 2;";
        	}
    	}
		

		try
		{
			m_cursor = db.rawQuery(query, null);
			if(m_cursor.moveToFirst())
			{
				return m_cursor.getInt(0);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(m_cursor != null) m_cursor.close();
		}
		return count;
	}
	
	public int countUnreadAlarms(int alarmType, long inviteTime, long alarmTime)
	{
		Cursor cursor = null;
		int count = 0;
		// AND binds tighter than OR, so an unread alarm counts when it is type 2 and newer than
		// inviteTime, or another type and newer than alarmTime. For example, with inviteTime 500
		// and alarmTime 100, an unread type 2 alarm at 300 is not counted, but an unread type 0
		// alarm at 300 is.
		String query = "SELECT COUNT(*) FROM " + alarmNewTable + " WHERE isRead = 0 AND (alarmType = 2 AND " +
        		"time > " + inviteTime + " OR " + "alarmType != 2 AND time > " + alarmTime + ");";

		try
		{
			cursor = db.rawQuery(query, null);
			if(cursor.moveToFirst())
			{
				return cursor.getInt(0);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor != null) cursor.close();
		}
		return count;
	}
	
	public void deleteOldAlarms()
	{
		// The cutoff is the current time in seconds minus 7*24*3600 = 604800. Rows at or before
		// the cutoff are deleted, except type 2 alarms, which are kept regardless of age. For
		// example, a current time of 1000000 gives a cutoff of 395200.
		String query = "DELETE FROM " + alarmNewTable + " WHERE time<='"+((int)(System.currentTimeMillis()/1000) - 7*24*3600)+"'" + " AND " +
		        		"alarmType != '2';";
		synchronized(lock)
		{
			db.execSQL(query);
		}
	}
	
	public void deleteAlarm(int alarmId)
	{
		String query = "DELETE FROM " + alarmNewTable + " WHERE alarmId='"+alarmId+"';";
		synchronized(lock)
		{
			db.execSQL(query);
		}
	}
	
	public void deleteAlarmsByRoom(int roomId)
	{
		// Used by deleteRoom; removes alarms of every type, including type 2.
		String query = "DELETE FROM " + alarmNewTable + " WHERE socialRoomId='"+roomId+"';";
		synchronized(lock)
		{
			db.execSQL(query);
		}
	}
	
	public List<DataSocialAlarm> getAlarms() {
		Cursor cursor = null;
		List<DataSocialAlarm> alarmNews = new ArrayList<DataSocialAlarm>();
		
		String q = "SELECT * FROM " + alarmNewTable;
		try {
			cursor = db.rawQuery(q, null);
			if(cursor.moveToFirst()) {
				do{
					// Columns are read by position in createAlarmTable's order, with alarmId
					// first. socialRoomId is text and parsed here, so a non-numeric value stops
					// the read and returns the alarms collected so far.
					int alarmId = cursor.getInt(0);
					int socialRoomId = Integer.valueOf(cursor.getString(1));
					int socialPostId = cursor.getInt(2);
					int socialReplyNo = cursor.getInt(3);
					String contents = cursor.getString(4);
					int time = cursor.getInt(5);
					String fromPhoneNumber = TicTocSecurity.getInstance().deobfuscate(cursor.getString(6));
					String name = cursor.getString(7);
					String roomName = cursor.getString(8);
					String partialText = cursor.getString(9);
					boolean isRead = cursor.getInt(10)==1?true:false;
					int alarmType = cursor.getInt(11);

					DataSocialAlarm alarm = new DataSocialAlarm();
					
					alarm.setAlarmId(alarmId);
					alarm.setSocialRoomId(socialRoomId);
					alarm.setSocialPostId(socialPostId);
					alarm.setSocialReplyNo(socialReplyNo);
					alarm.setContents(contents);
					alarm.setTime(time);
					alarm.setFromUsn(fromPhoneNumber);
					alarm.setName(name);
					alarm.setRoomName(roomName);
					alarm.setPartialText(partialText);
					alarm.setIsRead(isRead);
					alarm.setAlarmType(alarmType);
					
					alarmNews.add(alarm);
				}while(cursor.moveToNext());
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) cursor.close();
		}
		return alarmNews;
	}
	
	// 기존 알람 테이블의 데이터를 새 알람 테이블로 옮긴 뒤 기존 테이블을 삭제합니다.
	// 실패하면 기존 테이블을 삭제하고 새 알람 테이블을 다시 만듭니다.
	private void migrateAlarmTable(SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			// If the new table already exists, this CREATE throws, and the catch below drops the
			// legacy table without copying anything.
			createAlarmTable(db);
			
			cursor = db.rawQuery("SELECT * FROM socialAlarmDB", null);
			
			if (cursor != null && cursor.moveToFirst()) {
				do {
					ContentValues values = new ContentValues();
					// Columns are looked up by name, so the copy does not depend on the legacy
					// table's column order. alarmId is left out and assigned afresh by
					// AUTOINCREMENT.
					values.put("socialRoomId", cursor.getString(cursor.getColumnIndex("socialRoomId")));
					values.put("socialPostId", cursor.getInt(cursor.getColumnIndex("socialPostId")));
					values.put("socialReplyNo", cursor.getInt(cursor.getColumnIndex("socialReplyNo")));
					values.put("contents", cursor.getString(cursor.getColumnIndex("contents")));
					values.put("time", cursor.getInt(cursor.getColumnIndex("time")));
					values.put("fromPhoneNumber", cursor.getString(cursor.getColumnIndex("fromPhoneNumber")));
					values.put("name", cursor.getString(cursor.getColumnIndex("name")));
					values.put("roomName", cursor.getString(cursor.getColumnIndex("roomName")));
					values.put("partialText", cursor.getString(cursor.getColumnIndex("partialText")));
					values.put("isRead", cursor.getInt(cursor.getColumnIndex("isRead")));
					values.put("alarmType", cursor.getInt(cursor.getColumnIndex("alarmType")));
					
					db.insert(alarmNewTable, null, values);
				} while (cursor.moveToNext());
			}
			
			if (cursor != null) {
				cursor.close();
			}
			
			db.execSQL("DROP TABLE IF EXISTS socialAlarmDB");
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) cursor.close();
			
			try {
				db.execSQL("DROP TABLE IF EXISTS socialAlarmDB");
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
			try {
				createAlarmTable(db);
			} catch (Exception eee) {
				eee.printStackTrace();
			}
		}
	}

	private void createRoomTable(SQLiteDatabase db) {
		// roomID is stored as TEXT. pushNotification defaults to 11 and userCount to 1 for rows
		// inserted without those values.
		db.execSQL("CREATE TABLE " + roomTable + "(roomID TEXT," +
										 "roomTitle TEXT," +
										 "creatorPhoneNumber TEXT," +
										 "description TEXT," +
										 "media TEXT," +
										 "mediaType INTEGER default 0," +
										 "lastUpdateTime INTEGER default 0," +
										 "state INTEGER default 0," +
										 "invitePhoneNumber TEXT," +
										 "pushNotification INTEGER default 11," +
										 "readCheck INTEGER default 0," +
										 " defaultInvitation INTEGER default 0," +
										 "userCount INTEGER default 1," +
										 "postCount INTEGER default 0," +
										 "roomType INTEGER default 0" +
										 ");");
		// Serves the roomID lookups used by every room update and delete.
		db.execSQL("CREATE INDEX room_room_id_idx ON " + roomTable + "(roomID);");
	}

	private void createAlarmTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + alarmNewTable +	"(alarmId INTEGER PRIMARY KEY AUTOINCREMENT," +
				                 "socialRoomId TEXT," +
				                 "socialPostId INTEGER," +
				                 "socialReplyNo INTEGER," +
				                 "contents TEXT," +
				                 "time INTEGER," +
				                 "fromPhoneNumber TEXT," +
				                 "name TEXT," +
				                 "roomName TEXT," +
				                 "partialText TEXT," +
				                 "isRead INTEGER default 0," +
				                 "alarmType INTEGER" +
				                 ");");
		// Backs the time ordering and time filters in the latest-time, count and cleanup queries.
		db.execSQL("CREATE INDEX time_idx ON " + alarmNewTable + "(time);");
	}
}
