/*
 * Removes managed dialog 2108, the id ShowProgressRunnable shows. Any exception, such as one from
 * a null activity, is ignored.
 */
package kr.co.rensafen.ui.widget;

/** Removes the progress dialog. */
class DismissProgressRunnable implements Runnable {
	final ClubFragmentFactory owner;
	
	DismissProgressRunnable(ClubFragmentFactory owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.getActivity().removeDialog(2108);
		} catch (Exception ex) {
			
		}
	}
}
