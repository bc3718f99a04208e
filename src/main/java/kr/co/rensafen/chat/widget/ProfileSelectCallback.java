/*
 * Listener given to the profile popup opened from the notice author's image. It holds the notice
 * view it was created for.
 */
package kr.co.rensafen.chat.widget;

import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;

class ProfileSelectCallback implements ProfilePopupDialog.ProfileSelectListener {
    final ChatNoticeView notice;

    ProfileSelectCallback(ChatNoticeView notice) {
        this.notice = notice;
    }

    @Override
    public void onProfileSelected(DataContact contact) {
    }
}
