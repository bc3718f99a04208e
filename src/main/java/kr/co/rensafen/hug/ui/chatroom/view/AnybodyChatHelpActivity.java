package kr.co.rensafen.hug.ui.chatroom.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import kr.co.rensafen.R;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.ui.widget.InviteFriendsFragment;

/**
 * Explains the temporary ("anybody") chat with a contact who has no app, and offers to invite
 * the contact instead (HelpButtonListener).
 */
public class AnybodyChatHelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anybody_chat_help);
		findViewById(R.id.anybody_chat_help_invite).setOnClickListener(new HelpButtonListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		return id == 2000 ? new WaitDialog(this) : super.onCreateDialog(id, args);
	}

	/** The numbers picked after the invite button (request 1000) get the SMS invitation. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000 && resultCode == RESULT_OK)
			InviteFriendsFragment.sendInvitesToNumbers(this, data.getStringExtra("phoneNumbers"), 2000);
	}
}
