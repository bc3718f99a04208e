/*
 * Result callback that ignores the outcome and asks the AlarmNotifier to show the post result for
 * its request and type again, with the flag true.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.social.controller.PostSender;
import kr.co.rensafen.social.controller.ResultCallback;

class RetryRequestCallback implements ResultCallback {
	final AlarmNotifier parent;
	private final PostSender request;
	private final int type;
	
	RetryRequestCallback(AlarmNotifier parent, PostSender request, int type) {
		this.parent = parent;
		this.request = request;
		this.type = type;
	}
	
	public void onResult(int result, Object obj, Object extra) {
		parent.showPostResult(request, type, true);
	}
}
