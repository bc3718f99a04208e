/*
 * Uploads the media of a post or reply, then writes or updates it on the server. start() opens a
 * SendThread that builds one TransferItem per deletable media item, prepares temp files and
 * thumbnails, sums sizes and hands each unit to ThreadDownloadManager. MessageHandler marks units
 * done and calls sendData after the last one; SenderCallback turns the server reply into
 * notifications. The threads share sendUnits, unitStates and the cancelled and stopped flags.
 * Listeners get 0 on success, -1 on failure, -3 on cancel and -10000 on a transfer error.
 */
package kr.co.rensafen.social.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore.Video.Thumbnails;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.library.Releasable;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.ContentItem;
import kr.co.rensafen.social.ui.data.DataSocialAlarm;
import kr.co.rensafen.social.ui.data.DataSocialReply;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.social.ui.data.media.MediaMessage;
import kr.co.rensafen.ui.AlarmFilter;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.file.FileManager;

public class PostSender implements Releasable {
	String tag = PostSender.class.getSimpleName();
	/**
	 * Passed to writePost and broadcastSocialIds.
	 */
	Integer[] roomIds;

	/**
	 * Snapshot taken in start(); buildUnits and prepareThumbnails loop up to it instead of the
	 * live list size.
	 */
	int mediaCount = 0;
	int failCount = 0;
	boolean isNew = false;
	long startTime = 0;
	ResultCallback listener;
	ResultCallback bundleListener;
	int mode = 1;

	ContentItem socialData;

	/**
	 * Copy-on-write, so cancelUploads and getUploadedSize can iterate it while SendThread adds
	 * units.
	 */
	List<TransferItem> sendUnits = new CopyOnWriteArrayList<TransferItem>();
	/**
	 * 0 means pending and 1 means done; filled by resetUnitStates and markUnitDone.
	 */
	private HashMap<TransferItem, Integer> unitStates = new HashMap<TransferItem, Integer>();

	boolean cancelled = false;
	/**
	 * Set by MessageHandler on the first transfer error so later callbacks are ignored; reset()
	 * clears it.
	 */
	volatile boolean stopped = false;

	private Thread sendThread = null;

	private long lastTime = 0;
	/**
	 * Server id from a successful write, -1 if none came back; sent with notifySuccess and placed
	 * in the post intent.
	 */
	private int pendingId = -1;
	ResultCallback innerCallback = new SenderCallback(this);

	public PostSender(ContentItem socialData) {
		this.socialData = socialData;
	}

	/**
	 * The room ids are joined only for a debug log, so {3, 15} logs "315".
	 */
	public static PostSender create(Integer[] roomIds, ContentItem socialData, ResultCallback bundleListener, boolean isNew) {
		PostSender sender = new PostSender(socialData);
		if(roomIds != null) {
			String club_roomId = "";
			for(int i = 0; i < roomIds.length; i++) {
				club_roomId += roomIds[i];
			}
			DebugLog.error("club_roomId", club_roomId);
		}
		sender.roomIds = roomIds;
		sender.bundleListener = bundleListener;
		sender.isNew = isNew;
		sender.startTime = System.currentTimeMillis();

		return sender;
	}
	public void setListener(ResultCallback listener) {
		this.listener = listener;
	}

	/**
	 * mediaCount must be set before the thread starts, and reset() clears the units, states and
	 * flags of any earlier run.
	 */
	public void start()  {
		mediaCount = socialData.getMediaItems().size();
		reset();
		startSendThread();
	}

	/**
	 * Setting cancelled first stops the loops in buildUnits and prepareThumbnails and makes
	 * allUnitsDone false, so no post is sent afterwards.
	 */
	public void cancel() {
		cancelled = true;
		cancelUploads();

		sendThread.interrupt();
		sendThread = null;
		if(listener != null) {
			listener.onResult(-3, this, null);
		}

	}

	private void reset() {
		sendUnits.clear();
		unitStates.clear();
		cancelled = false;
		stopped = false;

		// Stays 0 until SendThread stores computeTotalSize, so getTotalSize reads 0 before then.
		totalSize = 0;
	}

	private void startSendThread() {
		sendThread = new SendThread(this, "sendInPostSendUnit");
		sendThread.start();
	}

	/**
	 * setJobState(true, title) is called for each non-null unit, then syncCaches(3) runs once.
	 */
	final void cancelUploads() {
		for (TransferItem unit : sendUnits) {
			if (unit != null)
				ThreadDownloadManager.setJobState(true, unit.title);
		}
		SocialApi.getInstance().syncCaches(3);
	}

	void markUnitDone(TransferItem unit) {
		unitStates.put(unit, 1);
	}

	/**
	 * An empty map counts as all done.
	 */
	final boolean allUnitsDone() {
		return !unitStates.containsValue(0) && !cancelled;
	}

	/**
	 * Media that are not deletable get no unit and are not uploaded.
	 */
	final void buildUnits() {
		for (int i = 0; i < mediaCount; ++i) {
			if (cancelled)
				break;

			MediaMessage media = socialData.getMediaItems().get(i);
			if (media.isDeletable()) {
				TransferItem item = createUnit(media);
				sendUnits.add(item);
			}
		}
	}

	/**
	 * The first exception reports -1 through fail and stops preparing the remaining media.
	 */
	final void prepareThumbnails() {
		for (int i = 0; i < mediaCount; ++i) {
			if (cancelled)
				break;

			MediaMessage media = socialData.getMediaItems().get(i);
			if (media.isDeletable()) {
				try {
					prepareMediaFile(media);
				} catch (Exception e) {
					fail();
					break;
				}
			}
		}
	}

	final void resetUnitStates() {
		for (TransferItem unit : sendUnits) {
			unitStates.put(unit, 0);
		}
	}

	final boolean hasNoUnits() {
		return sendUnits.size() == 0;
	}

	/**
	 * For a photo, a missing temp copy is written as a bitmap or, if that returns false, copied
	 * raw; the T_ thumbnail is then made if missing. For a video, a thumbnail is drawn from the
	 * path in getCaption, and nothing is written when that path is blank or no bitmap comes back.
	 */
	private void prepareMediaFile(MediaMessage media) throws IOException {
		switch (media.getType()) {
		case 1: // photo
			File photoFile = new File(StorageDirectories.getTempDirectory() + media.getFileName());
			if (!photoFile.exists()) {
				if (!FileManager.saveBitmapFile(media.getName(), StorageDirectories.getTempDirectory() + media.getFileName())) {
					FileManager.copyFile(media.getName(), StorageDirectories.getTempDirectory() + media.getFileName());
				}

				FileManager.saveThumbnailWithWidth(1000, StorageDirectories.getTempDirectory(), 
						media.getFileName(),	false, 0, 640);
			}else{
				File thumbnail = new File(StorageDirectories.getTempDirectory() + "T_" + media.getFileName());
				if(!thumbnail.exists())
					FileManager.saveThumbnailWithWidth(1000, StorageDirectories.getTempDirectory(), 
							media.getFileName(),	false, 0, 640);
			} 
			break;

		case 3: // video
			File videoFile = new File(getVideoThumbnailName(media.getFileName()));
			if(!videoFile.exists()) {
				Bitmap bitmap = null;
				String filePath = media.getCaption();
				if (!org.apache.commons.lang3.StringUtils.isBlank(filePath)) {
					bitmap = ThumbnailUtils.createVideoThumbnail(filePath, Thumbnails.MINI_KIND);
				}
				if(bitmap != null) {
					FileManager.saveVideoThumbnail(bitmap, media.getFileName());
				}
			}
		break;
		}
	}

	/**
	 * Covers every media item, not only the deletable ones that become units.
	 */
	final long computeTotalSize() {
		long size = 0;
		for (MediaMessage media : socialData.getMediaItems()) {
			size += getMediaSize(media);
		}

		return size;
	}

	public long getTotalSize() {
		return totalSize;
	}

	/**
	 * Sums the errorCode field of each unit.
	 */
	public long getUploadedSize() {
		long size = 0;
		for (TransferItem item : sendUnits) {
			size += item.errorCode;
		}

		return size;
	}

	long totalSize = 0l;
	/**
	 * Which files count depends on the type: photo and video count the temp file plus its
	 * thumbnail, type 2 only the path in getName, type 4 only the T_ file, others nothing. Missing
	 * files count 0, so a 200 KB photo with a 20 KB thumbnail gives 220 KB.
	 */
	private long getMediaSize(MediaMessage media) {
		String mediaPath = null;
		String thumbnailPath = null;
		File mediaFile = null;
		File thumbnailFile = null;

		switch(media.getType()) {
		case 1:
			mediaPath = StorageDirectories.getTempDirectory() + media.getFileName();
			thumbnailPath = StorageDirectories.getTempDirectory() + "T_" + media.getFileName();
			break;
		case 3:
			mediaPath = StorageDirectories.getTempDirectory() + media.getFileName();
			thumbnailPath = StorageDirectories.getTempDirectory() + getVideoThumbnailName(media.getFileName());
			break;
		case 2:
			mediaPath = media.getName();
			break;
		case 4:
			thumbnailPath = StorageDirectories.getTempDirectory() + "T_" + media.getFileName();
			break;
		}

		mediaFile = (mediaPath != null) ? new File(mediaPath) : null;
		thumbnailFile = (thumbnailPath != null) ? new File(thumbnailPath) : null;

		return getFileLength(mediaFile) + getFileLength(thumbnailFile);
	}

	private long getFileLength(File file) {
		return (file != null && file.exists()) ? file.length() : 0l;
	}

	/**
	 * Maps media type to unit type (1 to 1, 3 to 6, 2 to 3, 4 to 4, 5 to 10, 6 to 5); other types
	 * give an unfilled item. The video case copies the source into the temp directory here, on
	 * SendThread.
	 */
	private TransferItem createUnit(MediaMessage media) {
		TransferItem item = new TransferItem();
		switch (media.getType()) {
		case 1: // photo
			item.status = 2;
			item.title = media.getFileName();
			item.body = StorageDirectories.getTempDirectory() + item.title;
			item.type = 1;
			item.caption = media.getText();
			// "a.jpg" gives the temp directory plus "T_a.jpg".
			item.token = StorageDirectories.getTempDirectory() + "T_" + item.title.replace(".mp4", "");
			item.progress = FileManager.getFileSize(StorageDirectories.getTempDirectory(), media.getFileName(), false);
			break;
		case 3: // video
			item.status = 2;
			item.title = media.getFileName();
			item.type = 6;
			item.token = StorageDirectories.getTempDirectory() + getVideoThumbnailName(media.getFileName());
			FileManager.copyFile(media.getCaption(), StorageDirectories.getTempDirectory() + item.title);
			item.body = StorageDirectories.getTempDirectory() + item.title;

			break;
		case 2:
			item.status = 2;
			item.body = media.getName();
			item.title = media.getFileName();
			item.progress = media.getDuration();
			item.type = 3;
			break;
		case 4: // location
			item.title = "T_" + media.getFileName();
			item.body = StorageDirectories.getTempDirectory() + item.title;
			item.status = 2;
			item.longitude = media.getLongitude();
			item.latitude = media.getLatitude();
			item.type = 4;
			break;
		case 5:
			item.status = 2;
			item.body = media.getName();
			item.title = media.getFileName();
			item.type = 10;
			break;
		case 6:
			item.title = media.getFileName();
			item.body = media.getName();
			item.status = 2;
			item.type = 5;
			break;
		default:
			break;
		}

		return item;
	}

	/**
	 * "clip.mp4" becomes "V_T_clip"; replace removes every ".mp4" in the name.
	 */
	private static String getVideoThumbnailName(String fileName) {
		return "V_T_" + fileName.replace(".mp4", "");
	}

	/**
	 * editMode 0 writes a new post or reply, any other value updates it. Content that is neither
	 * post nor reply sends nothing and no result arrives.
	 */
	final void sendData() {
		int editMode = socialData.getEditMode();
		socialData.getEditKind();

		if (socialData.isPostType()) {
			SocialPost post = (SocialPost) socialData;
			if (editMode == 0) {
				SocialTaskQueue.writePost(roomIds, post, isNew, innerCallback);
			} else {
				SocialTaskQueue.updatePost(post, innerCallback);
			}
		} else if (socialData.isReplyType()) {
			DataSocialReply reply = (DataSocialReply)socialData;
			if (editMode == 0) {
				SocialTaskQueue.writeReply(reply, reply.getRoomId(), reply.getPostId(), isNew, innerCallback);
			} else {
				SocialTaskQueue.updateReply(reply, innerCallback);
			}
		}
	}

	final void fail() {
		notifyResult(-1);
	}

	/**
	 * Both listeners receive the same code.
	 */
	void notifyResult(int result) {
		// a transfer failure after cancelling is reported as a cancel
		if (cancelled && result == -10000) {
			result = -3;
		}

		if(listener != null) {
			listener.onResult(result, this, null);
		}
		if(bundleListener != null) {
			bundleListener.onResult(result, this, null);
		}
	}

	/**
	 * Only listener is told, with pendingId passed in the third argument.
	 */
	final void notifySuccess() {
		if(listener != null) {
			listener.onResult(0, this, pendingId);
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * The post's data stays, since the result notification may be redrawn with the club's picture
	 * after this (AlarmNotifier.showPostResult through RetryRequestCallback).
	 */
	@Override
	public void release() {
		roomIds = null;
		listener = null;
		bundleListener = null;
	}

	public int getRoomId() {
		return (socialData.getRoomId());
	}

	public int getPostId() {
		return (socialData.getPostId());
	}

	/**
	 * Both branches open AlarmFilter as a push; posts use alarm type 3 and carry pendingId,
	 * replies use alarm type 4.
	 */
	public Intent createIntent(Context activity) {
		Intent intent = null;
		if(socialData.isPostType()) {
			//새로운 글
			DataSocialAlarm data = new DataSocialAlarm();
			data.setSocialRoomId(socialData.getRoomId());
			data.setSocialPostId(socialData.getPostId());
			data.setAlarmType(3);

			intent = new Intent(activity, AlarmFilter.class);
			intent.putExtra("push", true);
			intent.putExtra("extra.social.id.post", pendingId);
			intent.putExtra("pushType", 1001);
			intent.putExtra("pushItem", data);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			//답변
			DataSocialAlarm data = new DataSocialAlarm();
			data.setSocialRoomId(socialData.getRoomId());
			data.setSocialPostId(socialData.getPostId());
			data.setAlarmType(4);

			intent = new Intent(activity, AlarmFilter.class);		
			intent.putExtra("push", true);
			intent.putExtra("pushType", 1001);
			intent.putExtra("pushItem", data);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		return intent;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setPendingId(int id) {
		pendingId = id;
	}

	/**
	 * Hands the room and post ids to bundleListener as a Bundle under result 0.
	 */
	public void notifyRoomAndPostIds() {
		if(bundleListener != null) {
			Bundle data = new Bundle();
			data.putInt("roomId", getRoomId());
			data.putInt("postId", getPostId());
			bundleListener.onResult(0, data, null);
		}
	}

	/**
	 * An edited post (edit mode 1) or a reply broadcasts its room and post pair; a new post
	 * broadcasts broadcastItem212 instead.
	 */
	public void openPost() {
		if (socialData.isPostType()) {
			MessageDispatcher.broadcastSocialIds(roomIds);
			if (socialData.getEditMode() == 1) {
				MessageDispatcher.broadcastSocialIdPair(getRoomId(), getPostId());
			} else {
				MessageDispatcher.broadcastItem212();
			}
		} else {
			MessageDispatcher.broadcastSocialIdPair(getRoomId(), getPostId());
		}
	}
	public void openRoom() {
		MessageDispatcher.broadcastSocialId(getRoomId());
	}
}
