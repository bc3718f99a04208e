/*
 * Runnable that InviteOthersFragment.hideProgress posts to remove dialog 200 on the UI thread. It
 * acts only while the activity exists and is not finishing, and it ignores exceptions.
 */
package kr.co.rensafen.social.ui.widget;

class RemoveDialogRunnable implements Runnable
{
	/**
	 * Parent fragment
	 */
	final InviteOthersFragment fragment;

	/**
	 * Default constructor.
	 * @param fragment
	 */
	RemoveDialogRunnable(InviteOthersFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		try
		{
			if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
			{
				fragment.getActivity().removeDialog(200);
			}
		}
		catch (Exception e)
		{

		}
	}
}
