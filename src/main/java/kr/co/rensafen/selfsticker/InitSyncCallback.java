/*
 * Handles the reply to the full sticker list request that StickerSyncManager.startSync sends. On
 * the first successful reply it inserts the server stickers and sets a preference flag, so later
 * replies reconcile the local database against the server list instead. Every reply, including an
 * error, clears the manager's syncing flag.
 */
package kr.co.rensafen.selfsticker;

import java.util.List;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.sticker.model2.StickerInfo;
import kr.co.rensafen.social.controller.ResultCallback;

/**
 * sticker init tag로 요청한 결과를 받는 callback이다.
 * 
 *
 */
class InitSyncCallback implements ResultCallback {
	final StickerSyncManager syncManager;

	InitSyncCallback(StickerSyncManager manager) {
		syncManager = manager;
	}

	/* (non-Javadoc)
	 * @see kr.co.rensafen.social.controller.ResultCallback#onResult(int, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void onResult(int error, Object data, Object callbackData) {
		if (error == 0 && data != null) {
			List<StickerInfo> items = (List<StickerInfo>) data;
			// The flag stays false until a first successful sync has inserted the server stickers.
			if (!PrefManager.getInstance().getBoolean2(SessionManager.getContext(), "selfsticker.init.sync", false)) {
				syncManager.insertNewStickers(items);
				PrefManager.getInstance().putBoolean(SessionManager.getContext(), "selfsticker.init.sync", true);
			} else {
				syncManager.applyServerList(items);
			}
			syncManager.syncing = false;
		} else {
			// 에러로 처리한다.
			syncManager.syncing = false;
		}
		
	}

}
