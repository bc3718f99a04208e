/*
 * UI-thread step that runs after the room info returns. It always hides progress. Unless the
 * screen is finishing, it then marks the screen dirty and rebuilds the member list.
 */
package kr.co.rensafen.social.ui;

class RoomInfoReloadTask implements Runnable {
	final RoomInfoCallback callback;

	RoomInfoReloadTask(RoomInfoCallback callback) {
		this.callback = callback;
	}

    @Override
    public void run() {
    	this.callback.activity.hideProgress();
    	if (!this.callback.activity.isFinishing()) {
    		this.callback.activity.dirty = true;
    		this.callback.activity.initMemberList();
    	}
    }
}
