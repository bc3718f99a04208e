/*
 * When a profile popup opened from the member list reports a selection, asks the hosting activity
 * to refresh its unknown-friend state; the selected contact is not used.
 */
package kr.co.rensafen.chat.widget;

import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;

class MemberProfileListener implements ProfilePopupDialog.ProfileSelectListener {
    final MemberItemClickListener itemClickHandler;

    MemberProfileListener(MemberItemClickListener handler) {
        super();
        this.itemClickHandler = handler;
    }

    @Override
    public void onProfileSelected(DataContact contact) {
        this.itemClickHandler.panel.activity.updateUnknownFriendState();
    }
}
