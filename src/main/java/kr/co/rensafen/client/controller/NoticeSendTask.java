package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

class NoticeSendTask extends BaseNamedItem
{
	final String text;
	final ChatJobQueue.StringFilter listener;
	
	public NoticeSendTask(String text, ChatJobQueue.StringFilter listener)
	{
		this.text = text;
		this.listener = listener;
	}

	public NoticeSendTask(String text)
	{
		this(text,null);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled()
	{
		// A system notice with an empty room ID, message type 3584 and content type 2.
		DataMessage msg = new DataMessage(-1, "",
				DataContainer.getMyInfo().getUsn(),
				"",
				3584,
				2,
				text, -2,
				AppClock.getServerTime(), "");

		SessionManager.getConnection().saveMessage(msg);
		// The callback waits for the server's "*:N:" answer (AuthResponseJob) and may be null when
		// the one-argument constructor was used.
		AuthResponseJob.addHandler(listener);
		MessageSender.send(msg);
		return false;
	}
}
