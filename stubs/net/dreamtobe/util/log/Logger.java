// Stand-in for the RTSP player's log (outside library, not served): writes to the Android log at
// the given level bit (16 and above: debug).
package net.dreamtobe.util.log;

import android.util.Log;

public final class Logger {
	private static final String TAG = "RtspPlayer";

	private Logger() {
	}

	public static void log(int level, String format, Object... args) {
		String msg = args == null || args.length == 0 ? format : String.format(format, args);
		if (level >= 16) Log.d(TAG, msg);
		else Log.i(TAG, msg);
	}
}
