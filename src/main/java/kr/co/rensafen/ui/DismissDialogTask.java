/*
 * Dismisses dialog 2000 on the DeleteRoomListActivity instance when one exists, printing and
 * swallowing any exception, then returns false.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.library.BaseNamedItem;

class DismissDialogTask extends BaseNamedItem {

    @Override
    public boolean isEnabled() {
        if (DeleteRoomListActivity.getInstance() != null) {
            try {
                DeleteRoomListActivity.getInstance().dismissDialog(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return false;
    }

}
