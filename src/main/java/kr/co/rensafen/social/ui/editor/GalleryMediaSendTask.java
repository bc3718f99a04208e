/*
 * Background runnable that sends each gallery item to each id in paths as a chat media message.
 * Progress and completion are posted back to the gallery activity's UI thread. For every item and
 * target it builds a TransferItem, attaches the activity's transfer listener, hands the item to
 * ChatJobQueue and opens the returned message. Media type 1 gets a thumbnail saved per target, and
 * its pixel size is read. Any other type is sent as video with a generated thumbnail file.
 */
package kr.co.rensafen.social.ui.editor;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.util.List;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.library.gallery.GalleryItemList;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.sticker.util.FileNameUtil;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.data.DataMessageMediaVideo;
import kr.co.rensafen.ui.file.FileManager;

class GalleryMediaSendTask implements Runnable {
	final SocialPostAttachmentGallery galleryActivity;
	private final GalleryItemList items;
	private final List paths;

	GalleryMediaSendTask(SocialPostAttachmentGallery galleryActivity, GalleryItemList items, List paths) {
		this.galleryActivity = galleryActivity;
		this.items = items;
		this.paths = paths;
	}

	@Override
	public void run() {
		// i is 1-based, so the first item shows as 1 / n.
		int i = 0;
		for (GalleryItem item : items) {
			i++;
			final int currentIndex = i;
			galleryActivity.runOnUiThread(new GalleryMediaProgressRunnable(this, currentIndex, items));

			// Only images use the source path for thumbnail saving and bounds decoding; it stays
			// null for other types.
			String thumbnailPath = null;
			if (item.getMediaType() == 1) {
				thumbnailPath = item.getRootPath()+item.getFileName();
			}

			for (String uid : (List<String>) paths) {
				TransferItem transferItem = new TransferItem();
				transferItem.status = 0;

				// media type 1 is an image, anything else is sent as a video
				if (item.getMediaType() == 1) {
					transferItem.type = 1;
					// The image title is a fresh key. Body and token are the target's image
					// directory plus that key, and the token also carries a T_ prefix.
					transferItem.title = KeyUtil.createUserKey();
					transferItem.body = StorageDirectories.getImageUserDirectory(uid)+transferItem.title;
					transferItem.token = StorageDirectories.getImageUserDirectory(uid)+"T_"+transferItem.title;
				} else {
					transferItem.type = 6;
					transferItem.title = KeyUtil.createUserKey()+".mp4";
					transferItem.body = item.getRootPath();
					// The video body is the item's root path, the token is the thumbnail file
					// MediaManager returns, and the item id becomes the timestamp.
					transferItem.token = MediaManager.getVideoThumbnailFile(transferItem.body, StorageDirectories.getVideoUserDirectory(uid), transferItem.title, item.getId(), 0);
					transferItem.timestamp = item.getId();
				}
				// Progress starts as the file length narrowed to int; images overwrite it below
				// with the saved file size.
				transferItem.progress = (int) item.getFileLength();

				// Items named tempCaptured get a timestamp name with a .jpg caption; every other
				// item keeps its own file name.
				if(item.getFileName().equals("tempCaptured")==true) {
					transferItem.caption = FileNameUtil.createTimestampName() + "." + "jpg";
				}
				else {
					transferItem.caption = item.getFileName();
				}
				transferItem.addListener(this.galleryActivity.transferListener);

				DataMessage dm = null;
				if (item.getMediaType() == 1) {
					if(thumbnailPath != null) {
						// The thumbnail is saved under the title in the target's image directory,
						// and its size then becomes progress.
						FileManager.saveMediaThumbnail(1001, thumbnailPath, StorageDirectories.getImageUserDirectory(uid), transferItem.title, false, 4);
						transferItem.progress = FileManager.getFileSize(StorageDirectories.getImageUserDirectory(uid), transferItem.title, false);

						// Decoding with inJustDecodeBounds fills only outWidth and outHeight
						// without loading pixels, for the image message.
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inJustDecodeBounds = true;
						android.graphics.BitmapFactory.decodeFile(thumbnailPath, opt);
						opt.inJustDecodeBounds = false;
						dm = ChatJobQueue.sendMediaMessage(uid,  transferItem, new DataMessageMediaImage(transferItem.progress, transferItem.title, transferItem.caption, item.getOrientation(), item.getThumbId(), opt.outWidth, opt.outHeight));
					}
				} else {
					// The thumbnail key is V_T_ plus the title without .mp4, so a title K.mp4
					// gives V_T_K.
					dm = ChatJobQueue.sendMediaMessage(uid, transferItem, new DataMessageMediaVideo(transferItem.progress, "V_T_" + transferItem.title.replace(".mp4", ""), transferItem.title, transferItem.caption, item.getOrientation(), item.getThumbId(), transferItem.body));
				}

				// Only a non-null message from sendMediaMessage is opened.
				if(dm != null) {
					MessageDispatcher.openChatMessageWithBundle(dm, (Bundle) null);
				}

				try {
					// Each send waits 40 ms before the next; an interruption is only printed and
					// the loop carries on.
					Thread.sleep(40);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// After every item, settings are requested and the done step is posted, which closes the
		// dialog and finishes the activity.
		MessageDispatcher.requestSettings();
		this.galleryActivity.runOnUiThread(new GalleryMediaSendDoneRunnable(this));
	}
}
