/*
 * Runs on the UI thread after link code 2. It shows the "wrong existing Facebook account" dialog,
 * then reloads the panel and forces a logout. sourcePannel must be a FacebookSourcePannel.
 */
package kr.co.rensafen.hug.ui;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.ui.widget.FacebookSourcePannel;

class FacebookWrongAccountRunnable implements Runnable {
	
	final FacebookAuthListener parent;
	
	FacebookWrongAccountRunnable(FacebookAuthListener p) {
		parent = p;
	}
	
	@Override
	public void run() {
		parent.chatRoom.showConfirmDialog("", parent.chatRoom.getString(R.string.wrong_exist_facebook), -1);
		((FacebookSourcePannel)parent.chatRoom.sourcePannel).reload().forcedLogout();
	}
}
