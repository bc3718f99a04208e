/*
 * Single background worker that runs image and file jobs one at a time from a queue, plus the
 * static entry points that build each job. Every static load method wraps its arguments in a task
 * and passes it to enqueueJob. Jobs go only to the most recently constructed thread. Named jobs
 * are also tracked in a shared map by name, so they can be tested with hasJob or pulled out of the
 * queue before they run. For each job the thread calls isEnabled and then refresh, and it drops
 * the job's name from the map once both have finished or thrown.
 */
package kr.co.rensafen.ui.file;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.TaskQueueThread;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.NamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.filebox.ProgressListener;

public class ImageLoaderThread extends TaskQueueThread
{
	/**
	 * Set by each constructor call, so a later thread replaces an earlier one as the target of
	 * every enqueue. Until one exists, enqueued jobs are discarded.
	 */
	private static ImageLoaderThread instance = null;
	/**
	 * Pending jobs keyed by name. A second job with the same name replaces the first in the map,
	 * while both stay in the queue.
	 */
	private static ConcurrentHashMap<String, NamedItem> jobs = new ConcurrentHashMap<String, NamedItem>();
	
	/**
	 * Held here only while clearJobs empties the queue.
	 */
	public static Object lock = new Object();

	public ImageLoaderThread()
	{
		instance = this;
	}
	@Override
	public void run()
	{
		super.run();

		for (;;)
		{
			// The stopped flag is checked once per pass, before take. A stop set while the thread
			// is blocked in take still lets the next job run, and the loop returns on the
			// following pass.
			if (this.stopped)
				return;

			BaseNamedItem item = null;
			
			try
			{
				// Blocks until a job arrives. A queued item that is not a BaseNamedItem fails the
				// cast and is only logged by the outer catch.
				item = (BaseNamedItem) queue.take();

				try
				{
					// The boolean from isEnabled is ignored. Each job does its work in isEnabled,
					// and refresh always follows it to publish results or release references.
					item.isEnabled();
					item.refresh();
				}
				finally
				{
					// The name is removed even when isEnabled or refresh throws, so hasJob turns
					// false once the job has run.
					if (item!=null)
						jobs.remove(item.getName2());
				}
			}
			catch (Exception e)
			{
				// A failing job is logged and the loop goes on to the next one.
				e.printStackTrace();
			}
		}
	}

	private static void enqueueJob(NamedItem item)
	{
		// With no thread instance, the job is neither tracked nor queued.
		if (instance != null)
		{
			// Names of at most one character are queued but not tracked, so hasJob, removeJob and
			// removeJobRetry cannot find those jobs.
			if (item.getName2().length() > 1)
				jobs.put(item.getName2(), item);

			instance.queue.add(item);
			// Each enqueue clears the stopped flag that removeJobRetry may have set.
			instance.setStopped(false);
		}
	}

	public static void clearJobs()
	{
		// Drops every queued job and then every tracked name. A job that is already running is not
		// interrupted.
		if (instance != null)
		{			
			synchronized (lock)
			{
				instance.queue.clear();
			}
			if (jobs != null)
				jobs.clear();
		}
	}

	public static void removeJob(String id)
	{
		// Looks the job up by name and removes that exact object from the queue. A job the thread
		// has already taken is no longer queued, so the remove does not affect it.
		NamedItem removeItem = jobs.get(id);
		if (removeItem != null)
		{
			DebugLog.verbose("GALLERY", String.format("ThreadFile::removeJob [id=%s] - SUCC", id));
			instance.queue.remove(removeItem);
			jobs.remove(id);
		}
		else
			DebugLog.verbose("GALLERY", String.format("ThreadFile::removeJob [id=%s] - SKIP", id));
	}

	/**
	 * Same lookup and removal as removeJob. A result of 1196 also sets the stopped flag, so the
	 * loop exits on its next pass unless a new enqueue clears the flag first.
	 */
	public static void removeJobRetry(String id, int result)
	{
		NamedItem removeItem = jobs.get(id);
		if (removeItem != null)
		{
			DebugLog.verbose("GALLERY", String.format("ThreadFile::removeJob [id=%s] - SUCC", id));
			instance.queue.remove(removeItem);
			if(result == 1196) {
				instance.setStopped(true);
			}
			jobs.remove(id);
		}
		else
			DebugLog.verbose("GALLERY", String.format("ThreadFile::removeJob [id=%s] - SKIP", id));
	}

	/**
	 * True from enqueue until the job has run, provided its name is longer than one character.
	 */
	public static boolean hasJob(String fileName)
	{
		return jobs.containsKey(fileName);
	}

	/**
	 * Like every loader below, this only builds a task from its arguments and enqueues it. The
	 * work happens later on the loader thread.
	 */
	public static void loadThumbnail(String callbackKey, ImageView view, int orderNumber)
	{
		enqueueJob(new ImageDownloadTask(callbackKey, view, orderNumber, null));
	}

	public static void loadThumbnailWithListener(String callbackKey, ImageView view,
			ResultCallback resultCallback)
	{
		enqueueJob(new ImageDownloadTask(callbackKey, view, resultCallback));
	}

	/**
	 * The job is named after the message id, which is also the view position it will accept.
	 */
	public static void loadMessageImage(String callbackKey, PositionedImageView view,
			DataMessage msg, int requestWidth, int requestHeight, boolean enableAdaptiveDensity)
	{
		enqueueJob(new MessageImageTask(callbackKey, view, msg, requestWidth,
				requestHeight, enableAdaptiveDensity));
	}

	public static void loadBoxImage(String folderPath, String storageName, PositionedImageView view,
			int thumbSize, int position, String keySuffix, ProgressListener callback)
	{
		// position is the value compared with the view's position.
		enqueueJob(new ThumbnailLoadTask3(folderPath, storageName, view, thumbSize,
				position, keySuffix, callback));
	}

	public static void loadProgressImage(DataMessage msg, TextView progressView,
			ProgressBar progressBar)
	{
		enqueueJob(new LongTextLoadTask(msg, progressView, progressBar));
	}

	public static void loadMessageThumb(String callbackKey, ImageView view, DataMessage msg)
	{
		enqueueJob(new BalloonImageTask(callbackKey, view, msg));
	}

	public static void loadFileBoxImage(String bitmapKey, PositionedImageView view, String filePath,
			DataFileBox fileBox, int requestWidth, ProgressListener callback)
	{
		enqueueJob(new VodThumbTask(bitmapKey, view, filePath, fileBox,
				requestWidth, callback));
	}

	public static void loadMessageThumbAt(String callbackKey, ImageView view, DataMessage msg,
			int orderNumber)
	{
		enqueueJob(new ImageLoadTask(callbackKey, view, msg, orderNumber));
	}

	public static void loadPositionedImage(String bitmapKey, PositionedImageView view, int orderNumber,
			ResultCallback resultCallback)
	{
		enqueueJob(new ProfileImageLoadTask(bitmapKey, view, orderNumber, resultCallback));
	}

	public static void loadPositionedImageAt(String bitmapKey, PositionedImageView view, int orderNumber)
	{
		enqueueJob(new ProfileImageLoadTask(bitmapKey, view, orderNumber));
	}

	public static void loadPositionedImageSized(String bitmapKey, PositionedImageView view,
			int requestWidth, int requestHeight, ResultCallback resultCallback)
	{
		enqueueJob(new ProfileImageLoadTask(bitmapKey, view, requestWidth, requestHeight,
				resultCallback));
	}

	public static void loadPositionedImageFlagged(String bitmapKey, PositionedImageView view,
			int requestWidth, int requestHeight, boolean enableAdaptiveDensity)
	{
		enqueueJob(new ProfileImageLoadTask(bitmapKey, view, requestWidth, requestHeight,
				enableAdaptiveDensity));
	}

	public static void loadPositionedImageByKey(String callbackKey, int orderNumber,
			PositionedImageView view, int requestWidth, ResultCallback resultCallback)
	{
		enqueueJob(new ProfileImageLoadTask(callbackKey, orderNumber, view, requestWidth,
				resultCallback));
	}

	public static void loadScaledImage(String bitmapKey, PositionedImageView view, int orderNumber,
			ResultCallback resultCallback)
	{
		enqueueJob(new ThumbnailLoadTask2(bitmapKey, view, orderNumber, resultCallback));
	}

	public static void loadImage(String callbackKey, ImageView view)
	{
		enqueueJob(new ProfileImageLoadTask(callbackKey, view));
	}

	public static void loadFile(String bitmapKey)
	{
		enqueueJob(new ImageFallbackTask2(bitmapKey));
	}

	public static void loadFileAlt(String dir)
	{
		enqueueJob(new ImageFallbackTask(dir));
	}


	public static void requestMyUsn(ResultCallback resultCallback)
	{
		enqueueJob(new RefreshUsnTask(resultCallback));
	}

	public static void loadCroppedImage(String bitmapKey, PositionedImageView view, int offsetX, int offsetY)
	{
		enqueueJob(new ImageTask(bitmapKey, view, offsetX, offsetY));
	}

	public static void loadCroppedImageWithListener(String bitmapKey, PositionedImageView view, int offsetX,
			int offsetY, ResultCallback resultCallback)
	{
		enqueueJob(new ImageTask(bitmapKey, view, offsetX, offsetY, resultCallback));
	}

	public static void loadDualImage(String baseDir, String bitmapKey, PositionedImageView view,
			int index)
	{
		enqueueJob(new FileThumbnailTask(baseDir, bitmapKey, view, index));
	}

	public static void loadTripleImage(String filePath, String bitmapKey, String type,
			PositionedImageView view, int index)
	{
		enqueueJob(new VideoThumbnailTask(filePath, bitmapKey, type, view, index));
	}

	public static void loadFileImage(String callbackKey, PositionedImageView view, int requestWidth)
	{
		enqueueJob(new ThumbnailTask(callbackKey, view, requestWidth));
	}

	/**
	 * The job is named after the file name, so hasJob(fileName) reports it until the copy has run.
	 */
	public static void loadAndCopyFile(String fileName, ResultCallback resultCallback)
	{
		enqueueJob(new DownloadTask(fileName, resultCallback));
	}

	public static void loadNamedImageTask(String folderPath, String storageName, QuadHolder callback)
	{
		enqueueJob(new WebImageTask(folderPath, storageName, callback));
	}

	/**
	 * The job name is "loadImageFromFile" followed by the storage name.
	 */
	public static void loadMediaFile(String folderPath, String storageName, ResultCallback resultCallback)
	{
		enqueueJob(new MediaFileLoadTask(folderPath, storageName, resultCallback));
	}

	public static void loadNamedImage(String filePath, String fileName, PositionedImageView view, int requestWidth,
			String keySuffix)
	{
		enqueueJob(new WebImageTask(filePath, fileName, view, requestWidth, keySuffix));
	}

	/**
	 * By constructor order, requestWidth becomes the load size, requestHeight the position
	 * compared with the view, keySuffix the file path, and requestType the options.
	 */
	public static void loadGalleryThumb(String filePath, String fileName, int requestWidth,
			PositionedImageView view, int requestHeight, String keySuffix, int requestType)
	{
		enqueueJob(new GalleryThumbTask(filePath, fileName, requestWidth, view, requestHeight,
				keySuffix, requestType));
	}

	public static void loadBitmapFlagged(String filePath, String fileName, PositionedImageView view,
			boolean enableFlag, int requestWidth, int requestHeight)
	{
		enqueueJob(new LocalFileThumbTask(filePath, fileName, view, enableFlag, requestWidth,
				requestHeight));
	}

	/**
	 * requestWidth becomes the position passed to fadeInImage.
	 */
	public static void loadCachedImage(String filePath, String fileName, PositionedImageView view, int requestWidth)
	{
		enqueueJob(new CachedImageTask(filePath, fileName, view, requestWidth));
	}

	/**
	 * By constructor order, requestCode becomes the position compared with the view, and
	 * keySuffix2 becomes the file path read for EXIF orientation.
	 */
	public static void loadGalleryImage(String filePath, String fileName, String keySuffix,
			int requestWidth, int requestHeight, PositionedImageView view, int requestCode, String keySuffix2,
			QuadHolder callback)
	{
		enqueueJob(new GalleryImageTask(filePath, fileName, keySuffix, requestWidth, requestHeight, view,
				requestCode, keySuffix2, callback));
	}

	public static void loadContentImage(final Sticker sticker, final ImageView view, final long id,
			DataMessage msg, final ResultCallback resultCallback)
	{
		enqueueJob(new StickerImageTask(sticker, view, id, msg, resultCallback));
	}
	
	public static void loadContentImageAt(Sticker content, ImageView view, int index, ResultCallback resultCallback)
	{
		enqueueJob(new ContentImageTask(content, view, index, resultCallback));
	}

	public static void loadArrayImage(String callbackKey, PositionedImageView view, int orderNumber)
	{
		enqueueJob(new GalleryThumbnailTask(callbackKey, view, orderNumber));
	}

	public static void runAll(List<QuadHolder> items)
	{
		enqueueJob(new BatchLoadTask(items));
	}
	
	public static void loadDropboxImage(DropboxAPI<AndroidAuthSession> api, String path, PositionedImageView view, int reqWidth, ResultCallback resultCallback)
	{
		enqueueJob(new DropboxImageTask(api, path, view, reqWidth, resultCallback));
	}
}
