/*
 * Confirm-button listener for the data network alert. It closes the dialog, puts the media item in
 * its downloading state and queues the request through MediaActions with the stored arguments. The
 * alert preference is not changed.
 */
package kr.co.rensafen.social.ui.replylist;

import android.view.View;
import android.widget.ProgressBar;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.ui.media.MediaFlowItem;
import kr.co.rensafen.social.ui.mediaops.MediaActions;

/**
 * Listens to OK button click event on a network alert dialog.
 */
class NetworkAlertConfirmClickListener implements View.OnClickListener {
	final ChargeNetworkCallback parent;
	private final MessageDialog dialog;
	private final MediaFlowItem item;
	private final int position;
	private final String mediaName;
	private final ProgressBar progressBar;
	private final int retryCount;
	private final Object networkFlag;

	NetworkAlertConfirmClickListener(final ChargeNetworkCallback parent, MessageDialog dialog, MediaFlowItem item, int position,
			String mediaName, ProgressBar progressBar, int retryCount, Object networkFlag) {
		this.parent = parent;
		this.dialog = dialog;
		this.item = item;
		this.position = position;
		this.mediaName = mediaName;
		this.progressBar = progressBar;
		this.retryCount = retryCount;
		this.networkFlag = networkFlag;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		item.showDownloadingState();
		// 452 and 3 are fixed; the room id is read from the parent callback's activity at click
		// time, and networkFlag must hold a Boolean or the cast throws.
		MediaActions.queueUpload(452, parent.activity.room.getRoomID(), position, 3, mediaName,
				progressBar, retryCount, parent.activity.mediaListener, (Boolean) networkFlag);
		dialog.dismiss();
	}

}
