/*
 * A canvas texture whose bitmap is drawn once, in the constructor, from the given text, size,
 * typeface and color; nothing later redraws it, and the getters only report those values.
 */
package kr.co.rensafen.sticker.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextTexture extends CanvasTexture {
	private String text = "";
	private float textSize;
	private Typeface typeface;
	private int color;
	
	public TextTexture(
			String text, 
			float textSize, 
			Typeface typeface, 
			int color, 
			int texWidth, 
			int texHeight) {
		
		this.text = text;
		this.textSize = textSize;
		this.typeface = typeface;
		this.color = color;
		
		// The bitmap is exactly texWidth by texHeight, so any text beyond it is clipped.
		canvasBitmap = Bitmap.createBitmap(texWidth, texHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(this.canvasBitmap);
        
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
		
		// A null typeface leaves the Paint's default typeface in place.
		if(typeface != null) {
			paint.setTypeface(typeface);
		}
		
		// The text is drawn from x 0 with its baseline 10 pixels above the bottom, so a texHeight
		// of 64 puts the baseline at y 54 and leaves 10 pixels for descenders.
		canvas.drawText(text, 0, texHeight - 10, paint);
	}

	public String getText() {
		return this.text;
	}

	public float getTextSize() {
		return this.textSize;
	}
	
	public Typeface getTypeface() {
		return this.typeface;
	}
	
	public int getColor() {
		return this.color;
	}
}
