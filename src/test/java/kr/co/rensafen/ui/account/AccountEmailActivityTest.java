/*
 * Signs Ann in, fills AccountEmailActivity's address and matching passwords, confirms the dialog,
 * and waits for the screen to reach I_VERIFY. It then reads the code the chat server issued for
 * that address and types it one character per field. After the right menu item submits and the
 * screen finishes, the test checks that the address is stored locally as verified and that the
 * server maps it to Ann's usn.
 */
package kr.co.rensafen.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.stubserver.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Add an e-mail to the account: the code that the chat server mails is entered and the address becomes the account's, verified. */
@RunWith(RobolectricTestRunner.class)
public class AccountEmailActivityTest {
	private final StubServers servers = new StubServers();

	@Before
	public void setUp() throws Exception {
		servers.start(0);
	}

	@After
	public void tearDown() {
		// The client's socket closes before the servers stop, the reverse of the order setUp and
		// the test open them.
		SignedInClient.closeSocket();
		servers.stop();
	}

	@Test
	public void emailVerifiedByCodeBecomesTheAccounts() throws Exception {
		SignedInClient ann = new SignedInClient(servers, "+821055504141", "Ann");
		final AccountEmailActivity screen = Robolectric.buildActivity(AccountEmailActivity.class).setup().visible().get();
		screen.emailEdit.setText("ann@example.com");
		screen.password1Edit.setText("secret12");
		screen.password2Edit.setText("secret12");
		screen.okButton.performClick();
		// The OK click only raises a confirmation dialog; the screen moves on after its positive
		// button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		// The code is read only after the screen has reached I_VERIFY, so the server has made it
		// by then.
		ann.await(() -> screen.state == screen.I_VERIFY);
		String code = servers.getVerificationCode("ann@example.com");

		// A code such as "4821" goes in as "4", "8", "2", "1" through substring(i, i + 1); a code
		// shorter than four characters would make substring throw.
		EditText[] fields = { screen.codeEdit1, screen.codeEdit2, screen.codeEdit3, screen.codeEdit4 };
		for (int i = 0; i < 4; i++) {
			fields[i].setText(code.substring(i, i + 1));
		}
		// This screen submits through its action bar's right item, not a button.
		shadowOf(screen).clickMenuItem(R.id.menu_account_right);
		ann.await(() -> screen.isFinishing());

		assertEquals("ann@example.com", AccountManager2.getEmail());
		assertTrue(AccountManager2.isEmailVerified());
		// Ties the local result to the server: the address now looks up Ann's usn.
		assertEquals(ann.usn, servers.getChatServer().findUsn("ann@example.com"));
	}
}
