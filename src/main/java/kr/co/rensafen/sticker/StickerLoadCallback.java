package kr.co.rensafen.sticker;

import android.view.View;

import com.cysanix.openplatform.android.sdk.oauth.OAuthUtil;

import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.social.controller.ResultCallback;

class StickerLoadCallback implements ResultCallback {

	final StickerView owner;

	StickerLoadCallback(StickerView view) {
		owner = view;
	}

	@Override
	public void onResult(int resultCode, Object arg0, Object arg1) {
		// The view was released, so nothing is left to update.
		if (owner.progressBar == null)
			return;

		Sticker sticker = (Sticker) arg0;
		String ownerKey = owner.stickerKey;
		String key = sticker.getImageName();
		// A result for a key other than the last requested one is dropped unless OAuthUtil.isEmpty(ownerKey)
		// holds. This keeps an older load from replacing the current sticker.
		if (OAuthUtil.isEmpty(ownerKey) || ownerKey.equals(key)) {
			if (sticker.getType() == 1) {
				owner.sticker = sticker;
				owner.loadGifSticker();
			}
			owner.progressBar.setVisibility(View.GONE);
		}
	}
}
