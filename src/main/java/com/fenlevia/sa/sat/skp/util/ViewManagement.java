package com.fenlevia.sa.sat.skp.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Looks up the host app's resources by name, and frees the drawables of a view tree.
 */
public class ViewManagement {

	/**
	 * The id of resource name of type in packageName's R class, or 0 when there is none (an empty
	 * type or name gives 0).
	 */
	public static int getResourseIdByName(String packageName, String type, String name) {
		try {
			Class<?> r = Class.forName(packageName + ".R$" + type);
			return r.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Drops the drawables and listeners of view and of all views under it. */
	public static void recusiveRecycle(View view) {
		if (view == null) {
			return;
		}
		Drawable background = view.getBackground();
		if (background != null) {
			background.setCallback(null);
			view.setBackgroundDrawable(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				recusiveRecycle(group.getChildAt(i));
			}
			if (!(view instanceof android.widget.AdapterView)) {
				group.removeAllViews();
			}
		} else {
			view.setOnClickListener(null);
		}
	}
}
