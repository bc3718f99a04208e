/*
 * Masks and crops bitmaps. applyMask asks getContentRect for the box around the mask's content,
 * then draws that region of the mask and, through the given Porter-Duff mode, of src into a new
 * bitmap of the box's size. getContentRect uses the native getImgRect when the library loaded and
 * otherwise the Java grid scan. In SRC_IN mode content means any nonzero pixel; in any other mode
 * it means any pixel whose alpha is not 255. exifToDegrees separately maps EXIF rotation tags to
 * degrees.
 */
package kr.co.rensafen.sticker.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;

import kr.co.rensafen.DebugLog;

public class ImageUtil {
	static int sizeLimit = 4 * 1024 * 1024;
	/**
	 * Set to false by the static initializer below when the native library cannot be loaded.
	 */
	static boolean useNativeBounds = true;
	
	static {
		// Loads the native library behind getImgRect; without it the bounds come from the Java
		// scan.
		try {
			System.loadLibrary("sticker_size");
		} catch (UnsatisfiedLinkError e) {
			useNativeBounds = false;
		}
	}
	
	public static int exifToDegrees(int exifOrientation) {
	    // Any other tag, including the flip and transpose values, maps to 0.
	    if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; }
	    else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  return 180; }
	    else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {  return 270; }            
	    return 0;    
	}
	
	private static Paint maskPaint;
	/**
	 * Crops to the content bounds of mask and combines mask and src with porterDuffMode. The
	 * crop is made whenever the bounds have a positive size; otherwise src itself is returned.
	 */
	public static Bitmap applyMask(Bitmap src, Bitmap mask, PorterDuff.Mode porterDuffMode) {
		
		// The shared static paint is rebuilt on every call so that it carries this call's mode.
		maskPaint = new Paint();
	    maskPaint.setAntiAlias(true);
	    maskPaint.setXfermode(new PorterDuffXfermode(porterDuffMode));
	    
	    Bitmap bitmap = null;
		
	    long stime = System.currentTimeMillis();
	    Rect rectFrom = getContentRect(mask, porterDuffMode);
	    DebugLog.debug("sticker", "cut image rect time : " + (System.currentTimeMillis() - stime));
	    
	    // Only crop when the computed size is positive
	    if(rectFrom.width() > 0 && rectFrom.height() > 0) {
	    	Rect rectTo = new Rect(0, 0, rectFrom.width(), rectFrom.height());
	    	bitmap = Bitmap.createBitmap(rectFrom.width(), rectFrom.height(), Bitmap.Config.ARGB_8888);
	    	Canvas sticker = new Canvas(bitmap);
	    	// The mask is drawn first as the destination, then src is composited onto it with the
	    	// mode. For SRC_IN, src is kept only where mask pixels exist.
	    	sticker.drawBitmap(mask, rectFrom, rectTo, null);
	    	sticker.drawBitmap(src, rectFrom, rectTo, maskPaint);
	    } else {
	    	// With no usable box, the same src object is returned rather than a new bitmap.
	    	bitmap = src;
	    }
	    
	    return bitmap;
	}
	
	public static native void getImgRect(Bitmap img, int[] area, boolean isUpMask);
	
	public static Rect getContentRect(Bitmap src, PorterDuff.Mode porterDuffMode) {
		Rect rect = null;
		
		if(useNativeBounds) {
			int area[] = new int[4];
			// The flag tells the native code whether SRC_IN rules apply, and the native code fills
			// area.
			getImgRect(src, area, PorterDuff.Mode.SRC_IN == porterDuffMode);
			// area is read as left, top, right and bottom.
			rect = new Rect (area[0], area[1], area[2], area[3]);
		} else {
			rect = scanContentRect(src, porterDuffMode);
		}
		
		return rect;
	}

	// Coarse scan on a skipPixel grid, then refines each edge pixel by pixel
	private static Rect scanContentRect(Bitmap src, PorterDuff.Mode porterDuffMode) {
		Rect rect;
		int startX, startY, endX, endY;
		int imgWidth, imgHeight;
		int skipPixel = 10;
		boolean isMaskSrc_in = PorterDuff.Mode.SRC_IN == porterDuffMode;
		
		imgWidth = src.getWidth();
		imgHeight = src.getHeight();

		// The bounds start at the far extremes so the first hit replaces them. If nothing is
		// found, the rect stays (width, height, 0, 0), and its negative size makes applyMask fall
		// back to src.
		startX = imgWidth;
		startY = imgHeight;
		endX = 0;
		endY = 0;
		
		Point startXPoint = new Point();
		Point startYPoint = new Point();
		Point endXPoint = new Point();
		Point endYPoint = new Point();
		
		int color;
		// Only pixels whose x and y are both multiples of skipPixel are sampled, so after this
		// pass startX, startY, endX and endY are all grid values.
		for (int x = 0; x < imgWidth; x += skipPixel)
			for (int y = 0; y < imgHeight; y += skipPixel) {
				color = src.getPixel(x, y);
				
				if(isMaskSrc_in) {
					if(color != 0) {
						if (x < startX) {
							startX = x;
							startXPoint.set(x, y);
						}
	
						if (y < startY) {
							startY = y;
							startYPoint.set(x, y);
						}
	
						if (x > endX) {
							endX = x;
							endXPoint.set(x, y);
						}
	
						if (y > endY) {
							endY = y;
							endYPoint.set(x, y);
						}
					}
				} else {
					if (Color.alpha(color) != 255) {
						if (x < startX) {
							startX = x;
							startXPoint.set(x, y);
						}
	
						if (y < startY) {
							startY = y;
							startYPoint.set(x, y);
						}
	
						if (x > endX) {
							endX = x;
							endXPoint.set(x, y);
						}
	
						if (y > endY) {
							endY = y;
							endYPoint.set(x, y);
						}
					}
				}
			}
		
		// Takes the grid cell index of the farthest hit, capped at the cell count. For example,
		// endX 120 gives cell 12, so the right-side pass scans x 120 to 129.
		int endXRight = Math.min(endX / skipPixel, imgWidth / skipPixel + (imgWidth % skipPixel > 0 ? 1 : 0));

		int endYBottom = Math.min(endY / skipPixel, imgHeight / skipPixel + (imgHeight % skipPixel > 0 ? 1 : 0));
		
		// Steps back one cell from a grid-aligned start. For example, startX 30 gives cell 2, so
		// the left pass scans x 20 to 29, the gap where content may begin before the first sampled
		// hit.
		int endXLeft = Math.max(0, (startX/skipPixel - (startX%skipPixel == 0 ? 1:0)));
		int endYTop = Math.max(0, (startY/skipPixel - (startY%skipPixel == 0 ? 1:0)));
		
		// left
		if(startX != 0) {
			int xto = Math.min(imgWidth, (endXLeft + 1) * skipPixel);
			int yto = Math.min(imgHeight, (endYBottom + 1) * skipPixel);

			// Scans the band from the top cell down to the bottom cell, moving startX only further
			// left.
			for (int x = endXLeft * skipPixel; x < xto; x++) {
				for (int y = endYTop * skipPixel; y < yto; y++) {
					color = src.getPixel(x, y);
					if(isMaskSrc_in) {
						if(color != 0) {
							if(x < startX) {
								startX = x;							
							}
						}
					} else {
						if((Color.alpha(color) != 255) && (x < startX)) {
							startX = x;
						}
					}
				}
			}
		}
		
		// Scans the cell that begins at the coarse endX for content further right, unless endX is
		// already the last column.
		if (endX != imgWidth - 1) {
			int xto = Math.min(imgWidth, (endXRight + 1) * skipPixel);
			int yto = Math.min(imgHeight, (endYBottom + 1) * skipPixel);

			for (int x = endXRight * skipPixel; x < xto; x++) {
				for (int y = endYTop * skipPixel; y < yto; y++) {
					color = src.getPixel(x, y);
					if(isMaskSrc_in) {
						if(color != 0) {
							if(x > endX) {
								endX = x;							
							}
						}
					} else {
						if((Color.alpha(color) != 255) && (x > endX)) {
							endX = x;
						}
					}
				}
			}
		}

		// Scans the row band of the top cell across the left-to-right cell span, moving startY
		// only upward.
		if (startY != 0) {
			int xto = Math.min(imgWidth, (endXRight + 1) * skipPixel);
			int yto = Math.min(imgHeight, (endYTop + 1) * skipPixel);

			for (int x = endXLeft * skipPixel; x < xto; x++) {
				for (int y = endYTop * skipPixel; y < yto; y++) {
					color = src.getPixel(x, y);
					if(isMaskSrc_in) {
						if(color != 0) {
							if(startY > y) {
								startY = y;							
							}
						}
					} else {
						if((Color.alpha(color) != 255) && (startY > y)) {
							startY = y;
						}
					}
				}
			}
		}

		// Scans the row band of the bottom cell, moving endY only downward.
		if (endY != imgHeight - 1) {
			int xto = Math.min(imgWidth, (endXRight + 1) * skipPixel);
			int yto = Math.min(imgHeight, (endYBottom + 1) * skipPixel);

			for (int x = endXLeft * skipPixel; x < xto; x++) {
				for (int y = endYBottom * skipPixel; y < yto; y++) {
					color = src.getPixel(x, y);
					if(isMaskSrc_in) {
						if(color != 0) {
							if(endY < y) {
								endY = y;							
							}
						}
					} else {
						if((Color.alpha(color) != 255) && (endY < y)) {
							endY = y;
						}
					}
				}
			}
		}

		// right and bottom are the coordinates of the last content pixel, not one past it, so
		// Rect.width() is one less than the pixel count.
		rect = new Rect(startX, startY, endX, endY);
		return rect;
	}
}
