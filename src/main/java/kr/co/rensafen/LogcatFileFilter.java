/*
 * Accepts a file name exactly when it starts with the case-sensitive prefix "tictoc_logcat_",
 * whatever the directory; "tictoc_logcat_1.txt" passes and "TictocLog.log" does not.
 */
package kr.co.rensafen;

import java.io.File;
import java.io.FilenameFilter;

class LogcatFileFilter implements FilenameFilter {
    final RensaFenApplication application;

    LogcatFileFilter(RensaFenApplication application) {
        this.application = application;
    }

    public boolean accept(File dir, String filename) {
        return filename.startsWith("tictoc_logcat_");
    }
}
