/*
 * Holds GL-side helpers: the screen density read from the default display, ARGB color unpacking
 * into floats, a record of the render thread, and filling a 16-entry matrix from offsets and a
 * near value. initDensity must run before the stored density means anything.
 */
package kr.co.rensafen.sticker.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Arrays;

public class GlUtil {
	/**
	 * Stays -1 until initDensity has run.
	 */
	private static float density = -1;
	private static boolean initialized = false;
	
	/**
	 * volatile, so other threads see the thread stored by markRenderThread.
	 */
	private static volatile Thread renderThread;
	
	public static void initDensity(Context context) {
		DisplayMetrics metrics = new android.util.DisplayMetrics();
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(metrics);
		density = metrics.density;		
		
		computeMaxDimension(metrics, context.getResources());
	}
	
	private static void computeMaxDimension(DisplayMetrics metrics, Resources resources) {
		Math.max(metrics.heightPixels, metrics.widthPixels);
	}
	
	public static float[] colorToRgbaFloats(int color) {
		// The order is alpha, red, green, blue, each in 0..1. For example, 0x80FF0000 gives
		// {128/255≈0.502, 1, 0, 0}.
		return new float[] {
				Color.alpha(color) / 255.0f,
				Color.red(color) / 255.0f,
				Color.green(color) / 255.0f,
				Color.blue(color) / 255.0f
		};
	}

	public static void markRenderThread() {
		renderThread = Thread.currentThread();
	}

	public static void setOrthoMatrix(float[] matrix, float offsetX, float offsetY, float nearZ) {
		// The matrix must hold at least 16 floats. Every entry is cleared first, so only the
		// indices set below are nonzero.
		Arrays.fill(matrix, 0, 16, 0);
		
		matrix[15] = -nearZ;
		matrix[5] = -nearZ;
		matrix[0] = -nearZ;
		matrix[8] = offsetX;
		matrix[9] = offsetY;
		
		matrix[11] = 1;
		matrix[10] = 1;
	}
}
