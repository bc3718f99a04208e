package kr.co.rensafen.client.database;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.sticker.util.FileNameUtil;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.data.DataMessageMediaVideo;
import kr.co.rensafen.ui.data.DataRoom;
import org.json.JSONObject;

/**
 * 채팅 관련 데이터베이스, 정보 처리 및 관리 
 */
public class ChatDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Every query uses this handle, which starts as null, so it must be set before any method
	 * runs.
	 */
	SQLiteDatabase database = null;
	/**
	 * Inserts and the temp path and delete-flag updates serialize on this object.
	 */
	Object lock = new Object();
	
	HashMap<String , String> cache = null;

	String log = "";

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
				// Video and case 25 rebuild the path only when fileID is -1. Otherwise the
				// caller's path is kept.
				if (data.getFileID() == -1L)
					ImageFilePath = pathInDirectory(StorageDirectories.getVideoUserDirectory(DataContainer.currentRoomID),
							msg.getServerFileName());
				break;
			case 25:
				if (data.getFileID() == -1L){

					File tFile = null;
					if (!com.cysanix.openplatform.android.sdk.b.b.a(ImageFilePath))
						tFile = new File(ImageFilePath);
					else
						ImageFilePath = "";

					//기존 파일이 없으면 원본 파일 이름으로 경로를 만든다
					if (tFile == null || !tFile.exists()){
						String tOriFileName = msg.getOriginalFileName();
						if (!TextUtils.isEmpty(msg.getExt())){
							// Every occurrence of ".ext" is stripped and one is appended at the
							// end. For example, "a.pdf.pdf" with ext "pdf" becomes "a.pdf".
							tOriFileName = tOriFileName.replace("." + msg.getExt(), "");
							tOriFileName = new StringBuilder(tOriFileName)
									.append(".").append(msg.getExt()).toString();	
						}
						
						ImageFilePath = pathInDirectory(StorageDirectories.getMediaDirectory(), tOriFileName);
					}
				}
				break;
			default:
				// For any other content type the path is cleared, so no file is checked and no
				// temp path is set.
				ImageFilePath = "";
				break;
			}

			if (ImageFilePath.length() > 0)
			{
				File file = new File(ImageFilePath);

				// A missing or zero-length file moves the message to state 2 and marks it read.
				// The row is still inserted, but without a temp path.
				if (!file.exists() || !(file.length() > 0))
				{
					data.setContentState(2);
					MessageDispatcher.markMessageRead(data);
				}
				else
					msg.setTempOriFilePath(ImageFilePath);
			}
		}

		return insertRow(msg);
	}
	/**
	 * 같은 정보가 없을 때만 tictocbox 정보를 추가한다. 
	 * @param msg 추가할 tictocbox 정보
	 */
	public void addIfAbsent(DataFileBox msg) {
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
		// whereClause is used as given with no arguments. A null clause deletes every row. The
		// result is true when at least one row was removed.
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
		// Only the file name is bound as an argument; the two times are inlined as numbers. A
		// negative fileID drops the fileSendedTime condition. addIfAbsent uses this to match on
		// name and message time only.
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
			// A failed query is logged and reported as "not found", so the caller goes on to
			// insert.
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

				// "size" takes precedence over "sz", and "fileName" over "sfn". A missing size
				// stays 0 and a missing duration stays -1.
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
							// For audio with no dot in the name, or with no name, the extension
							// falls back to "wav". For example, "voice.m4a" gives "m4a" and
							// "voice" gives "wav".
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

				if (TextUtils.isEmpty(oriFileName)){
					// With no original name, a timestamp name is generated and the extension is
					// appended. For example, with ext "mp4" this gives "<timestamp>.mp4".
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
				if (serverFileName.indexOf("_") > 0)
				{
					try
					{
						// The numeric prefix before the first "_" becomes fileSendedTime. For
						// example, "1400000000000_x.jpg" gives 1400000000000. A non-numeric
						// prefix, or a name with no "_" or one starting with "_", keeps the
						// message date.
						realDate = Long.parseLong(serverFileName.substring(0, serverFileName.indexOf("_")));
					}
					catch (Exception ignored) { }
				}

				returnData.setFileSendedTime(realDate);
				returnData.setWriteTime(AppClock.getServerTime());
				returnData.setSenderUsn(senderUsn);
				returnData.setSenderName(senderName);
			} catch (Exception err) {
				DebugLog.logToFileWithException("SQLiteHelperData",	"parsingFileData2", err);
				DebugLog.errorWithThrowable("SQLiteHelperData", "parsingFileData2", err);
				// Any parse failure, including message content that is not JSON, yields null, and
				// addFileBox then returns -1.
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
		ContentValues cv = new ContentValues();

		cv.put("messageID", msgData.getMessageID());
		cv.put("fileId", msgData.getFileId());
		String roomID = "";
		try {
			// If encryption throws, roomId and usn are stored as "" and senderUsn as null.
			roomID = TicTocSecurity.getInstance().encrypt(msgData.getRoomId());
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		cv.put("roomId", roomID);
		cv.put("roomName", msgData.getRoomName());
		cv.put("senderName", msgData.getSenderName());
		String senderusn = null;
		try {
			senderusn = TicTocSecurity.getInstance().encrypt(msgData.getSenderUsn());
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		
		String usn = "";
		try {
			usn = TicTocSecurity.getInstance().encrypt(msgData.getUsn());
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		cv.put("usn", usn);
		cv.put("thumbName", msgData.getThumbnailName());
		cv.put("senderUsn", senderusn);
		// Flags are written as "1" or "0", and fromCursor reads them back with getInt(...) == 1.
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
		// The stored writeTime is the device clock, not the server time held in msgData.
		cv.put("writeTime", System.currentTimeMillis());
		cv.put("resolution", msgData.getResolution());
		
		long rowID = 0;
		synchronized (lock)
		{
			// SQLiteDatabase.insert returns -1 on failure, which callers receive as the result.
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
		// The result is true when at least one row changed. whereClause is used as given with no
		// bound arguments.
		return (this.database.update("fileBox", newValues, whereClause, null) >= 1);
	}
	/**
	 * db에서 가져온 tictocbox 정보를 cursor에서 DataFileBox 클래스로 바꿔주는 함수다.
	 * @param cursor db에서 select한 결과 값
	 * @return DataFileBox 객체
	 */
	public DataFileBox fromCursor(Cursor cursor)
	{
		DataFileBox returnData = new DataFileBox();

		// The cursor must include every column read here.
		returnData.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		returnData.setMessageID(cursor.getLong(cursor.getColumnIndex("messageID")));
		returnData.setFileId(cursor.getLong(cursor.getColumnIndex("fileId")));

		String roomID = "";
		try {
			// If decryption throws, roomId becomes "", while usn and senderUsn keep the stored
			// text.
			roomID = TicTocSecurity.getInstance().decrypt(cursor.getString(cursor.getColumnIndex("roomId")));
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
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
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		returnData.setUsn(usn);

		String senderusn = cursor.getString(cursor.getColumnIndex("senderUsn"));

		try {
			senderusn = TicTocSecurity.getInstance().decrypt(senderusn);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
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
		// The directory string is joined to the name with no separator added, so it must already
		// end with one. For example, "/a/b/" and "c.jpg" give "/a/b/c.jpg".
		String dir = String.valueOf(directory);
		String path = new StringBuilder(dir).append(name).toString();
		try {
			File base = new File(dir).getCanonicalFile();
			File target = new File(path).getCanonicalFile();
			// The joined path is returned only if one of the canonical target's ancestors, or the
			// target itself, equals the canonical directory. For example, "../c.jpg" under "/a/b/"
			// resolves to "/a/c.jpg" and yields "". An empty name resolves to the directory itself
			// and returns it.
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
		// Null or empty arguments leave the table untouched.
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
			// This updates every row sharing the server file name, not only one.
			this.database.update("fileBox", updateValues, where, new String[] { serverFileName });
		}
	}
	public void markDeleted(DataFileBox data)
	{
		ContentValues updateValues = new ContentValues();
		updateValues.put("tempOriFilePath", "");
		updateValues.put("savedFilePath", "");
		updateValues.put("fileSavedTime", 0);
		// The row is kept and flagged. Its paths are cleared and the saved time is reset to 0.
		updateValues.put("isDelete", true);
		
		String where = "_id=" + data.getId();		

		synchronized (lock)
		{
			this.database.update("fileBox", updateValues, where, null);
		}
	}
}
