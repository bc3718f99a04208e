/*
 * Handles a tap on a SocialMemberAdapter row's add icon in mode 0. It refreshes the contact's
 * state, toasts the contact's name, logs the add under the event-member-list source, hides the
 * icon and redraws.
 */
package kr.co.rensafen.social.ui.adapter;

import android.view.View;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.f.EventLogger;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;

class AddMemberClickListener implements View.OnClickListener {
	private final DataContact contact;
	final SocialMemberAdapter adapter;

	AddMemberClickListener(final SocialMemberAdapter adapter, final DataContact contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		ContactStateHelper.refreshContact(contact);
		MessageDispatcher.showToast(adapter.context.getString(R.string.adding_toast_message, contact.getName()),
				Toast.LENGTH_SHORT);
		EventLogger.getInstance().logClubAddFriend("club", "event_member_list", contact.getUsn());
		// Hiding the icon gives feedback at once; getView sets the icon's visibility again from
		// the contact's state on the next redraw.
		v.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}
}
