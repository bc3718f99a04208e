package kr.co.rensafen.ui.setting;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.ShadowManagedDialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Settings → Improvement → debug logs, once logging is on: the log's writer, which every thread of
 * the app logs through (in a JVM of its own, as the logger's folder is that of the first test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class DebugLogWriterTest {

	/** A line logged from a thread whose interrupt is pending leaves the interrupt to it, and the lines after it are written. */
	@Test
	public void anInterruptedThreadsLineKeepsItsInterruptAndTheLog() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DebugLoggingActivity screen = Robolectric.setupActivity(DebugLoggingActivity.class);
		screen.findViewById(R.id.enable_log_button_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		boolean[] interrupted = new boolean[1];
		Thread caller = new Thread(() -> {
			Thread.currentThread().interrupt();
			DebugLog.logToFile("DebugLogWriterTest", "cancelled");
			interrupted[0] = Thread.currentThread().isInterrupted();
		});
		caller.start();
		caller.join();
		long before = logLength();
		DebugLog.logToFile("DebugLogWriterTest", "afterwards");
		for (int i = 0; i < 100 && logLength() < before + "afterwards".length(); i++) {
			Thread.sleep(50);
		}
		assertTrue("the caller's interrupt is still pending", interrupted[0]);
		assertTrue("the line after it is written", logLength() >= before + "afterwards".length());
	}

	/** The bytes written to the log files so far. */
	private static long logLength() {
		ArrayList<File> files = DebugLog.getFileLogger().listLogFiles();
		long length = 0;
		for (int i = 0; files != null && i < files.size(); i++) {
			length += files.get(i).length();
		}
		return length;
	}
}
