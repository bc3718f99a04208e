/*
 * Static logging front end: each logcat method writes through android.util.Log only while
 * debugEnabled is true, and the logToFile methods hand messages to the FileLogger singleton only
 * while fileLoggingEnabled is true. Both flags are read from Common when the class loads, but they
 * are public and can be changed later. Every formatted message gets the caller's source location
 * appended, so these methods must be called directly by application code for that location to be
 * right.
 */
package kr.co.rensafen;

import android.util.Log;

public class DebugLog {

    public static boolean debugEnabled = Common.isDebuggable();
    public static boolean fileLoggingEnabled = Common.isLogEnabled();

    static final Object lock = new Object();
    private static FileLogger fileLogger = null;

    public static void info(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, formatMessage(msg));
        }
    }

    public static void verbose(String tag, String msg) {

        if (debugEnabled) {
            Log.v(tag, formatMessage(msg));

        }
    }

    public static void trace(String tag, String msg) {

        if (debugEnabled) {
            Log.v(tag, formatMessage(msg));
        }
    }

    public static void warn(String tag, String msg) {

        if (debugEnabled) {
            Log.w(tag, formatMessage(msg));
        }
    }

    /**
     * Unlike the other methods, this passes the throwable alone, so no message and no caller
     * location are logged.
     */
    public static void warnWithThrowable(String tag, Throwable tr) {

        if (debugEnabled) {
            Log.w(tag, tr);
        }
    }

    public static void warnWithDetail(String tag, String msg, Throwable tr) {

        if (debugEnabled) {
            Log.w(tag, formatMessage(msg), tr);
        }
    }

    public static void error(String tag, String msg) {

        if (debugEnabled) {
            Log.e(tag, formatMessage(msg));
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr) {

        if (debugEnabled) {
            Log.e(tag, formatMessage(msg), tr);
        }
    }

    public static void debug(String tag, String msg) {

        if (debugEnabled) {
            Log.d(tag, formatMessage(msg));
        }
    }

    /**
     * The FileLogger reference is fetched lazily on first use; the entry is only queued here, and
     * the writer thread does the disk I/O later.
     */
    public static void logToFile(String tag, String msg) {
        if (fileLoggingEnabled) {
            if (fileLogger == null) {
                fileLogger = FileLogger.getInstance();
            }
            fileLogger.enqueue(tag, formatMessage(msg));
        }
    }

    public static void logToFileWithException(String tag, String msg, Exception e) {
        if (fileLoggingEnabled) {
            if (fileLogger == null) {
                fileLogger = FileLogger.getInstance();
            }
            fileLogger.enqueueWithException(tag, formatMessage(msg), e);
        }
    }

    public static void logToFileWithThrowable(String tag, String msg, Throwable t) {
        if (fileLoggingEnabled) {
            if (fileLogger == null) {
                fileLogger = FileLogger.getInstance();
            }
            fileLogger.enqueueWithThrowable(tag, formatMessage(msg), t);
        }
    }

    public static FileLogger getFileLogger() {
        if (fileLogger == null) {
            fileLogger = FileLogger.getInstance();
        }
        return fileLogger;
    }

    private static String formatMessage(String msg) {
        // String.valueOf turns a null msg into "null" instead of throwing; for example "saved"
        // becomes "saved | at " followed by the caller's frame.
        StringBuilder b = new StringBuilder(String.valueOf(msg));
        b.append(" | at ");
        b.append(callerLocation());
        return b.toString();

    }

    /**
     * The fixed index 5 assumes the chain caller, public DebugLog method, formatMessage,
     * callerLocation, plus the runtime's own getStackTrace frames; reaching formatMessage through
     * a shorter or longer path reports the wrong frame.
     */
    private static String callerLocation() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        return stackTrace[5].toString();
    }
}
