/*
 * Forwards a click to the FileBoxAdapter callback's bindView with the stored position, the clicked
 * view and the stored parent. The callback is read at click time, so a null callback makes the
 * click a no-op.
 */
package kr.co.rensafen.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

class ItemViewClickDispatcher implements View.OnClickListener {
    final FileBoxAdapter adapter;
    private final int position;
    private final ViewGroup parent;

    ItemViewClickDispatcher(FileBoxAdapter adapter, int position, ViewGroup parent) {
        this.adapter = adapter;
        this.position = position;
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        if (adapter.callback != null) {
            adapter.callback.bindView(position, view, parent);
        }
    }
}
