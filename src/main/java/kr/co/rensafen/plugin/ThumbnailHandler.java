/*
 * Runs on the thread whose looper was current when DropboxAdapter created it. It takes a Bundle
 * holding thumbnail bytes under b and a path under p, decodes the bytes, and sets the bitmap on
 * the ImageView that the adapter's map holds for that path.
 */
package kr.co.rensafen.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class ThumbnailHandler extends Handler {
	final DropboxAdapter adapter;

	ThumbnailHandler(DropboxAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message message) {
		Bundle bundle = (Bundle) message.obj;
		byte[] bytes = bundle.getByteArray("b");
		String path = bundle.getString("p");
		Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		ImageView img = adapter.imageViews.get(path);
		img.setImageBitmap(result);
		super.handleMessage(message);
	}
}
