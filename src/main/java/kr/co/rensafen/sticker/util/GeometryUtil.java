/*
 * Static 2D math for a point that is scaled and rotated about a center, plus an angle and length
 * measure. unrotateDelta undoes exactly what transformPoint applies.
 */
package kr.co.rensafen.sticker.util;

public class GeometryUtil {   
	public static void unrotateDelta(double rotation, float scaleX, float scaleY, float centerX, float centerY, float x, float y, float[] result) {
		// Takes off the center, rotates by +rotation, then divides by the scales. For example,
		// rotation 90 and a relative point (1,0) give (0,1), and then scaleY 2 gives (0,0.5).
		x -= centerX;
		y -= centerY;
		if (rotation != 0.0) {
			double rot = Math.toRadians(rotation);
			float tmp = (float) (x * Math.cos(rot) - y * Math.sin(rot));
			y = (float) (x * Math.sin(rot) + y * Math.cos(rot));
			x = tmp;
		}
		
		if (scaleY != 1.0f)
			y /= scaleY;
		
		if (scaleX != 1.0f)
			x /= scaleX;
		
		result[0] = x;
		result[1] = y;
	}
	
    /** Apply scale, rotation and offset to a point. */
    public static void transformPoint(double rotation, float scaleX, float scaleY, float centerX, float centerY, float x, float y, float[] out) {
        double rot = Math.toRadians(rotation);
        double cos = Math.cos(rot);
        double sin = Math.sin(rot);

        // Scales first, then rotates by -rotation, which is the reverse of the steps in
        // unrotateDelta.
        float workX = (float) (x * cos * scaleX + y * sin * scaleY);
        float workY = (float) (-sin * x * scaleX + cos * y * scaleY);

        out[0] = workX + centerX;
        out[1] = workY + centerY;
    }

	public static double angleBetween(float startX, float startY, float curX, float curY, float originX, float originY) {
		// atan2 gets (dx, dy) in that order. A difference of two atan2 results lies between -360
		// and 360 degrees, not within ±180.
		return Math.toDegrees(Math.atan2(curX - startX, curY - startY) - Math.atan2(originX - startX, originY - startY));
	}
	
	public static double distanceRatio(float cx, float cy, float ox, float oy) {
	    // Gives the length of (ox,oy) over the length of (cx,cy). If (cx,cy) is zero, double
	    // division gives Infinity, or NaN when both are zero.
	    return distance(ox, oy) / distance(cx, cy);
	}
	
	public static double distance(float cx, float cy) {
	    return Math.sqrt((cx * cx) + (cy * cy));
	}
}
