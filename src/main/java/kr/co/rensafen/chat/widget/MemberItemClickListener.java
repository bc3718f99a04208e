/*
 * On a tap in the member list, looks up the contact at that position in the panel's current
 * adapter and, when it exists and has state 1, opens a profile popup answered by
 * MemberProfileListener.
 */
package kr.co.rensafen.chat.widget;

import android.view.View;
import android.widget.AdapterView;

import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;

class MemberItemClickListener implements AdapterView.OnItemClickListener {
    final MemberInfoPanel panel;

    MemberItemClickListener(MemberInfoPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // Needs showMemberList to have set memberAdapter before any tap.
        DataContact contact = this.panel.memberAdapter.getContact(index);
        if(contact != null) {
            if(contact.hasState(1)) {
                ProfilePopupDialog.show(this.panel.activity, contact, new MemberProfileListener(this));
            }
        }
    }
}
