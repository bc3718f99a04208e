package kr.co.rensafen.client.database;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import kr.co.rensafen.RensaFenApplication;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

// Helper for the chat database: schema creation and version upgrades.
public class ChatDatabaseHelper extends SQLiteOpenHelper
{
	private static final String NAME = "rensafen.db";
	private static final int VERSION = 16;
	private static final String CONTACT_TABLE_NAME = "contact";
	private static final String MESSAGE_TABLE_NAME = "message";

	SQLiteDatabase database = null;
	Object lock = new Object();

	ProgressDialog progressDialog = null;

	HashMap<String, String> cache = null;

	String log = "";

	ResultCallback resultCallback = new DatabaseResultCallback(this);

	public ChatDatabaseHelper()
	{
		super(SessionManager.getContext(), NAME, null, VERSION);
		// Opening here makes SQLiteOpenHelper run onCreate or onUpgrade inside the constructor, so
		// the first construction can do the whole migration on the calling thread.
		database = getWritableDatabase();
	}

	/**
	 * A fresh install gets the latest schema here and never runs upgradeStep. Every column or
	 * table an upgrade step adds must also appear here, and the reverse.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// 연락처 테이블
		String sql = "CREATE TABLE " + CONTACT_TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "phoneNumber varchar(24)," + "addressBookName varchar(48)," + "profileName varchar(48)," + "profileImageName varchar(48),"
				+ "profileStatusMessage varchar(100)," + "state INTEGER default 0," + "lastActionTime INTEGER default 0," + "displayPhoneNumber varchar(24)," + "parcedPhoneNumber varchar(24)," + "parcedDisplayNumber varchar(24),"
				+ "lastUpdateTime INTEGER default 0," + "nickName TEXT," + "userId TEXT,"+ "httpImageUrl varchar(512)," + "email TEXT," + "facebookId TEXT"
				+ ");";

		db.execSQL(sql);

		String secondSql = "CREATE INDEX phonenumber_idx ON " + CONTACT_TABLE_NAME + "(phoneNumber);";

		db.execSQL(secondSql);

		// 메시지에대한정보
		sql = "CREATE TABLE " + MESSAGE_TABLE_NAME + "(_id INTEGER," + "roomID varchar(32)," + "phoneNumber varchar(24)," + "name varchar(48)," + "type INTEGER," + "content TEXT," + "state INTEGER," + "date INTEGER,"
				+ "profileImageName varchar(48)," + "fileID INTEGER," + "contentState INTEGER," + "unread INTEGER," + "messageType INTEGER DEFAULT -1," + "contentType INTEGER DEFAULT -1," + "bundle varchar(512),"
				+ "groupUnread INTEGER DEFAULT -1,"
				+ "storedContentType TEXT DEFAULT ' '"
				+ ");";

		// In message, _id is a plain INTEGER without PRIMARY KEY, so it is neither unique nor
		// assigned by SQLite. msg_id_idx below serves lookups by it.
		db.execSQL(sql);

		String mess = "CREATE INDEX msg_id_idx ON " + MESSAGE_TABLE_NAME + "(_id); ";

		db.execSQL(mess);

		String msgRoomId = "CREATE INDEX msg_room_id_idx ON " + MESSAGE_TABLE_NAME + "(roomID); ";
		
		db.execSQL(msgRoomId);

		msgRoomId = "CREATE INDEX " + "msg_room_id_date_phone_number_idx ON " + MESSAGE_TABLE_NAME + "(roomID, " + "date, " + "phoneNumber); ";
		
		db.execSQL(msgRoomId);

		// 룸 테이블
		sql = "CREATE TABLE room(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "roomID varchar(32)," + "title varchar(64),"
				+ "type INTEGER,"
				+ "state INTEGER," + "lastMessageID INTEGER," + "members TEXT," + "notificationCount INTEGER," + "readTime INTEGER," + "actionTime INTEGER," + "readSendTime INTEGER," + "noticeMessage TEXT,"
				+ "lastReadMessageID INTEGER,"
				+ "roomFontSize INTEGER DEFAULT -1," + "roomColor INTEGER DEFAULT -1," + "roomPattern INTEGER DEFAULT -1," + "roomBalloon INTEGER DEFAULT -1," + "expiredTimeForAnybody INTEGER DEFAULT -1,"
				+ "createdTime INTEGER DEFAULT -1," + "roomInviter varchar(32)" + ");";

		db.execSQL(sql);

		String thrsql = "CREATE INDEX room_id_idx ON room(roomID);";
		
		db.execSQL(thrsql);

		// 파일 박스
		String fileBox = "CREATE TABLE " + "fileBox" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "messageID INTEGER, fileId INTEGER, roomId TEXT, roomName TEXT, senderUsn TEXT, senderName TEXT, usn TEXT, resolution TEXT, isDelete BOOL DEFAULT false, isSend INTEGER," + "isGroup INTEGER, subType TEXT, thumbName TEXT, originalFileName TEXT,"
				+ "serverFileName TEXT,tempThumbFilePath TEXT, tempOriFilePath TEXT, savedFilePath TEXT," + "ext TEXT, contentType TEXT, size INTEGER, duration INTEGER, messageSendedTime INTEGER, fileSendedTime INTEGER,"
				+ "fileSavedTime INTEGER, writeTime INTEGER)" + ";";
		
		db.execSQL(fileBox);

		// 블럭 룸 테이블
		String blockroom = "CREATE TABLE " + "blockroom" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "roomID varchar(32))" + ";";
		
		db.execSQL(blockroom);
		
		String block_room_id_idx = "CREATE INDEX block_" + "room_id_idx ON blockroom(roomID);";
		
		db.execSQL(block_room_id_idx);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		synchronized (lock)
		{
			try
			{
				// All steps share one transaction. If a step throws, setTransactionSuccessful is
				// skipped and endTransaction rolls back the steps run so far. The exception is
				// only printed.
				db.beginTransaction();

				int version = oldVersion;

				// Each call upgrades from version to version + 1, and the do-while runs at least
				// once. For example, oldVersion 13 with newVersion 16 runs steps 13, 14 and 15.
				do
				{
					version = upgradeStep(db, version);
				} while (version < newVersion);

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
		}
	}

	/**
	 * db를 업그레이드한다.
	 * 
	 * @param db
	 * @param version
	 *            업그레이드를 진행할 버전
	 * @return 다음 버전 값
	 */
	int upgradeStep(SQLiteDatabase db, int version)
	{
		String sql;

		// A version with no case here changes nothing and just advances by one.
		switch (version)
		{
		case 1:
			RensaFenApplication.dbUpgraded = true;
			break;
		case 2:
			sql = "ALTER TABLE contact ADD COLUMN nickName TEXT;";
			db.execSQL(sql);
			break;
		case 3:
			sql = "ALTER TABLE contact ADD COLUMN userId TEXT;";
			db.execSQL(sql);
			break;
		case 4:
			sql = "ALTER TABLE room ADD COLUMN noticeMessage TEXT;";
			db.execSQL(sql);

			sql = "ALTER TABLE room ADD COLUMN lastReadMessageID INTEGER;";
			db.execSQL(sql);

			sql = "ALTER TABLE message ADD COLUMN messageType INTEGER DEFAULT -1;";
			db.execSQL(sql);

			sql = "ALTER TABLE message ADD COLUMN contentType INTEGER DEFAULT -1;";
			db.execSQL(sql);

			sql = "ALTER TABLE message ADD COLUMN bundle varchar(512);";
			db.execSQL(sql);

			sql = "ALTER TABLE room ADD COLUMN roomFontSize INTEGER DEFAULT -1";
			db.execSQL(sql);
			sql = "ALTER TABLE room ADD COLUMN roomColor INTEGER DEFAULT -1";
			db.execSQL(sql);
			sql = "ALTER TABLE room ADD COLUMN roomPattern INTEGER DEFAULT -1";
			db.execSQL(sql);
			sql = "ALTER TABLE room ADD COLUMN roomBalloon INTEGER DEFAULT -1";
			db.execSQL(sql);

			sql = "ALTER TABLE message ADD COLUMN groupUnread INTEGER DEFAULT -1";
			db.execSQL(sql);

			// migrateStateFlags rethrows its errors. Catching them here keeps the columns added
			// above and lets the loop go on to step 5.
			try
			{
				migrateStateFlags(db);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			break;
		case 5:
			RensaFenApplication.dbUpgraded = true;
			break;
		
		case 6:
			// This fileBox lacks fileId and the columns added in steps 8 and 10, which is why
			// those steps alter fileBox. A database made by onCreate already has them.
			String fileBox = "CREATE TABLE " + "fileBox" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "messageID INTEGER, "
					+ "roomName TEXT, isSend INTEGER," + "isGroup INTEGER, subType TEXT, originalFileName TEXT,"
					+ "serverFileName TEXT,tempThumbFilePath TEXT, tempOriFilePath TEXT, savedFilePath TEXT," + "ext TEXT, contentType TEXT, size INTEGER, duration INTEGER, messageSendedTime INTEGER, fileSendedTime INTEGER,"
					+ "fileSavedTime INTEGER, writeTime INTEGER)" + ";";

			db.execSQL(fileBox); 
			
			// If email or facebookId cannot be added, the error is printed and the step still
			// drops contactGroup and resends contacts.
			try 
			{
				sql = "ALTER TABLE contact ADD COLUMN email TEXT;";
				db.execSQL(sql);
				
				sql = "ALTER TABLE contact ADD COLUMN facebookId TEXT;";
				db.execSQL(sql);
			} 
			catch(Exception e) 
			{
				e.printStackTrace();
			}
			
			db.execSQL("DROP TABLE IF EXISTS contactGroup");
			 
			AccountManager2.logoutByType(100);
			resendUnsyncedContacts(db);

			break;
		case 7:
			// There is no break: step 7 falls through and also adds fileId. The loop's next pass,
			// step 8, then meets an existing column.
			try
			{
				sql = "ALTER TABLE contact ADD COLUMN httpImageUrl varchar(512);";
				db.execSQL(sql);
			}
			catch (Exception e)
			{
			}
			// 이어서 fileId 컬럼도 추가한다.
		case 8:
			// Errors are ignored, so running this again right after step 7 does not abort the
			// upgrade.
			try
			{
				sql = "ALTER TABLE fileBox ADD COLUMN fileId INTEGER;";
				db.execSQL(sql);
			}
			catch (Exception e)
			{
			}
			break;
		case 9:
			sql = "ALTER TABLE room ADD COLUMN expiredTimeForAnybody INTEGER DEFAULT -1;";
			db.execSQL(sql);
			break;
		case 10:
			// If one ALTER fails, the rest of this block is skipped but the upgrade continues.
			try
			{
				sql = "ALTER TABLE fileBox ADD COLUMN isDelete BOOL DEFAULT false;";
				db.execSQL(sql);
				sql = "ALTER TABLE fileBox ADD COLUMN roomId TEXT;";
				db.execSQL(sql);
				sql = "ALTER TABLE fileBox ADD COLUMN senderUsn TEXT;";
				db.execSQL(sql);
				sql = "ALTER TABLE fileBox ADD COLUMN senderName TEXT;";
				db.execSQL(sql);
				sql = "ALTER TABLE fileBox ADD COLUMN resolution TEXT;";
				db.execSQL(sql);
				sql = "ALTER TABLE fileBox ADD COLUMN usn TEXT;";
				db.execSQL(sql);
				sql = "ALTER TABLE fileBox ADD COLUMN thumbName TEXT;";
				db.execSQL(sql);
				
				sql = "ALTER TABLE message ADD COLUMN storedContentType TEXT DEFAULT ' ';";
				db.execSQL(sql);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
			
		case 11:
			try {
				sql = "ALTER TABLE room ADD COLUMN createdTime INTEGER DEFAULT -1;";
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
			
		case 12:
			PrefManager.getInstance().putInt(SessionManager.getContext(), "event.version", 0);
			break;

		case 13:
			try
			{
				sql = "ALTER TABLE room ADD COLUMN roomInviter varchar(32);";
				db.execSQL(sql);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;

		// These ALTERs are not guarded, so a failure here aborts the whole upgrade and rolls it
		// back.
		case 14:
			sql = "ALTER TABLE contact ADD COLUMN parcedPhoneNumber varchar(24);";
			db.execSQL(sql);

			sql = "ALTER TABLE contact ADD COLUMN parcedDisplayNumber varchar(24);";
			db.execSQL(sql);
			break;
			
			case 15:
				String blockroom = "CREATE TABLE " + "blockroom" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "roomID varchar(32))" + ";";
				db.execSQL(blockroom);
				String block_room_id_idx = "CREATE INDEX block_" + "room_id_idx ON blockroom(roomID);";
				db.execSQL(block_room_id_idx);
				break;
		}

		return version + 1;
	}


    /**
	 * contact 테이블의 state 플래그를 새 형식으로 변환한 뒤 연락처 상태를 다시 보낸다.
	 */
	void migrateStateFlags(final SQLiteDatabase db)
	{
		Cursor cursor = null;

		try
		{
			cursor = db.rawQuery("SELECT _id, phoneNumber, profileImageName, displayPhoneNumber, state FROM contact", null);

			if (cursor.moveToFirst())
			{
				ContentValues cv = new ContentValues();

				do
				{
					int syncedContactTableId = cursor.getInt(0);

					int state = cursor.getInt(4);

					int newState = 0;

					// Only bits 0, 1, 3, 5, 6, 8, 9 and 11 are checked, and any other bit comes
					// out cleared. For example, state 11 (bits 0, 1, 3) stays 11 and state 4
					// becomes 0.
					if ((state & 1) > 0)
					{
						newState = 1;
					}

					if ((state & 2) > 0)
					{
						newState |= 1 << 1;
					}

					if ((state & 8) > 0)
					{
						newState |= 1 << 3;
					}

					if ((state & 32) > 0)
					{
						newState |= 1 << 5;
					}

					if ((state & 64) > 0)
					{
						newState |= 1 << 6;
					}

					if ((state & 256) > 0)
					{
						newState |= 1 << 8;
					}

					if ((state & 512) > 0)
					{
						newState |= 1 << 9;
					}

					if ((state & 1024) > 0)
					{
						newState -= 1 << 10;
					}

					if ((state & 2048) > 0)
					{
						newState |= 1 << 11;
					}

					cv.clear();

					cv.put("state", newState);

					db.update(CONTACT_TABLE_NAME, cv, "_id='" + syncedContactTableId + "'", null);
				} while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Rethrowing skips syncContactNumbers, but the cursor still closes in finally.
			throw e;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		// This runs only after every row has been rewritten, so it reads the new state values.
		syncContactNumbers(db);
	}

	/**
	 * state별로 전화번호를 묶어 700바이트 단위로 전송 큐에 넣는다.
	 * 
	 * @param db
	 */
	private void syncContactNumbers(final SQLiteDatabase db)
	{
		Cursor cursor = null;

		try
		{
			// Ordering by state keeps each state's numbers together, so a batch changes state only
			// at a boundary.
			cursor = db.rawQuery("SELECT phoneNumber, state FROM contact ORDER BY state ASC", null);

			StringBuilder phoneNumberList = new StringBuilder();

			if (cursor.moveToFirst())
			{
				int oldState = cursor.getInt(1);
				String phoneNumber = "";
				int state = 0;
				do
				{
					phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
					state = cursor.getInt(cursor.getColumnIndex("state"));

					// Rows with state 66 are never sent.
					if (state != 66)
					{
						// The current batch is flushed when the next number would take it past 700
						// bytes (default charset) or when the state changes. For example, a
						// 690-byte list and a 12-byte number flush first.
						if (phoneNumberList.toString().getBytes().length + phoneNumber.getBytes().length > 700 || oldState != state)
						{
							ChatJobQueue.enqueueContactStates("1", oldState, phoneNumberList.toString());

							phoneNumberList = new StringBuilder();

							oldState = state;
						}

						if (phoneNumberList.length() != 0)
						{
							phoneNumberList.append(",");
						}

						phoneNumberList.append(phoneNumber);
					}
				} while (cursor.moveToNext());

				if (phoneNumberList != null)
				{
					// This sends the last, partial batch.
					ChatJobQueue.enqueueContactStates("1", oldState, phoneNumberList.toString());
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * 연락처 state를 갱신하고, state별 연락처 목록을 시스템 메시지로 저장한다.
	 * 
	 * @param db
	 */
	private void resendUnsyncedContacts(final SQLiteDatabase db)
	{
		// The map runs from phone number to name. Numbers found in contact are removed from it,
		// and the rest are reported under the 4096 mask below.
		LinkedHashMap<String, String> allhm = getPhoneContacts();
		Cursor cursor = null;
		Iterator<String> iterator = null;
		String phoneNumber;

		HashMap<String, Integer> logDbMaps = new HashMap<String, Integer>();
		HashMap<Integer, LinkedList<String>> logMaps = new HashMap<Integer, LinkedList<String>>();
		LinkedList<String> idlist = null;

		try
		{
			String decryptedPhoneNumber;
			String encryptedPhoneNumber;

			cursor = db.rawQuery("SELECT phoneNumber, state, addressBookName FROM contact ORDER BY state ASC", null);

			if (cursor.moveToFirst())
			{
				String unsyncedContacts = "";
				int state = 0;

				do
				{
					phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
					// 복호화에 실패하면 원래 값을 그대로 사용한다.
					try
					{
						decryptedPhoneNumber = TicTocSecurity.getInstance().decrypt(phoneNumber);
						phoneNumber = decryptedPhoneNumber;
					}
					catch (Exception e)
					{
					}

					state = cursor.getInt(cursor.getColumnIndex("state"));

					// Only contacts with bit value 2 set are collected.
					if ((state & 2) != 0)
					{
						String addressbookName = cursor.getString(2);

						// The name is capped at 40 characters before it joins the entry as
						// "number;name".
						if (addressbookName.length() > 40)
							addressbookName = addressbookName.substring(0, 40);

						String unsyncedNumber = phoneNumber + ";" + addressbookName;

						allhm.remove(phoneNumber);
						// 0x1000 goes into both the stored state and the key that groups the
						// chunks.
						state |= 0x1000;

						// If a number appears twice, the last row's state is the one written back.
						logDbMaps.put(phoneNumber, state);

						idlist = logMaps.get(state);

						if (idlist == null)
						{
							idlist = new LinkedList<String>();
							logMaps.put(state, idlist);
							idlist.addLast("");
						}

						// The last string in each list is the open chunk. A new chunk starts when
						// adding the entry would pass 700 bytes, e.g. 695 + 10.
						String logData = idlist.getLast();

						if (logData.getBytes().length + unsyncedNumber.getBytes().length > 700)
						{
							logData = "";
							idlist.addLast("");
						}

						if (!TextUtils.isEmpty(logData))
							logData += ",";

						logData += unsyncedNumber;
						unsyncedContacts = logData;

						idlist.removeLast();
						idlist.addLast(logData);
					}
				} while (cursor.moveToNext());

				if (!TextUtils.isEmpty(unsyncedContacts))
				{
					if (logMaps.get(state) == null)
					{
						idlist = new LinkedList<String>();

						logMaps.put(state, idlist);

						idlist.addLast(unsyncedContacts);
					}
				}
			}

			cursor.close();
			cursor = null;

			Iterator<String> logDbKeysIterator = logDbMaps.keySet().iterator();
			while (logDbKeysIterator.hasNext())
			{
				phoneNumber = logDbKeysIterator.next();
				encryptedPhoneNumber = TicTocSecurity.getInstance().encrypt(phoneNumber);
				Integer code = logDbMaps.get(phoneNumber);
				ContentValues cv = new ContentValues();
				cv.put("state", code.intValue());
				// The stored number may be encrypted or plain, because decryption falls back to
				// the raw value, so both forms are matched.
				db.update(CONTACT_TABLE_NAME, cv, "phoneNumber=? or phoneNumber=?", new String[] { encryptedPhoneNumber, phoneNumber });
			}
			logDbMaps.clear();

			// 남은 전화번호부 연락처들
			if (allhm.size() > 0)
			{
				int code = ContactStateHelper.getStateMask(4096);
				String phonlog = "";

				iterator = allhm.keySet().iterator();
				while (iterator.hasNext())
				{
					phoneNumber = iterator.next();
					String name = allhm.get(phoneNumber);
					phoneNumber += ";" + name;

					idlist = logMaps.get(code);
					// 1. state code별 리스트가 존재하지 않는다면
					if (idlist == null)
					{
						idlist = new LinkedList<String>();
						// 2. 리스트를 만들고 code와 함께 리스트에 추가.
						logMaps.put(code, idlist);
						idlist.addLast("");
					}
					// 3. 리스트 마지막을 가져옴.
					String log = idlist.getLast();

					// 4. 700바이트를 넘으면 새 항목을 시작함.
					if (log.getBytes().length + phoneNumber.getBytes().length > 700)
					{
						log = "";
						idlist.addLast("");
					}

					if (TextUtils.isEmpty(log))
					{
						// Each phone-book chunk starts with "F:", and this prefix is not counted
						// in the 700-byte check.
						log = "F:";
					}
					else
					{
						log += ",";
					}

					log += phoneNumber;
					phonlog = log;

					// 5. 기존 마지막 항목 삭제
					idlist.removeLast();
					// 6. 갱신된 항목 추가
					idlist.addLast(log);
				}

				if (!TextUtils.isEmpty(phonlog))
				{
					if (logMaps.get(code) == null)
					{
						idlist = new LinkedList<String>();

						logMaps.put(code, idlist);

						idlist.addLast(phonlog);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The return still runs finally, so chunks collected before the failure are inserted
			// as messages.
			return;
		}
		finally
		{
			if (cursor != null)
				cursor.close();

			String usn = DataContainer.getMyUsn();
			// Message ids continue from getLastMessageId, one per chunk.
			int id = getLastMessageId(db);

			Iterator<Integer> iter = logMaps.keySet().iterator();
			try
			{
				int key = 0;
				while (iter.hasNext())
				{
					key = iter.next();
					idlist = logMaps.get(key);

					for (String contactData : idlist)
					{
						long servertime = AppClock.getServerTime();
						// Each chunk becomes one message whose content carries the server time, 3,
						// the state key and the chunk.
						String data = String.format(Locale.US, "!:?:%d:%d:%d:F:%s", servertime, 3, key, contactData);
						insertMessage(db, new DataMessage(++id, "", usn, "", 160, 2, data, -2, -2147483648L, ""), true);
						Thread.sleep(1);
					}
					idlist.clear();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			allhm.clear();

			logMaps.clear();
		}
	}

}
