/*
 * Holds screen-derived pixel sizes in static fields that measure fills from an activity's display.
 * It uses the shorter side as the width, so the values do not change with orientation.
 */
package kr.co.rensafen.social.controller;

import android.app.Activity;

import kr.co.rensafen.library.ViewUtils;

public class ScreenMetrics {
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	
	public static int cardWidth = 0;
	public static int listWidth = 0;
	public static int thumbWidth = 0;
	public static int menuWidth = 0;
	/**
	 * menuWidthDp and iconSizeDp are dp margins subtracted in measure; changing them before
	 * measure changes menuWidth and iconWidth.
	 */
	public static int menuWidthDp = 72;
	public static int iconWidth = 0;
	public static int iconSizeDp = 80;
	
	public static int toolbarHeight = 0;
	
	public static void measure(Activity activity) {
		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		
		// width is always the shorter side
		if (screenWidth>screenHeight) {
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}
		
		// Each width is the screen width less a dp margin. For example, a 1080 px width with 60 px
		// returned for 20 dp gives a cardWidth of 1020.
		cardWidth = screenWidth - ViewUtils.dpToPx(activity, 20);
		listWidth = cardWidth;
		thumbWidth = (screenWidth - ViewUtils.dpToPx(activity, 25));		
		menuWidth = (screenWidth - ViewUtils.dpToPx(activity, menuWidthDp));
		iconWidth = (screenWidth - ViewUtils.dpToPx(activity, iconSizeDp));
		
		initToolbarHeight(activity);
	}
	
	private static void initToolbarHeight( Activity activity ) {
		// 한 번만 계산하면 됨.
		if (toolbarHeight == 0) {
			toolbarHeight = ViewUtils.dpToPx(activity, 70);
		}
	}
}
