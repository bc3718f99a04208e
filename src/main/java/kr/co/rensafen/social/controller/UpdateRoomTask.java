/*
 * Updates an open room's settings on the server and then applies the changes locally. isEnabled
 * sends the request and records success. On success, refresh copies only the supplied values into
 * the room, updates the stored open room and submits it to the dispatcher. In every case it
 * reports 0 or -1 to the optional callback.
 */
package kr.co.rensafen.social.controller;

import android.text.TextUtils;

import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class UpdateRoomTask extends BaseNamedItem {
	DataSocialRoom room = null;
	String roomName = null;
	String description = null;
    /**
     * A negative value means no change; 1 turns default invitation on and 0 turns it off.
     */
    private int invitation;
	String media = null;
	int mediaType;

	boolean success = false;
	
	private ResultCallback callback;
	
	/**
	 * This constructor leaves the strings null and invitation at 0, so a successful update only
	 * sets the default-invitation flag off locally before storing the room.
	 */
	public UpdateRoomTask(DataSocialRoom room) {
		this.room = room;
	}

	public UpdateRoomTask(DataSocialRoom room, String roomName, String description, int invitation, String media, int mediaType, ResultCallback callback) {
		this.room = room;
        this.roomName = roomName;
		this.description = description;
        this.invitation = invitation;
        this.media = media;
        this.mediaType = mediaType;
		this.callback = callback;
	}
	
	@Override
	public boolean isEnabled() {
		String response = SocialApi.getInstance().updateRoom(room, roomName, description, invitation, media, mediaType);
		if(response != null) {
			success = SocialJsonParser.isSuccess(response);
		}
		return false;
	}
	
	@Override
	public void refresh() {
		if ( success ) {
			// Null or empty strings mean the field is unchanged, so this task cannot clear a field
			// to empty.
			if ( !TextUtils.isEmpty(roomName) ) {
				room.setRoomName(roomName);
			}
			if ( !TextUtils.isEmpty(description) ) {
				room.setDescription(description);
			}
			if ( !TextUtils.isEmpty(media) ) {
				room.setMedia(media);
                room.setMediaType(mediaType);
			}
			if ( invitation >= 0 ) {
                room.setDefaultInvitation(invitation == 1);
            }
			SocialDataStore.updateOpenRoom(room);
			ControllerDispatcher.submitSocialRoom(room);
		}
		
		if (callback != null) {
			callback.onResult(success ? 0 : -1, room, null);
		}
	}
}
