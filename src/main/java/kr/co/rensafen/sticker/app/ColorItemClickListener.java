/*
 * Color palette click handler: applies the picked color to the input text and its hint, stores it
 * as the page's text color, marks the item selected, and closes the font list.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;
import android.widget.AdapterView;

class ColorItemClickListener implements AdapterView.OnItemClickListener {
    final StickerEditPage page;

    ColorItemClickListener(StickerEditPage page) {
        this.page = page;
    }

    // The item id carries the color value
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int color = (int) id;
        this.page.inputText.setTextColor(color);
        this.page.inputText.setHintTextColor(color);
        this.page.textColor = color;
        this.page.colorAdapter.setSelectedIndex(position);
        // Redraws the palette so the new selected index shows.
        this.page.colorAdapter.notifyDataSetChanged();
        this.page.hideFontList();
    }
}
