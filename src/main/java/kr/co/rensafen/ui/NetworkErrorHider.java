/*
 * Runnable that hides SocialMain's network error view. While the view is still null it has never
 * been shown, so there is nothing to hide.
 */
package kr.co.rensafen.ui;

import android.view.View;

class NetworkErrorHider implements Runnable {
    final SocialMain owner;

    NetworkErrorHider(SocialMain owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.networkErrorView != null) {
            owner.networkErrorView.setVisibility(View.GONE);
        }
    }
}
