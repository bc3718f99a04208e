/*
 * On click, closes the held MessageDialog; the activity passed to the constructor is not used at
 * all.
 */
package kr.co.rensafen.ui.account;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class MdnDismissClickListener implements View.OnClickListener {
    private final MessageDialog dialog;

    MdnDismissClickListener(AccountMdnActivity activity, MessageDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
