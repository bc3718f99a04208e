/*
 * Feeds a gallery grid from SocialDataStore and puts three fixed placeholder cells before the
 * stored items, so position p maps to store index p - 3. Each position is a placeholder, a date
 * header or a photo, and getView inflates and binds the matching holder. Every holder created is
 * kept in holders. recycle uses that list to release all their views, and recycleImages uses it to
 * queue deferred thumbnail release through MessageDispatcher.
 */
package kr.co.rensafen.social.ui.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.adapter.BaseListAdapter;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class GalleryAdapter extends BaseListAdapter  implements View.OnClickListener {
	private LayoutInflater inflater;
	private OnItemClickListener itemClickListener;
	private List<GalleryHolder> holders;
	private int photoLayoutId;
	private int dateLayoutId;
	private int placeholderLayoutId;
	
	public static interface OnItemClickListener {
		void onItemClick(View v);
	}

	public GalleryAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
		this.holders = new java.util.ArrayList<GalleryHolder>();
		this.photoLayoutId = R.layout.social_gallery_photo_item;
		this.dateLayoutId = R.layout.social_gallery_date_item;
		this.placeholderLayoutId = R.layout.social_gallery_placeholder_item;
	}
	
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 0 covers the first three positions, type 1 an item with media type -1, and type 2
		// everything else, including a failed lookup. Values must stay below the count of 3 above.
		if (position < 3) {
			return 0;
		}
		GalleryItem item = getGalleryItem(position);
		if (item != null && item.getMediaType() == -1) {
			return 1;
		}
		
		return 2;
	}
	@Override
	public int getCount() {
		return SocialDataStore.getGalleryItemCount()+3;
	}

	@Override
	public Object getItem(int position) {
		return getGalleryItem(position);
	}

	public GalleryItem getGalleryItem(int position){
		GalleryItem item = null;
		try {
			// Only positions 3 through getCount()-1 map to store items. Other positions, or any
			// exception from the store, yield null.
			if (2 < position && position <getCount()) {
				item = SocialDataStore.getGalleryItem(position-3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryHolder holder = null;
		int itemType = getItemViewType(position);

		try {
			// A view without a tag is inflated afresh like a null one. Each new holder joins
			// holders and becomes the view's tag for reuse.
			if (convertView == null || convertView.getTag() == null) {
				if (itemType == 0) {
					convertView = inflater.inflate(placeholderLayoutId, parent, false);
					if (convertView == null) {
						return null;
					}
					PlaceholderViewHolder _holder = new PlaceholderViewHolder();
					_holder.placeholder = convertView.findViewById(R.id.placeholder);
					holder = _holder;
				} else if (itemType == 1) {
					convertView = inflater.inflate(dateLayoutId, parent, false);
					if (convertView == null) {
						return null;
					}
					DateViewHolder _holder = new DateViewHolder();
					_holder.dateContainer = (LinearLayout) convertView.findViewById(R.id.social_gallery_item_date);
					_holder.yearText = (TextView) convertView.findViewById(R.id.social_gallery_item_date_year);
					_holder.monthText = (TextView) convertView.findViewById(R.id.social_gallery_item_date_month);
					holder = _holder;
				} else {
					convertView = inflater.inflate(photoLayoutId, parent, false);
					if (convertView == null) {
						return null;
					}
					ImageViewHolder _holder = new ImageViewHolder();
					_holder.thumbnail = (PositionedImageView) convertView.findViewById(R.id.social_gallery_item_thumbnail);
					holder = _holder;
				}
				holders.add(holder);
				convertView.setTag(holder);
			} else {
				// The cast relies on the list reusing a view only at a position of the same view
				// type.
				if (itemType == 0) {
					holder = (PlaceholderViewHolder) convertView.getTag();
				} else if (itemType == 1) {
					holder = (DateViewHolder) convertView.getTag();
				} else {
					holder = (ImageViewHolder) convertView.getTag();
				}
			}
			
			if (itemType == 0) {
				PlaceholderViewHolder _holder = (PlaceholderViewHolder)holder;
				int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, inflater.getContext().getResources().getDisplayMetrics());
				_holder.placeholder.getLayoutParams().height = height;
			} else if (itemType == 1) {
				DateViewHolder _holder = (DateViewHolder)holder;
				// Cell height is (screen width - 22 dp) / 3. If the width is 1080 px and 22 dp
				// comes to 66 px, cells are 338 px high.
				int w = (int) ((CommonUtils.getScreenWidth() - CommonUtils.dpToPx(22)) / 3);
				_holder.dateContainer.getLayoutParams().height = w;
				GalleryItem item = getGalleryItem(position);
				if (item != null) {
					// The year shown is yearOf plus 1900. The month is monthOf plus 1, zero-padded
					// below 10, so a monthOf value of 2 shows as 03.
					_holder.yearText.setText(String.valueOf(AppClock.yearOf(item.getTime())+1900));
					int month = AppClock.monthOf(item.getTime()) + 1;
					_holder.monthText.setText(month < 10 ? "0" + month : String.valueOf(month));
					// A sub type of -2 shows the year alone in larger, darker text with no top
					// margin. Other date cells restore the month, 15 dp text and a 3 dp margin,
					// since a recycled view may come from either kind.
					if (item.getMediaSubType() == -2) {
						_holder.monthText.setVisibility(View.GONE);
						_holder.yearText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
						_holder.yearText.setTextColor(0xff414242);
						((LinearLayout.LayoutParams)_holder.yearText.getLayoutParams()).topMargin = CommonUtils.dpToPx(0);
					} else {
						_holder.monthText.setVisibility(View.VISIBLE);
						_holder.yearText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
						_holder.yearText.setTextColor(0xff464749);
						((LinearLayout.LayoutParams)_holder.yearText.getLayoutParams()).topMargin = CommonUtils.dpToPx(3);
					}
				}
			} else if (itemType == 2) {
				ImageViewHolder _holder = (ImageViewHolder)holder;
				int w = (int) ((CommonUtils.getScreenWidth() - CommonUtils.dpToPx(22)) / 3);
				_holder.thumbnail.getLayoutParams().height = w;
				// A recycled photo cell is first reset to the default icon with position -1 and no
				// tag, so a cell whose item is null keeps no earlier thumbnail.
				_holder.thumbnail.setImageResource(R.drawable.icon_thumbnail_default_photo);
				_holder.thumbnail.setPosition(-1);
				_holder.thumbnail.setTag(null);
				
				GalleryItem item = getGalleryItem(position);
				if (item != null) {
					String cacheId = "T_"+item.getFileName();
					// The cache id, "T_" plus the file name, and the position are stored on the
					// view before the loader gets them.
					_holder.thumbnail.setPosition(position);
					_holder.thumbnail.setTag(cacheId);
					ImageLoaderThread.loadArrayImage(cacheId, _holder.thumbnail, position);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(v);
		}
	}
	
	public void reset() {
		
	}
	
	/**
	 * Runs reset, then releases the views of every holder created so far; the list itself is kept.
	 */
	public void recycle() {
		reset();
		
		for (GalleryHolder holder : holders) {
			holder.release();
		}
	}
	
	public void recycleImages() {
		// Only photo holders are queued; each release runs later as a ThumbnailRecycler rather
		// than at once.
		for (GalleryHolder holder : holders) {
			if (holder instanceof ImageViewHolder) {
				((ImageViewHolder)holder).recycleLater();
			}
		}
	}
	
	private abstract class GalleryHolder {
		public abstract void release();
	}
	
	protected class DateViewHolder extends GalleryHolder {
		public LinearLayout dateContainer;
		public TextView yearText;
		public TextView monthText;
		@Override
		public void release() {
			if (dateContainer != null) {
				ViewUtils.releaseView(dateContainer);
			}
			if (yearText != null) {
				ViewUtils.releaseView(yearText);
			}
			if (monthText != null) {
				ViewUtils.releaseView(monthText);
			}
		}
	}
	
	protected class PlaceholderViewHolder extends GalleryHolder {
		public View placeholder;
		@Override
		public void release() {
			if (placeholder != null) {
				ViewUtils.releaseView(placeholder);
			}
		}
	}
	
	protected class ImageViewHolder extends GalleryHolder {
		public PositionedImageView thumbnail;
		@Override
		public void release() {
			if (thumbnail != null) {
				try {
					if (thumbnail.getDrawable() != null) {
						if(thumbnail.getDrawable() instanceof BitmapDrawable) {
							((BitmapDrawable)thumbnail.getDrawable()).getBitmap();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block releases the view and clears its drawable, listener and
					// tag even if reading the drawable throws.
					ViewUtils.releaseView(thumbnail);
					thumbnail.setImageDrawable(null);
					thumbnail.setOnClickListener(null);
					thumbnail.setTag(null);
				}
			}
		}
		
		public void recycleLater() {
			MessageDispatcher.postRunnable(new ThumbnailRecycler(this));
		}
	}
}
