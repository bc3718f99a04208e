/*
 * Runnable that releases the owner's five media layouts and its media image through ViewUtils,
 * then clears the image tag. owner.mediaImage must be non-null when it runs.
 */
package kr.co.rensafen.social.ui.media;

import kr.co.rensafen.library.ViewUtils;

class ViewCleanupTask implements Runnable {
    final MediaFlowItem owner;

    ViewCleanupTask(MediaFlowItem item) {
        this.owner = item;
    }

    @Override
    public void run() {
        ViewUtils.releaseView(owner.photoLayout);
        ViewUtils.releaseView(owner.videoLayout);
        ViewUtils.releaseView(owner.voiceLayout);
        ViewUtils.releaseView(owner.contactLayout);
        ViewUtils.releaseView(owner.locationLayout);
        ViewUtils.releaseView(owner.mediaImage);
        owner.mediaImage.setTag(null);
    }
}
