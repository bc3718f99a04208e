/*
 * Draws a cached thumbnail when started: it reads the image view, root path, file name and size
 * from QuadHolder's four slots, looks up root plus file name in FileManager's bitmap cache and
 * passes the bitmap to MessageDispatcher.showPositionedImage; stop does nothing.
 */
package kr.co.rensafen.ui.adapter;

import android.graphics.Bitmap;

import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.file.FileManager;

class ThumbnailTask extends QuadHolder {
	ThumbnailTask(Object first, Object second, Object third, Object fourth) {
		super(first, second, third, fourth);
	}
	
	@Override
	public void start() {
		PositionedImageView image = (PositionedImageView) this.first;
		String root = (String) this.second;
		String filename = (String) this.third;
		// The fourth slot must hold an Integer, because unboxing it into an int throws on null.
		int thumbSize = (Integer) this.fourth;
		Bitmap bitmap = FileManager.getBitmapCache().get(root + filename);
		MessageDispatcher.showPositionedImage(image, bitmap, thumbSize, true);
		
	}
	
	@Override
	public void stop() {
		//닥치고 해야할일 없음. ㅎㅎ
		
	}
	
}
