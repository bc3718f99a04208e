/*
 * Handles the help button: each click opens the invite-friends dialog over the help activity,
 * passing the values 2000 and 1000.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;

import kr.co.rensafen.ui.widget.InviteFriendsFragment;

class HelpButtonListener implements View.OnClickListener {
	final AnybodyChatHelpActivity activity;
	HelpButtonListener(AnybodyChatHelpActivity anybodyChatHelpActivity) {
		activity = anybodyChatHelpActivity;
		
	}
	@Override
	public void onClick(View arg0) {
		InviteFriendsFragment.showInviteDialog(activity, 2000, 1000); 
	}
}
