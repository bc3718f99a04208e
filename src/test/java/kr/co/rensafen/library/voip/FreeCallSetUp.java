package kr.co.rensafen.library.voip;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.cymetor.sora.service.SignalingEngine;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Test aid for the free calls: the stand-in servers with their call switch (SSW), the app signed in
 * as its start leaves it with the peer ("B01099990000", Peer) among the friends, the driver that
 * the Application made with VoipCallService bound (the test binds the app's services for real, as
 * Android does), and the peer's phone: a second engine on the same switch, whose signalling states
 * gather in peer.
 */
public class FreeCallSetUp {
	public final StubServers servers = new StubServers();
	public final BlockingQueue<Integer> peer = new LinkedBlockingQueue<Integer>();
	public final SignalingEngine phone;
	public final SoraEngineDriver driver;

	public interface Check {
		boolean ok();
	}

	/** Runs the main thread until the check holds (30 s at most). */
	public static void waitFor(String what, Check check) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timeout: " + what);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	public FreeCallSetUp() throws Exception {
		servers.start(0);
		SessionManager.setUserId("u1");
		SessionManager.setAuthSecret("0123456789abcdef");
		DataContainer.setMyInfo("A01011112222", "me", "", "", 0);
		SessionManager.getConnection().addContactIfAbsent(new DataContact(1, "B01099990000", "Peer", "Peer", "", "", 1, 0L, "B01099990000", "", ""));
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo();
			}
		});
		phone = new SignalingEngine(new SignalingEngine.Sink() {
			public void handleEvent(int event, int state, int response) {
				peer.add(state);
			}
		});
		phone.setPassword("peer-secret");
		phone.register(servers.getHost(), servers.getSswPort(), "01099990000", 5000, "127.0.0.1", 9998, "");

		// the Application has made the driver and bound the call service, which connects on the main looper
		driver = SoraEngineDriver.getInstance();
		shadowOf(Looper.getMainLooper()).idle();
		driver.setPassword("secret");
	}

	/** The peer calls, and the push starts the receive command as it does for an incoming call. */
	public void peerCalls() {
		phone.makeCall("Me", "01099990000", "01011112222", 90, false);
		ReceiveCommand receive = new ReceiveCommand(RuntimeEnvironment.getApplication(), driver);
		receive.setFriendPhoneNumber("B01099990000");
		receive.setFriendDisplayName("Peer");
		receive.setServerAddress(new InetSocketAddress(servers.getHost(), servers.getSswPort()));
		receive.run();
	}

	/** The peer's phone leaves the switch; the servers stop. */
	public void close() {
		phone.unregister();
		servers.stop();
	}
}
