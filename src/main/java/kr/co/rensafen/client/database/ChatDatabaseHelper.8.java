package kr.co.rensafen.client.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import kr.co.rensafen.client.controller.ContentTypeHelper;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.emoticon.StickerMessageConverter;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageGroup;
import kr.co.rensafen.ui.data.DataRoom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatDatabaseHelper extends SQLiteOpenHelper {

	SQLiteDatabase database = null;
	/**
	 * Database writes in this class are made while holding this lock. Reads are not.
	 */
	Object lock = new Object();
	HashMap<String, String> cache = null;
	
	String log = "";

	/**
	 * The cursor must already be on its first row, because the loop reads before it advances. Rows
	 * that readMessage turns into null are skipped. A JSONException from the contact bundle stops
	 * the whole collection.
	 */
	private void collectMessages(Cursor cursor, Queue<DataMessage> messages) throws JSONException {
		do {
			DataMessage message = messageFromCursor(cursor);
			
			if (message != null) {
				
				int type = message.getMessageType();
				int contentType = message.getContentType();

				if (type == 32 || type == 48) {

					DataMessageGroup msgGroup = new DataMessageGroup(message,
							null);
					String json = cursor.getString(cursor
							.getColumnIndex("bundle"));
					// The bundle may be stored as plain JSON or encrypted. It is decrypted only
					// when it does not already parse. If decryption fails it becomes "", and the
					// length check below skips it.
					try {
						new JSONObject(json);
					} catch (JSONException e2) {
						try {
							json = TicTocSecurity.getInstance().decrypt(json);
						} catch (Exception e3) {
							e3.printStackTrace();
							json = "";
						}
					}

					// Bundles of ten characters or fewer are ignored. The group is still queued,
					// just without a contact list.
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
					if (DataMessage.isTextMessage(contentType)) {
						message.setState(-2);
						messages.add(message);
					} else if (ContentTypeHelper.isRetryType(contentType)) {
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
					message.setDate(AppClock.getServerTime());
					updateMessage(message);
					messages.add(message);
				} else if (type != 16384 && type != 65536) {
					messages.add(message);
				}
			}
		} while (cursor.moveToNext());
	}

	/**
	 * Messages of these types skip the sender and room ID pattern checks in readMessage.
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
	
	/**
	 * Returns null on any read or parse exception. It also returns null when neither the message
	 * type nor the sender passes the checks below. A non-empty roomID skips the room lookup and
	 * leaves profileImage as "".
	 */
	public static DataMessage readMessage(Cursor cursor, String roomID) {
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
			// A content type of 255 defers to the first character of storedContentType. A leading
			// space keeps 255.
			if (contentType == 255) {
				if (!org.apache.commons.lang3.b.a(contentTypeString)
						&& contentTypeString.charAt(0) != ' ') {
					contentType = DataMessage
							.getContentTypeNumber(contentTypeString.charAt(0));
				}
			}

			int messageState = cursor.getInt(cursor
					.getColumnIndex("state"));
			String content = cursor.getString(cursor
					.getColumnIndex("content"));

			if (messageType == -1) {
				// When the messageType column holds -1, the message type is packed into bits 4-7
				// of the legacy type column. For example, type 0x23 (35) gives messageType 0x20
				// (32).
				messageType = type & 0xf0;
			}
			if (contentType == -1) {
				// The low four bits carry the legacy content type, so type 35 gives contentType 3.
				// A value of 15 means the first character of content names the real type.
				contentType = type & 0xf;
				if (contentType == 15) {
					// Empty content falls back to ':' so getContentTypeNumber always gets a
					// character. The prefix is stripped only when it maps to a known type, that
					// is, anything other than 255.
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

			// A decryption failure keeps the stored value, so both plain and encrypted senders are
			// accepted.
			try {
				sender = TicTocSecurity.getInstance().decrypt(sender);
			} catch (Exception e) {

			}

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

					if (isSpecialMessageType
							|| roomID.matches("\\+[0-9_]+")
							|| roomID.matches("\\-[0-9_]+"))

					{

						try {
							profileImage = TicTocSecurity.getInstance()
									.decrypt(profileImage);
						} catch (Exception e) {

						}

						// A non-empty profile image name that matches none of the listed forms is
						// replaced by the sender. Messages from "date" are left alone.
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

				if (message.getContentType() == 7)
					StickerMessageConverter.convertStickerMessage(message);

				if (message.getMessageType() == 16384
						|| message.getMessageType() == 65536) {
					String bundle = cursor.getString(cursor
							.getColumnIndex("bundle"));
					if (!TextUtils.isEmpty(bundle)) {
						JSONObject bundleObj = new JSONObject(bundle);
						// The key must match the stored bundle spelling exactly. This bundle is
						// parsed without decryption.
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
		int notificationCount = 0;
		
		try {
			ContentValues values = new ContentValues();
			
			String encROOM_ID = TicTocSecurity.getInstance().encrypt(roomID);

			Cursor cursor = database.rawQuery("select notificationCount from "
					+ "room" + " where roomID='" + encROOM_ID
					+ "'", null);

			if (cursor != null && cursor.moveToFirst()) {
				// A count of 0 resets the counter. Any other value, negative included, is added to
				// the stored count. When no room row exists, 0 is returned and the update touches
				// nothing.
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
		// An empty room ID is skipped, while a null one goes through.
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
					// Matches both the encrypted and the plain ID, so a row stored either way is
					// found and rewritten with the encrypted ID.
					res = database.update("room", values,
							"roomID=? OR roomID=?",
							new String[] { String.valueOf(encROOM_ID),
									String.valueOf(room.getRoomID()) });

				}
				// Inserts only when nothing was updated. createdTime is written only here, from
				// the last message date or -1.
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
					// insert returns -1 on failure, and in that case the room keeps its current
					// ID.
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
		try {
			ContentValues values = new ContentValues();

			String newNotice = room.getNoticeMessage();
			// With a null or empty notice, nothing is written for the notice column.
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
		try {
			ContentValues values = new ContentValues();

			int lastReadID = room.getLastReadMessageID();
			// Only positive IDs are stored. Zero or negative leaves the row as is.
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
							// Rows are filtered on the decrypted ID, but the stored form is what
							// gets returned.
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
		List<DataRoom> rooms = new LinkedList<DataRoom>();

		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from "+ "room", null);

			if (cursor.moveToFirst()) {
				do {
					try {
						// Columns 0-16 are read by position, so this depends on the room table's
						// column order. Only the last three fields before the display columns are
						// looked up by name.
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
							// Rows whose ID does not decrypt to one of these forms are skipped.
							// Any exception while reading a row also drops just that row.
							if (roomID.matches("\\+[0-9_]+")
									|| roomID.matches("\\-[0-9_]+")) {
								DataMessage message = null;
								// A lastMessageID of -1 means no last message is loaded.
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
								// Column 14 is read, but its value is not used.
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

									// Members are stored as an encrypted, colon-separated list of
									// usns. Only contacts known to SessionManager and in state 1
									// are added.
									String[] usns = members.split(":");
									for (int i = 0; i < usns.length; i++) {
										DataContact contact = SessionManager
												.getInstance().getContactByUsn(usns[i]);

										if (contact != null
												&& contact.hasState(1))
											room.addMember(contact);
									}
								}

								// A type 0 room left with no members gets its own room ID as its
								// member, and a read is submitted for it.
								if (room.getMemberSize() == 0
										&& room.getType() == 0) {
									room.addMember(room.getRoomID());
									ControllerDispatcher
											.submitRoomRead(room);
								}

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
			// Deletes rows keyed by either the encrypted or the plain room ID.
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
		synchronized (lock) {

			database.execSQL("delete from " + "room" + ";");
			database.execSQL("delete from " + "contact" + ";");
			database.execSQL("delete from " + "message" + ";");
			database.execSQL("delete from " + "fileBox" + ";");
			database.execSQL("delete from " + "blockroom" + ";");

		}
	}

	public void resetPendingMessages() {
		Cursor cursor = null;
		try {
			ContentValues values = new ContentValues();
			values.put("state", 2);
			values.put("contentState", 1);

			// Selects only this user's own messages in state -2. The phoneNumber column holds the
			// encrypted usn.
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

					// Only content types 3, 4 and 6 are reset, to state 2 with contentState 1.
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
		// Runs on its own thread, so this returns before any rows are deleted.
		Thread deleteDuplicatedContact = new Thread(new DeleteRowsRunnable(this, parameters, uuidString), "deleteDuplicatedContact");
		deleteDuplicatedContact.start();
	}
}
