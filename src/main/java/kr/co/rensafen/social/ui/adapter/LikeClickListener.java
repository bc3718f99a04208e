/*
 * Handles the add icon on like-list rows, which is SocialMemberAdapter mode 3. It writes the
 * contact to the error log, refreshes the contact's state, logs the add under the post-like-list
 * source, toasts the contact's name and hides the icon.
 */
package kr.co.rensafen.social.ui.adapter;

import android.view.View;
import android.widget.Toast;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.f.EventLogger;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;

class LikeClickListener implements View.OnClickListener {
	private final DataContact contact;
	final SocialMemberAdapter adapter;

	LikeClickListener(final SocialMemberAdapter adapter, final DataContact contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		DebugLog.error("test", "contact ::" + contact );
		ContactStateHelper.refreshContact(contact);
		EventLogger.getInstance().logClubAddFriend("club", "post_like_list", contact.getUsn());
		MessageDispatcher.showToast(adapter.context.getString(R.string.adding_toast_message, contact.getName()),
				Toast.LENGTH_SHORT);
		v.setVisibility(View.GONE);
		// SocialMemberAdapter does not override notifyDataSetChanged, so this only redraws from
		// its current lists.
		adapter.notifyDataSetChanged();
	}
}
