/*
 * Receives the outcome of a post deletion queued by DeleteClickListener and always hides the
 * activity's loading indicator first.
 */
package kr.co.rensafen.social.ui.replylist;

import android.app.Activity;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class DeleteCallback implements ResultCallback {
	final DeleteClickListener parent;
	
	DeleteCallback(DeleteClickListener listener) {
		parent = listener;
	}
	
	@Override
	public void onResult(int result, Object data, Object extra) {
		parent.activity.hideLoading();
			
		// Result 0 means success: a toast is shown and RESULT_OK is set before finish() so the
		// caller sees the removal; any other code only toasts a failure and keeps the screen open.
		if ( result == 0 ) {
			MessageDispatcher.showToast(parent.activity.getString(R.string.social_delete_post_success), Toast.LENGTH_SHORT);
			parent.activity.setResult(Activity.RESULT_OK);
			parent.activity.finish();
		} else {
			MessageDispatcher.showToast(parent.activity.getString(R.string.deleting_failed), Toast.LENGTH_SHORT);
		}
	}

}
