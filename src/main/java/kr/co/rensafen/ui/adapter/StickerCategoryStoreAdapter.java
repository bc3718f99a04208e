/*
 * Lists sticker store categories, one row per preview record, each with title, description, a
 * price label, a check icon and a thumbnail. getView reuses a row only when its id matches the row
 * layout's root, then binds the text and starts a thumbnail load for that position. The preview
 * list is the caller's own, so getCount follows its current size.
 */
package kr.co.rensafen.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.storage.resource.StickerStorePreviewData;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class StickerCategoryStoreAdapter extends BaseAdapter {

	LayoutInflater inflater;
	LinkedList<StickerStorePreviewData> previews;
	List<StickerRowHolder> holders;
	
	public StickerCategoryStoreAdapter(LayoutInflater _inflater	, LinkedList<StickerStorePreviewData> _previews) {
		inflater = _inflater;
		previews =  _previews;
		
		holders = new LinkedList<StickerRowHolder>();
	}
	
	
	@Override
	public int getCount() {
		return previews.size();
	}

	@Override
	public Object getItem(int index) {
		return getPreview(index);
	}

	public StickerStorePreviewData getPreview(int index) {
		return previews.get(index);
	}
	
	@Override
	public long getItemId(int index) {
		return index;
	}
	
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		View rowView = convertView;
		
		StickerRowHolder holder;
		// Only a view whose id is the row layout's root id is reused; any other convertView is
		// replaced by a freshly inflated row with a new holder.
		if (rowView != null && rowView.getId() == R.id.sticker_category_store_row_layout)
			holder = (StickerRowHolder)rowView.getTag();
		else {
            rowView = inflater.inflate(R.layout.sticker_category_store_row, parent, false);
            holder = new StickerRowHolder(rowView);
            rowView.setTag(holder);
            holders.add(holder);
        }
		
		bindText(holder, index);
		bindThumbnail(holder, index);
		
		return rowView;
	}

	private void bindText(StickerRowHolder holder, int index) {
		StickerStorePreviewData data = getPreview(index);
		holder.titleView.setText(data.categoryTitle);
		holder.detailView.setText(data.categoryContent);
		// The price view is shown only when the price is 0 and hidden for any other value.
		if (data.categoryPrice == 0) 
			holder.priceView.setVisibility(View.VISIBLE);
		else 
			holder.priceView.setVisibility(View.GONE);
			
		// The check icon follows whether StickerManager reports the category's Android name as
		// hidden.
		if (StickerManager.getInstance().isHidden(previews.get(index).categoryName_Android))
            holder.checkIcon.setVisibility(View.VISIBLE);
        else 
            holder.checkIcon.setVisibility(View.GONE);
	}
	
	/**
	 * Every bind resets the thumbnail to the placeholder and requests a load, with the row index
	 * set on the view and passed to the loader, since no cache check is made here.
	 */
	private void bindThumbnail(StickerRowHolder holder, int index) {
		holder.thumbnail.setPosition(index);
		holder.thumbnail.setImageResource(R.drawable.sticker_category_store_detail_reset);
		ImageLoaderThread.loadThumbnail(previews.get(index).categoryThumbNail,  (ImageView)holder.thumbnail  , index);	
	}

	/**
	 * Holds the row's views, looked up once when the row is inflated.
	 */
	private static class StickerRowHolder {
		private PositionedImageView thumbnail;
		private ImageView checkIcon;
		private TextView titleView;
		private TextView detailView;
		private TextView priceView;

		
		private StickerRowHolder(View rowView) {
			thumbnail = (PositionedImageView) rowView.findViewById(R.id.sticker_category_store_image_thumbnail);
			checkIcon = (ImageView) rowView.findViewById(R.id.sticker_category_store_image_check);
			titleView = (TextView) rowView.findViewById(R.id.sticker_category_store_text_title);
			detailView = (TextView) rowView.findViewById(R.id.sticker_category_store_text_detail);
			priceView = (TextView) rowView.findViewById(R.id.sticker_category_store_image_price);
		}
	}

	
	
	
}
