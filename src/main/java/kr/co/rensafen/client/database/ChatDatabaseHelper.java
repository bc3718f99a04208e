/*
 * Local SQLite storage for the chat client, holding contacts, messages, rooms, a file box of
 * transferred files and blocked rooms. The constructor opens one writable connection, `database`,
 * which nearly every method shares; most writes run inside synchronized (lock), and methods with a
 * `sync` or `bIsLocal` flag set to true expect the caller to hold that lock already. Phone
 * numbers, room IDs, member lists and similar keys pass through TicTocSecurity encrypt before
 * storage and decrypt on read, and many queries match both the encrypted and the plain form.
 * Schema changes go through onUpgrade, which calls upgradeStep one version at a time; contact
 * syncing reconciles the device address book with the contact table and emits F protocol requests
 * or pending system messages. encryptDatabase prepares a progress dialog and counts, then hands
 * the in-place encryption of stored rows to a worker thread.
 */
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
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.library.PhoneNumberFormatter;
import kr.co.rensafen.library.StopWatch;
import java.util.ArrayList;
import java.util.List;
import kr.co.rensafen.ui.data.DataContact;
import java.util.Collections;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.ui.MessageDispatcher;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.ContactsContract;
import kr.co.rensafen.facebook.FacebookManager;
import kr.co.rensafen.ui.data.DataMessageGroup;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.data.DataMessageMediaContact;
import org.json.JSONArray;
import org.json.JSONObject;
import android.app.Activity;
import java.io.BufferedWriter;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Queue;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.client.controller.LockManager;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.ui.data.DataMessageMediaLongText;
import kr.co.rensafen.ui.data.DataMessageMediaMap;
import kr.co.rensafen.ui.data.DataMessageMediaPc;
import kr.co.rensafen.ui.data.DataMessageMediaVas;
import kr.co.rensafen.ui.data.DataMessageMediaWeb;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;
import org.json.JSONException;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.emoticon.StickerMessageConverter;
import kr.co.rensafen.sticker.util.FileNameUtil;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.data.DataMessageMediaVideo;
import android.database.DatabaseUtils;

// Helper for the chat database: schema creation and version upgrades.
public class ChatDatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * NAME is the database file SQLiteOpenHelper opens, and VERSION is compared with the version
	 * stored in it. With VERSION 16, upgradeStep runs for stored versions up to 15. A schema
	 * change therefore needs a new upgradeStep case for 16, VERSION raised to 17 and the same
	 * change made in onCreate for new installs.
	 */
	private static final String NAME = "rensafen.db";
	private static final int VERSION = 16;
	private static final String CONTACT_TABLE_NAME = "contact";
	private static final String MESSAGE_TABLE_NAME = "message";

	/**
	 * Writable connection opened in the constructor and shared by nearly all methods below. Writes
	 * mostly take lock, while many reads run without it. close() closes this connection before the
	 * helper's own close.
	 */
	SQLiteDatabase database = null;
	/**
	 * Monitor for writes through database. Methods given sync or bIsLocal = true take no lock of
	 * their own. For example, syncContact2 calls insertContact(..., true) from inside its own
	 * synchronized(lock) block and transaction.
	 */
	Object lock = new Object();

	/**
	 * Non-null only while an encryption run is being prepared or is running, and encryptDatabase
	 * returns at once while it is set. The encrypt methods advance it by 100 every 100 rows, and
	 * reportFailure dismisses it and resets it to null. collectUnknownRooms also borrows its
	 * Context.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Maps each room ID to itself for rooms where collectUnknownRooms found a member whose contact
	 * row lacks state bit 2. encryptDatabase counts these rooms' messages for the progress
	 * maximum, and encryptMessages walks only these rooms. reportFailure clears it and sets it to
	 * null.
	 */
	HashMap<String, String> cache = null;

	/**
	 * Plain-text report with CRLF line ends, built up by the encryption methods from counts,
	 * timings and failures. writeReportLog prepends the device model and writes it to a file when
	 * debug logging is on.
	 */
	String log = "";

	ResultCallback resultCallback = new EmptyResultCallback(this);

	/**
	 * Opening the writable database makes SQLiteOpenHelper run onCreate for a new file, or
	 * onUpgrade for an older stored version. Schema migration therefore runs inside this
	 * constructor on the calling thread, including the address-book resend in upgradeStep 6.
	 * SessionManager's context must already be set.
	 */
	public ChatDatabaseHelper()
	{
		super(SessionManager.getContext(), NAME, null, VERSION);
		database = getWritableDatabase();
	}

	/**
	 * Builds the complete current schema in one pass. Every column upgradeStep adds to contact,
	 * message, room and fileBox is already present, and so is the blockroom table from step 15, so
	 * a new install runs no upgrade step.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// 연락처 테이블
		String sql = "CREATE TABLE " + CONTACT_TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "phoneNumber varchar(24)," + "addressBookName varchar(48)," + "profileName varchar(48)," + "profileImageName varchar(48),"
				+ "profileStatusMessage varchar(100)," + "state INTEGER default 0," + "lastActionTime INTEGER default 0," + "displayPhoneNumber varchar(24)," + "parcedPhoneNumber varchar(24)," + "parcedDisplayNumber varchar(24),"
				+ "lastUpdateTime INTEGER default 0," + "nickName TEXT," + "userId TEXT,"+ "httpImageUrl varchar(512)," + "email TEXT," + "facebookId TEXT"
				+ ");";

		// Each contact's identifying values (phoneNumber, displayPhoneNumber, the parsed numbers,
		// email, facebookId, profileImageName) are written encrypted by insertContactFields.
		// Names, nickname and status text are stored as given.
		db.execSQL(sql);

		// Most contact lookups filter phoneNumber with the encrypted usn, and this index serves
		// them.
		String secondSql = "CREATE INDEX phonenumber_idx ON " + CONTACT_TABLE_NAME + "(phoneNumber);";

		db.execSQL(secondSql);

		// 메시지에대한정보
		sql = "CREATE TABLE " + MESSAGE_TABLE_NAME + "(_id INTEGER," + "roomID varchar(32)," + "phoneNumber varchar(24)," + "name varchar(48)," + "type INTEGER," + "content TEXT," + "state INTEGER," + "date INTEGER,"
				+ "profileImageName varchar(48)," + "fileID INTEGER," + "contentState INTEGER," + "unread INTEGER," + "messageType INTEGER DEFAULT -1," + "contentType INTEGER DEFAULT -1," + "bundle varchar(512),"
				+ "groupUnread INTEGER DEFAULT -1,"
				+ "storedContentType TEXT DEFAULT ' '"
				+ ");";

		// message._id is an ordinary INTEGER column filled from DataMessage.getId(), not the
		// primary key, so the schema allows repeated ids. encryptMessages therefore pages on
		// SQLite's implicit rowid. Updates and deletes keyed by _id touch every row carrying that
		// id.
		db.execSQL(sql);

		String mess = "CREATE INDEX msg_id_idx ON " + MESSAGE_TABLE_NAME + "(_id); ";

		db.execSQL(mess);

		String msgRoomId = "CREATE INDEX msg_room_id_idx ON " + MESSAGE_TABLE_NAME + "(roomID); ";
		
		db.execSQL(msgRoomId);

		// Composite index for queries that filter roomID and then compare or sort on date, such as
		// getLastRoomMessage's newest-by-date lookup.
		msgRoomId = "CREATE INDEX " + "msg_room_id_date_phone_number_idx ON " + MESSAGE_TABLE_NAME + "(roomID, " + "date, " + "phoneNumber); ";
		
		db.execSQL(msgRoomId);

		// 룸 테이블
		sql = "CREATE TABLE room(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "roomID varchar(32)," + "title varchar(64),"
				+ "type INTEGER,"
				+ "state INTEGER," + "lastMessageID INTEGER," + "members TEXT," + "notificationCount INTEGER," + "readTime INTEGER," + "actionTime INTEGER," + "readSendTime INTEGER," + "noticeMessage TEXT,"
				+ "lastReadMessageID INTEGER,"
				+ "roomFontSize INTEGER DEFAULT -1," + "roomColor INTEGER DEFAULT -1," + "roomPattern INTEGER DEFAULT -1," + "roomBalloon INTEGER DEFAULT -1," + "expiredTimeForAnybody INTEGER DEFAULT -1,"
				+ "createdTime INTEGER DEFAULT -1," + "roomInviter varchar(32)" + ");";

		// getRooms reads room columns by position 0 to 16, so this column order matters.
		// upgradeStep 4 appends noticeMessage through roomBalloon in this same order, and later
		// steps add the remaining three columns after them.
		db.execSQL(sql);

		String thrsql = "CREATE INDEX room_id_idx ON room(roomID);";
		
		db.execSQL(thrsql);

		// 파일 박스
		String fileBox = "CREATE TABLE " + "fileBox" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "messageID INTEGER, fileId INTEGER, roomId TEXT, roomName TEXT, senderUsn TEXT, senderName TEXT, usn TEXT, resolution TEXT, isDelete BOOL DEFAULT false, isSend INTEGER," + "isGroup INTEGER, subType TEXT, thumbName TEXT, originalFileName TEXT,"
				+ "serverFileName TEXT,tempThumbFilePath TEXT, tempOriFilePath TEXT, savedFilePath TEXT," + "ext TEXT, contentType TEXT, size INTEGER, duration INTEGER, messageSendedTime INTEGER, fileSendedTime INTEGER,"
				+ "fileSavedTime INTEGER, writeTime INTEGER)" + ";";
		
		// Rows written by insertRow hold the text 'false' in isDelete; markDeleted binds true
		// instead. Listing queries select only rows where isDelete = 'false'.
		db.execSQL(fileBox);

		// 블럭 룸 테이블
		String blockroom = "CREATE TABLE " + "blockroom" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "roomID varchar(32))" + ";";
		
		// blockroom keeps room IDs exactly as insertBlockRoom receives them. getBlockedRoomIds
		// decrypts them when it can.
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
				db.beginTransaction();

				// Example: a stored version of 12 with VERSION 16 runs steps 12, 13, 14 and 15;
				// step 15 returns 16 and the loop stops. All steps share one transaction. A step
				// that throws lands in the catch below, the transaction ends without being marked
				// successful, and the changes of all steps are rolled back. Steps that catch their
				// own errors never reach that catch.
				int version = oldVersion;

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
		// Each case moves the schema from version to version + 1 and returns that number. An ALTER
		// outside a try throws if its column already exists and aborts the whole upgrade through
		// onUpgrade's catch. An ALTER inside a try only logs or ignores the failure and lets the
		// upgrade go on. Cases 1 and 5 only set RensaFenApplication.dbUpgraded.
		String sql;

		switch (version)
		{
		case 1:
			RensaFenApplication.dbUpgraded = true;
			break;
		case 2:
			// Steps 2 and 3 each add one contact column with no try, so a column that already
			// exists fails the whole upgrade.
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

			// Message type and content type get their own columns, defaulting to -1. readMessage
			// treats -1 as "derive from the combined type column", so rows written before this
			// step still read correctly.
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

			try
			{
				// A failure of the state migration is caught here, so the ALTERs above still take
				// effect. migrateStateFlags rethrows its exceptions, and this catch is where they
				// end.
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
			String fileBox = "CREATE TABLE " + "fileBox" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "messageID INTEGER, "
					+ "roomName TEXT, isSend INTEGER," + "isGroup INTEGER, subType TEXT, originalFileName TEXT,"
					+ "serverFileName TEXT,tempThumbFilePath TEXT, tempOriFilePath TEXT, savedFilePath TEXT," + "ext TEXT, contentType TEXT, size INTEGER, duration INTEGER, messageSendedTime INTEGER, fileSendedTime INTEGER,"
					+ "fileSavedTime INTEGER, writeTime INTEGER)" + ";";

			// Step 6 creates fileBox with a shorter column list. Steps 8 and 10 later add fileId,
			// isDelete, roomId, senderUsn, senderName, resolution, usn and thumbName, giving the
			// same column set as onCreate in a different order. This works for reads because
			// fromCursor reads fileBox columns by name.
			db.execSQL(fileBox); 
			
			try 
			{
				// email and facebookId are added inside one try, so an existing column only logs.
				// If the email ALTER fails, facebookId is not attempted.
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
			 
			// The social logout with argument 100 runs before the contact resend.
			// resendUnsyncedContacts reads the phone's address book and writes system messages
			// through db, inside the upgrade transaction.
			AccountManager2.logoutSocial(100);
			resendUnsyncedContacts(db);

			break;
		case 7:
			try
			{
				// Failures here are ignored without logging. Execution then falls into case 8, so
				// starting from version 7 fileId is tried here and again in the next call for
				// version 8, where the repeated ALTER fails and is ignored.
				sql = "ALTER TABLE contact ADD COLUMN httpImageUrl varchar(512);";
				db.execSQL(sql);
			}
			catch (Exception e)
			{
			}
			// 이어서 fileId 컬럼도 추가한다.
		case 8:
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
			// Not wrapped in a try, so an existing expiredTimeForAnybody column aborts the
			// upgrade.
			sql = "ALTER TABLE room ADD COLUMN expiredTimeForAnybody INTEGER DEFAULT -1;";
			db.execSQL(sql);
			break;
		case 10:
			try
			{
				// One try covers all eight ALTERs. The first one that fails skips the rest,
				// including message.storedContentType.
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
			// Resets the stored preference "event.version" to 0. This step makes no schema change.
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

		case 14:
			// Neither ALTER is in a try, so an existing parsed-number column aborts the upgrade.
			sql = "ALTER TABLE contact ADD COLUMN parcedPhoneNumber varchar(24);";
			db.execSQL(sql);

			sql = "ALTER TABLE contact ADD COLUMN parcedDisplayNumber varchar(24);";
			db.execSQL(sql);
			break;
			
			case 15:
				// Adds the blockroom table and its index with the same statements onCreate uses.
				String blockroom = "CREATE TABLE " + "blockroom" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "roomID varchar(32))" + ";";
				db.execSQL(blockroom);
				String block_room_id_idx = "CREATE INDEX block_" + "room_id_idx ON blockroom(roomID);";
				db.execSQL(block_room_id_idx);
				break;
		}

		// Advances even for a version with no case, so onUpgrade's loop always makes progress and
		// ends at newVersion.
		return version + 1;
	}


    /**
	 * contact 테이블의 state 플래그를 새 형식으로 변환한 뒤 연락처 상태를 다시 보낸다.
	 */
	void migrateStateFlags(final SQLiteDatabase db)
	{
		// Reads every contact and rewrites its state through the bit mask below, one update per
		// row keyed by _id. If anything throws, the cursor is closed in finally and the exception
		// propagates, so syncContactNumbers at the end is skipped. On success, syncContactNumbers
		// runs after the cursor is closed.
		Cursor cursor = null;

		try
		{
			cursor = db.rawQuery("SELECT _id, phoneNumber, profileImageName, displayPhoneNumber, state FROM contact", null);

			if (cursor.moveToFirst())
			{
				// A single ContentValues is reused for every row and cleared before each update.
				ContentValues cv = new ContentValues();

				do
				{
					int syncedContactTableId = cursor.getInt(0);

					int state = cursor.getInt(4);

					int newState = 0;

					// Only bits 0, 1, 3, 5, 6, 8, 9, 10 and 11 are checked, and any other bit comes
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
						newState |= 1 << 10;
					}

					if ((state & 2048) > 0)
					{
						newState |= 1 << 11;
					}

					cv.clear();

					cv.put("state", newState);

					// The _id is compared as quoted text; SQLite converts it for the integer key,
					// so the row still matches by value.
					db.update(CONTACT_TABLE_NAME, cv, "_id='" + syncedContactTableId + "'", null);
				} while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Rethrown after logging so upgradeStep's case 4 sees the failure. Because of the
			// throw, the resend at the end of this method does not run.
			throw e;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		syncContactNumbers(db);
	}

	/**
	 * state별로 전화번호를 묶어 700바이트 단위로 전송 큐에 넣는다.
	 * 
	 * @param db
	 */
	private void syncContactNumbers(final SQLiteDatabase db)
	{
		// Rows arrive sorted by state, so contacts with equal state are adjacent. Numbers are used
		// as stored, without decryption, and joined with commas. A batch goes to
		// ChatJobQueue.sendFProtocol with type "1" and its state whenever the state changes or the
		// next number would push the batch past 700 bytes. Rows with state 66 are skipped.
		Cursor cursor = null;

		try
		{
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

					if (state != 66)
					{
						// Example: states 3, 3, 5 with short numbers A, B, C send "A,B" with state
						// 3 when C is reached, then C starts a new batch for state 5. Byte lengths
						// use the platform default charset.
						if (phoneNumberList.toString().getBytes().length + phoneNumber.getBytes().length > 700 || oldState != state)
						{
							ChatJobQueue.sendFProtocol("1", oldState, phoneNumberList.toString());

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

				// phoneNumberList is never null at this point, so the last batch is sent whenever
				// the cursor returned rows.
				if (phoneNumberList != null)
				{
					ChatJobQueue.sendFProtocol("1", oldState, phoneNumberList.toString());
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
		// The starting set is the device address book: E.164-normalized numbers mapped to display
		// names. Numbers the contact table already holds with state bit 2 are removed from it
		// below, so what remains afterwards are device contacts without such a row.
		LinkedHashMap<String, String> allhm = getPhoneContacts();
		Cursor cursor = null;
		Iterator<String> iterator = null;
		String phoneNumber;

		// logDbMaps holds the new state for each decrypted number, to be written back. logMaps
		// groups "number;name" entries by state into chunks of at most 700 bytes, one list element
		// per chunk.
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

					// Only contacts with state bit 2 are processed. Their address-book name is cut
					// to 40 characters, and bit 0x1000 is added to their state, which also becomes
					// their group key.
					if ((state & 2) != 0)
					{
						String addressbookName = cursor.getString(2);

						if (addressbookName.length() > 40)
							addressbookName = addressbookName.substring(0, 40);

						String unsyncedNumber = phoneNumber + ";" + addressbookName;

						allhm.remove(phoneNumber);
						state |= 0x1000;

						logDbMaps.put(phoneNumber, state);

						idlist = logMaps.get(state);

						if (idlist == null)
						{
							idlist = new LinkedList<String>();
							logMaps.put(state, idlist);
							idlist.addLast("");
						}

						// The list's last element is the open chunk. Example: an open chunk of 690
						// bytes plus a 15-byte entry exceeds 700, so an empty chunk is started and
						// the entry goes into it alone. Otherwise entries are joined with commas.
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

			// New states are written back matching the number in either encrypted or plain form,
			// since either may be stored in phoneNumber.
			Iterator<String> logDbKeysIterator = logDbMaps.keySet().iterator();
			while (logDbKeysIterator.hasNext())
			{
				phoneNumber = logDbKeysIterator.next();
				encryptedPhoneNumber = TicTocSecurity.getInstance().encrypt(phoneNumber);
				Integer code = logDbMaps.get(phoneNumber);
				ContentValues cv = new ContentValues();
				cv.put("state", code.intValue());
				db.update(CONTACT_TABLE_NAME, cv, "phoneNumber=? or phoneNumber=?", new String[] { encryptedPhoneNumber, phoneNumber });
			}
			logDbMaps.clear();

			// 남은 전화번호부 연락처들
			if (allhm.size() > 0)
			{
				// All remaining device contacts share one group, keyed by ContactStateHelper's
				// mask for type 4096. Each of their chunks begins with "F:" where the first
				// group's chunks begin directly with an entry.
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
			// The return still runs the finally block first, so chunks gathered before the failure
			// are saved as messages.
			return;
		}
		finally
		{
			if (cursor != null)
				cursor.close();

			String usn = DataContainer.getMyUsn();
			// New message ids continue from the highest _id already in message: with a last id of
			// 40, the chunks become messages 41, 42 and so on.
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
						// Each chunk becomes content "!:?:<server time>:3:<state>:F:<chunk>".
						// Locale.US keeps the digits ASCII.
						String data = String.format(Locale.US, "!:?:%d:%d:%d:F:%s", servertime, 3, key, contactData);
						// The arguments follow the order of the constructor call in readMessage:
						// message type 160, content type 2, state -2 and date Integer.MIN_VALUE.
						// collectMessages later gives such a content type 2 message the current
						// server time and queues it. sync is true, so the insert takes no lock of
						// its own; onUpgrade already holds lock around this.
						insertMessage(db, new DataMessage(++id, "", usn, "", 160, 2, data, -2, -2147483648L, ""), true);
						// Pauses 1 ms between inserts. An interruption jumps to the catch and
						// leaves the remaining chunks unsaved.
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


	// Database helper holding the routines that encrypt stored contacts and messages,
	// drive the progress dialog and write the failure report.
	/**
	 * Guards only the orphan-message delete in encryptDatabase.
	 */
	// room IDs of rooms that have members who are not friends

	@SuppressLint("NewApi")
	public void encryptDatabase(Context context) {
		// Re-entry guard: while progressDialog exists, a run is already under way and the call
		// does nothing.
		if (progressDialog == null) {
			Cursor c = null;
			
			try {
				log += "\r\n\r\n# Preparing encrypt DB...\r\n\r\n";
				
				// The dialog is built and shown in this method, and Dialog construction ties the
				// call to a thread with a Looper, normally the UI thread.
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
				
				synchronized(lock){
					//remove orphan messages without a room
					database.execSQL("DELETE FROM message where state='1' and roomID=''");
				}
	//////////////////////////////////////////////////////////
	//////////////////// Contact Table ///////////////////////
				c = database.rawQuery("SELECT COUNT(*) FROM contact",null);
				// The progress maximum is contacts + messages in rooms collected into cache +
				// rooms. Example: 200 contacts, 1,500 messages in such rooms and 30 rooms give
				// setMax(1730), matching the per-row increments of the three encrypt methods.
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
				
				// collectUnknownRooms takes its Context from progressDialog, which was created
				// above, and fills cache for the loop below. If it fails, reportFailure sets cache
				// to null, the next line throws, and control goes to the catch below.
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
				
				progressDialog.setMax(totalContact);
				log += "Total target records: "+totalContact+"\r\n";
				
				log += "--Select target records time : "+ StopWatch.getByName("SQLiteHelperData").stopWithTag("DB") +"ms\r\n";
				progressDialog.show();
			}
			catch(Exception e) {
				e.printStackTrace();
				// A failure during preparation records the report and drops the dialog, then
				// returns before the worker starts. The dialog is not showing yet at that point,
				// so reportFailure sends no broadcast.
				reportFailure(e);
				progressDialog = null;
				return;
			}
			finally {
				if(c != null) c.close();
			}
			
			// The encryption continues in DbEncryptRunnable on a thread named EncryptDB, and this
			// method returns at once. progressDialog stays set, so further calls do nothing until
			// it is reset to null.
			new Thread(new DbEncryptRunnable(this), "EncryptDB").start();
		}
	}

	private void reportFailure(Exception e){
		// Appends the exception and its stack trace to the report and drops cache. Only when the
		// dialog is showing does it write the report file, broadcast
		// EventNames.upgradeResultFailed with isEncrypt set, dismiss the dialog and reset it. The
		// encrypt methods call it from their catch blocks, including when their 1 ms sleeps are
		// interrupted.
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
	
	void writeReportLog(Intent intent){
		// Does nothing unless DebugLog.debugEnabled is set. The report is prefixed with
		// Build.MODEL and written to log_<yyyy_MM_dd_HH_mm_ss>.log. The file path goes into the
		// "log" extra only when the write succeeds, while the full text always goes into "report".
		if(DebugLog.debugEnabled)
		{
			log = Build.MODEL + "\r\n\r\n" + log;
			File logDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.log");
			// mkdir creates only the last folder level. If the rensafen folder is missing,
			// creating the file fails with an IOException that is caught, and only the "report"
			// extra is set.
			if(!logDirectory.exists())
				logDirectory.mkdir();
			
			File logFile = new File(logDirectory.getAbsolutePath() + "/log_" + (new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")).format(new Date()) + ".log");
			try {
				logFile.createNewFile();
				
				FileWriter fw = new FileWriter(logFile);
				try {
					fw.write(log);
				} finally {
					fw.close();
				}
				
				intent.putExtra("log", logFile.getAbsolutePath());
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
			
			intent.putExtra("report", log);
		}
	}
	
	void encryptContacts(SQLiteDatabase db){
		// Walks contact in pages of up to 100 rows by ascending _id and updates each row in place.
		// maxId holds the lowest _id of the next page and becomes the last _id + 1 after a page.
		// Example: ids 1 to 250 are read as 1–100, 101–200, 201–250, and the next page is empty. A
		// one-row page also ends the walk. With an empty table, MIN(_id) reads as 0 and the first
		// page is empty.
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
						// Null or empty values stay as the empty string instead of being
						// encrypted.
						encryptedPhone = (phoneNumber!=null && phoneNumber.length()>0 ? TicTocSecurity.getInstance().encrypt(phoneNumber) : "");
						encryptedDbPhone = (dbPhoneNumber!=null && dbPhoneNumber.length()>0 ? TicTocSecurity.getInstance().encrypt(dbPhoneNumber) : "");
						encryptedDisplayPhone = (displayPhoneNumber!=null && displayPhoneNumber.length()>0 ? TicTocSecurity.getInstance().encrypt(displayPhoneNumber) : "");
					}
					catch(Exception ex)
					{
						// If any encryption throws, all three values become empty, and the row is
						// still updated with them.
						ex.printStackTrace();
						encryptedPhone = "";
						encryptedDbPhone = "";
						encryptedDisplayPhone = "";
					}
					
					
					Object[] args = {encryptedPhone, encryptedDbPhone, encryptedDisplayPhone, id};
					try
					{
						// A failed UPDATE is logged and the walk goes on; count still includes
						// that row.
						db.execSQL("UPDATE contact SET phoneNumber = ?,  profileImageName = ?, displayPhoneNumber = ? WHERE _id = ? ", args);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
		
					count++;
					number++;
					
					// Progress moves by 100 every 100 rows, and the remainder is added after the
					// walk: 250 rows give +100, +100 and finally +50.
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
						// After the last row, moveToPrevious returns to it so its _id + 1 can
						// start the next page. When that move fails, the page had a single row and
						// the whole walk ends.
						if(c.moveToPrevious())
						{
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
	public void collectUnknownRooms(){
		// Runs two passes. The first gathers the numbers of contacts whose state lacks bit 2,
		// minus the device's own line number in E.164 form. The second puts each room whose
		// colon-separated member list contains one of those numbers into cache. Values are
		// compared as stored, with no decryption. Without progressDialog, the own-number step
		// fails silently and that number stays in the set.
		Cursor c = null;
		HashMap<String, String>contactMap = new HashMap<String, String>();
		try
		{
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
					// continue inside do-while jumps to the moveToNext condition, so a room with
					// an empty ID or empty member list is simply skipped.
					if(roomID == null || roomID.length() == 0) continue;
					
					String members = c.getString(c.getColumnIndex("members"));
					if(members == null || members.length() == 0) continue;

					String[] memberArray = members.split(":");
					for(String member : memberArray)
					{
						// One matching member is enough; further matches only put the same key
						// again.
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
			// reportFailure clears cache and sets it to null, so after a failure callers find
			// cache null.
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
	
	void encryptMessages(SQLiteDatabase db){
		// For each room ID in cache, walks that room's message rows in pages of up to 1000 by
		// rowid. Each row gets roomID, phoneNumber and profileImageName encrypted and an empty
		// bundle. Messages of rooms not in cache are left unchanged.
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

				// The walk starts at the room's lowest rowid. A room without rows reads 0 and gets
				// an empty first page, which moves on to the next room.
				c = db.rawQuery("SELECT MIN(rowid) FROM message WHERE roomID=? ORDER BY rowid ASC", new String[] { roomID });
				if(c.moveToFirst())
				{
					rowID = c.getLong(0);
				}
				c.close(); c = null;	
				
				while(true)
				{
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
						// profileImageName is rebuilt from the sender's number; a null sender or
						// the sender "date" gives an empty value.
						if(profileImage == null || profileImage.equals("date")) profileImage = "";
			
						String encrypted_roomID = "";
						String encrypted_phone = "";
						String encrypted_profileImage = "";
						
						try
						{
							encrypted_roomID = (roomID!=null && roomID.length()>0 ? TicTocSecurity.getInstance().encrypt(roomID) : "");
							// When the sender equals the room ID, the already encrypted room ID is
							// reused instead of encrypting the same text twice.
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
						args[3] = "";
						args[4] = rowID;
						try
						{
							db.execSQL("UPDATE message SET roomID = ?,  phoneNumber = ?,  profileImageName = ?,  bundle = ? WHERE rowid = ? ", args);
							// count includes only updates that did not throw.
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
								// A one-row page leaves no previous row, so continue roomLoop ends
								// this room and moves on to the next.
								continue roomLoop;
							}
						}
					}
				}
			}
			// Adds the progress left over after the last full hundred, as in encryptContacts.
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

	/**
	 * Writes through database are serialized on lock. reloadData also synchronizes on the helper
	 * itself.
	 */
	
	void encryptRooms(SQLiteDatabase db) {
		// id is the lowest room _id still to read, and each page's last _id + 1 starts the next
		// page; the loop ends on the first empty page. Example: 2,500 rooms are read as 1000, 1000
		// and 500 rows, followed by an empty query. success counts every update that returned
		// without throwing, since update never returns below 0.
		Cursor c = null;
		long id = -1;
		int index = 0;
		int success = 0;
		
		try {
			c = db.rawQuery("SELECT MIN(_id) FROM room ORDER BY _id ASC", null);

			if(c.moveToFirst())			
				id = c.getLong(0);

			c.close();
			
			// walks the rooms in pages of 1000 rows and encrypts roomID and members in place
			while(true) {
				c = db.rawQuery("SELECT " +
						"_id, roomID, members " +
						"FROM room " +  
						"WHERE _id >= " + id + " " +
						"ORDER BY _id ASC " +
						"LIMIT 1000", null);

				if(!c.moveToFirst()) {
					c.close();
					break;
				}
				
				long _id = c.getLong(c.getColumnIndex("_id"));
				
				do {
					_id = c.getLong(c.getColumnIndex("_id"));

					String usn = c.getString(c.getColumnIndex("roomID"));
					String members = c.getString(c.getColumnIndex("members"));
				
					String eUsn = "";
					String eMembers = "";
					
					try {
						if(usn != null && usn.length() > 0)
							eUsn = TicTocSecurity.getInstance().encrypt(usn);
						if(members != null && members.length() > 0)
							eMembers = TicTocSecurity.getInstance().encrypt(members);
					}
					catch(Exception e) {
						e.printStackTrace();
						eMembers = "";
						eUsn = "";
					}

					ContentValues args = new ContentValues();
					args.clear();
					args.put("roomID", eUsn);
					args.put("members", eMembers);
					
					// The _id is compared as quoted text and matches its integer value.
					if(db.update("room", args, "_id='" + _id + "'", null) > -1)
						success += 1;
					
					index += 1;
					if(index % 100 == 0) {
						try {
							progressDialog.incrementProgressBy(100);
							Thread.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
							reportFailure(e);
						}
					}
				} while(c.moveToNext());
				
				// After the do-while the cursor is past the last row, so moveToPrevious lands on
				// that row. The else branch runs only if this move fails.
				if(c.moveToPrevious()) {
					id = c.getLong(c.getColumnIndex("_id")) + 1;
					c.close();
				}
				else {
					c.close();
					break;
				}
			}
			
			progressDialog.incrementProgressBy(index % 100);
		} catch (Exception e) {
			e.printStackTrace();
			reportFailure(e);
		} finally {
			if(c != null)
				c.close();
			
			DebugLog.error("DB", "Rooms success count: " + success);
			log += "Successful encrypt rooms: " + success + "\r\n";
		}
	}
	
	@Override
	public void close() {
		// database is closed before the helper's own close.
		if (database != null) {
			database.close();
		}
		super.close();
	}
	
	
	
	public boolean insertBlockRoom(String roomID){
		boolean result = true;
		ContentValues values = null;
		try {
			values = new ContentValues();
			// The room ID is stored exactly as passed, with no encryption here. Returns false when
			// insert reports -1 or throws.
			values.put("roomID", roomID);
			
			long ret;
			synchronized (lock) {
				ret = database.insert("blockroom", null, values);
			}
			if( -1 == ret ){
				DebugLog.warn("SQLiteFailInsert", "insertBlockRoom:" + roomID);
				result	= false;
			}
		} catch (Exception e) {
			DebugLog.error( "test", "=============================================================================");
			result = false;
			e.printStackTrace();
		}
		if(values != null)
			values.clear();
		
		return result;
	}
	
	public boolean insertContactFields(String usn, String addressBookName, String profileName,
			String profileImageName, String profileStatusMessage,
			int state, long lastActionTime, String displayPhoneNumber,
			String phoneParseNumber, String PhoneParseDisplayNumber,
			String email, String facebookId, String nickName,
			String nickProfileImage, boolean bIsLocal) {
		
		// Inserts one new contact row. The usn goes into phoneNumber and is encrypted first,
		// together with the profile image, display number, parsed numbers, e-mail and Facebook id.
		// Any encryption failure throws into the catch, so nothing is inserted and false is
		// returned.
		boolean result = true;
		ContentValues values = null;
		
		try {
			String eUsn = usn;
			String eProfileImageName = profileImageName;
			String eDisplayPhoneNumber = displayPhoneNumber;
			String ePhoneParseNumber = phoneParseNumber;
			String eParcedDisplayNumber = PhoneParseDisplayNumber;			
			String eEmail = email;
			String eFacebookId = facebookId;

			eUsn = TicTocSecurity.getInstance().encrypt(usn);
			eProfileImageName = TicTocSecurity.getInstance().encrypt(profileImageName);				
			eDisplayPhoneNumber = TicTocSecurity.getInstance().encrypt(displayPhoneNumber);
			ePhoneParseNumber = TicTocSecurity.getInstance().encrypt(phoneParseNumber);
			eParcedDisplayNumber = TicTocSecurity.getInstance().encrypt(PhoneParseDisplayNumber);
			eEmail = TicTocSecurity.getInstance().encrypt(email);
			eFacebookId = TicTocSecurity.getInstance().encrypt(facebookId);
			
			values = new ContentValues();
			values.put("phoneNumber", eUsn);
			values.put("displayPhoneNumber", eDisplayPhoneNumber);
			values.put("parcedPhoneNumber", ePhoneParseNumber);
			values.put("parcedDisplayNumber", eParcedDisplayNumber);
			
			values.put("addressBookName", addressBookName);
			values.put("profileName", profileName);
			values.put("profileImageName", eProfileImageName);
			values.put("profileStatusMessage", profileStatusMessage);
			values.put("state", state);
			values.put("lastActionTime", lastActionTime);

			values.put("nickName", nickName);
			// The userId column receives the nickProfileImage argument; insertContact passes
			// DataContact.getUserId() in that position.
			values.put("userId", nickProfileImage);
			

			values.put("email", eEmail);
			values.put("facebookId", eFacebookId);
			
			long ret;
			// With bIsLocal true no lock is taken here; the caller holds it, as syncContact2 does
			// inside its batch transaction.
			if(bIsLocal) {
				ret = database.insert("contact", null, values);
			}
			else {
				synchronized (lock) {
					ret = database.insert("contact", null, values);
				}
			}
			if( -1 == ret ){
				DebugLog.warn("SQLiteFailInsert", "USN:" + usn + ", addressBookName:" + addressBookName + ", profileName:" + profileName +
						", profileImageName:" + profileImageName + ", mdn:" + displayPhoneNumber +
						", profileStatusMessage:" + profileStatusMessage +
						", state:" + state);
				result	= false;
			}
		} catch (Exception e) {
			DebugLog.error( "test", "=============================================================================");
			result	= false;
			e.printStackTrace();
			DebugLog.error( "test", "=============================================================================");
			
			DebugLog.logToFileWithException("tester", "=============================================================================", e);
		}
		if(values != null)
			values.clear();

		return result;
	}
	
	public boolean insertContact(DataContact m, boolean bIsLocal) {
		String usn = m.getUsn();
		String addBookName = m.getAddressBookName();
		String profileName = m.getProfileName();
		String image = m.getProfileImageName();
		String status = m.getProfileStatusMessage();
		int state = m.getState();
		long lastActionTime = m.getlastActionTime();
		String displayPhone = m.getDisplayPhoneNumber(); 
		String phoneParseNumber = m.getPhoneParseNumber();
		String	parseDisplayNumber = m.getDisplayPhoneNumber();
		String email = m.getEmail();
		String facebookId = m.getFacebookId();		
		String nickName = m.getNickName();
		String userId = m.getUserId();
		
		// Arguments follow insertContactFields' order. The nick name and user id go to its last
		// two named positions.
		return insertContactFields(usn, addBookName, profileName, image, status, state, lastActionTime, displayPhone, phoneParseNumber, parseDisplayNumber, email, facebookId, nickName, userId, bIsLocal);
	}
	
	public boolean updateContact(DataContact m, boolean bIsLocal) {
		boolean result			= true;
		// Finds the row by the usn encrypted into phoneNumber and rewrites all other fields. Only
		// the encrypted form is matched, so a row still holding a plain number is not found.
		// Returns true only when at least one row changed. A failure to encrypt the MDN, parsed
		// numbers, e-mail or Facebook id throws into the outer catch and returns false without
		// writing anything.
		try {
			String encryptedUSN			= m.getUsn();
			String encryptedMDN			= TicTocSecurity.getInstance().encrypt(m.getMdn());
			String encryptedParseNumber	= TicTocSecurity.getInstance().encrypt(m.getPhoneParseNumber());
			String encryptedParseDispalyNumber	= TicTocSecurity.getInstance().encrypt(m.getDisplayPhoneNumber());
			String encryptedEmail 		= TicTocSecurity.getInstance().encrypt(m.getEmail());
			String encryptedFacebookId 	= TicTocSecurity.getInstance().encrypt(m.getFacebookId());
			// stays the plain USN when encrypting the USN or the image name fails
			String encryptedProfileImageName = encryptedUSN;

			
			try {
				encryptedUSN = TicTocSecurity.getInstance().encrypt(encryptedUSN);
				encryptedProfileImageName = TicTocSecurity.getInstance().encrypt(m.getProfileImageName());
			}
			catch(Exception e) {
			}
			
			ContentValues values	= new ContentValues();
			
			values.put("addressBookName", m.getAddressBookName());
			values.put("profileName", m.getProfileName());
			values.put("profileStatusMessage", m.getProfileStatusMessage());
			values.put("state", m.getState());
			values.put("profileImageName", encryptedProfileImageName);
			values.put("lastActionTime", m.getlastActionTime());
			values.put("lastUpdateTime", m.getLastUpdateTime());
			
			values.put("nickName", m.getNickName());
			values.put("userId", m.getUserId());
			
			// The contact's MDN goes into displayPhoneNumber, and getDisplayPhoneNumber's value
			// goes into parcedDisplayNumber.
			values.put("displayPhoneNumber", encryptedMDN);
			values.put("parcedPhoneNumber", encryptedParseNumber);
			values.put("parcedDisplayNumber", encryptedParseDispalyNumber);
	    	values.put("email", encryptedEmail);
	    	values.put("facebookId", encryptedFacebookId);
			
			int		nRtn = 0;
			
			// bIsLocal true means the caller already holds lock, as updateContacts does.
			if(bIsLocal) {
				nRtn = database.update("contact", values, "phoneNumber=?", new String[] { String.valueOf(encryptedUSN) });
			}
			else {
				synchronized (lock) {
					nRtn = database.update("contact", values, "phoneNumber=?", new String[] { String.valueOf(encryptedUSN) });
				}
			}
			
			if(0 < nRtn){
				result	= true;
			}else{
				DebugLog.warn("SQLiteFailUpdate", m.toString());
				result			= false;
			}
		} catch (Exception e) {
			result			= false;
			e.printStackTrace();
		}

		return result;
	}
	
	public void updateContacts(List<DataContact> list) {
		// One transaction under lock covers the whole list. updateContact swallows its own
		// failures, so the transaction commits even when some contacts were not updated.
		synchronized (lock) {
			try {
				database.beginTransaction();
				for(DataContact m : list) {
					updateContact(m, true);
				}
				database.setTransactionSuccessful();			
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
		}
	}
	
	public int updateLastActionTime(DataContact m) {
		// Returns the number of rows changed, or 0 when no row matches or an error is caught. If
		// encrypting the usn fails, the plain usn is used as the key.
		int rowCount = 0;
		
		try {
			String encryptedUSN			= m.getUsn();
			
			try {
				encryptedUSN 	= TicTocSecurity.getInstance().encrypt(encryptedUSN);
			} catch (Exception e) {
			}
			
			ContentValues values = new ContentValues();
			values.put("lastActionTime", m.getlastActionTime());

			synchronized (lock) {
				rowCount = database.update("contact", values,
						"phoneNumber=?", new String[] { String.valueOf(encryptedUSN) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rowCount;
	}
	
	
	/**
	 * Sets the state of the contacts whose account of the given kind is account: the e-mail
	 * (8192), the Facebook id (16384), else the phone number (the usn). Returns whether a row
	 * changed.
	 */
	public boolean updateAccount(int kind, String account, int state) {
		String column = kind == 8192 ? "email" : kind == 16384 ? "facebookId" : "phoneNumber";
		try {
			ContentValues values = new ContentValues();
			values.put("state", state);
			synchronized (lock) {
				// Only the encrypted account value is compared with the column, and an encryption
				// failure returns false.
				return database.update(CONTACT_TABLE_NAME, values, column + "=?",
						new String[] { TicTocSecurity.getInstance().encrypt(account) }) > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public DataMessage createRecoverMessage(boolean bIsFromStarting) {
		long when = AppClock.getServerTime();
		
		// In starting mode the message is dated Integer.MIN_VALUE, and collectMessages later
		// replaces that date with the server time because the content type is 2. Otherwise the
		// message carries the current server time. Message type 3600 is one that readMessage
		// always accepts.
		if(bIsFromStarting)
			when = Integer.MIN_VALUE;
		
		// Made before the transaction: its id comes from the connection's lock, which a contact
		// sync holds while it waits for the database.
		DataMessage msg = new DataMessage(0, "", DataContainer.getMyUsn(), "", 3600, 2, "!:F:RECOVER", -2, when, "");
		
		// The insert runs with sync true because lock is held here. insertMessage reports failure
		// by returning false, so the transaction commits either way, and the message object is
		// returned whether or not its row was saved.
		synchronized (lock) {
			database.beginTransaction();
			try {
				insertMessage(msg, true);
				database.setTransactionSuccessful();			
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
		}
		
		return msg;
	}
	
	public void insertSystemMessage(String message) {
		synchronized (lock) {
			database.beginTransaction();
			try {
				// Builds the same row shape as createRecoverMessage's starting mode: id 0, message
				// type 3600, content type 2, state -2 and date Integer.MIN_VALUE. The
				// pending-message load gives it a real date when it is picked up.
				DataMessage msg = new DataMessage(0, "", DataContainer.getMyInfo().getUsn(), "", 3600, 2, message, -2, Integer.MIN_VALUE, "");
				insertMessage(msg, true);
				database.setTransactionSuccessful();			
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
		}
	}
	
	public void insertNoticeMessage(String message) {
		synchronized (lock) {
			database.beginTransaction();
			try {
				// Builds exactly the same row as insertSystemMessage.
				DataMessage msg = new DataMessage(0, "", DataContainer.getMyInfo().getUsn(), "", 3600, 2, message, -2, Integer.MIN_VALUE, "");
				insertMessage(msg, true);
				database.setTransactionSuccessful();			
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
		}
	}
	
	public	synchronized void reloadData(int type, boolean bIsLocal, boolean bIsSyncDelete){
		
		// Synchronized on the helper, so it never overlaps syncContacts; the contact delete
		// additionally takes lock. Type 10 resyncs address-book numbers (4096) and e-mail
		// addresses (8192) when an MDN is set. Type 12 reloads Facebook friends when a token
		// exists, with results handled by OverwriteMessagesCallback. Any other type only performs
		// the optional delete.
		if(bIsSyncDelete) {
			synchronized (lock) {
				database.execSQL("delete from contact");
			}
		}

		
		switch(type) {
		case	10:
		{
			if(!TextUtils.isEmpty(AccountManager2.getMdn())) {
				syncContact2(getPhoneContacts(), 4096, bIsLocal);
				syncContact2(getEmailContacts(), 8192, bIsLocal);
			}
			
		}
		break;
		case	12:
		{
			if(!TextUtils.isEmpty(AccountManager2.getFacebookToken())) {
				syncFacebookContacts(new OverwriteMessagesCallback(this, bIsLocal));
			}
		}
		break;
		}
		
	}
	
	public int deleteContact(String usn) {
		// Returns the number of rows deleted. The usn is matched only in encrypted form, falling
		// back to plain text when encryption fails. A zero result is logged, and the transaction
		// still commits.
		int nRtn = 0;
		String encryptedUSN = usn;

		try {
			encryptedUSN 	= TicTocSecurity.getInstance().encrypt(usn);
		} catch (Exception e) {
		}
		synchronized (lock) {
			database.beginTransaction();
			try {
				synchronized (lock) {
					nRtn 	= database.delete("contact", "phoneNumber=?", new String[] { String.valueOf(encryptedUSN) });
				}

				if(0 == nRtn){
					DebugLog.warn("SQLiteFailDelete", usn);
				}

				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
		}

		return nRtn;
	}
	
	public LinkedHashMap<String, DataContact> loadContacts(LinkedHashMap<String, DataContact> users) {
		// Reads every contact row with the newest _id first and merges the rows into users by
		// decrypted usn. An object already in users is reused for the first row of its usn. Later
		// rows with the same usn are duplicates: their state is merged into the kept contact and
		// saved, and their row ids are deleted on a background thread. Because of the descending
		// order, the newest row is the one kept.
		LinkedList<DataContact> _values	= new LinkedList<DataContact>();

		HashMap<String, DataContact> samePhoneNumber = new HashMap<String, DataContact>();

		ArrayList<Integer> deleteRowIDList = new ArrayList<Integer>();

		try {
			Cursor c = null;

			try {
				c = database.rawQuery("SELECT * FROM contact ORDER BY _id DESC", null);

				if (c.moveToFirst()) {
					do {
						try {
							DataContact m = null;

							String usn = c.getString(c.getColumnIndex("phoneNumber"));

							try {
								String dUsn = TicTocSecurity.getInstance().decrypt(usn);
								synchronized(users) {
									if(users.containsKey(dUsn) && !samePhoneNumber.containsKey(dUsn)) {
										m = users.get(dUsn);
									}
									else {
										m = new DataContact(c);
									}
								}
							}
							catch(Exception e) {
								m = new DataContact(c);
							}

							if (samePhoneNumber.containsKey(m.getUsn())) {
								deleteRowIDList.add(m.getID());

								DataContact justdelete = samePhoneNumber.get(m.getUsn());
								DebugLog.logToFile("loadContactList()", "Contact data will be deleted because phoneNumber is duplicated - phoneNumber: " + m.getUsn() + ", delete rowid: " + m.getID() + ", remain rowid: " + justdelete.getID());

								// Merge rule used by every loader here: OR the two states, then
								// 512 wins over 2048, and either of them clears 256. Example: a
								// kept 2048|1 and a duplicate 512|64 give 512|2048|64|1; then 2048
								// is removed, leaving 512|64|1.
								justdelete.setState(justdelete.getState() | m.getState());

								if (justdelete.hasState(512)) {
									justdelete.removeState(2048);
									justdelete.removeState(256);
								}

								if (justdelete.hasState(2048)) {
									justdelete.removeState(512);
									justdelete.removeState(256);
								}
								
								updateContact(justdelete, false);
							} else {
								_values.add(m);
								samePhoneNumber.put(m.getUsn(), m);
							}
							
							try {
								// A contact with state bit 1 but no profile name triggers
								// ChatJobQueue.sendFProtocol, with its usn passed both as the
								// first argument and as the list.
								if (m.hasState(1) && org.apache.commons.lang3.StringUtils.isEmpty(m.getProfileName())) {									
									DebugLog.debug("ProtocolF", "Send F Protocol while loadContactList state : " + m.getState());
									DebugLog.logToFile("ProtocolF", "Send F Protocol while loadContactList state : " + m.getState());
									ChatJobQueue.sendFProtocol(m.getUsn(), m.getState(), m.getUsn());
								}
							}
							catch(Exception e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} while (c.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.logToFileWithException("DBcontactTable", "loadContactList()", e);
			} finally {
				if (c != null) {
					c.close();
				}

				// Kept contacts are put into users only after the cursor is closed, and this
				// happens even when the scan stopped on an error.
				for (DataContact m : _values) {
					users.put(m.getUsn(), m);
				}

				if (deleteRowIDList != null && deleteRowIDList.size() > 0) {
					deleteDuplicatedContacts(deleteRowIDList, "contact");
				}

			}

		} finally {
			samePhoneNumber.clear();
		}

		return users;
	}

	/**
	 * Reads rows of the contact table into DataContact objects. State values are bit flags tested with
	 * &. Rows that share a USN or number are merged and the extra rows deleted. database is opened by the
	 * constructor.
	 */

	/**
	 * 마이스타 연락처와 내 연락처를 불러와 m_contacts 와 m_seperectedContacts 에 넣는다.
	 * 같은 USN 의 연락처가 여러 개면 상태를 하나로 합치고 중복된 행은 정리한다.
	 * 
	 * @param m_contacts
	 * @param m_seperectedContacts
	 */
	public void loadContacts(LinkedHashMap<String, DataContact> m_contacts,
			LinkedList<DataContact> m_seperectedContacts) {

		int iDBContactsCount = 0;

		LinkedList<DataContact> threadedPhoneContacts = new LinkedList<DataContact>();

		HashMap<String, DataContact> m_usnList = new HashMap<String, DataContact>();

		ArrayList<Integer> string_list = new ArrayList<Integer>();

		Cursor cs = null;

		try {
			// Selects rows that have bits 64 and 1 and neither 512 nor 2048, or the row of the
			// owner's own encrypted usn. SQL binds AND tighter than OR, so the owner's row matches
			// whatever its state.
			cs = database.rawQuery("SELECT * FROM contact WHERE (state & 64) and (state & 1) and not(state & 512) and not(state & 2048) or phoneNumber='"
					+ TicTocSecurity.getInstance().encrypt(DataContainer.getMyUsn())
					+ "' ORDER BY _id DESC", null);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logToFileWithException(
					"DBcontactTable",
					"loadContactList_myStar() -> encryptLocal(DataContainer.getMyUsn())",
					e);
			// If encrypting the owner's usn fails, the query never runs and nothing is loaded.
			cs = null;
		}

		if (cs != null && cs.moveToFirst()) {

			int batchCount = 0;
			LinkedList<DataContact> tempContact = new LinkedList<DataContact>();

			do {
				String _phone = "";
				DataContact contact = null;
				try {
					_phone = cs.getString(cs
							.getColumnIndex("phoneNumber"));
					// 저장된 번호는 암호화되어 있으므로 복호화한다.
					try {
						_phone = TicTocSecurity.getInstance().decrypt(_phone);
					} catch (Exception ex) {
					}

					try {
					    synchronized (m_contacts) {
	                        if (m_contacts.containsKey(_phone) && !m_usnList.containsKey(_phone)) {
	                            contact = m_contacts.get(_phone);
	                        } else {
	                            contact = new DataContact(cs);
	                        }
	                        if (contact == null) {
	                            contact = new DataContact(cs);
	                        }
	                    }

					} catch (Exception e) {
						DebugLog.logToFileWithException(
								"DBcontactTable",
								"loadContactList_myStar() -> decryptLocal(_usn)", e);
						contact = new DataContact(cs);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					DebugLog.logToFileWithException(
							"DBcontactTable",
							"loadContactList_myStar() -> cs.getString(cs.getColumnIndex(CONTACT_FIELD_USN))",
							e2);
					continue;
				}

				if (m_usnList.containsKey(contact.getUsn())) {

					string_list.add(contact.getID());

					DataContact existDupContact = m_usnList.get(contact
							.getUsn());

					int dupState = contact.getState()
							| existDupContact.getState();

					// 중복 연락처의 상태를 하나로 합친다.
					existDupContact.setState(dupState);
					if (existDupContact.hasState(512)) {
						existDupContact
								.removeState(2048);
						existDupContact
								.removeState(256);
					}
					if (existDupContact.hasState(2048)) {
						existDupContact.removeState(512);
						existDupContact
								.removeState(256);
					}

					updateContact(existDupContact, false);

				} else {
					threadedPhoneContacts.add(contact);
					m_contacts.put(contact.getUsn(), contact);
					m_usnList.put(contact.getUsn(), contact);
				}

				// 300개마다 전달
				tempContact.add(contact);
				// Every row read, duplicates included, goes to MessageDispatcher.addContacts in
				// copies of 300. With 650 rows the dispatcher receives 300, then 300, then the
				// last 50 after the loop.
				batchCount = batchCount + 1;
				if (batchCount == 300) {
					LinkedList<DataContact> arraytemp = new LinkedList<DataContact>();
					arraytemp.addAll(tempContact);
					MessageDispatcher.addContacts(arraytemp);

					// 전달 후 tempContact 비움
					tempContact.clear();
					batchCount = 0;
				}

				// 20개마다 GC
				if (iDBContactsCount % 20 == 0)
					System.gc();

				iDBContactsCount++;

			} while (cs.moveToNext());

			if (!tempContact.isEmpty())
				MessageDispatcher.addContacts(new LinkedList<DataContact>(tempContact));
		}

		if (cs != null)
			cs.close();

		// Only non-duplicate contacts reach m_seperectedContacts, in newest-first order.
		m_seperectedContacts.addAll(threadedPhoneContacts);

		// 중복 연락처 정리한다.
		if (string_list != null && string_list.size() > 0)
			deleteDuplicatedContacts(string_list, "contact");

		m_usnList.clear();
	}

	/**
	 * 전화번호부 친구 가운데 번호로만 등록된 연락처를 골라 돌려준다.
	 * 
	 * @param m_contacts
	 * @return
	 */
	public LinkedList<DataContact> loadAddressBookFriends(
			LinkedHashMap<String, DataContact> m_contacts) {

		// Returns contacts with bits 64, 2 and 4096 that meet four conditions: the usn equals the
		// MDN, bit 1 is not set, the MDN starts with "+905" or "+9005", and no other matching row
		// under a different usn has the same MDN. Each returned contact gets its display number as
		// status message and is flagged as an anybody friend. The objects come from m_contacts
		// when present, so these changes also show there.
		Cursor cs = null;

		LinkedHashMap<String, DataContact> m_supposeTypePhoneFriend = new LinkedHashMap<String, DataContact>();
		LinkedList<DataContact> m_friendsFromPhoneInfo = new LinkedList<DataContact>();
		LinkedList<DataContact> m_skippedContact = new LinkedList<DataContact>();

		int iDBContactsCount = 0;

		try {

			cs = database.rawQuery("SELECT * FROM contact WHERE STATE&64 AND STATE&2 AND state&4096", null);

			if (cs != null && cs.moveToFirst()) {

				do {

					String mdn = "";
					DataContact tempDataContact = null;
					try {
						mdn = cs.getString(cs
								.getColumnIndex("phoneNumber"));

						// 저장된 번호는 암호화되어 있으므로 복호화한다.
						try {
							mdn = TicTocSecurity.getInstance().decrypt(mdn);
						} catch (Exception ex) {
						}

						try {
							synchronized (m_contacts) {
								if (m_contacts.containsKey(mdn)) {
									tempDataContact = m_contacts.get(mdn);
								} else {
									tempDataContact = new DataContact(cs);
								}
							}
						} catch (Exception e) {
							DebugLog.logToFileWithException("DBcontactTable",
									"loadContactList_etc() -> decryptLocal(_usn)",
									e);
							tempDataContact = new DataContact(cs);
						}
					} catch (Exception e) {
						e.printStackTrace();
						DebugLog.logToFileWithException("DBcontactTable",
								"loadContactList_forAddressBookFriend()", e);
						continue;
					}

					try {
						// displayPhoneNumber가 비어 있으면 건너뛴다.
						if (CommonUtils.isNotEmpty(tempDataContact
								.getDisplayPhoneNumber()) == false) {
							// Rows without a display number skip everything below, including the
							// GC counter.
							continue;
						}

						if (!tempDataContact.getUsn().equals(
								tempDataContact.getMdn())) {
							// A contact whose usn differs from its MDN is never returned; it only
							// removes a candidate with the same MDN after the scan.
							m_skippedContact.add(tempDataContact);
						} else {
							if (tempDataContact
									.hasState(1) != true
									&& (tempDataContact.getMdn()
											.startsWith("+905") || tempDataContact
											.getMdn().startsWith("+9005"))) {
								m_supposeTypePhoneFriend.put(
										tempDataContact.getMdn(),
										tempDataContact);
							}
						}

						// 20개마다 GC
						if (iDBContactsCount % 20 == 0)
							System.gc();

						iDBContactsCount++;

					} catch (Exception e) {
						e.printStackTrace();
						DebugLog.logToFileWithException("DBcontactTable",
								"loadContactList_forAddressBookFriend()", e);
						continue;
					}

				} while (cs.moveToNext());
			}

			// 중복 제거해야할 놈들을 삭제 한다.
			for (DataContact skippedContact : m_skippedContact) {
				if (m_supposeTypePhoneFriend.containsKey(skippedContact
						.getMdn())) {
					m_supposeTypePhoneFriend.remove(skippedContact.getMdn());
				}
			}

			for (DataContact eachPhoneFriend : m_supposeTypePhoneFriend
					.values()) {
				eachPhoneFriend.setProfileStatusMessage(eachPhoneFriend
						.getDisplayPhoneNumber());
				eachPhoneFriend.setAnybodyFriend(true);
				m_friendsFromPhoneInfo.add(eachPhoneFriend);
			}

		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logToFileWithException("DBcontactTable",
					"loadContactList_forAddressBookFriend()", e);
		} finally {

			if (cs != null)
				cs.close();

			if (m_skippedContact != null)
				m_skippedContact.clear();

			if (m_supposeTypePhoneFriend != null)
				m_supposeTypePhoneFriend.clear();
		}

		return m_friendsFromPhoneInfo;
	}

	/**
	 * 단말 주소록의 연락처를 DataContact 목록으로 돌려준다.
	 * myStarExcept 이면 이미 마이스타로 등록된 번호는 빼고 돌려준다.
	 */
	public ArrayList<DataContact> loadAddressBookContacts(boolean myStarExcept) {

		// Starts from the device's normalized numbers. With myStarExcept, numbers equal to the
		// E.164 display number of any contact with bits 64 and 1 are removed. Each remaining
		// number becomes a new DataContact holding the number in both usn positions plus the
		// address-book name. The result is built from a HashMap, so address-book order is not
		// kept.
		Cursor cursor = null;

		HashMap<String, String> myPhoneContacts = collectPhoneContacts(true);

		if (myStarExcept) {
			try {
				cursor = database
						.rawQuery(
								"SELECT * FROM contact WHERE STATE&64 AND STATE&1 AND displayPhoneNumber<>''",
								null);

				if (cursor != null && cursor.moveToFirst()) {
					do {
						String _mdn = "";
						try {
							String rawMdn = cursor.getString(cursor.getColumnIndex("displayPhoneNumber"));

							// 복호화에 실패하면 저장된 값을 그대로 번호 형식으로 바꾼다.
							try {
								_mdn = TicTocSecurity.getInstance().decrypt(rawMdn);
							} catch (Exception ex) {
								_mdn = rawMdn;
							} finally {
								// Normalization runs in finally, so a decrypted value and a raw
								// value that failed to decrypt are both converted to E.164.
								_mdn = PhoneNumberFormatter.toE164Checked(_mdn, true);
							}

							if (!TextUtils.isEmpty(_mdn)) {
								// 이미 등록된 번호는 목록에서 뺀다.
								myPhoneContacts.remove(_mdn);
							}
						} catch (Exception e) {
							e.printStackTrace();
							DebugLog.logToFileWithException("DBcontactTable", "loadAddressBookContactExceptMyStar() -> cs.getString()", e);
							continue;
						}
					} while (cursor.moveToNext());
				}

			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.logToFileWithException("DBcontactTable",
						"loadAddressBookContactExceptMyStar()", e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		HashMap<String, DataContact> m_dataContacts = new HashMap<String, DataContact>();

		Iterator<String> m_phoneIt = myPhoneContacts.keySet().iterator();

		while (m_phoneIt.hasNext()) {

			String m_key = m_phoneIt.next();
			String m_value = myPhoneContacts.get(m_key);

			DataContact contact = null;

			contact = new DataContact(false, 0, m_key, m_value, null, null,
					null, 0, 0L, m_key, null, null);

			m_dataContacts.put(contact.getUsn(), contact);

		}

		myPhoneContacts.clear();

		return new ArrayList<DataContact>(m_dataContacts.values());

	}

	/**
	 * 512, 2048 상태이거나 마이스타가 아닌 주소록 연락처를 불러와 상태별 목록에 나누어 넣는다.
	 * 
	 * @param m_contacts
	 */
	public void loadSpecialContacts(
			LinkedHashMap<String, DataContact> m_contacts,
            LinkedList<DataContact>  m_friends,
            LinkedList<DataContact> m_business,
            LinkedList<DataContact>  m_bots) {

		// Loads contacts that have 512 or 2048, or have bit 1 without 64, newest first, merging
		// duplicates like the other loaders. Every row read, duplicates included, is then sorted
		// into one list: 512 goes to m_friends, otherwise 2048 to m_business, otherwise m_bots.
		// The owner's own usn goes to none of them, and the three lists are sorted at the end by
		// DataContact's natural order.
		int iDBContactsCount = 0;

		Cursor cursor = null;

		LinkedList<DataContact> m_selectedContacts = new LinkedList<DataContact>();

		HashMap<String, DataContact> m_usnList = new HashMap<String, DataContact>();

		ArrayList<Integer> string_list = new ArrayList<Integer>();

		try {

			cursor = database.rawQuery(
					"SELECT * FROM contact WHERE ((STATE & 512) OR (STATE & 2048)) OR ((STATE & 1) AND NOT(STATE & 64)) ORDER BY _id DESC",
					null);

		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logToFileWithException("SQLiteHelperData",
					"loadContactList_etc()\n", e);
			cursor = null;
		}

		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

			try {
				do {

					String _phone = "";
					DataContact contact = null;
					try {
						_phone = cursor.getString(cursor
								.getColumnIndex("phoneNumber"));

						try {
							// 저장된 번호는 암호화되어 있으므로 복호화한다.
							try {
								_phone = TicTocSecurity.getInstance().decrypt(_phone);
							} catch (Exception ex) {
							}

							synchronized (m_contacts) {
								if (m_contacts.containsKey(_phone) && !m_usnList.containsKey(_phone)) {
									contact = m_contacts.get(_phone);
								} else {
									contact = new DataContact(cursor);
								}
								if (contact == null) {
									contact = new DataContact(cursor);
								}
							}
						} catch (Exception e) {
							DebugLog.logToFileWithException("DBcontactTable",
									"loadContactList_etc() -> decryptLocal(_usn)",
									e);
							contact = new DataContact(cursor);
						}
					} catch (Exception e2) {
						e2.printStackTrace();
						DebugLog.logToFileWithException(
								"DBcontactTable",
								"loadContactList_etc() -> cs.getString(cs.getColumnIndex(CONTACT_FIELD_USN))",
								e2);
						continue;
					}

					if (m_usnList.containsKey(contact.getUsn())) {

						string_list.add(contact.getID());

						DataContact existDupContact = m_usnList.get(contact
								.getUsn());

						int dupState = contact.getState()
								| existDupContact.getState();

						// 중복 연락처의 상태를 하나로 합친다.
						existDupContact.setState(dupState);
						if (existDupContact.hasState(512)) {
							existDupContact
									.removeState(2048);
							existDupContact
									.removeState(256);
						}
						if (existDupContact
								.hasState(2048)) {
							existDupContact
									.removeState(512);
							existDupContact
									.removeState(256);
						}

						updateContact(existDupContact, false);

					} else {
						m_selectedContacts.add(contact);
						m_contacts.put(contact.getUsn(), contact);
						m_usnList.put(contact.getUsn(), contact);
					}

					// 내 연락처는 어느 목록에도 넣지 않는다.
					if (DataContact.isMyUsn(contact.getUsn()) == true) {

					} else if (contact.hasState(512)) {
						m_friends.add(contact);
					} else if (contact.hasState(2048)) {
						m_business.add(contact);
					} else {
						if (!DataContact.isMyUsn(contact.getUsn())) {
							m_bots.add(contact);
						}

						// 20개마다 GC
						if (iDBContactsCount % 20 == 0)
							System.gc();

						// The GC counter advances only for rows that land in the bots branch.
						iDBContactsCount++;

						DebugLog.error("SQLiteHelperData",
								"loadContactList_etc :: " + contact.getUsn());
					}

				} while (cursor.moveToNext());
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.logToFileWithException("devtrace",
						"loadContactList_etc", e);
			}

		}

		if (cursor != null)
			cursor.close();

		Collections.sort(m_friends);
		Collections.sort(m_business);
		Collections.sort(m_bots);

		// 중복 연락처 정리한다.
		if (string_list != null && string_list.size() > 0)
			deleteDuplicatedContacts(string_list, "contact");

		m_usnList.clear();
	}

    public DataContact selectContactByUsn(String _phone) {

        Cursor cs = null;
        String query = "";

        DataContact contact = null;

        ArrayList<Integer> string_list = new ArrayList<Integer>();

        String _nbUsn = "";

        try {
            _nbUsn = TicTocSecurity.getInstance().encrypt(_phone);
        } catch (Exception e) {
            _nbUsn = _phone;
        }

        try {

            query = "SELECT * FROM " + "contact" + " where " + "phoneNumber"
                    + "= ?" + " or " + "phoneNumber" + "= ?";

            cs = database.rawQuery(query, new String[] { String.valueOf(_nbUsn), String.valueOf(_phone) });

            if (cs != null && cs.moveToFirst()) {

                do {

                    try {

                        if (contact == null) {
                            contact = new DataContact(cs);
                        } else {
                            // 같은 번호의 행이 여러 개면 상태를 하나로 합친다.
                            DataContact existDupContact = new DataContact(cs);

                            string_list.add(existDupContact.getID());

                            int dupState = existDupContact.getState()
                                    | contact.getState();

                            contact.setState(dupState);
                            if (contact.hasState(512)) {
                                contact.removeState(2048);
                                contact.removeState(256);
                            }
                            if (contact.hasState(2048)) {
                                contact.removeState(512);
                                contact.removeState(256);
                            }

                            updateContact(contact, false);

                        }
                    } catch (Exception e) {
                        DebugLog.logToFileWithException("DBcontactTable",
                                "selectContactFromUSN() -> new DataContact(cs)",
                                e);
                        e.printStackTrace();
                        continue;
                    }

                } while (cs.moveToNext());

                if (string_list != null && string_list.size() > 0) {
                    deleteDuplicatedContacts(string_list, "contact");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logToFileWithException("DBcontactTable",
                    "selectContactFromUSN()", e);
        }

        if (cs != null)
            cs.close();

        return contact;
    }

    public DataContact selectContactByDisplayPhoneNumber(String _phone) {

        Cursor cs = null;
        String query = "";

        DataContact contact = null;

        ArrayList<Integer> string_list = new ArrayList<Integer>();

        String _nbUsn = "";

        try {
            _nbUsn = TicTocSecurity.getInstance().encrypt(_phone);
        } catch (Exception e) {
            _nbUsn = _phone;
        }

        try {

            query = "SELECT * FROM " + "contact" + " where " + "displayPhoneNumber"
                    + "= ?" + " or " + "displayPhoneNumber" + "= ?";

            cs = database.rawQuery(query, new String[] { String.valueOf(_nbUsn), String.valueOf(_phone) });

            if (cs != null && cs.moveToFirst()) {

                do {

                    try {

                        if (contact == null) {
                            contact = new DataContact(cs);
                        } else {
                            // 같은 번호의 행이 여러 개면 상태를 하나로 합친다.
                            DataContact existDupContact = new DataContact(cs);

                            string_list.add(existDupContact.getID());

                            int dupState = existDupContact.getState()
                                    | contact.getState();

                            contact.setState(dupState);
                            if (contact.hasState(512)) {
                                contact.removeState(2048);
                                contact.removeState(256);
                            }
                            if (contact.hasState(2048)) {
                                contact.removeState(512);
                                contact.removeState(256);
                            }

                            updateContact(contact, false);

                        }
                    } catch (Exception e) {
                        DebugLog.logToFileWithException("DBcontactTable",
                                "selectContactFromUSN() -> new DataContact(cs)",
                                e);
                        e.printStackTrace();
                        continue;
                    }

                } while (cs.moveToNext());

                if (string_list != null && string_list.size() > 0) {
                    deleteDuplicatedContacts(string_list, "contact");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logToFileWithException("DBcontactTable",
                    "selectContactFromUSN()", e);
        }

        if (cs != null)
            cs.close();

        if (contact != null) {
            DebugLog.debug("devtrace", "selected mdn : " + _phone + " usn : " + contact.getUsn());
        }
        return contact;
    }

	public LinkedList<DataContact> loadDeviceContacts() {
		// Reads the device contact provider directly, without normalizing numbers or touching the
		// contact table. Entries are keyed by contact_id, so a person with several numbers keeps
		// only the last number read. The returned list keeps the order in which each contact_id
		// first appeared.
		LinkedHashMap<String, DataContact> contacts = new LinkedHashMap<String, DataContact>();
		ContentResolver cr = SessionManager.getContext().getContentResolver();
		String[] projection = new String[] {"data1", "display_name", "contact_id"};
		Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
		try {
			while (c.moveToNext()) {
				String phone = c.getString(c.getColumnIndex("data1"));
				String nm = c.getString(c.getColumnIndex("display_name"));
				String id = c.getString(c.getColumnIndex("contact_id"));
				DataContact contact = new DataContact(false, 0, phone, nm, nm, "", "", 0, 0, phone, "", "");
				contacts.put(id, contact);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}

		cr = SessionManager.getContext().getContentResolver();
		projection = new String[] {"data1", "display_name", "contact_id"};
		c = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, null, null, null);
		try {
			while (c.moveToNext()) {
				String nm = c.getString(c.getColumnIndex("display_name"));
				String email = c.getString(c.getColumnIndex("data1"));
				String id = c.getString(c.getColumnIndex("contact_id"));
				DataContact contact = contacts.get(id);
				if (contact != null) {
					contact.setEmail(email);
				} else {
					// An e-mail row with no phone entry for its contact_id becomes its own
					// contact, with the address in the usn position.
					contact = new DataContact(false, 0, email, nm, nm, "", "", 0, 0, "", "", "");
					contact.setEmail(email);
					contacts.put(id, contact);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		LinkedList<DataContact> list = new LinkedList<DataContact>();
		for(String key : contacts.keySet()) {
			list.add(contacts.get(key));
		}
		return list;
	}

	public synchronized void syncContacts(Context c, boolean isCompleted)
	{
		if(!TextUtils.isEmpty(AccountManager2.getMdn()))
		{
			LinkedHashMap<String, String> phoneContacts = getPhoneContacts();
			syncContact2(phoneContacts, 4096, isCompleted);
			
			LinkedHashMap<String, String> emailContacts = getEmailContacts();
			syncContact2(emailContacts, 8192, isCompleted);
			
			c.sendBroadcast(new Intent(EventNames.contactSyncContactCompleted));
		}

		if(!TextUtils.isEmpty(AccountManager2.getFacebookToken()))
		{
			syncFacebookContacts(new BroadcastOverwriteCallback(this, isCompleted, c));
		}
	}

	private void syncFacebookContacts(ResultCallback callback)
	{
		if (FacebookManager.getInstance() == null) {
            DebugLog.warn("syncAllContact", "FacebookManager.getInstance() is null");
        } else {
            FacebookManager.getInstance().loadFriends(new FacebookFriendCallback(this, callback));
        }
	}
	
	
	private LinkedHashMap<String, String> getEmailContacts()
	{
		LinkedHashMap<String, String> emailContacts = new LinkedHashMap<String, String>();
		ContentResolver resolver = SessionManager.getContext().getContentResolver();
		String projection[] = new String[] {"data1", "display_name"};
		Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, null, null, null);
		try
		{
			while(cursor.moveToNext())
			{
				String email = cursor.getString(cursor.getColumnIndex("data1")).toLowerCase();
				if(!TextUtils.isEmpty(email) && email.length() <= 100)
				{
					if(email.equals(AccountManager2.getEmail()))
					{
						continue;
					}
					
					String name = cursor.getString(cursor.getColumnIndex("display_name"));
					if(TextUtils.isEmpty(name))
					{
						name = email;
					}
					String nameWithSlash = CommonUtils.addSlashes(name);
					if(nameWithSlash.length() > 40)
					{
						nameWithSlash = nameWithSlash.substring(0, 40);
					}
										
					emailContacts.put(email, nameWithSlash);					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
				
		return emailContacts;
	}
	
	// Phone contact 에서 번호를 읽어서 표준형식으로 변환해서 리스트로 줌
	private LinkedHashMap<String, String> getPhoneContacts()
	{
		return collectPhoneContacts(true);
	}
	
	private LinkedHashMap<String, String> collectPhoneContacts(boolean normalize)
	{
		LinkedHashMap<String, String> phoneContacts = new LinkedHashMap<String, String>();
		ContentResolver resolver = SessionManager.getContext().getContentResolver();
		String[] projection = new String[] {"data1", "display_name"};
		Cursor cursor = null;
		cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
		
		if (null != cursor) {
			DebugLog.logToFile("Contact", "Address contact count: " + cursor.getCount());
			DebugLog.info("Contact", "Address contact count: " + cursor.getCount());
    		try {
    			while(cursor.moveToNext())
    			{
    				String number = cursor.getString(cursor.getColumnIndex("data1"));
    				if (normalize && !TextUtils.isEmpty(number)) {
    					number = number.replaceAll("-", "");
						number = PhoneNumberFormatter.toE164Checked(number, true);
					}
    				if(!TextUtils.isEmpty(number) && !number.equals(AccountManager2.getMdn()))
    				{
    					String name = cursor.getString(cursor.getColumnIndex("display_name"));
    					if(TextUtils.isEmpty(name))
    					{
    						name = number;
    					}
    					String nameWithSlash = CommonUtils.addSlashes(name);
						if(nameWithSlash.length() > 40)
						{
							nameWithSlash = nameWithSlash.substring(0, 40);
						}
						if(phoneContacts.containsKey(number))
						{
							// 이미 존재한다면 이름을 비교
							// 이름이 더 작은 쪽을 선택
							String oldName = phoneContacts.get(number);
							if(oldName.compareTo(nameWithSlash) > 0)
							{
								phoneContacts.put(number, nameWithSlash);
							}
						}
						else
						{
							phoneContacts.put(number, nameWithSlash);
						}
    				}
    				else
    				{
    					DebugLog.logToFile("Contact", "Invalid contact: " + number);
    					DebugLog.info("Contact", "Invalid contact: " + number);
    				}
    			}
    		}
    		catch(Exception e)
    		{
    			DebugLog.logToFileWithException("devuser", "getAddressbookMdnList error", e);
    			e.printStackTrace();
    		}
    		finally
    		{
    			cursor.close();
    		}
    	}
		DebugLog.logToFile("Contact", "Collected contact count: " + phoneContacts.size());
		DebugLog.info("Contact", "Collected contact count: " + phoneContacts.size());
		return phoneContacts;
    }

	/*
	 * 주소록 변경 시 로컬DB의 contact의 state를 변경한다.
	 */
	public void syncContact2(LinkedHashMap<String, String> contacts, int type, boolean flush)
	{
		// contacts maps an address to its address-book name; the address is an E.164 number, an
		// e-mail or a Facebook id, depending on type. The map is consumed: matched entries are
		// removed and it is cleared at the end. A type other than 4096, 8192 or 16384 returns
		// before anything is read.
		if(contacts != null)
		{
	    	Cursor contactCursor = null;
	    	String sql = "select phoneNumber, displayPhoneNumber, email, facebookId from contact";
	    	switch(type)
	    	{
		    	case 4096:
		    		sql += " where displayPhoneNumber <> \"\"";
		    		break;
		    	case 8192:
		    		sql += " where email <> \"\"";
		    		break;
		    	case 16384:
		    		sql += " where facebookId <> \"\"";
		    		break;
		    	default:
		    		return;
	    	}
	    	sql += " order by phoneNumber asc";

	    	try
	    	{
	    		// The first phase reads each stored contact with a non-empty column for this type
	    		// and compares the decrypted value with the map; phone numbers are also normalized
	    		// to E.164. A failed query leaves the cursor null, and this phase is skipped.
	    		contactCursor = database.rawQuery(sql, null);
	    	}
	    	catch(Exception e)
	    	{
	    		DebugLog.logToFileWithException("SQLiteHelperData", "Occured exception in syncContact()", e);
	    	}
	    	HashMap<String, String> updatedContacts = new HashMap<String, String>();
	    	if(contactCursor != null && contactCursor.moveToFirst())
	    	{
		        do
		        {
		        	String phoneNumber = "";
		        	try
		        	{
		        		phoneNumber = TicTocSecurity.getInstance().decrypt(contactCursor.getString(contactCursor.getColumnIndex("phoneNumber")));
		        	}
		        	catch(Exception e)
		        	{
		        		phoneNumber = contactCursor.getString(contactCursor.getColumnIndex("phoneNumber"));
		        	}
		        	String addressOrEmail = "";
		        	switch(type)
		        	{
			        	case 4096:
			        		addressOrEmail = contactCursor.getString(contactCursor.getColumnIndex("displayPhoneNumber"));
			        		if(!TextUtils.isEmpty(addressOrEmail))
			        		{
			        			String decryptedPhone = "";
			        			try
			        			{
			        				decryptedPhone = TicTocSecurity.getInstance().decrypt(contactCursor.getString(contactCursor.getColumnIndex("displayPhoneNumber")));
			        			}
			        			catch(Exception e)
			        			{
			        				decryptedPhone = contactCursor.getString(contactCursor.getColumnIndex("displayPhoneNumber"));
			        			}
			        			addressOrEmail = PhoneNumberFormatter.toE164Checked(decryptedPhone, true);
			        		}
			        		break;
			        	case 8192:
			        		try
			        		{
			        			addressOrEmail = TicTocSecurity.getInstance().decrypt(contactCursor.getString(contactCursor.getColumnIndex("email")));
			        		}
			        		catch(Exception e)
			        		{
			        			addressOrEmail = contactCursor.getString(contactCursor.getColumnIndex("email"));
			        		}
			        		break;
			        	case 16384:
			        		try
			        		{
			        			addressOrEmail = TicTocSecurity.getInstance().decrypt(contactCursor.getString(contactCursor.getColumnIndex("facebookId")));
			        		}
			        		catch(Exception e)
			        		{
			        			addressOrEmail = contactCursor.getString(contactCursor.getColumnIndex("facebookId"));
			        		}
			        		break;
		        	}
		        	DataContact dcontact = SessionManager.getConnection().getContact(phoneNumber);
		        	String addressBookName = contacts.get(addressOrEmail);
		        	// A stored contact no longer in the address book loses this type's state bit
		        	// through ContactStateHelper; dcontact may be null when the connection does
		        	// not know the number. A contact still present gets its name refreshed, and
		        	// its address is recorded so it can be dropped from contacts below.
		        	if(addressBookName == null)
		        	{
		        		if(dcontact != null)
		        		{
		        			DebugLog.logToFile("devuser", "onDetectDeletedFromAddresBook contact : " + dcontact.toString());
			        		DataContainer.removeUninstallAddressContacts(dcontact.getMdn());
		        		}
		        		ContactStateHelper.removeContactState(dcontact, type);
		        	}
		        	else
		        	{
		        		updatedContacts.put(addressOrEmail, addressBookName);
		        		if(dcontact != null)
		        		{
		        			DebugLog.logToFile("devuser", "compareAppAndPhoneContact contact : " + dcontact.toString() + " name : " + addressBookName);
		        		}
		        		ContactStateHelper.updateAddressBookName(dcontact, addressBookName, type);
		        	}
		        } while (contactCursor.moveToNext());
	    	}
	    	contactCursor.close();
	    	
	    	// After this removal contacts holds only addresses without a stored row, which the
	    	// batches below insert. An empty remainder ends the sync here.
	    	for(String AddressOrEmail : updatedContacts.keySet())
	    	{
	    		contacts.remove(AddressOrEmail);
	    	}
	    	updatedContacts.clear();
	    	
	    	if(contacts.size() == 0)
	    	{
	    		return;
	    	}
	    	
	    	// 남은 연락처를 100개 단위 트랜잭션으로 추가하거나 갱신한다.
	    	Iterator<String> it = contacts.keySet().iterator();
	    	
	    	// Each batch of up to 100 entries runs in its own transaction under lock, with a 10 ms
	    	// pause between batches. Example: 250 new addresses give transactions of 100, 100 and
	    	// 50.
	    	int maxCount = 100; // 한 트랜잭션에서 처리할 최대 개수
	    	int currentArgCount = 0;
	    	
	    	int requestedPhoneNo = 0;
	    	String TAG = "SyncContact";
	    	String TAG2 = "SyncContact2";
	    	
	    	// The type's state mask marks new rows. The protocol type for the F messages is 0 for
	    	// phone numbers, 2 for e-mail and 4 for Facebook.
	    	int state = ContactStateHelper.getStateMask(type);
	    	int protocolType = 0;
	    	switch (type) {
			case 4096:
				protocolType = 0;
				break;
			case 8192:
				protocolType = 2;
				break;
			case 16384:
				protocolType = 4;
				break;
			default:
				protocolType = 0;
				break;
			}
	    	
	    	StopWatch.getByName(TAG).start();
	    	LinkedList<DataContact> uiContacts = new LinkedList<DataContact>();
	    	while(it.hasNext())
	    	{
	    		StringBuilder f_protocol_buffer = new StringBuilder();
	    		
	    		StopWatch.getByName(TAG2).start();
	    		synchronized(lock)
	    		{
	    			database.beginTransaction();
	    			try
	    			{
	    				uiContacts.clear();
	    				while((currentArgCount < maxCount) && it.hasNext())
			    		{
			    			requestedPhoneNo++;
			    			currentArgCount++;
			    			String addressOrEmail = it.next();
			    			String addressBookName = contacts.get(addressOrEmail);
			    			if(TextUtils.isEmpty(addressBookName))
			    			{
			    				addressBookName = addressOrEmail;
			    			}
			    			
			    			DataContact dcontact = SessionManager.getConnection().getContact(addressOrEmail);
			    			
			    			// A new row is inserted when the connection does not know the address,
			    			// and always for e-mail and Facebook types, with the type's state
			    			// mask. Its "address;name" entry joins the F buffer, and the buffer is
			    			// sent or stored first whenever the new entry would push it past 700
			    			// bytes.
			    			if(dcontact == null || type != 4096)
			    			{
			    				dcontact = new DataContact(false, 0, addressOrEmail, addressBookName == null ? "" : addressBookName, "", "", "", state, 0, "", "", "");
			    				dcontact.setAccount(type, addressOrEmail);
			    				DebugLog.info("test", "insertContact :: " + dcontact.getUsn() + " (" + dcontact.getState() + ")");
			    				insertContact(dcontact, true);
			    				// protocol 만들기
			    				String s = addressOrEmail + ";" + addressBookName;
			    				int sLen = s.getBytes().length;
			    				int protocol_buffer_len = f_protocol_buffer.toString().getBytes().length;
			    				String comma = "";
			    				if(protocol_buffer_len + sLen > 700)
			    				{
			    					// With flush the full buffer is sent at once. Without flush it
			    					// is stored as a pending type 160 message whose content starts
			    					// with "!:?:<time>:<protocolType>:<state>:F:".
			    					if(flush)
			    					{
			    						DebugLog.debug("ProtocolF", "Send F Protocol while syncContact state : " + state);
			    						DebugLog.logToFile("ProtocolF", "Send F Protocol while syncContact state : " + state);
			    						ChatJobQueue.sendFProtocol(String.valueOf(protocolType), state, f_protocol_buffer.toString());
			    					}
			    					else
			    					{
			    						long time = AppClock.getServerTime();
			    				    	f_protocol_buffer.insert(0, String.format(Locale.US, "!:?:%d:%d:%d:F:", time, protocolType, state));
			    						insertMessage(new DataMessage(0, "", DataContainer.getMyUsn(), "", 160, 2, 
			    								f_protocol_buffer.toString(), -2, -2147483648, ""), true); 
			    					}

			    					f_protocol_buffer = new StringBuilder();
			    				}
			    				
			    				if(f_protocol_buffer.length() != 0)
			    				{
			    					comma = ",";	
			    				}
			    				f_protocol_buffer.append(comma);
			    				f_protocol_buffer.append(s);
			    				// For phone numbers with the uninstalled-contact list enabled, a
			    				// contact whose usn is still its MDN and which lacks bit 1 is
			    				// added to DataContainer's list and to the UI batch that is
			    				// dispatched after commit.
			    				if(DataContainer.useUninstallAddressContacts() && type == 4096)
			    				{
			    					if(dcontact.getUsn().equals(dcontact.getMdn()))
			    					{
			    						if(!dcontact.hasState(1))
			    						{
			    							DataContainer.addUninstallAddressContacts(dcontact);
			    							uiContacts.add(dcontact);
			    						}
			    					}
			    				}
			    			}
			    			else
			    			{
				    			// A known phone contact gains the state bit, and setNewContact
				    			// runs only when addState reports a change. With flush, its room
				    			// status is queued. Otherwise the prefix
				    			// "!:?:<time>:<usn>:<state>:X" is inserted at the start of the F
				    			// buffer, and the buffer's text is stored as a type 3584 message.
				    			if(dcontact.addState(state))
				    			{
				    				dcontact.setNewContact(true);
				    			}
				    			dcontact.setAccount(type, addressOrEmail);
				    			dcontact.setAddressBookName(addressBookName);
				    			updateContact(dcontact, true);
				    			DataContainer.organizeContact(dcontact, false);
				    			
				    			if(flush)
				    			{
				    				ChatJobQueue.enqueueRoomStatus(dcontact.getUsn(), dcontact.getState());	
				    			}
				    			else
				    			{
				    				long time = AppClock.getServerTime();
				    		    	f_protocol_buffer.insert(0, String.format(Locale.US, "!:?:%d:%s:%d:X", time, dcontact.getUsn(), dcontact.getState()));
									insertMessage(new DataMessage(0, "", DataContainer.getMyUsn(), "", 3584, 2, 
											f_protocol_buffer.toString(), -2, -2147483648, ""), true); 
				    			}
			    			}
			    		}

	    				// 남은 버퍼를 F 프로토콜로 보낸다.
	    				if(f_protocol_buffer != null)
	    				{
	    					// The remaining buffer is sent or stored at the end of every batch.
	    					if(flush)
	    					{
	    						ChatJobQueue.sendFProtocol(String.valueOf(protocolType), state, f_protocol_buffer.toString());
	    					}
	    					else
	    					{
	    						long time = AppClock.getServerTime();
	    				    	f_protocol_buffer.insert(0, String.format(Locale.US, "!:?:%d:%d:%d:F:", time, protocolType, state));
	    						insertMessage(new DataMessage(0, "", DataContainer.getMyUsn(), "", 160, 2, 
	    								f_protocol_buffer.toString(), -2, -2147483648, ""), true);
	    					}
	    				}
	    				// Commit happens before the UI dispatch. An exception leaves the batch
	    				// uncommitted, but the loop moves on to the next batch, and the failed
	    				// entries are not retried.
	    				database.setTransactionSuccessful();
	    				
	    				if(uiContacts != null && uiContacts.size() > 0)
	    				{
	    					MessageDispatcher.addContacts(uiContacts);
	    				}
	    			}
	    			catch(Exception e)
	    			{
	    				e.printStackTrace();
	    			}
	    			finally
	    			{
	    				try
	    				{
	    					if(database != null)
	    					{
	    						database.endTransaction();
	    					}
	    				}
	    				catch(Exception e)
	    				{
	    					e.printStackTrace();
	    				}
	    			}
	    		}
	    		StopWatch.getByName(TAG2).stopWithTagAndMessage(TAG, "End Transaction, j: " + requestedPhoneNo);
	    		currentArgCount = 0;
	    		try
	    		{
	    			Thread.sleep(10);
	    		}
	    		catch (InterruptedException e)
	    		{
	    			e.printStackTrace();
	    		}
	    	}
	    	StopWatch.getByName(TAG).stopWithTag(TAG);
	    	// The caller's map is emptied here.
	    	contacts.clear();
	    	System.gc();
		}
	}

    public String lookupContactName(int protocolType, String searchString) {
        // Returns the address-book display name for a number (4096) or an e-mail (8192), or the
        // stored addressBookName for a contact key (16384). Any other type or an empty search
        // gives "". A matching entry without a name returns the search string itself.
        String results = "";
        Cursor cs = null;
        if(!TextUtils.isEmpty(searchString)) {
            switch (protocolType) {
                case 4096:        //주소록
                {
                    ContentResolver cr = SessionManager.getContext().getContentResolver();
                    String[] mPhoneNumberProjection = new String[]
                            {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER};

                    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(searchString));
                    try {
                        cs = cr.query(uri, mPhoneNumberProjection, null, null, null);
                        while (cs.moveToNext()) {
                            results = cs.getString(0);
                            String phoneNumber = PhoneNumberFormatter.toE164(cs.getString(1));
                            boolean isEqualPhoneNumber = false;
							String sNormalize = PhoneNumberFormatter.toE164(searchString);
							// 기본 비교
							String sNonDash = sNormalize.replaceAll("\\D", "");
							// A provider row matches when its E.164 number equals the search text
							// as given, the E.164 form of the search text, or that form with every
							// non-digit removed. A row that does not match resets the result, so
							// only a matching row's name survives the loop.
							if(!TextUtils.isEmpty(phoneNumber)
									&& searchString.equals(phoneNumber)) {
								isEqualPhoneNumber = true;
							} else if (!TextUtils.isEmpty(phoneNumber)
									&& !TextUtils.isEmpty(sNormalize) && sNormalize.equals(phoneNumber)) {
								isEqualPhoneNumber = true;
							} else if(!TextUtils.isEmpty(phoneNumber)
									&& !TextUtils.isEmpty(sNonDash) && sNonDash.equals(phoneNumber)) {
								isEqualPhoneNumber = true;
							}
                            if (isEqualPhoneNumber) {
                                if(TextUtils.isEmpty(results))
                                {
                                    results = searchString;
                                }
                                break;
                            }
                            results = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        results = "";
                    } finally {
                        if (cs != null) {
                            cs.close();
                        }
                    }
                }
                break;

                case 8192:        //이메일주소
                {
                    ContentResolver cr = SessionManager.getContext().getContentResolver();
                    String[] mEmailProjection = new String[] {"display_name", "data1"};

                    Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI,
                            Uri.encode(searchString));
                    try {
                        cs = cr.query(uri, mEmailProjection, null, null, null);
                        while (cs.moveToNext()) {
                            results = cs.getString(0);
                            String email = cs.getString(1);
                            // Addresses are compared ignoring case.
                            if (!TextUtils.isEmpty(email) && searchString.equalsIgnoreCase(email)) {
                                if(TextUtils.isEmpty(results))
                                {
                                    results = searchString;
                                }
                                break;
                            }
                            results = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        results = "";
                    } finally {
                        if (cs != null) {
                            cs.close();
                        }
                    }
                }
                break;

                case 16384:        //페북
                {
                    String sDbSearchStr = "";
                    try
                    {
                        sDbSearchStr = TicTocSecurity.getInstance().encrypt(searchString);
                    }
                    catch(Exception e)
                    {
                        sDbSearchStr = searchString;
                    }
                    String sql = "SELECT addressBookName FROM contact"
                            + " WHERE phoneNumber=?"
                            + " OR phoneNumber=?";
                    try {
                        // Matches phoneNumber in encrypted or plain form. When several rows match,
                        // the last one read supplies the name.
                        cs = database.rawQuery(sql, new String[] {sDbSearchStr, searchString});
                        while (cs.moveToNext()) {
                            String addressBookName = cs.getString(0);
                            if(TextUtils.isEmpty(addressBookName)) {
                                addressBookName = searchString;
                            }
                            results = addressBookName;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cs != null) {
                            cs.close();
                        }
                    }
                }
                break;
            }
        }
        return results;
    }

	
	public boolean insertMessage(DataMessage msg, boolean sync){
		
		// Writes through the shared connection; sync means the same as in the overload below.
		return insertMessage(database, msg, sync);
	}
	
	public boolean insertMessage(SQLiteDatabase database, DataMessage msg, boolean sync){
		boolean result = true;
		try{
			// Room ID and sender are encrypted. The profile image name is encrypted too, unless it
			// is empty or the default thumbnail name, in which case "" is stored. Returns false
			// when insert returns -1 or anything throws.
			String roomID = TicTocSecurity.getInstance().encrypt(msg.getRoomId());
			String phoneNumber = TicTocSecurity.getInstance().encrypt(msg.getSenderUsn());
			
			String profileImageName = msg.getProfileImageName();
			if(profileImageName.length() > 0 && !profileImageName.equals("thumbnail_default_80"))
				profileImageName = TicTocSecurity.getInstance().encrypt(msg.getProfileImageName());
			else
				profileImageName = "";
			
			ContentValues values = new ContentValues();
			values.put("_id", msg.getId());		// id
			values.put("roomID", roomID);// ENCRYPT
			values.put("phoneNumber", phoneNumber);// ENCRYPT
			values.put("name", msg.getName());
			// The type column keeps messageType | contentType alongside the split columns, e.g. 16
			// | 1 = 17. readMessage splits it again with 0xf0 and 0xf when the split columns hold
			// -1.
			values.put("type", msg.getMessageType()|msg.getContentType());
			values.put("content", msg.getContent());
			values.put("state", msg.getState());
			values.put("date", msg.getDate());
			values.put("profileImageName", profileImageName);		// ENCRYPT
			values.put("fileID", msg.getFileID());
			values.put("contentState", msg.getContentState());
			values.put("contentType", msg.getContentType());
			values.put("messageType", msg.getMessageType());
			values.put("groupUnread", msg.getGroupChatUnReadCount());
			values.put("storedContentType", String.valueOf(msg.getStoredContentType()));
			
			// 그룹채팅 정보
			if(msg instanceof DataMessageGroup){
				
				List<DataContact> lContactList =  ((DataMessageGroup)msg).getContactList();
				
				int msgType = msg.getMessageType();
				
				// For group types 32 and 48 with contacts, bundle holds the encrypted JSON
				// {"contactList":[{"PN","NAME"}]}. collectMessages tries plain JSON first and
				// decrypts otherwise.
				if((msgType == 32 || msgType == 48) &&
						lContactList != null && lContactList.size() > 0){
					
					JSONObject jsResponse = new JSONObject();
					JSONArray jsContactArray = new JSONArray();
					
					for(DataContact contact : lContactList){
						
						JSONObject jsContactObj = new JSONObject();
						jsContactObj.put("PN", contact.getUsn());
						jsContactObj.put("NAME", contact.getNamePriotyP());
						jsContactArray.put(jsContactObj);
					}
					
					jsResponse.put("contactList", jsContactArray);
					
					String info = jsResponse.toString();
					values.put("bundle", TicTocSecurity.getInstance().encrypt(info));
				}
			}
			// 온라인 예약시 예약전송 시간을 추가함.
			else if(msg.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_BRAND_BUDDY_CHAT || msg.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_CLICK_TO_CHAT){
				// For brand-buddy and click-to-chat messages with a positive posting time, bundle
				// holds plain JSON under POSITNG_MILLI_TIME, which readMessage reads back.
				long posiongMilliTime = msg.getPostingMilliTime();
				if(posiongMilliTime > 0){
					JSONObject jsResponse = new JSONObject();
					jsResponse.put("POSITNG_MILLI_TIME", posiongMilliTime);
					
					String etc = jsResponse.toString();
					values.put("bundle", etc);
				}
			}
			
			long id;
			// sync true takes no lock because the caller already holds it, as the upgrade resend,
			// syncContact2's batches and createRecoverMessage do.
			if(sync){
				id = database.insert("message", null, values);
			}
			else{
				// without sync the insert is guarded by the lock
				synchronized (lock) {
					id = database.insert("message", null, values);
				}
			}
			
			if(id < 0) result = false;

		}catch(Exception e){
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	public int markReadInRange(String roomId, long fromMessageTime, long toMessageTime)
	{
		int affectedRows = 0;
		
		try
		{	
			ContentValues values = new ContentValues();
			values.put("unread", 9011);
			
			String roomIdEncrypt = TicTocSecurity.getInstance().encrypt(roomId);
			synchronized (lock) 
			{
				affectedRows = database.update("message", values, 
						"(roomID=? or roomID=?) and " +
						"date>'"+fromMessageTime+"' and " +
						"date<='" + toMessageTime +"'", new String[]{roomIdEncrypt, roomId});
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return affectedRows;
	}
	
	public void updateMessage(DataMessage msg){
	 
		try{
			ContentValues params = new ContentValues();
			params.put("state", msg.getState());
			params.put("date", msg.getDate());
			params.put("contentState", msg.getContentState());
			
			// 온라인 예약시 예약전송 시간을 추가함.
			if(msg.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_BRAND_BUDDY_CHAT){

				long posiongMilliTime = msg.getPostingMilliTime();

				if(posiongMilliTime > 0){
					JSONObject jsResponse = new JSONObject();
					jsResponse.put("POSITNG_MILLI_TIME", posiongMilliTime);

					String etc = jsResponse.toString();
					params.put("bundle", etc);
				}
			}
			
			synchronized (lock){
				database.update("message", params, "_id='"+msg.getId()+"'", null );
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public boolean updateMessageContent(int id, String content, int type){
		// Returns true when at least one row with that _id changed.
		boolean result = false;
		try{
			ContentValues params = new ContentValues();
			params.put("content", content);
			params.put("contentType", type);
			synchronized (lock) {
				int updated = database.update("message", params, "_id='"+id+"'", null );
				if(updated > 0) result = true;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	public int updateGroupUnread(String roomID, int id, int unread, boolean flag){
		// With flag set, every message of the room with _id up to id and a non-zero groupUnread is
		// set to 0, and the count is returned. Without flag, one message gets the given count and
		// 0 is returned.
		int read = 0;
		try{
			ContentValues params = new ContentValues();

			String roomIDEncrypt = TicTocSecurity.getInstance().encrypt(roomID);

			if(flag){	// read all up to id
				params.put("groupUnread", 0);
				synchronized (lock){
					read = database.update("message", params, "_id<='"+id+"' and groupUnread <> 0 and (" 
							+ "roomID=? or roomID=?)", new String[]{roomIDEncrypt, roomID} );
				}
			}
			else{		// single message
				params.put("groupUnread", unread);

				synchronized (lock){
					database.update("message", params, "_id='"+id+"' and (" 
							+ "roomID=? or roomID=?)", new String[]{roomIDEncrypt, roomID} );
				}

			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return read;
	}
	public int deleteRoomMessages(String roomID){
		// Returns how many rows of the room, in either ID form, were deleted; 0 on an encryption
		// or database failure.
		int deleted = 0;
		try {
			String roomIDEncrypt = TicTocSecurity.getInstance().encrypt(roomID);
			
			synchronized (lock) {
				deleted = database.delete("message", "roomID=? or " 
						+ "roomID=?", new String[]{roomIDEncrypt, roomID} );
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		return deleted;
	}
	public void deleteMessage(int msgId){
		
		synchronized (lock) {
			database.beginTransaction();
		      try {
		    	  database.delete("message", "_id='"+msgId+"'", null );

		    	  database.setTransactionSuccessful();
		      } 
		      catch (Exception e) {
		    	  e.printStackTrace();
		      } 
		    finally {
		    	database.endTransaction();
		    }
			
		}

	}
	
	public LinkedList<DataMessage> searchMessages(String roomId, String src){
		// Finds delivered (state 1) messages of the room whose content contains src using LIKE, so
		// % and _ in src act as wildcards. Content types 0 and 7 are kept as found. A contact card
		// (5) is kept only when its displayed content equals src exactly. Runs inside a
		// transaction under lock.
		LinkedList<DataMessage> arrayMsg = new LinkedList<DataMessage>();
		Cursor c = null;
		synchronized (lock) {
			try {
				String roomIdEncrypt = TicTocSecurity.getInstance().encrypt(roomId);
				database.beginTransaction();
				String query = "SELECT * FROM message where (roomID=? or " 
						+ "roomID=?) and state='1' and content like ?";
				c = database.rawQuery(query, new String[]{roomIdEncrypt, roomId, "%"+src+"%"});

				if(c.moveToFirst()){
					do{
						DataMessage msg = messageFromCursor(c);
						if(null != msg){
							switch(msg.getContentType()){
							case 0:
							case 7:
								arrayMsg.add(msg);
								break;
							case 5:
								if(((DataMessageMediaContact)msg.getMedia()).getDisplayContent(DataMessageMedia.DisplayContentType.CONTENT_DISPLAY).equals(src))
									arrayMsg.add(msg);
								break;
							}
						}

					}while(c.moveToNext());
				}
				database.setTransactionSuccessful();	
			}catch(Exception e){
				e.printStackTrace();
			}
			finally {
		    	database.endTransaction();
		      	if(c != null) c.close();
			}
			
		}
		return arrayMsg;
	}
	
	
	public DataMessage getMessage(int msgId){
		
		DataMessage msg = null;
		Cursor c = null;
		
		try {
			String query = "SELECT * FROM message where _id='"+msgId+"'";
			c = database.rawQuery(query, null);
			
			if(c.moveToFirst()){
				msg = messageFromCursor(c);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
	      	if(c != null) c.close();
		}
		return msg;
	}
	
	public DataMessage getLastRoomMessage(String roomID) {
		// Returns the room's newest message by date, skipping rows whose combined type has 11 in
		// its low four bits: type 27 (16 | 11) is skipped, 17 is not.
		DataMessage msg = null;
		Cursor c = null;

		try {

			String roomIDEncrypt = TicTocSecurity.getInstance().encrypt(roomID);

			String query = "SELECT * FROM message" +
					" where (roomID=? or " 
					+ "roomID=?) and type&15<>11" +
					" order by date desc limit 1";
			c = database.rawQuery(query, new String[]{roomIDEncrypt, roomID});

			if(c.moveToFirst()){
				msg = messageFromCursor(c);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if(c != null) c.close();
		}
		return msg;
	}
	
	/**
	 * Deletes delivered rows with an empty roomID, the same rows encryptDatabase clears, and
	 * returns how many were removed.
	 */
	public int deleteEmptyMessages(){
		int result = 0;

		synchronized (lock) {
			
			try{
				database.beginTransaction();
				result = database.delete("message", "state='1' and roomID=''", null);
			      database.setTransactionSuccessful();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally{
				database.endTransaction();
			}
			
		}
		return result;

	}
	
	public void completePendingMessages(long fromTime){

		Cursor c = null;
		boolean needUpdateCount = false ;
		LinkedList<DataMessage> arrayMsg = new LinkedList<DataMessage>();
		
		synchronized (lock) {
			try{
				int messageType = -1;
				database.beginTransaction();
				String query = "SELECT * FROM message where state<'1' and date<='"+fromTime+"' and date>0";
				
				c = database.rawQuery(query, null);
				DebugLog.debug("SQLiteHelperData","forceCompleteUsingLastMessageTime size : "+c.getCount());

				if(c.moveToFirst()){
					do{
						ContentValues values = new ContentValues();
						DataMessage msg = messageFromCursor(c);
						
						if(null != msg){
							DebugLog.debug("SQLiteHelperData","forceCompleteUsingLastMessageTime content : "+msg.getContent());
							messageType = msg.getMessageType();
							if(messageType != 160){
								switch(msg.getContentType()){
									case 0:
									case 2:
									case 5:
									case 7:
									case 9:
									case 14:
									case 15:
									case 17:
									case 33:
									case 40:
										values.put("state", 1);
										msg.setState(1);
										arrayMsg.add(msg);
										needUpdateCount = true;
										DebugLog.debug("DataMessage","forceCompleteUsingLastMessageTime text content : "+msg.getContent()); 
										break;
									case 1:
										values.put("state", 1);// Media File Up/down Load State		
										msg.setState(1);
										arrayMsg.add(msg);
										needUpdateCount = true;
										DebugLog.debug("SQLiteHelperData","forceCompleteUsingLastMessageTime MESSAGE_STATE_MEDIA_SENED : "+msg.getContent()); 
										break;
									case 3:
									case 4:
									case 6:
									case 20:
									case 25:
										values.put("state", 2);// Media File Up/down Load State 	
										msg.setState(2);
										arrayMsg.add(msg);
										break;
									default:
										values.put("state", 2);// Media File Up/down Load State 	
										msg.setState(2);
										arrayMsg.add(msg);
										break;
								}
					
								database.update("message", values, "_id='"+msg.getId()+"'", null );
								values.clear();
								needUpdateCount = true;
							}
	
						}
					}while(c.moveToNext());
				}

				database.setTransactionSuccessful();
			}catch(Exception e){
				e.printStackTrace();
			}
			finally {
				// The settled messages are removed from MessageDispatcher in finally, after the
				// transaction ends, whether or not it committed.
				database.endTransaction();
				if(needUpdateCount && arrayMsg != null && !arrayMsg.isEmpty()){
					MessageDispatcher.removeMessages(arrayMsg);
				}
				if(c != null) c.close();
			}
		}
	}
	
	public String getLastContent(){
		// Returns the content of the owner's newest delivered message, with the sender matched
		// encrypted or plain; "" when there is none.
		Cursor c = null;
		String contentString = "";
		try {
			String myUsnEncrypt = TicTocSecurity.getInstance().encrypt(DataContainer.getMyInfo().getUsn());
			String query = "SELECT content FROM message" + 
					" where (phoneNumber=? or " 
					+ "phoneNumber=?)" + 
					" and state='1'" +
					" order by date desc limit 1";
			
			c = database.rawQuery(query, new String[]{myUsnEncrypt, DataContainer.getMyInfo().getUsn()});
			if(c.moveToFirst()){
				contentString = c.getString(c.getColumnIndex("content"));
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		finally {
	      	if(c != null) c.close();
		}
		return contentString;
	}
	
	public int getLastMessageId(){
		return getLastMessageId(database);
	}
	
	public int getLastMessageId(SQLiteDatabase db){
		// Returns the highest _id in message, or 0 for an empty table or on error.
		// resendUnsyncedContacts numbers its new messages from this value.
		Cursor c = null;
		int lastId = 0;
		try {
			c  = db.rawQuery("SELECT _id FROM message order by _id desc limit 1",null);
			if(c.moveToFirst()){
				lastId = c.getInt(c.getColumnIndex("_id"));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		finally{
	      	if(c != null) c.close();
		}
		return lastId;
	}
	
	public long getLastMessageDate(){
		// Returns the date of the owner's newest delivered message, or 0 when there is none.
		Cursor c = null;
		long lastDate = 0;
		try {
			String query = "SELECT date FROM message" +
					" where (phoneNumber=? or phoneNumber=?) and "+
					"state='1' order by date desc limit 1";
			c = database.rawQuery(query, new String[]{TicTocSecurity.getInstance().encrypt(DataContainer.getMyInfo().getUsn()),
					DataContainer.getMyInfo().getUsn()});
			if(c.moveToFirst()){
				lastDate = c.getLong(c.getColumnIndex("date"));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		finally{
	      	if(c != null) c.close();
		}
		return lastDate;
	}
	
	public LinkedList<DataMessage> getRoomMessages(String roomID){
		
		LinkedList<DataMessage> arrayMsg = null;
		
		if(roomID != null && roomID.equals("")){
			return arrayMsg;
		}
		
		arrayMsg = new LinkedList<DataMessage>();
		Cursor c = null;
		Cursor cnt = null;
		
		try {
			String roomIDEncrypt = TicTocSecurity.getInstance().encrypt(roomID);
			String query = "SELECT COUNT(*) FROM message where (roomID=? or " 
					+ "roomID=?)";
			cnt = database.rawQuery(query, new String[]{roomIDEncrypt, roomID});

			int count = 0 ;
			if(cnt.moveToFirst() && cnt.getInt(0) != 0){
				count = cnt.getInt(0) - DataContainer.LOAD_MESSAGE_AMOUNT;
			}

			// When the room has no more rows than one page, count is zero or negative and
			// remainMessageCount becomes 0.
			if(count <= 0){
				DataContainer.remainMessageCount = 0;
			}
			else if(count > 0){
				DataContainer.remainMessageCount = count;
			}

			query = "SELECT * FROM message where (roomID=? or " 
					+ "roomID=?)" +
					" limit "+DataContainer.LOAD_MESSAGE_AMOUNT+ " offset "+count;

			c = database.rawQuery(query, new String[]{roomIDEncrypt, roomID});

			if(c.moveToFirst()){
				do {
					DataMessage msg = readMessage(c, roomID);

					if(msg != null){

						// Text messages left in state -2 are set to 2 and saved through the
						// connection before being returned.
						if(DataMessage.isTextMessage(msg.getContentType())
								&& msg.getState() == -2){

							msg.setState(2);
							SessionManager.getConnection().updateMessage(msg);
						}
						arrayMsg.add(msg);
					}

				}while(c.moveToNext());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		finally{
	      	if(c != null) c.close();
	      	if(cnt != null) cnt.close();
		}
		return arrayMsg;
	}
	
	public Cursor getMediaMessagesCursor(String roomID) {
		// Returns an open cursor over the room's content type 1 and 6 messages whose state is '1'
		// or ' 4444', newest first; the caller must close it. Returns null for an empty roomID or
		// on error.
		Cursor c = null;
		if(roomID != null && roomID.equals("")){
			return c;
		}
		
		try {
			String query = "SELECT * FROM message where (roomID=? or " 
					+ "roomID=?) and (" 
					+ "contentType='1' or "
					+ "contentType='6') and (" 
					+ "state = '1' or "
					+ "state = ' 4444') order by date desc";
		
			c = database.rawQuery(query, new String[]{TicTocSecurity.getInstance().encrypt(roomID), roomID});
		}
		catch (Exception e) { 
			e.printStackTrace();
		}
		
		return c;
	}

	/**
	 * Reads the message table through database for loading, pending-send lookup and text backup.
	 */

	/**
	 * 메시지를 백업한다.
	 * 
	 * @param roomId
	 *            백업할 메시지의 방 id
	 * @return 백업할 데이터
	 */
	public Intent backupMessages(Activity activity, ProgressDialog progressDialog, String roomId, boolean isResource)
			throws IOException, JSONException {

		// Writes the room's messages as text lines into a timestamped .txt file under
		// TicTocBackup/<title> on external storage. With isResource it also copies attachments
		// next to the file. Returns a send intent carrying the files, reporting progress through
		// progressDialog on the UI thread. IOException and JSONException from writing or parsing
		// reach the caller.
		DebugLog.logToFile("SQLiteHelperData", "start backupMessages");
		DataRoom room = DataContainer.findRoom(roomId);
		String title = CommonUtils.toDisplayName(room.getTitle());
		// When the title is empty, a group room uses unknown_user. A one-to-one room tries the
		// address book name, then the profile name, then unknown_user.
		if (org.apache.commons.lang3.StringUtils.isEmpty(title)) {
			if (room.isGroupRoom()) {
				title = activity.getString(R.string.unknown_user);
			} else {
				DataContact contact = SessionManager.getConnection().getContact(roomId);
				if (contact != null) {
					title = CommonUtils.toDisplayName(contact.getAddressBookName());
					if (org.apache.commons.lang3.StringUtils.isEmpty(title)) {
						title = CommonUtils.toDisplayName(contact.getProfileName());
					}
				}
				if (org.apache.commons.lang3.StringUtils.isEmpty(title)) {
					title = activity.getString(R.string.unknown_user);
				}
			}
		}

		// Backup 폴더 정하기
		// 경로 설정 (For 백업)
		String path = new String(Environment.getExternalStorageDirectory().getAbsolutePath());
		// toFolderName keeps the title to a single folder level below TicTocBackup.
		String folderName = "/TicTocBackup/" + toFolderName(title) + "/";
		String backupFolderPath = path + folderName;

		File f = null;
		try {
			f = new File(backupFolderPath);

			// File.delete removes an existing folder only when it is empty, so earlier backups of
			// the same title can remain; mkdirs then recreates the folder or leaves it as is.
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logToFileWithException("SQLiteHelperData", "backupMessages backupFolderPath exception : ", e);
		} finally {
			f.mkdirs();
		}

		// Message Backup
		String fileName = AppClock.formatNowCompact();
		String textFileName = fileName + ".txt";
		String textFilePath = backupFolderPath + textFileName;
		File textFile = null;

		try {
			textFile = new File(textFilePath);
			if (textFile.exists())
				textFile.delete();
			textFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			DebugLog.logToFileWithException("backupMessages", "textFile exception", e);
		}

		ArrayList<Uri> extrasUri = new ArrayList<Uri>();
		extrasUri.add(Uri.fromFile(textFile));

		BufferedWriter bufWriter = null;
		FileWriter fw = null;

		StringBuilder sb = null;
		sb = new StringBuilder();

		String query = "";
		String encodedRoomId = "";
		int messageCount = 0;

		try {
			DebugLog.logToFile("SQLiteHelperData", "backupMessages(), roomId : " + roomId);
			DebugLog.debug("SQLiteHelperData", "backupMessages(), roomId : " + roomId);
			encodedRoomId = TicTocSecurity.getInstance().encrypt(roomId);
			DebugLog.logToFile("SQLiteHelperData", "backupMessages(), encodedRoomId : " + encodedRoomId);
			DebugLog.debug("SQLiteHelperData", "backupMessages(), encodedRoomId : " + encodedRoomId);
		} catch (IllegalStateException e) {
			DebugLog.logToFile("SQLiteHelperData", "backupMessages(), encodedRoomId exception" + e);
			e.printStackTrace();
		}

		// the room is matched by its encoded id or its plain id
		String[] roomArgs = new String[] { String.valueOf(encodedRoomId), String.valueOf(roomId) };
		query = "SELECT * FROM message where (roomID=? or roomID=?)";

		DebugLog.logToFile("SQLiteHelperData", "backupMessages(), query : " + query);
		DebugLog.debug("SQLiteHelperData", "backupMessages(), query : " + query);

		Cursor cursor = database.rawQuery(query, roomArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				messageCount = cursor.getCount();
				final int totalCount = messageCount;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.setMax(totalCount);
					}
				});
					
			}
		}

		if (cursor != null)
			cursor.close();

		DebugLog.logToFile("SQLiteHelperData", "backupMessages(), messageCount : " + messageCount);
		DebugLog.debug("SQLiteHelperData", "backupMessages(), messageCount : " + messageCount);

		long lastId = 0L;
		String query2 = "";

		fw = new FileWriter(textFile);
		bufWriter = new BufferedWriter(fw);
		int cnt = 0;
		try {
		// Messages are read in pages keyed on _id: each pass takes rows with _id above lastId in
		// ascending order, capped at database.getPageSize() rows. The loop ends when the counted total
		// is used up or a page comes back empty.
		while (messageCount > 0) {
			DebugLog.logToFile("SQLiteHelperData", "messageCount > 0");
			DebugLog.debug("SQLiteHelperData", "messageCount > 0");
			query2 = "SELECT * FROM message WHERE (roomID=? OR roomID=?)"
					+ " AND _id>" + lastId + " ORDER BY _id ASC LIMIT " + database.getPageSize();
			DebugLog.logToFile("SQLiteHelperData", "query2 : " + query2);
			DebugLog.debug("SQLiteHelperData", "query2 : " + query2);
			cursor = database.rawQuery(query2, roomArgs);
			if (!cursor.moveToFirst()) {
				break;
			}

			messageCount -= cursor.getCount();

			do {
				sb.setLength(0);
				String phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
				String key = null;
				try {
					key = TicTocSecurity.getInstance().decrypt(phoneNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
				DataContact dContact = SessionManager.getConnection().getContact(key);
				// When the sender decrypts but is not a known contact with state bit 1, the line
				// shows unknown_user. When decryption fails, the stored name is used.
				String name = key != null && (dContact == null || !dContact.hasState(1)) ? SessionManager
						.getContext().getString(R.string.unknown_user) : cursor.getString(cursor
						.getColumnIndex("name"));

				sb.append('[').append(name).append(']');

				String content = cursor.getString(cursor.getColumnIndex("content"));
				long time = cursor.getLong(cursor.getColumnIndex("date"));
				int contentType = cursor.getInt(cursor.getColumnIndex("contentType"));

				DebugLog.logToFile("SQLiteHelperData", "contentType from db : " + contentType);
				DebugLog.debug("SQLiteHelperData", "contentType from db : " + contentType);

				String storedContentType = cursor.getString(cursor.getColumnIndex("storedContentType"));
				// Content type is resolved as in readMessage: first 255 with a stored type
				// character, then -1 falling back to the low four bits of type. In that fallback,
				// 15 means the first content character holds the type, and that character is
				// stripped when recognized.
				if (contentType == 255 && !org.apache.commons.lang3.StringUtils.isEmpty(storedContentType)
						&& storedContentType.charAt(0) != ' ') {
					DebugLog.logToFile("SQLiteHelperData", "storedContentType : " + storedContentType);
					DebugLog.debug("SQLiteHelperData", "storedContentType : " + storedContentType);
					contentType = DataMessage.getContentTypeNumber(storedContentType.charAt(0));
				}

				if (contentType == -1) {
					int oldType = cursor.getInt(cursor.getColumnIndex("type"));
					DebugLog.logToFile("SQLiteHelperData", "oldType : " + oldType);
					DebugLog.debug("SQLiteHelperData", "oldType : " + oldType);

					contentType = oldType & 0x0F;

					if (contentType == 0x0F) {
						DebugLog.logToFile("SQLiteHelperData", "contentType == 0x0F");
						DebugLog.debug("SQLiteHelperData", "contentType == 0x0F");
						char contentTypeChar = content.length() > 0 ? content.charAt(0) : ':';
						contentType = DataMessage.getContentTypeNumber(contentTypeChar);

						if (contentType != 255)
							content = content.substring(1);
						DebugLog.logToFile("SQLiteHelperData", "new contentType : " + contentType);
						DebugLog.debug("SQLiteHelperData", "new contentType : " + contentType);
					}
				}

				DataMessageMedia media = null;
				media = DataMessage.initMedia(contentType, content);

				switch (contentType) {
				case 0:
				case 7:
					sb.append(content);
					break;
				case 1: // Image
				case 3: // Voice
				case 6: // Video
				case 25: // file
					sb.append(media.getContentTypeString()).append(" : ").append(media.getOriginalFileName());
					// With isResource, the attachment is copied as <prefix><message
					// date><extension> into the backup folder. It is added to the intent only when
					// FileManager.copyFile returns 1192. Files with a negative fileID are taken
					// from the media directory by original name; otherwise FileManager resolves
					// the path from the id.
					if (isResource) {
						long fileID = 0;
						String path2 = "";
						String exp = "";
						String fileName2 = "";
						if (contentType == 6) {
							fileName2 = "video_";
							exp = ".mp4";

							fileID = cursor.getLong(cursor.getColumnIndex("fileID"));

							path2 = StorageDirectories.getVideoUserDirectory(roomId);
							path2 += media.getFileName();

						} else if (contentType == 3) {
							// Voice
							fileName2 = "audio_";
							exp = ".wav";
							path2 = StorageDirectories.getAudioUserDirectory(roomId);
							path2 += media.getFileName();
						} else if (contentType == 1) {
							// Image
							fileName2 = "image_";
							exp = ".jpg";
							path2 = StorageDirectories.getImageUserDirectory(roomId);
							path2 += media.getFileName();
						} else if (contentType == 25) {
							// file
							fileName2 = "file_";

							if (media instanceof DataMessageMediaPc)
								exp = "." + ((DataMessageMediaPc) media).getExt();
							else
								exp = "";

							if (exp.length() == 0)
								exp = "";

							fileID = cursor.getLong(cursor.getColumnIndex("fileID"));

							if (fileID < 0) {
								path2 = StorageDirectories.getMediaDirectory();
								path2 += media.getOriginalFileName();
							} else {
								path2 = FileManager.getFilePathFromMediaId(activity, fileID);
							}
						}

						String destPath2 = backupFolderPath + fileName2 + time + exp;

						if (FileManager.copyFile(path2, destPath2) == 1192) {
							DebugLog.logToFile("SQLiteHelperData",
									"backupMessages(), content backup file exist, path : " + destPath2);
							DebugLog.debug("SQLiteHelperData",
									"backupMessages(), content backup file exist, path : " + destPath2);
							File f2 = new File(destPath2);
							extrasUri.add(Uri.fromFile(f2));
						} else {
							DebugLog.logToFile("SQLiteHelperData",
									"backupMessages(), content backup file not exist!!!!, path : " + destPath2);
							DebugLog.debug("SQLiteHelperData",
									"backupMessages(), content backup file not exist!!!!, path : " + destPath2);
						}
					}
					break;
				case 2: // Notice
					// A notice line drops the [name] prefix and shows only "<content>".
					sb.delete(0, sb.length());
					sb.append('<').append(content).append('>');
					break;

				case 4: // Map

					if (media != null && media instanceof DataMessageMediaMap) {
						DataMessageMediaMap mediaMap = (DataMessageMediaMap) media;
						sb.append(mediaMap.getContentTypeString()).append(" : ").append(mediaMap.getdescription())
								.append(" ").append(mediaMap.getWebAddress());
					}

					break;
				case 5: // Contact
					if (media != null && media instanceof DataMessageMediaContact) {
						DataMessageMediaContact mediaCon = (DataMessageMediaContact) media;
						sb.append(mediaCon.getContentTypeString()).append(" : ").append(mediaCon.getDisplayContent(DataMessageMedia.DisplayContentType.CONTENT_DISPLAY));
					}
					break;
				case 9:
				case 15: // Sticker
					Sticker stickerData = (Sticker) StickerManager.getInstance().getStickerFromContent(content, contentType);
					String name2 = stickerData.getKey();

					// The pattern [R|T] splits on R, T and |. The second piece, with colons
					// removed, follows the sticker key.
					String[] arrStr = content.split("[R|T]");

					if (arrStr.length > 1) {
						name2 += " " + (arrStr.length > 1 ? arrStr[1] : "").replace(":", "");
					}

					sb.append(name2);

					break;
				case 11: // System message
					JSONObject jsonObject = new JSONObject(content);
					sb.append('<').append(SessionManager.getContext().getString(R.string.notice)).append('>')
							.append(jsonObject.get("message"));
					break;
				
					case 12: // Voice Call
					

						String[] arr = content.split(",");
						String callStrBuilder = '<' + SessionManager.getContext().getString(R.string.voice_call) + '>' + content;
						
						if (arr.length >= 2) {

							String type = arr[0];
							callStrBuilder  += type;
							if (type.equals("INCOMING")) {
								// The duration is arr[1] in milliseconds divided by 1000, so
								// "65000" gives " 65s".
								String callTime = String.format(Locale.US, " %ds", (Long.parseLong(arr[1]) / 1000));
								callStrBuilder += callTime;
							}

						}
						sb.append(callStrBuilder);
						break;
							
				case 14: // TicTok Web URL
					if (media != null && media instanceof DataMessageMediaWeb) {
						DataMessageMediaWeb web = (DataMessageMediaWeb) media;
						sb.append(web.getLink());
					}
					break;
				case 17: // VASS
					if (media != null && media instanceof DataMessageMediaVas) {
						DataMessageMediaVas vas = (DataMessageMediaVas) media;
						sb.append(vas.getWeblink());
					}
					break;
				case 20:
					if (media != null && media instanceof DataMessageMediaLongText) {
						DataMessageMediaLongText lt = (DataMessageMediaLongText) media;
						sb.append(lt.getRawContent(roomId));
					}
					break;

				default:
					break;
				}

				// Append date
				sb.append('(').append(CommonUtils.formatDateTime(time)).append(')');

				// Every line ends with the formatted date in parentheses and CRLF.
				sb.append("\r\n");

				bufWriter.write(sb.toString());

				cnt++;

				activity.runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.incrementProgressBy(1);
					}
				});

				// The last _id written becomes the lower bound of the next page's query.
				lastId = cursor.getLong(cursor.getColumnIndex("_id"));
			} while (cursor.moveToNext());
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

		}

		bufWriter.flush();
		} finally {
			if (cursor != null)
				cursor.close();
			bufWriter.close();
		}

        activity.runOnUiThread(new Runnable() {
			public void run() {
				progressDialog.setProgress(0);
			}
		});

		DebugLog.logToFile("SQLiteHelperData", "Backup message count: " + cnt);
		DebugLog.debug("SQLiteHelperData", "Backup message count: " + cnt);

		if (textFile.exists()) {

			DebugLog.logToFile("SQLiteHelperData", "backupMessages(), text backup file exist");
			DebugLog.logToFile("SQLiteHelperData", "backupMessages(), text backup file size : " + textFile.length());
		} else {
			DebugLog.logToFile("SQLiteHelperData", "backupMessages(), text backup file not exist!!!!");
			DebugLog.debug("SQLiteHelperData", "backupMessages(), text backup file not exist!!!!");
		}

		Intent it = new Intent();
		String destination = "";
		String message = "";

		LockManager.skipNextLock = true;

		// With isResource the longer message text is used; the text file is always the first URI
		// in extrasUri.
		if (isResource && extrasUri.size() + 1 > 1) {
			message = SessionManager.getContext().getString(R.string.threadjob_backup_message_02, title, textFileName,
					title);
		} else {
			message = SessionManager.getContext().getString(R.string.threadjob_backup_message_01, title, textFileName);
		}

		it.setType("plain/text");
		it.putExtra(Intent.EXTRA_EMAIL, new String[] { destination });
		it.putExtra(Intent.EXTRA_SUBJECT, title);
		it.putExtra(Intent.EXTRA_TEXT, message);

		it.putExtra("extra.tictoc.backup", true);

		// ACTION_SEND_MULTIPLE carries the text file plus any copied attachments; otherwise
		// ACTION_SEND carries the text file alone.
		if (isResource) {
			it.setAction(Intent.ACTION_SEND_MULTIPLE);
			it.putParcelableArrayListExtra(Intent.EXTRA_STREAM, extrasUri);
		} else {
			if (extrasUri != null && extrasUri.size() > 0) {
				it.setAction(Intent.ACTION_SEND);
				it.putExtra(Intent.EXTRA_STREAM, extrasUri.get(0));
			} else {
				it = null;
			}
		}

		DebugLog.logToFile("SQLiteHelperData", "start email app!");

		return it;
	}

	/**
	 * 방 제목을 하나의 폴더 이름으로 사용할 수 있도록 경로 구분자를 바꾼다.
	 */
	private static String toFolderName(String title) {
		// Replaces /, \ and NUL with _, and turns "." or ".." into "_" or "__", so a title cannot
		// point at a parent or nested folder: "a/b" becomes "a_b". A null title becomes "null".
		String name = String.valueOf(title).replace('/', '_').replace('\\', '_').replace('\0', '_');
		if (name.equals(".") || name.equals("..")) {
			name = name.replace('.', '_');
		}
		return name;
	}

	public LinkedList<DataMessage> loadMessages(String roomId, int totalLoadCount) {
        // Loads the next older page, using the count left by getRoomMessages. Example with an
        // amount of 50: remainMessageCount 80 and totalLoadCount 80 read 50 rows at offset 30 and
        // leave 30. The next call with 30 reads 30 rows at offset 0 and leaves 0. An empty roomId
        // returns null; null is accepted.
        LinkedList<DataMessage> messages = null;
        if (roomId == null || !roomId.equals("")) {
            messages = new LinkedList<DataMessage>();
            Cursor c = null;
            String query = "";
            int _limit = 0;
            int _offset = 0;
            int prePos = 0;
            try {
                String encodedRoomId = TicTocSecurity.getInstance().encrypt(roomId);
                prePos = totalLoadCount - DataContainer.LOAD_MESSAGE_AMOUNT;
                _limit = DataContainer.LOAD_MESSAGE_AMOUNT;
                _offset = prePos;

                if (_offset < 0) {
                    _offset = 0;
                }

                if (DataContainer.remainMessageCount < _limit) {
                    _limit = DataContainer.remainMessageCount;
                }

                DataContainer.remainMessageCount = _offset;

                query = "SELECT * FROM message where (roomID=? or roomID=?) limit " + _limit + " offset " + _offset;
                c = database.rawQuery(query, new String[] { String.valueOf(encodedRoomId), String.valueOf(roomId) });

                if (c.moveToFirst()) {
                    do {
                        DataMessage msgData = readMessage(c, roomId);
                        if (msgData != null) {
                            // Both branches append at the end, so messages keep the table order in
                            // which they were read.
                            if (msgData.getState() == 1) {
                                messages.add(msgData);
                            } else {
                                messages.addLast(msgData);
                            }
                        }
                    } while (c.moveToNext());
                }

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return messages;
    }

	public Queue<DataMessage> loadPendingMessages(long lastDate) {
		// Selects the owner's messages, with the sender matched encrypted or plain, that are not
		// in state 1 and are dated after lastDate or negative. The negative dates include system
		// messages dated Integer.MIN_VALUE. The rows are then filtered through collectMessages.
		Cursor c = null;
		String query = "";
		String queryFormat = "";
		LinkedList<DataMessage> messageList = new LinkedList<DataMessage>();
		try {
			queryFormat = "SELECT * FROM message where state!='1' and " + "(phoneNumber='"
					+ TicTocSecurity.getInstance().encrypt(DataContainer.getMyInfo().getUsn()) + "' or phoneNumber='"
					+ DataContainer.getMyInfo().getUsn() + "') and " + "(date>'%s' or date<0)";
			query = String.format(queryFormat, lastDate);
			c = database.rawQuery(query, null);

			if (c.moveToFirst()) {
				collectMessages(c, messageList);
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (c != null)
				c.close();
		}

		return messageList;
	}

	private void collectMessages(Cursor cursor, Queue<DataMessage> messages) throws JSONException {
		// Expects the cursor on its first row; callers check moveToFirst. Rows that readMessage
		// rejects are skipped.
		do {
			DataMessage message = messageFromCursor(cursor);
			
			if (message != null) {
				
				int type = message.getMessageType();
				int contentType = message.getContentType();

				// Group types 32 and 48 rebuild their contact list from bundle, trying plain JSON
				// first and decrypting otherwise. A value of 10 characters or fewer means no list.
				if (type == 32 || type == 48) {

					DataMessageGroup msgGroup = new DataMessageGroup(message,
							null);
					String json = cursor.getString(cursor
							.getColumnIndex("bundle"));
					try {
						new JSONObject(json);
					} catch (Exception e2) {
						try {
							json = TicTocSecurity.getInstance().decrypt(json);
						} catch (Exception e3) {
							e3.printStackTrace();
							json = "";
						}
					}

					if (json != null && json.length() > 10) {
						JSONObject jobj = new JSONObject(json);
						JSONArray jarr = jobj.getJSONArray("contactList");

						List<DataContact> contacts = new LinkedList<DataContact>();

						for (int i = 0; i < jarr.length(); i++) {
							String phoneNumber = null;
							String name = null;
							JSONObject item = jarr.getJSONObject(i);
							if (item.has("PN")) {
								phoneNumber = item.getString("PN");
							}
							if (item.has("NAME")) {
								name = item.getString("NAME");
							}
							DataContact contact = new DataContact(
									0,
									phoneNumber, "",
									name, "", "", 0, 0L, "", "", "");
							contacts.add(contact);

						}
						msgGroup.setContactList(contacts);
					}

					messages.add(msgGroup);

				} else if (type == 16 || type == 0) {
					// For types 16 and 0: text goes back to state -2 and is queued; retry types
					// are queued unless in state 3; content types 3, 6 and 25 become state 2 with
					// contentState 1 and are not queued. Others whose age (server time minus date)
					// exceeds 18000 become state 2 and are removed from the dispatcher; anything
					// else is queued.
					if (DataMessage.isTextMessage(contentType)) {
						message.setState(-2);
						messages.add(message);
					} else if (MessageSender.isRetryType(contentType)) {
						if (message.getState() != 3) {
							messages.add(message);
						}
					} else if (contentType == 3 || contentType == 6
							|| contentType == 25) {
						message.setState(2);
						message.setContentState(1);
						updateMessage(message);
					} else if (AppClock.getServerTime() - message.getDate() > 18000L) {
						message.setState(2);
						MessageDispatcher.removeMessage(message);
						updateMessage(message);
					} else {
						messages.add(message);
					}
				} else if (contentType == 2
						&& message.getDate() == Integer.MIN_VALUE) {
					// Content type 2 dated Integer.MIN_VALUE, as stored by this class's system
					// inserts, gets the current server time, is saved and is queued.
					message.setDate(AppClock.getServerTime());
					updateMessage(message);
					messages.add(message);
				} else if (type != 16384 && type != 65536) {
					// Every other type is queued except 16384 and 65536.
					messages.add(message);
				}
			}
		} while (cursor.moveToNext());
	}

	/**
	 * Lists the message types readMessage accepts regardless of the sender and room ID checks.
	 * 160, 3584 and 3600 are the types this class writes for its own system messages.
	 */
	private static boolean isSpecialMessageType(int messageType) {
		switch (messageType) {
		case 160:
		case 176:
		case 192:
		case 208:
		case 224:
		case 240:
		case 256:
		case 512:
		case 768:
		case 1024:
		case 2560:
		case 2816:
		case 3072:
		case 3328:
		case 3584:
		case 3600:
		case 3840:
		case 12288:
		case 32768:
			return true;
		default:
			return false;
		}
	}

	public static DataMessage messageFromCursor(Cursor cursor) {
		return readMessage(cursor, null);
	}
	
	public static DataMessage readMessage(Cursor cursor, String roomID) {
		// Builds a DataMessage from the cursor's current row, or returns null when the row fails
		// the checks below or any read throws. A given roomID is used as is, and the row's own
		// room ID and profile image are then not read. With null, the room ID comes from the row
		// and is decrypted.
		DataMessage message = null;
		try {
			int type = cursor.getInt(cursor
					.getColumnIndex("type"));
			int messageType = cursor.getInt(cursor
					.getColumnIndex("messageType"));
			int contentType = cursor.getInt(cursor
					.getColumnIndex("contentType"));

			String contentTypeString = cursor
					.getString(cursor
							.getColumnIndex("storedContentType"));
			// Content type 255 with a stored type character is mapped through
			// DataMessage.getContentTypeNumber.
			if (contentType == 255) {
				if (!org.apache.commons.lang3.StringUtils.isEmpty(contentTypeString)
						&& contentTypeString.charAt(0) != ' ') {
					contentType = DataMessage
							.getContentTypeNumber(contentTypeString.charAt(0));
				}
			}

			int messageState = cursor.getInt(cursor
					.getColumnIndex("state"));
			String content = cursor.getString(cursor
					.getColumnIndex("content"));

			// Legacy rows: type 31 with both split columns -1 gives message type 16 and content
			// type 15. The first content character is then mapped, and removed if recognized.
			if (messageType == -1) {
				messageType = type & 0xf0;
			}
			if (contentType == -1) {
				contentType = type & 0xf;
				if (contentType == 15) {
					char prefix = ':';
					if (content.length() > 0)
						prefix = content.charAt(0);
					contentType = DataMessage.getContentTypeNumber(prefix);
					if (contentType != 255)
						content = content.substring(1);
				}
			}

			boolean isSpecialMessageType = isSpecialMessageType(messageType);

			String sender = cursor.getString(cursor
					.getColumnIndex("phoneNumber"));
			String profileImage = "";

			try {
				sender = TicTocSecurity.getInstance().decrypt(sender);
			} catch (Exception e) {

			}

			// A row is accepted only for a special message type or a sender that is + or -
			// followed by digits, "date" or "system"; any other sender leaves message null.
			if (isSpecialMessageType || sender.matches("\\-[0-9]+")
					|| sender.matches("\\+[0-9]+") || sender.equals("date")
					|| sender.equals("system")) {

				if (TextUtils.isEmpty(roomID)) {
					roomID = cursor.getString(cursor
							.getColumnIndex("roomID"));
					profileImage = cursor.getString(cursor
							.getColumnIndex("profileImageName"));

					try {
						roomID = TicTocSecurity.getInstance().decrypt(roomID);

					} catch (Exception e) {

					}

					// Without a given roomID, the decrypted room ID must be + or - followed by
					// digits and underscores unless the type is special; otherwise null is
					// returned.
					if (isSpecialMessageType
							|| roomID.matches("\\+[0-9_]+")
							|| roomID.matches("\\-[0-9_]+"))

					{

						try {
							profileImage = TicTocSecurity.getInstance()
									.decrypt(profileImage);
						} catch (Exception e) {

						}

						// A decrypted profile image name is replaced by the sender when it is
						// non-empty, not the default thumbnail, not digit-like and not of the
						// digits_name form, unless the sender is "date".
						if (profileImage.length() > 0
								&& !profileImage
										.equals("thumbnail_default_80")
								&& !profileImage.matches("\\+?[0-9_]+")
								&& !profileImage.matches("[0-9]+_[0-9a-zA-Z@]+")
								&& !sender.equals("date"))
							profileImage = sender;

					} else {
						message = null;
						return message;
					}
				}

				String name = cursor.getString(cursor
						.getColumnIndex("name"));
				message = new DataMessage(
						cursor.getInt(cursor
								.getColumnIndex("_id")),
						roomID, sender, name, messageType, contentType,
						content, messageState, cursor.getLong(cursor
								.getColumnIndex("date")),
						profileImage);
				message.setFileID(cursor.getLong(cursor
						.getColumnIndex("fileID")));
				message.setContentState(cursor.getInt(cursor
						.getColumnIndex("contentState")));

				message.setIsUnread(cursor.getInt(cursor
						.getColumnIndex("unread")));
				message.setGroupChatUnReadCount(cursor.getInt(cursor
						.getColumnIndex("groupUnread")));

				// Content type 7 messages are passed to StickerMessageConverter before return.
				if (message.getContentType() == 7)
					StickerMessageConverter.convertStickerMessage(message);

				// Brand-buddy and click-to-chat messages read their posting time back from the
				// plain JSON bundle.
				if (message.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_BRAND_BUDDY_CHAT
						|| message.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_CLICK_TO_CHAT) {
					String bundle = cursor.getString(cursor
							.getColumnIndex("bundle"));
					if (!TextUtils.isEmpty(bundle)) {
						JSONObject bundleObj = new JSONObject(bundle);
						if (bundleObj.has("POSITNG_MILLI_TIME")) {
							long postingTime = bundleObj
									.getLong("POSITNG_MILLI_TIME");

							message.setPostingMilliTime(postingTime);
						}
					}
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			message = null;
		}

		return message;
	}
	
	public int addNotificationCount(String roomID, int count) {
		// A count of 0 resets the room's notification count; any other value is added to the
		// stored one, so stored 3 plus 2 gives 5, and plus -1 gives 2. The room is matched by
		// encrypted ID only. When it is missing, 0 is written to no row and returned.
		int notificationCount = 0;
		
		try {
			ContentValues values = new ContentValues();
			
			String encROOM_ID = TicTocSecurity.getInstance().encrypt(roomID);

			Cursor cursor = database.rawQuery("select notificationCount from "
					+ "room" + " where roomID='" + encROOM_ID
					+ "'", null);

			if (cursor != null && cursor.moveToFirst()) {
				switch (count) {
				case 0: // reset
					notificationCount = 0;
					break;
				default:
					notificationCount = cursor.getInt(0) + count;
					break;
				}
			}

			values.put("notificationCount", notificationCount);
			synchronized (lock) {
				database.update("room", values, "roomID='"
						+ encROOM_ID + "'", null);
			}

			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return notificationCount;
	}

	public void saveRoom(DataRoom room, boolean insertIfMissing) {
		// Updates the room matched by encrypted or plain ID. When no row changed and
		// insertIfMissing is set, it inserts the room with createdTime from the last message's
		// date (-1 without one) and stores the new row id in the room. Only an empty ID is
		// refused. Type 0 stores encrypted members and read times; type 1 stores the inviter
		// unless it is a club group room; other types store read times. roomColor is not written.
		if (room.getRoomID() == null || !room.getRoomID().equals("")) {
			try {
				ContentValues values = new ContentValues();

				String encROOM_ID = TicTocSecurity.getInstance().encrypt(
						room.getRoomID());

				values.put("roomID", encROOM_ID);
				values.put("title",
						room.getTitle());
				values.put("type", room.getType());
				values.put("state", room.getState());

				values.put("expiredTimeForAnybody",
						room.getExpiredTimeForAnybody());

				if (room.getLastMessage() != null)
					values.put("lastMessageID", room
							.getLastMessage().getId());
				else
					values.put("lastMessageID", -1);
				values.put("actionTime", room.getActionTime());

				switch (room.getType()) {
				case 0:
					values.put("members", TicTocSecurity.getInstance().encrypt(room.toStringMembers()));
					values.put("readTime", room.getReadTime());
					values.put("readSendTime", room.getReadSendTime());
					break;
				case 1:
					if(!room.isClubGroupRoom())
						values.put("roomInviter", room.getRoomInviter());
					break;
				default:
					values.put("readTime", room.getReadTime());
					values.put("readSendTime", room.getReadSendTime());
					break;
				}

				values.put("roomFontSize",room.getRoomFont());
				values.put("roomPattern", room.getRoomPattern());
				values.put("roomBalloon", room.getRoomBalloon());

				int res = 0;
				synchronized (lock) {
					res = database.update("room", values,
							"roomID=? OR roomID=?",
							new String[] { String.valueOf(encROOM_ID),
									String.valueOf(room.getRoomID()) });

				}
				if (res == 0 && insertIfMissing) {
					long insertID = 0;
					synchronized (lock) {
						DataMessage message = room.getLastMessage();
						values.put(
								"createdTime",
								message == null ? -1 : message.getDate());
						insertID = database.insert("room",
								null, values);
					}
					if (insertID >= 0) {
						room.setID((int) insertID);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void updateRoomMembers(DataRoom room) {
		// Replaces the encrypted member list, matching the room by encrypted ID only.
		if (room.getRoomID() == null || !room.getRoomID().equals("")) {
			try {
				ContentValues values = new ContentValues();

				String encROOM_ID = TicTocSecurity.getInstance().encrypt(
						room.getRoomID());

				values.put("members", TicTocSecurity
						.getInstance().encrypt(room.toStringMembers()));

				synchronized (lock) {
					database.update("room", values,
							"roomID='" + encROOM_ID + "'", null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void updateRoomLastAction(DataRoom room) {
		// Stores -1 as lastMessageID when the room has no last message; the room is matched by
		// encrypted ID.
		try {
			ContentValues values = new ContentValues();

			if (room.getLastMessage() != null)
				values.put("lastMessageID", room
						.getLastMessage().getId());
			else
				values.put("lastMessageID", -1);

			values.put("actionTime", room.getActionTime());

			String encROOM_ID = TicTocSecurity.getInstance().encrypt(
					room.getRoomID());

			synchronized (lock) {
				database.update("room", values, "roomID='"
						+ encROOM_ID + "'", null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateRoomNotice(DataRoom room) {
		// An empty or null notice leaves values empty. SQLiteDatabase.update rejects empty values,
		// the exception is caught, and nothing changes.
		try {
			ContentValues values = new ContentValues();

			String newNotice = room.getNoticeMessage();
			if (newNotice != null && !newNotice.equals("")) {
				values.put("noticeMessage",
						newNotice);
			}

			String encROOM_ID = TicTocSecurity.getInstance().encrypt(
					room.getRoomID());

			synchronized (lock) {
				database.update("room", values, "roomID='"
						+ encROOM_ID + "'", null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateLastReadMessage(DataRoom room) {
		// Only a positive last-read id is stored; otherwise no update runs.
		try {
			ContentValues values = new ContentValues();

			int lastReadID = room.getLastReadMessageID();
			if (lastReadID > 0) {
				values.put("lastReadMessageID", lastReadID);
				String encROOM_ID = TicTocSecurity.getInstance().encrypt(
						room.getRoomID());
				synchronized (lock) {
					database.update("room", values, "roomID='"
							+ encROOM_ID + "'", null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateRoomDisplay(DataRoom room) {
		try {
			ContentValues values = new ContentValues();

			values.put("roomFontSize", room.getRoomFont());
			values.put("roomPattern", room.getRoomPattern());
			values.put("roomBalloon", room.getRoomBalloon());

			String encROOM_ID = TicTocSecurity.getInstance().encrypt(
					room.getRoomID());

			synchronized (lock) {
				database.update("room", values, "roomID='"
						+ encROOM_ID + "'", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<String> getBlockedRoomIds() {
		// Returns the stored value of each blockroom row whose decrypted ID, or raw ID if
		// decryption fails, is + or - followed by digits and underscores. Rows that fail to read
		// are skipped silently.
		List<String> rooms = new LinkedList<String>();

		Cursor cursor = null;
		try {

			cursor = database.rawQuery("select * from "
					+ "blockroom", null);

			if (cursor.moveToFirst())
				do {
					try {
						cursor.getInt(0);

						String roomID = cursor.getString(1);
						if (roomID != null && !roomID.equals("")) {
							try {
								roomID = TicTocSecurity.getInstance().decrypt(
										roomID);
							} catch (Exception e) {

							}
							if (roomID.matches("\\+[0-9_]+")
									|| roomID.matches("\\-[0-9_]+")) {
								// the stored (encrypted) value is returned
								roomID = cursor.getString(1);
								rooms.add(roomID);
							}
						}
					} catch (Exception e) {
					}

				} while (cursor.moveToNext());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return rooms;
	}

	public List<DataRoom> getRooms() {
		// Rebuilds every room whose decrypted ID is + or - followed by digits and underscores,
		// reading columns by position as laid out in onCreate and upgradeStep. A room gets its
		// newest message when lastMessageID is not -1. Its members come from the decrypted
		// colon-separated list, keeping only contacts with state bit 1. A row that throws is
		// skipped silently.
		List<DataRoom> rooms = new LinkedList<DataRoom>();

		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from "+ "room", null);

			if (cursor.moveToFirst()) {
				do {
					try {
						int id = cursor.getInt(0);
						String roomID = cursor.getString(1);
						String title = cursor.getString(2);
						int type = cursor.getInt(3);
						int state = cursor.getInt(4);
						int lastMessageID = cursor.getInt(5);
						String encMembers = cursor.getString(6);
						int notificationCount = cursor.getInt(7);
						long readTime = cursor.getLong(8);
						long actionTime = cursor.getLong(9);
						long readSendTime = cursor.getLong(10);
						String noticeMessage = cursor.getString(11);
						int roomflag = cursor.getInt(12);
						long expiredTimeForAnybody = cursor
								.getLong(cursor
										.getColumnIndex("expiredTimeForAnybody"));
						long createdTime = cursor.getLong(cursor
								.getColumnIndex("createdTime"));

						String inviter = cursor.getString(cursor
								.getColumnIndex("roomInviter"));

						if (roomID != null && !roomID.equals("")) {
							try {
								roomID = TicTocSecurity.getInstance().decrypt(
										roomID);
							} catch (Exception e) {

							}
							if (roomID.matches("\\+[0-9_]+")
									|| roomID.matches("\\-[0-9_]+")) {
								DataMessage message = null;
								if (lastMessageID != -1) {
									if (roomID.startsWith(("-")))
										message = getLastRoomMessage(roomID);
									else
										message = getLastRoomMessage(roomID);
								}
								DataRoom room = new DataRoom(id, roomID, title,
										type, state, message,
										notificationCount, roomflag, actionTime);
								room.setNoticeMessage(noticeMessage);
								room.setReadTime(readTime);
								room.setReadSendTime(readSendTime);
								room.setExpiredTimeForAnybody(expiredTimeForAnybody);
								room.setCreatedTime(createdTime);
								room.setRoomInver(inviter);

								int font = cursor.getInt(13);
								cursor.getInt(14);

								int pattern = cursor.getInt(15);
								int balloon = cursor.getInt(16);

								room.setRoomFontSize(font);
								room.setRoomPattern(pattern);
								room.setRoomBalloon(balloon);
								
								if (encMembers != null && encMembers.length() > 0) {
									String members = "";
									try {
										members = TicTocSecurity.getInstance()
												.decrypt(encMembers);
									} catch (Exception e) {

									}

									String[] usns = members.split(":");
									for (int i = 0; i < usns.length; i++) {
										DataContact contact = SessionManager
												.getInstance().getContact(usns[i]);

										if (contact != null
												&& contact.hasState(1))
											room.addMember(contact);
									}
								}

								// A type 0 room with no known member gets its own ID as its
								// member, and a read is submitted through ControllerDispatcher.
								if (room.getMemberSize() == 0
										&& room.getType() == 0) {
									room.addMember(room.getRoomID());
									ControllerDispatcher
											.submitRoomRead(room);
								}

								// Group rooms take the default title unless the title was changed,
								// and their members are sorted.
								if (room.isGroupRoom()) {
									if (!room.isTitleChanged()) {
										room.setTitleDefault();
									}
								}

								if (room.isGroupRoom())
									room.sortMembers();

								rooms.add(room);
							}
						}
					} catch (Exception e) {

					}

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return rooms;
	}

	public void deleteRoom(String roomID) {
		try {
			String removeRoomQuery = "DELETE FROM " + "room"
					+ " WHERE (roomID=?"
					+ " or roomID=?)";
			Object[] roomIDs = new Object[] {
					String.valueOf(TicTocSecurity.getInstance().encrypt(roomID)),
					String.valueOf(roomID) };

			synchronized (lock) {
				database.execSQL(removeRoomQuery, roomIDs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearAllTables() {
		// Empties all five tables under lock without a transaction, so an error part way leaves
		// the earlier tables empty and the later ones intact.
		synchronized (lock) {

			database.execSQL("delete from " + "room" + ";");
			database.execSQL("delete from " + "contact" + ";");
			database.execSQL("delete from " + "message" + ";");
			database.execSQL("delete from " + "fileBox" + ";");
			database.execSQL("delete from " + "blockroom" + ";");

		}
	}

	public void resetPendingMessages() {
		// Marks the owner's messages in state -2 with content type 3, 4 or 6 as state 2 and
		// contentState 1, one update per row. The sender is matched in encrypted form only.
		Cursor cursor = null;
		try {
			ContentValues values = new ContentValues();
			values.put("state", 2);
			values.put("contentState", 1);

			String select = "SELECT * FROM " + "message"
					+ " where " + "state" + "='"
					+ -2 + "'";
			select += " and " + "phoneNumber" + "='"
					+ TicTocSecurity.getInstance().encrypt(DataContainer.getMyInfo().getUsn())
					+ "'";
			cursor = database.rawQuery(select, null);
			if (cursor.moveToFirst()) {
				do {
					int id = cursor
							.getInt(cursor.getColumnIndex("_id"));
					int contentType = cursor.getInt(cursor
							.getColumnIndex("contentType"));

					if (contentType == 3
							|| contentType == 4
							|| contentType == 6)
					{
						synchronized (lock) {
							database.update("message", values,
									"_id='" + id + "'", null);
						}
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public void deleteDuplicatedContacts(ArrayList<Integer> parameters,
			String uuidString) {
		// Hands the id list and table name to DeleteRowsRunnable on a new thread and returns at
		// once; the same list object is passed on, not a copy.
		Thread deleteDuplicatedContact = new Thread(new DeleteRowsRunnable(this, parameters, uuidString), "deleteDuplicatedContact");
		deleteDuplicatedContact.start();
	}

	/**
	 * 채팅 관련 데이터베이스, 정보 처리 및 관리 
	 */

	/**
	 * 특정 방의 tictocbox 정보를 추가한다.
	 * @param data tictocbox 정보
	 * @param roomData 추가할 방 정보
	 * @param senerUsn 보낸 사람 usn
	 * @param senderName 보낸 사람 이름 
	 * @param ImageFilePath 파일 경로 
	 * @return ID number 성공 시에는 추가된 row의 ID값이 반환되며, 실패 시에는 -1이 반환된다.
	 */
	public long addFileBox(DataMessage data, DataRoom roomData,
			String senerUsn, String senderName, String ImageFilePath)
	{
		// Returns -1 without writing in any of these cases: a null message or room, an empty room
		// ID, content buildFileBox cannot parse, or an entry already stored with the same server
		// file name, message time and file send time.
		if (data == null)
			return -1;

		if (roomData == null)
			return -1;

		if (roomData.getRoomID() == null || roomData.getRoomID().length() <= 0)
			return -1;

		DataFileBox msg = buildFileBox(data, roomData, senerUsn, senderName);
		
		if (msg == null)
			return -1;

		DebugLog.info("m_protocol",	msg.getServerFileName());
		
		/**
		 * 이부분에서 중복되는 녀석은 걸러낸다. 
		 */
		
		if (exists(msg.getServerFileName(),
				msg.getMessageSendedTime(), 
				msg.getFileSendedTime()))
			return -1;

		DebugLog.error("m_protocol", "save tictocbox." + msg.getServerFileName());
		
		//콘텐츠 상태가 4일 경우 파일 경로 확인
		if (data.getContentState() == 4)
		{
			//외부 데이터 저장 디렉토리에 대한 체크 
			switch (data.getContentType()) {
			// For content state 4, the expected local path is derived by content type inside the
			// directories of DataContainer.currentRoomID, not of roomData. Video and files derive
			// it only when fileID is -1, and other types clear it. pathInDirectory returns "" for
			// names that lead outside the directory.
			case 1:
				TargetFilePathImage:
				ImageFilePath = pathInDirectory(StorageDirectories.getImageUserDirectory(DataContainer.currentRoomID),
						msg.getServerFileName());
				break;
			case 3:
				ImageFilePath = pathInDirectory(StorageDirectories.getAudioUserDirectory(DataContainer.currentRoomID),
						msg.getServerFileName());
				break;
			case 6:
				if (data.getFileID() == -1L)
					ImageFilePath = pathInDirectory(StorageDirectories.getVideoUserDirectory(DataContainer.currentRoomID),
							msg.getServerFileName());
				break;
			case 25:
				if (data.getFileID() == -1L){

					File tFile = null;
					if (!org.apache.commons.lang3.StringUtils.isEmpty(ImageFilePath))
						tFile = new File(ImageFilePath);
					else
						ImageFilePath = "";

					//기존 파일이 없으면 원본 파일 이름으로 경로를 만든다
					if (tFile == null || !tFile.exists()){
						String tOriFileName = msg.getOriginalFileName();
						if (!TextUtils.isEmpty(msg.getExt())){
							// Example: original "report.pdf.pdf" with ext "pdf" loses every ".pdf"
							// to become "report", then gets ".pdf" back as "report.pdf".
							tOriFileName = tOriFileName.replace("." + msg.getExt(), "");
							tOriFileName = new StringBuilder(tOriFileName)
									.append(".").append(msg.getExt()).toString();	
						}
						
						ImageFilePath = pathInDirectory(StorageDirectories.getMediaDirectory(), tOriFileName);
					}
				}
				break;
			default:
				ImageFilePath = "";
				break;
			}

			// An expected file that is missing or empty moves the message to content state 2 and
			// marks it read through MessageDispatcher. An existing file becomes the entry's
			// tempOriFilePath.
			if (ImageFilePath.length() > 0)
			{
				File file = new File(ImageFilePath);

				if (!file.exists() || !(file.length() > 0))
				{
					data.setContentState(2);
					MessageDispatcher.markMessageRead(data);
				}
				else
					msg.setTempOriFilePath(ImageFilePath);
			}
		}

		// Returns the new row id from insertRow, or -1 if the insert fails.
		return insertRow(msg);
	}
	/**
	 * 같은 정보가 없을 때만 tictocbox 정보를 추가한다. 
	 * @param msg 추가할 tictocbox 정보
	 */
	public void addIfAbsent(DataFileBox msg) {
		// Checks for duplicates by server file name and message time only; -1 leaves out the file
		// send time condition.
		if (!exists(msg.getServerFileName(),
				msg.getMessageSendedTime(), -1L))
			insertRow(msg);
	}
	public boolean updateFileBox(ContentValues updateValues, String whereClause) {
		return updateRow(updateValues, whereClause);
	}
	/**
	 * 조건에 맞는 tictocbox 정보를 삭제한다. 
	 * @param updateValues 사용하지 않음
	 * @param whereClause 삭제할 조건
	 * @return 삭제 성공 여부
	 */
	public boolean deleteFileBox(ContentValues updateValues, String whereClause) {
		// Returns true when at least one row was deleted; whereClause is used as given.
		return (database.delete("fileBox", whereClause, null) >= 1);
	}
	/**
	 * row가 존재하는지 확인
	 * @param filePath 서버 파일 이름
	 * @param saveTime 메시지 전송 시간
	 * @param fileID 파일 전송 시간, 0보다 작으면 조건에서 제외한다
	 * @return 존재 여부
	 */
	private boolean exists(String filePath, long saveTime, long fileID)
	{
		boolean result = false;
		Cursor cursor = null;

		String sql = "";
		// The fileID parameter is compared with fileSendedTime; a negative value drops that
		// condition.
		if (fileID >= 0)
			sql = "SELECT _id FROM fileBox WHERE "+ "serverFileName=?"
				+ " AND " + "messageSendedTime="
				+ saveTime + " AND fileSendedTime=" + fileID;
		else
			sql = "SELECT _id FROM fileBox WHERE "+ "serverFileName=?"
			+ " AND " + "messageSendedTime="
			+ saveTime;

		try {
			cursor = this.database.rawQuery(sql, new String[] { filePath });

			if (cursor.moveToFirst())
				result = true;
		} catch (Exception e) {
			DebugLog.errorWithThrowable("FileBoxDB", "exception", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return result;
	}
	/**
	 * 받은 메시지 정보로 DataFileBox 객체를 만들어서 반환하는 함수다.
	 * @param messageInfo 받은 메시지 정보
	 * @param dataRoom 방 정보
	 * @param senderUsn 보낸 사람 usn
	 * @param senderName 보낸 사람 이름 
	 * @return DataFileBox 객체, 생성 실패 시 null이 반환된다.
	 */
	private DataFileBox buildFileBox(DataMessage messageInfo, DataRoom dataRoom,
			String senderUsn, String senderName)
	{
		// Parses the message content as JSON into a new DataFileBox, accepting both long and short
		// keys (size/sz, fileName/sfn). Any exception, including content that is not JSON, makes
		// it return null.
		DataFileBox returnData = new DataFileBox();

		String extension  = "",
			oriFileName = "",
			serverFileName = ""; 
			String rawContentType = "";
			String rawMessageType = "";
			String thumbnailName = "";

			long rawSize = 0;
			long rawDuration = -1;
			String rawResolution = "";

			rawMessageType = String.valueOf(DataMessage.getContentTypeCode(messageInfo.getContentType()));

			try {
				JSONObject json = new JSONObject(messageInfo.getContent());

				if (json.has("size"))
					rawSize = json.getLong("size");
				else if (json.has("sz"))
					rawSize = json.getLong("sz");

				if (json.has("duration"))
					rawDuration = json.getLong("duration");

				if (json.has("resolution"))
					rawResolution = json.getString("resolution");

				if (json.has("fileName")) 
					serverFileName = json.getString("fileName");
				else if (json.has("sfn"))
					serverFileName = json.getString("sfn");

				if (json.has("ofn"))
					oriFileName = json.getString("ofn");
				if (json.has("ext"))
					extension = json.getString("ext").toLowerCase(Locale.US);
				if (json.has("ct"))
					rawContentType = json.getString("ct");
				if (json.has("thumbnail"))
					thumbnailName = json.getString("thumbnail");

				// Without an ext key, video takes the text after the last dot of the original
				// name, and only when that dot is not first. Audio takes it or defaults to "wav";
				// other types take it or "". Example: audio named "memo" gets "wav".
				if (TextUtils.isEmpty(extension)){
					if (messageInfo.getContentType() == 6
							|| rawMessageType.equals("V")){
						//동영상 파일의 확장자를 얻어서 저장 
						if (oriFileName != null && oriFileName.lastIndexOf(".") > 0)
							extension = oriFileName.substring(oriFileName.lastIndexOf(".") + 1);
					}
					else if (messageInfo.getContentType() == 3
							|| rawMessageType.equals("A")){
						if (!TextUtils.isEmpty(oriFileName)){
							int tIndex = oriFileName.lastIndexOf(".");
							if (tIndex >= 0)
								extension = oriFileName.substring(tIndex + 1);
							else
								extension = "wav";
						}
						else
							extension = "wav";
					}
					else if (!TextUtils.isEmpty(oriFileName)){
						int tIndex = oriFileName.lastIndexOf(".");
						if (tIndex >= 0)
							extension = oriFileName.substring(tIndex + 1);
						else
							extension = "";
					}
					else
						extension = "";
				}

				returnData.setExt(extension);

				// A missing original name is replaced by a generated timestamp name, plus the
				// extension when there is one.
				if (TextUtils.isEmpty(oriFileName)){
					oriFileName = createFileName();

					if (!TextUtils.isEmpty(extension))
						oriFileName = new StringBuilder(String.valueOf(oriFileName))
								.append(".").append(extension).toString();
				}
				
				returnData.setOriginalFileName(oriFileName);
				returnData.setThumbnailName(thumbnailName);
				returnData.setResolution(rawResolution);
				returnData.setMessageID(messageInfo.getId());
				returnData.setRoomName(dataRoom.getTitle());
				returnData.setRoomId(messageInfo.getRoomId());
				// Any non-zero message type is recorded as a group entry.
				returnData.setGroup(messageInfo.getMessageType() != 0);
				returnData.setSubType(rawMessageType);				
				returnData.setServerFileName(serverFileName);

				DataMessageMedia dataMedia = messageInfo.getMedia();

				if (dataMedia instanceof DataMessageMediaImage){
					returnData.setTempThumbFilePath(pathInDirectory(StorageDirectories.getImageUserDirectory(dataRoom.getRoomID()),
							((DataMessageMediaImage) dataMedia).getThumbFileName()));
				}
				else if (dataMedia instanceof DataMessageMediaVideo){
					returnData.setTempThumbFilePath(pathInDirectory(StorageDirectories.getVideoUserDirectory(dataRoom.getRoomID()), thumbnailName));
				}
				else
					returnData.setTempThumbFilePath("");

				returnData.setSavedFilePath("");
				returnData.setContentType(rawContentType);
				returnData.setSize(rawSize);
				returnData.setDuration(rawDuration);
				returnData.setMessageSendedTime(messageInfo.getDate());
				//서버 파일 이름 앞부분의 시간 값을 파일 전송 시간으로 사용
				long realDate = messageInfo.getDate();
				// The file send time is the prefix of the server file name before the first "_":
				// "12345_clip.mp4" gives 12345. No underscore after position 0, or a prefix that
				// is not numeric, keeps the message date.
				if (serverFileName.indexOf("_") > 0)
				{
					try
					{
						realDate = Long.parseLong(serverFileName.substring(0, serverFileName.indexOf("_")));
					}
					catch (Exception ignored) { }
				}

				returnData.setFileSendedTime(realDate);
				// The stored writeTime comes from insertRow, not from this value.
				returnData.setWriteTime(AppClock.getServerTime());
				returnData.setSenderUsn(senderUsn);
				returnData.setSenderName(senderName);
			} catch (Exception err) {
				DebugLog.logToFileWithException("SQLiteHelperData",	"parsingFileData2", err);
				DebugLog.errorWithThrowable("SQLiteHelperData", "parsingFileData2", err);
				returnData = null;
			}

		return returnData;
	}
	/**
	 * 추가하려는 tictocbox 정보를 database에 추가한다. 
	 * @param msgData 추가할 tictocbox 정보
	 * @return insert한 index
	 */
	private synchronized long insertRow(DataFileBox msgData)
	{
		// Synchronized on the helper, and the insert itself also takes lock. roomId, senderUsn and
		// usn are encrypted, catching only IllegalStateException, which leaves roomId and usn ""
		// and senderUsn null. Returns the new row id or -1.
		ContentValues cv = new ContentValues();

		cv.put("messageID", msgData.getMessageID());
		cv.put("fileId", msgData.getFileId());
		String roomID = "";
		try {
			roomID = TicTocSecurity.getInstance().encrypt(msgData.getRoomId());
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		cv.put("roomId", roomID);
		cv.put("roomName", msgData.getRoomName());
		cv.put("senderName", msgData.getSenderName());
		String senderusn = null;
		try {
			senderusn = TicTocSecurity.getInstance().encrypt(msgData.getSenderUsn());
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
		String usn = "";
		try {
			usn = TicTocSecurity.getInstance().encrypt(msgData.getUsn());
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		cv.put("usn", usn);
		cv.put("thumbName", msgData.getThumbnailName());
		cv.put("senderUsn", senderusn);
		// Flags are stored as "1" or "0", and fromCursor reads them back with getInt(...) == 1.
		cv.put("isSend", msgData.isSend() ? "1" : "0");
		cv.put("isGroup", msgData.isGroup() ? "1" : "0");
		cv.put("subType", msgData.getSubType());
		cv.put("originalFileName", msgData.getOriginalFileName());
		cv.put("serverFileName", msgData.getServerFileName());
		cv.put("tempThumbFilePath", msgData.getTempThumbFilePath());
		cv.put("tempOriFilePath", msgData.getTempOriFilePath());
		cv.put("savedFilePath", msgData.getSavedFilePath());
		cv.put("ext", msgData.getExt());
		cv.put("contentType", msgData.getContentType());
		cv.put("size", msgData.getSize());
		cv.put("duration", msgData.getDuration());
		cv.put("messageSendedTime", msgData.getMessageSendedTime());
		cv.put("fileSendedTime", msgData.getFileSendedTime());
		cv.put("fileSavedTime", msgData.getFileSavedTime());
		// writeTime is stored from the device clock, replacing the server time buildFileBox put in
		// the object.
		cv.put("writeTime", System.currentTimeMillis());
		cv.put("resolution", msgData.getResolution());
		// The queries look for isDelete = 'false'; the column's DEFAULT false gives 0 on SQLite 3.23+.
		cv.put("isDelete", "false");
		
		long rowID = 0;
		synchronized (lock)
		{
			rowID = this.database.insert("fileBox", null, cv);
		}
		
		DebugLog.info("hatti.tictocbox.createtime", "file send time : "+ msgData.getFileSendedTime());

		return rowID;
	}
	/**
	 * tictocbox 정보를 수정한다.
	 * @param newValues 수정할 값
	 * @param whereClause 수정할 조건
	 * @return 성공여부
	 */
	private synchronized boolean updateRow(ContentValues newValues, String whereClause)
	{
		// Returns true when at least one row changed; whereClause is used as given.
		return (this.database.update("fileBox", newValues, whereClause, null) >= 1);
	}
	/**
	 * db에서 가져온 tictocbox 정보를 cursor에서 DataFileBox 클래스로 바꿔주는 함수다.
	 * @param cursor db에서 select한 결과 값
	 * @return DataFileBox 객체
	 */
	public DataFileBox fromCursor(Cursor cursor)
	{
		// Reads columns by name, so the order of the SELECT list does not matter. roomId, usn and
		// senderUsn are decrypted, and only IllegalStateException is caught: roomId then becomes
		// "", while usn and senderUsn keep their stored values.
		DataFileBox returnData = new DataFileBox();

		returnData.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		returnData.setMessageID(cursor.getLong(cursor.getColumnIndex("messageID")));
		returnData.setFileId(cursor.getLong(cursor.getColumnIndex("fileId")));

		String roomID = "";
		try {
			roomID = TicTocSecurity.getInstance().decrypt(cursor.getString(cursor.getColumnIndex("roomId")));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
		returnData.setRoomId(roomID);
		returnData.setThumbnailName(cursor.getString(cursor.getColumnIndex("thumbName")));
		returnData.setRoomName(cursor.getString(cursor.getColumnIndex("roomName")));
		returnData.setSend(cursor.getInt(cursor.getColumnIndex("isSend")) == 1);
		returnData.setGroup(cursor.getInt(cursor.getColumnIndex("isGroup")) == 1);
		returnData.setSubType(cursor.getString(cursor.getColumnIndex("subType")));
		returnData.setOriginalFileName(cursor.getString(cursor.getColumnIndex("originalFileName")));
		returnData.setServerFileName(cursor.getString(cursor.getColumnIndex("serverFileName")));
		returnData.setTempThumbFilePath(cursor.getString(cursor.getColumnIndex("tempThumbFilePath")));
		returnData.setTempOriFilePath(cursor.getString(cursor.getColumnIndex("tempOriFilePath")));
		returnData.setSavedFilePath(cursor.getString(cursor.getColumnIndex("savedFilePath")));
		returnData.setExt(cursor.getString(cursor.getColumnIndex("ext")));
		returnData.setContentType(cursor.getString(cursor.getColumnIndex("contentType")));
		returnData.setSize(cursor.getLong(cursor.getColumnIndex("size")));
		returnData.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
		returnData.setMessageSendedTime(cursor.getLong(cursor.getColumnIndex("messageSendedTime")));
		returnData.setFileSendedTime(cursor.getLong(cursor.getColumnIndex("fileSendedTime")));
		returnData.setFileSavedTime(cursor.getLong(cursor.getColumnIndex("fileSavedTime")));
		returnData.setWriteTime(cursor.getLong(cursor.getColumnIndex("writeTime")));

		String usn = cursor.getString(cursor.getColumnIndex("usn"));

		try {
			usn = TicTocSecurity.getInstance().decrypt(usn);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		returnData.setUsn(usn);

		String senderusn = cursor.getString(cursor.getColumnIndex("senderUsn"));

		try {
			senderusn = TicTocSecurity.getInstance().decrypt(senderusn);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		returnData.setSenderUsn(senderusn);
		
		String resolution = cursor.getString(cursor.getColumnIndex("resolution"));
		returnData.setResolution(resolution);

		returnData.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));

		return returnData;
	}
	/**
	 * 클라이언트에서 파일을 만들때 쓰는 유니크한 이름을 생성한다.
	 * @return 생성된 유니크한 파일 이름 
	 */
	private String createFileName()
	{ 
		return FileNameUtil.createTimestampName();	
	}

	/**
	 * 디렉토리 경로에 파일 이름을 붙인 경로를 만든다.
	 * @param directory 디렉토리 경로
	 * @param name 파일 이름
	 * @return 디렉토리 안의 경로, 디렉토리를 벗어나면 빈 문자열
	 */
	private static String pathInDirectory(Object directory, String name)
	{
		// Joins the strings without adding a separator, so the directory text must end with one:
		// "/a/b" and "c" give "/a/bc", outside /a/b, and "" comes back. Both paths are
		// canonicalized, and the joined path is returned only when the directory is the target or
		// one of its ancestors. Example: "/a/b/" with "../c" resolves to /a/c, so "" is returned.
		// An IOException also gives "".
		String dir = String.valueOf(directory);
		String path = new StringBuilder(dir).append(name).toString();
		try {
			File base = new File(dir).getCanonicalFile();
			File target = new File(path).getCanonicalFile();
			for (File f = target; f != null; f = f.getParentFile()) {
				if (f.equals(base))
					return path;
			}
		} catch (IOException e) {
			DebugLog.errorWithThrowable("FileBoxDB", "path", e);
		}
		return "";
	}

	/**
	 * 서버 파일 이름을 기준으로 임시 원본 파일 경로와 저장 시간을 갱신한다.
	 * @param serverFileName 서버쪽에서 받은 파일 이름
	 * @param filePath 임시 원본 파일 경로
	 */
	public void updateTempFilePath(String serverFileName, String filePath)
	{
		// Ignores empty arguments. Sets the temporary original path and the saved time on every
		// row with that server file name.
		if (serverFileName == null || serverFileName.length() <= 0)
			return;

		if (filePath == null || filePath.length() <= 0)
			return;

		ContentValues updateValues = new ContentValues();
		updateValues.put("tempOriFilePath", filePath);
		updateValues.put("fileSavedTime", AppClock.getServerTime());

		String where = "serverFileName=?";

		synchronized (lock)
		{
			this.database.update("fileBox", updateValues, where, new String[] { serverFileName });
		}
	}
	public void markDeleted(DataFileBox data)
	{
		// Binds isDelete as true, which no longer equals the 'false' text the listing queries
		// select, so the entry drops out of listings while its row stays.
		ContentValues updateValues = new ContentValues();
		updateValues.put("tempOriFilePath", "");
		updateValues.put("savedFilePath", "");
		updateValues.put("fileSavedTime", 0);
		updateValues.put("isDelete", true);
		
		String where = "_id=" + data.getId();		

		synchronized (lock)
		{
			this.database.update("fileBox", updateValues, where, null);
		}
	}

	
	/**
	 * Three modes. When sendedTime is below 0, it returns the newest entries, up to limit, that
	 * are recent by timeGab or still have a local file. When timeGab is positive, it pages from
	 * sendedTime: queryType 0 goes to older entries with the limit, and 1 goes to newer ones
	 * without it. Otherwise it returns the newest non-deleted entries up to limit. Any other
	 * queryType leaves the WHERE text empty, the query fails, and an empty list is returned.
	 */
	public LinkedList<DataFileBox> queryFileBoxes(long timeGab, long sendedTime, int limit, String type, int queryType) {
		Cursor cur = null;
		LinkedList<DataFileBox> result = new LinkedList<DataFileBox>();
		String where = "";
		String typeStr = " ";
		
		// Extra condition by file kind: image, audio, video or document extensions, else the sub type itself
		if (!TextUtils.isEmpty(type)) {
			// "mov" is listed under both A and V. Any other type text is compared with subType,
			// quoted by DatabaseUtils.sqlEscapeString.
			if (type.equals("I")) {
				typeStr = " AND (ext = 'bmp' COLLATE NOCASE OR ext = 'gif' COLLATE NOCASE OR ext = 'jpg' COLLATE NOCASE OR ext = 'jpeg' COLLATE NOCASE OR ext = 'png' COLLATE NOCASE OR ext = 'psd' COLLATE NOCASE OR " +
						"ext = 'ico' COLLATE NOCASE OR ext = 'pcx' COLLATE NOCASE OR ext = 'tif' COLLATE NOCASE OR ext = 'tiff' COLLATE NOCASE OR ext = 'wmf' COLLATE NOCASE OR ext = 'al' COLLATE NOCASE OR " +
						"ext = 'eps' COLLATE NOCASE OR ext = 'psp' COLLATE NOCASE OR ext = 'raw' COLLATE NOCASE)";
			} else if (type.equals("A")) {
				typeStr = " AND (ext = 'mp2' COLLATE NOCASE OR ext = 'mp3' COLLATE NOCASE OR ext = 'wav' COLLATE NOCASE OR ext = 'wma' COLLATE NOCASE OR ext = 'aac' COLLATE NOCASE OR ext = 'cda' COLLATE NOCASE OR " +
						"ext = 'mid' COLLATE NOCASE OR ext = 'm4a' COLLATE NOCASE OR ext = 'm3u' COLLATE NOCASE OR ext = 'mov' COLLATE NOCASE)";
			} else if (type.equals("V")) {
				typeStr = " AND (ext = 'asx' COLLATE NOCASE OR ext = 'asf' COLLATE NOCASE OR ext = 'avi' COLLATE NOCASE OR ext = 'mov' COLLATE NOCASE OR ext = 'mpg' COLLATE NOCASE OR ext = 'mpeg' COLLATE NOCASE OR " +
						"ext = 'wmv' COLLATE NOCASE OR ext = 'mp4' COLLATE NOCASE OR ext = 'flv' COLLATE NOCASE OR ext = 'fla' COLLATE NOCASE OR ext = 'swf' COLLATE NOCASE OR ext = '3gp' COLLATE NOCASE)";
			} else if (type.equals("D")) {
				typeStr = " AND (ext = 'rdf' COLLATE NOCASE OR ext = 'acsv' COLLATE NOCASE OR ext = 'doc' COLLATE NOCASE OR ext = 'docx' COLLATE NOCASE OR ext = 'gul' COLLATE NOCASE OR ext = 'hwp' COLLATE NOCASE OR " +
						"ext = 'mdb' COLLATE NOCASE OR ext = 'txt' COLLATE NOCASE OR ext = 'xls' COLLATE NOCASE OR ext = 'xlsx' COLLATE NOCASE OR ext = 'ppt' COLLATE NOCASE OR ext = 'pptx' COLLATE NOCASE OR " +
						"ext = 'html' COLLATE NOCASE OR ext = 'htm' COLLATE NOCASE OR ext = 'rtf' COLLATE NOCASE OR ext = 'xls' COLLATE NOCASE OR ext = 'xlsx' COLLATE NOCASE OR ext = 'pdf' COLLATE NOCASE)";
			} else {
				typeStr = " AND subType = " + DatabaseUtils.sqlEscapeString(type);
			}
		}
		
		
		if(sendedTime < 0) {
			where = "isDelete = 'false' AND (" + 
					"fileSendedTime > " + timeGab + " OR tempOriFilePath <> ''" + " OR savedFilePath <> ''" +
							")" + typeStr + " ORDER BY messageSendedTime DESC LIMIT " + limit;
		} else if(timeGab > 0) {
			// queryType 0 pages towards older messages, 1 towards newer ones
			if(queryType == 0) {
				where = "isDelete = 'false' AND messageSendedTime < " + sendedTime + " AND (" +
				"fileSendedTime > " + timeGab + " OR (tempOriFilePath <> ''" + " OR savedFilePath <> ''" + "))" +
						typeStr + " ORDER BY messageSendedTime DESC LIMIT " + limit;
			} else if(queryType == 1) {
				where = "isDelete = 'false' AND messageSendedTime > " + sendedTime + " AND (" +
				"fileSendedTime > " + timeGab + " OR (tempOriFilePath <> ''" + " OR savedFilePath <> ''" + "))" +
						typeStr + " ORDER BY messageSendedTime DESC";
			}
		} else {
			where = "isDelete = 'false'" + typeStr + " ORDER BY messageSendedTime DESC LIMIT " + limit;
		}
		
		try {
			String query = "SELECT _id, messageID, fileId, fileId, roomId, roomName, usn, senderUsn, senderName, isSend, isGroup, subType, " +
					"thumbName, originalFileName, serverFileName, tempThumbFilePath, tempOriFilePath, savedFilePath, " +
					"resolution, ext, contentType, size, duration, messageSendedTime, fileSendedTime, fileSavedTime, writeTime" +
					" FROM fileBox WHERE " + where; 
			DebugLog.info("hatti.tictocbox.db.query", query);
			
			cur = database.rawQuery(query, null);
		
			if (cur.moveToFirst()) {
				do {
					DataFileBox archive = fromCursor(cur);
					if (archive != null) {
						result.add(archive);
					}
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			DebugLog.errorWithThrowable("SQLiteHelperData", "getFileBoxList", e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		
		return result;
	}
	
	public Cursor queryFileBoxCursor(long timeGab, String type) {
		// Uses the same filter as queryFileBoxes' first mode, without a limit. Returns an open
		// cursor the caller must close, or null on error.
		Cursor cur = null;
		String where = "";
		String typeStr = " ";
		
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("I")) {
				typeStr = " AND (ext = 'bmp' COLLATE NOCASE OR ext = 'gif' COLLATE NOCASE OR ext = 'jpg' COLLATE NOCASE OR ext = 'jpeg' COLLATE NOCASE OR ext = 'png' COLLATE NOCASE OR ext = 'psd' COLLATE NOCASE OR " +
						"ext = 'ico' COLLATE NOCASE OR ext = 'pcx' COLLATE NOCASE OR ext = 'tif' COLLATE NOCASE OR ext = 'tiff' COLLATE NOCASE OR ext = 'wmf' COLLATE NOCASE OR ext = 'al' COLLATE NOCASE OR " +
						"ext = 'eps' COLLATE NOCASE OR ext = 'psp' COLLATE NOCASE OR ext = 'raw' COLLATE NOCASE)";
			} else if (type.equals("A")) {
				typeStr = " AND (ext = 'mp2' COLLATE NOCASE OR ext = 'mp3' COLLATE NOCASE OR ext = 'wav' COLLATE NOCASE OR ext = 'wma' COLLATE NOCASE OR ext = 'aac' COLLATE NOCASE OR ext = 'cda' COLLATE NOCASE OR " +
						"ext = 'mid' COLLATE NOCASE OR ext = 'm4a' COLLATE NOCASE OR ext = 'm3u' COLLATE NOCASE OR ext = 'mov' COLLATE NOCASE)";
			} else if (type.equals("V")) {
				typeStr = " AND (ext = 'asx' COLLATE NOCASE OR ext = 'asf' COLLATE NOCASE OR ext = 'avi' COLLATE NOCASE OR ext = 'mov' COLLATE NOCASE OR ext = 'mpg' COLLATE NOCASE OR ext = 'mpeg' COLLATE NOCASE OR " +
						"ext = 'wmv' COLLATE NOCASE OR ext = 'mp4' COLLATE NOCASE OR ext = 'flv' COLLATE NOCASE OR ext = 'fla' COLLATE NOCASE OR ext = 'swf' COLLATE NOCASE OR ext = '3gp' COLLATE NOCASE)";
			} else if (type.equals("D")) {
				typeStr = " AND (ext = 'rdf' COLLATE NOCASE OR ext = 'acsv' COLLATE NOCASE OR ext = 'doc' COLLATE NOCASE OR ext = 'docx' COLLATE NOCASE OR ext = 'gul' COLLATE NOCASE OR ext = 'hwp' COLLATE NOCASE OR " +
						"ext = 'mdb' COLLATE NOCASE OR ext = 'txt' COLLATE NOCASE OR ext = 'xls' COLLATE NOCASE OR ext = 'xlsx' COLLATE NOCASE OR ext = 'ppt' COLLATE NOCASE OR ext = 'pptx' COLLATE NOCASE OR " +
						"ext = 'html' COLLATE NOCASE OR ext = 'htm' COLLATE NOCASE OR ext = 'rtf' COLLATE NOCASE OR ext = 'xls' COLLATE NOCASE OR ext = 'xlsx' COLLATE NOCASE OR ext = 'pdf' COLLATE NOCASE)";
			} else {
				typeStr = " AND subType = " + DatabaseUtils.sqlEscapeString(type);
			}
		}
		
		
		where = "isDelete = 'false' AND (" + 
		"fileSendedTime > " + timeGab + " OR tempOriFilePath <> ''" + " OR savedFilePath <> ''" +
				")" + typeStr + " ORDER BY messageSendedTime DESC";
		
		
		try {
			String query = "SELECT _id, messageID, fileId, fileId, roomId, roomName, usn, senderUsn, senderName, isSend, isGroup, subType, " +
					"thumbName, originalFileName, serverFileName, tempThumbFilePath, tempOriFilePath, savedFilePath, " +
					"resolution, ext, contentType, size, duration, messageSendedTime, fileSendedTime, fileSavedTime, writeTime" +
					" FROM fileBox WHERE " + where; 
			DebugLog.info("hatti.tictocbox.db.query", query);
			
			cur = database.rawQuery(query, null);
		} catch (Exception e) {
			DebugLog.errorWithThrowable("SQLiteHelperData", "getFileBoxList", e);
		}
		
		return cur;
	}
	
	public void refreshFileBox(DataFileBox fb) {
		// Reloads the row with fb's _id and copies its values into fb through copyDataFileInfo. fb
		// stays unchanged when the row is gone or the read fails.
		Cursor cur = null;
		DataFileBox result = null;
		
		try {
			String query = "SELECT _id, messageID, fileId, fileId, roomId, roomName, usn, senderUsn, senderName, isSend, isGroup, subType, " +
					"thumbName, originalFileName, serverFileName, tempThumbFilePath, tempOriFilePath, savedFilePath, " +
					"resolution, ext, contentType, size, duration, messageSendedTime, fileSendedTime, fileSavedTime, writeTime" +
					" FROM fileBox WHERE _id = " + fb.getId();
			cur = database.rawQuery(query, null);
		
			if (cur.moveToFirst()) {
				result = fromCursor(cur);
				if(fb != null) {
					fb.copyDataFileInfo(result);
				}
			}
		} catch (Exception e) {
			DebugLog.errorWithThrowable("SQLiteHelperData", "getFileBoxList", e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return;
	}
	
	/**
	 * Selects the columns that fromCursor reads. If several rows share messageID, only
	 * the first is returned.
	 */
	public DataFileBox findFileBoxByMessageId(long messageId) {
		Cursor cur = null;
		
		try {
			String query = "SELECT _id, messageID, fileId, roomId, roomName, usn, senderUsn, senderName, isSend, isGroup, subType, " +
					"thumbName, originalFileName, serverFileName, tempThumbFilePath, tempOriFilePath, savedFilePath, " +
					"resolution, ext, contentType, size, duration, messageSendedTime, fileSendedTime, fileSavedTime, writeTime" +
					" FROM fileBox WHERE messageID = " + messageId;
			cur = database.rawQuery(query, null);
			
			if (cur != null && cur.moveToFirst()) {
				return fromCursor(cur);
			}
		} catch (Exception e) {
			DebugLog.errorWithThrowable("SQLiteHelperData", "getFilePath", e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		
		return null;
	}

}
