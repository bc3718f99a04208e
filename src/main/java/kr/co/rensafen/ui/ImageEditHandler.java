/*
 * Handler that acts only on messages whose obj is an ImageEditActivity: it makes that activity's
 * rotate and crop buttons clickable again. It works on the activity carried in the message, not on
 * the one given to the constructor.
 */
package kr.co.rensafen.ui;

import android.os.Handler;
import android.os.Message;

class ImageEditHandler extends Handler
{
	final ImageEditActivity activity;

	ImageEditHandler(ImageEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.obj instanceof ImageEditActivity) {
			ImageEditActivity act = (ImageEditActivity) msg.obj;
			if (act.rotateButton != null) {
				act.rotateButton.setClickable(true);
			}
			if (act.cropButton != null) {
				act.cropButton.setClickable(true);
			}
		}
	}
}
