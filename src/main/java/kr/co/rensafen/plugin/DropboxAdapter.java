/*
 * Binds a list of DropboxItem rows to a ListView. A row is drawn as a bold parent row when the
 * item or its entry is null, as a folder row with an arrow, or as a file row with a checkbox, size
 * text and thumbnail. For image and video files the thumbnail comes from FileManager's bitmap
 * cache. On a cache miss an extension icon is shown and, while lazy loading is on,
 * ImageLoaderThread is asked to fetch the picture. setEntries and setPathController raise a
 * changed flag, and notifyDataSetChanged rebinds only while that flag is set.
 */
package kr.co.rensafen.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.ui.filebox.ExtendCategory;

public class DropboxAdapter extends BaseAdapter {

	/**
	 * Session-bound client handed to ImageLoaderThread for every thumbnail download.
	 */
	private DropboxAPI<AndroidAuthSession> dropboxApi;
	private Callback listener;

	class ViewHolder {
		private CheckBox checkBox;
		private PositionedImageView thumbnail;
		private TextView nameText;
		private TextView infoText;
		private ImageView arrowView;
	}
	
	public interface Callback {

	}

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Null until setEntries is first called; getCount reports zero rows until then.
	 */
	private LinkedList<DropboxItem> items;
	/**
	 * Gate for notifyDataSetChanged: a refresh only goes through after setEntries or
	 * setPathController has set it, and each accepted refresh clears it again.
	 */
	private boolean dataChanged = false;
	private String pathPrefix = "";
	/**
	 * Path-to-view map that ThumbnailHandler reads to find the view for a decoded thumbnail.
	 */
	HashMap<String, ImageView> imageViews;
	/**
	 * Starts as the two-thread pool built in the constructor and is replaced by a new one-thread
	 * pool on each accepted refresh; cancelThumbnailLoads shuts down whichever pool is current at
	 * that time.
	 */
	ExecutorService executor = null;
	private ThreadFactory threadFactory;

	private boolean lazyLoad = true;

	private boolean enabled = true;

	Handler thumbnailHandler = new ThumbnailHandler(this); 

	public DropboxAdapter(Context context, DropboxAPI<AndroidAuthSession> dropboxApi, Callback listener) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageViews = new HashMap<String, ImageView>();
		threadFactory = new PlainThreadFactory(this);
		executor = Executors.newFixedThreadPool(2, threadFactory);
		this.dropboxApi = dropboxApi;
		this.listener = listener;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return getEntry(position);
	}

	public DropboxItem getEntry(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: the holder keeps the child views found once per inflated row, so
		// later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dropbox_adapter, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk);
			holder.thumbnail = (PositionedImageView) convertView.findViewById(R.id.img);
			holder.nameText = (TextView) convertView.findViewById(R.id.txt_name);
			holder.infoText = (TextView) convertView.findViewById(R.id.txt_info);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.right_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind because a recycled view may now stand for a different position; the
		// same position is also passed to the loader below.
		holder.thumbnail.setPosition(position);
		DropboxItem item = getEntry(position);

		// Each branch resets the visibility, typeface and scale type it relies on, since a
		// recycled row may still carry the look of a different kind of row.
		if(item == null || item.getEntry() == null) { //up button
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			holder.thumbnail.setLayoutParams(params);
			holder.thumbnail.setImageResource(R.drawable.icon_tictocbox_parent);
			holder.thumbnail.setScaleType(ScaleType.CENTER);
			holder.nameText.setTypeface(null, Typeface.BOLD);
			holder.infoText.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			holder.arrowView.setVisibility(View.GONE);
			
			holder.nameText.setText(context.getString(R.string.dropbox_above));
		}
		else if (item.getEntry().isDir) {
			// Folder rows are tagged with their path like file rows; the checkbox state is copied
			// even though the box stays hidden here.
			holder.thumbnail.setTag(item.getEntry().path);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			holder.thumbnail.setLayoutParams(params);
			holder.thumbnail.setImageResource(R.drawable.icon_tictocbox_folder);
			holder.thumbnail.setScaleType(ScaleType.CENTER);
			holder.nameText.setTypeface(null, Typeface.BOLD);
			holder.infoText.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			holder.arrowView.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(item.isSelected());
		} else {
			holder.thumbnail.setTag(item.getEntry().path);
			holder.checkBox.setChecked(item.isSelected());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			holder.thumbnail.setLayoutParams(params);
			holder.nameText.setTypeface(null, Typeface.NORMAL);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.infoText.setVisibility(View.VISIBLE);
			holder.arrowView.setVisibility(View.GONE);
			// A substring test on the MIME type, so for example image/png and video/mp4 both
			// qualify for a thumbnail.
			if(item.getEntry().mimeType.contains("image") || item.getEntry().mimeType.contains("video")) {
				Bitmap bitmap = FileManager.getBitmapCache().get(item.getEntry().path);
				if(null == bitmap) {
					// The extension icon is shown first so the row does not stay blank, or keep a
					// recycled row's picture, while the download runs.
					setIconFor(holder.thumbnail, item.getEntry());

					if(lazyLoad) {
						DebugLog.info("hatti.dropbox.loader", "lazy true");
						ImageLoaderThread.loadDropboxImage(dropboxApi, item.getEntry().path, holder.thumbnail, position, new ThumbnailCallback(this));
					} else {
						DebugLog.info("hatti.dropbox.loader", "lazy false");
					}

				} else {
					DebugLog.info("hatti.dropbox.loader", "has bitmap");

					holder.thumbnail.setImageBitmap(bitmap);
					// Cached pictures fill the frame with CENTER_CROP, unlike icons, which stay
					// centred at their own size.
					holder.thumbnail.setScaleType(ScaleType.CENTER_CROP);
				}
			} else {
				setIconFor(holder.thumbnail, item.getEntry());
			}
			// Dropbox entries carry their size as ready-made text, which is shown as is.
			holder.infoText.setText(item.getEntry().size);
		}

		// Parent rows already got their label above; only rows with an entry take the file name
		// here.
		if (item != null && item.getEntry() != null) {
			DebugLog.info("hatti.dropbox.filename", item.getEntry().fileName());

			holder.nameText.setText(item.getEntry().fileName());
		}
		return convertView;
	}

	private void setIconFor(ImageView imageView, DropboxAPI.Entry entry) {
		// set icon
		imageView.setImageResource(getFileIconRes(entry.fileName()));
		imageView.setScaleType(ScaleType.CENTER);
	}
	
	public void setEntries(LinkedList<DropboxItem> items) {
		this.items = items;
		dataChanged = true;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Calls made without a pending change are dropped, so a plain notifyDataSetChanged from
		// outside does not redraw the list; each accepted call installs a fresh one-thread
		// executor before rebinding.
		if(dataChanged) {
			executor = Executors.newFixedThreadPool(1, threadFactory);
			super.notifyDataSetChanged();
			dataChanged = false;
		}
	}
	
	private static int getFileIconRes(String fileName) {
		int iconRes;
		ExtendCategory category = null;
		// Takes the text after the last dot; a name without a dot gives -1 + 1 = 0, so the whole
		// name is used as the extension.
		String postFix = fileName.substring(fileName.lastIndexOf(".") + 1);
		try {
			// Matches the upper-cased extension against ExtendCategory constant names; an unknown
			// name throws IllegalArgumentException, which is handled below.
			category = ExtendCategory.valueOf(ExtendCategory.class, postFix.toUpperCase(Locale.ENGLISH));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// 3GP cannot be a constant name because it starts with a digit, so it is mapped by
			// hand: clip.3gp gives 3GP, which becomes GP3, and any other unknown extension becomes
			// ETC.
			if(postFix.toUpperCase(Locale.ENGLISH).equals("3GP")) {
				category = ExtendCategory.GP3;
			} else {
				category = ExtendCategory.ETC;
			}
		}

		// set icon
		if (category.isImage()) {
			iconRes = R.drawable.icon_tictocbox_photo;
		} else if (category.isAudio()) {
			iconRes = R.drawable.icon_tictocbox_sound;
		} else if (category.isVideo()) {
			iconRes = R.drawable.icon_tictocbox_video;
		} else if (category.isDoc()) {
			iconRes = R.drawable.icon_tictocbox_file;
		} else if (category.isExe()) {
			iconRes = R.drawable.icon_tictocbox_exe;
		} else if (category.isZip()) {
			iconRes = R.drawable.icon_tictocbox_zip;
		} else{
			iconRes = R.drawable.icon_tictocbox_etc;
		}
		return iconRes;
	}

	/**
	 * Takes the folder shown by the path bar; the next notifyDataSetChanged then rebinds the rows.
	 */
	public void setPathController(FilePathController controller) {
		pathPrefix = controller.getPath();
		dataChanged = true;
	}

	/**
	 * With lazy loading off, cache misses keep showing the extension icon and no download is
	 * started.
	 */
	public void setLazyLoad(boolean on) {
		lazyLoad = on;
	}

	public void cancelThumbnailLoads() {
		// Stops the current pool's threads, then drops each queued loader job keyed by an entry
		// path; parent rows have no entry and are skipped.
		if (executor != null) {
			executor.shutdownNow();
		}
		for(DropboxItem item : items) {
			if(item.getEntry() != null) ImageLoaderThread.removeJob(item.getEntry().path);
		}
	}

	public void setItemsEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// The position is ignored, so one flag enables or disables all rows at once.
		return enabled;
	}
}
