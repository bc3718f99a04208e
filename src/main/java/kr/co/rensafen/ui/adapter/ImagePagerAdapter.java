/*
 * Feeds a ViewPager with CropFragment pages, one per path, and loads each page's bitmap off the
 * main thread. getFragment keeps every created fragment in a map by index and hands back the same
 * instance. When a fragment reports its view ready, a BitmapLoadTask loads the file and fits it to
 * the view under the fragment's rotation. It then stores the scale, bitmap and title back into
 * that fragment. loadBitmap fetches a page's current bitmap for a PagerListener, and preloadBitmap
 * decodes a URI into a small scaled copy for BitmapCallback.
 */
package kr.co.rensafen.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.ui.CropFragment;
import kr.co.rensafen.ui.file.FileManager;

public class ImagePagerAdapter extends FragmentStatePagerAdapter implements CropFragment.CropViewListener {

	private int selectedIndex;
	private BitmapCallback bitmapCallback;
	private PagerListener pagerListener;
	/**
	 * Holds weak references by page index, so this cache never keeps a bitmap alive on its own.
	 */
	private HashMap<Integer, WeakReference<Bitmap>> bitmapCache = new HashMap<Integer, WeakReference<Bitmap>>();

	private int targetWidth;
	private int targetHeight;
	private boolean editable;
	private float zoom;
	private CropFragment.CropResultListener listener;
	private CropFragment.CropCallback eventListener;

	public ImagePagerAdapter(Context context, FragmentManager fm, ArrayList<String> paths, ArrayList<String> titles, ArrayList<String> uris, boolean editable, float zoom, boolean requestSave, CropFragment.CropResultListener listener, BitmapCallback bitmapCallback, CropFragment.CropCallback eventListener, PagerListener pagerListener) {
		super(fm);
		DebugLog.info("hatti.image.fragment", "create");
		this.editable = editable;
		this.zoom = zoom;
		this.listener = listener;
		this.bitmapCallback = bitmapCallback;
		this.eventListener = eventListener;
		this.pagerListener = pagerListener;
		this.fragments = new HashMap<Integer, CropFragment>();
		// requestSave doubles as a one-shot flag that triggers pagerListener.onAllLoaded after the
		// first page bitmap is shown.
		this.pendingNotify = requestSave;
		this.paths = paths;
		this.titles = titles;
		this.uris = uris;
		// Target size for preload thumbnails, converted from dp to pixels for this context.
		this.targetWidth = ViewUtils.dpToPx(context, 53);
		this.targetHeight = ViewUtils.dpToPx(context, 52);
		this.context = context;
		// count follows paths only. titles and uris must hold at least as many entries, because
		// getFragment and preloadBitmap index them by the same position.
		this.count = this.paths.size();
	}
	
	private ArrayList<String> paths;
	private ArrayList<String> titles;
	private ArrayList<String> uris;
	private Context context;
	private int count;
	private boolean pendingNotify;

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
		// pages are re-added. getItem still returns the stored fragment for each index.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int i) {

		return getFragment(i);
	}
	
	HashMap<Integer, CropFragment> fragments;

	public CropFragment getFragment(int i) {
		// A key mapped to null falls through, and a new fragment replaces it.
		if (fragments.containsKey(i)) {
			DebugLog.info("hatti.image.fragment", String.valueOf(i)+". pick fragment #"+fragments.get(i));
			if (fragments.get(i) != null) {
				return fragments.get(i);
			}
		} 
		CropFragment fragment = CropFragment.newInstance(i, paths.get(i), titles.get(i), uris.get(i), editable, zoom, pendingNotify);
		fragment.setViewListener(this);
		fragment.setResultListener(listener);
		fragment.setCallback(eventListener);
		fragments.put(i, fragment);
		DebugLog.info("hatti.image.fragment", String.valueOf(i)+". create fragment #"+fragments.get(i));
		return fragment;
	}

	@Override
	public int getCount() {
		return paths == null ? 0 : count;
	}
	
	public CropFragment getCachedFragment(int position) {
		return fragments.get(position);
	}
	
	public void setPaths(ArrayList<String> paths) {
		// count is refreshed either way, but the pager is notified only when the number of paths
		// changes. A same-size swap leaves existing pages as they are.
		boolean requestNotify = paths.size() != this.paths.size();
		this.paths = paths;
		this.count = this.paths.size();
		if (requestNotify) {
			notifyDataSetChanged();
		}
	}

	public void setTitles(ArrayList<String> titles) {
		this.titles = titles;
	}

	@Override
	public void onViewReady(View fragmentView, Bitmap viewBitmap, int pageIndex) {
		// Relies on the page view being a FrameLayout whose first child is a RelativeLayout, whose
		// first child in turn is the ImageView.
		FrameLayout frame = (FrameLayout) fragmentView;
		RelativeLayout rel = (RelativeLayout) frame.getChildAt(0);
		ImageView imgView = (ImageView) rel.getChildAt(0);
		new BitmapLoadTask(imgView, viewBitmap, paths.get(pageIndex), titles.get(pageIndex), pageIndex).execute();
	}
	
	private Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
		int w = bitmap.getWidth(); 
		int h = bitmap.getHeight(); 
		
		Matrix matrix = new Matrix(); 
		// The x scale uses targetHeight and the y scale uses targetWidth. So a 1060 by 1040 bitmap
		// with targets 53 wide and 52 high comes out about 52 wide and 53 high, which is the
		// pairing the log line checks.
		matrix.postScale((float)targetHeight/w, (float)targetWidth/h); 
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 8;
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		 
		Bitmap dest = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true); 
		 
		int dest_w = dest.getWidth(); 
		int dest_h = dest.getHeight(); 
		 
		DebugLog.info("ImageResize", "Image Resize Result : " + Boolean.toString((targetWidth == dest_h && targetHeight == dest_w)));
		
		return dest;
	}
	
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	public void loadBitmap(int pageIndex, int position, PagerListener listener) {
		new BitmapLoadTask(pageIndex, position, listener).execute();
	}
	
	public void preloadBitmap(int position) {
		// Only uris and titles are read here, so the position must be valid for both lists.
		new PreloadTask(position, uris.get(position), titles.get(position)).execute();
	}
	
	class PreloadTask extends AsyncTask<Void, Void, Integer> {
		private int index;
		private String uri;
		private String title;
		private Bitmap bitmap;
		
		public PreloadTask(int index, String uri, String title) {
			this.index = index;
			this.uri = uri;
			this.title = title;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			// Null, empty and content: URIs are skipped, which leaves bitmap null so onPostExecute
			// reports nothing.
			if (uri != null && !uri.equals("")) {
				if (!uri.startsWith("content:")) {
					bitmap = MediaManager.loadBitmap(uri);
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			try {
				if (bitmap != null) {
					bitmapCallback.onBitmapLoaded(index, scaleBitmap(bitmap, targetWidth, targetHeight));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
		private int pageIndex;
		private ImageView target = null;
		private int position = -1;
		private PagerListener listener;
		private String errorMessage;
		private String path = null;
		private String title = null;
		private Bitmap bitmap;
		/**
		 * Page load built from onViewReady: it draws into target, and its errors go to
		 * pagerListener.
		 */
		public BitmapLoadTask(ImageView target, Bitmap viewBitmap, String path, String title, int pageIndex) {
			this.target = target;
			this.path = path;
			this.pageIndex = pageIndex;
			this.title = title;
		}
		
		/**
		 * Direct load for loadBitmap: path stays null, so doInBackground always takes the
		 * fragment's current bitmap, and the result goes to the given listener.
		 */
		public BitmapLoadTask(int pageIndex, int position, PagerListener listener) {
			this.pageIndex = pageIndex;
			this.position = position;
			this.listener = listener;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// Only real file paths are decoded. A null, empty or content: path falls back to the
			// bitmap already held by the cached fragment at pageIndex.
			if (path != null && !path.equals("") && !path.startsWith("content:")) {
				if (path != null) {
					try {
						bitmap = MediaManager.loadScaledBitmap(path, context);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						// On out-of-memory, the file cache is cleared and a message is stored.
						// bitmap stays null, so onPostExecute reports the error.
						FileManager.clearAllFileCache();
						System.gc();
						e.printStackTrace();
						errorMessage = context.getString(R.string.error_outofmemory);
					}
				}
			} else {
				bitmap = ((CropFragment)getCachedFragment(pageIndex)).getBitmap();
			}
			
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			try {
				if (bitmap != null) {
					if (target == null) {
						Bitmap scaled = null;
						try {
							// The listener receives a mutable ARGB_8888 copy rather than the
							// bitmap held by the fragment. Both outcomes here return early and
							// skip the final callback at the end of this method.
							scaled = bitmap.copy(Bitmap.Config.ARGB_8888, true);
							listener.onBitmapReady(scaled, position);
							return;
						} catch (OutOfMemoryError e) {
							FileManager.clearAllFileCache();
							System.gc();
							errorMessage = context.getString(R.string.outofmemory);
							listener.onError(errorMessage);
							e.printStackTrace();
							return;
						}
					} else {
						bitmapCache.remove(pageIndex);
						bitmapCache.put(pageIndex, new WeakReference<Bitmap>(bitmap));
	
						target.setImageBitmap(bitmap);
						Matrix matrix = new Matrix();
						RelativeLayout rl = (RelativeLayout) target.getParent();
						RectF rect = null;
						
						int iw = bitmap.getWidth();
						int ih = bitmap.getHeight();
						int vw = target.getWidth();
						int vh = target.getHeight();
						
						RectF viewRect = new RectF(0, 0, vw, vh);
						
						// For 90 or 270 degrees the fit rectangle swaps width and height, so the
						// fit scale is taken from the rotated bounds.
						rect = getCachedFragment(pageIndex).getTransform().getRotation() == 90 || getCachedFragment(pageIndex).getTransform().getRotation() == 270 ? new RectF(0, 0, ih, iw) : new RectF(0, 0, iw, ih);
						
						
						matrix.setRectToRect(rect, viewRect, Matrix.ScaleToFit.START);
						float[] values = new float[9];
						matrix.getValues(values);
						
						// Centers the scaled bitmap and then rotates it about the view center.
						// Example: a 400 by 200 bitmap in a 200 by 200 view at 90 degrees fits a
						// 200 by 400 rect at scale 0.5 and becomes 200 by 100. It moves down 50 to
						// center, then turns to stand 100 wide and 200 high in the middle.
						matrix.postTranslate(target.getWidth()/2 - (bitmap.getWidth() * values[Matrix.MSCALE_X])/2, target.getHeight()/2 - (bitmap.getHeight() * values[Matrix.MSCALE_Y])/2);
						matrix.postRotate(getCachedFragment(pageIndex).getTransform().getRotation(), target.getWidth()/2, target.getHeight()/2);
						DebugLog.error("hatti.image.edit", getCachedFragment(pageIndex).getTransform().getRotation() + " | " + getCachedFragment(pageIndex).hashCode());
						target.setImageMatrix(matrix);
						
						
						// The fragment keeps the fit scale, the bitmap, and the title as its file
						// path.
						fragments.get(pageIndex).setScale(values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y]);
						fragments.get(pageIndex).setBitmap(bitmap);
						fragments.get(pageIndex).setFilePath(title);
						
						// Cleared after the first call, so onAllLoaded fires at most once per
						// adapter.
						if (pendingNotify) {
							if (pagerListener != null) 
								pagerListener.onAllLoaded();
							
							pendingNotify = false;
						}
					}
				} else {
					// An earlier out-of-memory message is kept; otherwise the generic cannot-load
					// message is used.
					if (TextUtils.isEmpty(errorMessage)) 
						errorMessage = context.getString(R.string.error_cant_load_file);
					PagerListener errorListener = target == null ? listener : pagerListener;
					// Direct loads report to their own listener and page loads to pagerListener;
					// either may be null, in which case nothing is reported.
					if (errorListener != null)
						errorListener.onError(errorMessage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after page loads and after any failure, including a swallowed exception, but
			// not after the two early returns of a direct load.
			ImagePagerAdapter.this.listener.onBitmapReady(pageIndex, bitmap);
		}
	}
	
	public interface BitmapCallback {
		public void onBitmapLoaded(int index, Bitmap bitmap);
	}
	
	public interface PagerListener {
		public void onBitmapReady(Bitmap result, int position);
		public void onError(String errorMessage);
		public void onAllLoaded();
	}
}
