/*
 * Handles the broadcast that reports the result of an image download for a DynamicImageViewer. On
 * success it decodes the viewer's filePath into its image view. On failure it shows one of three
 * toasts: the image does not exist, the network is unavailable, or the download failed.
 */
package kr.co.rensafen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.gallery.MediaManager;

class DownloadResultReceiver extends BroadcastReceiver {
	
	final DynamicImageViewer viewer;

	DownloadResultReceiver(DynamicImageViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final boolean isSucc = intent.getBooleanExtra("isSucc", false);
		if (isSucc) {
			viewer.imageViewer.setImageBitmap(MediaManager.loadBitmap(viewer.filePath));
		} else {
			// Defaults to true, so a failure broadcast without this extra falls through to the
			// network check instead of the "not exist" message.
			final boolean isExist = intent.getBooleanExtra("isExist", true);
			if (!isExist) {
				Toast.makeText(viewer, viewer.getString(R.string.image_not_exist), Toast.LENGTH_LONG).show();
			} else {
				if (!SessionManager.isAvailableToNetwork()) {
					Toast.makeText(viewer.getApplicationContext(), viewer.getString(R.string.connect_failed_please_retry), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(viewer, viewer.getString(R.string.download_failed_please_retry), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
