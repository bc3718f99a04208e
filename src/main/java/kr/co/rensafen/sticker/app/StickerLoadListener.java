/*
 * Stamp loading listener used by LoadStickersRunnable: a page change triggers a fetch of that
 * page, and a loaded page is logged with its sticker count.
 */
package kr.co.rensafen.sticker.app;

import java.util.Locale;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.sticker.model2.StampManager;
import kr.co.rensafen.sticker.model2.StickerPage;

class StickerLoadListener implements StampManager.StampListener {
    final LoadStickersRunnable task;

    StickerLoadListener(LoadStickersRunnable task) {
        this.task = task;
    }

    public void onPageChanged(int page) {
        StampManager.getInstance().fetchPage(page);
    }

    public void onPageLoaded(int page) {
        StickerPage stickerPage = StampManager.getInstance().getStampPage(page);
        // Locale.US keeps the digits in the log as ASCII whatever the device locale.
        DebugLog.warn("sticker", String.format(Locale.US, "load complete c[%d] size[%d]", new Object[]{Integer.valueOf(page), Integer.valueOf(stickerPage.getStickerCount())}));
    }
}
