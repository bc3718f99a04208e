package kr.co.rensafen.ui.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.cymetor.sora.service.EventNotifier;
import kr.co.cymetor.sora.service.SignalingEngine;
import kr.co.cymetor.sora.service.VoipCallService;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.voip.ReceiveCommand;
import kr.co.rensafen.library.voip.SoraEngineDriver;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * A call comes in while the phone is locked: the receive command rings, the incoming-call popup
 * opens over the lock screen, and its reject button ends the call at the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MvoipPopupActivityTest {

	interface Check {
		boolean ok();
	}

	private static void waitFor(String what, Check check) throws Exception {
		long end = System.currentTimeMillis() + 8000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timeout: " + what);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void lockedPhoneRingsInThePopupAndRejects() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SessionManager.init(app);
		// the call switch (SSW) is on the stand-in servers
		StubServers servers = new StubServers();
		servers.start(0);
		// the driver and its service connection are process-wide; an earlier test may have made them
		ReflectionHelpers.setStaticField(SoraEngineDriver.class, "instance", null);
		ReflectionHelpers.setStaticField(SoraEngineDriver.class, "initialized", false);
		ReflectionHelpers.setStaticField(SoraEngineDriver.class, "running", false);
		SoraEngineDriver.listenerRegistered = false;
		ReflectionHelpers.setStaticField(kr.co.cymetor.sora.common.CallServiceConnector.class, "mInstance", null);
		// signed in, with the caller among the friends
		FileManager.init();
		SessionManager.setUserId("u1");
		SessionManager.setAuthSecret("0123456789abcdef");
		DataContainer.setMyInfo("A01011112222", "me", "", "", 0);
		SessionManager.getConnection().addContactIfAbsent(new DataContact(1, "B01099990000", "Peer", "Peer", "", "", 1, 0L, "B01099990000", "", ""));
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo();
			}
		});
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		ServiceController<VoipCallService> controller = Robolectric.buildService(VoipCallService.class).create();
		VoipCallService service = controller.get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VoipCallService.class),
				service.onBind(new Intent()));
		final BlockingQueue<Integer> peer = new LinkedBlockingQueue<Integer>();
		SignalingEngine phone = new SignalingEngine(new SignalingEngine.Sink() {
			public void handleEvent(int event, int state, int response) {
				peer.add(state);
			}
		});
		phone.setPassword("peer-secret");
		phone.register(servers.getHost(), servers.getSswPort(), "01099990000", 5000, "127.0.0.1", 9998, "");

		SoraEngineDriver.initialize();
		final SoraEngineDriver driver = SoraEngineDriver.getInstance();
		shadowOf(Looper.getMainLooper()).idle();
		driver.setPassword("secret");

		// the peer calls; the push starts the receive command
		phone.makeCall("Me", "01099990000", "01011112222", 90, false);
		ReceiveCommand receive = new ReceiveCommand(app, driver);
		receive.setFriendPhoneNumber("B01099990000");
		receive.setFriendDisplayName("Peer");
		receive.setServerAddress(new InetSocketAddress(servers.getHost(), servers.getSswPort()));
		receive.run();
		waitFor("ringing", new Check() {
			public boolean ok() { return driver.getStage() == SoraEngineDriver.CallStage.CONNECT; }
		});

		// the locked phone shows the popup
		Intent popup = null;
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(MvoipPopupActivity.class.getName())) popup = i;
		}
		assertTrue("popup started", popup != null);
		final MvoipPopupActivity activity = Robolectric.buildActivity(MvoipPopupActivity.class, popup).setup().get();
		activity.findViewById(R.id.mv_reject_button).performClick();
		waitFor("caller ended", new Check() {
			public boolean ok() { return peer.contains(EventNotifier.STATE_SIGNALING_TERMINATED); }
		});
		waitFor("driver free", new Check() {
			public boolean ok() { return !driver.isRunning(); }
		});
		assertEquals(SoraEngineDriver.CallStage.ENTRY, driver.getStage());
		waitFor("popup closed", new Check() {
			public boolean ok() { return activity.isFinishing(); }
		});
		phone.unregister();
		// the service's engine leaves the switch with it
		controller.destroy();
		servers.stop();
	}
}
