package kr.co.rensafen.ui.br;

import static kr.co.rensafen.client.controller.SignedInClient.offline;
import static kr.co.rensafen.client.controller.SignedInClient.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import kr.co.rensafen.Phone;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.AlarmNotifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Entries the system and the launcher call: the boot, the network coming back, and
 * the launcher asking for the unread count. Ann chats by SMS with Bora, who has no app; Bora's
 * replies come through the server, which keeps them while Ann's phone is off the network.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemEntriesTest {
	private static final String BORA = "+821033330002";
	private final StubServers servers = new StubServers();
	private Application app;
	private SignedInClient ann;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		servers.start(0);
		ann = new SignedInClient(servers, "+821022220002", "Ann");
		// the phone shows its home screen, the app is in the background
		Phone.home();
		AlarmNotifier.getInstance().loadSettings();
		ChatJobQueue.sendAnybodyInvite(BORA, "", "MDN", BORA, "Bora", "hi Bora", "1");
		ann.await(() -> !servers.getChatServer().getSms(BORA).isEmpty());
	}

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		servers.stop();
	}

	@Test
	public void bootNotifiesTheUnreadTextReconnectsAndSchedulesContactSync() throws Exception {
		servers.getChatServer().replyBySms(BORA, "wake up");
		ann.await(() -> stored(BORA, "wake up") != null);
		// switched off: the status bar is empty and the connection gone; Bora writes again
		notifications().cancelAll();
		offline();
		servers.getChatServer().replyBySms(BORA, "call me");

		// (the brand accounts the server gave at sign-up have a contact sync of their own scheduled)
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		int scheduled = shadowOf(alarms).getScheduledAlarms().size();

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ann.await(() -> stored(BORA, "call me") != null);
		assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
		assertEquals(scheduled + 1, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void networkBackReconnectsAndTheKeptTextArrives() throws Exception {
		Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("airplane mode is not seen", SessionManager.isAvailableToNetwork());
		// the radio is off: the connection drops, and the app's retry finds no network
		SessionManager.getInstance().getListener().close();
		Thread.sleep(1500);
		servers.getChatServer().replyBySms(BORA, "where are you?");
		Thread.sleep(500);
		ann.runJobs();
		assertNull(stored(BORA, "where are you?"));

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.CONNECTED);
		// the name the host gives a mobile network (the shadow leaves it out)
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(connectivity).setActiveNetworkInfo(mobile);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ann.await(() -> stored(BORA, "where are you?") != null);
	}

	@Test
	public void launcherAskingGetsTheUnreadCount() throws Exception {
		servers.getChatServer().replyBySms(BORA, "one");
		servers.getChatServer().replyBySms(BORA, "two");
		ann.await(() -> stored(BORA, "two") != null);
		shadowOf(app).clearBroadcastIntents();

		app.sendBroadcast(new Intent().setComponent(new ComponentName(app, KakaoBadgeReciver.class)));
		shadowOf(Looper.getMainLooper()).idle();
		int badge = -1;
		int kakao = -1;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) {
				badge = sent.getIntExtra("badge_count", -1);
			} else if ("com.kakao.home.action.KAKAO_HOME_BADGE".equals(sent.getAction())) {
				kakao = sent.getIntExtra("BadgeCount", -1);
			}
		}
		assertEquals(2, badge);
		assertEquals(2, kakao);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
