/*
 * Fetches a 64-pixel thumbnail for a Dropbox path and shows it in a list image view. It uses an
 * in-memory bitmap cache and a copy of Dropbox paths on local storage. isEnabled does the loading:
 * it takes the bitmap from the memory cache, else from the local file, else streams the PNG
 * thumbnail into that file and only marks it downloaded. refresh must run after isEnabled, since
 * it reads the bitmap, downloaded flag and cachePath left there. It shows anything only while the
 * view still holds this position and path.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.error.BitmapBrokenException;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class DropboxImageTask extends BaseNamedItem {

	/**
	 * Local file for imagePath under the Dropbox directory; set by isEnabled and read again by
	 * refresh after a download.
	 */
	String cachePath = "";
	private Bitmap bitmap;
	private String imagePath;
	private PositionedImageView imageView;
	private DropboxAPI<AndroidAuthSession> dapi;
	private DropboxAPI.DropboxInputStream thumbStream;
	private BufferedInputStream is;

	/**
	 * True once the thumbnail bytes were copied into cachePath without an IOException; refresh
	 * then decodes that file itself.
	 */
	private boolean downloaded = false;
	private int position;
	private ResultCallback controller2;

	public DropboxImageTask(final DropboxAPI<AndroidAuthSession> dapi,
			final String imagePath, final PositionedImageView imageView,
			final int position, final ResultCallback controller2) {
		this.imagePath = imagePath;
		this.imageView = imageView;
		this.dapi = dapi;
		this.position = position;
		this.controller2 = controller2;
		this.setName(imagePath);

		downloaded = false;
	}

	/**
	 * Always returns false; its real result is the bitmap, cachePath and downloaded state it
	 * leaves for refresh.
	 */
	@Override
	public boolean isEnabled() {
		if (FileManager.getBitmapCache().isLoaded(imagePath)) {
			bitmap = FileManager.getBitmapCache().get(imagePath);
		} else {

			// The leading slash is dropped so the path joins the Dropbox directory, e.g.
			// "/Photos/a.png" becomes that directory plus "Photos/a.png".
			if (imagePath.startsWith("/")) {
				cachePath = StorageDirectories.getDropboxDirectory()
						+ imagePath.substring(1);
			} else {
				cachePath = StorageDirectories.getDropboxDirectory()
						+ imagePath;
			}

			try {
				// Decodes the local file fitted to 64 pixels; a missing or broken file leaves
				// bitmap null, which falls through to a fresh download.
				bitmap = FileManager.loadBitmapFitted(cachePath, 64, 0, true);
			} catch (BitmapBrokenException e1) {
				e1.printStackTrace();
			}

			if (bitmap == null) {// 캐시에 없어서 받아와야 함

				DebugLog.error("jdoe.thread.imageloader", "running thread. "
						+ imagePath);

				try {
					// Skips the network call when the view was reused for another row, that is,
					// its position or tag no longer match this task.
					if (imageView.getPosition() != position
							|| !imageView.getTag().equals(imagePath)) {

						DebugLog.error(
								"jdoe.dropbox.cache.put.trace",
								"0.1 "
										+ String.valueOf(imageView
												.getPosition() == position)
										+ ","
										+ String.valueOf(imageView.getTag()
												.equals(imagePath)) + ","
										+ String.valueOf((bitmap == null)));

						downloaded = false;
						return false;
					}

					this.thumbStream = this.dapi.getThumbnailStream(imagePath,
							DropboxAPI.ThumbSize.ICON_64x64, DropboxAPI.ThumbFormat.PNG);
				} catch (DropboxException e) {
					DebugLog.error("jdoe.thread.imageloader",
							"---------------------------------------------");
					e.printStackTrace();
					downloaded = false;
					return false;
				}

				this.is = new BufferedInputStream(thumbStream);

				// Creates the parent folders of the local file, i.e. cachePath up to and including
				// its last slash.
				File folder2 = new File(cachePath.substring(0,
						cachePath.lastIndexOf("/") + 1));
				if (!folder2.exists()) {
					folder2.mkdirs();
				}

				File cacheFile = new File(cachePath);
				DebugLog.info("jdoe.dropbox.cache.folder", cachePath);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(cacheFile);
				} catch (FileNotFoundException e) {

					e.printStackTrace();
					try {
						is.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
					downloaded = false;
					return false;
				}
				byte[] b = new byte[1024];
				int read_data;
				BufferedOutputStream bos = new BufferedOutputStream(fos);

				// Set before copying and cleared on a read or write error, so refresh never
				// decodes a file whose copy failed.
				downloaded = true;

				try {

					// Copies in 1 KB chunks until read returns 0 or -1.
					while ((read_data = is.read(b)) > 0) {
						bos.write(b, 0, read_data);
					}

				} catch (IOException e) {
					downloaded = false;
					e.printStackTrace();
				}
				try {
					// the stream stays null when the thumbnail request failed
					if (thumbStream != null) {
						thumbStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// bos is closed before fos so its buffered bytes reach the file.
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// bitmap is still null on this path, so the log prints false; decoding waits for
				// refresh.
				DebugLog.info("jdoe.dropbox.cache.put", "key : " + imagePath);
				DebugLog.info("jdoe.dropbox.cache.put", "value : "
						+ (bitmap == null ? "false" : "true"));
			} else {
				// A bitmap read from the local file goes into the memory cache, so the next task
				// for this path skips the disk.
				FileManager.getBitmapCache().put(imagePath, bitmap);
			}
		}

		return false;
	}

	@Override
	public void refresh() {

		DebugLog.debug("jdoe.dropbox.cache.put.trace", "1");

		// Shows nothing unless the view still displays this position and path, since rows can be
		// recycled while the task ran.
		if (imageView.getPosition() == position
				&& imageView.getTag().equals(imagePath)) {

			// 넣어야 하는데 캐시에 들어있다면?

			DebugLog.debug("jdoe.dropbox.cache.put.trace", "2");

			if (bitmap != null) {

				MessageDispatcher.showNamedImage(imageView, bitmap, imagePath, position, true);
				DebugLog.debug("jdoe.dropbox.cache.put.trace", "3");

			}
			// 넣어야 하는데 파일은 다운로드가 되었다면??

			else {
				DebugLog.debug("jdoe.dropbox.cache.put.trace", "4");
				if (downloaded) {
					DebugLog.debug("jdoe.dropbox.cache.put.trace", "5");
					Bitmap bitmap = null;
					try {
						// Decodes the downloaded file with the same 64-pixel fit used in
						// isEnabled; if that fails, nothing is shown and super.refresh is skipped.
						bitmap = FileManager.loadBitmapFitted(cachePath, 64, 0, true);
					} catch (BitmapBrokenException e) {
						e.printStackTrace();
					}

					if (bitmap == null) {
						return;
					}

					DebugLog.error("jdoe.dropbox.cache.put",
							"load file and show. " + imagePath);

					FileManager.getBitmapCache().put(imagePath, bitmap);
					MessageDispatcher.showNamedImage(
							imageView, bitmap, imagePath, position, true);
				}
			}

			// Reached after both the cached and downloaded branches, including when nothing was
			// downloaded.
			super.refresh();
		} else {
			DebugLog.error("jdoe.dropbox.cache.put.trace",
					"1.1 "
							+ String.valueOf(imageView.getPosition() == position)
							+ ","
							+ String.valueOf(imageView.getTag().equals(
									imagePath)) + ","
							+ String.valueOf(bitmap != null ? false : true));
		}
	}

}
