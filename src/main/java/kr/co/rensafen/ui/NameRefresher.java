/*
 * Runnable posted on nameView that sets the name from DataContainer; it does nothing if the view
 * is not bound.
 */
package kr.co.rensafen.ui;

class NameRefresher implements Runnable
{
	final MoreTabFragment owner;

	NameRefresher(MoreTabFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		if (owner.nameView != null) {
			owner.nameView.setText(DataContainer.getMyInfo().getProfileName());
		}
	}

}
