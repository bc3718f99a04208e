/*
 * Handles the right button in ContactPickerView by passing the view's tag to addFriend; the tag
 * must hold a DataContact.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.widget.ContactPickerView;

class ContactPickListener implements ContactPickerView.RightButtonListener {
    final AddFriendActivity activity;

    ContactPickListener(AddFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightButtonClick(View v) {
        this.activity.addFriend((DataContact) v.getTag());
    }
}
