/*
 * Stamp grid click handler that passes the clicked item's adapter id, not its position, to the
 * page's addStamp.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;
import android.widget.AdapterView;

class ItemIdClickListener implements AdapterView.OnItemClickListener {
    final StickerEditPage page;

    ItemIdClickListener(StickerEditPage page) {
        this.page = page;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.page.addStamp(id);
    }
}
