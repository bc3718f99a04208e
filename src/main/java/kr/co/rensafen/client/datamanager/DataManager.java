/*
 * Keeps the app's stored data behind one object: it owns the my-info, chat, social and sticker
 * database helpers, and holds in-memory caches of contacts keyed by usn, chat rooms and blocked
 * room ids. Most methods pass one call straight to a helper. Contact changes update the cached map
 * under its lock and then hand the contact to ControllerDispatcher. The room and block lists load
 * from the chat database on first use, are checked again under the list's lock, and are copied
 * into DataContainer. startSync seeds the message id counter and starts the contact loading
 * threads. lastEventId and lastSyncJson let incoming events be told apart from ones already seen.
 */
package kr.co.rensafen.client.datamanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ContactSyncManager;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.client.controller.ReconnectManager;
import kr.co.rensafen.client.database.ChatDatabaseHelper;
import kr.co.rensafen.client.database.MyInfoDatabaseHelper;
import kr.co.rensafen.client.database.SocialDatabase;
import kr.co.rensafen.client.database.StickerDatabaseHelper;
import kr.co.rensafen.client.socket.EncryptedProtocol;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.DataSocialAlarm;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.sticker.model2.Sticker;
import kr.co.rensafen.sticker.model2.StickerCategory;
import kr.co.rensafen.sticker.model2.StickerItem;
import kr.co.rensafen.sticker.model2.StickerPage;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

import org.json.JSONException;
import org.json.JSONObject;

public class DataManager
{
	private MyInfoDatabaseHelper dbHelper = null; // My Info
	ChatDatabaseHelper roomDb = null; // chat room DB
	private SocialDatabase socialDb = null; // SNS DB
	private StickerDatabaseHelper stickerDb = null;
	/**
	 * A copy-on-write list, so the unlocked loops in findRoom and getRoomsByUsn never throw while
	 * another thread adds or removes a room. Each change copies the whole array.
	 */
	private List<DataRoom> roomList = new CopyOnWriteArrayList<DataRoom>();
	/**
	 * Holds the block list, sorted as loadBlockRoomList leaves it. addBlockRoom appends new ids at
	 * the end.
	 */
	private List<String> blockRoomIds = new CopyOnWriteArrayList<String>();
	/**
	 * Writers synchronize on the map itself, but getContact and getContactName read it without the
	 * lock. Writers remove a key before putting it back, which moves a replaced contact to the end
	 * of the insertion order instead of leaving it in place.
	 */
	private LinkedHashMap<String, DataContact> contactMap = new LinkedHashMap<String, DataContact>();

	/**
	 * Holds the last message id handed out. Before startSync it is 0, so nextMessageId would
	 * return 1.
	 */
	private int sequence = 0;
	/**
	 * containsGroupCreate and containsMessageAt only ever raise this value. updateSyncState may
	 * set it to any value, taken from the database.
	 */
	private long lastEventId = 0L;
	/**
	 * Holds the JSON body of the event recorded at lastEventId. It tells apart two events that
	 * share the same id.
	 */
	private String lastSyncJson = null;

	/**
	 * Each flag becomes true once its list has loaded. A forced load reloads even when the flag is
	 * set.
	 */
	private boolean roomListLoaded = false;
	private boolean blockListLoaded = false;

	private EncryptedProtocol listener = null;
	private boolean pendingSync = false;
	private boolean roomListDirty = false;

	/**
	 * Opens the my-info database at once through getDatabase and creates the other three helpers.
	 * The isBackgroundService argument is not read here.
	 */
	public DataManager(Context context, boolean isBackgroundService)
	{
		dbHelper = new MyInfoDatabaseHelper(context);
		dbHelper.getDatabase();
		roomDb = new ChatDatabaseHelper();
		socialDb = new SocialDatabase();
		stickerDb = new StickerDatabaseHelper(context);
	}

	/**
	 * Synchronized, so two threads never get the same id from one counter value.
	 */
	public synchronized int nextMessageId()
	{
		return ++sequence;
	}

	/**
	 * Seeds the sequence from the last stored message id, so the first nextMessageId() returns that
	 * id plus 1. The contact reload thread starts before the workers.
	 */
	public void startSync()
	{
		sequence = roomDb.getLastMessageId();

		new Thread(new ContactReloadRunnable(this)).start();

		// These lists are shared. The two callbacks and LoadWorkers receive the same instances, so
		// what one side adds the other sees.
		LinkedList<DataContact> fetch = new LinkedList<DataContact>();
		LinkedList<DataContact> savedContacts = new LinkedList<DataContact>();
		LinkedList<DataContact> insertItems = new LinkedList<DataContact>();
		LinkedList<DataContact> updateItems = new LinkedList<DataContact>();
		LinkedList<DataContact> deleteItems = new LinkedList<DataContact>();

		ContactListCallback contactListTask = new ContactListCallback(this, fetch);
		EtcContactsCallback etcContactTask = new EtcContactsCallback(this, insertItems, updateItems,
				deleteItems);

		if (null != null)
			contactMap.putAll(null);
		// Building LoadWorkers already starts its notify thread. The fetch and save threads start
		// right after, in that order.
		LoadWorkers workers = new LoadWorkers(contactMap, fetch, insertItems, updateItems,
				deleteItems, contactListTask, etcContactTask);

		// Each worker thread can be started only once. A second startSync builds new workers
		// rather than restarting these.
		workers.startFetch();
		workers.startSave();
	}

	public void loadUninstalledContacts()
	{
		new LinkedList<DataContact>();
		// Passes the current contact map to the query, then replaces DataContainer's uninstalled
		// list and asks the screens to redraw.
		LinkedList<DataContact> uninstalled = roomDb.loadAddressBookFriends(contactMap);
		DataContainer.clearUninstallAddressList();
		DataContainer.setUninstallAddressContacts(uninstalled);
		MessageDispatcher.requestUpdate();
	}

	public void close()
	{
		// Closes three helpers. The sticker database is not closed here; clearDb closes it itself
		// before deleting files.
		if (dbHelper != null)
			dbHelper.close();
		if (roomDb != null)
			roomDb.close();
		if (socialDb != null)
			socialDb.close();
	}

	// clear
	public void clearDb()
	{
		// Takes one of two paths. If the databases directory exists, it closes every helper and
		// deletes the database files. If not, it clears the tables in place.
		long time = System.currentTimeMillis();

		// java.io.File collapses the doubled slashes, so this names the app's databases directory
		// under the data directory.
		File file = new File(Environment.getDataDirectory(),
				"//data//kr.co.rensafen//databases");

		if (file == null || !file.isDirectory())
		{
			dbHelper.deleteMyInfo();
			roomDb.clearAllTables();
			socialDb.clearAll();
			stickerDb.clearSelfStickers();
		}
		else
		{
			try
			{
				// The files are closed before deletion so no helper still holds them open.
				close();
				if (stickerDb != null)
					stickerDb.close();

				deleteDbFiles(file.getAbsolutePath());

				// After this path all four helper fields are null. loadRoomList and
				// loadBlockRoomList check for that and return early; every other delegating method
				// dereferences the field directly.
				dbHelper = null;
				roomDb = null;
				socialDb = null;
				stickerDb = null;
			}
			catch (Exception e)
			{
				// If closing or deleting throws, this falls back to clearing the tables through
				// the helpers instead.
				dbHelper.deleteMyInfo();
				roomDb.clearAllTables();
				socialDb.clearAll();
				stickerDb.clearSelfStickers();

				e.printStackTrace();
			}
		}

		// Only the contact cache is emptied, on both paths. roomList, blockRoomIds and the two
		// loaded flags keep their values.
		contactMap.clear();

		DebugLog.error("DataManager", "clearDB time :: " + (System.currentTimeMillis() - time));
	}

	public void deleteDbFiles(String path)
	{
		DebugLog.error("test", " path :: " + path);
		File dir = new File(path);

		File[] files = dir.listFiles();
		for (File f : files)
		{
			DebugLog.error("test", " file :: " + f.getAbsolutePath());

			// Deletes only these four names. Any other file in the directory is left as it is.
			if (f.getName().equals("rensafen.db")
					|| f.getName().equals("MyInfoDB.db")
					|| f.getName().equals("MySocialDB.db")
					|| f.getName().equals("ss.db"))
			{
				DebugLog.error("test", " delete file :: " + f.getAbsolutePath());
				f.delete();
			}
		}
	}

	public void setListener(EncryptedProtocol listener)
	{
		this.listener = listener;
	}

	/** Set while the friend list is asked for again after a log-in; a stored message ends it. */
	public void setPendingSync(boolean pendingSync)
	{
		this.pendingSync = pendingSync;
	}

	public EncryptedProtocol getListener()
	{
		return listener;
	}

	/** The chat connection; it tells whether it goes through the forwarding server. */
	public EncryptedProtocol getServerSettings()
	{
		return listener;
	}

	/**
	 * Syncs the address book on a thread of its own (saveAll, as ReconnectTask does); the sync's
	 * end is broadcast as its completion.
	 */
	public void reconnect()
	{
		ContactSyncManager.forceSync(SessionManager.getContext());
	}

	/** Reconnects the chat socket: always when forced, else only when it is down. */
	public void refresh(boolean forced)
	{
		ReconnectManager.getInstance().reconnect(forced);
	}

	/** The message database; attach runs its encryption upgrade on the start screen. */
	public ChatDatabaseHelper getChannel()
	{
		return roomDb;
	}

	/*
	 * The same work under the names that the screens call.
	 */
	/** Stores a message and sends it once the connection is logged in. */
	public void sendMessage(DataMessage message)
	{
		// The message is stored before it reaches MessageSender, so the stored row exists by the
		// time the send starts.
		saveMessage(message);
		MessageSender.send(message);
	}

	/** Sends a server command line ("*:U:...", "*:N:..."), stored like the other 3600 commands. */
	public void sendUpdate(String body)
	{
		sendMessage(new DataMessage(0, "", DataContainer.getMyUsn(), "", 3600, 2, body, -2, AppClock.getServerTime(), ""));
	}

	/** Tells the friends the user's name: "usn:time:N:name". */
	public void sendUserInfo(DataContact contact)
	{
		// The time string is read once, so the body and the second argument carry the same time.
		// For usn A, time T and name Kim, the body is "A:T:N:Kim".
		String timeString = AppClock.getServerTimeString();
		ChatJobQueue.updateProfile(contact.getUsn() + ":" + timeString + ":N:" + contact.getName(), timeString);
	}

	/** Keeps a left room's messages out from now on. */
	public void clearRoom(String roomId)
	{
		DataContainer.addBlockedRoom(roomId);
	}

	/** Alarms not read yet: invitations after inviteTime, other alarms after alarmTime. */
	public int getAlarmCount(int type, Integer inviteTime, Integer alarmTime)
	{
		// The Integer arguments are unboxed and widened to long, so a null inviteTime or alarmTime
		// throws NullPointerException here.
		return getSocialCountBetween(type, inviteTime, alarmTime);
	}

	/** Whether the shown room list is behind the stored one; reading a room clears it. */
	public void setRoomListDirty(boolean dirty)
	{
		roomListDirty = dirty;
	}

	/** The join mode of the sign-up, kept for the log-in. */
	public void sendModeRequest(int mode, boolean retry, boolean first)
	{
		// Only mode is kept, in SessionManager.loginMode. retry and first do not change anything.
		SessionManager.loginMode = mode;
	}

	/** Forgets that the group rooms were fetched, so they are fetched again. */
	public void clearGroupRoomInfo()
	{
		PrefManager.getInstance().putBoolean(SessionManager.getContext(), "GroupRoom.info.resync.done", false);
	}

	/** The group rooms are fetched again from the server. */
	public void setGroupRoomResyncRequired(boolean required)
	{
		// Passing false does nothing; it does not cancel a resync already queued.
		if (required)
			ChatJobQueue.syncGroupRoom();
	}

	public ChatDatabaseHelper getDatabase()
	{
		return roomDb;
	}

	public void notifyUserInfoChanged(DataContact data)
	{
		DataContainer.updateContact(data, true);
	}

	/** The user's own record, or null while the my-info table holds none. */
	public DataContact findSocialUser(String usn)
	{
		// Can still return null while my-info exists, when getContact finds no contact for the
		// usn.
		return dbHelper.hasMyInfo() ? getContact(usn) : null;
	}

	// Social
	public void addSocialAlarm(DataSocialAlarm alarm)
	{
		// Each social method forwards its arguments unchanged to one SocialDatabase method, so its
		// effect is that method's, whatever this wrapper is called. For example, removeSocialAlarm
		// calls markAlarmRead, and refreshSocialRoom calls deleteAlarm.
		socialDb.saveAlarm(alarm);
	}

	public void clearSocialAlarms()
	{
		socialDb.markAllAlarmsRead();
	}

	public void removeSocialAlarm(int sn)
	{
		socialDb.markAlarmRead(sn);
	}

	public void insertSocialRecord(int id, String roomName, String message, String reminder)
	{
		socialDb.updateAlarmText(id, roomName, message, reminder);
	}

	public void deleteSocialRoom(int sn)
	{
		socialDb.markRoomAlarmsRead(sn);
	}

	public void clearSocialData()
	{
		socialDb.deleteOldAlarms();
	}

	public void refreshSocialRoom(int sn)
	{
		socialDb.deleteAlarm(sn);
	}

	public void refreshSocialAlarm(int sn)
	{
		socialDb.deleteAlarmsByRoom(sn);
	}

	public List<DataSocialAlarm> getSocialAlarms()
	{
		return socialDb.getAlarms();
	}

	public void setSocialRooms(ArrayList<DataSocialRoom> rooms)
	{
		socialDb.saveRooms(rooms);
	}

	public void addSocialRoom(DataSocialRoom room)
	{
		socialDb.saveRoom(room, false);
	}

	public void updateSocialReadTimes(LinkedHashMap<Integer, Long> readMap)
	{
		socialDb.updateRoomTimes(readMap);
	}

	public void setSocialFlag(int roomSn, long timestamp, boolean read)
	{
		socialDb.updateRoomRead(roomSn, timestamp, read);
	}

	public void setSocialCount(int roomSn, int pushOn)
	{
		socialDb.updateRoomPushNotification(roomSn, pushOn);
	}

	public ArrayList<DataSocialRoom> getSocialRooms()
	{
		return socialDb.getRooms();
	}

	public void removeSocialRoom(int sn)
	{
		socialDb.deleteRoom(sn);
	}

	public void updateSocialState(int width, int height)
	{
		socialDb.deletePost(width, height);
	}

	public void updateSocialTime(int sn, long time)
	{
		socialDb.saveProfileUpdate(sn, time);
	}

	public void loadSocialRoom(int sn)
	{
		socialDb.deleteProfileUpdate(sn);
	}

	// save
	public synchronized void saveAll(Context context, boolean forceSync)
	{
		// Synchronized on this manager, so two saves never overlap. Contacts with state 1 get
		// their usn as profile image name. The map is copied under its lock, and the database is
		// written from the copy, so the write does not hold the lock.
		try
		{
			// 내 상태 동기화
			ArrayList<DataContact> contacts;
			synchronized (contactMap)
			{
				for (DataContact contact : contactMap.values())
				{
					if (contact.hasState(1))
						contact.setProfileImageName(contact.getUsn());
				}
				contacts = new ArrayList<DataContact>(contactMap.values());
			}
			// If anything in this block throws, the exception is printed and the rest of the block
			// is skipped.
			roomDb.updateContacts(contacts);

			// 내 정보 동기화
			DataContainer.getMyInfo().setProfileImageName(getStoredMyUsn());
			updateContactDb(DataContainer.getMyInfo());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Runs even when the block above failed, so the address book sync still happens.
		roomDb.syncContacts(context, forceSync);
	}

	/**
	 * Returns whatever loadContacts returns, which may or may not be the map passed in.
	 */
	public LinkedHashMap<String, DataContact> fillContactMap(LinkedHashMap<String, DataContact> map)
	{
		return roomDb.loadContacts(map);
	}

	public LinkedList<DataContact> getAllContacts()
	{
		return roomDb.loadDeviceContacts();
	}

	public ArrayList<DataContact> getContacts(boolean withAll)
	{
		return roomDb.loadAddressBookContacts(withAll);
	}

	// message
	public void updateMessageFlags(int messageId, boolean dateChanged, boolean sentTimeChanged)
	{
		// Goes to reloadData with the id and both flags; nothing is cached here.
		roomDb.reloadData(messageId, dateChanged, sentTimeChanged);
	}

	public DataMessage fetchStatus(boolean toDb)
	{
		return roomDb.createRecoverMessage(toDb);
	}

	/**
	 * Calls insertSystemMessage for the room. No row of the room is removed here; removeRoomData
	 * does that.
	 */
	public void deleteRoomData(String roomId)
	{
		roomDb.insertSystemMessage(roomId);
	}

	public void clearRoomMessages(String roomId)
	{
		roomDb.insertNoticeMessage(roomId);
	}

	/**
	 * A null contact returns silently. Otherwise the contact replaces the cached one and is
	 * dispatched after the lock is released.
	 */
	public void updateContact(DataContact contact)
	{
		if (contact == null)
			return;

		synchronized (contactMap)
		{
			String usn = contact.getUsn();
			contactMap.remove(usn);
			contactMap.put(usn, contact);
		}

		ControllerDispatcher.submitContact(contact);
	}

	/**
	 * A null or empty list returns before anything is dispatched. Each contact takes the lock on
	 * its own, so other threads may act between two of them. A null element throws at getUsn.
	 */
	public void updateContacts(List<DataContact> contacts)
	{
		if (contacts == null || contacts.size() == 0)
			return;

		// 단체 넣지 말고 하나 하나 넣자
		for (DataContact contact : contacts)
		{
			String usn = contact.getUsn();
			synchronized (contactMap)
			{
				contactMap.remove(usn);
				contactMap.put(usn, contact);
			}
		}
		// One dispatch covers the whole list, not one per contact.
		ControllerDispatcher.submitContacts(contacts);
	}

	/**
	 * After caching the contact, this calls ControllerDispatcher.removeContact with it. The result
	 * is always true.
	 */
	public boolean insertContact(DataContact contact)
	{
		DebugLog.info("test", "insertContact :: " + contact.getUsn() + " (" + contact.getState()
				+ ")");
		synchronized (contactMap)
		{
			contactMap.remove(contact.getUsn());
			contactMap.put(contact.getUsn(), contact);
		}

		ControllerDispatcher.removeContact(contact);

		return true;
	}

	/**
	 * An existing entry is kept as is, and nothing is dispatched in either case.
	 */
	public void addContactIfAbsent(DataContact contact)
	{

		synchronized (contactMap)
		{
			if (!contactMap.containsKey(contact.getUsn()))
			{
				contactMap.put(contact.getUsn(), contact);
			}
		}
	}

	/**
	 * Removes the usn from the cache even when it was absent, then always dispatches it through
	 * submitName.
	 */
	public void deleteContact(String usn)
	{
		DebugLog.info("test", "deleteContact :: " + usn);
		synchronized (contactMap)
		{
			contactMap.remove(usn);
		}
		ControllerDispatcher.submitName(usn);
	}

	public String lookupAccount(int columnIndex, String account)
	{
		return roomDb.lookupContactName(columnIndex, account);
	}

	/**
	 * Gives state 1 to the contact whose isMyUsn() holds and calls removeState(1) on every other
	 * contact. Then it writes a copy of all of them. Failures are printed, not thrown.
	 */
	public void refreshMyState()
	{
		try
		{
			ArrayList<DataContact> contacts;
			synchronized (contactMap)
			{
				for (DataContact contact : contactMap.values())
				{
					if (contact.isMyUsn())
					{
						if (!contact.hasState(1))
							contact.addState(1);
					}
					else
						contact.removeState(1);
				}
				contacts = new ArrayList<DataContact>(contactMap.values());
			}
			roomDb.updateContacts(contacts);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * storeMessage makes exactly the same call.
	 */
	public void saveMessage(DataMessage message)
	{
		roomDb.insertMessage(message, false);
	}

	/**
	 * Writes nothing itself; it goes through notifyMessage with save false and no text.
	 */
	public void saveMessageNoNotify(DataMessage message)
	{
		notifyMessage(message, false);
	}

	public void notifyMessage(DataMessage message, boolean save)
	{
		ControllerDispatcher.submitMessageWithText(message, null, save);
	}

	public void saveMessage(DataMessage message, String text)
	{
		ControllerDispatcher.submitMessageWithText(message, text, true);
	}

	public void postMessage(DataMessage message)
	{
		ControllerDispatcher.submitMessage(message);
	}

	/**
	 * Queued through ControllerDispatcher. updateReadTime writes the same range to the database
	 * directly instead.
	 */
	public void markReadRange(String roomId, long fromTime, long toTime)
	{
		ControllerDispatcher.submitFileMeta(roomId, fromTime, toTime);
	}

	public void notifyRoomUpdate(String roomId, int notificationCount, int newFileCount,
			boolean isContainMsgTypeFile)
	{
		ControllerDispatcher.submitFileRequest(roomId, notificationCount, newFileCount,
				isContainMsgTypeFile);
	}

	public void fetchRoom(String roomId, int deleteDiffCount, int fileDiffCount,
			boolean isChangeLastMessage)
	{
		roomDb.updateGroupUnread(roomId, deleteDiffCount, fileDiffCount, isChangeLastMessage);
	}

	public LinkedList<DataMessage> getRoomMessages(String roomId)
	{
		return roomDb.getRoomMessages(roomId);
	}

	public Cursor queryMessages(String roomId)
	{
		return roomDb.getMediaMessagesCursor(roomId);
	}

	public LinkedList<DataMessage> getMessagesBefore(String roomId, int limit)
	{
		return roomDb.loadMessages(roomId, limit);
	}

	/**
	 * A null or empty name returns null without touching the database. IOException and
	 * JSONException from the backup reach the caller.
	 */
	public Intent createFileIntent(Activity activity, ProgressDialog progressDlg, String pFileName,
			boolean showSavePath) throws IOException, JSONException
	{
		Intent intent = null;
		if (pFileName == null || pFileName.equals(""))
			return intent;

		intent = roomDb.backupMessages(activity, progressDlg, pFileName, showSavePath);

		return intent;
	}

	public Queue<DataMessage> getPendingMessages(long beforeId)
	{
		return roomDb.loadPendingMessages(beforeId);
	}

	public DataMessage getMessageById(int messageId)
	{
		return roomDb.getMessage(messageId);
	}

	/**
	 * Takes the same lock as resetSyncState, so that deleting empty messages cannot run between
	 * completing the pending ones and reading the last date and content.
	 */
	public void updateSyncState(long lastId)
	{
		// 동기화 관련 처리 락 걸기
		synchronized (ControllerDispatcher.class)
		{
			roomDb.completePendingMessages(lastId);

			// Resets the duplicate check to what is stored, so containsMessageAt compares later
			// events against the newest stored message.
			lastEventId = roomDb.getLastMessageDate();
			lastSyncJson = roomDb.getLastContent();
		}
	}

	public void resetSyncState()
	{
		synchronized (ControllerDispatcher.class)
		{
			roomDb.deleteEmptyMessages();
		}
	}

	public void deleteMessage(int messageId)
	{
		roomDb.deleteMessage(messageId);
	}

	public LinkedList<DataMessage> getMessagesBetween(String roomId, String keyword)
	{
		return roomDb.searchMessages(roomId, keyword);
	}

	/** Stores a group room just made from the server's room info. */
	public void notifyRoomAdded(DataRoom room)
	{
		// Same call as saveRoom(room): the room is stored with addRoom true.
		saveRoom(room, true);
	}

	public void persistRoom(DataRoom room)
	{
		roomDb.updateRoomDisplay(room);
	}

	public void deleteContactRecord(DataContact data)
	{
		roomDb.updateLastActionTime(data);
	}

	public void storeMessage(DataMessage message)
	{
		roomDb.insertMessage(message, false);
	}

	public void updateMessage(DataMessage message)
	{
		roomDb.updateMessage(message);
	}

	public void updateReadTime(String roomId, long fromTime, long toTime)
	{
		roomDb.markReadInRange(roomId, fromTime, toTime);
	}

	/** Stores the room; a room made in memory (a first text sent or received) gets its row. */
	public void saveRoom(DataRoom room)
	{
		saveRoom(room, true);
	}

	public void saveRoom(DataRoom room, boolean addRoom)
	{
		roomDb.saveRoom(room, addRoom);
	}

	public void saveRoomRecord(DataRoom data)
	{
		roomDb.updateRoomMembers(data);
	}

	/**
	 * The messages are deleted before the room row.
	 */
	public void removeRoomData(String roomId)
	{
		roomDb.deleteRoomMessages(roomId);
		roomDb.deleteRoom(roomId);
	}

	public void notifyRoomRemoved(DataRoom data)
	{
		ControllerDispatcher.submitRoomRead(data);
	}

	public void updateRoom(DataRoom data)
	{
		updateRoomInList(data, true);
	}

	/**
	 * Loads the list first so that a stored room can be found and replaced. A null room returns
	 * only after that load.
	 */
	public void updateRoomInList(DataRoom data, boolean notifyBroadcast)
	{
		if (!roomListLoaded)
			loadRoomList(false);

		if (data == null)
			return;

		boolean hasRoom = false;

		for (int i = 0; i < roomList.size(); i++)
		{
			if (roomList.get(i).getRoomID().equals(data.getRoomID()))
			{
				DebugLog.logToFile("DataManager", "[UpdateRoom] RoomListSize : " + roomList.size()
						+ " i : " + i);

				// Replaces the room at the same index, so the order holds. For [A,B,C], an updated
				// B gives [A,B',C], while an unknown D gives [A,B,C,D].
				roomList.remove(i);
				roomList.add(i, data);

				hasRoom = true;
				break;
			}
		}

		// The dispatch happens whether the room was replaced or appended.
		if (!hasRoom)
			roomList.add(data);
		ControllerDispatcher.submitRoomUpdate(data, notifyBroadcast);
	}

	// 블럭 채팅방 추가
	public void addBlockRoom(String roomId)
	{
		// A null id is ignored. The cached list skips duplicates, but the database insert runs
		// every time, even for an id already blocked.
		if (!blockListLoaded)
			loadBlockRoomList(false);

		if (roomId != null)
		{
			if (!blockRoomIds.contains(roomId))
				blockRoomIds.add(roomId);

			roomDb.insertBlockRoom(roomId);
		}

	}

	public List<DataRoom> getDbRooms()
	{
		return roomDb.getRooms();
	}

	// 블럭 채팅방 목록
	public List<String> getBlockRoomIds()
	{
		// Reads the database on each call. It does not return the cached blockRoomIds.
		return roomDb.getBlockedRoomIds();
	}

	/**
	 * Removes only the first cached room with this id, then deletes from the database even when no
	 * cached room matched.
	 */
	public void removeRoom(String roomId)
	{
		if (!roomListLoaded)
			loadRoomList(false);

		for (int i = 0; i < roomList.size(); i++)
		{
			if (roomList.get(i).getRoomID().equals(roomId))
			{
				roomList.remove(i);
				DebugLog.logToFile("DataManager", "[deleteRoom] room Deleted ...");
				break;
			}
		}

		removeRoomData(roomId);
	}

	/**
	 * A new message in its room: a notice (content type 11) becomes the room's notice, which the
	 * room screen shows on the sync that the callers ask for. Its unread count is not raised here:
	 * AlarmNotifier counts a message from someone else in a room that is not open (in memory and
	 * in the database) when the message is shown (MessageDispatcher.showMessage,
	 * ReceiveMessageTask).
	 */
	public void addMessageToRoom(DataRoom room, DataMessage message)
	{
		setNoticeFromMessage(room, message);
	}

	/** A room counts as custom titled when its title was set by hand. */
	public boolean hasCustomRoomTitle(String roomId)
	{
		DataRoom room = findRoom(roomId);
		return room != null && room.isTitleChanged();
	}

	/**
	 * Returns whatever addNotificationCount returns for the room and difference.
	 */
	public int getUnreadCount(String roomId, int deleteddiff)
	{
		return roomDb.addNotificationCount(roomId, deleteddiff);
	}

	public void insertRoomRecord(DataRoom data)
	{
		roomDb.updateRoomLastAction(data);
	}

	/**
	 * Any other content type returns with nothing changed. For content {"message":"Hi"} from S at
	 * date 1000, the stored notice holds phoneNumber S, date 1000, message Hi, visible true and
	 * hide false.
	 */
	public void setNoticeFromMessage(DataRoom data, DataMessage message)
	{
		if (message.getContentType() != 11)
			return;

		String contentStr = message.getContent();
		String messageStr = "";
		String sender = message.getSenderUsn();
		long date = message.getDate();
		try
		{
			JSONObject contentJsonObj = new JSONObject(contentStr);
			messageStr = contentJsonObj.getString("message");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// If the content was not valid JSON, the notice is still built and stored, with an empty
		// message.
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("phoneNumber", sender);
			jsonObj.put("date", date);
			jsonObj.put("message", messageStr);
			jsonObj.put("visible", true);
			jsonObj.put("hide", false);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// The room object changes first, then its notice column is written from it.
		data.setNoticeMessage(jsonObj.toString());
		roomDb.updateRoomNotice(data);
	}

	/**
	 * Changes only the visible key and keeps the other keys.
	 */
	public void setNoticeVisible(DataRoom data, boolean visible)
	{
		String jsonStr = data.getNoticeMessage();
		String returnJSONStr = "";
		try
		{
			JSONObject jsonObj = new JSONObject(jsonStr);
			jsonObj.put("visible", visible);
			returnJSONStr = jsonObj.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// If the stored notice could not be parsed, the notice becomes an empty string and that is
		// written to the database.
		data.setNoticeMessage(returnJSONStr);
		roomDb.updateRoomNotice(data);
	}

	/**
	 * Works like setNoticeVisible but on the hide key, with the same empty string result on bad
	 * JSON.
	 */
	public void setNoticeHidden(DataRoom data, boolean hide)
	{
		String jsonStr = data.getNoticeMessage();
		String returnJSONStr = "";
		try
		{
			JSONObject jsonObj = new JSONObject(jsonStr);
			jsonObj.put("hide", hide);
			returnJSONStr = jsonObj.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		data.setNoticeMessage(returnJSONStr);
		roomDb.updateRoomNotice(data);
	}

	public void setLastReadMessage(DataRoom data, int messageId)
	{
		data.setLastReadMessageID(messageId);
		roomDb.updateLastReadMessage(data);
	}

	// table 에 insert
	public void insertContactDb(DataContact data)
	{
		// Writes the my-info table only; the contact cache and the dispatcher are not touched.
		dbHelper.insertMyInfo(data);
	}

	// table 에 update
	public void updateContactDb(DataContact data)
	{
		// After the my-info row, the contact is also cached and dispatched through updateContact.
		dbHelper.updateMyInfo(data);
		updateContact(data);
	}

	public void saveUserState(String bindId, int twinUserId)
	{
		dbHelper.updateProfileId(DataContainer.getMyInfo().getUsn(), bindId, twinUserId);
	}

	/**
	 * Returns a new list, in roomList order, of the rooms whose members include the usn. The list
	 * is empty when none match.
	 */
	public List<DataRoom> getRoomsByUsn(String sourceUsn)
	{
		if (!roomListLoaded)
			loadRoomList(false);

		List<DataRoom> roomListWithUsn = new LinkedList<DataRoom>();

		for (DataRoom room : roomList)
		{
			if (room.isContainsUsn(sourceUsn))
			{
				roomListWithUsn.add(room);
			}
		}

		return roomListWithUsn;
	}

	/**
	 * The user's own usn returns DataContainer's my-info. Any other usn is a lock-free map read,
	 * with no database fallback.
	 */
	public DataContact getContact(String usn)
	{
		if (DataContact.isMyUsn(usn))
			return DataContainer.getMyInfo();

		return contactMap.get(usn);
	}

	/**
	 * With kind 0 and no account, only the cache and then the database lookup by usn are tried.
	 */
	public DataContact getContactById(String usn)
	{
		return findContact(usn, 0, null);
	}

	/**
	 * Resolves a contact in up to three steps: the user's own record, the cache (filling in
	 * account data when an account is given), and finally the chat database.
	 */
	public DataContact findContact(String usn, int kind, String account)
	{
		DataContact contact = null;
		// 나 자신의 ID는 contactMap 에 넣지 않는다.
		if (DataContact.isMyUsn(usn))
			contact = DataContainer.getMyInfo();
		else
		{
			String name = "";
			// The name lookup runs before the lock is taken, so the database query does not block
			// other map users.
			if (!TextUtils.isEmpty(account))
				name = lookupAccount(kind, account);

			synchronized (contactMap)
			{
				contact = contactMap.get(usn);

				// A contact built here is returned but not put into the map. Being non-null, it
				// also skips the database fallback below.
				if (!TextUtils.isEmpty(account))
				{
					// 없는 데 이름은 있는 경우 갱신.
					if (contact == null && !TextUtils.isEmpty(name))
					{
						int state = ContactStateHelper.getStateMask(kind);
						contact = new DataContact(0, usn, name, "", usn, "", state, 0L, "", "", "");
						contact.setAccount(kind, account);
					}
					else if (contact != null && !TextUtils.isEmpty(name))
					{
						// The address book name is replaced when kind has bit 0x1000 and the
						// contact lacks state 4096, or when it has no address book name yet. For
						// kind 0x1000, an existing name is overwritten with the looked-up one.
						if (((kind & 0x1000) > 0 && !contact
								.hasState(4096))
								|| (TextUtils.isEmpty(contact.getAddressBookName()) && !TextUtils
										.isEmpty(name)))
							contact.setAddressBookName(name);
						contact.addState(ContactStateHelper.getStateMask(kind));
						contact.setAccount(kind, account);
					}
				}
			}

			// A contact read from the database is cached only if no other thread added that usn in
			// the meantime.
			if (contact == null)
			{
				// 주소록을 조회하지 않고 해당 usn 만 있는 정보가 필요할 때.
				contact = roomDb.selectContactByUsn(usn);

				synchronized (contactMap)
				{
					if (contact != null && !contactMap.containsKey(contact.getUsn()))
						contactMap.put(contact.getUsn(), contact);
				}
			}
		}

		return contact;
	}

	/**
	 * A null key gives false. Otherwise it queries the database by display phone number on every
	 * call and reports state 1.
	 */
	public boolean isContactActive(String userKey)
	{
		boolean result = false;
		if (userKey != null)
		{
			DataContact contact = roomDb.selectContactByDisplayPhoneNumber(userKey);

			if (contact != null)
			{
				result = contact.hasState(1);
			}
		}
		return result;
	}

	// Rooms
	public DataRoom findRoom(String roomId)
	{
		// A null id returns null without loading the list. Otherwise it does a linear scan and
		// returns the first room whose id matches.
		if (roomId != null)
		{
			if (!roomListLoaded)
				loadRoomList(false);

			for (DataRoom room : roomList)
			{
				if (roomId.equals(room.getRoomID()))
				{
					return room;
				}
			}
		}

		return null;
	}

	/**
	 * Returns null for an empty usn or an unknown contact. The new room goes to the front of the
	 * cached list only; saveRoom writes it to the database.
	 */
	public DataRoom createOneChatRoom(String ContactUSN)
	{
		DataRoom room = null;

		if (!roomListLoaded)
			loadRoomList(false);

		if (ContactUSN == null || ContactUSN.equals(""))
			return null;

		DataContact contact = getContactById(ContactUSN);

		if (contact != null)
		{
			String title = contact.getName();
			room = new DataRoom(0, ContactUSN, title, 0, 16, null);

			room.addMember(contact);
			// Index 0 puts the new room at the top of the in-memory list ahead of any stored ones.
			roomList.add(0, room);
		}

		return room;
	}

	/**
	 * A blank title returns null. The title argument is passed to the constructor and then
	 * overwritten by the formatted group name.
	 */
	public DataRoom createGroupRoom(String title, List<DataContact> contacts, DataMessage message)
	{
		DataRoom room = null;

		if (!roomListLoaded)
			loadRoomList(false);

		if (title == null || org.apache.commons.lang3.StringUtils.isBlank(title))
			return room;

		room = new DataRoom(0, title, "", 1, 16, message);
		room.addMembers(contacts);
		// Uses the first contact's name and the member count minus one; with 4 members that is the
		// name and 3. An empty contacts list throws IndexOutOfBoundsException.
		room.setTitle(SessionManager.getContext()
				.getString(R.string.datamanager_group_chat_01, contacts.get(0).getName(),
						room.getMemberSize() - 1));
		roomList.add(0, room);

		// The broadcast goes out after the room is in the list, so receivers can find it.
		Intent intent = new Intent(EventNames.chatRoomCreateGroupRoom);
		SessionManager.getContext().sendBroadcast(intent);

		return room;
	}

	public DataRoom createAnybodyRoom(String usn, String title)
	{
		if (!roomListLoaded)
			loadRoomList(false);

		DataRoom room = this.createOneChatRoom(usn);

		// When no contact is known for a non-empty usn, a plain room with the given title is made
		// and put first in the list.
		if (room == null && usn != null && !usn.equals(""))
		{
			room = new DataRoom(0, usn, title, 0, 16, null);
			roomList.add(0, room);
		}

		room.setAnyBodyMode(true);

		return room;
	}

	/**
	 * Returns null when no contact is known; there is no fallback room here.
	 */
	public DataRoom createBrandBuddyRoom(String usn)
	{
		DataRoom room = this.createOneChatRoom(usn);

		if (room == null)
			return null;

		room.setBrandBuddyBodyMode(true);
		// Server time is parsed as a long, so a non-numeric time string throws
		// NumberFormatException.
		room.setReadTime(Long.parseLong(AppClock.getServerTimeString()));
		return room;
	}

	public DataRoom createChatRoom(String usn, String title)
	{
		DataRoom room = this.createOneChatRoom(usn);

		if (room == null && !org.apache.commons.lang3.StringUtils.isEmpty(usn))
		{
			room = new DataRoom(0, usn, title, 0, 16, null);
			roomList.add(0, room);
		}
		// The given title always replaces the contact's name taken by createOneChatRoom.
		room.setTitle(title);
		room.setClickToChatMode(true);
		room.setReadTime(Long.parseLong(AppClock.getServerTimeString()));
		return room;
	}

	/**
	 * Neither adds the room to roomList nor broadcasts anything; the caller gets a detached room.
	 */
	public DataRoom createGroupRoomSimple(String title, List<DataContact> contacts)
	{
		if (title == null || org.apache.commons.lang3.StringUtils.isBlank(title))
			return null;

		// Counts contacts.size() minus one; with 3 contacts, the first name and 2 go into the
		// title.
		String roomTitle = SessionManager.getContext().getString(R.string.datamanager_group_chat_01,
				contacts.get(0).getName(), contacts.size() - 1);
		DataRoom room = new DataRoom(0, title, roomTitle, 1, 16, null);
		room.addMembers(contacts);

		return room;
	}

	/**
	 * Unlike getContact, the user's own usn gets no special case here. An absent contact or one
	 * without state 1 gives the unknown_user string.
	 */
	public String getContactName(String usn)
	{
		String unknownName = SessionManager.getContext().getString(R.string.unknown_user);

		DataContact contact = contactMap.get(usn);

		if (contact != null && contact.hasState(1))
			return contact.getName();

		return unknownName;
	}

	/**
	 * Caches the contact like updateContact, but dispatches it through submitContactUpdate and has
	 * no null check.
	 */
	public void saveContact(DataContact contact)
	{
		String usn = contact.getUsn();

		synchronized (contactMap)
		{
			contactMap.remove(usn);
			contactMap.put(usn, contact);
		}
		ControllerDispatcher.submitContactUpdate(contact);

	}

	public boolean containsMessage(DataContact contact, long timestamp)
	{
		return contact == null ? false : contact.isRepeated(timestamp);
	}

	/**
	 * Returns true (already seen) for any id up to lastEventId, and records larger ids. With last
	 * 100, event 100 gives true; event 101 gives false and sets last to 101.
	 */
	public boolean containsGroupCreate(long eventId)
	{

		boolean isOld = true;

		if (eventId > lastEventId)
		{
			isOld = false;
			lastEventId = eventId;
		}

		return isOld;
	}

	public boolean containsMessageAt(long eventId, String jsonStr)
	{
		boolean isOld = true;

		// An id from the last sent message raises the bar first, so echoes of messages this client
		// sent count as already seen.
		if (lastEventId < MessageSender.lastSentDate)
		{
			lastEventId = MessageSender.lastSentDate;
		}

		// 1. id 조사
		if (eventId >= lastEventId)
		{
			// 2. id가 값으면 전문 비교
			if (eventId == lastEventId)
			{
				// For equal ids, identical text means already seen. Differing text is parsed and
				// compared as objects before the event counts as new.
				if (!jsonStr.equals(lastSyncJson))
				{
					// 3. json 비교
					try
					{
						// With last 200 and text X: event 150 is old, event 200 with X is old, and
						// event 250 is new and recorded.
						JSONObject oldObj = new JSONObject(lastSyncJson);
						JSONObject newObj = new JSONObject(jsonStr);
						if (!oldObj.equals(newObj))
						{
							isOld = false;
							lastSyncJson = jsonStr;
						}
					}
					catch (JSONException e)
					{
						// Unparseable text on either side counts as new and becomes the stored
						// text.
						e.printStackTrace();
						isOld = false;
						lastSyncJson = jsonStr;
					}
				}
			}
			else
			{
				isOld = false;
				lastEventId = eventId;
				lastSyncJson = jsonStr;
			}
		}// else lastId 가 더 큰 경우

		return isOld;
	}

	public boolean updateAccount(int kind, String account, int state)
	{
		return roomDb.updateAccount(kind, account, state);
	}

	public ChatDatabaseHelper getRoomDb()
	{
		return roomDb;
	}

	/**
	 * Read from the my-info database on every call, not from DataContainer.
	 */
	public String getStoredMyUsn()
	{
		return dbHelper.getPhoneNumber();
	}

	/**
	 * Forwards every value to saveSelfSticker; placement is a single char.
	 */
	public void insertSticker(int stickerId, int stampId, String sourceUrl, String thumbUrl,
			int localType, char placement, int locationX, int locationY, int locationLevel,
			int shadowOffsetX, int shadowOffsetY)
	{
		stickerDb.saveSelfSticker(stickerId, stampId, sourceUrl, thumbUrl, localType, placement,
				locationX, locationY, locationLevel, shadowOffsetX, shadowOffsetY);
	}

	public void deleteStickerPack(String packId)
	{
		stickerDb.hideSelfSticker(packId);
	}

	public boolean isStickerAvailable(String packId, int localType, int stickerId)
	{
		return stickerDb.updateSelfStickerIds(packId, localType, stickerId);
	}

	public StickerItem getSticker(String packId)
	{
		return stickerDb.getSelfSticker(packId);
	}

	public void deleteSticker(int stickerId)
	{
		stickerDb.hideStamp(stickerId);
	}

	public List<StickerItem> getAllStickers()
	{
		// An empty filter lists every stored sticker; getVisibleStickers passes a visible = 1
		// clause instead.
		return stickerDb.listSelfStickers("");
	}

	public List<StickerItem> getVisibleStickers()
	{
		return stickerDb.listSelfStickers("WHERE visible = 1");
	}

	public void clearStickers()
	{
		stickerDb.clearSelfStickers();
	}

	public boolean hasStickerServerId(int serverId)
	{
		// The clause is built from an int, so only digits and a sign go into it.
		return stickerDb.hasSelfSticker("WHERE serverId = " + serverId);
	}

	public void saveStickerPack(int id, String name, String version, int locked)
	{
		stickerDb.saveStampCategory(id, name, version, locked);
	}

	public List<StickerCategory> getStickerPacks()
	{
		return stickerDb.listStampCategories();
	}

	public void clearStickerPacks()
	{
		stickerDb.clearStamps();
	}

	public void saveStickerInfo(int categoryId, int stampId, String linkUrl)
	{
		stickerDb.saveStamp(categoryId, stampId, linkUrl);
	}

	public StickerPage getStickerPack(int categoryId)
	{
		return stickerDb.getStampSet(categoryId);
	}

	public Sticker getStickerDetail(int categoryId, int stampId)
	{
		return stickerDb.getStamp(categoryId, stampId);
	}

	/**
	 * Returns whatever addFileBox returns for the message, room and three paths.
	 */
	public long receiveMessage(DataMessage data, DataRoom room, String path, String urlPath,
			String tempPath)
	{
		return roomDb.addFileBox(data, room, path, urlPath, tempPath);
	}

	public void saveFileBox(DataFileBox data)
	{
		roomDb.addIfAbsent(data);
	}

	public boolean saveContentValues(ContentValues values, String filePath)
	{
		return roomDb.updateFileBox(values, filePath);
	}

	/**
	 * Forwards to deleteFileBox and returns its result.
	 */
	public boolean insertContent(ContentValues values, String filePath)
	{
		return roomDb.deleteFileBox(values, filePath);
	}

	public void updateRoomField(String roomId, String message)
	{
		roomDb.updateTempFilePath(roomId, message);
	}

	public void deleteFileBox(DataFileBox data)
	{
		roomDb.markDeleted(data);
	}

	public LinkedList<DataFileBox> getFileBoxes(long timestart, long timeend, int direction,
			String roomID, int contentType)
	{
		return roomDb.queryFileBoxes(timestart, timeend, direction, roomID, contentType);
	}

	public Cursor queryFileBoxes(long startTime, String roomID)
	{
		return roomDb.queryFileBoxCursor(startTime, roomID);
	}

	public DataFileBox readFileBox(Cursor cursor)
	{
		return roomDb.fromCursor(cursor);
	}

	public void updateFileBox(DataFileBox data)
	{
		roomDb.refreshFileBox(data);
	}

	public DataFileBox getFileBox(int messageID)
	{
		return roomDb.findFileBoxByMessageId(messageID);
	}

	/**
	 * Finishes contacts flagged with state 16384 during a sync. The flagged contacts are sorted
	 * into two lists under the lock; the deletes and updates run after it, since deleteContact and
	 * updateContacts take the lock again.
	 */
	public void applyPendingDeletes()
	{
		ArrayList<DataContact> deleteList = new ArrayList<DataContact>();
		ArrayList<DataContact> sentList = new ArrayList<DataContact>();

		synchronized (contactMap)
		{
			// 동기화 중 또는 처리 중에 바뀌는 것 방지.
			for (DataContact contact : contactMap.values())
			{
				// removeState serves as test and clear: only contacts that carried 16384 pass, and
				// they lose it here.
				if (contact.removeState(16384))
				{
					// State 2 stays when either 4096 or 8192 is set.
					if (!contact.hasState(4096)
							&& !contact.hasState(8192))
						contact.removeState(2);

					// 추가는 여기서 하지 말기.

					if (contact.hasState(64))
					{
						// Contacts with state 64 are kept. Their state is queued to the server and
						// they are put back into the cache below.
						ChatJobQueue.enqueueRoomStatus(contact.getUsn(), contact.getState());

						sentList.add(contact);
					}
					else
					{
						deleteList.add(contact);
					}
				}
			}
		}

		// Each remaining contact is removed from DataContainer's lists and from the cache.
		for (DataContact contact : deleteList)
		{
			DataContainer.deleteContact(contact.getUsn());
			DataContainer.removeMyFanContact(contact);
			DataContainer.removeBlockedContact(contact);
			deleteContact(contact.getUsn());

			if (contact.hasState(1))
			{
				String unhideReason = String.format("D:%s", contact.getUsn());
				ChatJobQueue.updateFriendStatus(contact.getUsn(), contact.getState(), unhideReason);
				// State is zeroed only after updateFriendStatus, so the update carries the
				// contact's previous state.
				contact.setState(0);
			}
		}

		// updateContacts returns early on an empty list, but MessageDispatcher.addContacts still
		// gets called.
		updateContacts(sentList);

		MessageDispatcher.addContacts(sentList);
	}

	/**
	 * Old alarms are dropped before the store reloads, so the screens get the reduced set.
	 */
	public void refreshSocialData()
	{
		clearSocialData();
		SocialDataStore.setAlarms(getSocialAlarms());
		SocialDataStore.refreshRooms(true);
	}

	// 블럭 채팅방 구성원 생성시에 블럭함.
	public boolean isBlockedRoom(String roomID)
	{
		// Only ids starting with +82 can be blocked; any other id gives false without loading the
		// list. A null id throws.
		boolean isBlockRoomJoin = false;

		if (roomID.startsWith("+82"))
		{
			if (!blockListLoaded)
				loadBlockRoomList(false);

			// Splits at the first underscore only. "+8210_ab_c" gives the creator "+8210" and the
			// rest "ab_c".
			String[] roomIDs = roomID.split("_", 2);
			if (roomIDs.length > 1)
			{
				if (!DataContainer.getMyUsn().equals(roomIDs[0]))
					isBlockRoomJoin = PrefManager.getInstance().getBoolean2(
							SessionManager.getContext(), "Block.Creator."
									+ roomIDs[0], false);

				if (isBlockRoomJoin)
					return true;
			}

			// If no creator block applies, membership in the cached block list decides.
			isBlockRoomJoin = blockRoomIds.contains(roomID);
		}

		return isBlockRoomJoin;
	}

	/**
	 * Returns at once when the helper is gone or the list is loaded, unless force is set. The
	 * check repeats under the lock, so two racing callers load only once.
	 */
	public void loadBlockRoomList(boolean force)
	{
		if (roomDb == null || (blockListLoaded && !force))
			return;

		DebugLog.debug("DataManager", "mIsLoadedBlockRoomList");

		// db 채팅방 목록 불러오기
		synchronized (blockRoomIds)
		{
			// 한 번 더 검사
			if (blockListLoaded && !force)
				return;

			List<String> list = getBlockRoomIds();
			// The list from the database is sorted in place before being shared with the cache and
			// DataContainer.
			Collections.sort(list);

			blockRoomIds.clear();
			blockRoomIds.addAll(list);

			// DataContainer 에도 전달
			DataContainer.clearBlockRoomList();
			DataContainer.setBlockRoomInfos(list);
			DataContainer.sortBlockRoomList();

			blockListLoaded = true;
		}

		System.gc();
	}

	/**
	 * Loads and sorts the stored rooms, sums their unread counts for the badge, and copies all of
	 * it into DataContainer.
	 */
	public void loadRoomList(boolean force)
	{
		if (roomDb == null || (roomListLoaded && !force))
			return;

		DebugLog.debug("DataManager", "loadRoomListFromDb");

		// Runs before the lock and the second check, so it can run again even when another thread
		// finishes the load first.
		roomDb.collectUnknownRooms();

		// db 채팅방 목록 불러오기
		synchronized (roomList)
		{
			// 한 번 더 검사
			if (roomListLoaded && !force)
				return;

			List<DataRoom> list = getDbRooms();
			Collections.sort(list);

			roomList.clear();
			roomList.addAll(list);

			// unread count 확인하기

			int totalCount = 0;
			int rSize = roomList.size();
			int lastUnreadPosition = -1;

			// Walks from the end, so the last assignment leaves the smallest index with unread
			// messages. Counts [0,2,0,5] give index 1 and a total of 7.
			for (int i = rSize; i > 0; i--)
			{
				DataRoom data = roomList.get(i - 1);
				int unreadCount = data.getNotificationCount();

				totalCount += unreadCount;

				if (unreadCount > 0)
					lastUnreadPosition = (i - 1);
			}

			if (lastUnreadPosition != -1 && lastUnreadPosition >= 0)
			{
				DataMessage message = roomList.get(lastUnreadPosition).getLastMessage();
				if (message != null)
					DataContainer.lastUnreadMessage = message;
			}

			// DataContainer 에도 전달
			DataContainer.setTotalBadgeCount(totalCount);
			DataContainer.clearRoomList();
			DataContainer.setRoomInfos(list);
			DataContainer.sortRoomList();

			roomListLoaded = true;
		}

		// With push mode 0, only the open room, if any, is redrawn and a login is requested. Any
		// other mode asks for login, all rooms and room state.
		if (AlarmNotifier.pushMode == 0)
		{
			if (DataContainer.currentRoomID != null)
			{
				DataRoom curRoom = DataContainer.findRoom(DataContainer.currentRoomID);
				if (curRoom != null)
				{
					MessageDispatcher.updateRoom(curRoom, false);
					MessageDispatcher.showRoom(curRoom);
					MessageDispatcher.requestLogin();
				}
			}
		}
		else
		{
			MessageDispatcher.requestLogin();
			MessageDispatcher.requestRoomsAll();
			MessageDispatcher.requestRoomState();
			DebugLog.debug("hatti.picker.broadcast", "call..");
		}

		System.gc();
	}

	public int getSocialCount(int sn, long time)
	{
		return socialDb.countAlarmsAfter(sn, time);
	}

	/**
	 * Counts unread alarms for sn between the two times; getAlarmCount passes its values here.
	 */
	public int getSocialCountBetween(int sn, long time, long time2)
	{
		return socialDb.countUnreadAlarms(sn, time, time2);
	}

	public int getSocialStatus(int sn)
	{
		return socialDb.getLastAlarmTime(sn);
	}

	/*
	 * The same operations under the names that screens use.
	 */
	public void removeContact(DataContact contact)
	{
		// Goes through deleteContactRecord, which calls updateLastActionTime; nothing is removed
		// from the cache.
		deleteContactRecord(contact);
	}

	public DataContact getContactByUsn(String usn)
	{
		return getContact(usn);
	}

	public DataContact findContactByUsn(String usn)
	{
		return getContact(usn);
	}

	public void updateMessageContent(int messageId, String content, int contentType)
	{
		roomDb.updateMessageContent(messageId, content, contentType);
	}

	/**
	 * Bundles the three contact loading threads and the lists and callbacks they share with
	 * startSync.
	 */
	class LoadWorkers
	{
		// The outer manager, read by the worker runnables.
		final DataManager manager = DataManager.this;
		Thread fetchThread;
		Thread saveThread;
		Thread notifyThread;

		LinkedHashMap<String, DataContact> contactList;

		LinkedList<DataContact> addList;
		LinkedList<DataContact> updateList;
		LinkedList<DataContact> deleteList;
		LinkedList<DataContact> removeList;

		ResultCallback contactSyncTask;
		ResultCallback roomSyncTask;

		public LoadWorkers(LinkedHashMap<String, DataContact> list,
				LinkedList<DataContact> addContactList, LinkedList<DataContact> insertList,
				LinkedList<DataContact> updateList, LinkedList<DataContact> deleteList,
				ResultCallback contactSyncTask, ResultCallback roomSyncTask)
		{
			// The runnables get this object before its fields are set, so they may read them only
			// after their thread starts.
			fetchThread = new Thread(new MyStarLoadRunnable(this));
			saveThread = new Thread(new EtcLoadRunnable(this));
			notifyThread = new Thread(new ContactBindRunnable(this));

			// The lists are stored in argument order: the second argument in addList, the third in
			// updateList, the fourth in deleteList and the fifth in removeList.
			contactList = list;
			addList = addContactList;
			this.updateList = insertList;
			this.deleteList = updateList;
			removeList = deleteList;

			this.contactSyncTask = contactSyncTask;
			this.roomSyncTask = roomSyncTask;

			// Started last, after every field is set. Thread.start makes those writes visible to
			// the new thread.
			notifyThread.start();
		}

		/**
		 * Thread.start throws IllegalThreadStateException if called twice, so startFetch and
		 * startSave each work once.
		 */
		public void startFetch()
		{
			fetchThread.start();
		}

		public void startSave()
		{
			saveThread.start();
		}
	}

}
