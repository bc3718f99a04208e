// Stand-in for the RTSP player's disconnect callback (outside library, not served): told the error
// id when the streaming server drops the session.
package net.dreamtobe.player.rtsp.session;

public interface DisconnectListener {
	void onDisconnect(int errorId);
}
