/*
 * When the install dialog is cancelled, reports the task's downloaded data as finished to the
 * store detail screen and makes its purchase button clickable again.
 */
package kr.co.rensafen.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class InstallCancelListener2 implements OnCancelListener {
	final StickerCategoryStoreDetail.DownloadTask holder;
	
	InstallCancelListener2(StickerCategoryStoreDetail.DownloadTask holder) {
		this.holder = holder;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		holder.outer.onDownloadFinished(holder.downloadedData);
		holder.outer.purchaseButton.setClickable(true);
	}
}
