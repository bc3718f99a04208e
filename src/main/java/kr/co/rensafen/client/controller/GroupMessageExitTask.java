/*
 * Saves a group message under an "e:" prefix that replaces the first two characters of its
 * protocol string, then sends it; for example, "ab123" is saved as "e:123".
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessageGroup;

class GroupMessageExitTask extends BaseNamedItem
{
	DataMessageGroup message;
	DataContact contact = null;

	public GroupMessageExitTask(DataMessageGroup message)
	{
		this.message = message;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled()
	{
		SessionManager.getConnection().saveMessage(message, "e:" + message.getProtocolMessage().substring(2));
		MessageSender.send(message);
		return false;
	}
}
