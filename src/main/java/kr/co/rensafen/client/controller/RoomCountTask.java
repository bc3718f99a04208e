/*
 * Stores a room id and an unread count, and when isEnabled runs passes both to the connection's
 * updateSocialState; it returns false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class RoomCountTask extends BaseNamedItem
{
	int roomId = 0;
	int unreadCount = 0;
	public RoomCountTask( int roomId, int unreadCount )
	{
		this.roomId = roomId;
		this.unreadCount = unreadCount;
	}
	
	@Override
	public boolean isEnabled() 
	{
		SessionManager.getConnection().updateSocialState( roomId, unreadCount );
		return false;
	}
}
