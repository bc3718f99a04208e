package kr.co.rensafen;

import static kr.co.rensafen.client.controller.SignedInClient.offline;
import static kr.co.rensafen.client.controller.SignedInClient.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.push.GcmRegistrar;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.AlarmNotifier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app registers for GCM pushes. While the phone sleeps the app's chat connection is
 * gone and its own retry has given up; a push (GCM, then KT PNS) wakes it, it logs in again, and the
 * text kept by the server arrives and is announced in the status bar.
 */
@RunWith(RobolectricTestRunner.class)
public class PushWakeUpTest {
	private static final String BORA = "+821033330001";
	private final StubServers servers = new StubServers();

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		servers.stop();
	}

	@Test
	public void pushWakesTheAppAndTheKeptTextArrives() throws Exception {
		servers.start(0);
		Application app = RuntimeEnvironment.getApplication();
		SignedInClient ann = new SignedInClient(servers, "+821022220001", "Ann");
		// the start registers for GCM; the id comes back to the manifest's GCM receiver, goes to the
		// chat server and its time is kept
		GcmRegistrar.init(app);
		shadowOf(Looper.getMainLooper()).idle();
		runGcmService(app);
		ann.runJobs();
		assertTrue(PrefManager.getInstance().getLong2(app, "C2DM.regTime", 0) > 0);
		// the phone shows its home screen, the app is in the background
		Phone.home();
		AlarmNotifier.getInstance().loadSettings();
		// a chat by SMS with Bora, who has no app: her replies come through the server
		ChatJobQueue.sendAnybodyInvite(BORA, "", "MDN", BORA, "Bora", "hi Bora", "1");
		ann.await(() -> !servers.getChatServer().getSms(BORA).isEmpty());

		// the phone sleeps
		offline();
		servers.getChatServer().replyBySms(BORA, "are you up?");
		Thread.sleep(1000);
		ann.runJobs();
		assertNull("arrived without a push", stored(BORA, "are you up?"));
		// the GCM service broadcasts the push to the app, whose GCM receiver hands it to its intent service
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtra("msg", "M:" + BORA));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, runGcmService(app));
		ann.await(() -> stored(BORA, "are you up?") != null);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());

		offline();
		servers.getChatServer().replyBySms(BORA, "hello?");
		// KT's push agent broadcasts the message to the receiver the manifest names
		app.sendBroadcast(new Intent("com.ktpns.pa.receive.MESSAGE").putExtra("id", "1"));
		ann.await(() -> stored(BORA, "hello?") != null);
	}

	/** Runs the intents started for the app's GCM intent service, as Android does; gives their number. */
	private static int runGcmService(Application app) {
		int n = 0;
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (started.getComponent().getClassName().equals(GCMIntentService.class.getName())) {
				Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
				n++;
			}
		}
		return n;
	}
}
