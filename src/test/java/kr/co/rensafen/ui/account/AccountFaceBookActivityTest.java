/*
 * Signs Ann in, registers a Facebook account with the id "100077", and opens
 * AccountFaceBookActivity. The connect button starts a log-in activity for result, which the test
 * answers itself with RESULT_OK. It then waits for the screen to finish and checks both the result
 * code and that the chat server maps the id to Ann's usn.
 */
package kr.co.rensafen.ui.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.GraphStore;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.stubserver.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** My account → Facebook: the account signed in on Facebook is linked on the chat server. */
@RunWith(RobolectricTestRunner.class)
public class AccountFaceBookActivityTest {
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
	public void facebookAccountIsLinkedToTheAccount() throws Exception {
		final SignedInClient ann = new SignedInClient(servers, "+821055503434", "Ann");
		// The account is added before the screen is built; the final check looks up this same id
		// on the server.
		GraphStore.addAccount("100077", "Ann Facebook", "en_US");
		final AccountFaceBookActivity screen = Robolectric.buildActivity(AccountFaceBookActivity.class).setup().get();

		screen.findViewById(R.id.account_facebook_connect_btn).performClick();
		// The log-in activity never runs: its request is taken from the shadow and answered with
		// RESULT_OK and an empty Intent, as a successful sign-in would be.
		ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		ann.await(() -> screen.isFinishing());

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(ann.usn, servers.getChatServer().findUsn("100077"));
	}
}
