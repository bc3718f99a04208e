/*
 * Positive-button listener for the update dialog. It opens the store link kept under the "mkt_and"
 * key of its message's market map, and does nothing when that key is absent.
 */
package kr.co.rensafen.hug.ui.chatroom.control;

import android.content.DialogInterface;
import android.net.Uri;

import kr.co.rensafen.ui.data.DataMessageMediaVas;

class MelonUpdateClickListener implements DialogInterface.OnClickListener {
    final MelonUpdateDialogHelper outer;
    private final DataMessageMediaVas message;

    MelonUpdateClickListener(MelonUpdateDialogHelper melonUpdateDialogHelper, DataMessageMediaVas dataMessageMediaVas) {
        this.outer = melonUpdateDialogHelper;
        this.message = dataMessageMediaVas;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.message.getMarket().containsKey("mkt_and")) {
            this.outer.openStore(Uri.parse(this.message.getMarket().get("mkt_and")));
        }
    }
}
