/*
 * Cancel listener that dismisses the canceled dialog itself and leaves the activity open.
 */
package kr.co.rensafen.library.map;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnCancelListener {
    final Map map;

    DismissCancelListener(Map map) {
        this.map = map;
    }

    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
