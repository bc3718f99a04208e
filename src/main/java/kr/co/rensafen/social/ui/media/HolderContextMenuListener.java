/*
 * Context menu listener attached to a media item. Its callback adds nothing, so the menu it builds
 * stays empty.
 */
package kr.co.rensafen.social.ui.media;

import android.view.ContextMenu;
import android.view.View;

class HolderContextMenuListener implements View.OnCreateContextMenuListener {
    final MediaFlowItem owner;

    HolderContextMenuListener(MediaFlowItem item) {
        this.owner = item;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
    }
}
