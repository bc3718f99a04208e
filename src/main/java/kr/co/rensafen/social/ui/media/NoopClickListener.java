/*
 * Click listener for a media item whose click does nothing.
 */
package kr.co.rensafen.social.ui.media;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
    final MediaFlowItem owner;

    NoopClickListener(MediaFlowItem item) {
        this.owner = item;
    }

    @Override
    public void onClick(View v) {
    }
}
