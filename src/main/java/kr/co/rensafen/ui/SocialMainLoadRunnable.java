/*
 * Runnable that asks its SocialMain owner to update its member count each time it runs.
 */
package kr.co.rensafen.ui;

class SocialMainLoadRunnable implements Runnable {
    final SocialMain owner;

    SocialMainLoadRunnable(SocialMain owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateMemberCount();
    }
}
