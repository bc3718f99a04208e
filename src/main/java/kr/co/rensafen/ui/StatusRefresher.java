/*
 * Runnable posted on commentView that sets the status message from DataContainer; it does nothing
 * while the view is unbound.
 */
package kr.co.rensafen.ui;

class StatusRefresher implements Runnable
{
	final MoreTabFragment owner;

	StatusRefresher(MoreTabFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		if (owner.commentView != null) {
			owner.commentView.setText(DataContainer.getMyInfo().getProfileStatusMessage());
		}
	}
}
