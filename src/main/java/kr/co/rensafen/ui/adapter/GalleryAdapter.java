/*
 * Lays out gallery thumbnails from a GalleryDataSource as square cells whose side is set by
 * setItemSize. Each cell shows a cached bitmap when one is present. Otherwise it shows a
 * placeholder while ImageLoaderThread fetches the image, keyed by the row position stored in a
 * PositionedImageView. When a recycled cell moves to a new position, the pending job for its old
 * position is dropped, so a late result does not land in the wrong cell. Mode 1 loads only through
 * the cached-image path.
 */
package kr.co.rensafen.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.social.album.GalleryDataSource;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class GalleryAdapter extends BaseAdapter implements View.OnClickListener {
	
	LayoutInflater inflater;
	GalleryDataSource album;
	int layoutRes = R.layout.item_profile_history;
	/**
	 * Stays 0 until setItemSize is called, so every cell is laid out 0 by 0 until then.
	 */
	private int itemSize = 0;
	boolean enabled  = true;
	int mode;
	
	public GalleryAdapter(LayoutInflater inflater, GalleryDataSource album, int mode) {
		this.inflater = inflater;
		this.album = album;
		this.mode = mode;
	}
	
	@Override
	public int getCount() {
		// Returns 0 for a null album, so no rows are requested and none of the album lookups below
		// run.
		return album != null ? album.getCount() : 0; 
	}

	@Override
	public Object getItem(int position) {
		return album.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return album.getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PositionedImageView imageView = null;
		try {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_profile_history, null);
				imageView = (PositionedImageView) convertView.findViewById(R.id.imageProfileHistory);
				// -1 marks a fresh view with no load bound to it, so the job-removal step below
				// skips it.
				imageView.setPosition(-1);
			} else {
				imageView = (PositionedImageView) convertView.findViewById(R.id.imageProfileHistory);
			}

			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			p.width = itemSize; 
			p.height = itemSize;

			imageView.setLayoutParams(p);
			
			GalleryItem item = album.getItem(position);

			// Cleared first so that a row whose item is null keeps no stale position tag.
			imageView.setTag(null);
			if (item != null) {
				String rootPath = item.getRootPath();
				final String fileName = item.getFileName();
				imageView.setImageResource(R.drawable.icon_thumbnail_default_hug);
				imageView.setVisibility(View.VISIBLE);
				imageView.setTag(position);
				// The cache key is rootPath plus fileName, taken before any Picasa swap of
				// rootPath below.
				try {
					// 로컬 캐시 있으면 리턴
					if (FileManager.getBitmapCache().isLoaded( rootPath + fileName)) {
						imageView.setImageBitmap(FileManager.getBitmapCache().get(rootPath + fileName));
						imageView.setPosition(position);
					} else {
						final int currentPosition = imageView.getPosition();
						// Example: a view last used for position 3 and now shown at 10 removes job
						// "loadGalleryImage3" if it is still queued.
						if (currentPosition != -1 && currentPosition != position) {
							final String oldKey = "loadGalleryImage"+currentPosition;
							if (ImageLoaderThread.hasJob(oldKey)) {
								ImageLoaderThread.removeJob(oldKey);
							}
						}
						imageView.setPosition(position);
						imageView.setImageResource(R.drawable.icon_thumbnail_default_hug);
						if (mode != 1) {
							QuadHolder h = GalleryAdapter2.createTask(imageView, rootPath, fileName, position);
							// Picasa items are loaded from their URI
							if (item.getMediaSubType() == 23 || item.getFileName().contains("picasa")) {
								// Setting subtype 23 on the item makes later binds of this item
								// take this branch through the subtype check alone.
								rootPath = item.getUri();
								item.setMediaSubType(23);
							}
							ImageLoaderThread.loadGalleryImage(item.getThumbId(), rootPath, fileName, item.getMediaType(), item.getMediaSubType(), imageView, position, item.getSrcPath(), h);
						} else {
							ImageLoaderThread.loadCachedImage(rootPath, fileName, imageView, position);
						}
					}
				} catch (Exception e) {
					// Load failures are only logged, and the cell keeps the placeholder.
					e.printStackTrace();
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public void setItemSize(int itemSize) {
		this.itemSize = itemSize;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are ignored.
		if (itemClickListener != null) itemClickListener.onItemClick(v);
	}

	public static interface OnItemClickListener {
		public void onItemClick(View v);
	}
	
	OnItemClickListener itemClickListener;
}
