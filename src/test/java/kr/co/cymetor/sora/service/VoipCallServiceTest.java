package kr.co.cymetor.sora.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import android.app.Application;
import android.content.Intent;

import kr.co.rensafen.stubserver.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

/**
 * Calls through the bound VoipCallService, its binder and tasks, against the engine stand-in; the
 * other phone is a second engine on the same switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoipCallServiceTest {
	private static final int SUCCESS = EventNotifier.EVENT_SIGNALING_SUCCESS;

	/**
	 * Listener callbacks may arrive on other threads, so a blocking queue lets the test thread
	 * wait for them.
	 */
	private final BlockingQueue<EventNotifier> events = new LinkedBlockingQueue<EventNotifier>();
	private final BlockingQueue<EventNotifier> peerEvents = new LinkedBlockingQueue<EventNotifier>();
	private ServiceController<VoipCallService> controller;
	private IVoipCallService service;
	private SignalingEngine peer;
	private StubServers servers;

	@Before
	public void setUp() throws Exception {
		// the call switch (SSW) is on the stand-in servers
		servers = new StubServers();
		// The servers' host and switch port are read back from the servers afterwards rather than
		// fixed here.
		servers.start(0);
		// The incoming-call receiver reaches the app's driver, which runs on the session context.
		kr.co.rensafen.client.api.SessionManager.init(RuntimeEnvironment.getApplication());
		controller = Robolectric.buildService(VoipCallService.class).create();
		service = IVoipCallService.Stub.asInterface(controller.get().onBind(new Intent()));
		service.registerListener(new CallStateListener() {
			@Override
			public void onHandleEvent(EventNotifier eventNotifier) {
				events.add(eventNotifier);
			}
		});
		peer = new SignalingEngine(new SignalingEngine.Sink() {
			public void handleEvent(int event, int state, int response) {
				peerEvents.add(new EventNotifier(event, state, response));
			}
		});
		peer.setPassword("peer-secret");
		peer.register(servers.getHost(), servers.getSswPort(), "01099990000", 5000, "127.0.0.1", 9998, "");
		// Drops the peer's own registration events, so the later waits on peerEvents see only
		// events from the test's call.
		peerEvents.clear();
	}

	@After
	public void tearDown() throws Exception {
		peer.unregister();
		service.unregister();
		controller.destroy();
		servers.stop();
	}

	/**
	 * The deadline is fixed once, so each poll waits only for the time left. Events that don't
	 * match are consumed and lost, so the expected states must be awaited in the order they
	 * arrive. Once the deadline has passed, poll gets a negative timeout and returns null at once,
	 * which ends the loop.
	 */
	private static EventNotifier await(BlockingQueue<EventNotifier> queue, int event, int state) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		for (EventNotifier e; (e = queue.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
			if (e.getEvent() == event && e.getState() == state) {
				return e;
			}
		}
		throw new AssertionError("no event " + Integer.toHexString(event) + "/" + state);
	}

	private void login() throws Exception {
		service.setPassword("secret");
		// Registration is only attempted after provisioning has reported success.
		service.provisioning(servers.getHost(), servers.getSswPort(), "01011112222", "127.0.0.1", 9998);
		await(events, SUCCESS, EventNotifier.STATE_SIGNALING_PROVISIONED);
		assertEquals(servers.getHost() + ":" + servers.getSswPort(), service.getSignalingServers());
		service.register(servers.getHost(), servers.getSswPort(), "01011112222", 5000, "127.0.0.1", 9998, "session");
		await(events, SUCCESS, EventNotifier.STATE_SIGNALING_REGISTERED);
		assertEquals(EventNotifier.REGISTRATION_STATE_DONE, service.getRegisterState());
	}

	@Test
	public void callToAPhoneInACallEndsBusy() throws Exception {
		login();
		// Makes the peer refuse every INVITE as busy, so the call is torn down without being
		// answered.
		peer.SetForceBusyHere(true);

		service.makeCall("Peer", "01011112222", "01099990000", 90, false);
		// TERMINATING is awaited before TERMINATED because await discards any event it skips.
		EventNotifier terminating = await(events, SUCCESS, EventNotifier.STATE_SIGNALING_TERMINATING);
		// The service reports the engine's terminate reason with TERMINATING.
		assertEquals(EventNotifier.SIG_REASON_BUSY_HERE, terminating.getResponseCode());
		await(events, SUCCESS, EventNotifier.STATE_SIGNALING_TERMINATED);
		assertFalse(service.isVoipCalling());
	}

	@Test
	public void incomingInviteIsBroadcastAndAnswered() throws Exception {
		login();

		peer.makeCall("Me", "01099990000", "01011112222", 90, false);
		// Polls the recorded broadcasts every 20 ms for up to five seconds. If several
		// incoming-call intents are present, the last one is kept.
		long end = System.currentTimeMillis() + 5000;
		Intent incoming = null;
		while (incoming == null && System.currentTimeMillis() < end) {
			for (Intent i : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if (VoipCallReceiver.ACTION_INCOMING.equals(i.getAction())) incoming = i;
			}
			Thread.sleep(20);
		}
		assertNotNull("incoming call broadcast", incoming);
		assertEquals("01099990000", service.getFrom());
		assertTrue(service.isVoipCalling());

		// The test checks the answer on both sides: the service reports ANSWERED, and the peer
		// reports OFFERED.
		service.answerCall(0);
		await(events, SUCCESS, EventNotifier.STATE_SIGNALING_INVITE_ANSWERED);
		await(peerEvents, SUCCESS, EventNotifier.STATE_SIGNALING_INVITE_OFFERED);
	}
}
