/*
 * Keeps one process-wide timestamp from the uptime clock, written by updateTime or refreshTime and
 * read by getTime, which returns 0 before the first write; volatile, so any thread sees the latest
 * value.
 */
package kr.co.rensafen.sticker.ui;

import android.os.SystemClock;

import kr.co.rensafen.DebugLog;

public class AnimationClock {
    private static volatile long lastUpdateTime = 0;

    public static void updateTime() {
        lastUpdateTime = SystemClock.uptimeMillis();
        DebugLog.info("sticker", "AnimationTime update() called : " + lastUpdateTime);
    }


    public static long getTime() {
        return lastUpdateTime;
    }

    public static long refreshTime() {
        lastUpdateTime = SystemClock.uptimeMillis();
        return lastUpdateTime;
    }
}
