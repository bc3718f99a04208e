/*
 * Runs on the UI thread after link result code 5. It shows the link-error dialog, then reloads the
 * panel and forces a Facebook logout. sourcePannel must be a FacebookSourcePannel, or the cast
 * throws ClassCastException.
 */
package kr.co.rensafen.hug.ui;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.ui.widget.FacebookSourcePannel;

class FacebookLinkErrorRunnable implements Runnable {
	
	final FacebookAuthListener parent;
	
	FacebookLinkErrorRunnable(FacebookAuthListener p) {
		parent = p;
	}
	
	@Override
	public void run() {
		parent.chatRoom.showConfirmDialog("", parent.chatRoom.getString(R.string.facebook_link_error), -1);
		((FacebookSourcePannel)parent.chatRoom.sourcePannel).reload().forcedLogout();
	}
}
