package kr.co.rensafen.social.ui;

class ShowMemberProgressTask implements Runnable {
	final SocialRoomMemberActivity activity;

	ShowMemberProgressTask(SocialRoomMemberActivity activity) {
		this.activity = activity;
	}

    @Override
    public void run() {
        // 0 is View.VISIBLE; skipped once the screen is finishing.
        if (!this.activity.isFinishing()) {
            this.activity.progressLayout.setVisibility(0);
        }
    }
}
