/*
 * Runnable that writes one captured name into both the portrait and landscape name views of a
 * body, so the two orientations stay in step.
 */
package kr.co.rensafen.ui.voip;

class BodyFriendNameUpdater implements Runnable {
    final MvoipViewBody body;
    private final CharSequence friendName;

    BodyFriendNameUpdater(MvoipViewBody body, CharSequence friendName) {
        this.body = body;
        this.friendName = friendName;
    }

    @Override
    public void run() {
        body.getFriendName().setText(friendName);
        body.getFriendName_land().setText(friendName);
    }
}
