/*
 * Application entry that, when the process starts, initializes display metrics, preloads the
 * AsyncTask class and sets up GlUtil density, in that order.
 */
package kr.co.rensafen.sticker.app;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import kr.co.rensafen.sticker.util.GlUtil;

public class StickerMakerAppImpl extends Application {
	private Object lock = new Object();

	@Override
	public void onCreate() {
		super.onCreate();
		initDisplayMetrics(this);
		preloadAsyncTask();
		GlUtil.initDensity(this);
	}

	public static void initDisplayMetrics(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(metrics);
	}

	// Loads the AsyncTask class up front.
	private void preloadAsyncTask() {
		try {
			// Class.forName loads and initializes AsyncTask here, so its static initialization
			// runs on the main thread during onCreate. A ClassNotFoundException is ignored.
			Class.forName(android.os.AsyncTask.class.getName());
		} catch (ClassNotFoundException e) {
		}
	}
}
