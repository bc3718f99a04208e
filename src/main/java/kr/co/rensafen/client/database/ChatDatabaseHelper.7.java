package kr.co.rensafen.client.database;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.LockManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.data.DataMessageMediaContact;
import kr.co.rensafen.ui.data.DataMessageMediaLongText;
import kr.co.rensafen.ui.data.DataMessageMediaMap;
import kr.co.rensafen.ui.data.DataMessageMediaPc;
import kr.co.rensafen.ui.data.DataMessageMediaVas;
import kr.co.rensafen.ui.data.DataMessageMediaWeb;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the message table through mDB for loading, pending-send lookup and text backup.
 */
public class ChatDatabaseHelper extends SQLiteOpenHelper {

	SQLiteDatabase mDB = null;
	HashMap<String, String> insertValues = null;
	String testStr = "";

	/**
	 * 메시지를 백업한다.
	 * 
	 * @param roomId
	 *            백업할 메시지의 방 id
	 * @return 백업할 데이터
	 */
	public Intent backupMessages(Activity activity, ProgressDialog progressDialog, String roomId, boolean isResource)
			throws IOException, JSONException {

		DebugLog.logToFile("SQLiteHelperData", "start backupMessages");
		DataRoom room = DataContainer.findRoom(roomId);
		String title = CommonUtils.toDisplayName(room.getTitle());
		// When b.a accepts the title, a group room uses unknown_user. A one-to-one room tries the
		// address book name, then the profile name, then unknown_user.
		if (org.apache.commons.lang3.b.a(title)) {
			if (room.isGroupRoom()) {
				title = activity.getString(R.string.unknown_user);
			} else {
				DataContact contact = SessionManager.getConnection().findContact(roomId);
				if (contact != null) {
					title = CommonUtils.toDisplayName(contact.getAddressBookName());
					if (org.apache.commons.lang3.b.a(title)) {
						title = CommonUtils.toDisplayName(contact.getProfileName());
					}
				}
				if (org.apache.commons.lang3.b.a(title)) {
					title = activity.getString(R.string.unknown_user);
				}
			}
		}

		// Backup 폴더 정하기
		// 경로 설정 (For 백업)
		String path = new String(Environment.getExternalStorageDirectory().getAbsolutePath());
		String folderName = "/TicTocBackup/" + toFolderName(title) + "/";
		String backupFolderPath = path + folderName;

		File f = null;
		try {
			f = new File(backupFolderPath);

			// File.delete removes only a file or an empty directory. mkdirs in finally runs either
			// way, so an existing non-empty folder is reused.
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
			// If encryption fails, encodedRoomId stays empty and is still passed as the first
			// query argument.
			encodedRoomId = TicTocSecurity.getInstance().encrypt(roomId);
			DebugLog.logToFile("SQLiteHelperData", "backupMessages(), encodedRoomId : " + encodedRoomId);
			DebugLog.debug("SQLiteHelperData", "backupMessages(), encodedRoomId : " + encodedRoomId);
		} catch (InvalidKeyException e) {
			DebugLog.logToFile("SQLiteHelperData", "backupMessages(), encodedRoomId exception" + e);
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			DebugLog.logToFile("SQLiteHelperData", "backupMessages(), encodedRoomId exception" + e);
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			DebugLog.logToFile("SQLiteHelperData", "backupMessages(), encodedRoomId exception" + e);
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			DebugLog.logToFile("SQLiteHelperData", "backupMessages(), encodedRoomId exception" + e);
			e.printStackTrace();
		} catch (BadPaddingException e) {
			DebugLog.logToFile("SQLiteHelperData", "backupMessages(), encodedRoomId exception" + e);
			e.printStackTrace();
		}

		// the room is matched by its encoded id or its plain id
		String[] roomArgs = new String[] { String.valueOf(encodedRoomId), String.valueOf(roomId) };
		query = "SELECT * FROM message where (roomID=? or roomID=?)";

		DebugLog.logToFile("SQLiteHelperData", "backupMessages(), query : " + query);
		DebugLog.debug("SQLiteHelperData", "backupMessages(), query : " + query);

		Cursor cursor = mDB.rawQuery(query, roomArgs);
		// The count found here drives both the progress maximum and the page loop. When the room
		// has no rows, messageCount stays 0, no page is read, and the text file is left empty.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				messageCount = cursor.getCount();
				final int totalCount = messageCount;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.setMax(totalCount);
					}
				});
				cursor.close();
					
			}
		}

		DebugLog.logToFile("SQLiteHelperData", "backupMessages(), messageCount : " + messageCount);
		DebugLog.debug("SQLiteHelperData", "backupMessages(), messageCount : " + messageCount);

		long lastId = 0L;
		String query2 = "";

		fw = new FileWriter(textFile);
		bufWriter = new BufferedWriter(fw);
		int cnt = 0;
		// Messages are read in pages keyed on _id: each pass takes rows with _id above lastId in
		// ascending order, capped at mDB.getPageSize() rows. The loop ends when the counted total
		// is used up or a page comes back empty.
		while (messageCount > 0) {
			DebugLog.logToFile("SQLiteHelperData", "messageCount > 0");
			DebugLog.debug("SQLiteHelperData", "messageCount > 0");
			query2 = "SELECT * FROM message WHERE (roomID=? OR roomID=?)"
					+ " AND _id>" + lastId + " ORDER BY _id ASC LIMIT " + mDB.getPageSize();
			DebugLog.logToFile("SQLiteHelperData", "query2 : " + query2);
			DebugLog.debug("SQLiteHelperData", "query2 : " + query2);
			cursor = mDB.rawQuery(query2, roomArgs);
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
				DataContact dContact = SessionManager.getConnection().findContact(key);
				// A sender whose phoneNumber decrypts to a key with no contact, or a contact
				// without state 1, is written as unknown_user. If decryption fails, key is null
				// and the stored name column is used.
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
				// Type 255 with a stored type string takes its type from that string's first
				// character, unless the string's first character is a space.
				if (contentType == 255 && !org.apache.commons.lang3.b.a(storedContentType)
						&& storedContentType.charAt(0) != ' ') {
					DebugLog.logToFile("SQLiteHelperData", "storedContentType : " + storedContentType);
					DebugLog.debug("SQLiteHelperData", "storedContentType : " + storedContentType);
					contentType = DataMessage.getContentTypeNumber(storedContentType.charAt(0));
				}

				// For type -1 the low four bits of the old "type" column give the content type,
				// for example 0x2F gives 0x0F.
				if (contentType == -1) {
					int oldType = cursor.getInt(cursor.getColumnIndex("type"));
					DebugLog.logToFile("SQLiteHelperData", "oldType : " + oldType);
					DebugLog.debug("SQLiteHelperData", "oldType : " + oldType);

					contentType = oldType & 0x0F;

					// 0x0F means the first character of content carries the type. Empty content
					// falls back to ':'. The marker character is stripped unless the mapped type
					// is 255.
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
					if (isResource) {
						long fileID = 0;
						String path2 = "";
						String exp = "";
						String fileName2 = "";
						if (contentType == 6) {
							fileName2 = "video_";
							exp = ".mp4";

							fileID = cursor.getLong(cursor.getColumnIndex("fileID"));

							path2 = StorageDirectories.getVideoDir(roomId);
							path2 += media.getFileName();

						} else if (contentType == 3) {
							// Voice
							fileName2 = "audio_";
							exp = ".wav";
							path2 = StorageDirectories.getAudioDir(roomId);
							path2 += media.getFileName();
						} else if (contentType == 1) {
							// Image
							fileName2 = "image_";
							exp = ".jpg";
							path2 = StorageDirectories.getImageDir(roomId);
							path2 += media.getFileName();
						} else if (contentType == 25) {
							// file
							fileName2 = "file_";

							// Only DataMessageMediaPc supplies an extension; other file media are
							// copied with none.
							if (media instanceof DataMessageMediaPc)
								exp = "." + ((DataMessageMediaPc) media).getExt();
							else
								exp = "";

							if (exp.length() == 0)
								exp = "";

							fileID = cursor.getLong(cursor.getColumnIndex("fileID"));

							// A negative fileID means the file lives in the shared file directory
							// under its original name. Otherwise its path is resolved from the
							// media id.
							if (fileID < 0) {
								path2 = StorageDirectories.getFileDir();
								path2 += media.getOriginalFileName();
							} else {
								path2 = FileManager.getFilePathFromMediaId(activity, fileID);
							}
						}

						// The copy is named prefix + message time + extension. For example, an
						// image with time 12345 becomes image_12345.jpg in the backup folder.
						String destPath2 = backupFolderPath + fileName2 + time + exp;

						// Only a copy result of 1192 adds the copied file to the attachments; any
						// other result is logged only.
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
					// A notice drops the [name] prefix, so the line is just <content> followed by
					// the date.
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

					// The character class [R|T] splits on 'R', '|' or 'T'. The second piece, with
					// colons removed, is appended after the sticker key.
					String[] arrStr = content.split("[R|T]");

					if (arrStr.length > 1) {
						name2 += " " + (arrStr.length > 1 ? arrStr[1] : "").replace(":", "");
					}

					sb.append(name2);

					break;
				case 11: // System message
					// A content string that is not valid JSON, or lacks "message", throws
					// JSONException out of the method.
					JSONObject jsonObject = new JSONObject(content);
					sb.append('<').append(SessionManager.getContext().getString(R.string.notice)).append('>')
							.append(jsonObject.get("message"));
					break;
				
					case 12: // Voice Call
					

						String[] arr = content.split(",");
						// The whole content follows the tag, and the call type is appended again
						// when there are at least two comma fields. For INCOMING the second field
						// is read as milliseconds: "INCOMING,65000" adds " 65s". A non-numeric
						// second field throws NumberFormatException.
						String callStrBuilder = '<' + SessionManager.getContext().getString(R.string.voice_call) + '>' + content;
						
						if (arr.length >= 2) {

							String type = arr[0];
							callStrBuilder  += type;
							if (type.equals("INCOMING")) {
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

				sb.append("\r\n");

				bufWriter.write(sb.toString());

				cnt++;

				// The dialog is touched only through runOnUiThread, with one increment per written
				// message.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.incrementProgressBy(1);
					}
				});

				// Record the last _id written so the next page starts after it. This relies on the
				// ORDER BY _id ASC in query2.
				lastId = cursor.getLong(cursor.getColumnIndex("_id"));
			} while (cursor.moveToNext());
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

		}

		bufWriter.flush();
		bufWriter.close();

        // After writing, progress returns to 0 while the maximum keeps the counted total.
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

		// The resource message string takes the title twice, once for the subject and once for the
		// folder.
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

		// With resources, every collected URI goes out as SEND_MULTIPLE. Without them, only the
		// text file goes out, through SEND.
		if (isResource) {
			it.setAction("android.intent.action.SEND_MULTIPLE");
			it.putParcelableArrayListExtra(Intent.EXTRA_STREAM, extrasUri);
		} else {
			if (extrasUri != null && extrasUri.size() > 0) {
				it.setAction("android.intent.action.SEND");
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
		// Path separators and NUL become '_', so the title is one folder level. "." and ".."
		// become "_" and "__" to stay inside TicTocBackup. A null title yields "null"; "a/b"
		// yields "a_b".
		String name = String.valueOf(title).replace('/', '_').replace('\\', '_').replace('\0', '_');
		if (name.equals(".") || name.equals("..")) {
			name = name.replace('.', '_');
		}
		return name;
	}

	public LinkedList<DataMessage> loadMessages(String roomId, int totalLoadCount) {
        LinkedList<DataMessage> messages = null;
        // Only an empty string returns null; a null roomId still runs the query.
        if (roomId == null || !roomId.equals("")) {
            messages = new LinkedList<DataMessage>();
            Cursor c = null;
            String query = "";
            int _limit = 0;
            int _offset = 0;
            int prePos = 0;
            try {
                String encodedRoomId = TicTocSecurity.getInstance().encrypt(roomId);
                // The window starts LOAD_MESSAGE_AMOUNT rows before totalLoadCount, clamped at 0.
                // The limit is capped by remainMessageCount, which then becomes the new offset.
                // For example, total 150 with amount 50 gives offset 100, limit 50 (or fewer if
                // fewer remain), and remainMessageCount 100.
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
                c = mDB.rawQuery(query, new String[] { String.valueOf(encodedRoomId), String.valueOf(roomId) });

                if (c.moveToFirst()) {
                    do {
                        DataMessage msgData = readMessage(c, roomId);
                        if (msgData != null) {
                            // add and addLast both append, so messages keep cursor order whatever
                            // their state.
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
		Cursor c = null;
		String query = "";
		String queryFormat = "";
		LinkedList<DataMessage> messageList = new LinkedList<DataMessage>();
		try {
			// Selects my own messages, stored with the encrypted or plain usn, whose state is not
			// '1' and whose date is after lastDate or negative.
			queryFormat = "SELECT * FROM message where state!='1' and " + "(phoneNumber='"
					+ TicTocSecurity.getInstance().encrypt(DataContainer.getMyInfo().getUsn()) + "' or phoneNumber='"
					+ DataContainer.getMyInfo().getUsn() + "') and " + "(date>'%s' or date<0)";
			query = String.format(queryFormat, lastDate);
			c = mDB.rawQuery(query, null);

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
}
