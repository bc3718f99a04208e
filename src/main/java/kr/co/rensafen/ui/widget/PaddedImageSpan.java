/*
 * ImageSpan that reserves extra horizontal space around its drawable. getSize adds both paddings
 * to the superclass width, and draw shifts the image right by the left padding, which leaves the
 * right padding as a trailing gap. getDrawable pins the bounds' bottom and right to the fixed
 * values when those values are positive.
 */
package kr.co.rensafen.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class PaddedImageSpan extends ImageSpan {

	private int paddingLeft = 0;
	private int paddingRight = 0;
	
	/**
	 * -1 means no fixed size, because getDrawable only applies values above 0.
	 */
	private int fixedHeight = -1;
	private int fixedWidth = -1;
	
	public PaddedImageSpan(Drawable b, int verticalAlignment) {
		super(b, verticalAlignment);
	}

	public void setPadding(int left, int right) {
		this.paddingLeft = left;
		this.paddingRight = right;
	}
	
	@Override
	public Drawable getDrawable() {
		Drawable d = super.getDrawable();
		
		if (fixedHeight > 0 || fixedWidth > 0) {
			Rect r = d.getBounds();
			
			if (fixedHeight > 0) {
				r.bottom = fixedHeight;
			}
			if (fixedWidth > 0) {
				r.right = fixedWidth;
			}
			
			d.setBounds(r);
		}
		
		return d;
	}
	
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		int size = super.getSize(paint, text, start, end, fm);
			
		// For example, a 20px-wide span with left padding 4 and right padding 6 reports 30px.
		return size + (paddingLeft + paddingRight);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		super.draw(canvas, text, start, end, x + paddingLeft, top, y, bottom, paint);
	}
}
