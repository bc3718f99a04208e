/*
 * Shows a gallery's items as square thumbnails from a RemoteAlbumList. Items of media type -2 are
 * year rows: they draw a date background with the item's time as text and are disabled for clicks.
 * Other items show the "T_" thumbnail from FileManager's bitmap cache, or a placeholder while
 * ImageLoaderThread loads it into the PositionedImageView. setThumbSize sets the edge length
 * applied to every image, and createTask packs arguments into a ThumbnailTask.
 */
package kr.co.rensafen.ui.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.social.album.RemoteAlbumList;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class GalleryAdapter2 extends BaseAdapter {
	private RemoteAlbumList gallery;
	private LayoutInflater inflater;
	/**
	 * Edge length in pixels for both width and height of each thumbnail; it stays 0 until
	 * setThumbSize is called.
	 */
	private int thumbSize = 0;

	public GalleryAdapter2(LayoutInflater inflater, RemoteAlbumList gallery) {
		this.inflater = inflater;
		this.gallery = gallery;
	}
	
	@Override
	public int getCount() {
		// A null gallery counts as empty.
		return (this.gallery != null ? this.gallery.getCount() : 0);
	}

    public GalleryItem getGalleryItem(int position) {
        return this.gallery.getItem(position);
    }

    @Override
    public Object getItem(int position) {
        return this.getGalleryItem(position);
    }

	@Override
	public long getItemId(int position) {
		// Uses the item's own id, and 0 when no item exists at that position.
		return this.gallery.getItem(position) == null ? 0 : this.gallery.getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		ViewHolder holder = null;
		try {
			// A view is reused only when it carries a holder; otherwise a new row is inflated with
			// no parent.
			if(convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
				v = convertView;
			}
			else {
				v = this.inflater.inflate(R.layout.item_profile_history, null);
				if(v == null) return null;
				holder = new ViewHolder();
				holder.image = (PositionedImageView) v.findViewById(R.id.imageProfileHistory);
				holder.date = (TextView) v.findViewById(R.id.social_gallery_item_year);
				holder.frame = v.findViewById(R.id.imageProfileHistoryFrame);
				v.setTag(holder);
			}
			GalleryItem galleryData = this.getGalleryItem(position);
			
			// The tag is cleared and the current position is set on every bind, and that position
			// is also passed to the loader along with this image view.
			holder.image.setTag(null);
			holder.image.setPosition(position);
			if(galleryData != null) {
				// Width and height are both set to thumbSize, and the same params are applied to
				// the date text of year rows.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
				params.width = this.thumbSize;
				params.height = this.thumbSize;
				holder.image.setLayoutParams(params);
				// A year row shows its time value as plain text over a fixed background image
				// instead of loading a file.
				if(galleryData.getMediaType() == -2) {		// 연도 표시 항목
					holder.date.setVisibility(View.VISIBLE);
					holder.date.setLayoutParams(params);;
					holder.frame.setBackgroundResource(R.drawable.social_gallery_item_date_border);
					 String siblingDateText = Long.toString(galleryData
							 .getTime());
					 holder.date.setText(siblingDateText);
					
					holder.image.setImageResource(R.drawable.gallery_date_background);					
				} else {
					holder.date.setVisibility(View.GONE);
					holder.image.setVisibility(View.VISIBLE);
					holder.frame.setBackgroundResource(R.drawable.thumbnail_communitylist);
					// The cache key is the root path plus "T_" and the file name, for example
					// "/a/" and "x.jpg" give "/a/T_x.jpg".
					String fileName = "T_" + galleryData.getFileName();
					if (FileManager.getBitmapCache().isLoaded(
							galleryData.getRootPath()
									+ fileName)) {
						Bitmap b = FileManager.getBitmapCache().get(
								galleryData.getRootPath()
										+ fileName);
						holder.image.setImageBitmap(b);
					} else {
						// Shows a placeholder until the named image has been loaded by
						// ImageLoaderThread.
						holder.image.setImageResource(R.drawable.icon_thumbnail_default_hug);
						ImageLoaderThread.loadNamedImage(
								fileName, galleryData
										.getRootPath(),
								holder.image, position,
								galleryData.getCountry());
					}
				}
			}
			
			return v;
		} 
		catch (Exception e) {
			e.printStackTrace();
			return v;
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Tells the list that some rows, here the year rows, cannot be clicked.
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Year rows and null items are disabled; every other item is enabled.
		return this.getGalleryItem(position) != null && this.getGalleryItem(position).getMediaType() != -2;
	}
	public void release() {
		this.inflater = null;
		
	}
	public void setThumbSize(int thumbSize) {
		this.thumbSize = thumbSize;
	}
	public class ViewHolder {
		PositionedImageView image;
		TextView date;
		View frame;
	}
	
	/**
	 * Packs image, root, filename and thumbSize in the order ThumbnailTask.start reads them back.
	 */
	public static QuadHolder createTask(PositionedImageView image, String root, String filename, int thumbSize) {
		return new ThumbnailTask(image, root, filename, thumbSize);
	}
}
