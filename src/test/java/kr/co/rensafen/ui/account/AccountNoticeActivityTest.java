/*
 * Signs Ann in, keeps her usn encrypted under the account's key, seeds the profile contact, and
 * marks the app logged in. It then opens AccountNoticeActivity in mode 12 and confirms deletion.
 * It waits until the chat server drops the number and the installed flag clears, then checks that
 * the kept ciphertext no longer decrypts to the usn. It drains started activities to the RensaFen
 * restart and builds it. Idling the looper in 200 ms steps shows that the next screen is
 * InstallActivity and that the database holds no profile.
 */
package kr.co.rensafen.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import kr.co.rensafen.R;
import kr.co.rensafen.RensaFen;
import kr.co.rensafen.RensaFenApplication;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.client.database.MyInfoDatabaseHelper;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.InstallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings → delete account: the chat server withdraws the account, and the app wipes it and starts over. */
@RunWith(RobolectricTestRunner.class)
public class AccountNoticeActivityTest {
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
	public void withdrawnAccountIsWipedAndTheAppStartsOver() throws Exception {
		SignedInClient ann = new SignedInClient(servers, "+821055505151", "Ann");
		// Encrypted before deletion so the test holds text made with the account's key; decrypting
		// it afterwards shows whether that key changed.
		String stored = TicTocSecurity.getInstance().encrypt(ann.usn);
		Application app = RuntimeEnvironment.getApplication();
		// as sign-up stores the profile, and as a start of the signed-in app finds it
		SessionManager.addContact(DataContainer.getMyInfo());
		// The static flag is set by hand, since no signed-in start of the app runs in this test.
		RensaFenApplication.isLoggedIn = true;
		Intent intent = new Intent(app, AccountNoticeActivity.class).putExtra("mode", 12);
		AccountNoticeActivity screen = Robolectric.buildActivity(AccountNoticeActivity.class, intent).setup().get();
		// The check button comes first, as a user must tick it before the delete button.
		screen.findViewById(R.id.account_delete_check_btn).performClick();
		screen.findViewById(R.id.account_delete_btn2).performClick();
		// The server side is awaited first, then the local wipe, which clears the installed flag.
		ann.await(() -> servers.getChatServer().findUsn("+821055505151") == null);
		ann.await(() -> !PrefManager.getInstance().getBoolean(app, "prefkey.installed", false));
		// the stored fields' key went with the account: what it stored no longer opens
		assertNotEquals(ann.usn, TicTocSecurity.getInstance().decrypt(stored));

		Intent next;
		// Started activities are consumed in order, and any that are not RensaFen are dropped; the
		// empty body is intended.
		while ((next = shadowOf(app).getNextStartedActivity()) != null && !RensaFen.class.getName().equals(next.getComponent().getClassName())) {
		}
		assertEquals(RensaFen.class.getName(), next.getComponent().getClassName());
		// the app starts over on sign-up, with nothing left of the account
		RensaFen intro = Robolectric.buildActivity(RensaFen.class, next).setup().get();
		// Each poll moves the main looper clock on by 200 ms so a delayed start from the intro
		// screen can run. peek leaves the intent in place, so getNextStartedActivity below still
		// returns it.
		ann.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return shadowOf(intro).peekNextStartedActivity() != null;
		});
		assertEquals(InstallActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		// A new helper reads the database itself, not any state the app kept in memory.
		assertFalse(new MyInfoDatabaseHelper(app).hasMyInfo());
	}
}
