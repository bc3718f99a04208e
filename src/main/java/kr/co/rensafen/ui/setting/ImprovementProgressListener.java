package kr.co.rensafen.ui.setting;

import kr.co.rensafen.library.MenuDialog;

/**
 * Passes the selected menu index straight to the activity's progress update.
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
		activity.updateProgress(selected);
	}
}
