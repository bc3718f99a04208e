package kr.co.rensafen.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import kr.co.rensafen.Phone;
import kr.co.rensafen.RensaFen;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ChatJobs;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.NamedItem;
import kr.co.rensafen.ui.file.FileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A message that arrives from a friend while the app is in the background is announced in the
 * status bar, and tapping the notice opens the app at that friend's room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmNotifierTest {
	private Application app;
	private ChatJobs jobs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// what the Application's start sets up for a signed-in user
		Phone.signedIn(null);
		FileManager.init();
		jobs = new ChatJobs();
		AlarmNotifier.getInstance().loadSettings();
		// the clock the Application's start sets, in 10 ms ticks
		AppClock.setServerTime(System.currentTimeMillis() / 10);
	}

	@Test
	public void incomingMessageIsNotifiedAndLeadsToItsRoom() {
		// the phone shows its home screen, the app is in the background
		Phone.home();
		// the reader's dispatch of the line "M:+8210:Bob:time:T:see you at six"
		ChatJobQueue.handleMessage("+8210:Bob:" + AppClock.getServerTime() + ":T:see you at six");
		NamedItem job;
		while ((job = jobs.next()) != null) {
			job.isEnabled();
		}
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(RensaFen.class.getName(), tap.getComponent().getClassName());
		assertEquals("+8210", tap.getStringExtra("roomId"));
		assertEquals(1000, tap.getIntExtra("pushType", 0));
	}
}
