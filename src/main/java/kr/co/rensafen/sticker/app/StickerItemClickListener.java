/*
 * Stamp category tab handler: maps the clicked position to a category id through StickerManager,
 * stores it as the page's stampPage, points the stamp grid at that category, and marks the tab
 * selected.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;
import android.widget.AdapterView;

import kr.co.rensafen.sticker.model2.StickerManager;

class StickerItemClickListener implements AdapterView.OnItemClickListener {
    final StickerEditPage page;

    StickerItemClickListener(StickerEditPage page) {
        this.page = page;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.page.stampPage = StickerManager.getInstance().getCategoryId(position);
        this.page.stampGridAdapter.setCategory(this.page.stampPage);
        this.page.stampTypeAdapter.setSelectedIndex(position);
        this.page.stampTypeAdapter.notifyDataSetChanged();
    }
}
