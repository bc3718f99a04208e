/*
 * Callers queue timestamped entries through the synchronized enqueue methods, which restart the
 * background WriterThread if it is missing or unhealthy; the thread polls the shared
 * pendingEntries list every 100 ms and passes each entry to a synchronized write method. Each
 * write prunes old files, appends to the current day's file, writes a version header when that
 * file is still empty, and XOR-encodes the bytes unless DebugLog.debugEnabled is set. An exception
 * inside the worker loop stops the thread and drops the queue, and the next enqueue starts a fresh
 * thread.
 */
package kr.co.rensafen;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import kr.co.rensafen.client.api.SessionManager;

/**
 * Helper class for writing events in a daily log file using a queue and a worker thread.
 * Each written line starts with a timestamp.
 * Log lines are XOR-encoded when debugging is disabled.
 */
public class FileLogger {

    private static WriterThread writerThread = null;
    static Object lock = new Object();
    /**
     * Created when the class loads; its constructor runs ensureLogDirectory, so the date formats
     * and lastDate exist before any entry is built.
     */
    public static FileLogger instance = new FileLogger();
    String tag = "TICTOC_LOG";
    boolean enabled = true;

    private final String logTag = "TictocLog";
    private final String logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tictoc/";
    private String fileName = "TictocFile";
    SimpleDateFormat dayFormat;
    SimpleDateFormat timeFormat;
    SimpleDateFormat fileDateFormat;
    /**
     * A single reusable Date shared by the formatting helpers; each helper overwrites its time
     * before formatting, so no value survives between calls.
     */
    Date lastDate;
    @SuppressWarnings("unused")
    private final boolean fallbackLogEnabled = true;



    /* Log entry class */
    class Entry {
        /**
         * The timestamp is taken when the entry is queued, not when the worker writes it, so delay
         * in the queue does not shift logged times.
         */
        String timestamp;
        String tag;
        String message;
        /**
         * At most one of exception and throwable is set, depending on the constructor used; the
         * worker checks exception first.
         */
        Exception exception = null;
        Throwable throwable = null;

        public Entry(String tag, String message) {
            timestamp = formatTimestamp();
            this.tag = tag;
            this.message = message;
            exception = null;
        }

        public Entry(String tag, String message, Exception exception) {
            timestamp = formatTimestamp();
            this.tag = tag;
            this.message = message;
            this.exception = exception;
        }

        public Entry(String tag, String message, Throwable throwable) {
            timestamp = formatTimestamp();
            this.tag = tag;
            this.message = message;
            this.throwable = throwable;
        }
    }

    /* instance method */
    public static synchronized FileLogger getInstance() {

        // A new instance is made only if the public field was set to null; otherwise the one built
        // at class load is returned.
        if (instance == null) {
            instance = new FileLogger();
        }

        return instance;
    }

    public boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Besides the directory, this rebuilds lastDate and all three date formats on every call, and
     * the formatting helpers call it each time, so a directory removed at runtime is recreated.
     * The writer thread is started from here only when the directory had to be created.
     */
    public void ensureLogDirectory() {
        File logDir = new File(logDirectory);

        lastDate = new Date();
        dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeFormat = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss.SSS] ");
        fileDateFormat = new SimpleDateFormat("yyyyMMdd");

        if (logDir.isDirectory() == false) {
            try {
                new File(logDirectory).mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (writerThread == null || !writerThread.isHealthy()) {
                startWriterThread();
            }
        }
    }

    private void startWriterThread() {
        // The current thread is reused while it is still alive; a failed isHealthy check sets
        // alive to false, so a new thread is created here after one.
        if (writerThread == null || !writerThread.alive) {
            writerThread = new WriterThread();
            writerThread.start();
        }
    }

    /**
     * Stopping clears the shared queue, so entries not yet written are lost.
     */
    public void stopWriterThread() {
        if (writerThread != null) {
            writerThread.running = false;
            writerThread.stopAndClear();
        }
        writerThread = null;
    }


    /**
     * The instance monitor guards pendingEntries together with the worker's poll; the list is
     * created lazily because stopAndClear sets it to null.
     */
    public synchronized void enqueue(String tag, String message) {
        if (writerThread == null || !writerThread.isHealthy()) {
            startWriterThread();
        }

        Entry e = new Entry(tag, message);
        if (pendingEntries == null) {
            pendingEntries = new LinkedList<Entry>();
        }
        pendingEntries.add(e);
    }

    public synchronized void enqueueWithException(String tag, String message, Exception exception) {
        if (writerThread == null || !writerThread.isHealthy()) {
            startWriterThread();
        }

        Entry e = new Entry(tag, message, exception);
        if (pendingEntries == null) {
            pendingEntries = new LinkedList<Entry>();
        }
        pendingEntries.add(e);
    }

    public synchronized void enqueueWithThrowable(String tag, String message, Throwable throwable) {
        if (writerThread == null || !writerThread.isHealthy()) {
            startWriterThread();
        }

        Entry e = new Entry(tag, message, throwable);
        if (pendingEntries == null) {
            pendingEntries = new LinkedList<Entry>();
        }
        pendingEntries.add(e);
    }


    private LinkedList<Entry> pendingEntries = null;

    /* writer thread class */
    class WriterThread extends Thread {

        /**
         * running marks an active loop and alive keeps the loop going; stopAndClear clears both,
         * and isHealthy checks running.
         */
        private boolean running = false;
        private boolean alive = true;

        public WriterThread() {
            running = true;
        }

        public void run() {
            running = true;

            while (alive) {
                try {

                    // An empty or null queue sleeps 100 ms instead of blocking, so new entries are
                    // picked up after a delay of up to that long.
                    if (pendingEntries == null || pendingEntries.size() <= 0) {
                        Thread.sleep(100);
                    } else {
                        Entry entry;
                        synchronized (FileLogger.this) {
                            entry = pendingEntries.poll();
                        }
                        if (entry == null) continue;
                        // Because timeFormat ends with a space, a line reads like "[yyyy-MM-dd
                        // HH:mm:ss.SSS] [TAG] message".
                        String line = entry.timestamp + " [" + entry.tag + "] " + entry.message;
                        if (entry.exception != null) {
                            writeLineWithException(line, entry.exception);
                            continue;
                        }

                        if (entry.throwable != null) {
                            writeLineWithThrowable(line, entry.throwable);
                            continue;
                        }

                        writeLine(line);
                    }

                } catch (Exception e) {
                    // Any exception in the loop, including an interrupt during sleep, sets alive
                    // to false and drops the queue, which ends the loop.
                    try {
                        stopAndClear();
                    } catch (Exception ioe) {
                    }
                }
            }
            running = false;
        }

        /**
         * A failed check also stops the thread and clears the shared queue, so pending entries are
         * discarded before a restart.
         */
        public boolean isHealthy() {
            boolean ok = (running == true && this.isInterrupted() == false);

            if (ok == false) {
                stopAndClear();
            }
            return ok;
        }

        /**
         * Locks the outer instance, the same monitor the enqueue methods hold, before clearing the
         * queue and setting it to null.
         */
        public void stopAndClear() {
            alive = false;
            running = false;
            synchronized (FileLogger.this) {
                if (pendingEntries != null) {
                    pendingEntries.clear();
                    pendingEntries = null;
                }
            }
        }
    }

    /* constructor */
    private FileLogger() {
        ensureLogDirectory();
    }


    /**
     * The header is returned only while the day's file is empty; a writer that opens a new file in
     * append mode still sees length 0 here and so writes the header as the first line. Otherwise
     * this returns null and no header is written.
     */
    private String buildVersionHeader() {
        File targetFile = new File(currentLogFilePath());

        if (targetFile != null && targetFile.length() == 0L) {
            if (SessionManager.getContext() != null) {
                return "Current Version : " + Common.getVersionName(SessionManager.getContext());
            }

            return "GetMainContext Null";
        }

        return null;
    }

    /**
     * XOR with 0x7F is its own inverse, so applying it again restores the text; for example 'A'
     * (0x41) becomes 0x3E. Each byte is handled alone, so the CR and LF written separately appear
     * as 0x72 and 0x75 in the file. Bytes come from the platform default charset.
     */
    private byte[] encodeBytes(String value) {
        byte[] buffer = value.getBytes();
        if (DebugLog.debugEnabled) {
            return buffer;
        }

        for (int i = 0; i < buffer.length; i++) {
            int current = buffer[i];
            buffer[i] = (byte) (current ^ 0x7F);
        }
        return buffer;
    }

    private String stackTraceOfException(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    private String stackTraceOfThrowable(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        return sw.toString();
    }

    /* method -Write line*/
    public synchronized void writeLine(String line) {
        FileOutputStream writingStream = null;
        // A null line writes nothing, and if external storage is not mounted the call returns
        // without writing or pruning.
        if (line == null) return;

        try {
            if (isExternalStorageMounted() == false)
                return;

            // Pruning runs before the file is opened and keeps today's and yesterday's names, so
            // the file about to be appended is never deleted.
            deleteOldLogFiles();
            // Append mode creates the file if needed and keeps the lines already in it.
            writingStream = new FileOutputStream(currentLogFilePath(), true);

            String versionHeader = buildVersionHeader();
            if(versionHeader != null) {
                writingStream.write(encodeBytes(versionHeader));
                writingStream.write(encodeBytes("\r"));
                writingStream.write(encodeBytes("\n"));
            }

            writingStream.write(encodeBytes(line));
            writingStream.write(encodeBytes("\r"));
            writingStream.write(encodeBytes("\n"));

        } catch (Exception e) {
            Log.d(fileName, "[Logger] Error trace method");
            e.printStackTrace();
        } finally {
            if (writingStream != null) {
                try {

                    writingStream.close();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized void writeLineWithException(String line, Exception exception) {
        FileOutputStream fileOutputStream = null;
        try {
            if (isExternalStorageMounted() == false)
                return;

            deleteOldLogFiles();

            // An empty or null line skips both the header and the line, which leaves the stream
            // unopened.
            if (TextUtils.isEmpty(line) == false) {
                fileOutputStream = new FileOutputStream(currentLogFilePath(), true);


                String versionHeader = buildVersionHeader();
                if(versionHeader != null) {
                    fileOutputStream.write(encodeBytes(versionHeader));
                    fileOutputStream.write(encodeBytes("\r"));
                    fileOutputStream.write(encodeBytes("\n"));
                }

                fileOutputStream.write(encodeBytes(line));
                fileOutputStream.write(encodeBytes("\r"));
                fileOutputStream.write(encodeBytes("\n"));
            }

            if (exception != null) {
                // The trace is also printed to standard error before it is written to the file.
                exception.printStackTrace();
                fileOutputStream.write(encodeBytes(stackTraceOfException(exception)));
                fileOutputStream.write(encodeBytes("\r"));
                fileOutputStream.write(encodeBytes("\n"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public synchronized void writeLineWithThrowable(String line, Throwable throwable) {
        FileOutputStream fileOutputStream = null;
        try {
            if (isExternalStorageMounted() == false)
                return;

            deleteOldLogFiles();

            if (TextUtils.isEmpty(line) == false) {
                fileOutputStream = new FileOutputStream(currentLogFilePath(), true);

                String versionHeader = buildVersionHeader();
                if(versionHeader != null) {
                    fileOutputStream.write(encodeBytes(versionHeader));
                    fileOutputStream.write(encodeBytes("\r"));
                    fileOutputStream.write(encodeBytes("\n"));
                }

                fileOutputStream.write(encodeBytes(line));
                fileOutputStream.write(encodeBytes("\r"));
                fileOutputStream.write(encodeBytes("\n"));
            }

            if (throwable != null) {
                throwable.printStackTrace();
                fileOutputStream.write(encodeBytes(stackTraceOfThrowable(throwable)));
                fileOutputStream.write(encodeBytes("\r"));
                fileOutputStream.write(encodeBytes("\n"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * For example, a write on a given day goes to the tictoc directory as TictocLog followed by
     * the yyyyMMdd date and .log.
     */
    private String currentLogFilePath() {
        return logDirectory + logTag + formatDateStamp() + ".log";
    }

    /**
     * In the shown code every caller holds the FileLogger monitor (Entry is built inside enqueue,
     * and the rest runs under the write methods), which keeps the shared lastDate and formats from
     * being changed concurrently.
     */
    private String formatTimestamp() {
        ensureLogDirectory();
        lastDate.setTime(System.currentTimeMillis());
        return timeFormat.format(lastDate);
    }

    private String formatDateStamp() {
        ensureLogDirectory();
        lastDate.setTime(System.currentTimeMillis());
        return fileDateFormat.format(lastDate);
    }

    private String yesterdayLogFileName() {
        ensureLogDirectory();
        // Subtracts 86,400,000 ms, one day, then formats with yyyyMMdd to get the name the
        // previous day's file would have.
        lastDate.setTime(System.currentTimeMillis() - 1000 * 60 * 60 * 24);
        return logTag + fileDateFormat.format(lastDate) + ".log";
    }

    private void deleteOldLogFiles() {

        File logDir = new File(logDirectory);

        try {
            if (logDir.exists()) {
                // Every entry other than today's and yesterday's log file names is deleted,
                // whatever created it, so at most those two remain; a null listing throws into the
                // catch below.
                for (String fstring : logDir.list()) {

                    String fname1 = logTag + formatDateStamp() + ".log";
                    String fname2 = yesterdayLogFileName();

                    if (fstring.equals(fname1) == false && fstring.equals(fname2) == false) {
                        File file = new File(logDirectory + fstring);
                        if (file != null && file.exists() == true) {
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every entry in the log directory, or null when the directory is missing, is empty or
     * cannot be listed; an empty list is never returned.
     */
    public ArrayList<File> listLogFiles() {
        File logDir = new File(logDirectory);

        try {
            if (logDir.exists()) {
                ArrayList<File> files = new ArrayList<File>();

                for (String fstring : logDir.list()) {
                    File file = new File(logDirectory + fstring);
                    files.add(file);
                }

                if (files.size() > 0) {
                    return files;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
