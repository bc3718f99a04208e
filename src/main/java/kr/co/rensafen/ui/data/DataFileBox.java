/*
 * Models one stored chat file (an image, audio clip, video or generic file) in a per-user file
 * box, and carries out what the user does with it. Fields are filled either by the constructor
 * from stored values or by setJSONText from a message's file JSON, which also takes the send time
 * from the server file name. send puts the file back into a chat: it copies local media into the
 * target user's storage folders, fills a TransferItem and a type-specific media message, and
 * queues them through ChatJobQueue, reusing the server file name when no local original path
 * remains. openFile and shareFile start view and send intents; shareFile uses a MediaStore content
 * URI when fileId is known and otherwise copies to a temp file in the background ShareFileTask.
 * compareTo sorts boxes newest message first.
 */
package kr.co.rensafen.ui.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.error.TicTocException;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.file.FileManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable so a box can be passed whole; its natural order is by messageSendedTime,
 * descending, so sorted lists show the newest file first.
 */
@SuppressLint("NewApi")
public class DataFileBox implements Serializable, Comparable<DataFileBox> {
	/**
	 * This is a default mime type
	 */
	private static final String DEFAULT_MIMETYPE = "*/*";

	/**
	 * Number of days after fileSendedTime that getLimitedDateCount counts down from.
	 */
	public static final int FILE_POSSIBLE_DOWNLOAD_COUNT = 10;

	private long messageID;
	/**
	 * MediaStore row id of the local file; -1 means unknown, which makes shareFile fall back to
	 * copying the file in ShareFileTask.
	 */
	private long fileId = -1;
	
	private String roomId = "";
	private String roomName = "";
	private String subType = "";
	private String originalFileName = "";
	private String serverFileName = "";
	/**
	 * Set by the constructor only for subType "I" (image folder plus "T_" plus the server name)
	 * and "V" (video folder plus thumbnailName); empty for other types unless set later.
	 */
	private String tempThumbFilePath = "";

	/** 다운로드 및 업로드 된 원본 파일 경로 */
	private String tempOriFilePath = "";

	/** Save directory for downloads */
	private String savedFilePath = "";
	
	private String ext = "";
	private String contentType = "";
	private String usn = "";
	private String senderUsn = "";
	private String senderName = "";

	/**
	 * Media resolution as "width,height"
	 */
	private String resolution = "";
	private String thumbnailName = "";

	/**
	 * Byte count; getFormatedSize turns it into text and send passes it as an int in
	 * TransferItem.progress.
	 */
	private long size;
	private long duration;
	private long fileSendedTime;
	private long messageSendedTime;
	private long fileSavedTime;
	private long writeTime;

	private int id;

	/**
	 * Written by setExist and deleteTictocBox; exist() does not read it and checks tempOriFilePath
	 * instead.
	 */
	private boolean isExist;
	
	private boolean isSend;
	private boolean isGroup;
	private boolean isDownloading;
	private boolean isChecked;

	
	public DataFileBox() {
	}

	/**
	 * sendedTime must be a decimal number: Long.parseLong throws NumberFormatException on null or
	 * other text, and that exception leaves the constructor. subType must not be null, because it
	 * is compared with equals below.
	 */
	public DataFileBox(int id, String sendedTime, String subType, String ext, String serverFileName,
			String originalFileName, long size, String roomId, String senderName, String senderUsn, String usn,
			long duration, String resolution, String thumbnailName) {
		// The same value seeds both times; setJSONText may later replace fileSendedTime with the
		// prefix of the server file name.
		messageSendedTime = Long.parseLong(sendedTime);
		fileSendedTime = Long.parseLong(sendedTime);
		this.subType = subType;
		this.ext = ext;
		this.originalFileName = originalFileName;
		this.serverFileName = serverFileName;
		this.size = size;
		this.id = id;
		this.usn = usn;
		this.senderName = senderName;
		this.roomId = roomId;
		this.duration = duration;
		this.resolution = resolution;
		this.thumbnailName = thumbnailName;
		
		this.senderUsn = senderUsn;
		// With no room, a sender's USN becomes the room; with neither, the current user's own USN
		// fills both, so roomId is never empty when the thumbnail folder is built below.
		if (TextUtils.isEmpty(roomId)) {
			if (TextUtils.isEmpty(senderUsn)) {
				this.roomId = DataContainer.getMyUsn();
				this.senderUsn = DataContainer.getMyUsn();
			} else {
				this.roomId = senderUsn;
				this.senderUsn = senderUsn;
			}
		}
		
		if (this.subType.equals("I")) {
			this.tempThumbFilePath = StorageDirectories.getImageUserDirectory(this.roomId) + "T_" + this.serverFileName;
		} else if (this.subType.equals("V")) {
			this.tempThumbFilePath = StorageDirectories.getVideoUserDirectory(this.roomId) + this.thumbnailName;
		}

		// When no extension is given it is taken after the last dot of the original name, for
		// example "trip.2020.jpg" gives "jpg"; a name with no dot leaves ext empty and only logs.
		// originalFileName must be non-null on this path.
		if (TextUtils.isEmpty(this.ext)) {
			int index = originalFileName.lastIndexOf(".");
			if (index < 0) {
				DebugLog.error("hatti.tictocbox.extend", "subType ( " + subType + " )'s extend was null. will have ( " + this.ext + ")");
			} else {
				this.ext = originalFileName.substring(index + 1);
			}
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public long getFileId() {
		return fileId;
	}
	
	public void setFileId(long id) {
		fileId = id;
	}

	public long getMessageID() {
		return messageID;
	}

	public void setMessageID(long messageID) {
		this.messageID = messageID;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public boolean isSend() {
		return isSend;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getServerFileName() {
		return serverFileName;
	}

	public void setServerFileName(String serverFileName) {
		this.serverFileName = serverFileName;
	}

	public String getOriginalFileName() {
		return originalFileName;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	public String getTempThumbFilePath() {
		return this.tempThumbFilePath;
	}

	public void setTempThumbFilePath(String tempThumbFilePath) {
		this.tempThumbFilePath = tempThumbFilePath;
	}

	public String getTempOriFilePath() {
		return this.tempOriFilePath;
	}

	public void setTempOriFilePath(String originalFilePath) {
		// Null is stored as "" so exist() and isDownloaded() can treat a missing path and an empty
		// one the same way.
		this.tempOriFilePath = (originalFilePath != null) ? originalFilePath : "";
	}

	public String getSavedFilePath() {
		// A null saved path is returned as "", so callers may test it with isEmpty or length
		// without a null check.
		return TextUtils.isEmpty(this.savedFilePath) ? "" : this.savedFilePath;
	}

	public void setSavedFilePath(String savedFilePath) {
		this.savedFilePath = savedFilePath;
	}

	public String getExt() {
		return this.ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	/**
	 * Appends ".ext" only when the name does not already end with it: "report" with ext "pdf"
	 * gives "report.pdf", while "report.pdf" is returned unchanged. An empty or null name gives
	 * "", and an empty ext returns the name as is.
	 */
	public String getOriginalFileFullName() {
		String originalFileFullName = "";
		if (this.originalFileName != null && this.originalFileName.length() > 0) {
			if (this.ext != null && this.ext.length() > 0) {
				String extString = "." + this.ext;
				if (!this.originalFileName.endsWith(extString)) {
					originalFileFullName = this.originalFileName + extString;
				} else {
					originalFileFullName = this.originalFileName;
				}
			} else {
				originalFileFullName = this.originalFileName;
			}

		} else {
			originalFileFullName = "";
		}
		return originalFileFullName;
	}

	public String getContentType() {
		return this.contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public long getSize() {
		return this.size;
	}

	public void setSize(long size) {
		this.size = size;
	}
	
	/**
	 * Divides by 1024 while the value is at least 1000, at most three times, then rounds to one
	 * decimal. For 1,500,000 bytes: 1464.8 after one pass, 1.43 after two, shown as "1.4 MB".
	 * Values of 1000 to 1023 in a unit move up, so 1000 bytes shows as "1.0 KB". Past GB the loop
	 * stops, so 5,000,000,000,000 bytes gives "4656.6 GB". The decimal mark follows the default
	 * locale of String.format.
	 */
	public String getFormatedSize() {
        String formattedSize = "";
        float fsize = size;
        int i;

        for (i = 0; fsize >= 1000 && i <= 2; i++, fsize /= 1024);

        long fceil = Math.round(fsize * 10);
        fsize = fceil / 10f;

        formattedSize = String.format("%1.1f", fsize) + 
                        (i == 0 ? " B" :
                         (i == 1 ? " KB" :
                          (i == 2 ? " MB" : " GB")));
        return formattedSize;
    }

	public long getDuration() {
		return this.duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getMessageSendedTime() {
		return this.messageSendedTime;
	}

	public void setMessageSendedTime(long messageSendedTime) {
		this.messageSendedTime = messageSendedTime;
	}

	public long getFileSavedTime() {
		return this.fileSavedTime;
	}

	public void setFileSavedTime(long fileSavedTime) {
		this.fileSavedTime = fileSavedTime;
	}

	/**
	 * Text that is null or not a whole number is ignored and the previous time is kept.
	 */
	public void setMessageSendedTime(String sendedTime) {
		try {
			this.messageSendedTime = Long.parseLong(sendedTime);			
		} catch (Exception e) {
		}
	}

	public long getWriteTime() {
		return writeTime;
	}

	public void setWriteTime(long writeTime) {
		this.writeTime = writeTime;
	}

	public boolean isDownloading() {
		return isDownloading;
	}

	public void setDownloading(boolean downloading) {
		isDownloading = downloading;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	public long getFileSendedTime() {
		return this.fileSendedTime;
	}

	public void setFileSendedTime(long fileSendedTime) {
		this.fileSendedTime = fileSendedTime;
	}

	/**
	 * Same as setMessageSendedTime(String): bad text leaves fileSendedTime unchanged.
	 */
	public void setFileSendedTime(String sendedTime) {
		try {
			this.fileSendedTime = Long.parseLong(sendedTime);			
		} catch (Exception e) {
		}
	}

	public String getUsn() {
		return usn;
	}
	
	/**
	 * Sender의 USN 을 세팅
	 * @param usn
	 */
	public void setSenderUsn(String usn) {
		this.senderUsn = usn;
	}
	
	/**
	 * 보낸 사람의 이름
	 * @param senderName
	 */
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	/**
	 * 보낸 사람의 USN을 얻기 위한 메서드
	 * @return
	 */
	public String getSenderUsn() {
		return senderUsn;
	}
	
	/**
	 * 보낸 사람의 이름을 얻기위한 메서드
	 * @return
	 */
	public String getSenderName() {
		return senderName;
	}

	/**
	 * Check whether the original file is downloaded
	 * 
	 * @return
	 */
	public boolean isDownloaded() {
		// Unlike exist(), which only checks that a path is set, this also requires the file to be
		// present on disk.
		String path = this.tempOriFilePath;
		if (path != null && path.length() > 0 && new File(path).exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * "size" wins over "sz" and "fileName" over "sfn" when both are present; keys that are missing
	 * leave their fields as they were. Size is read with getInt. On a JSONException, fields set
	 * before the failing key keep their new values and the rest stay unchanged.
	 */
	public void setJSONText(String jsonText) {
		try {
			JSONObject FileJSONObj = new JSONObject(jsonText);
			if (FileJSONObj.has("size")) {
				size = FileJSONObj.getInt("size");
			} else if (FileJSONObj.has("sz")) {
				size = FileJSONObj.getInt("sz");
			}
			if (FileJSONObj.has("ext")) {
				ext = FileJSONObj.getString("ext");
			}
			if (FileJSONObj.has("fileName")) {
				serverFileName = FileJSONObj.getString("fileName");
				// The server file name starts with its send time, so storing the name also
				// refreshes fileSendedTime.
				setSendedTimeByServerFileName(serverFileName);
			} else if (FileJSONObj.has("sfn")) {
				serverFileName = FileJSONObj.getString("sfn");
				setSendedTimeByServerFileName(serverFileName);
			}
			if (FileJSONObj.has("ofn")) {
				originalFileName = FileJSONObj.getString("ofn");
			}

			if (FileJSONObj.has("ct")) {
				contentType = FileJSONObj.getString("ct");
			}

			if (FileJSONObj.has("duration")) {
				duration = FileJSONObj.getLong("duration");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setSendedTimeByServerFileName(String fileName) {
		if (fileName != null && fileName.length() > 0) {
			int index = fileName.indexOf("_");
			// The text before the first "_" is taken as the send time, for example "12345_x" gives
			// 12345. A leading "_", non-numeric text or a value beyond long range leaves the time
			// unchanged.
			if (index > 0) {
				String sendedTime = fileName.substring(0, fileName.indexOf("_"));
				try {
					setFileSendedTime(Long.parseLong(sendedTime));
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * return remaining days count, if expired return -1
	 * 
	 * @return
	 */
	public int getLimitedDateCount() {
		// Both times are multiplied by 10 before use as milliseconds. The expiry is the send time
		// plus FILE_POSSIBLE_DOWNLOAD_COUNT calendar days, in the default time zone.
		Calendar currentDateCalendar = Calendar.getInstance();
		currentDateCalendar.setTimeInMillis(AppClock.getServerTime() * 10L);

		Calendar fileExpireDateCalendar = Calendar.getInstance();
		fileExpireDateCalendar.setTimeInMillis(this.fileSendedTime * 10L);
		fileExpireDateCalendar.add(Calendar.DAY_OF_MONTH, FILE_POSSIBLE_DOWNLOAD_COUNT);
		long diff = fileExpireDateCalendar.getTimeInMillis() - currentDateCalendar.getTimeInMillis();

		if (diff < 0) {
			return -1;
		} else {
			// Whole days left, rounded down: 3.7 days remaining gives 3, and less than one day
			// gives 0. Only a time past the expiry gives -1.
			return (int) (diff / (24 * 60 * 60 * 1000));
		}
	}

	/**
	 * Copies the message, naming, path, type and time fields, but not id, fileId, roomId, usn,
	 * senderUsn, senderName, resolution, thumbnailName or the isExist, isDownloading and isChecked
	 * flags, so those keep this box's own values.
	 */
	public void copyDataFileInfo(DataFileBox copyTarget) {
		this.messageID = copyTarget.getMessageID();
		this.roomName = copyTarget.getRoomName();
		this.isSend = copyTarget.isSend();
		this.isGroup = copyTarget.isGroup();
		this.subType = copyTarget.getSubType();
		this.originalFileName = copyTarget.getOriginalFileName();
		this.serverFileName = copyTarget.getServerFileName();
		this.tempThumbFilePath = copyTarget.getTempThumbFilePath();
		this.tempOriFilePath = copyTarget.getTempOriFilePath();
		this.savedFilePath = copyTarget.getSavedFilePath();
		this.ext = copyTarget.getExt();
		this.contentType = copyTarget.getContentType();
		this.size = copyTarget.getSize();
		this.duration = copyTarget.getDuration();
		this.fileSendedTime = copyTarget.getFileSendedTime();
		this.messageSendedTime = copyTarget.getMessageSendedTime();
		this.fileSavedTime = copyTarget.getFileSavedTime();
		this.writeTime = copyTarget.getWriteTime();
	}

	/**
	 * Packs the box into TransferItem slots that are reused for other meanings: token and
	 * thumbPath both hold the thumbnail path, url the thumbnail name, progress the size, total the
	 * duration, timestamp the fileId, caption the full original name and text the resolution. Type
	 * stays at its default when subType is empty.
	 */
	public TransferItem getFileData() {
		TransferItem fileInfo = new TransferItem();
		if (subType != null && subType.length() > 0) {
			fileInfo.type =  DataMessage.getContentTypeNumber(subType.charAt(0));
		}
		fileInfo.status = 0;
		fileInfo.token = tempThumbFilePath;
		fileInfo.url = thumbnailName;
		
		fileInfo.thumbPath = tempThumbFilePath;
		
		fileInfo.body = tempOriFilePath;
		fileInfo.title = serverFileName;
		fileInfo.progress = (int) size;
		fileInfo.total = (int) duration;
		/**
		 * File Id 값을 timestamp에 저장 
		 */
		fileInfo.timestamp = fileId;
		fileInfo.caption = getOriginalFileFullName();
		fileInfo.text = resolution;

		return fileInfo;
	}
	
	/**
	 * 보관함 파일 전송
	 * @param sendUsn
	 * @param listener
	 */
	public DataMessage send(String sendUsn, MessageStateCallback listener) throws TicTocException {
		String insertedOrginalName = "";
		int pos;

		int type =  DataMessage.getContentTypeNumber(subType.charAt(0));

		/**
		 * 보관함 파일 메세지를 전송한다.
		 */
		TransferItem sendFileItem = new TransferItem();
		
		// pos stays -1 unless the original name already contains ".ext". In that case each branch
		// appends the extension to the caption: "photo" with ext "jpg" becomes "photo.jpg".
		if (!TextUtils.isEmpty(originalFileName) && !TextUtils.isEmpty(ext) && originalFileName.contains("." + ext)) {
			pos = originalFileName.lastIndexOf(".");
		} else {
			pos = -1;
		}
		
		String fileName = "";
		String messageContents = "";
		
		if (exist()) {
			fileName = KeyUtil.createUserKey();
		} else {
			fileName = serverFileName;
			sendFileItem.notFoundOnServer = true;
			
			int index = serverFileName.lastIndexOf("@");
			messageContents = serverFileName.substring(index+1).replace(".mp4", "");
		}
		
		DataMessage message = null;
		
		switch (type) {
		// 이미지
		case 1: {
			String originalFilePath = getTempOriFilePath();
			sendFileItem.status = 0;
			sendFileItem.title = fileName;
			sendFileItem.body = StorageDirectories.getImageUserDirectory(sendUsn) + sendFileItem.title;
			sendFileItem.type = 1;
			sendFileItem.token = StorageDirectories.getImageUserDirectory(sendUsn) + "T_" + sendFileItem.title;
			sendFileItem.progress = (int) getSize();
			sendFileItem.caption = originalFileName;
			if (pos < 0 && !TextUtils.isEmpty(ext)) {
				insertedOrginalName = originalFileName.replace("." + ext, "");
				sendFileItem.caption = insertedOrginalName + "." + ext;
			}
			sendFileItem.addListener(listener);
			sendFileItem.fileName = KeyUtil.createPrefixedKey(messageContents);

			// Set resolution
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(originalFilePath, options);

			// Set orientation
			int orientation = 0;
			try {
				ExifInterface exif = new ExifInterface(getTempOriFilePath());
				orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			} catch (Exception e) {
				e.printStackTrace();
			}
			int outWidth = options.outWidth;
			int outHeight = options.outHeight;
			// When the file gives no size, the stored "width,height" is used, for example
			// "1920,1080"; an empty resolution keeps 0 by 0.
			if ((outWidth == 0 || outHeight == 0)) {
				String resolution = this.resolution;
				if (!TextUtils.isEmpty(resolution)) {
					outWidth = Integer.parseInt(resolution.split(",")[0]);
					outHeight = Integer.parseInt(resolution.split(",")[1]);
				}
			} else {
				if (orientation != -1) {
					// EXIF rotations of 90 or 270 degrees swap the sides, so a 4000 by 3000 file
					// flagged ROTATE_90 is sent as 3000 by 4000.
					switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
					case ExifInterface.ORIENTATION_ROTATE_270:
						outWidth = options.outHeight;
						outHeight = options.outWidth;
						break;

					}
				}
			}

			DataMessageMediaImage image = new DataMessageMediaImage(sendFileItem.progress, sendFileItem.title, sendFileItem.caption, orientation, "", outWidth, outHeight);

			image.setCopyName(sendFileItem.fileName);
			image.setIsServerFileDelivery(sendFileItem.notFoundOnServer);
			// With no local original, the stored thumbnail is copied under the copy name so the
			// recipient side has a thumbnail to show.
			if (sendFileItem.notFoundOnServer) {
				FileManager.copyFile(this.tempThumbFilePath, StorageDirectories.getImageUserDirectory(sendUsn) + "T_" + sendFileItem.fileName);
			}
			message = ChatJobQueue.sendMediaMessageWithPath(sendUsn, sendFileItem, image, originalFilePath);
			break;
		}
		// 오디오
		case 3: {
			String originalFilePath = getTempOriFilePath();

			sendFileItem.status = 0;
			sendFileItem.title = fileName;
			sendFileItem.body = StorageDirectories.getAudioUserDirectory(sendUsn) + sendFileItem.title;

			sendFileItem.caption = originalFileName;
			if (pos < 0 && !TextUtils.isEmpty(ext)) {
				insertedOrginalName = originalFileName.replace("." + ext, "");
				sendFileItem.caption = insertedOrginalName + "." + ext;
			}

			sendFileItem.type = 3;
			sendFileItem.progress = (int) this.size;

			sendFileItem.total = (int) getDuration();

			sendFileItem.fileName = KeyUtil.createPrefixedKey(messageContents);

			// The audio original is copied into the recipient's audio folder under the new title
			// before the message is queued.
			FileManager.copyFile(getTempOriFilePath(), StorageDirectories.getAudioUserDirectory(sendUsn) + sendFileItem.title);

			sendFileItem.addListener(listener);
			DataMessageMediaAudio audio = new DataMessageMediaAudio((int) getDuration(), sendFileItem.title,
					sendFileItem.caption, this.size);

			audio.setCopyName(sendFileItem.fileName);
			audio.setIsServerFileDelivery(sendFileItem.notFoundOnServer);
			message = ChatJobQueue.sendMediaMessageWithPath(sendUsn, sendFileItem, audio, originalFilePath);
			break;
		}
		// 비디오
		case 6: {
			
			sendFileItem.body = getTempOriFilePath();
			sendFileItem.progress = (int) getSize();
			sendFileItem.timestamp = -1;

			sendFileItem.caption = originalFileName;
			if (pos < 0 && !TextUtils.isEmpty(ext)) {
				insertedOrginalName = originalFileName.replace("." + ext, "");
				sendFileItem.caption = insertedOrginalName + "." + ext;
			}

			sendFileItem.status = 0;
			// Only a locally held video gets ".mp4" added to its fresh key; a reused server name
			// is kept exactly as it is.
			if (sendFileItem.notFoundOnServer == false) {
				sendFileItem.title = fileName + ".mp4";
			} else {
				sendFileItem.title = fileName;
			}
			
			sendFileItem.fileName = KeyUtil.createPrefixedKey(messageContents) + ".mp4";
			
			if (sendFileItem.notFoundOnServer) {
				// Reuse the stored thumbnail; filePath carries the thumbnail name for the message bubble.
				sendFileItem.token = getTempThumbFilePath();
				sendFileItem.filePath = thumbnailName;
			} else {
				// 썸네일 만들기
				sendFileItem.token = MediaManager.getVideoThumbnailFile(sendFileItem.body, StorageDirectories.getVideoUserDirectory(sendUsn), sendFileItem.title, -1, 0);
				if (TextUtils.isEmpty(sendFileItem.token)) {
					FileManager.copyFile(this.tempThumbFilePath, StorageDirectories.getVideoUserDirectory(sendUsn) + "V_T_"
							+ sendFileItem.title.replace(".mp4", ""));
					sendFileItem.token = StorageDirectories.getVideoUserDirectory(sendUsn) + "V_T_"
							+ sendFileItem.title.replace(".mp4", "");
				}
				sendFileItem.filePath = "V_T_" + sendFileItem.title.replace(".mp4", "");
			}
			
			sendFileItem.type = 6;

			// The video is copied first and body then points at the copy, so the MediaStore lookup
			// below looks up the copied path.
			FileManager.copyFile(getTempOriFilePath(), StorageDirectories.getVideoUserDirectory(sendUsn) + sendFileItem.title);
			sendFileItem.body = StorageDirectories.getVideoUserDirectory(sendUsn) + sendFileItem.title;

			// Sending stops here with TicTocException when no thumbnail path could be set.
			if (sendFileItem.token == null) {
				throw new TicTocException();
			}

			sendFileItem.addListener(listener);

			int orientation = 0;
			try {
				// An IOException while reading the tag leaves orientation at 0; other exceptions
				// leave send.
				ExifInterface exif = new ExifInterface(getTempOriFilePath());
				orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			} catch (IOException e) {
				e.printStackTrace();
			}
			DataMessageMediaVideo video = new DataMessageMediaVideo(sendFileItem.progress, sendFileItem.filePath, sendFileItem.title, sendFileItem.caption, orientation, "", sendFileItem.body);
			sendFileItem.timestamp = getFileId(sendFileItem.body);

			video.setCopyName(sendFileItem.fileName);
			video.setIsServerFileDelivery(sendFileItem.notFoundOnServer);
			if (sendFileItem.notFoundOnServer) {
				FileManager.copyFile(this.tempThumbFilePath, StorageDirectories.getVideoUserDirectory(sendUsn) + "V_T_"
						+ sendFileItem.fileName.replace(".mp4", ""));
			}
			message = ChatJobQueue.sendMediaMessage(sendUsn, sendFileItem, video);
			break;
		}
		// 파일
		case 25: {

			// A generic file is not copied: body keeps the original path, and that path is handed
			// to the queue.
			sendFileItem.status = 0;
			sendFileItem.fileName = KeyUtil.createPrefixedKey(messageContents);
			sendFileItem.title = fileName;
			sendFileItem.type = 25;
			sendFileItem.body = getTempOriFilePath();
			sendFileItem.progress = (int) size;

			sendFileItem.caption = originalFileName;
			if (pos < 0 && !TextUtils.isEmpty(ext)) {
				insertedOrginalName = sendFileItem.caption.replace("." + ext, "");
				sendFileItem.caption = insertedOrginalName + "." + ext;
			}
			sendFileItem.timestamp = getFileId(sendFileItem.body);
			sendFileItem.addListener(listener);
			

			DataMessageMediaPc file = new DataMessageMediaPc(sendFileItem.caption, sendFileItem.title, sendFileItem.body, (int) this.size);
			file.setCopyName(sendFileItem.fileName);
			file.setIsServerFileDelivery(sendFileItem.notFoundOnServer);

			message = ChatJobQueue.sendMediaMessageWithPath(sendUsn, sendFileItem, file, sendFileItem.body);
			break;
		}
		}
		return message;
	}
	
	/**
	 * 현재 파일의 path를 이용해 파일아이디(long 타입)을 리턴
	 * @param path (현재 보유 하고 있는 화일 및 영상/사진의 full path)
	 * @return 파일 아이디 (long 타입) 
	 */
	private long getFileId(String path) {
		// Looks up the MediaStore Files table for a row whose DATA column equals the path exactly.
		// It returns -1 when no row matches, when the query fails or throws, or on releases below
		// Honeycomb. The cursor is closed whenever one was returned.
		long id = -1;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
				Uri baseUri = MediaStore.Files.getContentUri("external");
				String filePathColumn[] = { MediaStore.Files.FileColumns._ID};
				Cursor cursor = SessionManager.getContext().getContentResolver().query(baseUri, filePathColumn, MediaStore.Files.FileColumns.DATA + " = ?", new String[]{path}, null);
				id = (cursor != null && cursor.moveToFirst()) ? cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)) : -1;
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	
	/**
	 * View file from saved TicToc box.
	 * @param context
	 */
	public void openFile(Activity context) {
		if (context == null) {
			return;
		}
		
		String contentType = this.getMimeType();
		String ext = this.getExt();
		
		if (TextUtils.isEmpty(contentType)) {
			if (!TextUtils.isEmpty(ext)) {
				contentType = CommonUtils.getMimeType(ext);
			}
		}
		
		if (contentType != null) {
			File file = new File(this.tempOriFilePath);
			if (file.exists()) {
				Intent mediaIntent = new Intent();
				mediaIntent.setAction(Intent.ACTION_VIEW);
				mediaIntent.setDataAndType(Uri.fromFile(file), contentType);
				try {
					context.startActivity(mediaIntent);
				} catch (ActivityNotFoundException e) {
					//Not found application to view file : 파일을 실행할 수 있는 앱이 없는 경우 예를 처리한다. 
					Toast.makeText(context, R.string.pc_not_support_files, Toast.LENGTH_SHORT).show();
				}
			} else {				
				Toast.makeText(context, R.string.file_not_found, Toast.LENGTH_SHORT).show();
			}
		} else {			
			Toast.makeText(context, R.string.pc_not_support_files, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Share file from saved TicToc box.
	 * @param activity
	 */
	public void shareFile(Activity activity) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		
		String contentType = this.getMimeType();
		
		// Fall back to the default mime type
		if (TextUtils.isEmpty(contentType))
			contentType = DEFAULT_MIMETYPE;
			
		shareIntent.setType(contentType);
		
		if (contentType.equals("video/*") && fileId != -1) {
			shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://media/external/video/media/" + this.fileId));
			activity.startActivity(shareIntent);
		} else if (contentType.equals("image/*") && fileId != -1) {
			shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://media/external/images/media/" + this.fileId));
			activity.startActivity(shareIntent);
		} else if (!TextUtils.isEmpty(String.valueOf(fileId)) && fileId != -1) {
			shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://media/external/file/" + this.fileId));
			activity.startActivity(shareIntent);
		} else {
			new ShareFileTask(activity, this).execute();
		}
	}

	private String getMimeType() {
		String contentType = null;
		// Defaults to 25, so an empty subType is treated as a generic file and typed by its
		// extension. Image, video and audio get wildcard types; the extension lookup is
		// lower-cased and may return null for unknown extensions.
		int type = 25;
		if(subType != null && subType.length() > 0) {
			type =  DataMessage.getContentTypeNumber(subType.charAt(0));
		}
		if (type == 1) {
			contentType = "image/*";
		} else if (type == 6) {
			contentType = "video/*";
		} else if (type == 3) {
			contentType = "audio/*";
		} else if (this.ext != null && this.ext.length() > 0) {
			// Find content type
			contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.ext.toLowerCase());
		}
		return contentType;
	}
	
	/**
	 * TictocBox에 존재하는지 아닌지 설정 함수
	 * @param isExist
	 */
	public void setExist(boolean isExist) {
		this.isExist = isExist;
	}
	
	/**
	 * Check whether the user still have a file 
	 */
	public boolean exist() {
		// True whenever a local original path is recorded, even if the file has since been
		// removed; isDownloaded() also checks the disk.
		return !TextUtils.isEmpty(this.tempOriFilePath);
	}
	
	public void deleteTictocBox() {
		// The box is handed to the dispatcher while its paths are still set; the local paths and
		// the exist flag are cleared only afterwards.
		ControllerDispatcher.submitFileBox(this);
		this.isExist = false;
		setTempOriFilePath("");
		setSavedFilePath("");
	}

	class ShareFileTask extends AsyncTask<Void, Integer, Integer> {
		private boolean useSavedFile = false;
		private String targetPath;
		private String sourcePath;
		private Intent shareIntent;
		private Activity activity;
		int resultCode;
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground()
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			
			if (useSavedFile) {
				// The saved file is shared in place, so no copy runs and the result is set to the
				// same value that onPostExecute treats as success.
				resultCode = 1192;
			} else {
				resultCode = FileManager.copyFile(this.sourcePath, this.targetPath);
			}
			
			if (!TextUtils.isEmpty(getMimeType())) {
				shareIntent.setType(getMimeType());
			}
			
			return resultCode;
		}
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Integer result) {
			// A result other than 1192 shows the not-found toast, but sharing still goes ahead
			// whenever the target file exists.
			if (result != 1192) {
				MessageDispatcher.showToast(R.string.file_not_found, Toast.LENGTH_SHORT);
			}
			File file = new File(this.targetPath);
			if (file.exists()) {
				Uri uri = Uri.fromFile(file);
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				try {
					activity.startActivity(shareIntent);
				} catch (Exception e) {
					Toast.makeText(activity, R.string.pc_not_support_files, Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			} else {
				MessageDispatcher.showToast(R.string.file_not_found, Toast.LENGTH_SHORT);
			}
		}
		
		public ShareFileTask (Activity activity, DataFileBox dataFileBox) {
			// A saved path counts only if the file is still on disk. Otherwise the target is the
			// temp folder plus the original name with its extension, for example "notes" and "txt"
			// give "notes.txt"; File.getName drops any folder part of the name.
			if (!TextUtils.isEmpty(dataFileBox.savedFilePath) && new File(dataFileBox.savedFilePath).exists()) {
				this.targetPath = dataFileBox.savedFilePath;
				this.useSavedFile = true;
			} else {
				this.sourcePath = dataFileBox.tempOriFilePath;
				String targetName = new File(originalFileName.replace("." + ext, "") + "." + ext).getName();
				this.targetPath = StorageDirectories.getTempDirectory() + targetName;
				this.useSavedFile = false;
			}
			
			this.activity = activity;
			// The intent is built here without a type; doInBackground adds the type when
			// getMimeType returns one.
			this.shareIntent = new Intent(Intent.ACTION_SEND);
		}

		@Override
		public String toString() {
			// Reads the fields of the enclosing DataFileBox, so the text describes the box this
			// task shares.
			return "ID: " + id
				+ ", fileId: " + fileId
				+ ", messageID: " + messageID
				+ ", usn: " + usn
				+ ", senderName: " + senderName
				+ ", roomId: " + roomId
				+ ", roomName: " + roomName
				+ ", subType: " + subType
				+ ", originalFileName: " + originalFileName
				+ ", serverFileName: " + serverFileName
				+ ", thumbnailName: " + thumbnailName
				+ ", tempThumbFilePath: " + tempThumbFilePath
				+ ", tempOriFilePath: " + tempOriFilePath
				+ ", savedFilePath: " + savedFilePath
				+ ", ext: " + ext
				+ ", contentType: " + contentType
				+ ", size: " + size
				+ ", fileSendedTime: " + fileSendedTime
				+ ", messageSendedTime: " + messageSendedTime
				+ ", fileSavedTime: " + fileSavedTime
				+ ", writeTime: " + writeTime
				;
		}
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getResolution() {
		return this.resolution;
	}

	public String getSubFolderKey() {
	    // Always returns null.
	    return null;
	}

	public void setUsn(String usn) {
		this.usn = usn;
	}

	public boolean saved() {
		// True when a saved path is recorded, whether or not that file still exists.
		return !TextUtils.isEmpty(this.savedFilePath);
	}

	public void setThumbnailName(String thumbnailName) {
		this.thumbnailName = thumbnailName;
	}
	
	public String getThumbnailName() {
		return this.thumbnailName;
	}

	@Override
	public int compareTo(DataFileBox another) {
		int value = 0;
		if (this.messageSendedTime > another.getMessageSendedTime()) {
			value = -1;
		} else if (this.messageSendedTime < another.getMessageSendedTime()) {
			value = 1;
		} 
		
		return value;
	}
}
