package kr.co.rensafen.sticker.model2;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.widget.ImageView;

import kr.co.rensafen.Content.StickerSource;

import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.sticker.ui.StickerImage;

/**
 * One self-made sticker: a row of the selfSticker table. The file is a vertical strip of
 * frameCount frames in the snapshot directory, with a "T_" thumbnail beside it. As a StickerSource
 * it is type 2.
 */
public class StickerItem implements StickerSource {
	int stickerNo;		// serverId
	int groupNo;		// origId
	String title;		// uniqId
	String fileName;
	int format;
	char subType = 'S';
	int frameCount = 1;
	int playInfo;
	int visible;
	int share;
	int metainfo;

	/**
	 * Reads the columns of the selfSticker table by name.
	 */
	public static StickerItem fromCursor(Cursor c) {
		if (c == null) {
			return null;
		}
		StickerItem item = new StickerItem();
		item.stickerNo = c.getInt(c.getColumnIndex("serverId"));
		item.groupNo = c.getInt(c.getColumnIndex("origId"));
		item.title = c.getString(c.getColumnIndex("uniqId"));
		item.fileName = c.getString(c.getColumnIndex("fileName"));
		item.format = c.getInt(c.getColumnIndex("format"));
		item.subType = (char) c.getInt(c.getColumnIndex("subType"));
		item.frameCount = c.getInt(c.getColumnIndex("frameCount"));
		item.playInfo = c.getInt(c.getColumnIndex("playInfo"));
		item.visible = c.getInt(c.getColumnIndex("visible"));
		item.share = c.getInt(c.getColumnIndex("share"));
		item.metainfo = c.getInt(c.getColumnIndex("metainfo"));
		return item;
	}

	/**
	 * Same column order as the insert that goes with it, without format and subType.
	 */
	public void update(int stickerNo, int groupNo, String title, String key, int frameCount, int playInfo, int visible, int share, int metainfo) {
		this.stickerNo = stickerNo;
		this.groupNo = groupNo;
		this.title = title;
		this.fileName = key;
		this.frameCount = frameCount;
		this.playInfo = playInfo;
		this.visible = visible;
		this.share = share;
		this.metainfo = metainfo;
	}

	/**
	 * Three '_' parts; the third is the title that a sticker key carries at index 2.
	 */
	public static String generateKey(ContentResolver resolver) {
		String device = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
		if (device == null) {
			device = "0";
		}
		return "ss_" + device.replace("_", "") + "_" + System.currentTimeMillis();
	}

	/**
	 * key_format_frames_effect_play_share: the fields that a sticker key carries at indexes 3 to 7.
	 */
	public static String buildPackKey(String key, int format, int frameCount, int effect, int playInfo, int share) {
		return key + "_" + format + "_" + frameCount + "_" + effect + "_" + playInfo + "_" + share;
	}

	public int getStickerNo() {
		return stickerNo;
	}

	public int getGroupNo() {
		return groupNo;
	}

	public String getFileName() {
		return fileName;
	}

	public int getFrameCount() {
		return frameCount;
	}

	/**
	 * Milliseconds between two frames.
	 */
	public int getTickInterval() {
		return playInfo;
	}

	/**
	 * The share flag: 1 when others may keep the sticker.
	 */
	public int getDuration() {
		return share;
	}

	/**
	 * The visible flag: 0 while the sticker is not in my own list.
	 */
	public int getHeight() {
		return visible;
	}

	public String getFilePath() {
		return StorageDirectories.getSnapshotDirectory() + fileName;
	}

	public String getThumbnailFileName() {
		return "T_" + fileName;
	}

	public String getThumbnailPath() {
		return StorageDirectories.getSnapshotDirectory() + getThumbnailFileName();
	}

	@Override
	public Bitmap getThumbnail() {
		return null;
	}

	@Override
	public void loadThumbnail(ImageView imageView, int index, ResultCallback listener) {
		StickerImage.loadIntoView(imageView, this, listener);
	}

	@Override
	public void loadThumbnailDefault(ImageView imageView, ResultCallback listener) {
		StickerImage.loadIntoView(imageView, this, listener);
	}

	@Override
	public String getBaseDir() {
		return "(SELF)";
	}

	/**
	 * The head of a sticker message, "S:stickerNo:groupNo"; the file name follows it.
	 */
	@Override
	public String getName() {
		return subType + ":" + stickerNo + ":" + groupNo;
	}

	@Override
	public String getImageName() {
		return fileName;
	}

	@Override
	public int getType() {
		return 2;
	}

	/**
	 * The recent-sticker list keeps a self sticker as "#SS#" and its number.
	 */
	@Override
	public String getPath() {
		return "#SS#" + stickerNo;
	}
}
