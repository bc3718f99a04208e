/*
 * Image view whose drawable opacity is set through a clamped 0–255 value, kept in a field that
 * starts fully opaque.
 */
package kr.co.rensafen.hug.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AlphaImageView extends ImageView
{
    int alphaValue = 255;
    
    public AlphaImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    /**
     * Out-of-range input is clamped before use, e.g. 300 becomes 255 and -5 becomes 0, then
     * applied to the current drawable.
     */
    public void setAlphaValue(int value)
    {
        if (value > 255)
            alphaValue = 255;
        else if (value < 0)
            alphaValue = 0;
        else
            alphaValue = value;
    
        getDrawable().setAlpha(alphaValue);
    }
}
