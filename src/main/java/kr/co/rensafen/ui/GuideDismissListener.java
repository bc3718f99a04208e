/*
 * Dismiss listener that stores true under the preference key "Social.Guide.1" for the owner's
 * context each time the dialog closes, however it was closed.
 */
package kr.co.rensafen.ui;

import android.content.DialogInterface;

import kr.co.rensafen.library.PrefManager;

class GuideDismissListener implements DialogInterface.OnDismissListener {
    final SocialMain owner;

    GuideDismissListener(SocialMain owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        PrefManager.getInstance().putBoolean(owner, "Social.Guide.1", true);
    }
}
