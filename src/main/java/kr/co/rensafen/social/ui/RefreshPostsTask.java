/*
 * Resets the search screen's list footer by hiding it and then showing it again.
 */
package kr.co.rensafen.social.ui;

class RefreshPostsTask implements Runnable {
    final SocialSearchPostActivity activity;

    RefreshPostsTask(SocialSearchPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideFooter();
        activity.showFooter();
    }
}
