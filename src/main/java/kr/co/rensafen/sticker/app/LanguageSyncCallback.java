/*
 * Handles the reply to getStampLastUpdateDate by reading the item as a StickerCategoryList and
 * toasting its category count as a short message.
 */
package kr.co.rensafen.sticker.app;

import android.widget.Toast;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.sticker.model2.StickerCategoryList;
import kr.co.rensafen.ui.MessageDispatcher;

class LanguageSyncCallback implements ResultCallback {

	final LanguageSyncTask owner;

	LanguageSyncCallback(LanguageSyncTask instance) {
		owner = instance;
	}

	@Override
	public void onResult(int status, Object item, Object param) {
		// The status is ignored; only a null item prevents the toast.
		if (item != null) {
			int count = ((StickerCategoryList) item).getCategoryCount();
			// The returned instance is not kept; showToast is then called statically.
			MessageDispatcher.getInstance();
			MessageDispatcher.showToast("" + count, Toast.LENGTH_SHORT);
		}
	}
}
