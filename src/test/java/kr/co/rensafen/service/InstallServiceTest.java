/*
 * Binds InstallService through Robolectric and talks to it only as a client would. Requests go
 * through IRemoteService.onService with a request code, and every callback is queued in replies as
 * "type|message". SignedInClient.next takes the reply of a given type from that queue, so each
 * step waits for its answer before the next request is sent. Each test starts fresh servers and
 * ends by sending REQ_CLEAR before stopping them.
 */
package kr.co.rensafen.service;

import static kr.co.rensafen.client.controller.SignedInClient.next;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.rensafen.stubserver.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-up with a phone number through the sign-up socket of InstallService, as InstallActivity
 * drives it: a code other than the one the server "texted" is refused. (The whole sign-up takes the
 * same path in InstallActivityTest and in SignedInClient.signUp.)
 */
@RunWith(RobolectricTestRunner.class)
public class InstallServiceTest {

	private StubServers servers;
	private IRemoteService service;
	private final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();

	@Before
	public void start() throws Exception {
		servers = new StubServers();
		servers.start(0);
		InstallService installService = Robolectric.buildService(InstallService.class).create().get();
		service = IRemoteService.Stub.asInterface(installService.onBind(new Intent(IRemoteService.class.getName())));
		service.registerCallback(new IRemoteServiceCallback.Stub() {
			@Override
			public void messageCallback(int msgType, String msg) {
				replies.add(msgType + "|" + msg);
			}
		});
	}

	@After
	public void stop() throws Exception {
		service.onService(InstallService.REQ_CLEAR, null, null, null, null, false);
		servers.stop();
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		String phone = "+821055505678";
		service.onService(InstallService.REQ_CONNECT, servers.getHost(), String.valueOf(servers.getChatPort()), null, null, false);
		next(replies, InstallService.RES_CONNECT_SUCC);
		// Step one registers the number, and its reply must arrive before step two may send a
		// code.
		service.onService(InstallService.REQ_JOIN_MDN_SEQ_1, "*:R:MDN:1:" + phone + ":0:KR:A:dev::1::1", phone, null, null, false);
		next(replies, InstallService.RES_JOIN_MDN_SEQ_1);

		// Picks a code that cannot match the server's: "1111" if the server holds "0000",
		// otherwise "0000".
		String wrong = servers.getVerificationCode(phone).equals("0000") ? "1111" : "0000";
		service.onService(InstallService.REQ_JOIN_MDN_SEQ_2, "*:R:MDN:2:", wrong, phone, null, false);
		assertEquals("301", next(replies, InstallService.RES_JOIN_MDN_SEQ_2));
	}

	@Test
	public void requestWithoutConnectionReportsOneError() throws Exception {
		service.onService(InstallService.REQ_SERVER_IP, "!:D:0:KR", null, null, null, false);
		// The assertion runs without waiting, so the single error reply, with a null message, must
		// already be queued when onService returns. Any second reply would also show in the list.
		assertEquals("[" + InstallService.RES_SOCKET_ERROR + "|null]", replies.toString());
	}
}
