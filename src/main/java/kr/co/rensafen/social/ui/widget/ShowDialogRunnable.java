/*
 * Runnable that InviteOthersFragment.showProgress posts to show dialog 200 on the UI thread, only
 * while the activity exists and is not finishing.
 */
package kr.co.rensafen.social.ui.widget;

class ShowDialogRunnable implements Runnable
{
	/**
	 * Parent
	 */
	final InviteOthersFragment fragment;

	/**
	 * Default constructor
	 * @param fragment
	 */
	ShowDialogRunnable(InviteOthersFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
		{
			fragment.getActivity().showDialog(200);
		}
	}
}
