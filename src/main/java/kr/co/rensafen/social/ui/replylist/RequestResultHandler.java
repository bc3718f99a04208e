/*
 * Handles the result of a post request. A failing code shows a toast; the code and the result,
 * cast to SocialPost, are then posted to the UI thread. There ResultUiRunnable hides loading and
 * passes both to onPostLoaded.
 */
package kr.co.rensafen.social.ui.replylist;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.ui.MessageDispatcher;

class RequestResultHandler implements ResultCallback {

	final SocialReplyListActivity activity;

	RequestResultHandler(SocialReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object resultObj, Object extras) {
		// A finishing activity gets neither a toast nor a UI update.
		if( activity.isFinishing() ) {
			return ;
		}
		
		switch ( resultCode ) {
		// A code of 0 means success and shows no toast.
		case 0:
			break;
		case -1:
			MessageDispatcher.showToastRes(R.string.post_not_exist, Toast.LENGTH_SHORT);
			break;
		case -2:
			MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
			break;
		case -10000:
			MessageDispatcher.showToastRes(R.string.error_network_please_wait, Toast.LENGTH_SHORT);
			break;
		case 99998:
			MessageDispatcher.showToastRes(R.string.social_report_post_does_not_exist, Toast.LENGTH_SHORT);
			break;
		// Any unlisted code shows the same message as -2.
		default:
			MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
		}

		// Failures also reach onPostLoaded, which receives every code along with the cast result.
		final SocialPost post = (SocialPost)resultObj;
		
		// UI
		this.activity.runOnUiThread( new ResultUiRunnable(this, resultCode, post) );
	}
}
