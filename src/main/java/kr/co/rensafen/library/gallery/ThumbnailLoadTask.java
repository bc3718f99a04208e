/*
 * Rotates a given bitmap on a background thread and shows the result in an image view. It reports
 * the start and the result to an optional listener. The orientation in degrees must be passed as
 * the first execute argument. processBitmap runs in the background and showBitmap on the UI
 * thread.
 */
package kr.co.rensafen.library.gallery;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ThumbnailLoadTask extends AsyncTask<Integer, Integer, Bitmap> {
	/**
	 * Held weakly so that a pending task does not keep the view alive.
	 */
	private WeakReference<ImageView> imageView;
	private int position;
	private Bitmap bitmap;
	private ThumbnailListener listener;

	public interface ThumbnailListener {
		public void onLoadStart();
		public void onBitmapLoaded(int position, Bitmap bitmap);
	}

	public ThumbnailLoadTask(ImageView view, int position, Bitmap bitmap, ThumbnailListener listener) {
		imageView = new WeakReference<ImageView>(view);
		this.position = position;
		this.bitmap = bitmap;		
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(listener != null) {
			listener.onLoadStart();
		}
	}
	
	@Override
	protected Bitmap doInBackground(Integer... params) {
		return processBitmap(params);
	}
	
	protected Bitmap processBitmap(Integer... params) {
		Bitmap result = null;
		// If rotation returns a new bitmap, the source is recycled. A failed rotation is logged
		// and gives null.
		if(bitmap != null) {
			int orientation = params[0];
			try {
				result = PhotoProcessing.rotateBitmap(bitmap, orientation);
				if(bitmap != result) {
					bitmap.recycle();
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}
	
	protected void showBitmap(Bitmap result) {
		super.onPostExecute(result);
		
		// The listener gets the list position only when the view is still alive and a bitmap
		// exists. Otherwise it gets -1, along with the bitmap or null.
		if (imageView != null && result != null) {
			final ImageView imageView = this.imageView.get();
			if (imageView != null) {
				imageView.setImageBitmap(result);
				if(listener != null) {
					listener.onBitmapLoaded(position, result);
				}
			} else {
				if(listener != null) {
					listener.onBitmapLoaded(-1, result);
				}
			}
		} else {
			if(listener != null) {
				listener.onBitmapLoaded(-1, result);
			}
		}
	}
}
