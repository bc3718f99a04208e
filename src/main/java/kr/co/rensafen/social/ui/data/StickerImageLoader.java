/*
 * Shows a sticker category icon in an ImageView as a StateListDrawable that switches between two
 * icon files. When both files are already in the stamp directory, the drawable is built at once.
 * Otherwise one download thread per category id fetches the android icon, StickerLoadStep then
 * fetches the second file, and StickerLoadFinalStep calls notifyLoaded, which posts a
 * DrawableSetter through MessageDispatcher. pendingTasks is static state shared by all callers and
 * keyed by category id.
 */
package kr.co.rensafen.social.ui.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import java.io.File;
import java.util.Hashtable;

import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.sticker.model2.StickerCategory;
import kr.co.rensafen.ui.MessageDispatcher;

public class StickerImageLoader {

	private static StickerImageLoader instance = null;

	static Hashtable<Integer, StickerDownloadTask> pendingTasks = null;
	
	static {
		pendingTasks = new Hashtable<Integer, StickerDownloadTask>();
	}
	
	public static StickerImageLoader getInstance() {
		if (instance == null) {
			instance = new StickerImageLoader();
		}
		return instance;
	}
	
	public synchronized void load(StickerCategory category, ImageView view) {
	
		String path = StorageDirectories.getStampDirectory();
		
		String androidIconPath = path + category.iconAndroid;
		String unAndroidPath = path + category.iconUnAndroid;
		
		File androidFile = new File(androidIconPath);
		File unAndroidFile = new File(unAndroidPath);
		if (androidFile.exists() && unAndroidFile.exists()) {
			Drawable stateDrawable = createStateDrawable(androidIconPath, unAndroidPath);
			view.setImageDrawable(stateDrawable);
		} else {
			// A download already pending for this category only switches its target view, so that
			// task keeps just the most recent view passed for the category.
			StickerDownloadTask task = pendingTasks.get(category.categoryId);
			
			if (task != null) {
				task.setView(view);
			} else {
				task = new StickerDownloadTask(category, view);
				pendingTasks.put(category.categoryId, task);
				task.start();
			}
			
		}
		
	}
	
	/**
	 * Selected or pressed shows the android icon, and neither shows the other one.
	 * StateListDrawable uses the first matching entry, so the negated entry has to stay last.
	 */
	static Drawable createStateDrawable(String androidIconPath, String unAndroidPath) {
		Bitmap androidBitmap = BitmapFactory.decodeFile(androidIconPath);
		Bitmap unAndroidBitmap = BitmapFactory.decodeFile(unAndroidPath);
		
		BitmapDrawable androidDrawable = new BitmapDrawable(androidBitmap);
		BitmapDrawable unAndroidDrawable = new BitmapDrawable(unAndroidBitmap);
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] {android.R.attr.state_selected}, androidDrawable);
		stateDrawable.addState(new int[] {android.R.attr.state_pressed}, androidDrawable);
		stateDrawable.addState(new int[] {-android.R.attr.state_selected, -android.R.attr.state_pressed}, unAndroidDrawable);
	
		return stateDrawable;
	}
	
	
	interface LoadCallback {
		void onComplete();
	}
	
	/**
	 * run only queues the first download; the next steps follow through the LoadCallback chain.
	 */
	class StickerDownloadTask extends Thread {

		StickerCategory sticker;
		ImageView view;
		
		StickerDownloadTask(StickerCategory sticker, ImageView view) {
			this.sticker = sticker;
			this.view = view;
		}
		
		public void setView(ImageView view) {
			this.view = view;
		}		
		
		@Override
		public void run() {
			download(sticker.iconAndroid, new StickerLoadStep(this));
		}
		
		final void notifyLoaded() {
			MessageDispatcher.getInstance().post(new DrawableSetter(this));
		}		
		
		/**
		 * Builds a TransferItem for one file saved into the stamp directory and queues it with
		 * ThreadDownloadManager; the given callback is passed on wrapped in a ReleaseCallback.
		 */
		final void download(String filename, final LoadCallback callback) {
			
			TransferItem item = new TransferItem();
			item.status = 2;
			item.title = filename;
			item.filePath = StorageDirectories.getStampDirectory() + filename;
			item.address = String.format("g:%s:0\r\n", item.title);
			item.type = 33;
			item.setCallback(ListenerFactory.createSocketHandler(new ReleaseCallback(this, callback)));
			
			ThreadDownloadManager.addJob(item);
		}
	}	
}
