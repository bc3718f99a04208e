/*
 * Chooses the feedback for a failed exit. Result code -10 calls owner.showConfirmDialog() when
 * permissionDenied is true and shows the permission toast when it is false. Every other code shows
 * the network-failure toast. Both toasts are long.
 */
package kr.co.rensafen.ui.widget;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.MessageDispatcher;

/** Reports a failed attempt to leave a room. */
class ExitFailureRunnable implements Runnable {
	final ClubFragmentFactory owner;
	
	private final int resultCode;
	private final boolean permissionDenied;
	
	ExitFailureRunnable(ClubFragmentFactory owner, int resultCode, boolean p) {
		this.owner = owner;
		this.resultCode = resultCode;
		permissionDenied = p;
	}

	@Override
	public void run() {
		if (resultCode == -10) {

			if (permissionDenied) {
				owner.showConfirmDialog();
			} else {
				MessageDispatcher.showToast(R.string.request_failed_reason_permission,
						Toast.LENGTH_LONG);
			}
		} else {
			MessageDispatcher.showToast(R.string.exit_moim_failed_reason_network,
					Toast.LENGTH_LONG);
		}
		
	}
	
}
