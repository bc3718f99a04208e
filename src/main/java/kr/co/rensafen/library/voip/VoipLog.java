/*
 * Appends timestamped lines to a text file when logging is enabled; each write opens the file in
 * append mode, writes one line and closes it.
 */
package kr.co.rensafen.library.voip;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class VoipLog {
	
	private static String logDir = "/mnt/sdcard/";
	private static String logFileName = "voiplog.txt";
	
	/**
	 * While false, write() returns before formatting anything or touching the file.
	 */
	private static boolean enabled = false;
	
	public static void write(String format, Object...arg) {
		
		if (enabled == false)
			return;
		
		if (format == null || format.length() == 0)
			return;
		
		String msg;
		// Arguments are applied only when some are given, so a bare message containing % is
		// written as is.
		if (arg.length != 0)
			msg = String.format(format, arg);
		else
			msg = format;
		
		String logDate = formatTimestamp();
		
		String writeStr = logDate + " " + msg + "\n";
		FileOutputStream logFileOutput = null;
		try {
			
			String realPath = logDir + "/" + logFileName;
			File logFileDir = new File(realPath);
			
	        logFileOutput = new FileOutputStream(logFileDir, true);
	        
	        if (logFileOutput != null)
	        	logFileOutput.write(writeStr.getBytes());
			
		} catch (Exception e) {
			// File errors are printed and swallowed, so callers never see an exception from
			// logging.
			e.printStackTrace();
		} finally {
			if (logFileOutput != null) {
				try {
					logFileOutput.close();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	private static String formatTimestamp() {
		Date nowDate = new Date( System.currentTimeMillis() );

		// SS prints milliseconds with at least two digits, so 5 ms shows as 05 and 123 ms as 123.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SS");

		String now = formatter.format(nowDate);		
		return now ;
	}
}
