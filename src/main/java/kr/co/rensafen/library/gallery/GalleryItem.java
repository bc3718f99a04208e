/*
 * Describes one media file for the gallery and chat attachments: its paths, names, type, size,
 * time and selection state. It also builds outgoing chat messages from such a file. Several
 * constructors fill the fields from a file box record, from disk or from given values. compareTo
 * orders items by an explicit order, then by the date of the attached message, then by time. The
 * static sendImage and sendVideo fill a TransferItem and a media message from an item and hand
 * both to the chat job queue. Items flagged for server file delivery take a different path from
 * local files.
 */
package kr.co.rensafen.library.gallery;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.error.TicTocException;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.data.DataMessageMediaVideo;
import kr.co.rensafen.ui.file.FileManager;

public class GalleryItem implements Serializable, Comparable<GalleryItem> {

	public static final int MEDIA_TYPE_DATE = -1;
    public static final int MEDIA_TYPE_NONE      = -1;
    public static final int MEDIA_TYPE_IMAGE     = 1;
    public static final int MEDIA_TYPE_AUDIO     = 3;
    public static final int MEDIA_TYPE_VIDEO     = 6;
    public static final int MEDIA_TYPE_PICASA = 23;
    public static final int MEDIA_TYPE_DATE_YEAR = -2;
    
    private static final long serialVersionUID = 982684877567275789L;
    private long mId;
    private String mRootPath;
    private String mUri;
    private String mFileName;
    private String mMimeType;
    private long mTime;
    private boolean isChecked;
    private int mMediaType;                 // Ex) Video, Audio, Image ...
    private int mMediaSubType;              // Ex) Image(jpg, png, gif)
    private long mFileLength;
    private int mTictocboxId;
    
    private String mFileNameOriginal;
    private String mSavedFilePath;
    /**
     * 120 MiB, that is 125,829,120 bytes.
     */
    public static final int MAX_VIDEO_SIZE_LIMIT = 1024 * 1024 * 120;
    
    /**
     * The comparison is strict: a file of exactly 125,829,120 bytes fails and one byte less
     * passes.
     */
    public static boolean checkVideoSize(long length){
    	return length < MAX_VIDEO_SIZE_LIMIT;
    }
    
    public GalleryItem() {
    }
    
    /**
     * Builds an image item from a file box record. The time comes from the saved file when a saved
     * path is present, otherwise from the temporary original, and File.lastModified gives 0 for a
     * file that is not there. The MIME type is always the image wildcard.
     */
    public GalleryItem(DataFileBox fileBox) {    	File file = new File(fileBox.getTempOriFilePath());
    	mThumbnailPath = fileBox.getTempThumbFilePath();
    	mRootPath = fileBox.getTempOriFilePath();
    	mSavedFilePath = fileBox.getSavedFilePath();
    	if(!TextUtils.isEmpty(mSavedFilePath)){
    		File savedFile = new File(fileBox.getSavedFilePath());
    		mTime = savedFile.lastModified();
    	}else{
    		mTime = file.lastModified();
    	}
    	
    	mId = fileBox.getId();
    	mFileLength = fileBox.getSize();
    	isChecked = false;
    	mFileNameOriginal = fileBox.getOriginalFileName();
    	mFileName = fileBox.getServerFileName();
    	mMimeType = "image/*";
    	mMediaType = MEDIA_TYPE_IMAGE;
    }
    
    /**
     * The length is read from the file at rootPath plus filename when that file exists, otherwise
     * the passed fileSize is kept. The time always comes from fileModifiedTime.
     */
    public GalleryItem(String rootPath, String savedFilePath, long id, int tictocboxId, String orgFileName, String filename, int mediaType, long fileSize, long fileModifiedTime) {
    	mId = id;
    	mTictocboxId = tictocboxId;
    	mRootPath = rootPath;
    	File file = new File(mRootPath + filename);
    	mFileName = filename;
    	mMimeType = null;
    	mTime = fileModifiedTime;
    	isChecked = false;
    	mMediaType = mediaType;
    	if(file.exists()){
    		mFileLength = file.length();
    	}else{
    		mFileLength = fileSize;
    	}
    	mFileNameOriginal = orgFileName; 
    	mSavedFilePath = savedFilePath;
    }
    
    /**
     * GalleryItemList.clone uses this constructor to copy an item. It leaves the URI, the sub
     * type, the thumbnail and the selection fields at their defaults.
     */
    public GalleryItem(long id, String rootPath, String fileName, String orginalFileName, String mimeType, long time, int media_type, long size) {    	mId = id;
    	mRootPath = rootPath;
    	mFileName = fileName;
    	mMimeType = mimeType;
    	mTime = time;
    	isChecked = false;
    	mMediaType = media_type;
    	mFileLength = size;
    	mFileNameOriginal = orginalFileName;
    } 


    /**
     * Like the previous constructor, but it also stores the resolution string, which sendImage
     * reads as "width,height" for server delivery items.
     */
    public GalleryItem(long id, String rootPath, String fileName, String orginalFileName, String mimeType, long time, int media_type, long size, String resolution) {
    	mId = id;
    	mRootPath = rootPath;
    	mFileName = fileName;
    	mMimeType = mimeType;
    	mTime = time;
    	isChecked = false;
    	mMediaType = media_type;
    	mFileLength = size;
    	mFileNameOriginal = orginalFileName;
    	mResolution = resolution;
    } 
    
    /**
     * This is the only constructor that sets the URI and the media sub type; the original file
     * name stays null.
     */
    public GalleryItem(long id, String rootPath, String uri, String filename, String mimeType, long time, int media_type, int mediaSubType, long size) {
    	mId = id;
    	mRootPath = rootPath;
    	mUri = uri;
    	mFileName = filename;
    	mMimeType = mimeType;
    	mTime = time;
    	isChecked = false;
    	mMediaType = media_type;
    	mMediaSubType = mediaSubType;
    	mFileLength = size;
    }    
    
    /**
     * Here rootPath is opened as the file itself, and the time and length are read from disk; a
     * missing file gives 0 for both. Both name fields get filename.
     */
    public GalleryItem(String rootPath, long id, String filename, int media_type) {
        File file = new File(rootPath);

        mId = id;
        mRootPath = rootPath;
        mFileName = filename;
        mFileNameOriginal = filename;
        mMimeType = null;
        mTime = file.lastModified();
        isChecked = false;
        mMediaType = media_type;
        mFileLength = file.length();
    }
    
    /**
     * Rotation in degrees. sendImage sets it from EXIF to 0, 90, 180 or 270, and both send methods
     * pass it into the media message.
     */
    private int mOrientation = 0;
    

    
    
    /**
     * Image Razation 각도 저장
     */
    public void setOrientation(int degree) {
    	mOrientation = degree;
    }
    
    /**
     * Image Razation 각도 가져오기
     */
    public int getOrientation() {
    	return mOrientation;
    }
    
    public long getId() {
        return mId;
    }
    
    public void setId(long id) {
    	mId = id;
    }
    
    public String getRootPath() {
        return mRootPath;
    }
    
    public void setRootPath(String path) {
    	mRootPath = path;
    }
    
    public String getFileName() {
        return mFileName;
    }
    
    public String getThumbFileName() {
        // Thumbnail names use the "T_" prefix, the same one as the thumbnail tokens sendImage
        // builds.
        return "T_" + mFileName;
    }
    
    public void setFileName(String fileName) {
    	this.mFileName = fileName;
    }

    public int getMediaType() {
        return mMediaType;
    }
    
    public boolean isChecked() {
        return isChecked;
    }
    
    public void setChecked(boolean checked) {
        isChecked = checked;
        // Unchecking also resets the selection number to -1, the value meaning no selection.
        if(!checked) {
        	setSelNum(-1);
        }
    }
    
    public String getMimeType() {
        return mMimeType;
    }
    
    public long getTime() {
        return mTime;
    }
    
    public void setTime(long time){
    	mTime = time;
    }
    
    public long getFileLength(){
    	return mFileLength;
    }
    
    public void getTime(long fileLength){
    	mFileLength = fileLength;
    }
    
    private String mThumbId = "";
    
    public void setThumbId(String thumbId) {
    	mThumbId = thumbId;
    }
    
    public String getThumbId() {
    	return mThumbId;
    }
    
    /**
     * The chat message this item belongs to. compareTo and getDescription read it.
     */
    public DataMessage mDataMessage = null;
    
    private String senderName;
    public String getSenderName(){
    	return senderName;
    }
    public void setSenderName(String senderName){
    	this.senderName = senderName;
    }
    
    public int getMediaSubType() {
        return mMediaSubType;
    }
    
    public void setMediaSubType(int type) {
    	mMediaSubType = type;
    }
    
    public String getUri() {
        return mUri;
    }
    
    public void setUri(String uri) {
    	mUri = uri;
    }
	
	/**
	 * When true, the send methods reuse the existing file name and thumbnail instead of reading a
	 * local file.
	 */
	private boolean isServerFileDelivery = false;
	public String getOriginalFileName() {
		return mFileNameOriginal;
	}
	
	public void setOriginalFileName(String originalFileName) {
		this.mFileNameOriginal = originalFileName;
	}
	
	public boolean isServerFileDelivery() {
		return isServerFileDelivery;
	}

	public void setServerFileDelivery(boolean isServerFileDelivery) {
		this.isServerFileDelivery = isServerFileDelivery;
	}
	
	public String getmFileNameOriginal() {
		return mFileNameOriginal;
	}
	
	public String getSavedFilePath() {
		return mSavedFilePath;
	}

	public void setSavedFilePath(String mSavedFilePath) {
		this.mSavedFilePath = mSavedFilePath;
	}

	public int getTictocboxId() {
		return mTictocboxId;
	}

	public void setTictocboxId(int mTictocboxId) {
		this.mTictocboxId = mTictocboxId;
	}
    
    
    /**
     * mDataMessage must be set before this is called, since it is read without a null check. The
     * sender's name is prefixed only when the contact is found.
     */
    public String getDescription() {
    	String time = AppClock.formatShortDateTime(mDataMessage.getDate());
    	DataContact contact = DataContainer.getContact(mDataMessage.getSenderUsn());
    	if (contact != null) {
    		time = contact.getName() + " " + time;
    	}
    	
    	return time;
    }
    
    /**
     * A value above 0 marks an explicit position. GalleryItemList.removeById resets it to 0.
     */
    private long order = 0;
    public void setOrder(long order) {
    	this.order = order;
    }
    
    public long getOrder() {
    	return this.order;
    }

	@Override
	public int compareTo(GalleryItem another) {
		// Example: orders 2 and 5 put the 2 first. If either order is 0 and there are no messages,
		// times 200 and 100 put the 200 first.
		if(another.order > 0 && order > 0) {
			// explicit order sorts ascending, the date and time fall-backs sort descending
			if(another.order > order) {
				return -1;
			} else if(another.order < order) {
				return 1;
			} else {
				return 0;
			}
		} else {
			if(mDataMessage != null && another.mDataMessage != null) {
				if(another.mDataMessage.getDate() > mDataMessage.getDate()) {
					return 1;
				} else if(another.mDataMessage.getDate() < mDataMessage.getDate()) {
					return -1;
				} else {
					return 0;
				}
			} else {
				if(another.getTime() > getTime()) {
					return 1;
				} else if(another.getTime() < getTime()) {
					return -1;
				} else {
					return 0;
				}
			}
		}
	}
	
	// 서버 이미지 전송
	public static DataMessage sendImage(GalleryItem item, String channelId, MessageStateCallback receiver){
        
		// For server delivery, the existing file name becomes the title and path stays empty.
		// Otherwise a fresh user key names the upload and path points at the local file.
		String title = "";
		String path = "";
		if(item.isServerFileDelivery){
			title = item.mFileName;
		}else{
			title = KeyUtil.createUserKey();
			path = item.getRootPath() + item.getFileName();
        }
		
		TransferItem transferItem = null;
		
		transferItem = new TransferItem();
    	
		transferItem.status			= 0;
		transferItem.title 			= title;
    	// Body and token are both built in the channel's image directory; the token is the "T_"
    	// thumbnail name beside the body.
    	transferItem.body			= StorageDirectories.getImageUserDirectory(channelId) + transferItem.title;
    	// 1 is the same value as MEDIA_TYPE_IMAGE.
    	transferItem.type 			= 1;
    	transferItem.token			= StorageDirectories.getImageUserDirectory(channelId) + "T_" + transferItem.title;
    	transferItem.text 			= item.mResolution;
    	// The file length, cast to int, goes into the progress field and is later passed as the
    	// first argument of the media message.
    	transferItem.progress 		= (int)(item.getFileLength());
    	transferItem.caption = item.getOriginalFileName();
    	
    	if(item.isServerFileDelivery)
		transferItem.progress = (int)(item.getFileLength());
    
		transferItem.addListener(receiver);
		// notFoundOnServer mirrors the server delivery flag, and the later steps branch on it.
		transferItem.notFoundOnServer = item.isServerFileDelivery();
			
		int width = 0;
		int height = 0;
			
		if(!item.isServerFileDelivery){
			File file = new File(path);
			// If the local file is missing, the send ends with null before anything is queued.
			if(!file.exists()) {
				return null;
			}
				
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the image dimensions are read; no pixels are decoded.
			options.inJustDecodeBounds = true;  
	    
			BitmapFactory.decodeFile(path, options);
			width = options.outWidth;
			height = options.outHeight;
	    
			ExifInterface exif = null;
				
			// An EXIF read that fails is ignored, so the orientation and the decoded size stay as
			// they were.
			try {
				exif = new ExifInterface( path );
			} catch (IOException e) {
			}

			if(exif != null) {
				int orientation = -1;
				int rotate = 0;
        
				orientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, -1 );
                
				// 90 and 270 degree rotations swap width and height so the message carries the
				// displayed size. 180 keeps them, and any other value leaves rotate at 0.
				if (orientation != -1) {
					switch(orientation) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							rotate = 90;
							width = options.outHeight;
							height = options.outWidth;
							break;
					
						case ExifInterface.ORIENTATION_ROTATE_180:
							rotate = 180;
							break;
					
						case ExifInterface.ORIENTATION_ROTATE_270:
							rotate = 270;
							width = options.outHeight;
							height = options.outWidth;
							break;
					} 
				}
				item.setOrientation(rotate);
			}
		}else{
			// Server delivery items take their size from the resolution text: "1920,1080" gives
			// width 1920 and height 1080. Text without a comma leaves both at 0.
			String[] filters = transferItem.text.split(",");
			if (filters.length > 1) {
					width = Integer.parseInt(filters[0]);
					height = Integer.parseInt(filters[1]);
			}
				
		}
    
		DataMessageMediaImage mediaImage = new DataMessageMediaImage(
			transferItem.progress, transferItem.title, 
			transferItem.caption, item.getOrientation(), 
			item.getThumbId(), width, height);
			
		if(transferItem.notFoundOnServer){
			int index = transferItem.title.lastIndexOf("@");
			transferItem.fileName = KeyUtil.createPrefixedKey(transferItem.title.substring(index+1));
			mediaImage.setCopyName(transferItem.fileName);
			mediaImage.setIsServerFileDelivery(transferItem.notFoundOnServer);
        	// The item's thumbnail is copied under the new name. path is cleared so the queue gets
        	// no local file to upload.
        	FileManager.copyFile(item.mThumbnailPath, StorageDirectories.getImageUserDirectory(channelId) + "T_"+transferItem.fileName); 
        	path = null;
		}
		
		return ChatJobQueue.sendMediaMessageWithPath(channelId, transferItem, mediaImage, path);
	}
    
	// 서버 영상 전송
	public static DataMessage sendVideo(GalleryItem item, String channelId, MessageStateCallback receiver) throws TicTocException{
		TransferItem transferItem = null;
		transferItem = new TransferItem();
    	
		// Unlike sendImage, the root path alone is used as the video file path.
		transferItem.body = item.getRootPath();
		transferItem.progress = (int)item.getFileLength();
		transferItem.timestamp		= item.getId();
		transferItem.caption = item.getOriginalFileName();
		transferItem.status		= 0;
		transferItem.notFoundOnServer = item.isServerFileDelivery;
		
		// Server delivery keeps the stored file name and thumbnail name. Otherwise a new key plus
		// ".mp4" names the video, and "V_T_" plus the key names its thumbnail.
		if(transferItem.notFoundOnServer){
			transferItem.title = item.getFileName();
			transferItem.filePath = item.getThumbName();
		}else{
			transferItem.title = KeyUtil.createUserKey() + ".mp4";
			transferItem.filePath = "V_T_" + transferItem.title.replace(".mp4", "");
		}
		
		if(transferItem.notFoundOnServer){
			transferItem.token = item.getThumbnailPath();
		}else{
			// A local video gets a thumbnail generated into the channel's video directory. If none
			// comes back, the item's own thumbnail is copied to the expected "V_T_" name and used
			// instead.
			transferItem.token = MediaManager.getVideoThumbnailFile(
					transferItem.body, 
					StorageDirectories.getVideoUserDirectory(channelId), 
					transferItem.title, 
					item.getId(),
					0
				);
			
			if(TextUtils.isEmpty(transferItem.token)){
				FileManager.copyFile(item.mThumbnailPath, StorageDirectories.getVideoUserDirectory(channelId) + "V_T_"+transferItem.title.replace(".mp4", "")); 
				transferItem.token = StorageDirectories.getVideoUserDirectory(channelId) + "V_T_"+transferItem.title.replace(".mp4", "");
			}
			
		}
		// 6 is the same value as MEDIA_TYPE_VIDEO.
		transferItem.type = 6;
		
		// Without a thumbnail token the send is refused with an exception, before the listener is
		// attached.
		if(transferItem.token == null) {
    		throw new TicTocException();
    	}
		transferItem.addListener(receiver);
    	
		DataMessageMediaVideo mediaVideo = new DataMessageMediaVideo(
			transferItem.progress, transferItem.filePath, 
			transferItem.title, transferItem.caption, item.getOrientation(), 
			item.getThumbId(), transferItem.body);
		
		if(transferItem.notFoundOnServer){
			int index = transferItem.title.lastIndexOf("@");
			transferItem.fileName = transferItem.title.substring(index+1).replace(".mp4", "");
			
			transferItem.fileName = KeyUtil.createPrefixedKey(transferItem.fileName)+".mp4";
			mediaVideo.setCopyName(transferItem.fileName);
			mediaVideo.setIsServerFileDelivery(transferItem.notFoundOnServer);
        	FileManager.copyFile(item.mThumbnailPath, StorageDirectories.getVideoUserDirectory(channelId) + "V_T_"+transferItem.fileName.replace(".mp4", "")); 
		}
		
		return ChatJobQueue.sendMediaMessage(channelId, transferItem, mediaVideo);
	}
    
	private String srcPath;
	
	public String getSrcPath() {
		return srcPath;
	}

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}
	
	/**
	 * -1 means no selection number, and setChecked(false) restores it.
	 */
	private int selNum = -1;
	
	public int getSelNum() {
		return selNum;
	}

	public void setSelNum(int selNum) {
		this.selNum = selNum;
	}
	
	private String mExt;
	public void setExt(String ext) {
		mExt = ext;
	}
	
	public String getExt() {
		return mExt;
	}

	
	/*
	 * 썸네일 경로
	 */
	private String mThumbnailPath;
	public void setThumbPath(String thumbnailPath){
		mThumbnailPath = thumbnailPath;
	}
	public String getThumbnailPath(){
		return mThumbnailPath;
	}

	private String thumbnailName;
	public void setThumbName(String snapshotFileName){
		thumbnailName = snapshotFileName;
	}
	public String getThumbName(){
		return thumbnailName;
	}

	/*
	 * 국가 코드
	 */
	private String mCountry;
	public void setCountry(String country){
		mCountry = country;
	}
	public String getCountry(){
		return mCountry;
	}

	/**
	 * 해상도
	 */
	private String mResolution;
	private int width;
	private int height;
	public void setFileLength(long length){
		mFileLength = length;
	}
	
	private boolean mIsEdited = false;
	public void setEdited(boolean isEdited){
		mIsEdited = isEdited;
	}
	public boolean isEdited(){
		return mIsEdited;
	}
}
