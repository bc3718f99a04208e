/*
 * Lazily created singleton that logs an error under tag SOCIAL saying the named instance was null.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.DebugLog;

public class NullInstanceLogger {
    private static NullInstanceLogger _instance;

    public static NullInstanceLogger getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (_instance == null) {
            _instance = new NullInstanceLogger();
        }
        return _instance;
    }

    public void logNullInstance(String label) {
        DebugLog.error("SOCIAL", "instance ( " + label + ") was null.");
    }
}
