package com.fenlevia.sa.sat.skp.listener;

import com.fenlevia.sa.sat.skp.dto.content.ContentDTO;

/**
 * Told by SeTerminalService about the server connection and what the server sends.
 */
public interface SeDataListener {
	void onServerConnectSuccess();

	void onServerDisconnected();

	void onSeMessageReceive(ContentDTO dto);

	void onSeFileReceive(ContentDTO dto);

	void onSeUiCommandReceive(ContentDTO dto);

	void onSeErrorReceive(String message);

	void onSeMatched(String id);
}
