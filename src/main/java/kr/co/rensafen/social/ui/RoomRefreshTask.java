/*
 * Rebuilds the room-member screen on the UI thread, finding its views again before setting up the
 * adapter.
 */
package kr.co.rensafen.social.ui;

class RoomRefreshTask implements Runnable {
    final RoomRefreshCallback owner;

    RoomRefreshTask(RoomRefreshCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.findViews();
        owner.activity.setupAdapter();
    }
}
