/*
 * Reacts to a disconnect from the RTSP session by logging it and releasing the view's media
 * player. The error id is not used.
 */
package kr.co.rensafen.social.album;

import net.dreamtobe.player.rtsp.session.DisconnectListener;
import net.dreamtobe.util.log.Logger;

class ServerDisconnectListener
		implements DisconnectListener {

	ServerDisconnectListener(CustomVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onDisconnect(int errorId) {
		Logger.log(16, "Server disconnect mode");
		videoView.releaseMediaPlayer(true);
	}

	final CustomVideoView videoView;
}
