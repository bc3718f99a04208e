/*
 * Wraps the PC version screen's refreshUsageState in a Runnable so it can be handed to a handler
 * or thread as a task.
 */
package kr.co.rensafen.ui.setting;

class PcVersionRefreshTask implements Runnable
{
	final PCVersionUseSettingActivity activity;

	PcVersionRefreshTask(PCVersionUseSettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.refreshUsageState();
	}
}
