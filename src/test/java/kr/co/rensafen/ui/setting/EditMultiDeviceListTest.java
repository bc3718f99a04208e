package kr.co.rensafen.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.ShadowManagedDialogs;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.stubserver.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Multi-device log-in: with it switched on, the account's number signed up on a second phone shows
 * in the device list, and removing it there takes it off the chat server's list; the server's report
 * of a web version log-in alerts once, however often it comes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class EditMultiDeviceListTest {
	private final StubServers servers = new StubServers();

	@Before
	public void setUp() throws Exception {
		servers.start(0);
	}

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		servers.stop();
	}

	@Test
	public void secondPhoneIsListedAndRemoved() throws Exception {
		SignedInClient ann = new SignedInClient(servers, "+821055506161", "Ann");
		final EditMultiDeviceList list = Robolectric.buildActivity(EditMultiDeviceList.class).setup().get();
		list.findViewById(R.id.ly_multidevice_trigger).performClick();
		ann.runJobs();

		SignedInClient.signUp(servers, "+821055506161", "Ann");
		ann.await(() -> list.devices.size() == 1);
		assertTrue(list.isUseMultiDevice());
		list.listLayout.getChildAt(0).findViewById(R.id.multi_device_delete_button).performClick();
		// the confirmation's OK
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		ann.runJobs();
		assertEquals(0, list.devices.size());

		// the server's list, asked again, holds this phone alone
		final Application app = RuntimeEnvironment.getApplication();
		PrefManager.getInstance().putInt(app, "MultiDevice.count", -1);
		EditMultiDeviceList again = Robolectric.buildActivity(EditMultiDeviceList.class).setup().get();
		ann.await(() -> PrefManager.getInstance().getInt(app, "MultiDevice.count", -1) >= 0);
		assertEquals(0, again.devices.size());
	}

	@Test
	public void webLoginReportedTwiceAlertsOnce() throws Exception {
		SignedInClient ann = new SignedInClient(servers, "+821055506262", "Ann");
		ann.runJobs();
		// the phone shows its home screen, the app is in the background
		Phone.home();
		NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		notices.cancelAll();
		// the chat server's report of the web version's log-in, as the app's reader hands it on:
		// once, the same again, then a newer one; the user clears the status bar after each
		String[] times = { "1700000000", "1700000000", "1700000100" };
		int[] alerts = { 1, 0, 1 };
		for (int i = 0; i < times.length; i++) {
			ChatJobQueue.handleSocial("w:b:l:" + times[i]);
			ann.runJobs();
			assertEquals(alerts[i], shadowOf(notices).getAllNotifications().size());
			notices.cancelAll();
		}
	}
}
