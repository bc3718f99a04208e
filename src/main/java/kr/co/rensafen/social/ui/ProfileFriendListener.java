/*
 * Listener for the profile popup on the member screen. Each selection is logged as an add-friend
 * event. If the screen is still active, a toast names the contact when they are already a friend,
 * and the list is redrawn.
 */
package kr.co.rensafen.social.ui;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.f.EventLogger;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;

class ProfileFriendListener implements ProfilePopupDialog.ProfileSelectListener {
	final SocialRoomMemberActivity activity;

	ProfileFriendListener(SocialRoomMemberActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onProfileSelected(DataContact contact) {
        EventLogger.getInstance().logClubAddFriend("club", "member_profile", contact.getUsn());
        // Logging happens before this check, so it runs even while the activity is finishing.
        if (!this.activity.isFinishing()) {
            if (contact.isMyFriend()) {
                // The contact's name fills the placeholder in adding_toast_message.
                MessageDispatcher.showToast(this.activity.getString(R.string.adding_toast_message, new Object[]{contact.getName()}), Toast.LENGTH_SHORT);
            }
            if (this.activity.memberAdapter != null) {
                this.activity.memberAdapter.notifyDataSetChanged();
            }
        }
    }
}
