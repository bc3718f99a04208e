package kr.co.rensafen.ui.widget;

/** Removes the progress dialog shown while an invitation is looked up. */
class HideInviteDialogRunnable implements Runnable {
	final InvitationResultCallback callback;
	
	HideInviteDialogRunnable(InvitationResultCallback c) {
		callback = c;
	}

	@Override
	public void run() {
		try {
			// A failure to remove dialog 2108 is printed, not rethrown.
			callback.owner.getActivity().removeDialog(2108);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
