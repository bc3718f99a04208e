package kr.co.rensafen.ui.voip;

class BodyFriendNameUpdater implements Runnable {
    final MvoipViewBody body;
    private final CharSequence friendName;

    /**
     * The name is captured here, so later name changes do not reach this instance.
     */
    BodyFriendNameUpdater(MvoipViewBody mvoipviewbody, CharSequence charsequence) {
        body = mvoipviewbody;
        friendName = charsequence;
    }

    @Override
    public void run() {
        body.getFriendName().setText(friendName);
        body.getFriendName_land().setText(friendName);
    }
}
