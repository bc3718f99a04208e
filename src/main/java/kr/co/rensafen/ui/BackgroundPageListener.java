/*
 * Handles a page-index change by swapping the welcome background images for that page.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.DebugLog;

class BackgroundPageListener implements InstallActivity.IndexCallback {
    final InstallActivity activity;

    BackgroundPageListener(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexChanged(int page) {
        DebugLog.error(InstallActivity.TAG, "onBackgroundChanage page :: " + page);
        // The old background view gets the new page's image first, then changeBackgroundImage
        // applies it to welcomeBackground; a page outside welcomeImageIds throws.
        this.activity.welcomeBackgroundOld.setImageResource(this.activity.welcomeImageIds[page]);
        this.activity.changeBackgroundImage(this.activity, this.activity.welcomeBackground, this.activity.welcomeImageIds[page]);
    }
}
