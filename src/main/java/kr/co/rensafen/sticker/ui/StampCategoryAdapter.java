/*
 * Lists sticker categories from the StickerManager singleton, one icon per row, and marks one row
 * as selected. Count and items are read from the manager on every call, so the list follows it
 * whenever the adapter is refreshed; each icon is loaded into the row's ImageView by
 * StickerImageLoader.
 */
package kr.co.rensafen.sticker.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import kr.co.rensafen.R;
import kr.co.rensafen.sticker.model2.StickerCategory;
import kr.co.rensafen.sticker.model2.StickerManager;
import kr.co.rensafen.social.ui.data.StickerImageLoader;

public class StampCategoryAdapter extends BaseAdapter {
	/**
	 * Starts at 0, so the first category shows as selected before any call to setSelectedIndex.
	 */
	int selectedIndex = 0;
	LayoutInflater inflater;
	
	public StampCategoryAdapter(Context context){
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
	}
	
	@Override
	public int getCount() {
		return StickerManager.getInstance().getCategoryCount();
	}

	@Override
	public Object getItem(int position) {
		return StickerManager.getInstance().getCategory(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.stamp_category_item, parent,false);
		}
		
		ImageView imgView = (ImageView) convertView.findViewById(R.id.categoryImg);

		StickerCategory stickerCat = (StickerCategory)getItem(position);
		StickerImageLoader.getInstance().load(stickerCat, imgView);	
		// Every bind sets the selected flag, since a recycled row may still carry it from another
		// position.
		if(position == selectedIndex){
			convertView.setSelected(true);
		}
		else{
			convertView.setSelected(false);
		}
	
		return convertView;
	}
	
	
	/**
	 * Only stores the index; the caller must refresh the list for rows to update.
	 */
	public void setSelectedIndex(int selIndex){
		selectedIndex = selIndex;
	}
}
