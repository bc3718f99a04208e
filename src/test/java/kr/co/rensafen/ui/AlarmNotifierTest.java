package kr.co.rensafen.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import kr.co.rensafen.RensaFen;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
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
	private Jobs jobs;

	/** The app's chat queue, run by the test instead of its thread. */
	static class Jobs extends ChatJobQueue {
		void runAll() {
			NamedItem job;
			while ((job = queue.poll()) != null) {
				job.isEnabled();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// what the Application's start sets up for a signed-in user
		SessionManager.init(app);
		SessionManager.initServiceManager();
		FileManager.init();
		MessageDispatcher.init();
		jobs = new Jobs();
		DataContainer.setMyInfo("+8299", "Me", "", "", 0);
		AlarmNotifier.getInstance().loadSettings();
		// the clock the Application's start sets, in 10 ms ticks
		AppClock.setServerTime(System.currentTimeMillis() / 10);
	}

	@Test
	public void incomingMessageIsNotifiedAndLeadsToItsRoom() {
		// the phone shows its home screen, the app is in the background
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Home");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		// the reader's dispatch of the line "M:+8210:Bob:time:T:see you at six"
		ChatJobQueue.handleMessage("+8210:Bob:" + AppClock.getServerTime() + ":T:see you at six");
		jobs.runAll();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(RensaFen.class.getName(), tap.getComponent().getClassName());
		assertEquals("+8210", tap.getStringExtra("roomId"));
		assertEquals(1000, tap.getIntExtra("pushType", 0));
	}
}
