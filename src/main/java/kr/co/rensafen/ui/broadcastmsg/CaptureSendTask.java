/*
 * Sends captured or picked images to every contact on a worker thread. For each file and each
 * contact with a non-null id, it builds a TransferItem under that contact's image directory, saves
 * a thumbnail, reads the image size and queues the image through ChatJobQueue. It then closes wait
 * dialog 100 and posts SentToastTask to the UI thread. It reads activity.contacts directly, so it
 * depends on the activity's list staying in place while it runs.
 */
package kr.co.rensafen.ui.broadcastmsg;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHubListener;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.sticker.util.FileNameUtil;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.file.FileManager;

class CaptureSendTask implements Runnable {
	
	final BroadCastMsgActivity activity;
	private final Intent intent;
	
	CaptureSendTask(BroadCastMsgActivity activity, Intent data) {
		this.activity = activity;
		intent = data;
	}
	

	@Override
	public void run() {
		final Bundle bundle = intent.getExtras();
		final boolean send = bundle.getBoolean("send");
		
		if (send) {
			// When "ofn" is present and non-empty it is indexed with the same ix as filePaths, so
			// it must be at least as long.
			String[] fileNames = bundle.getStringArray("fileNames");
			String[] filePaths = bundle.getStringArray("filePaths");
			String[] originalFileNames = bundle.getStringArray("ofn");
			
			for (int ix = 0; ix < filePaths.length; ix ++) {
				for (DataContact contact : activity.contacts) {
					final String usn = contact.getUsn();
					
					if (usn != null) {
						TransferItem item = new TransferItem();
						item.status = 0;
						// A fresh key for each contact and file names the stored image, its "T_"
						// path and the chat message.
						item.title = KeyUtil.createUserKey();
						
						DebugLog.error("jdoe.file.size", "2. " + String.valueOf(new File(filePaths[ix]).length()));
						
						if (originalFileNames != null && originalFileNames.length > 0)
							item.caption = originalFileNames[ix];
						item.type = 1;
						item.addListener(new ChatRoomHubListener(null));
						item.body = StorageDirectories.getImageUserDirectory(usn) + item.title;
						item.token = StorageDirectories.getImageUserDirectory(usn) + "T_" + item.title;
						
						FileManager.saveMediaThumbnail(1001,
								filePaths[ix], StorageDirectories.getImageUserDirectory(usn),
								item.title, false, 4);
						
						item.progress = FileManager.getFileSize(StorageDirectories
								.getImageUserDirectory(usn), item.title, false);
						
						String filename = null; 
						// A "tempCaptured" name is replaced by a timestamp name ending in ".jpg",
						// and other original names are kept. Without original names the title is
						// used, cut at its first underscore, so a title "abc_def" becomes
						// "abc.jpg".
						if (originalFileNames != null && originalFileNames.length > 0)
							filename = (originalFileNames[ix].equals("tempCaptured")) ? 
									(FileNameUtil.createTimestampName() + ".") + "jpg" : originalFileNames[ix]; 
						else {
							filename = item.title;
							
							String t[] = item.title.split("_");
							if (t != null && t.length > 1)
								filename = t[0] + ".jpg"; 
						}
						
						BitmapFactory.Options opts = new BitmapFactory.Options();
						
						// Reads only the dimensions of the file at item.token, without loading its
						// pixels.
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(item.token, opts);
						
						final int width = opts.outWidth;
						final int height = opts.outHeight;
						
						DataMessageMediaImage image = new DataMessageMediaImage(item.progress, 
					                                      item.title, 
					                                      filename,
					                                      0, 
					                                      "", 
					                                      width, 
					                                      height);
						
						DataMessage message = ChatJobQueue.sendMediaMessage(usn, item, image);
						
						if (message != null) MessageDispatcher.openChatMessageWithBundle(message, (Bundle) null);
						
						// Pauses 40 ms after each send; an interrupt is printed and the loop
						// carries on.
						try {
							Thread.sleep(40);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
				
			try {
				activity.dismissDialog(100);
			} catch (Exception e) { }
			
			// The toast goes through runOnUiThread because this code runs on a plain worker
			// thread.
			activity.runOnUiThread(new SentToastTask(this));
		}
	}
}
