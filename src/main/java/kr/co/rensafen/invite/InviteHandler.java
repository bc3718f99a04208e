package kr.co.rensafen.invite;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.library.ChatRoomIntents;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;

/**
 * Opens the chat room for the friends picked in ContactPickerActivity (its "usnList" result):
 * one friend gives the one-to-one room, several a new group room.
 */
public class InviteHandler {

	@SuppressWarnings("unchecked")
	public static void handleInvite(Activity activity, Intent data) {
		if (activity == null || data == null) {
			return;
		}
		ArrayList<String> usnList = (ArrayList<String>) data.getSerializableExtra("usnList");
		if (usnList == null || usnList.isEmpty()) {
			return;
		}
		List<DataContact> contactList = new LinkedList<DataContact>();
		for (String usn : usnList) {
			contactList.add(DataContainer.getContact(usn));
		}
		activity.startActivity(ChatRoomIntents.createChatRoomIntent(activity, contactList));
	}
}
