/*
 * Relays a save result of 0 to the edit activity's playback handler as empty message 4099. Every
 * other result code is ignored here.
 */
package kr.co.rensafen.sticker.app;

import kr.co.rensafen.social.controller.ResultCallback;

class SaveResultCallback implements ResultCallback {
	
	final SaveClickListener clickListener;
	
	SaveResultCallback(SaveClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void onResult(int what, Object data, Object extra) {
		switch (what) {
		case 0:
			clickListener.activity.playbackHandler.sendEmptyMessage(4099);
			break;
		}		
	}
}
