/*
 * First step of setting the profile photo. Whatever result it receives, it asks ChatJobQueue to
 * set the photo from StickerStore.profileStickerPath and chains ProfileResultCallback to handle
 * that outcome.
 */
package kr.co.rensafen.sticker.app;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.sticker.model2.StickerStore;

class ProfileUploadCallback implements ResultCallback {
	
	final SelfStickerCompleteActivity activity;
	
	ProfileUploadCallback(SelfStickerCompleteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(int what, Object resultData, Object sender) {
		ChatJobQueue.setProfilePhoto(StickerStore.profileStickerPath, new ProfileResultCallback(this));
	}
}
