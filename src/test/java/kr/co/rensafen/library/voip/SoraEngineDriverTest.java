package kr.co.rensafen.library.voip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import kr.co.cymetor.sora.service.EventNotifier;
import kr.co.cymetor.sora.service.SignalingEngine;
import kr.co.cymetor.sora.service.VoipCallService;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;

/**
 * Free calls as the app places and takes them: the commands, the driver, the bound VoipCallService
 * and its incoming-call receiver, against the engine stand-in. The other phone is a second engine
 * on the same switch. One method, because the driver and its service connection are process-wide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoraEngineDriverTest {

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

	/** The driver and its service connection are process-wide; a test before this one may have made them. */
	private static void resetStatic(Class<?> type, String field, Object value) throws Exception {
		java.lang.reflect.Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	@Test
	public void callOutAndHangUpThenTakeACallThePeerEnds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SessionManager.init(app);
		// the call switch (SSW) is on the stand-in servers
		StubServers servers = new StubServers();
		servers.start(0);
		resetStatic(SoraEngineDriver.class, "instance", null);
		resetStatic(SoraEngineDriver.class, "initialized", false);
		resetStatic(SoraEngineDriver.class, "running", false);
		SoraEngineDriver.listenerRegistered = false;
		resetStatic(kr.co.cymetor.sora.common.CallServiceConnector.class, "mInstance", null);
		// signed in as the app's start leaves it, with the peer among the friends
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

		// 7.1: dial, the peer answers, hang up.
		ConnectCommand dial = new ConnectCommand(app, driver);
		dial.setFriendPhoneNumber("B01099990000");
		dial.setFriendDisplayName("Peer");
		dial.setServerAddress(new InetSocketAddress(servers.getHost(), servers.getSswPort()));
		dial.run();
		assertEquals(SoraEngineDriver.CallStage.CONNECT, driver.getStage());
		waitFor("invite at the peer", new Check() {
			public boolean ok() { return peer.contains(EventNotifier.STATE_SIGNALING_INVITE_ANSWERING); }
		});
		phone.answerCall(0);
		waitFor("call", new Check() {
			public boolean ok() { return driver.getStage() == SoraEngineDriver.CallStage.CALL; }
		});
		driver.forceEndCall();
		waitFor("peer ended", new Check() {
			public boolean ok() { return peer.contains(EventNotifier.STATE_SIGNALING_TERMINATED); }
		});
		waitFor("driver free", new Check() {
			public boolean ok() { return !driver.isRunning(); }
		});
		assertEquals(SoraEngineDriver.CallStage.ENTRY, driver.getStage());

		// 7.2: the peer calls; the push starts the receive command; answer; the peer hangs up.
		peer.clear();
		phone.makeCall("Me", "01099990000", "01011112222", 90, false);
		ReceiveCommand receive = new ReceiveCommand(app, driver);
		receive.setFriendPhoneNumber("B01099990000");
		receive.setFriendDisplayName("Peer");
		receive.setServerAddress(new InetSocketAddress(servers.getHost(), servers.getSswPort()));
		receive.run();
		waitFor("ringing", new Check() {
			public boolean ok() { return driver.getStage() == SoraEngineDriver.CallStage.CONNECT; }
		});
		driver.acceptCall();
		waitFor("peer answered", new Check() {
			public boolean ok() { return peer.contains(EventNotifier.STATE_SIGNALING_INVITE_OFFERED); }
		});
		phone.endCall(0);
		waitFor("driver free again", new Check() {
			public boolean ok() { return !driver.isRunning(); }
		});
		assertEquals(SoraEngineDriver.CallStage.ENTRY, driver.getStage());
		phone.unregister();
		// the service's engine leaves the switch with it
		controller.destroy();
		servers.stop();
	}
}
