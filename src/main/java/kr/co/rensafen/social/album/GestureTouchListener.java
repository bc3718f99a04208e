/*
 * Touch listener that marks long press as blocked in ImagePagerFragment while a second finger is
 * down, clears the mark on the final lift, and forwards each event to the fragment's
 * gestureDetector.
 */
package kr.co.rensafen.social.album;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener{
	final ImagePagerFragment activity;
	
	GestureTouchListener(ImagePagerFragment activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				activity.longPressBlocked = true;
			}
			break;
			case MotionEvent.ACTION_UP:
	        {
	        	activity.longPressBlocked = false;
	        }
	        break;
		}

		
		if(activity.gestureDetector != null)
		{
			activity.gestureDetector.onTouchEvent(event);
		}
		
		// Returning false lets the view handle the event too.
		return false;
	}
	
}
