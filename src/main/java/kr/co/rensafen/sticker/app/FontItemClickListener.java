package kr.co.rensafen.sticker.app;

import android.view.View;

import kr.co.rensafen.R;
import kr.co.rensafen.sticker.adapter.FontListAdapter;

/**
 * A font row was tapped: the text input takes that font and the list closes.
 */
class FontItemClickListener implements FontListAdapter.OnFontSelectListener {
	final StickerEditPage page;

	FontItemClickListener(StickerEditPage page) {
		this.page = page;
	}

	@Override
	public void onItemClick(View v) {
		int position = ((Integer) v.getTag(R.layout.font_list_row)).intValue();
		page.selectFont(position);
		page.fontAdapter.setSelectedIndex(position);
		page.fontAdapter.notifyDataSetChanged();
		page.hideFontList();
	}
}
