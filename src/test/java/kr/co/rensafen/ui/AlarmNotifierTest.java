package kr.co.rensafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.RensaFen;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ChatJobs;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.NamedItem;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.setting.AlarmFrequencyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A message that arrives from a friend while the app is in the background is announced in the
 * status bar, and tapping the notice opens the app at that friend's room; in the quiet hours
 * picked in the alarm settings it comes without a sound.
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

	/** Bob's "see you at six" comes in while the phone shows its home screen; the notices shown. */
	private List<Notification> messageInTheBackground() {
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
		return shadowOf(manager).getAllNotifications();
	}

	@Test
	public void incomingMessageIsNotifiedAndLeadsToItsRoom() {
		List<Notification> shown = messageInTheBackground();
		assertEquals(1, shown.size());
		Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(RensaFen.class.getName(), tap.getComponent().getClassName());
		assertEquals("+8210", tap.getStringExtra("roomId"));
		assertEquals(1000, tap.getIntExtra("pushType", 0));
	}

	/**
	 * Quiet hours (manner mode) picked in the alarm settings, here all day, still hold after the app
	 * starts again and loads its settings: a message is announced without a sound.
	 */
	@Test
	public void quietHoursPickedInTheSettingsHoldAfterARestart() {
		AlarmFrequencyActivity screen = Robolectric.buildActivity(AlarmFrequencyActivity.class).setup().get();
		screen.findViewById(R.id.rdo_manner).performClick();
		// from 0:00, the start the picker opens at
		screen.findViewById(R.id.txt_alarm_manner_start_layout).performClick();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// to 23:59
		screen.findViewById(R.id.txt_alarm_manner_end_layout).performClick();
		TimePickerDialog end = (TimePickerDialog) ShadowDialog.getLatestDialog();
		end.updateTime(23, 59);
		end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		screen.finish();
		// the app's next start
		AlarmNotifier.getInstance().loadSettings();

		List<Notification> shown = messageInTheBackground();
		assertEquals(1, shown.size());
		assertNull(shown.get(0).sound);
	}
}
