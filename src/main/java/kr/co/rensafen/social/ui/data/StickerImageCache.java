/*
 * Loads sticker thumbnails into view holders, trying a shared bitmap cache first and a background
 * thread per sticker file second. loadImage shows a cached bitmap at once, or clears the view,
 * shows progress, and starts or retargets the ImageLoadThread registered under the file path. The
 * thread decodes an existing thumbnail, or queues a download whose result comes back through
 * LoadResultHandler, which builds the thumbnail. A finished load posts a BitmapUpdater and removes
 * the thread from the map.
 */
package kr.co.rensafen.social.ui.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.sticker.image.ImageUtils;
import kr.co.rensafen.sticker.model2.Sticker;
import kr.co.rensafen.sticker.ui.ViewHolder;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.file.FileManager;

public class StickerImageCache {

	private static StickerImageCache instance;

	public static StickerImageCache getInstance() {
		if (instance == null) {
			instance = new StickerImageCache();
		}
		return instance;
	}

	/**
	 * Keyed by sticker file path, while the bitmap cache is keyed by thumbnail file name;
	 * loadImage adds an entry only when none exists for the path.
	 */
	Hashtable<String, ImageLoadThread> loaders = new Hashtable<String, ImageLoadThread>();

	private StickerImageCache() {
	}

	/**
	 * The bitmap reaches the view only if view.timestamp still equals requestId when it arrives,
	 * so a holder reused for another row meanwhile is left alone.
	 */
	public void loadImage(Sticker sticker, ViewHolder view, long requestId) {
		Bitmap bitmap = FileManager.getBitmapCache().get(sticker.getThumbFileName());
		if (bitmap != null) {
			view.imageView.setImageBitmap(bitmap);
			view.progressBar.setVisibility(View.GONE);
		} else {
			view.imageView.setImageBitmap(null);
			view.progressBar.setVisibility(View.VISIBLE);
			// One loader per sticker file; a running loader is retargeted to the latest view
			ImageLoadThread loader = loaders.get(sticker.getFilePath());
			if (loader == null) {
				ImageLoadThread newLoader = new ImageLoadThread();
				newLoader.setTarget(sticker, view, requestId);
				loaders.put(sticker.getFilePath(), newLoader);
				newLoader.start();
			} else {
				loader.setTarget(sticker, view, requestId);
			}
		}
	}


	class ImageLoadThread extends Thread {

		Sticker sticker;
		ViewHolder view;
		long requestId;

		void setTarget(Sticker sticker, ViewHolder view, long id) {
			this.sticker = sticker;
			this.view = view;
			this.requestId = id;
		}

		@Override
		public void run() {
			// A thumbnail already on disk is decoded directly; a null decode still reaches
			// onBitmapReady, which then sets a null image and hides progress for a matching
			// request.
			String thumb = sticker.getThumbPath();
			if (new File(thumb).exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(thumb);
				if (bitmap != null) {
					FileManager.getBitmapCache().put(sticker.getThumbFileName(), bitmap);
				}
				onBitmapReady(bitmap);
			} else {
				download();
			}
		}

		private void download() {
			File dir = new File(sticker.getDirectory());
			// mkdirs returns false when the directory already exists, and that result is ignored.
			dir.mkdirs();

			TransferItem item = new TransferItem();
			item.status = 2;
			item.title = sticker.getFileName();
			item.body = sticker.getFilePath();
			item.address = String.format("g:%s:0\r\n",item.title);
			item.type = 33;
			item.setCallback(ListenerFactory.createSocketHandler(new LoadResultHandler(this)));
			ThreadDownloadManager.enqueue(item);
		}

		/**
		 * The full decode serves only as a validity check; it is recycled unless ImageUtils handed
		 * back the same instance, and the scaled bitmap is what gets stored and returned.
		 */
		protected Bitmap decodeBitmap() throws IOException {
			Bitmap bitmap = BitmapFactory.decodeFile(sticker.getFilePath());
			if (bitmap == null) {
				throw new IOException("Cannot decode sticker file: " + sticker.getFilePath());
			}
			float ratio = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 100.0f;

			Bitmap scaled = ImageUtils.loadScaledBitmap(sticker.getFilePath(), -1, 2);

			if (bitmap != scaled) {
				bitmap.recycle();
			}

			// A thumb path that can't be opened is logged and the scaled bitmap is still returned;
			// other IOExceptions from writing propagate to the caller.
			try {
				FileOutputStream out = new FileOutputStream(sticker.getThumbPath());
				scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			return scaled;
		}

		final void onBitmapReady(Bitmap bitmap) {
			MessageDispatcher.getInstance().post(new BitmapUpdater(this, bitmap));
						
			// Removing the entry means the next cache miss for this file starts a new thread
			// rather than retargeting this finished one.
			loaders.remove(sticker.getFilePath());
		}
	}
}
