package kr.co.rensafen.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;

/**
 * The result of a share screen opened from a chat room (request 206): the text it returns is put
 * into the room's input, to be sent as the user chooses.
 */
public class ShareResultHandler {

	public static void handleResult(Activity activity, Intent data) {
		String text = data != null ? data.getStringExtra(Intent.EXTRA_TEXT) : null;
		if (!TextUtils.isEmpty(text) && activity instanceof ChatRoomHugActivity) {
			((ChatRoomHugActivity) activity).getInputBar().getInputEditor().setText(text);
		}
	}
}
