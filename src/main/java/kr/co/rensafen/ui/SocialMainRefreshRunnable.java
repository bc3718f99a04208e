/*
 * Runnable that hides the progress display of the SocialMain reached through a SocialUserCallback.
 */
package kr.co.rensafen.ui;

class SocialMainRefreshRunnable implements Runnable {
    final SocialUserCallback owner;

    SocialMainRefreshRunnable(SocialUserCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.hideProgress();
    }
}
