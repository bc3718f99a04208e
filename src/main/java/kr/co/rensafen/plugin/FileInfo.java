/*
 * Extends java.io.File with display data for a file list: name, parent folder name, extension, an
 * ExtendCategory, and flags for selection and thumbnails. Separate constructors cover ordinary
 * paths, storage roots tagged by rootType, and an "above" placeholder row.
 */
package kr.co.rensafen.plugin;

import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

import kr.co.rensafen.ui.filebox.ExtendCategory;

public class FileInfo extends File {
	
	public	static	final	int	NONE			= -1;
	public	static	final	int	ROOT_DEVICE		= 0;
	public	static	final	int	ROOT_EXTERNAL	= 1;

	private String name = "";
	private boolean mHasThumbnail;
	private String mFolderName;
	private String mExt;
	private ExtendCategory category;
	private String mFolderPath;
	private String mPath;
	private String mParentFolderName;
	private boolean isSelected;
	private	int		rootType;
	private	boolean	isAboveBtn;
	
	/**
	 * For "/sdcard/DCIM/a.JPG": name "a.JPG", parent folder "DCIM" and, as a file on disk, ext
	 * "JPG". The path needs a parent, since getParent() is used directly.
	 */
	public FileInfo(String path) {
		super(path);
		rootType = NONE;
		mPath = path;
		String parentPath = getParent();
		name = path.substring(parentPath.length() + 1);
		
		mFolderName = this.getName();
		mParentFolderName = getParent().substring(getParent().lastIndexOf("/") + 1);
		if(!this.isDirectory()){
			// With no dot, lastIndexOf gives -1 and the whole name becomes the extension.
			mExt = name.substring(name.lastIndexOf(".") + 1);
			String tempExt = mExt;
			try{
				// The enum constant named by the upper-cased extension is used. A Java identifier
				// cannot start with a digit, so "3gp" is mapped to GP3 by hand, and every other
				// miss becomes ETC.
				category = ExtendCategory.valueOf(
						ExtendCategory.class, mExt.toUpperCase(Locale.ENGLISH));
			}catch(IllegalArgumentException e){
				e.printStackTrace();
				if(!TextUtils.isEmpty(tempExt) && tempExt.toUpperCase(Locale.ENGLISH).equals("3GP")){
					category = ExtendCategory.GP3;
				}else{
					category = ExtendCategory.ETC;
				}
			}
			
			mHasThumbnail = category.isImage() || category.isVideo();
		}
	}
	
	/**
	 * Root entry: name and folder name are the whole path, no category is set, and isDirectory is
	 * true without checking the disk.
	 */
	public FileInfo(String path, int rootType) {
		super(path);
		this.rootType = rootType;
		mPath = path;
		name = path;
		
		mFolderName = path;
		mParentFolderName = "";
	}
	
	/**
	 * rootType keeps its default 0, which equals ROOT_DEVICE, so isDirectory and isLocalRoot
	 * return true for this row.
	 */
	public FileInfo(boolean isAboveBtn){
		super("");
		
		this.isAboveBtn = isAboveBtn;
	}
	
	public String getParentFolderName() {
		return mParentFolderName;
	}

	/**
	 * @param mParentFolderName : mParentFolderName to set
	 */
	public void setmParentFolderName(String mParentFolderName) {
		this.mParentFolderName = mParentFolderName;
	}

	public String getFolderName() {
		return mFolderName;
	}

	/**
	 * @param mFolderName : mFolderName to set
	 */
	public void setmFolderName(String mFolderName) {
		this.mFolderName = mFolderName;
	}

	/**
	 * @return the ext
	 */
	public String getExt() {
		return mExt;
	}

	/**
	 * @param mExt : mExt to set
	 */
	public void setExt(String mExt) {
		this.mExt = mExt;
	}

	/**
	 * @return the hasThumbnail
	 */
	public boolean hasThumbnail() {
		return mHasThumbnail;
	}

	/**
	 * @return the folderPath
	 */
	public String getFolderPath() {
		return mFolderPath;
	}

	/**
	 * @param mFolderPath : mFolderPath to set
	 */
	public void setFolderPath(String mFolderPath) {
		this.mFolderPath = mFolderPath;
	}

	@Override
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getFilePath() {
		return mPath;
	}
	
	public ExtendCategory getCategory() {
		return category;
	}

	public void setCategory(ExtendCategory category) {
		this.category = category;
	}
	
	public boolean isPicture() {
		return category.isImage();
	}
	
	public boolean isVideo() {
		return category.isVideo();
	}

	@Override
	public boolean isDirectory() {
		return (rootType == ROOT_DEVICE || rootType == ROOT_EXTERNAL) ? true : super.isDirectory();
	}
	
	public boolean isSdCard()
	{
		return this.rootType == ROOT_EXTERNAL;
	}
	
	public boolean isLocalRoot()
	{
		return this.rootType == ROOT_DEVICE;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isSelected() {
		return isSelected;
	}
	
	public boolean isAboveBtn(){
		return this.isAboveBtn;
	}
}
