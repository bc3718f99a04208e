/*
 * Shows dialog 302 with the kick args on the member activity reached through
 * KickUserResultCallback's listener, unless that activity is finishing.
 */
package kr.co.rensafen.social.ui;

import android.os.Bundle;

class ShowDialogTask implements Runnable {
    private final Bundle args;
    final KickUserResultCallback owner;

    ShowDialogTask(KickUserResultCallback owner, Bundle args) {
        this.owner = owner;
        this.args = args;
    }

    @Override
    public void run() {
        if (!owner.owner.activity.isFinishing()) {
            owner.owner.activity.showDialog(302, args);
        }
    }
}
