/*
 * Shows a list of drawable resource ids as image rows and marks the row at selectedPosition with a
 * visible select icon. Every holder created is kept. clear() releases each holder's views and
 * empties both the id list and the holder list.
 */
package kr.co.rensafen.social.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.adapter.BaseListAdapter;

public class RoomImageAdapter extends BaseListAdapter{

	private LayoutInflater inflater;
	private ArrayList<Integer> imageIds;
	private List<ImageHolder> holders = new ArrayList<ImageHolder>();
	
	/**
	 * Defaults to 0, so the first image shows as selected until setSelectedPosition is called.
	 */
	private int selectedPosition;
	
	public RoomImageAdapter(LayoutInflater inflater, ArrayList<Integer> imageIds) {
		this.inflater = inflater;
		this.imageIds = imageIds;
	}
	
	/**
	 * Empties the list passed to the constructor itself, because imageIds holds that same
	 * reference.
	 */
	public void clear() {
		if(imageIds != null) {
			imageIds.clear();
		}
		if(holders != null) {
			for(ImageHolder holder : holders) {
				holder.recycle();
			}
			holders.clear();
		}
	}
	
	@Override
	public int getCount() {
		return (imageIds == null) ? 0 : imageIds.size();
	}

	@Override
	public Object getItem(int position) {
		return getImageId(position);
	}
	
	public Integer getImageId(int index) {
		return (imageIds == null) ? null : imageIds.get(index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ImageHolder holder = null;
		// Any exception while inflating or binding is printed, and whatever view v holds at that
		// point is still returned.
		try {
			// A recycled view with no tag is treated like a missing view, and a fresh row is
			// inflated.
			if(v == null || v.getTag() == null) {
				v = inflater.inflate(R.layout.social_room_image_row, parent, false);
				holder = new ImageHolder();
				holder.bindViews(v);
				v.setTag(holder);
				holders.add(holder);
			} else {
				holder = (ImageHolder) v.getTag();
			}
			holder.bind(position, getImageId(position), (selectedPosition == position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	protected class ImageHolder {
		public ImageView image;
		public ImageView selectIcon;
		
		public void bindViews(View view) {
			image = (ImageView)view.findViewById(R.id.social_room_image);
			selectIcon = (ImageView)view.findViewById(R.id.social_room_image_select);
		}
		
		public void bind(int position, int imageId, boolean selected) {
			// An id of 0 or less leaves the image as it was, so a reused row keeps its previous
			// picture; otherwise the position is stored as the image's tag.
			if(imageId > 0) {
				image.setTag(position);
				image.setImageResource(imageId);
			} 
			
			if(selected) {
				selectIcon.setVisibility(View.VISIBLE);
			} else {
				selectIcon.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Releases the image view and clears its touch listener; the select icon is only unbound.
		 */
		public void recycle() {
			if(image != null) {
				ViewUtils.releaseView(image);
				image.setOnTouchListener(null);
			}
			if(selectIcon != null) {
				ViewUtils.unbindView(selectIcon);
			}
		}
	}
	
	/**
	 * The change appears only when rows are bound again, for example after notifyDataSetChanged.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

}
