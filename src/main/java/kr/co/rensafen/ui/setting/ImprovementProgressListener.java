package kr.co.rensafen.ui.setting;

import kr.co.rensafen.library.MenuDialog;

/**
 * Passes the selected subject index on to the feedback mail.
 */
class ImprovementProgressListener implements MenuDialog.MenuItemSelectListener
{
	final ImprovementActivity activity;

	ImprovementProgressListener(ImprovementActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int selected)
	{
		ImprovementActivity.requestFeedbackEmail(activity, selected);
	}
}
