/*
 * Runs one send on a background thread: build units, prepare files, size them, then send the post
 * directly or start every file upload.
 */
package kr.co.rensafen.social.controller;

import android.text.TextUtils;

import org.json.JSONException;

import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;

class SendThread extends Thread {
	final PostSender owner;

	SendThread(PostSender sender, String name) {
		super(name);
		owner = sender;
	}

	@Override
	public void run() {
		// One MessageHandler serves every unit of this run, so its lock covers all of them.
		MessageStateCallback callback = ListenerFactory.createSocketHandler(new MessageHandler(this));

		owner.buildUnits();
		owner.prepareThumbnails();

		if (!owner.cancelled) {
			owner.totalSize = owner.computeTotalSize();
			owner.resetUnitStates();
			try {
				MediaTypeHelper.applyMediaType(owner.socialData);
			} catch (JSONException e) {
				e.printStackTrace();
				owner.fail();
				return;
			}

			// A positive media type with an empty media string fails without uploading.
			if (owner.socialData.getMediaType() > 0 && TextUtils.isEmpty(owner.socialData.getMedia())) {
				owner.fail();
			} else {
				// With no units the post goes out at once; otherwise MessageHandler calls sendData
				// when the last upload finishes.
				if (owner.hasNoUnits()) {
					owner.sendData();
				} else {
					for (TransferItem unit : owner.sendUnits) {
						unit.addListener(callback);
						ThreadDownloadManager.sendFile(unit);
					}
				}
			}
		}		
	}
}
