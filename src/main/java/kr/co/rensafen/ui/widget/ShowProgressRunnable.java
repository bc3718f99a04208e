/*
 * Shows managed dialog 2108 on the owner's activity. DismissProgressRunnable removes the dialog by
 * the same id.
 */
package kr.co.rensafen.ui.widget;

/** Shows the progress dialog. */
class ShowProgressRunnable implements Runnable {
	final ClubFragmentFactory owner;
	
	ShowProgressRunnable(ClubFragmentFactory owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.getActivity().showDialog(2108);
	}
	
}
