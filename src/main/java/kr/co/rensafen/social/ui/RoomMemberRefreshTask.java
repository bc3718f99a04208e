/*
 * Refreshes the room-member list. When loadUser is set, the adapter is rebuilt first.
 * memberAdapter must be non-null.
 */
package kr.co.rensafen.social.ui;

class RoomMemberRefreshTask implements Runnable {
    final RoomMemberCallback owner;

    RoomMemberRefreshTask(RoomMemberCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity.loadUser) {
            owner.activity.setupAdapter();
        }
        owner.activity.memberAdapter.notifyDataSetChanged();
    }
}
