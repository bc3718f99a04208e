/*
 * On a zero result, compares the stored self-sticker uptime (default 1) with the received value,
 * and only when the new value is larger does it store it and start a sync.
 */
package kr.co.rensafen.sticker;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.selfsticker.StickerSyncManager;
import kr.co.rensafen.social.controller.ResultCallback;

class UptimeCallback implements ResultCallback {

	final StickerPanelView owner;

	UptimeCallback(StickerPanelView view) {
		owner = view;
	}

	@Override
	public void onResult(int result, Object data, Object data_more) {
		if (result == 0) {
			long oldUptime = PrefManager.getInstance().getLong2(SessionManager.getContext(), "selfsticker.uptime", 1L);
			// data must be a Long here, because a null would throw on unboxing.
			long newUptime = (Long) data;
			if (oldUptime < newUptime) {
				PrefManager.getInstance().putLong(SessionManager.getContext(), "selfsticker.uptime", newUptime);
				StickerSyncManager.getInstance().startSync();
			}
		}
	}
}
