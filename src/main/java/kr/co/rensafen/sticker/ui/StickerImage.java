/*
 * Base class for sticker images. Setting a path reads the file's pixel size without decoding the
 * pixels, and the subclass picked by create() from StickerSettings.useSpriteRegion supplies
 * frames, drawing and prepare/release. Static helpers load or preload images on new threads.
 * loadIntoView shows list thumbnails: it answers from the bitmap cache under an "m_" key, or it
 * starts a download whose DownloadCallback posts a ShowImageTask or a CancelTask through
 * MessageDispatcher.
 */
package kr.co.rensafen.sticker.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Locale;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.RensaFenApplication;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.sticker.download.DownloadManager;
import kr.co.rensafen.sticker.image.StickerSettings;
import kr.co.rensafen.sticker.model2.StickerItem;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.file.FileManager;

public abstract class StickerImage
{
	public int getIndex() {
		return index;
	}

	public interface LoadCallback
	{
		public void onLoaded(int result, StickerImage image);
	}

	String path;

	String fileName;

	int width;
	int height;
	int aspectRatio;
	int index;

	Bitmap bitmap;
	Rect bounds;

	/*
	 * constructor
	 */
	StickerImage(String path)
	{
		setPath(path);
		bounds = new Rect();
	}

	public void setPath(String path)
	{
		this.path = path;
		fileName = extractFileName(path);
		readImageSize();
	}

	public String getPath() {
		return path;
	}

	void readImageSize()
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		width = options.outWidth;
		height = options.outHeight;

		// With a zero width, aspectRatio keeps its previous value. Otherwise it is the integer
		// quotient height/width, so 100x400 gives 4 and 150x400 gives 2.
		if (width == 0) {
			DebugLog.error("sticker", "image size error");
		} else {
			aspectRatio = (height / width);
		}
	}

	/*
	 * abstract methods
	 */
	public abstract Bitmap getFrame(int x);

	public abstract void drawFrame(Canvas canvas, int x, Rect bounds, Paint paint);

	public abstract boolean prepare();

	public abstract void release();

	public void recycle()
	{
		release();

		// keep the bitmap alive if it is the one held by the thumbnail cache
		if (bitmap != null) {
			String tmpName = "T_" + fileName;
			Bitmap cachedThumbnail = FileManager.getBitmapCache().get(tmpName);

			// Identity decides here, not equality: any other bitmap is recycled, and the field is
			// cleared in both cases.
			if (cachedThumbnail == null || bitmap != cachedThumbnail) {
				bitmap.recycle();
			}
			bitmap = null;
		}
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public int getAspectRatio()
	{
		return aspectRatio;
	}

	/*
	 * utilities
	 */
	boolean fitsInMemory()
	{
		// Counts two bytes per pixel. A 512x512 image needs 524288, which must not exceed
		// maxCacheSize.
		return width * height * 2 <= RensaFenApplication.maxCacheSize;
	}

	String extractFileName(String path)
	{
		// A path with no '/' makes lastIndexOf return -1, so the whole string comes back.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/*
	 * static-util - interface
	 */
	public static void loadAsync(String path, LoadCallback callback)
	{
		LoadThread tm = new LoadThread(path, callback);

		tm.start();
	}

	/*
	 * static-util - create
	 */
	public static StickerImage create(String path)
	{
		if (StickerSettings.useSpriteRegion) {
			return new SpriteRegionDrawer(path);
		} else {
			return new BitmapStickerImage(path);
		}
	}

	/**
	 * A download listener tied to one item and one list view. The view is held through a
	 * WeakReference, so a pending download does not keep it reachable. clear() detaches the
	 * listener when the view is reused for another item.
	 */
	static class DownloadCallback implements DownloadManager.DownloadListener
	{
		StickerItem item;
		ResultCallback listener;
		WeakReference<View> viewRef;

		public DownloadCallback(StickerItem item, View v, ResultCallback r) {
			this.item = item;
			this.viewRef = new WeakReference<View>(v);
			this.listener = r;
		}

		public void clear() {
			item = null;
			listener = null;
			viewRef = null;
		}

		@Override
		public void onDownloadResult(int code, String path, boolean cancelled) {

			// The fields are read once into locals, and a null left by clear() drops the result.
			final StickerItem item = this.item;
			final WeakReference<View> viewRef = this.viewRef;
			if (item == null || listener == null || viewRef == null) {
				DebugLog.error("sticker", String.format("image down, Something null "));
				return;
			}

			if (DebugLog.debugEnabled) {
				DebugLog.warn("sticker", String.format(Locale.US, "> image down id[%d] view[%s]", item.getStickerNo(), String.valueOf(viewRef.get())));
			}
			final View view = viewRef.get();
			switch (code) {
			case 0:
			case 2147483647: {
				// Codes 0 and 2147483647 decode the thumbnail through decodeSubsampled with 64 and
				// cache it under the "m_" key that loadIntoView checks. The task is posted even
				// when decoding returned null.
				final Bitmap bmp = FileManager.decodeSubsampled(item.getThumbnailPath(), 64);
				if (bmp != null) {
					String tmpName = "m_" + item.getThumbnailFileName();
					FileManager.getBitmapCache().put(tmpName, bmp);
				}
				MessageDispatcher.postRunnable(new ShowImageTask(this, view, bmp));
			}
				break;
			// Codes -11 and -12 post a CancelTask; any other code is ignored.
			case -12:
			case -11: {
				MessageDispatcher.postRunnable(new CancelTask(this));
			}
				break;
			}
		}

		public String getItemPath() {
			return item != null ? item.getFileName() : null;
		}
	}

	public static boolean loadIntoView(final View view, StickerItem item, ResultCallback r)
	{
		boolean immediate;

		item.getThumbnailPath();
		String tmpName = "m_" + item.getThumbnailFileName();
		Bitmap cachedImg = FileManager.getBitmapCache().get(tmpName);

		// A cache hit answers synchronously and returns true; no download starts and the view's
		// tags are untouched.
		if (cachedImg != null) {
			r.onResult(0, cachedImg, view);
			immediate = true;
		} else {
			immediate = false;

			// cancel old listener

			Object o = view.getTag(R.id.TAG_SS_DOWNLOAD_LISTENER);
			// A view reused for a new item first unregisters and clears its previous callback, so
			// the old download cannot report into it.
			if (o != null && o instanceof DownloadCallback) {

				DownloadCallback listener = (DownloadCallback) o;

				DownloadManager.getInstance().removeListener(listener.getItemPath(), listener);
				listener.clear();

			}

			// start new one
			DownloadCallback listener = new DownloadCallback(item, view, r);
			DownloadManager.getInstance().download(item.getFileName(), listener);
			// Both tags are set after the download starts; ShowImageTask later checks the file
			// name tag.
			view.setTag(R.id.TAG_SS_DOWNLOAD_LISTENER, listener);
			view.setTag(R.id.TAG_SS_FILENAME, item.getFileName());
		}
		return immediate;
	}

	public void preload(ResultCallback r)
	{
		PreloadThread tm = new PreloadThread(this, r);

		tm.start();
	}
}
