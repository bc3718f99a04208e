/*
 * Click listener for the confirm button of the data-network warning built by NetworkResultHandler.
 * It switches the media item to its downloading state and queues the transfer through MediaActions
 * with the fragment's social id and post listener. It then dismisses the dialog.
 */
package kr.co.rensafen.social.ui.widget;

import android.view.View;
import android.widget.ProgressBar;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.ui.media.MediaFlowItem;
import kr.co.rensafen.social.ui.mediaops.MediaActions;

class NetworkAlertConfirmListener implements View.OnClickListener {

    final NetworkResultHandler outer;

    private final MediaFlowItem item;

    private final int position;

    private final String name;

    private final ProgressBar progressBar;

    private final int mediaType;

    private final Object extra;

    private final MessageDialog dialog;

    NetworkAlertConfirmListener(NetworkResultHandler handler, MediaFlowItem item, int position, String name,
            ProgressBar progressBar, int mediaType, Object extra, MessageDialog dialog) {
        this.outer = handler;
        this.item = item;
        this.position = position;
        this.name = name;
        this.progressBar = progressBar;
        this.mediaType = mediaType;
        this.extra = extra;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        item.showDownloadingState();
        // extra must be a non-null Boolean, otherwise the cast or unboxing throws. The warning
        // preference is left unchanged here, so the same dialog can appear on the next transfer.
        MediaActions.queueUpload(451, outer.outer.socialId, position, 3, name, progressBar, mediaType, outer.outer.postListener,
                ((Boolean) extra).booleanValue());
        dialog.dismiss();
    }
}
