/*
 * Holds and fills the child views of one file box entry, in a list layout (view type 1) or a grid
 * layout (any other type). bindViews must run first to find the views for its type. bind then
 * clears the thumbnail, hands off to bindList or bindGrid, and shows a D-day count for entries
 * whose file no longer exists. Image and video thumbnails come from the shared bitmap cache when
 * present; otherwise ImageLoaderThread is asked for them, along with the progress listener given
 * at construction. Views that the other layout uses stay null, and bindGrid touches only the
 * grid's views.
 */
package kr.co.rensafen.ui.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.chat.ChatItemView;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.ui.filebox.ExtendCategory;
import kr.co.rensafen.ui.filebox.ProgressListener;

public class FileBoxViewHolder implements ChatItemView{
	
	/**
	 * Half a column width: the screen width minus 8dp, split into three columns, then halved. For
	 * example, a 1080px screen where 8dp is 24px gives 1056/3 = 352, times 0.5 = 176. Both sizes
	 * are computed once when the class loads.
	 */
	public static final int thumbSize = (int)((CommonUtils.getScreenWidth()-CommonUtils.dpToPx(8))/3*0.5);
	/**
	 * This is the same three-column split without halving, which is 352 in the example above.
	 */
	public static final int columnWidth = (CommonUtils.getScreenWidth()-CommonUtils.dpToPx(8))/3;
	private int viewType;
	private ProgressListener fileBoxListener;
	public PositionedImageView thumbView;

	public TextView fileNameView;
	public TextView fileInfoView;
	public CheckBox checkBox;
	public ImageView playIcon;
	public ImageView moreButton;
	
	
	private ImageView checkIcon;
	private ImageView boardView;
	
	
	public TextView countView;
	public View container;
	public ImageView iconView;
	
	
	public FileBoxViewHolder(int viewType, ProgressListener listener) {
		this.viewType = viewType;
		this.fileBoxListener = listener;
	}

	public void bindViews(View convertView)
	{
		// view type 1 is the list layout, anything else the grid layout
		if(viewType==1)
		{
			iconView = (ImageView) convertView.findViewById(R.id.img_thumb_icon);
			checkBox = (CheckBox) convertView.findViewById(R.id.filebox_checkbox);
			thumbView = (PositionedImageView) convertView.findViewById(R.id.imageFileIcon);
			playIcon = (ImageView) convertView.findViewById(R.id.imagePlayIcon);
			fileNameView = (TextView) convertView.findViewById(R.id.textFileName);
			fileInfoView = (TextView) convertView.findViewById(R.id.textFileInfo);
			countView = (TextView) convertView.findViewById(R.id.textCount);
			container = convertView.findViewById(R.id.innerContainer);
			moreButton = (ImageView) convertView.findViewById(R.id.img_tictocbox_more);
		}
		else
		{
			iconView = (ImageView) convertView.findViewById(R.id.img_thumb_icon);
			thumbView = (PositionedImageView) convertView.findViewById(R.id.img_thumb);
			countView = (TextView) convertView.findViewById(R.id.txt_remain);
			checkIcon = (ImageView) convertView.findViewById(R.id.img_thumb_check);
			boardView = (ImageView) convertView.findViewById(R.id.img_thumb_board);
		}
	
	}
	
	
	public void bind(DataFileBox item, int position, boolean readOnly, int selectedPosition, int folderId)
	{
		// Clearing first stops a recycled view from showing the previous entry's thumbnail while a
		// new one loads, or when none applies.
		thumbView.setImageBitmap(null);
		if(viewType==1)
		{
			bindList(item, position, readOnly, selectedPosition, folderId);
		}
		else
		{
			bindGrid(item, position, readOnly, folderId);
		}
		
		if(!item.exist())
		{
			// Negative day counts are clamped to zero, so an expired entry shows D-0 rather than
			// D--3.
			int remainDay = item.getLimitedDateCount();
			if(remainDay<0)
			{
				remainDay = 0;
			}
			countView.setVisibility(View.VISIBLE);
			countView.setText("D-"+remainDay);
		}
		else
		{
			// INVISIBLE, unlike GONE, keeps the count's space in the layout.
			countView.setVisibility(View.INVISIBLE);
		}
	}


	private void bindList(DataFileBox fileBox, int position, boolean readOnly, int selectedPosition, int folderId) {
		// The thumbnail is tagged with this row's position, and the image loader receives the same
		// position.
		thumbView.setPosition(position);
		playIcon.setVisibility(View.GONE);

			// In edit mode the checkbox replaces the more button. In read-only mode their
			// visibility stays as the layout or an earlier bind left it, while the checked state
			// is always updated.
			if(!readOnly)
			{
				checkBox.setVisibility(View.VISIBLE);
				moreButton.setVisibility(View.GONE);
			}
				
				checkBox.setChecked(fileBox.isChecked());
		
		String fileName;
		// The icon and thumbnail are chosen only when a sub type is present; otherwise iconView
		// keeps what it showed before.
		if(fileBox.getSubType()!=null && fileBox.getSubType().length()>0)
		{
			char subType = fileBox.getSubType().charAt(0);
			String ext = fileBox.getExt();
			ExtendCategory category;
			try{
				// The upper-cased extension is matched to an ExtendCategory name. An unknown name
				// falls back to GP3 for "3GP", since a Java constant cannot start with a digit,
				// and to ETC for anything else.
				category = Enum.valueOf(ExtendCategory.class, ext.toUpperCase(Locale.ENGLISH));
			} catch(IllegalArgumentException e){
				e.printStackTrace();
				if(!TextUtils.isEmpty(ext) && ext.toUpperCase(Locale.ENGLISH).equals("3GP")){
					category = ExtendCategory.GP3;
				} else {
					category = ExtendCategory.ETC;
				}
			}
			
			// Content type numbers 1, 6 and 3 are checked first. The extension category picks the
			// icon only when none of them matches.
			if(DataMessage.getContentTypeNumber(subType)==1)
			{
				// Any job ImageLoaderThread still holds under this row's position key is removed
				// before the thumbnail is set or requested again.
				String key = String.valueOf(position);
				if(ImageLoaderThread.hasJob(key)){
					ImageLoaderThread.removeJob(key);
				}
				
				DebugLog.error("alder.tictocbox.thumbnail", "list. ("+String.valueOf(position)+")" +fileBox.getTempThumbFilePath());
				DebugLog.info("alder.tictocbox.thumbnail", "list. ("+String.valueOf(position)+")" + fileBox.getServerFileName());
				
				// The loader gets the key T_ plus the server file name, while the cache is checked
				// with an extra B_ prefix. For example, T_abc.jpg is looked up as B_T_abc.jpg.
				String key2 = "T_"+fileBox.getServerFileName();
				DebugLog.debug("alder.tictocbox.thumb.load.img", "info : "+key2 + " | name : "+fileBox.getOriginalFileName());
				if(FileManager.getBitmapCache().isLoaded("B_"+key2))
				{
					DebugLog.info("alder.tictocbox.thumb.load.img", "from cache : "+fileBox.getOriginalFileName());
					thumbView.setImageBitmap(FileManager.getBitmapCache().get("B_"+key2));
				}
				else
				{
					DebugLog.info("alder.tictocbox.thumb.load.img", "load.. "+fileBox.getOriginalFileName());
					// The photo icon is set only on a cache miss, while the thumbnail is still
					// loading.
					iconView.setImageResource(R.drawable.icon_tictocbox_photo);
					ImageLoaderThread.loadBoxImage(fileBox.getTempThumbFilePath(), key2, thumbView, thumbSize, position, "list", fileBoxListener);
				}
				
			}
			else if(DataMessage.getContentTypeNumber(subType)==6)
			{
				playIcon.setVisibility(View.VISIBLE);
				// The video key is the stored thumbnail name, or else V_T_ plus the server file
				// name with every ".mp4" removed. For example, clip.mp4 becomes V_T_clip, checked
				// in the cache as B_V_T_clip.
				String vodKey = fileBox.getThumbnailName();
				if(TextUtils.isEmpty(vodKey)){
					vodKey = "V_T_"+fileBox.getServerFileName().replace(".mp4", "");
				}
				DebugLog.debug("alder.tictocbox.thumb.load.vod", "from cache : "+vodKey + " | name : "+fileBox.getOriginalFileName());
				if(FileManager.getBitmapCache().isLoaded("B_"+vodKey))
				{
					DebugLog.info("alder.tictocbox.thumb.load.vod", "from cache : "+fileBox.getOriginalFileName());
					thumbView.setImageBitmap(FileManager.getBitmapCache().get("B_"+vodKey));
				}
				else
				{
					iconView.setImageResource(R.drawable.icon_tictocbox_video);
					// Unlike the photo path, this loader gets the key that already has the B_
					// prefix, along with the room id and the whole entry.
					ImageLoaderThread.loadFileBoxImage("B_"+vodKey, thumbView, fileBox.getRoomId(), fileBox, position, fileBoxListener);
				}
				
			}
			else if(DataMessage.getContentTypeNumber(subType)==3)
			{
				
				iconView.setImageResource(R.drawable.icon_tictocbox_sound);
				
			}
			else if(category.isImage())
			{
				iconView.setImageResource(R.drawable.icon_tictocbox_photo);
			}
			else if(category.isAudio())
			{
				iconView.setImageResource(R.drawable.icon_tictocbox_sound);
			}
			else if(category.isDoc())
			{
				iconView.setImageResource(R.drawable.icon_tictocbox_file);
			}
			else if(category.isVideo())
			{
				iconView.setImageResource(R.drawable.icon_tictocbox_video);
			}
			else if(category.isZip())
			{
				iconView.setImageResource(R.drawable.icon_tictocbox_zip);
			}
			else if(category.isExe())
			{
				iconView.setImageResource(R.drawable.icon_tictocbox_exe);
			}
			else
			{
				iconView.setImageResource(R.drawable.icon_tictocbox_etc);
			}
			
		}
		
		
		// The extension is moved to the end after every ".ext" is removed from the name. With ext
		// jpg, "photo" and "photo.jpg" both become "photo.jpg", and "a.jpg.txt" becomes
		// "a.txt.jpg".
		fileName = fileBox.getOriginalFileName();
		String extName = fileBox.getExt();
		if(!TextUtils.isEmpty(extName))
		{
			fileName = fileName.replace("."+extName, "")+"."+extName;
		}
		
		fileNameView.setText(fileName);
		// The info line is the formatted size, then " | " and the sender's name. It uses the
		// unknown-user string when getSenderUsn is empty, no contact is found, or the contact's
		// name is empty.
		StringBuilder fileInfo = new StringBuilder();
		fileInfo.append(fileBox.getFormatedSize());
		// The milliseconds spent on the contact lookup are logged after it.
		long start = System.currentTimeMillis();
		DataContact contact = null;
		if(!TextUtils.isEmpty(fileBox.getSenderUsn()))
		{
			contact = DataContainer.getContact(fileBox.getSenderUsn());
		}
		if(contact!=null)
		{
			if(!TextUtils.isEmpty(contact.getName()))
			{
				fileInfo.append(" | "+contact.getName());
			}
			else
			{
				String unknown = fileInfoView.getContext().getString(R.string.unknown_user);
				fileInfo.append(" | "+unknown);
			}
		}
		else
		{
			String unknown = fileInfoView.getContext().getString(R.string.unknown_user);
			fileInfo.append(" | "+unknown);
		}
		DebugLog.error("alder.tictocbox.check.contact", String.valueOf(System.currentTimeMillis() - start));
		fileInfoView.setText(fileInfo.toString());
		
	}
	
	




	private void bindGrid(DataFileBox item, int position, boolean readOnly, int folderId) {
		thumbView.setPosition(position);
		// The check state is shown only when editable; in read-only mode, checkIcon and boardView
		// keep whatever state they had.
		if(!readOnly)
		{
			
			boolean isChecked = item.isChecked();
			// boardView's selected state follows the check, and checkIcon is shown only for a
			// checked item.
			boardView.setSelected(isChecked);
			if(isChecked)
			{
				checkIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				checkIcon.setVisibility(View.INVISIBLE);
			}
		}
		
		// A grid cell loads a thumbnail only for content type 1; any other entry keeps the null
		// image set in bind.
		if(item.getSubType()!=null && item.getSubType().length()>0 && DataMessage.getContentTypeNumber((item.getSubType()).charAt(0))==1)
		{
			String key = String.valueOf(position);
			if(ImageLoaderThread.hasJob(key)){
				ImageLoaderThread.removeJob(key);
			}
			DebugLog.error("alder.tictocbox.thumbnail", "grid. ("+String.valueOf(position)+")" +item.getTempThumbFilePath());
			DebugLog.info("alder.tictocbox.thumbnail", "grid. ("+String.valueOf(position)+")" + item.getServerFileName());
			
			String key2 = "T_"+item.getServerFileName();
			// load at least 96 pixels
			int tSize = thumbSize > 96?thumbSize:96;
			if(FileManager.getBitmapCache().isLoaded("B_"+key2))
			{
				DebugLog.info("alder.tictocbox.thumbnail.gallery", "Read.." + item.getOriginalFileName());
				thumbView.setImageBitmap(FileManager.getBitmapCache().get("B_"+key2));
			}
			else
			{
				DebugLog.info("alder.tictocbox.thumbnail.gallery", "load.. " + item.getOriginalFileName());
				ImageLoaderThread.loadBoxImage(item.getTempThumbFilePath(), key2, thumbView, tSize, position, "gallery", fileBoxListener);
			}
			
			
		}
		
		
	}
	
	

	@Override
	public void release() {
		
	}

}
