/*
 * Static helper that writes the same "legacy failed" message under tag SOCIAL_HTTP to both the
 * debug log and the log file.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.DebugLog;

public class LegacyFailureLogger {
    public static void logLegacyFailure() {
        DebugLog.debug("SOCIAL_HTTP", "legacy failed");
        DebugLog.logToFile("SOCIAL_HTTP", "legacy failed");
    }
}
