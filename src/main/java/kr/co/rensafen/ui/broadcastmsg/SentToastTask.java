/*
 * Shows the media-sent toast with the application context of the task's activity; CaptureSendTask
 * posts it to the UI thread.
 */
package kr.co.rensafen.ui.broadcastmsg;

import android.widget.Toast;

import kr.co.rensafen.R;

class SentToastTask implements Runnable {
	
	final CaptureSendTask task;
	
	SentToastTask(CaptureSendTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
	      Toast.makeText(task.activity.getApplicationContext(),
	    		  task.activity.getString(R.string.broadcast_msg_dialog_media_sent_toast),
	    		  Toast.LENGTH_SHORT).show();
	}
}
