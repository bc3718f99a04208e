/*
 * Result callback for media downloads in the reply list. Codes 0, 1 to 3, 5 and 6 pass an id taken
 * from param and a name taken from paramExtra to handleReplyAction, some with a download alarm
 * first. Code 99 instead shows a data network alert whose two buttons each build and queue the
 * media request themselves.
 */
package kr.co.rensafen.social.ui.replylist;

import android.widget.ProgressBar;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.media.MediaFlowItem;
import kr.co.rensafen.ui.AlarmNotifier;

/**
 * Handles download results and the data network alert.
 */
class ChargeNetworkCallback implements ResultCallback {

	final SocialReplyListActivity activity;

	ChargeNetworkCallback(final SocialReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object param, Object paramExtra) {

		// Defaults used when param is not an Integer or paramExtra is not a String: cid 0 and an
		// empty name.
		String extra = "";
		int cid = 0;
		if (paramExtra instanceof String) {
			extra = (String) paramExtra;
		}
		if (param instanceof Integer) {
			cid = (Integer) param;
		}

		switch (resultCode) {
		case 0: {

			AlarmNotifier.getInstance().showDownloadResult(2);

			activity.handleReplyAction(cid, extra, 0);
			break;
		}

		case 1:
		case 2:
		// Codes 1, 2 and 3 all reach handleReplyAction as -1.
		case 3: {

			AlarmNotifier.getInstance().showDownloadResult(-1);

			activity.handleReplyAction(cid, extra, -1);
			break;
		}

		// Code 5 is passed on without any download alarm.
		case 5: {
			activity.handleReplyAction(cid, extra, 5);
			break;
		}

		case 6: {

			AlarmNotifier.getInstance().showDownloadResult(0);

			activity.handleReplyAction(cid, extra, resultCode);
			break;
		}

		// For 99, param must be an Object[] of at least five entries in this order: String name,
		// MediaFlowItem, ProgressBar, Integer state, Integer position; any other shape throws
		// here.
		case 99: {

			Object[] args = (Object[]) param;

			String wcid = (String) args[0];
			MediaFlowItem item = (MediaFlowItem) args[1];
			final ProgressBar progressBar = (ProgressBar) args[2];
			int viewState = (Integer) args[3];
			int position = (Integer) args[4];

			final MessageDialog chargeNetworkCheck = new MessageDialog(activity);
			chargeNetworkCheck.setMessage(activity
					.getString(R.string.tictocbox_alert_datanetwork2));
			// Both buttons get the same request arguments, and paramExtra is handed on untouched;
			// each listener later casts it to Boolean.
			chargeNetworkCheck.setPositiveButton(
					activity.getString(R.string.do_not_show_again),
					new NetworkAlertNoShowClickListener(this, item,
							position, wcid, progressBar,
							viewState, paramExtra, chargeNetworkCheck));
			chargeNetworkCheck.setNegativeButton(
					activity.getString(R.string._confirm),
					new NetworkAlertConfirmClickListener(this,
							chargeNetworkCheck, item, position, wcid,
							progressBar, viewState, paramExtra));

			chargeNetworkCheck.show();
			break;
		}
		}

	}
}
