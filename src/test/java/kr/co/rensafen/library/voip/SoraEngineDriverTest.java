package kr.co.rensafen.library.voip;

import static kr.co.rensafen.library.voip.FreeCallSetUp.waitFor;
import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kr.co.cymetor.sora.service.EventNotifier;
import kr.co.cymetor.sora.service.SignalingEngine;
import kr.co.rensafen.library.voip.FreeCallSetUp.Check;
import kr.co.rensafen.stubserver.StubServers;

/**
 * Free calls as the app places and takes them: the commands, the driver, the bound VoipCallService
 * and its incoming-call receiver, against the engine stand-in. The other phone is a second engine
 * on the same switch. One method, because the driver and its service connection are process-wide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoraEngineDriverTest {

	@Test
	public void callOutAndHangUpThenTakeACallThePeerEnds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final FreeCallSetUp call = new FreeCallSetUp();
		StubServers servers = call.servers;
		BlockingQueue<Integer> peer = call.peer;
		SignalingEngine phone = call.phone;
		final SoraEngineDriver driver = call.driver;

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
		// free once its engine has left the switch too (finishCall unregisters it), as it has before a later call comes in
		waitFor("driver free", new Check() {
			public boolean ok() { return !driver.isRunning() && call.controller.get().getRegisterState() == EventNotifier.REGISTRATION_STATE_NO; }
		});
		assertEquals(SoraEngineDriver.CallStage.ENTRY, driver.getStage());

		// 7.2: the peer calls; the push starts the receive command; answer; the peer hangs up.
		peer.clear();
		call.peerCalls();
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
		call.close();
	}
}
