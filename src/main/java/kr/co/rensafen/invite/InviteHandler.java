package kr.co.rensafen.invite;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.library.ChatRoomIntents;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.broadcastmsg.BroadCastMsgActivity;
import kr.co.rensafen.ui.data.DataContact;

/**
 * Opens the chat room for the friends picked in ContactPickerActivity (its "usnList" result):
 * one friend gives the one-to-one room, several a new group room, or, when they are to get it
 * separately ("broadcastMessage"), the broadcast screen.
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
		// "send separately": the broadcast screen sends what is typed to each friend's own room
		if (data.getBooleanExtra("broadcastMessage", false) && usnList.size() > 1) {
			activity.startActivity(new Intent(activity, BroadCastMsgActivity.class).putExtra("usnList", usnList));
			return;
		}
		List<DataContact> contactList = new LinkedList<DataContact>();
		for (String usn : usnList) {
			contactList.add(DataContainer.getContact(usn));
		}
		activity.startActivity(ChatRoomIntents.createChatRoomIntent(activity, contactList));
	}
}
