/*
 * Forwards an existing message into the room given by roomId. isEnabled copies the message's file
 * from the source room's per-type folder into the target room's folder under a fresh unique key,
 * and sets contentState from the copy results. sendByType then builds a TransferItem and a new
 * media object for the type and queues them through ChatJobQueue, opening the returned chat
 * message with ForceBottom set. When the file is missing, the job is marked notFoundOnServer and
 * the media is flagged for server file delivery with a copy name built from fileKey. Types without
 * a media case are re-sent as a message built in sendTextMessage.
 */
package kr.co.rensafen.client.controller;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageGroup;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.data.DataMessageMediaAudio;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.data.DataMessageMediaLongText;
import kr.co.rensafen.ui.data.DataMessageMediaMap;
import kr.co.rensafen.ui.data.DataMessageMediaPc;
import kr.co.rensafen.ui.data.DataMessageMediaVideo;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;

class MediaMessageTask extends BaseNamedItem
{
	/**
	 * Target room of the copy; message.getRoomId() is the source room whose folders hold the
	 * original files.
	 */
	private String roomId;
	private DataMessage message;
	private MessageStateCallback resultListener;
	private String localPath;
	private String remotePath;
	private String thumbPath;

	/**
	 * originalName prefers the source's original server file name and falls back to its file name;
	 * uniqueId names every copy made for the target room.
	 */
	private String originalName;
	private String uniqueId;
	/**
	 * Starts at 1 when a source is given; the copy steps in isEnabled raise it to 4 or drop it to
	 * 2, and sendTextMessage stamps it onto the new message.
	 */
	private int contentState;
	
	DataMessageMedia sourceMedia;
	String fileKey; 
	/**
	 * Only the image case updates this; the other send methods check their own paths with
	 * File.exists.
	 */
	private boolean fileExists = true;

	public MediaMessageTask(String roomID, DataMessage message, DataMessageMedia source)
	{
		super();
		// Every TransferItem built here gets this one listener, which routes transfer result codes
		// to a SendResultListener bound to this task.
		this.resultListener = ListenerFactory.createSocketHandler(new SendResultListener(this));
		this.roomId = roomID;
		this.message = message;
		this.localPath = "";
		this.remotePath = "";
		this.thumbPath = "";
		// With a null source, originalName, uniqueId and fileKey stay null and contentState stays
		// 0.
		if (source != null) {
			String name = source.getOriginalServerFileName();
			if (!org.apache.commons.lang3.StringUtils.isEmpty(name)) {
				originalName = name;
			} else {
				originalName = source.getFileName();
			}
			sourceMedia = source;
			uniqueId = KeyUtil.createUserKey();
			contentState = 1;
			fileKey = originalName.substring(originalName.lastIndexOf("@") + 1).replace(".mp4", "");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled()
	{
		try
		{
			// A 10 ms pause before the copies; an interrupt is only printed and the work goes on.
			Thread.sleep(10);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		// Each case reads from the source room's folder and writes to the target room's folder
		// under uniqueId; content types without a case copy nothing and go straight to sendByType.
		DataMessageMedia media = message.getMedia();
		switch (message.getContentType())
		{
		case 1: {
			String balloon = StorageDirectories.getImageUserDirectory(message.getRoomId()) + ((DataMessageMediaImage) media).getThumbFileName();
			thumbPath = StorageDirectories.getImageUserDirectory(roomId) + "T_" + uniqueId;
			localPath = StorageDirectories.getImageUserDirectory(message.getRoomId()) + media.getFileName();
			remotePath = StorageDirectories.getImageUserDirectory(roomId) + uniqueId;
			if (localPath.equals(""))
				return false;
			fileExists = (new File(localPath).exists() ? true : false); // 해당 파일 유무 체크
			// A missing source image skips both copies, sets state 2, and still sends through the
			// not-found path of sendImageMessage.
			if (fileExists) {
				// Any copy result other than 1192 or 1198 returns here, and no message is sent.
				if (!(FileManager.copyFile(localPath, remotePath) == 1192 || FileManager.copyFile(localPath, remotePath) == 1198)) {
					return false;
				}
				contentState = 4;
				// The image keeps state 4 only if the thumbnail copy also returns 1192.
				if (FileManager.copyFile(balloon, thumbPath) != 1192)
					contentState = 2;
			} else
				contentState = 2;
			break;
		}
		// Audio, map and long text follow one rule: the copy is tried, the state is 4 if it
		// returned 1192 and 2 otherwise, and sending goes on either way.
		case 3:
			localPath = StorageDirectories.getAudioUserDirectory(message.getRoomId()) + media.getFileName();
			remotePath = StorageDirectories.getAudioUserDirectory(roomId) + uniqueId;
			if (localPath.equals("") || remotePath.equals(""))
				return false;
			else {
				contentState = 4;
				if (FileManager.copyFile(localPath, remotePath) != 1192)
					contentState = 2;
			}
			break;
		case 4:
			localPath = StorageDirectories.getMapUserDirectory(message.getRoomId()) + media.getFileName();
			remotePath = StorageDirectories.getMapUserDirectory(roomId) + uniqueId;
			if (localPath.equals("") || remotePath.equals(""))
				return false;
			else {
				contentState = 4;
				if (FileManager.copyFile(localPath, remotePath) != 1192)
					contentState = 2;
			}
			break;
		case 6:
			localPath = StorageDirectories.getVideoUserDirectory(message.getRoomId()) + media.getFileName();
			// Only the video copy keeps an ".mp4" extension on its uniqueId name.
			remotePath = StorageDirectories.getVideoUserDirectory(roomId) + uniqueId + ".mp4";

			if (localPath.equals("") || remotePath.equals("")) {
				MessageDispatcher.requestFriendList();
				return false;
			}

			boolean exist = false;
			// A file ID other than -1 counts as present without any copy, because the || stops
			// before copyFile; otherwise a copy result of 1192 or 1198 makes it present.
			if (message.getFileID() != -1 || FileManager.copyFile(localPath, remotePath) == 1192 || FileManager.copyFile(localPath, remotePath) == 1198)
				exist = true;

			// When the file counts as present but is not at its folder path, MediaStore is queried
			// by display name for the original file name. The first row's DATA path becomes
			// localPath, which sendVideoMessage uses as the job body; no match leaves localPath
			// unchanged.
			if (exist && !new File(localPath).exists()) {
				ContentResolver cr = SessionManager.getContext().getContentResolver();

				Cursor gc = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media.DISPLAY_NAME + " = ?", new String[] { String.valueOf(media.getOriginalFileName()) }, null);
				if (gc != null) {

					if (gc.moveToFirst()) {
						localPath = gc.getString(gc.getColumnIndex(MediaStore.Video.Media.DATA));
					}
					gc.close();
				}
			}

			if (exist)
				contentState = 4;
			else
				contentState = 2;

			// The source thumbnail is "V_T_" plus the file name without ".mp4", so "clip.mp4"
			// gives "V_T_clip"; the copy's result is not checked.
			String thumb = StorageDirectories.getVideoUserDirectory(message.getRoomId()) + "V_T_" + media.getFileName().replace(".mp4", "");
			thumbPath = StorageDirectories.getVideoUserDirectory(roomId) + "V_T_" + uniqueId;

			FileManager.copyFile(thumb, thumbPath);

			break;
		case 20:
			localPath = StorageDirectories.getLongTextUserDirectory(message.getRoomId()) + media.getFileName();
			remotePath = StorageDirectories.getLongTextUserDirectory(roomId) + uniqueId;
			if (localPath.equals("") || remotePath.equals(""))
				return false;
			else {
				contentState = 4;
				if (FileManager.copyFile(localPath, remotePath) != 1192)
					contentState = 2;
			}
			break;
		case 25:
			// PC files are not copied: remotePath points at the shared media folder under the
			// original file name, and contentState is left as it was.
			DataMessageMediaPc pc = (DataMessageMediaPc) media;
			remotePath = StorageDirectories.getMediaDirectory() + pc.getOriginalFileName();
			break;
		}
		// Every case that did not return early reaches this call, and isEnabled returns false in
		// every path.
		sendByType();
		return false;
	}

	/**
	 * Uses the same content type numbers as isEnabled; any type not listed goes to
	 * sendTextMessage.
	 */
	private void sendByType()
	{
		switch (message.getContentType())
		{
		case 1:
			sendImageMessage();
			break;
		case 3:
			sendAudioMessage();
			break;
		case 4:
			sendMapMessage();
			break;
		case 6:
			sendVideoMessage();
			break;
		case 20:
			sendLongTextMessage();
			break;
		case 25:
			sendPcMessage();
			break;
		default:
			sendTextMessage();
		}

	}

	/**
	 * The job body is the copied file, its title is uniqueId, and its token is the thumbnail copy
	 * path.
	 */
	private void sendImageMessage()
	{
		TransferItem job = new TransferItem();
		job.status = 0;
		job.title = uniqueId;
		job.body = remotePath;
		job.type = 1;
		job.token = thumbPath;
		job.caption = message.getMedia().getOriginalFileName();
		job.addListener(resultListener);

		int originWidth = 0;
		int originHeight = 0;
		// progress carries the byte size here. With the copy present, inJustDecodeBounds makes
		// decodeFile read only the pixel dimensions without loading the bitmap.
		if (fileExists)
		{
			job.progress = (int) new File(remotePath).length();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(remotePath, options);
			originWidth = options.outWidth;
			originHeight = options.outHeight;
		}
		else
		{// 파일이 존재하지 않을 경우
			job.progress = (int) new File(remotePath).length();
			job.notFoundOnServer = true;
			job.title = originalName;
			job.fileName = KeyUtil.createPrefixedKey(fileKey);
			job.body = "";
			// Clearing body and remotePath means the queued message carries no local path; size
			// and dimensions then come from the source image's thumbnail fields when sourceMedia
			// is an image, and otherwise width and height stay 0.
			remotePath = "";
			if (sourceMedia instanceof DataMessageMediaImage)
			{
				originWidth = ((DataMessageMediaImage) sourceMedia).getThumbnailWidth();
				originHeight = ((DataMessageMediaImage) sourceMedia).getThumbnailHeight();
				job.progress = ((DataMessageMediaImage) sourceMedia).getSize();
			}
		}

		DataMessageMediaImage image = new DataMessageMediaImage(job.progress, job.title, job.caption, 0, "", originWidth, originHeight);
		if (!fileExists)
		{
			image.setIsServerFileDelivery(true);
			image.setCopyName(job.fileName);
		}
		// A returned chat message is opened with ForceBottom set to "true"; a null result skips
		// that step, and every send method below does the same.
		DataMessage chat = ChatJobQueue.sendMediaMessageWithPath(roomId, job, image, remotePath);
		if (chat != null)
		{
			Bundle data = new Bundle();
			data.putString("ForceBottom", "true");
			MessageDispatcher.openChatMessageWithBundle(chat, data);
		}
	}

	private void sendVideoMessage()
	{
		boolean exists = true;
		// Unlike images, the body is localPath, which may be the MediaStore path found in
		// isEnabled, while remotePath is still passed as the copy path; timestamp carries the
		// source message's file ID.
		TransferItem job = new TransferItem();
		job.status = 0;
		job.title = uniqueId + ".mp4";
		job.body = localPath;
		job.progress = (int) new File(remotePath).length();
		job.timestamp = message.getFileID();
		job.type = 6;
		job.token = thumbPath;
		job.caption = message.getMedia().getOriginalFileName();
		job.addListener(resultListener);
		// Existence is judged on the body path. When the file is missing, the size comes from the
		// source video and fileName gets its ".mp4" extension back.
		if (!new File(job.body).exists())
		{ // 파일이 존재하는지 체크
			job.notFoundOnServer = true;
			job.title = originalName;

			if (sourceMedia instanceof DataMessageMediaVideo)
			{
				job.progress = ((DataMessageMediaVideo) sourceMedia).getSize();
			}

			job.fileName = KeyUtil.createPrefixedKey(fileKey) + ".mp4";
			exists = false;
		}

		String ballon;
		// An empty source thumbnail falls back to the "V_T_"+uniqueId name copied in isEnabled; a
		// present one is reused and also set as job.filePath.
		if (TextUtils.isEmpty(((DataMessageMediaVideo) message.getMedia()).getThumbnail()))
		{
			ballon = "V_T_" + uniqueId;
		}
		else
		{
			ballon = ((DataMessageMediaVideo) message.getMedia()).getThumbnail();
			job.filePath = ballon;
		}
		DataMessageMediaVideo video = new DataMessageMediaVideo(job.progress, ballon, job.title, job.caption, 0, "", job.body);

		if (!exists)
		{
			video.setIsServerFileDelivery(true);
			video.setCopyName(job.fileName);
		}
		DataMessage chat = ChatJobQueue.sendMediaMessageWithPath(roomId, job, video, remotePath);
		if (chat != null)
		{
			Bundle data = new Bundle();
			data.putString("ForceBottom", "true");
			MessageDispatcher.openChatMessageWithBundle(chat, data);
		}
	}

	/**
	 * Audio jobs carry the duration in job.total and the byte size in job.progress; when the
	 * copied file is missing, both come from the source audio if sourceMedia is one.
	 */
	private void sendAudioMessage()
	{
		boolean exist = true;
		TransferItem job = new TransferItem();
		job.status = 0;
		job.title = uniqueId;
		job.body = remotePath;
		job.progress = (int) new File(remotePath).length();
		job.total = ((DataMessageMediaAudio) message.getMedia()).getDuration();

		job.type = 3;

		job.addListener(resultListener);
		if (!new File(job.body).exists())
		{ // 파일이 존재하는지 체크
			job.notFoundOnServer = true;
			job.title = originalName;
			job.fileName = KeyUtil.createPrefixedKey(fileKey);

			if (sourceMedia instanceof DataMessageMediaAudio)
			{
				job.total = ((DataMessageMediaAudio) sourceMedia).getDuration();
				job.progress = (int) ((DataMessageMediaAudio) sourceMedia).getFileSize();
			}
			exist = false;
		}

		DataMessageMediaAudio audio = new DataMessageMediaAudio(job.total, job.title, job.caption, job.progress);
		if (!exist)
		{
			audio.setIsServerFileDelivery(true);
			audio.setCopyName(job.fileName);
		}
		DataMessage chat = ChatJobQueue.sendMediaMessage(roomId, job, audio);
		if (chat != null)
		{
			Bundle data = new Bundle();
			data.putString("ForceBottom", "true");
			MessageDispatcher.openChatMessageWithBundle(chat, data);
		}
	}

	/**
	 * Map jobs carry coordinates and the source description instead of a file size, and are sent
	 * with no existence check or not-found path.
	 */
	private void sendMapMessage()
	{
		TransferItem job = new TransferItem();
		job.status = 0;
		job.title = uniqueId;
		job.longitude = ((DataMessageMediaMap) message.getMedia()).getLatitude();
		job.body = remotePath;
		job.latitude = ((DataMessageMediaMap) message.getMedia()).getLongitude();
		job.type = 4;
		job.addListener(resultListener);

		DataMessageMediaMap map = new DataMessageMediaMap(job.latitude, job.longitude, job.title, ((DataMessageMediaMap) message.getMedia()).getdescription());
		DataMessage chat = ChatJobQueue.sendMediaMessage(roomId, job, map);
		if (chat != null)
		{
			Bundle data = new Bundle();
			data.putString("ForceBottom", "true");
			MessageDispatcher.openChatMessageWithBundle(chat, data);
		}
	}

	/**
	 * The size comes from the source media and job.message holds the source message. The new
	 * media's text is read with the source room's ID, and its content type is copied from the
	 * source media.
	 */
	private void sendLongTextMessage()
	{
		TransferItem job = new TransferItem();
		job.status = 0;
		job.title = uniqueId;
		job.body = remotePath;
		job.type = 20;
		job.progress = ((DataMessageMediaLongText) message.getMedia()).getSize();
		job.message = message;
		job.addListener(resultListener);

		DataMessageMediaLongText longText = new DataMessageMediaLongText(((DataMessageMediaLongText) message.getMedia()).getRawContent(message.getRoomId()), message.getContentType(), job.title,
				job.progress);
		longText.setContentType(((DataMessageMediaLongText) message.getMedia()).getContentType());
		DataMessage chat = ChatJobQueue.sendMediaMessage(roomId, job, longText);
		if (chat != null)
		{
			Bundle data = new Bundle();
			data.putString("ForceBottom", "true");
			MessageDispatcher.openChatMessageWithBundle(chat, data);
		}
	}

	private void sendPcMessage()
	{
		boolean exist = true;
		TransferItem job = new TransferItem();
		job.status = 0;
		job.title = uniqueId;
		job.body = remotePath;
		job.type = 25;
		// The media keeps its size as a string, so Integer.parseInt throws NumberFormatException
		// unless it is a plain integer.
		job.progress = Integer.parseInt(((DataMessageMediaPc) message.getMedia()).getSize());

		// The body is the shared media folder path set in isEnabled; if no file is there, the job
		// takes the not-found route with a fileName built from fileKey.
		if (!new File(job.body).exists())
		{ // 파일이 존재하는지 체크
			job.notFoundOnServer = true;
			job.title = originalName;
			job.fileName = KeyUtil.createPrefixedKey(fileKey);
			exist = false;
		}

		job.addListener(resultListener);

		DataMessageMediaPc pc = new DataMessageMediaPc(((DataMessageMediaPc) message.getMedia()).getOriginalFileName(), job.title, ((DataMessageMediaPc) message.getMedia()).getSize(),
				((DataMessageMediaPc) message.getMedia()).getExt());

		if (!exist)
		{
			pc.setIsServerFileDelivery(true);
			pc.setCopyName(job.fileName);
		}
		DataMessage chat = ChatJobQueue.sendMediaMessage(roomId, job, pc);
		if (chat != null)
		{
			Bundle data = new Bundle();
			data.putString("ForceBottom", "true");
			MessageDispatcher.openChatMessageWithBundle(chat, data);
		}
	}

	private void sendTextMessage()
	{
		DataRoom room = SessionManager.getConnection().findRoom(roomId);
		DataMessage chat = null;
		String message = this.message.getContent();
		if (room == null)
		{
			// A one-to-one room not made yet is made now, as a typed text makes it.
			room = SessionManager.getConnection().createOneChatRoom(roomId);
		}
		// Room type 0 builds a one-to-one DataMessage, and type 1 builds a DataMessageGroup
		// addressed to the room's members. Any other type returns with nothing shown, sent or
		// saved.
		switch (room.getType())
		{
		case 0:
			chat = new DataMessage(0, roomId, DataContainer.getMyInfo().getUsn(),
					DataContainer.getMyInfo().getNamePriotyP(), 0, this.message.getContentType(),
					message, -2, AppClock.getServerTime(),
					DataContainer.getMyInfo().getProfileImageName());

			chat.setFileID(this.message.getFileID());

			break;

		case 1:
			chat = new DataMessageGroup(0, roomId,
					DataContainer.getMyInfo().getUsn(), DataContainer.getMyInfo().getNamePriotyP(),
					16, this.message.getContentType(), message,
					-2, AppClock.getServerTime(),
					DataContainer.getMyInfo().getProfileImageName(), room.getMembers());
			((DataMessageGroup) chat).setFileID(this.message.getFileID());

			break;

		default:
			return;
		}

		// On this path no copy case ran, so contentState is 1 for a task built with a source and 0
		// without one.
		chat.setContentState(contentState);
		AppClock.addDateSeparatorFor(roomId, chat);

		String sendPrefix;
		// The save prefix follows the built message's type: "g:" for a group message and "m:"
		// otherwise, replacing the protocol string's first two characters.
		if (chat.getMessageType() == DataMessage.MESSAGE_TYPE_GROUP)
		{
			sendPrefix = "g:";
		}
		else
		{
			sendPrefix = "m:";
		}
		MessageDispatcher.showMessage(chat);
		MessageDispatcher.requestFriendList();
		MessageSender.send(chat);
		room.setLastMessage(chat);
		MessageDispatcher.updateRoom(room, true);
		SessionManager.getConnection().saveMessage(chat, sendPrefix + chat.getProtocolMessage().substring(2));

		SessionManager.getConnection().saveRoom(room);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refresh()
	{
		// After this, isEnabled must not run again, since it reads message first; uniqueId,
		// fileKey and sourceMedia are kept.
		message = null;
		resultListener = null;
		roomId = null;
		localPath = null;
		remotePath = null;
		thumbPath = null;

	}

}
