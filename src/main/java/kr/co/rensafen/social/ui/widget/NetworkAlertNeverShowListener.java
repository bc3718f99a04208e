/*
 * Click listener for the do-not-show-again button of the data-network warning. It stores false
 * under the pref.charge.network.show key, then starts the same queued transfer as the confirm
 * button and dismisses the dialog.
 */
package kr.co.rensafen.social.ui.widget;

import android.view.View;
import android.widget.ProgressBar;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.ui.media.MediaFlowItem;
import kr.co.rensafen.social.ui.mediaops.MediaActions;

class NetworkAlertNeverShowListener implements View.OnClickListener {

    final NetworkResultHandler outer;

    private final MediaFlowItem item;

    private final int position;

    private final String name;

    private final ProgressBar progressBar;

    private final int mediaType;

    private final Object extra;

    private final MessageDialog dialog;

    NetworkAlertNeverShowListener(NetworkResultHandler handler, MediaFlowItem item, int position, String name,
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
        // The preference is written before the transfer is queued, so it is saved even if queueing
        // throws.
        PrefManager.getInstance().putBoolean(SessionManager.getContext(), "pref.charge.network.show", false);
        item.showDownloadingState();
        // The arguments match the confirm button's call, and extra must be a non-null Boolean for
        // the unboxing to succeed.
        MediaActions.queueUpload(451, outer.outer.socialId, position, 3, name, progressBar, mediaType, outer.outer.postListener,
                ((Boolean) extra).booleanValue());
        dialog.dismiss();
    }
}
