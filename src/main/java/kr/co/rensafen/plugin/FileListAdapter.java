/*
 * Binds a list of FileInfo rows into recycled list views, choosing for each row a
 * parent-navigation, folder or file layout with its icon, check box, arrow and size text. getView
 * inflates or reuses a row and its ViewHolder, then bindView fills it. File thumbnails come from
 * FileManager's bitmap cache or, when thumbnail loading is enabled, are requested from
 * ImageLoaderThread. A caller can turn that flag off while scrolling and call notifyDataSetChanged
 * afterwards, which rebinds the visible rows and requests the thumbnails skipped meanwhile. One
 * enabled flag governs whether every row can be clicked.
 */
package kr.co.rensafen.plugin;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.ui.filebox.ExtendCategory;

public class FileListAdapter extends BaseAdapter {
	/**
	 * Caches a row's child views in the row's tag so that a recycled row is not searched with
	 * findViewById again.
	 */
	class ViewHolder {
		private PositionedImageView thumbnail;
		private TextView nameText;
		private TextView infoText;
		private CheckBox checkBox;
		private ImageView arrow;
	}

	private Context context;

	private ArrayList<FileInfo> fileList = null;
	private LayoutInflater inflater;
    private FilePathController pathController;
    private boolean thumbnailEnabled = true;
	private boolean enabled = true;
	/**
	 * Built with the no-argument Handler constructor, so the adapter must be created on a thread
	 * that has a Looper.
	 */
	private Handler handler = new AdapterHandler(this);
	private Handler callbackHandler;
	
	public FileListAdapter(Context context, ArrayList<FileInfo> list, Handler callback) {
		this.callbackHandler = callback;
		this.context = context;
		this.fileList = new ArrayList<FileInfo>();
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.fileList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return (fileList == null) ? 0 : fileList.size();
	}

	@Override
	public Object getItem(int position) {
		return getFileInfo(position);
	}
	
	public FileInfo getFileInfo(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions shifted by one: position 0 gets id 1.
		return position + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileInfo info = getFileInfo(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent view, so the root layout parameters in the item layout are
			// not applied.
			convertView = inflater.inflate(R.layout.item_dropbox_adapter, null);
			holder = new ViewHolder();
			holder.thumbnail = (PositionedImageView) convertView.findViewById(R.id.img);
			holder.nameText = (TextView) convertView.findViewById(R.id.txt_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk);
			holder.infoText = (TextView) convertView.findViewById(R.id.txt_info);
			holder.arrow = (ImageView) convertView.findViewById(R.id.right_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// bindView later replaces this tag with the parent folder name, so a bound thumbnail ends
		// up tagged with that name.
		holder.thumbnail.setTag(info.getPath());
		bindView(position, holder);
		return convertView;
	}
	
	private void bindView(int position, ViewHolder holder) {
		FileInfo info = getFileInfo(position);

        // Records the row index on the recycled image view.
        holder.thumbnail.setPosition(position);
		holder.checkBox.setChecked(info.isSelected());
		holder.thumbnail.setTag(info.getParentFolderName());
		
		LayoutParams params = null;
		// Every branch sets all visibilities, the type face, the icon and the layout parameters,
		// because a recycled row would otherwise keep the previous item's state.
		if (info.isAboveBtn()) {
			holder.nameText.setTypeface(null, Typeface.BOLD);
			holder.checkBox.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.GONE);
			holder.infoText.setVisibility(View.GONE);
			
			params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
			holder.thumbnail.setImageResource(R.drawable.icon_tictocbox_parent);
			holder.thumbnail.setScaleType(ScaleType.CENTER);
		} else if (info.isDirectory()) {
			
			// Folder icon by default; the local root and the SD card get their own icons, and the
			// local root is checked first.
			int resId = R.drawable.icon_tictocbox_folder;
			if (info.isLocalRoot()) {
				resId = R.drawable.icon_tictocbox_int;
			} else if (info.isSdCard()) {
				resId = R.drawable.icon_tictocbox_ext;
			}
			
			holder.nameText.setTypeface(null, Typeface.BOLD);
			holder.checkBox.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.VISIBLE);
			holder.infoText.setVisibility(View.GONE);
			
			params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
			holder.thumbnail.setImageResource(resId);
			holder.thumbnail.setScaleType(ScaleType.CENTER);
		} else {
			ExtendCategory category;
			int resId = R.drawable.icon_tictocbox_etc;
			String ext = info.getExt();
			
			// Extension maps to an ExtendCategory constant by its upper-cased name, and
			// Locale.ENGLISH keeps that case mapping the same on every device locale. For "3gp",
			// valueOf throws because no Java constant can be named 3GP, so the catch maps it to
			// GP3. Any other unknown extension becomes ETC.
			try {
				category = Enum.valueOf(ExtendCategory.class, ext.toUpperCase(Locale.ENGLISH));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				if (!TextUtils.isEmpty(ext) && ext.toUpperCase(Locale.ENGLISH).equals("3GP")) {
					category = ExtendCategory.GP3;
				} else {
					category = ExtendCategory.ETC;
				}
			}

			// First matching category test picks the icon; a category that matches none keeps the
			// generic icon.
			if (category.isImage()) {
				resId = R.drawable.icon_tictocbox_photo;
			} else if (category.isVideo()) {
				resId = R.drawable.icon_tictocbox_video;
			} else if (category.isAudio()) {
				resId = R.drawable.icon_tictocbox_sound;
			} else if (category.isDoc()) {
				resId = R.drawable.icon_tictocbox_file;
			} else if (category.isZip()) {
				resId = R.drawable.icon_tictocbox_zip;
			} else if (category.isExe()) {
				resId = R.drawable.icon_tictocbox_exe;
			}
			
			// Layout uses the item's own category, not the one parsed above. Images and videos
			// fill the frame with no gravity, so a thumbnail covers it, while other files stay
			// centered at their natural size.
			if (info.getCategory().isImage() || info.getCategory().isVideo()) {
				params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				((FrameLayout.LayoutParams) params).gravity = 0;
			} else {
				params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
			}
			
			holder.nameText.setTypeface(null, Typeface.NORMAL);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.arrow.setVisibility(View.GONE);
			holder.infoText.setVisibility(View.VISIBLE);
			
			// A cached bitmap is shown cropped at once. Otherwise the type icon stands in, and a
			// load is requested only while thumbnails are enabled, so rows bound during a scroll
			// wait for the next rebind.
			if (info.hasThumbnail()) {
				String thumbPath = info.getFilePath();

				if (FileManager.getBitmapCache().isLoaded(thumbPath)) {
					holder.thumbnail.setImageBitmap(FileManager.getBitmapCache().get(thumbPath));
					holder.thumbnail.setScaleType(ScaleType.CENTER_CROP);
				} else {
					holder.thumbnail.setImageResource(resId);
					holder.thumbnail.setScaleType(ScaleType.CENTER);
					if (thumbnailEnabled) {
  					    ImageLoaderThread.loadBitmapFlagged(thumbPath, info.getParentFolderName(), holder.thumbnail, info.isPicture(), position, 56);
					}
				}
			} else {
				holder.thumbnail.setImageResource(resId);
				holder.thumbnail.setScaleType(ScaleType.CENTER);
			}
			// set file information text
			holder.infoText.setText(FileManager.formatFileSize(info.length()));
		}
		
		// params is set in each of the three branches before this point.
		holder.thumbnail.setLayoutParams(params);
		// Parent-navigation row shows a fixed string resource instead of the item's name.
		if (info.isAboveBtn()) {
			holder.nameText.setText(context.getString(R.string.dropbox_above));
		} else {
			holder.nameText.setText(info.getName());
		}
	}
	
	/**
	 * Keeps the given list object itself and redraws at once; a null list shows as empty through
	 * getCount.
	 */
	public void setFileList(ArrayList<FileInfo> list) {
		this.fileList = list;
		notifyDataSetChanged();
	}
    
    public void setPathController(FilePathController controller) {
    	this.pathController = controller;
    }
    
    /**
     * Read only at bind time, so a change affects rows bound afterwards.
     */
    public void setThumbnailEnabled(boolean visible) {
    	this.thumbnailEnabled = visible;
    }

	/**
	 * Does not notify the list; the new value applies when the list next asks isEnabled.
	 */
	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}

	@Override
	public boolean isEnabled(int position) {
		return enabled;
	}

}
