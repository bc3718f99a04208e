package com.fenlevia.sa.sat.skp.comm;

import java.util.HashMap;
import java.util.Map;

/**
 * Result codes of the server's error response (1004), as text for the listeners.
 */
public interface ISatMsg {
	Map<String, String> bodyErrorValue = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;
		{
			put("0", "");
			put("1", "INVALID_SESSION");
			put("2", "INVALID_PACKET");
			put("3", "SERVER_BUSY");
			put("4", "SESSION_TIMEOUT");
		}
	};
}
