/*
 * Timer task that, when run, reports result code 0 with null data to its callback, if one was
 * given.
 */
package kr.co.rensafen.client.controller;

import java.util.TimerTask;

import kr.co.rensafen.social.controller.ResultCallback;

class TimeoutTask extends TimerTask
{

	private final ResultCallback callback;

	TimeoutTask(ResultCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void run()
	{
		if (callback != null)
			callback.onResult(0, null, null);
	}

}
