/*
 * Resets the lock setting screen's entry state: updateCircles(0) redraws the indicators and the
 * input buffer is emptied so the next input starts fresh.
 */
package kr.co.rensafen.ui.setting;

class LockSettingResetTask implements Runnable
{
	final LockSettingActivity activity;

	LockSettingResetTask(LockSettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.updateCircles(0);
		activity.inputBuffer.setLength(0);
	}
}
