package kr.co.rensafen.sticker.model2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialPostSender;
import kr.co.rensafen.sticker.DefSelfSticker;
import kr.co.rensafen.sticker.image.ImageUtils;

/**
 * The sticker maker's files and its two background jobs: rendering a frame source into a strip
 * (StickerRenderThread) and uploading a finished sticker (file, then its description).
 */
public class StickerStore {
	public static final String rootDir = StorageDirectories.getSnapshotDirectory() + "make/";
	/** The rendered strip, and its first frame twice (PNG) for the editor. */
	public static final String tmpMoviePath = rootDir + "movie.jpg";
	public static final String firstMoviePath = rootDir + "first.png";
	public static final String thumbMoviePath = rootDir + "thumb.png";
	/** The edited strip and its first frame, renamed into the snapshot folder on save. */
	public static final String tmp2MoviePath = rootDir + "movie2.jpg";
	public static final String first2MoviePath = rootDir + "first2.jpg";
	/** A sticker frame saved as my profile photo. */
	public static final String profileStickerPath = rootDir + "profile.png";

	/**
	 * Hands frames out one at a time; each bitmap is the caller's to recycle.
	 */
	public interface FrameSource {
		int getCount();

		Bitmap nextBitmap();

		void release();
	}

	/** The source the next editor renders when it is given none. */
	public static FrameSource currentSource;

	public static int getCurrentCount() {
		return currentSource != null ? currentSource.getCount() : 0;
	}

	/**
	 * Renders the source (or currentSource) in the background. The callback gets 1 with the
	 * frame index and bitmap per frame, then 0 or -1.
	 */
	public static void saveAsync(Bitmap.CompressFormat format, ResultCallback callback, FrameSource source) {
		new StickerRenderThread(source, callback, format).start();
	}

	/**
	 * Same, with the frame reports going to progress and the end result to callback.
	 */
	public static void saveAsync(FrameSource source, final ResultCallback callback, final ResultCallback progress) {
		new StickerRenderThread(source, new ResultCallback() {
			@Override
			public void onResult(int result, Object data, Object extra) {
				if (result == 1) {
					if (progress != null) progress.onResult(result, data, extra);
				} else if (callback != null) {
					callback.onResult(result, data, extra);
				}
			}
		}, Bitmap.CompressFormat.JPEG).start();
	}

	/**
	 * Renders on the calling thread.
	 */
	public static void saveSequence(Bitmap.CompressFormat format, FrameSource source) {
		new StickerRenderThread(source, new ResultCallback() {
			@Override
			public void onResult(int result, Object data, Object extra) {
			}
		}, format).run();
	}

	/**
	 * The largest centred square of the bitmap.
	 */
	public static void computeCropRect(Rect rect, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		rect.left = (width - side) / 2;
		rect.top = (height - side) / 2;
		rect.right = rect.left + side;
		rect.bottom = rect.top + side;
	}

	public static boolean renameFile(String from, String to) {
		File target = new File(to);
		if (target.exists()) {
			target.delete();
		}
		return new File(from).renameTo(target);
	}

	/**
	 * The recorded camera frames, turned upright (angle), mirrored for the front camera and cut to
	 * the part of the preview that was shown (crop, may be null).
	 */
	public static FrameSource createSequenceSource(final int angle, final boolean flip, final ThumbnailScale crop) {
		return new FrameSource() {
			int index = 0;

			@Override
			public int getCount() {
				return SequenceBuffer.getFrameCount();
			}

			@Override
			public Bitmap nextBitmap() {
				byte[] data = SequenceBuffer.getFrame(index++);
				int width = SequenceBuffer.frameWidth;
				int height = SequenceBuffer.frameHeight;
				Bitmap frame;
				if (SequenceBuffer.frameFormat == ImageFormat.NV21 || SequenceBuffer.frameFormat == ImageFormat.YUY2) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					new YuvImage(data, SequenceBuffer.frameFormat, width, height, null)
							.compressToJpeg(new Rect(0, 0, width, height), 90, out);
					byte[] jpeg = out.toByteArray();
					frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
				} else {
					frame = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
				Matrix matrix = new Matrix();
				matrix.postRotate(angle);
				if (flip) {
					matrix.postScale(-1, 1);
				}
				Bitmap upright = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
				if (upright != frame) {
					frame.recycle();
				}
				if (crop == null) {
					return upright;
				}
				Rect rect = new Rect();
				crop.apply(rect, upright.getWidth(), upright.getHeight());
				Bitmap cut = Bitmap.createBitmap(upright, rect.left, rect.top, rect.width(), rect.height());
				if (cut != upright) {
					upright.recycle();
				}
				return cut;
			}

			@Override
			public void release() {
				SequenceBuffer.clearFrames();
			}
		};
	}

	/**
	 * The photos picked for a multi-photo sticker, one frame each.
	 */
	public static FrameSource createGallerySource(List<GalleryItem> items) {
		final List<String> paths = new ArrayList<String>();
		for (GalleryItem item : items) {
			paths.add(item.getRootPath() + item.getFileName());
		}
		return new FrameSource() {
			int index = 0;

			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public Bitmap nextBitmap() {
				return ImageUtils.loadScaledBitmap(paths.get(index++), DefSelfSticker.STICKER_SIZE, -1);
			}

			@Override
			public void release() {
				paths.clear();
			}
		};
	}

	/**
	 * Uploads the sticker file (with its thumbnail) to the file server, then its description to
	 * the web API. The callback gets 0 with the new sticker id and the file name, -10 when the
	 * file failed or -11 when the description failed.
	 */
	public static void startUpload(Activity activity, String filePath, String thumbPath, String title, String uploadKey,
			int width, char kind, int frameCount, int effect, int cropSize, boolean animated, ResultCallback callback) {
		new UploadThread(filePath, thumbPath, title, uploadKey, width, kind, frameCount, effect, cropSize, animated, callback).start();
	}

	static class UploadThread extends Thread {
		final String filePath;
		final String thumbPath;
		final String title;
		final String uploadKey;
		final int width;
		final char kind;
		final int frameCount;
		final int effect;
		final int cropSize;
		final boolean animated;
		final ResultCallback callback;

		UploadThread(String filePath, String thumbPath, String title, String uploadKey, int width, char kind,
				int frameCount, int effect, int cropSize, boolean animated, ResultCallback callback) {
			this.filePath = filePath;
			this.thumbPath = thumbPath;
			this.title = title;
			this.uploadKey = uploadKey;
			this.width = width;
			this.kind = kind;
			this.frameCount = frameCount;
			this.effect = effect;
			this.cropSize = cropSize;
			this.animated = animated;
			this.callback = callback;
			setName("StickerStore.UploadThread");
		}

		@Override
		public void run() {
			TransferItem item = new TransferItem();
			item.status = 1;
			item.title = uploadKey;
			item.filePath = filePath;
			item.thumbPath = thumbPath;
			item.type = 33;
			item.setCallback(ListenerFactory.createSocketHandler(new StickerUploadCallback(this)));
			ThreadDownloadManager.sendFile(item);
		}

		/**
		 * After the file is stored: registers the sticker (selfSticker/add) off the caller's thread.
		 */
		void uploadMeta() {
			new Thread("StickerStore.uploadMeta") {
				@Override
				public void run() {
					SocialPostSender.addSticker(title, uploadKey, TicTocSecurity.md5File(filePath), width, kind, frameCount,
							effect, cropSize, title, Locale.getDefault().getLanguage(), animated ? "Y" : "N",
							new StickerMetaUploadCallback(UploadThread.this));
				}
			}.start();
		}
	}
}
