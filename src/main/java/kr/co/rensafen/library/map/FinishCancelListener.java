/*
 * Canceling a dialog that has this listener finishes the Map activity.
 */
package kr.co.rensafen.library.map;

import android.content.DialogInterface;

class FinishCancelListener implements DialogInterface.OnCancelListener {
    final Map map;

    FinishCancelListener(Map map) {
        this.map = map;
    }

    public void onCancel(DialogInterface dialog) {
        map.finish();
    }
}
