/*
 * Handles a tap on a group-list row's add icon. It logs the add event under the member-list
 * source, refreshes the contact's state, shows a short toast with the contact's name, and hides
 * the tapped icon.
 */
package kr.co.rensafen.social.ui.adapter;

import android.view.View;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.f.EventLogger;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;

class AddContactClickListener implements View.OnClickListener {
	private final DataContact contact;
	final SocialGroupAdapter adapter;

	AddContactClickListener(final SocialGroupAdapter adapter, final DataContact contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		EventLogger.getInstance().logClubAddFriend("club", "member_list", contact.getUsn());
		ContactStateHelper.refreshContact(contact);
		MessageDispatcher.showToast(adapter.context.getString(R.string.adding_toast_message, contact.getName()),
				Toast.LENGTH_SHORT);
		v.setVisibility(View.GONE);
		// SocialGroupAdapter's override reloads both of its lists from SocialDataStore before it
		// redraws.
		adapter.notifyDataSetChanged();
	}
}
