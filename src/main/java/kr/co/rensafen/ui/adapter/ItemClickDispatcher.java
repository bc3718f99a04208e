/*
 * Forwards a row click to the FileBoxAdapter's item click listener with the position fixed at
 * creation; with no listener set the click does nothing.
 */
package kr.co.rensafen.ui.adapter;

import android.view.View;

class ItemClickDispatcher implements View.OnClickListener {
    final FileBoxAdapter adapter;
    private final int position;

    ItemClickDispatcher(FileBoxAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(position);
        }
    }
}
