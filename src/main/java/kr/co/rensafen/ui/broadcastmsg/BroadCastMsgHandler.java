/*
 * Handles completion messages on the UI thread: what 1, 3 and 5 close wait dialog 100 and show the
 * media-sent toast, what 6 shows the location-sent toast, and other values are ignored.
 */
package kr.co.rensafen.ui.broadcastmsg;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import kr.co.rensafen.R;

class BroadCastMsgHandler extends Handler {
	
	final BroadCastMsgActivity activity;
	
	BroadCastMsgHandler(BroadCastMsgActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
			case 3:
			case 5:
			{
				try {
					// Dismissal failures, such as the dialog never having been created, are
					// ignored so the toast still appears.
					activity.dismissDialog(100);
				} catch (Exception e) {}
				
				Toast.makeText(activity,
						activity.getString(R.string.broadcast_msg_dialog_media_sent_toast),
						Toast.LENGTH_SHORT).show();
				break;
			}
				
			case 6:
			{
				Toast.makeText(activity,
						activity.getString(R.string.broadcast_msg_dialog_location_sent_toast),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
	
}
