package kr.co.rensafen.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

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

/** Settings → Improvement → debug logs: once logging is on, the app's log goes to a file, and the mail to support carries it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class DebugLoggingActivityTest {

	@Test
	public void logMailCarriesTheLogFile() throws Exception {
		// As Android does for an app that targets N or later: a file:// URI handed to another app throws.
		StrictMode.enableDeathOnFileUriExposure();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DebugLoggingActivity screen = Robolectric.setupActivity(DebugLoggingActivity.class);
		screen.findViewById(R.id.enable_log_button_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		DebugLog.logToFile("DebugLoggingActivityTest", "logged");
		for (int i = 0; i < 100 && DebugLog.getFileLogger().listLogFiles() == null; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(200);

		screen.findViewById(R.id.send_email_button).performClick();
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(1, files.size());
		// The mail app reads the log through the content URI it was granted.
		assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertTrue(IOUtils.toString(screen.getContentResolver().openInputStream(files.get(0)), StandardCharsets.UTF_8).length() > 0);
	}
}
