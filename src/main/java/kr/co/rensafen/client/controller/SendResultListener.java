/*
 * Turns a transfer result code into an update for the TransferItem passed as the result value.
 * Code 1190 loads its content, codes 1191, 1193 and 1194 share one fixed state set, and 1192 picks
 * its first value by notFoundOnServer. Other codes are ignored.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.controller.ResultCallback;

class SendResultListener implements ResultCallback
{
	final MediaMessageTask owner;
	
	SendResultListener(MediaMessageTask owner){
		this.owner = owner;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResult(int resultCode, Object resultValue, Object cookie)
	{
		TransferItem job = (TransferItem) resultValue;
		switch (resultCode)
		{
		case 1190:
			MessageStateCallback.updater.loadContent(job);
			break;
		case 1191:
		case 1193:
		case 1194:
			MessageStateCallback.updater.applyState(job,
					387,
					2,
					4444);
			break;
		case 1192:
			MessageStateCallback.updater.applyState(job,
					job.notFoundOnServer ? 29065 : 12681,
					4444,
					4);
			break;
		}
	}
}
