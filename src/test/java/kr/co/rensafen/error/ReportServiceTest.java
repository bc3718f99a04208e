/*
 * Runs the QA report path from start to end under Robolectric. Shadows make the app debuggable and
 * list its process, and the service is then started with the switch extra. The intent saved in the
 * notification is passed back to onStartCommand. The report screen started from that is built from
 * the same intent, and its send button produces the mail intent whose recipients and attachment
 * are checked.
 */
package kr.co.rensafen.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.EditText;

import java.util.Collections;

import kr.co.rensafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * In a debuggable build with QA reporting on, the report service shows its "Log dump now"
 * notification; tapping it dumps the app's log and opens the report screen, which mails the file to
 * the checked QA members and the cc address.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportServiceTest {

	@Test
	public void dumpFromTheNotificationIsMailedToQa() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Sets the debuggable flag on the package info that the shadow package manager hands out,
		// so the service sees a debuggable build.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		// commit, not apply, so the preference is written before the service reads it.
		app.getSharedPreferences("report", Context.MODE_PRIVATE).edit().putBoolean("report", true).commit();
		// the host runs the app's process
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 4321, null);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

		ServiceController<ReportService> controller = Robolectric.buildService(ReportService.class, new Intent(app, ReportService.class).putExtra("switch", true));
		// create, then a start with flags 0 and start id 1, delivers the switch intent; after
		// that, notification 1000 must carry the dump text.
		ReportService service = controller.create().startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getNotification(1000);
		assertEquals("[Log dump now]", shadowOf(shown).getContentText().toString());

		// the notification's tap starts the service again with its intent
		Intent dump = shadowOf(shown.contentIntent).getSavedIntent();
		// Passing the saved intent straight to onStartCommand, with start id 2, plays the part of
		// the tap on the notification.
		service.onStartCommand(dump, 0, 2);
		Intent report = shadowOf(app).getNextStartedActivity();
		assertEquals(SendReportActivity.class.getName(), report.getComponent().getClassName());
		String file = report.getStringExtra("logFile");
		assertTrue(file, file.contains("tictoc_logcat_"));

		Activity screen = Robolectric.buildActivity(SendReportActivity.class, report).setup().get();
		((EditText) screen.findViewById(R.id.inputCc)).setText("dev@mail.example");
		screen.findViewById(R.id.buttonSend).performClick();
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String[] to = mail.getStringArrayExtra(Intent.EXTRA_EMAIL);
		// Twelve addresses: the checked QA members fill indexes 0 to 10, and the cc typed above
		// comes last, at index 11.
		assertEquals(12, to.length);
		assertEquals("dev@mail.example", to[11]);
		// The attachment is the dumped file's path as a file URI, the same path the report screen
		// got in its logFile extra.
		assertEquals("file://" + file, mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		controller.destroy();
	}
}
