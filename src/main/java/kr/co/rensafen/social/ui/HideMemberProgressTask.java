package kr.co.rensafen.social.ui;

class HideMemberProgressTask implements Runnable {
    final SocialRoomMemberActivity activity;

    HideMemberProgressTask(SocialRoomMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 8 is View.GONE; exceptions, such as a null progressLayout, are swallowed.
        try {
            this.activity.progressLayout.setVisibility(8);
        } catch (Exception e) {
        }
    }
}
