/*
 * Receives the result of one filter thumbnail task, caches the bitmap weakly in the adapter, then
 * starts the next row's task if it has been created and is still pending, so filters render one
 * after another.
 */
package kr.co.rensafen.ui.adapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.lang.ref.WeakReference;

import kr.co.rensafen.library.gallery.ThumbnailLoadTask;

class FilterLoadCallback implements ThumbnailLoadTask.ThumbnailListener {

	final ImageFilterAdapter adapter;

	FilterLoadCallback(ImageFilterAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadStart() {

	}

	@Override
	public void onBitmapLoaded(int curpos, Bitmap mBitmap) {
		// A position of -1 marks a failed load; nothing is cached or chained.
		if (curpos != -1) {
			adapter.bitmaps.put(curpos, new WeakReference<Bitmap>(mBitmap));

			// chain the next filter task once this one is done
			if (curpos < adapter.tasks.size() - 1) {
				// The next task exists only once its row was bound in getView; if it is missing,
				// getView starts it later when the row appears.
				ThumbnailLoadTask task = adapter.tasks.get(curpos + 1);
				if (task != null && task.getStatus() == AsyncTask.Status.PENDING) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, curpos + 1);
					} else {
						task.execute(curpos + 1);
					}
				}
			} else {
				Log.i("imagefilter", "[fail] cur pos " + String.valueOf(curpos));
			}

		} else {
			Log.i("imagefilter", "fail...");
		}
	}
}
