/*
 * Dismiss listener that sets the owner's showGuide flag and stores true under the preference key
 * "Social.Guide.2" each time the dialog closes.
 */
package kr.co.rensafen.ui;

import android.content.DialogInterface;

import kr.co.rensafen.library.PrefManager;

class SecondGuideDismissListener implements DialogInterface.OnDismissListener {
    final SocialMain owner;

    SecondGuideDismissListener(SocialMain owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.showGuide = true;
        PrefManager.getInstance().putBoolean(owner, "Social.Guide.2", true);
    }
}
