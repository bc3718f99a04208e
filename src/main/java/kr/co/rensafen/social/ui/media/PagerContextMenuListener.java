/*
 * Context menu listener that bindItemView attaches to each page. Its callback adds nothing, so the
 * menu stays empty.
 */
package kr.co.rensafen.social.ui.media;

import android.view.ContextMenu;
import android.view.View;

class PagerContextMenuListener implements View.OnCreateContextMenuListener {
    final MediaPagerAdapter owner;

    PagerContextMenuListener(MediaPagerAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
    }
}
