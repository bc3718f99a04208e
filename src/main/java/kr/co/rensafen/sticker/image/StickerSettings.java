package kr.co.rensafen.sticker.image;

import android.os.Build;

/**
 * What the running platform offers, read once from the API level.
 */
public class StickerSettings {
	private static final int SDK = Build.VERSION.SDK_INT;

	public static final boolean IS_HONEYCOMB_OR_LATER = SDK >= 11;
	public static final boolean IS_KITKAT_OR_LATER = SDK >= 19;
	public static final boolean HAS_NATIVE_ACTION_BAR = SDK >= 11;
	public static final boolean NATIVE_ACTION_VIEW_SUPPORTED = SDK >= 14;
	public static final boolean HAS_SYSTEM_UI_VISIBILITY = SDK >= 11;
	public static final boolean HAS_LAYOUT_STABLE_FLAG = SDK >= 16;

	/** Bitmap reuse (inBitmap) for the thumbnail pool. */
	public static final boolean enabled = SDK >= 11;
	/** Expanded (big picture/text) notifications. */
	public static final boolean richNotification = SDK >= 16;
	/** Property animations (View.animate, nineoldandroids on older ones). */
	public static final boolean animationEnabled = SDK >= 11;
	public static final boolean hasNativeActionBar = HAS_NATIVE_ACTION_BAR;
	public static final boolean showAsActionEnabled = SDK >= 11;
	public static final boolean supportsClipData = SDK >= 11;
	public static final boolean useNewClipboard = SDK >= 11;
	public static final boolean supportsLayoutTransition = SDK >= 11;
	public static final boolean useLayoutTransition = SDK >= 11;
	public static final boolean transitionsEnabled = SDK >= 19;
	public static final boolean useTranslation = SDK >= 11;
	/** BitmapRegionDecoder draws one frame of a strip at a time. */
	public static final boolean useSpriteRegion = SDK >= 10;
}
