package kr.co.rensafen.hug.ui.chatroom.view;

import android.app.Activity;
import android.os.Bundle;

import kr.co.rensafen.R;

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
}
