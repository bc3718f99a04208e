/*
 * Listener for the alert's do-not-show-again button: it stores false under the
 * pref.charge.network.show key, then queues the same media request as the confirm button and
 * closes the dialog.
 */
package kr.co.rensafen.social.ui.replylist;

import android.view.View;
import android.widget.ProgressBar;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.ui.media.MediaFlowItem;
import kr.co.rensafen.social.ui.mediaops.MediaActions;

/**
 * Turns off the data network alert, then continues the media request.
 */
class NetworkAlertNoShowClickListener implements View.OnClickListener {

	final ChargeNetworkCallback parent;
	private final MediaFlowItem item;
	private final int position;
	private final String mediaName;
	private final ProgressBar progressBar;
	private final int retryCount;
	private final Object networkFlag;
	private final MessageDialog dialog;

	NetworkAlertNoShowClickListener(final ChargeNetworkCallback parent, MediaFlowItem item, int position, String mediaName,
			ProgressBar progressBar, int retryCount, Object networkFlag, MessageDialog dialog) {
		this.parent = parent;
		this.item = item;
		this.position = position;
		this.mediaName = mediaName;
		this.progressBar = progressBar;
		this.retryCount = retryCount;
		this.networkFlag = networkFlag;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The preference is written first, so it is saved even if a later step throws.
		PrefManager.getInstance().putBoolean(parent.activity, "pref.charge.network.show", false);
		item.showDownloadingState();
		// Same fixed 452 and 3 and room id lookup as the confirm listener; the state value from
		// the callback arrives here as retryCount.
		MediaActions.queueUpload(452, parent.activity.room.getRoomID(), position, 3, mediaName,
				progressBar, retryCount, parent.activity.mediaListener, (Boolean) networkFlag);
		dialog.dismiss();
	}

}
