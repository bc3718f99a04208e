/*
 * Named item holding a selected contact and a raw user id. Each isEnabled() query shows a
 * new-contact toast through AlarmNotifier with both values and always answers false.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataContact;

class ContactActionTask extends BaseNamedItem {
    private DataContact contact;
    private String userId;

    public ContactActionTask(DataContact selectedContact, String rawInput) {
        contact = selectedContact;
        userId = rawInput;
    }

    @Override
    public boolean isEnabled() {
        AlarmNotifier.getInstance().showNewContactToast(contact, userId);
        return false;
    }
}
