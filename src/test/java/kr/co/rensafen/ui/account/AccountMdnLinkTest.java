/*
 * Two tests move a new phone number onto signed-in Ann's account through AccountMdnActivity. Each
 * loads a region map, enters "+82" and a local number, requests a code, confirms the dialog, and
 * waits until the verify layout shows. The first types the server's code into four fields and
 * presses verify. The second broadcasts an SMS carrying the code and lets the screen pick it up.
 * Both wait for the screen to finish and check the stored MDN.
 */
package kr.co.rensafen.ui.account;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.InstallActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Change the phone number: the code that the chat server sends for the new number moves it to the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountMdnLinkTest {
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
	public void newNumberVerifiedByCodeBecomesTheAccounts() throws Exception {
		final SignedInClient ann = new SignedInClient(servers, "+821055503131", "Ann");
		// The region map is loaded before the activity is built, and the test enters "+82" as the
		// country code just after.
		RegionManager.getInstance().processRegionMap("7:KR=82");
		final AccountMdnActivity screen = Robolectric.buildActivity(AccountMdnActivity.class).setup().get();
		screen.countryCodeEdit.setText("+82");
		// The local form keeps its leading 0; the checks show it stored as "+821055503232", with
		// the 0 dropped after 82, while the server is searched by this local form.
		screen.phoneEdit.setText("01055503232");
		screen.requestButton.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		ann.await(() -> screen.verifyLayout.getVisibility() == View.VISIBLE);

		// The server keys the code by the full international number, not by what was typed.
		String code = servers.getVerificationCode("+821055503232");
		EditText[] fields = { screen.codeEdit1, screen.codeEdit2, screen.codeEdit3, screen.codeEdit4 };
		for (int i = 0; i < 4; i++) {
			fields[i].setText(code.substring(i, i + 1));
		}
		// On this screen, verifyButton submits the code.
		screen.verifyButton.performClick();
		ann.await(() -> screen.isFinishing());

		assertEquals("+821055503232", AccountManager2.getMdn());
		assertEquals(ann.usn, servers.getChatServer().findUsn("01055503232"));
	}

	/** The code of the SMS that comes in is taken and verified without typing. */
	@Test
	public void codeOfIncomingSmsIsTaken() throws Exception {
		final SignedInClient ann = new SignedInClient(servers, "+821055503333", "Ann");
		RegionManager.getInstance().processRegionMap("7:KR=82");
		final AccountMdnActivity screen = Robolectric.buildActivity(AccountMdnActivity.class).setup().get();
		screen.countryCodeEdit.setText("+82");
		screen.phoneEdit.setText("01055503434");
		screen.requestButton.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		ann.await(() -> screen.verifyLayout.getVisibility() == View.VISIBLE);

		// The SMS body is a bracketed prefix followed by the code, so the screen has to find the
		// code inside a longer text; no field is filled by hand.
		screen.sendBroadcast(InstallActivityTest.sms("[RensaFen] " + servers.getVerificationCode("+821055503434")));
		ann.await(() -> screen.isFinishing());
		assertEquals("+821055503434", AccountManager2.getMdn());
	}
}
