/*
 * Shows views in their own windows through the WindowManager, one shared instance per context.
 * Flags and window animations set on the instance apply to every later show or showWithSize call;
 * addView is used the first time, updateViewLayout afterwards. updatePosition and hide act only on
 * views that are attached.
 */
package kr.co.rensafen.library;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Shows a view in a window of its own above the screen (a dragged row image, a sticker panel).
 */
public class OverlayWindow {

	private static OverlayWindow instance;

	private final Context context;
	private final WindowManager windowManager;
	/**
	 * Flags only grow: addFlags ORs into them and nothing here clears them.
	 */
	private int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	/**
	 * -1 leaves the window's default animation in place.
	 */
	private int windowAnimations = -1;

	private OverlayWindow(Context context) {
		this.context = context;
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public static synchronized OverlayWindow getInstance(Context context) {
		// A different context gets a fresh instance, which drops flags and animations set on the
		// old one.
		if (instance == null || instance.context != context) {
			instance = new OverlayWindow(context);
		}
		return instance;
	}

	public void addFlags(int[] newFlags) {
		for (int f : newFlags) {
			flags |= f;
		}
	}

	public void setWindowAnimations(int animations) {
		windowAnimations = animations;
	}

	private WindowManager.LayoutParams params(int x, int y, int width, int height) {
		WindowManager.LayoutParams p = new WindowManager.LayoutParams(width, height,
				WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, flags, PixelFormat.TRANSLUCENT);
		// With TOP|LEFT gravity, x and y are offsets from the top-left corner.
		p.gravity = Gravity.TOP | Gravity.LEFT;
		p.x = x;
		p.y = y;
		if (windowAnimations >= 0) p.windowAnimations = windowAnimations;
		return p;
	}

	public void show(View view, int x, int y) {
		showWithSize(view, x, y, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void showWithSize(View view, int x, int y, int width, int height) {
		if (view == null) return;
		WindowManager.LayoutParams p = params(x, y, width, height);
		try {
			// A parent means the view is already attached, so its layout is updated rather than
			// added a second time.
			if (view.getParent() != null) {
				windowManager.updateViewLayout(view, p);
			} else {
				windowManager.addView(view, p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updatePosition(View view, int x, int y) {
		if (view == null || view.getParent() == null) return;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Only views attached through a WindowManager carry WindowManager.LayoutParams; any other
		// view is ignored.
		if (lp instanceof WindowManager.LayoutParams) {
			WindowManager.LayoutParams p = (WindowManager.LayoutParams) lp;
			p.x = x;
			p.y = y;
			windowManager.updateViewLayout(view, p);
		}
	}

	public void hide(View view) {
		if (view == null || view.getParent() == null) return;
		try {
			windowManager.removeView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
