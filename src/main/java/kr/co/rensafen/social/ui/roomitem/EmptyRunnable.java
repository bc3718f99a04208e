/*
 * A Runnable whose run method does nothing; it only keeps a reference to the RoomItemBase that
 * created it.
 */
package kr.co.rensafen.social.ui.roomitem;

class EmptyRunnable implements Runnable {
    final RoomItemBase owner;

    EmptyRunnable(RoomItemBase owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
