/*
 * Shows the album's gallery items in a grid, reading items from the static HugAlbumData store.
 * When hasCamera is set, an extra camera cell sits at position 0 and every data index is the
 * position minus one. getView reuses each cell's ViewHolder and shows a cached thumbnail or queues
 * an ImageLoaderThread load. It tags the thumbnail with the data index so a recycled cell can
 * cancel a load it no longer needs. Selection runs through onItemClick (Check or Numberic mode) or
 * onItemSelect, each with its own limits. release must be the last call, since it drops the
 * inflater and the holder list.
 */
package kr.co.rensafen.hug.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.chat.ChatItemView;
import kr.co.rensafen.hug.data.HugAlbumData;
import kr.co.rensafen.hug.ui.widget.SourcePickerMenu;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.library.gallery.GalleryItemList;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class HugFragmentLeft_MyAlbum_Adapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Static, so a new value only affects adapters built after the change; each instance copies it
	 * into columnCount.
	 */
	public static int defaultColumns = 3;

	/**
	 * Every holder ever inflated is appended here so release can recycle its views; the list grows
	 * with each new inflation.
	 */
	List<ViewHolder> holders = new LinkedList<HugFragmentLeft_MyAlbum_Adapter.ViewHolder>();

	boolean visible;
	boolean locked;
	SelectMode selectMode;
	boolean photoOnly;
	boolean hasCamera;
	private boolean blackCamera;
	/**
	 * Insertion-ordered set used by Numberic mode; an item's place in this set matches its selNum,
	 * which renumberFrom depends on.
	 */
	LinkedHashSet<GalleryItem> selectedItems;
	private SourcePickerMenu.PickerMenuListener pickerListener;
	private int columnCount;

	public enum SelectMode {
		Check,
		Numberic
	}

	LayoutInflater inflater;
	ItemClickListener listener;
	/**
	 * getItem marks as checked any item whose id appears here.
	 */
	private ArrayList<Long> selectedIds;
	private HashMap<Long, Long> idMap;

	/**
	 * Static, so these are shared by all adapter instances; notifyDataSetChanged resets them to -1
	 * and null.
	 */
	static int lastPosition = 0;
	static View lastView = null;
	
	public interface ItemClickListener {
		public void onItemClicked(View view);
	}

	public HugFragmentLeft_MyAlbum_Adapter(LayoutInflater inflater) {

		this.visible = true;
		this.locked = false;
		this.selectMode = SelectMode.Check;
		this.photoOnly = false;
		this.hasCamera = false;
		this.blackCamera = false;
		this.selectedItems = new LinkedHashSet<GalleryItem>();
		this.pickerListener = null;
		this.columnCount = defaultColumns;
		this.selectedIds = new ArrayList<Long>();
		this.idMap = new HashMap<Long, Long>();

		this.inflater = inflater;
	}

	public void setSelectMode(SelectMode mode) {
		this.selectMode = mode;
	}

	public void setPhotoOnly() {
		this.photoOnly = true;
	}

	public void setHasCamera(boolean hasCamera) {

		this.hasCamera = hasCamera;
	}

	public void setCameraOptions(boolean hasCamera, boolean blackCamera) {

		this.setHasCamera(hasCamera);
		this.blackCamera = blackCamera;
	}

	public void release() {
		this.inflater = null;

		reset();

		for (ViewHolder holder : holders) {
			holder.recycleViews();
		}
		holders = null;
		lastView = null;

		if (selectedItems != null) {
			selectedItems.clear();
			selectedItems = null;
		}
	}

	@Override
	public int getViewTypeCount() {

		// Position 0 gets its own view type so the list never hands the camera cell's view to a
		// photo cell or the reverse.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		if (position == 0) {
			return 0;
		}
		else {
			return 1;
		}
	}

	@Override
	public int getCount() {

		int count = HugAlbumData.getCurrentCount();
		// For example, 12 album items with a camera cell gives 13 grid cells.
		return count + (hasCamera ? 1 : 0);
	}

	@Override
	public Object getItem(int arg0) {

		// Shifts past the camera cell: with hasCamera, position 1 reads data index 0.
		GalleryItem info = HugAlbumData.getCurrentItem(arg0 - (hasCamera ? 1 : 0));

		if (selectedIds != null && selectedIds.size() > 0) {
			if (selectedIds.contains(info.getId())) {
				// Only ever sets the flag to true; an id missing from the list never clears an
				// existing check.
				info.setChecked(true);
			}
		}
		return info;
	}

	@Override
	public long getItemId(int arg0) {

		// The id is the grid position, so ids change whenever items shift.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View item = convertView;
		ViewHolder holder = null;

		try {

			if (DebugLog.debugEnabled) {
				DebugLog.info("album", "getView : " + position + ", convertView : " + (convertView != null ? " not null " : "null"));
			}

			if (!hasCamera || position != 0) {
				if (convertView != null) {
					holder = (ViewHolder)item.getTag();

					// remove load job
					Object tag = holder.thumbnail.getTag();
					if (tag != null && (tag instanceof IdLabelPair)) {
						if (!hasCamera || (hasCamera && position != 0)) {

							PositionedImageView image = holder.thumbnail;
							int backupPosition = ((IdLabelPair)tag).code;

							// For example, a recycled cell that last showed index 7, now reused
							// for position 4 with a camera (index 3), cancels job
							// "loadGalleryImage7" so the stale load can't land in this cell.
							if (backupPosition != position - (hasCamera ? 1 : 0)) {
								String jobId = "loadGalleryImage" + backupPosition;
								if(ImageLoaderThread.hasJob(jobId)) {
									ImageLoaderThread.removeJob(jobId);
									// The tag is cleared only if the job was still pending.
									image.setTag(null);
								}
							}
						}
					}
				}
				else {
					item = inflater.inflate(R.layout.hug_left_myalbum_item, parent, false);

					if (item == null) {
						return null;
					}

					holder = new ViewHolder();
					holder.thumbnail = (PositionedImageView)item.findViewById(R.id.hug_left_myalbum_item_thumbnail);
					holder.checkIcon = (ImageView)item.findViewById(R.id.hug_left_myalbum_item_thumbnail_check);
					holder.videoIcon = (ImageView)item.findViewById(R.id.hug_left_myalbum_item_thumbnail_video);

					item.setTag(holder);

					// to recycle
					holders.add(holder);
				}

				ViewGroup.LayoutParams checkLp = holder.checkIcon.getLayoutParams();
				ViewGroup.LayoutParams thLp = holder.thumbnail.getLayoutParams();

				int adding = ViewUtils.dpToPx(inflater.getContext(), 2) * (columnCount + 1);
				// Square cells with 2dp gaps on both sides of every column; if dpToPx gives 6 px,
				// a 1080 px screen with 3 columns gives (1080 - 24) / 3 = 352 px.
				thLp.height = checkLp.height = (CommonUtils.getScreenWidth() - adding) / columnCount;

				GalleryItem info = HugAlbumData.getCurrentItem(position - (hasCamera ? 1 : 0));
				if (DebugLog.debugEnabled) {
					DebugLog.info("album", "getView : " + (position - (hasCamera ? 1 : 0)) + ", info : " + (info != null ? " not null " : "null"));
				}
				if (info != null) {
					String rootPath = info.getRootPath();
					String fileName = info.getFileName();
					// Media type 6 is handled as video here and below. A placeholder is set first
					// so a reused cell doesn't show its previous picture while the real thumbnail
					// loads.
					if (info.getMediaType() == 6) {
						holder.thumbnail.setImageBitmap(FileManager.getDefaultVideoIcon());
					}
					else {
						holder.thumbnail.setImageBitmap(FileManager.getDefaultPhotoIconFallback());
					}
					holder.thumbnail.setPadding(0, 0, 0, 0);
					holder.thumbnail.setVisibility(View.VISIBLE);
					holder.thumbnail.setPosition(position - (hasCamera ? 1 : 0));

					try {
						String thumbId = info.getThumbId();
						// The cache is keyed by root path plus thumbnail id. A hit clears the tag
						// so a later reuse doesn't try to cancel a load that never ran.
						Bitmap bmp = FileManager.getBitmapCache().get(rootPath + thumbId);
						if (DebugLog.debugEnabled) {
							DebugLog.info("album", "getView : " + (position - (hasCamera ? 1 : 0)) + ", bmp : " + (bmp != null ? " not null " : "null"));
						}
						if (bmp != null) {
							holder.thumbnail.setImageBitmap(bmp);
							holder.thumbnail.setTag(null);
						}
						else {
							ImageLoaderThread.loadGalleryThumb(rootPath, fileName, info.getMediaType(), holder.thumbnail,
									position - (hasCamera ? 1 : 0), thumbId, info.getOrientation());
							// The tag records the data index that the recycle branch above uses to
							// build the job id to cancel.
							holder.thumbnail.setTag(new IdLabelPair(position - (hasCamera ? 1 : 0), rootPath + fileName));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Reset first because holders are reused; the icon only shows again if this item
				// is checked.
				holder.checkIcon.setVisibility(View.GONE);
				if (info.isChecked()) {
					holder.checkIcon.setVisibility(View.VISIBLE);

					if (this.selectMode == SelectMode.Numberic) {
						showSelectionFrame(info, holder.checkIcon);
					}
				}

				holder.videoIcon.setVisibility(View.GONE);
				if (info.getMediaType() == 6) {
					holder.videoIcon.setVisibility(View.VISIBLE);
				}
			}
			else {
				// The camera cell is only inflated when there is no view to reuse; a reused view
				// is returned as is, only resized.
				if (convertView == null) {
					if (!this.blackCamera) {
						item = inflater.inflate(R.layout.hug_left_myalbum_item_camera, parent, false);
					}
					else {
						item = inflater.inflate(R.layout.hug_left_myalbum_item_black_camera, parent, false);
					}
				}

				int adding = ViewUtils.dpToPx(inflater.getContext(), 2) * (columnCount + 1);
				item.getLayoutParams().height = (CommonUtils.getScreenWidth() - adding) / columnCount;

				// the camera cell is not remembered as the last view
				return item;
			}

		} catch (Exception e) {
			// Any failure is printed and whatever view is held so far is returned.
			e.printStackTrace();
		}

		// Stored as a data index, not a grid position.
		lastPosition = position - (hasCamera ? 1 : 0);
		lastView =  item;

		return item;
	}

	private void showSelectionFrame(GalleryItem info, ImageView holder) {
		int id;
		// selNum counts from 0, so selNum 2 hits case 3 and shows frame 03; values outside 0 to 5
		// leave the icon's image unchanged.
		switch (info.getSelNum() + 1) {
		case 1:
			id = R.drawable.picture_frame_01;
			break;

		case 2:
			id = R.drawable.picture_frame_02;
			break;

		case 3:
			id = R.drawable.picture_frame_03;
			break;

		case 4:
			id = R.drawable.picture_frame_04;
			break;

		case 5:
			id = R.drawable.picture_frame_05;
			break;

		case 6:
			id = R.drawable.picture_frame_06;
			break;

		default:
			return;
		}

		holder.setImageResource(id);
	}

	@Override
	public void onClick(View v) {

		if (listener != null) {
			listener.onItemClicked(v);
		}
	}

	public void reset() {
		
	}

	@Override
	public void notifyDataSetChanged() {

		// Positions may no longer match after a data change, so the remembered cell is dropped.
		lastView = null;
		lastPosition = -1;
		
		super.notifyDataSetChanged();
	}

	public void onItemClick(View view, int position, long id) {

		switch (this.selectMode) {
		case Check:
			// In Check mode position 0 always launches capture; in Numberic mode every position
			// toggles a number.
			if (position == 0) {
				launchCapture();
			} else {
				toggleCheck(view, position, id);
			}
			break;
		case Numberic:
			toggleNumbered(view, position, id);
			break;
		}
	}

	private void launchCapture() {

		// Without a picker listener a tap on the camera cell does nothing.
		if (pickerListener != null) {
			pickerListener.onPick(SourcePickerMenu.PickerMenu.capture);
		}
	}

	public void toggleCheck(View view, int position, long id) {

		GalleryItem info = (GalleryItem) HugAlbumData.getCurrentItem(position - (hasCamera ? 1 : 0));
		// The checks run in order and the first failure only shows a toast. The file-existence
		// test applies only when checking. The 20-item limit blocks only new checks, so unchecking
		// always gets past it.
		if (!info.isChecked() && !new File(info.getRootPath()).exists()) {
			Toast.makeText(inflater.getContext(), R.string.file_not_found, Toast.LENGTH_SHORT).show();
		} else if (photoOnly && info.getMediaType() != 1) {
			Toast.makeText(inflater.getContext(), R.string.select_only_photo, Toast.LENGTH_SHORT).show();
		} else if (!GalleryItem.checkVideoSize(info.getFileLength())) { // check video
			Toast.makeText(inflater.getContext(),
					inflater.getContext().getResources().getString(R.string.send_file_failed_reason_size_limit), Toast.LENGTH_SHORT)
					.show();

		} else if (HugAlbumData.countChecked() >= 20 && !info.isChecked()) {
			Toast.makeText(inflater.getContext(), R.string.hug_photo_limit_warning, Toast.LENGTH_SHORT).show();
		} else {
			info.setChecked(!info.isChecked());
			// Updates the tapped cell directly instead of rebuilding the whole grid.
			ImageView checkView = (ImageView) view.findViewById(R.id.hug_left_myalbum_item_thumbnail_check);
			if (info.isChecked()) {
				checkView.setVisibility(View.VISIBLE);
			} else {
				checkView.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void toggleNumbered(View view, int position, long id) {

		GalleryItem info = (GalleryItem) HugAlbumData.getCurrentItem(position - (hasCamera ? 1 : 0));
		if (photoOnly && info.getMediaType() != 1) {

			Toast.makeText(inflater.getContext(), R.string.select_only_photo, Toast.LENGTH_SHORT).show();
		} else {
			boolean checked = info.isChecked();
			if (checked) {

				int selNum = info.getSelNum();
				// Removal comes before renumbering so the set's order lines up with the numbers
				// left over. The full refresh then redraws every frame whose number shifted.
				selectedItems.remove(info);

				renumberFrom(selNum);
				info.setChecked(!checked);

				notifyDataSetChanged();

			} else {
				int count = selectedItems.size();
				if (count < 6) {
					selectedItems.add(info);
					// The new item's number is the set size before adding, so the first pick gets
					// 0 and frame 01; a seventh pick is refused.
					info.setSelNum(count);
					info.setChecked(!checked);
					ImageView checkView = (ImageView) view.findViewById(R.id.hug_left_myalbum_item_thumbnail_check);
					if (info.isChecked()) {
						checkView.setVisibility(View.VISIBLE);
						showSelectionFrame(info, checkView);
					} else {
						checkView.setVisibility(View.INVISIBLE);
					}
				} else {
					Toast.makeText(inflater.getContext(), R.string.select_max_photo_6, Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
	}

	private void renumberFrom(int selNum) {

		// For example, with A=0, B=1, C=2 and B (selNum 1) already removed, the array is [A, C]
		// and the loop from index 1 turns C into 1.
		GalleryItem[] items = selectedItems.toArray(new GalleryItem[0]);
		for (int i = selNum; i < items.length; i++) {
			GalleryItem item = items[i];
			item.setSelNum(item.getSelNum() - 1);
		}
	}

	public void onItemSelect(View view, int position, long id, int count, int limit) {

		if (position == 0) {
			// The camera cell opens capture only while fewer than 10 items are checked.
			if (HugAlbumData.getCheckedCurrent().size() >= 10) {
				Toast.makeText(inflater.getContext(), R.string.social_post_attachment_photo_limit, Toast.LENGTH_SHORT).show();
			} else {
				launchCapture();
			}
		} else {
			GalleryItem info = (GalleryItem) HugAlbumData.getCurrentItem(position - (hasCamera ? 1 : 0));

			if (info == null) {
				return;
			}

			if (!info.isChecked()) {
				String rootPath = info.getRootPath();
				// A photo (type 1) is checked at root path plus file name; for other types the
				// root path itself is the file checked. Missing or empty files are refused, but
				// only when selecting, never when deselecting.
				String orgPath = rootPath;
				if (info.getMediaType() == 1) {
					orgPath = rootPath + info.getFileName();
				}

				File org = new File(orgPath);
				if (!org.exists()) {
					Toast.makeText(inflater.getContext(), R.string.file_not_found, Toast.LENGTH_SHORT).show();
					return;
				}

				if (org.length() == 0) {
					Toast.makeText(inflater.getContext(), R.string.error_cant_load_file, Toast.LENGTH_SHORT).show();

					return;
				}
			}

			if (limit == 4) {
				count = count - 1;
			}

			// Ten checked items blocks new selections but still allows deselecting.
			if (!info.isChecked() && HugAlbumData.getCheckedCurrent().size() >= 10) {
				Toast.makeText(inflater.getContext(), R.string.social_post_attachment_photo_limit, Toast.LENGTH_SHORT).show();
			} else {
				toggleSelection(view, position, id);
			}
		}
	}

	private void toggleSelection(View view, int position, long id) {

		GalleryItem ii = (GalleryItem) HugAlbumData.getCurrentItem(position - (hasCamera ? 1 : 0));

		if (ii != null) {
			// Rules for a new selection: one checked video can be swapped for another video, a
			// photo (type 1 or 23) can't join a video, a video can't join photos, and photos stop
			// at 10. Size limits are checked last.
			if (!ii.isChecked()) {
				int mediaType = ii.getMediaType();
				GalleryItemList checkedCurrent = HugAlbumData.getCheckedCurrent();
				if (checkedCurrent.size() > 0) {
					if ((checkedCurrent.size() == 1) && (checkedCurrent.get(0).getMediaType() == 6)) {
						if (mediaType == 6) {
							checkedCurrent.get(0).setChecked(false);
							checkedCurrent.get(0).setOrder(0);
							// videoView holds the cell of the last video toggled, so its check
							// icon can be hidden when the new video replaces it.
							videoView.findViewById(R.id.hug_left_myalbum_item_thumbnail_check).setVisibility(View.INVISIBLE);

							checkedCurrent.clear();
						} else if ((mediaType == 1) || (mediaType == 23)) {
							Toast.makeText(inflater.getContext(), R.string.social_post_attachment_gallery_limit, Toast.LENGTH_SHORT)
									.show();
							return;
						}
					} else { // image type selected
						if (mediaType == 6) {
							Toast.makeText(inflater.getContext(), R.string.social_post_attachment_gallery_limit, Toast.LENGTH_SHORT)
									.show();
							return;
						} else if (((mediaType == 1) || (mediaType == 23))
								&& checkedCurrent.size() >= 10) {

							Toast.makeText(inflater.getContext(), R.string.social_post_attachment_photo_limit, Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}

				if (!GalleryItem.checkVideoSize(ii.getFileLength())) { // check video
					Toast.makeText(inflater.getContext(),
							inflater.getContext().getResources().getString(R.string.send_file_failed_reason_size_limit), Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
			if (ii.getMediaType() == 6) {
				videoView = view;
			}
			ii.setChecked(!ii.isChecked());
			// A selection timestamp records the order of picks; 0 marks an unchecked item.
			ii.setOrder(ii.isChecked() ? System.currentTimeMillis() : 0);

			ImageView checkView = (ImageView) view.findViewById(R.id.hug_left_myalbum_item_thumbnail_check);
			if (ii.isChecked()) {
				checkView.setVisibility(View.VISIBLE);
			} else {
				checkView.setVisibility(View.INVISIBLE);

				// Deselection is also reported to the store for the album index set through
				// setSourceIndex.
				HugAlbumData.uncheckItem(albumIndex, ii.getId());
			}
		}
	}

	public List<GalleryItem> getSelectedItems() {

		// A new list, so sorting it leaves the selection set's order, and the numbering tied to
		// it, untouched.
		List<GalleryItem> selected = new ArrayList<GalleryItem>(selectedItems);
		Collections.sort(selected, new GalleryItemComparator(this));
		return selected;
	}

	public void setPickerListener(SourcePickerMenu.PickerMenuListener pickerListener) {

		this.pickerListener = pickerListener;
	}

	public void setColumnCount(int columnCount) {

		this.columnCount = columnCount;
		// Cell heights come from the column count, so the grid is redrawn to resize them.
		notifyDataSetChanged();
	}

	public void clearSelection() {

		if (selectedItems != null) {
			// Only empties the set; items keep their checked flag and selNum.
			selectedItems.clear();
		}
	}

	private View videoView;
	private int albumIndex;
	public void setSourceIndex(int index) {

		this.albumIndex = index;
	}

	/**
	 * Holds the three views of a photo cell, so getView doesn't look them up again when a cell is
	 * reused.
	 */
	public class ViewHolder implements ChatItemView {

		public PositionedImageView thumbnail;
		public ImageView checkIcon;
		public ImageView videoIcon;

		void recycleView(ImageView holder) {

			if (holder != null) {
				try {
					if (holder.getDrawable() != null) {
						// Clearing the drawable's callback stops it from keeping a reference back
						// to the view. The finally block clears the listeners and tag even if this
						// step throws.
						holder.getDrawable().setCallback(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					ViewUtils.releaseView(holder);
					holder.setOnClickListener(null);
					holder.setOnTouchListener(null);
					holder.setTag(null);
				}
			}
		}

		public void recycleViews() {

			recycleView(thumbnail);
			recycleView(checkIcon);
			recycleView(videoIcon);
		}

		@Override
		public void release() {

			if (thumbnail != null) {
				thumbnail.setImageBitmap(null);
				thumbnail.setImageDrawable(null);
			}
		}
	}
}
