package kr.co.rensafen.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

/**
 * View helpers: dp conversion, soft keyboard, screen metrics and freeing the drawables of views
 * that are no longer shown.
 */
public class ViewUtils {

	public static int dpToPx(Context context, int dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}

	public static int dpToPixel(Context context, int dp) {
		return dpToPx(context, dp);
	}

	/**
	 * Sets the view's margins, given in dp. The view must have margin layout params.
	 */
	public static void setMargins(Context context, View view, int left, int top, int right, int bottom) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(dpToPx(context, left), dpToPx(context, top), dpToPx(context, right), dpToPx(context, bottom));
		view.setLayoutParams(params);
	}

	/**
	 * Reads the display size of the activity into CommonUtils, which answers the screen size for
	 * code that has no context.
	 */
	public static void init(Activity activity) {
		if (activity == null) return;
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		CommonUtils.setDisplayMetrics(metrics);
	}

	public static void hideKeyboard(Context context, View view, ResultReceiver receiver) {
		if (context == null || view == null) return;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0, receiver);
		}
	}

	public static void showKeyboard(Context context, View view) {
		if (context == null || view == null) return;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void toggleKeyboard(Context context, View view, ResultReceiver receiver) {
		if (context == null || view == null) return;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT, receiver);
		}
	}

	public static void setLayerType(View view, int layerType) {
		if (view != null) view.setLayerType(layerType, null);
	}

	public static void setViewHeight(View view, int height) {
		if (view == null) return;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		view.setLayoutParams(params);
	}

	/**
	 * Crops the centre square of the bitmap. A square bitmap is returned as it is.
	 */
	public static Bitmap cropToSquare(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) return bitmap;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w == h) return bitmap;
		int size = Math.min(w, h);
		return Bitmap.createBitmap(bitmap, (w - size) / 2, (h - size) / 2, size, size);
	}

	/**
	 * The largest rectangle of the content's aspect ratio that fits in bounds, centred in it.
	 */
	public static Rect fitBounds(Rect bounds, Rect content) {
		if (content.width() <= 0 || content.height() <= 0) return new Rect(bounds);
		float scale = Math.min((float) bounds.width() / content.width(), (float) bounds.height() / content.height());
		int w = Math.round(content.width() * scale);
		int h = Math.round(content.height() * scale);
		int left = bounds.left + (bounds.width() - w) / 2;
		int top = bounds.top + (bounds.height() - h) / 2;
		return new Rect(left, top, left + w, top + h);
	}

	/**
	 * Drops the callbacks and drawables of the view and, for a view group, of all its children, so
	 * a closed screen holds no bitmaps.
	 */
	public static void releaseView(View view) {
		if (view == null) return;
		Drawable background = view.getBackground();
		if (background != null) {
			background.setCallback(null);
		}
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
			imageView.setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				releaseView(group.getChildAt(i));
			}
		}
	}

	public static void release(View view) {
		releaseView(view);
	}

	public static void recycle(View view) {
		releaseView(view);
	}

	public static void recycleView(View view) {
		releaseView(view);
	}

	public static void unbindView(View view) {
		releaseView(view);
	}

	public static void unbindDrawables(View view) {
		releaseView(view);
	}
}
