/*
 * Calls removeSocialRoom and then refreshSocialAlarm on the connection, both with the id given at
 * construction; isEnabled returns false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class RoomRemoveTask extends BaseNamedItem
{
	int roomId;
	
	public RoomRemoveTask(int index)
	{
		this.roomId = index;
	}

	@Override
	public boolean isEnabled()
	{
		SessionManager.getConnection().removeSocialRoom( roomId );
		SessionManager.getConnection().refreshSocialAlarm( roomId );
		return false;
	}
}
