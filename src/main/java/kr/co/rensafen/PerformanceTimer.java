/*
 * Keeps one process-wide stopwatch in static fields. A MARK call restarts the clock and clears the
 * running sum. Each ELAPSED_TIME call logs the time since the previous call together with the
 * total since the last mark.
 */
package kr.co.rensafen;

import android.util.Log;

public class PerformanceTimer {
	private static boolean enabled = true;
	private static long lastMarkTime = 0;
	private static long totalElapsed = 0;
	private static final int MARK = 1;
	private static final int ELAPSED_TIME = 2;
	
	
	public static void setEnabled(boolean enabled) {
		PerformanceTimer.enabled = enabled;
	}
	
	public static void logTiming(int flag, String tag) {
		if(!enabled) return;
		
		// Any flag other than MARK or ELAPSED_TIME does nothing; ELAPSED_TIME before any MARK
		// measures from 0.
		switch(flag) {
			case MARK: {
				lastMarkTime = System.currentTimeMillis();
				totalElapsed = 0;
				break;
			}
			case ELAPSED_TIME: {
				long current = System.currentTimeMillis() - lastMarkTime;
				totalElapsed += current;
				// Moving the mark makes the next call time only its own interval; for example,
				// calls 100ms and 250ms after a MARK log 100 then 150, with a sum of 250.
				lastMarkTime = System.currentTimeMillis();
				Log.i("TT PERF", tag+", "+"Elapse Time="+current+"ms Sum Time="+totalElapsed+"ms");
				break;
			}
		}
	}
}
