/*
 * Common view of a sticker that can report its files and load its thumbnail into an ImageView.
 * StickerNameMapper turns current file name parts back into their legacy forms, undoing the
 * rewrite in Sticker.setImageName; e.g. monster_01.png becomes sticker_tictoc1_01.png.
 */
package kr.co.rensafen.Content;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kr.co.rensafen.social.controller.ResultCallback;

public interface StickerSource {

	public Bitmap getThumbnail();
	public void loadThumbnail(ImageView imageView, int index, ResultCallback listener);
	public void loadThumbnailDefault(ImageView imageView, ResultCallback listener);
	public String getBaseDir();
	public String getName();
	public String getImageName();
	public int getType();
	public String getPath();

	class StickerNameMapper {
		public static String mapStickerName(final String productName) {
			String mappedName = productName;
			if (productName.contains("monster")) {
				mappedName = productName.replace("monster", "sticker_tictoc1");
			} else if (productName.contains("inza")) {
				mappedName = productName.replace("inza", "sticker_tictoc2");
			}
			return mappedName;
		}
	}
}
