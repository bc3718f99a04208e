/*
 * Sends shared files to a list of contacts, item by item, and posts message 101 to the activity's
 * handler once all items are processed. Each item gets its title from the last path segment and an
 * outgoing copy with status 0 and the activity's media listener. Type 1 items become a per-contact
 * image message with a saved thumbnail. Types 6, 3 and 25 are passed to the activity's video,
 * audio and picture senders.
 */
package kr.co.rensafen.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.file.FileManager;

class ShareFilesRunnable implements Runnable {
	final IntentActionFilterActivity activity;
	private final LinkedList items;
	private final List contacts;
	
	ShareFilesRunnable(IntentActionFilterActivity activity, LinkedList items, List contacts) {
		this.activity = activity;
		this.items = items;
		this.contacts = contacts;
	}
	
	public void run() {
        Iterator<TransferItem> it = items.iterator();
        while (it.hasNext()) {
            TransferItem item = it.next();
            String[] path = item.body.split("/");
            // A body of /sdcard/DCIM/a.jpg gives the title a.jpg, and a body with no slash becomes
            // its own title.
            item.title = path[path.length - 1];
            new TransferItem();
            
            TransferItem outgoing = item.copy();
            outgoing.status = 0;
            outgoing.type = item.type;
            outgoing.addListener(activity.mediaListener);
            if (item.type == 1) {
                Iterator<DataContact> iter = contacts.iterator();
                while (iter.hasNext()) {
                    DataContact contact = iter.next();
                    // A fresh copy is made from outgoing for each contact before the per-contact
                    // fields are set on it.
                    TransferItem thumbTransfer = outgoing.copy();
                    String filename = KeyUtil.createUserKey();
                    thumbTransfer.title = filename;
                    // body and token both point into the contact's image directory, and the
                    // token's file name differs only by the T_ prefix.
                    thumbTransfer.body = StorageDirectories.getImageUserDirectory(contact.getUsn()) + filename;
                    thumbTransfer.token = StorageDirectories.getImageUserDirectory(contact.getUsn()) + "T_" + filename;
                    try {
                        FileManager.saveMediaThumbnail(1001, item.body, StorageDirectories.getImageUserDirectory(contact.getUsn()), thumbTransfer.title, false, 4);
                        // progress is set to the saved thumbnail's size, which then goes into the
                        // image message as its first argument.
                        thumbTransfer.progress = FileManager.getFileSize(StorageDirectories.getImageUserDirectory(contact.getUsn()), thumbTransfer.title, false);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Bounds-only decoding fills outWidth and outHeight of the original image
                        // without loading its pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(item.body, options);
                        DataMessageMediaImage dataMessageMediaImage = new DataMessageMediaImage(thumbTransfer.progress, thumbTransfer.title, item.title, 0, String.valueOf(item.timestamp), options.outWidth, options.outHeight);
                        DataMessage message = ChatJobQueue.sendMediaMessage(contact.getUsn(), thumbTransfer, dataMessageMediaImage);
                        if (message != null) MessageDispatcher.openChatMessageWithBundle(message, (Bundle) null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (item.type == 6) {
                activity.sendVideoInBackground(item.uri, contacts);
            } else if (item.type == 3) {
                activity.sendAudioToContacts(outgoing, contacts);
            } else if (item.type == 25) {
                activity.sendPictureToContacts(outgoing, contacts);
            }
        }
		// Sent after the loop whatever the item types were, so it also fires for an empty item
		// list.
		Message msg = new Message();
		msg.what = 101;
		activity.handler.sendMessage(msg);
	}
}
