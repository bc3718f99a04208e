/*
 * Handles the outcome of the post update queued by DeregisterClickListener; loading is hidden
 * whatever the result.
 */
package kr.co.rensafen.social.ui.replylist;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class DeregisterCallback implements ResultCallback {
	
	final DeregisterClickListener parent;
	
	DeregisterCallback(DeregisterClickListener listener) {
		parent = listener;
	}
	
	@Override
	public void onResult(int result, Object data, Object extra) {
		parent.activity.hideLoading();
		
		// Only result 0 sets the activity's announceChanged flag; the screen stays open in both
		// cases.
		if ( result == 0 ) {
			parent.activity.announceChanged = true;
			MessageDispatcher.showToastRes(R.string.social_post_list_notice_deregistration_success, Toast.LENGTH_SHORT);
		} else {
			MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
		}
	}

}
