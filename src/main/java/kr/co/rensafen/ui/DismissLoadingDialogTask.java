/*
 * Keeps the WaitDialog given at construction and, when isEnabled runs, dismisses it if it is
 * non-null; returns false.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.WaitDialog;

class DismissLoadingDialogTask extends BaseNamedItem {
    WaitDialog dialog;

    public DismissLoadingDialogTask(WaitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean isEnabled() {
        if (dialog != null) {
            dialog.dismiss();
        }

        return false;
    }

}
