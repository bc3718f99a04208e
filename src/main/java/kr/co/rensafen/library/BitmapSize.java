/*
 * Holds a bitmap together with its width, height and a bounds rectangle from the origin, all read
 * once at construction.
 */
package kr.co.rensafen.library;

import android.graphics.Bitmap;
import android.graphics.Rect;

class BitmapSize
{
    int width;
    int height;
    Rect bounds;
    Bitmap bitmap;

    BitmapSize(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();

        this.bounds = new Rect(0, 0, width, height);
    }
}
