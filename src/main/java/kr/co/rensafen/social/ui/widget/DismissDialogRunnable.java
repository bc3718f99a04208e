/*
 * Runnable that removes dialog 200 from the fragment's activity and ignores any exception the
 * removal throws.
 */
package kr.co.rensafen.social.ui.widget;

class DismissDialogRunnable implements Runnable
{
	/**
	 * Parent
	 */
	final SocialInviteFragment fragment;

	/**
	 * Default constructor
	 * @param fragment
	 */
	DismissDialogRunnable(SocialInviteFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		try
		{
			fragment.getActivity().removeDialog(200);
		}
		catch (Exception e)
		{

		}
	}

}
