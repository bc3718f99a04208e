/*
 * Describes one store sticker category: its id, names, price, text, preview and thumbnail. It is
 * saved with Java serialization as a file named sticker_preview_info inside that category's
 * sticker directory. writeInfo saves the object under categoryName_Android, isInfoWriten checks
 * whether such a file exists, and getPreviewDataFromFile reads it back. Each of the three first
 * passes the name through isDirectoryName. StickerStoreClient builds instances from server JSON.
 */
package kr.co.rensafen.storage.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

import kr.co.rensafen.library.StorageDirectories;

public class StickerStorePreviewData implements Serializable {
	
	/**
	 * Fixed so that saved files stay readable. Changing it makes readObject fail, and
	 * getPreviewDataFromFile then returns null for existing files.
	 */
	private static final long serialVersionUID = 1946893985402301226L;

	private static final String STICKER_PREVIEW_INFO = "sticker_preview_info";

	public String mId;
	public String categoryName;
	public String categoryName_Android;
	public int categoryPrice;
	public String categoryContent;
	public String categoryPreviewPicture;
	public String categoryTitle;
	public String categoryThumbNail;
	
	public StickerStorePreviewData() {
		;
	}

	/**
	 * The argument order differs from the field order: the title comes second and the name third,
	 * matching how StickerStoreClient passes them.
	 */
	public StickerStorePreviewData(String mid, String categoryT, String categoryN, String categoryNU, int categoryP,
			String categoryC, String categoryPP, String categoryTN) {
		setInfo(mid, categoryT, categoryN, categoryNU, categoryP, categoryC, categoryPP, categoryTN);
	}
	
	private void setInfo(String mid, String categoryT, String categoryN, String categoryNU, int categoryP,
			String categoryC, String categoryPP, String categoryTN) {
		this.mId = mid;
		this.categoryName = categoryN;
		this.categoryPrice = categoryP;
		this.categoryContent = categoryC;
		this.categoryPreviewPicture = categoryPP;
		this.categoryTitle = categoryT;
		this.categoryName_Android = categoryNU;
		this.categoryThumbNail = categoryTN;
	}
	
	
	/**
	 * Accepts a name only if it is not "." or ".." and holds no '/' or '\\', so the built path
	 * stays one level inside the sticker directory. null is accepted.
	 */
	private static boolean isDirectoryName(String name) {
		if (name == null) return true;
		return !".".equals(name) && !"..".equals(name)
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0;
	}

	public void writeInfo() {
		if (!isDirectoryName(categoryName_Android)) return;
		String path = StorageDirectories.getStickerDirectory(categoryName_Android) + STICKER_PREVIEW_INFO;
		File file = new File(path);

		// The file is removed and recreated so the new object replaces any earlier content rather
		// than following it. I/O errors are printed and swallowed, so callers get no signal that
		// the write failed.
		try {
			if (file.exists()) file.delete();
			file.createNewFile();
			
			FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream out = null;
			try {
				out = new ObjectOutputStream(fos);
				
				out.writeObject(this);
			} finally {
				if (fos != null) fos.close();
				if (out != null) out.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only checks that the file exists; it does not read or validate it.
	 */
	public static boolean isInfoWriten(String categoryId) {
		if (!isDirectoryName(categoryId)) return false;
		String path = StorageDirectories.getStickerDirectory(categoryId) + STICKER_PREVIEW_INFO;
		File file = new File(path);
		return file.exists();
	}
	
	public static StickerStorePreviewData getPreviewDataFromFile(String categoryName_Android) {
		StickerStorePreviewData psd = null;
		File file = null;
		if (!isDirectoryName(categoryName_Android)) return null;
		String path = StorageDirectories.getStickerDirectory(categoryName_Android) + STICKER_PREVIEW_INFO;


		try {
			file = new File(path);
			
			// A missing file, any read error or a class mismatch all end in null.
			if (!file.exists()) return null;
			
			FileInputStream fis = new FileInputStream(file);
			ObjectInputStream in = null;
			try {
				in = new ObjectInputStream(fis);
				psd = (StickerStorePreviewData) in.readObject();
			} finally {
				if (fis != null) fis.close();
				if (in != null) in.close();
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return (psd!=null)? psd: null;
	}
	
}
