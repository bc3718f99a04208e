/*
 * Shows the "no response" notice in the chat activity that the poll task holds, as a Runnable. It
 * inflates the notice panel on first use and places it below the notice layout. It fills the text
 * with the contact's name, or the room title when there is no contact, and shows the exit and
 * event buttons. An exit click goes through ExitButtonListener to the activity's anybody-status
 * update, and an event click goes straight to the activity.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;

class AnybodyWaitingInfoUpdater implements Runnable {

	final ChatRoomHugActivity.AnybodyPollTask activityHolder;

	AnybodyWaitingInfoUpdater(ChatRoomHugActivity.AnybodyPollTask anybodyPollTask) {
		activityHolder = anybodyPollTask;
	}

	@Override
	public void run() {
		// A ViewStub can be inflated only once, so the inflated view is kept in etcInfoView and
		// reused on later runs.
		if (activityHolder.activity.etcInfoView == null) {
			activityHolder.activity.etcInfoView = activityHolder.activity.etcInfoStub.inflate();
		}
		activityHolder.activity.etcInfoView.setVisibility(View.VISIBLE);
		// The cast requires the panel's parent to be a RelativeLayout, and the BELOW rule keeps
		// the panel under the notice layout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)activityHolder.activity.etcInfoView.getLayoutParams();
		lp.addRule(RelativeLayout.BELOW, R.id.temp_chat_brand_buddy_Notice_layout_stub);
		activityHolder.activity.etcInfoView.setLayoutParams(lp);
		DataContact contact = SessionManager.getConnection().getContact(DataContainer.currentRoomID);
				
		// The contact is looked up by DataContainer.currentRoomID, while the room title fallback
		// uses the activity's roomId.
		String chatName = (contact == null) ? DataContainer.findRoom(activityHolder.activity.roomId).getTitle() : contact.getName();
		((TextView)activityHolder.activity.etcInfoView.findViewById(R.id.chat_room_etc_info_text)).setText(activityHolder.activity.getString(R.string.anybody_waiting_no_response,  chatName));
		activityHolder.activity.etcInfoView.findViewById(R.id.chat_room_etc_info_exit_button).setVisibility(View.VISIBLE);
		((Button)activityHolder.activity.etcInfoView.findViewById(R.id.chat_room_etc_info_event_button)).setVisibility(View.VISIBLE);
		((ImageView)activityHolder.activity.etcInfoView.findViewById(R.id.chat_room_etc_info_exit_button)).setOnClickListener(new ExitButtonListener(AnybodyWaitingInfoUpdater.this));
            ((Button) activityHolder.activity.etcInfoView.findViewById(R.id.chat_room_etc_info_event_button)).setText(R.string.chatroom_webChatEndButton);
	    activityHolder.activity.etcInfoView.findViewById(R.id.chat_room_etc_info_event_button).setOnClickListener(activityHolder.activity);
	}

}
