/*
 * Broadcast receiver that dismisses the activity's dialog once getExternalCacheDir() returns
 * non-null, that is, once external cache storage is available. Otherwise it does nothing.
 */
package kr.co.rensafen.sticker.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StorageReceiver extends BroadcastReceiver {

	final AbstractStickerActivity activity;

	StorageReceiver(AbstractStickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.getExternalCacheDir() != null) {
			activity.dismissDialog();
		}
	}
}
