package kr.co.rensafen.client.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import java.util.LinkedList;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.ui.data.DataFileBox;

/**
 * Helper whose methods read the fileBox table through the database field, which must be opened
 * before any call.
 */
public class ChatDatabaseHelper extends SQLiteOpenHelper {
	SQLiteDatabase database = null;
	
	public LinkedList<DataFileBox> queryFileBoxes(long timeGab, long sendedTime, int limit, String type, int queryType) {
		Cursor cur = null;
		LinkedList<DataFileBox> result = new LinkedList<DataFileBox>();
		String where = "";
		String typeStr = " ";
		
		// Extra condition by file kind: image, audio, video or document extensions, else the sub type itself
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("I")) {
				// COLLATE NOCASE lets 'JPG' match 'jpg'.
				typeStr = " AND (ext = 'bmp' COLLATE NOCASE OR ext = 'gif' COLLATE NOCASE OR ext = 'jpg' COLLATE NOCASE OR ext = 'jpeg' COLLATE NOCASE OR ext = 'png' COLLATE NOCASE OR ext = 'psd' COLLATE NOCASE OR " +
						"ext = 'ico' COLLATE NOCASE OR ext = 'pcx' COLLATE NOCASE OR ext = 'tif' COLLATE NOCASE OR ext = 'tiff' COLLATE NOCASE OR ext = 'wmf' COLLATE NOCASE OR ext = 'al' COLLATE NOCASE OR " +
						"ext = 'eps' COLLATE NOCASE OR ext = 'psp' COLLATE NOCASE OR ext = 'raw' COLLATE NOCASE)";
			} else if (type.equals("A")) {
				// 'mov' is listed both here and under video, so such files show up for both types.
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
				// sqlEscapeString wraps the value in quotes and doubles any apostrophe, so it
				// stays one literal.
				typeStr = " AND subType = " + DatabaseUtils.sqlEscapeString(type);
			}
		}
		
		
		// A negative sendedTime asks for the newest page. A row passes if fileSendedTime is past
		// timeGab or a local copy path is set. With timeGab 1000, a file sent at 1001 passes with
		// no local copy. A file sent at 900 needs a non-empty path. A NULL path fails <> '' like
		// an empty one. ORDER BY and LIMIT ride along after the WHERE text.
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
			// Logs the whole statement, including the type value.
			DebugLog.info("hatti.tictocbox.db.query", query);
			
			// A null database throws here inside the try and yields the empty list.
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
	
	/**
	 * Returns an open cursor over every matching row with no LIMIT. The caller must close it. On
	 * any failure it returns null.
	 */
	public Cursor queryFileBoxCursor(long timeGab, String type) {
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
	
	/**
	 * Overwrites fb's fields from the row with the same _id. If no row matches, fb is left as it
	 * was. A null fb throws at getId inside the try and is only logged.
	 */
	public void refreshFileBox(DataFileBox fb) {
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
	 * Selects a narrower column set than the other queries. If several rows share messageID, only
	 * the first is returned.
	 */
	public DataFileBox findFileBoxByMessageId(long messageId) {
		Cursor cur = null;
		
		try {
			String query = "SELECT _id, messageID, fileId, roomName, isSend, isGroup, subType, " +
					"originalFileName, serverFileName, tempThumbFilePath, tempOriFilePath, savedFilePath, " +
					"ext, contentType, size, duration, messageSendedTime, fileSendedTime, fileSavedTime, writeTime" +
					" FROM fileBox WHERE messageID = " + messageId;
			cur = database.rawQuery(query, null);
			
			if (cur != null && cur.moveToFirst()) {
				// The finally block closes the cursor after fromCursor has read it, even on this
				// early return.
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
