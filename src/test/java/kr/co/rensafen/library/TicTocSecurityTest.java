package kr.co.rensafen.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import kr.co.rensafen.client.api.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Stored fields (phone numbers, user keys, room ids) are encrypted with the install's key and read
 * back in plain text; the same text always gives the same stored value, so rows can be looked up
 * by it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TicTocSecurityTest {

	@Before
	public void init() {
		SessionManager.init(RuntimeEnvironment.getApplication());
		TicTocSecurity.reset();
	}

	@Test
	public void storedFieldRoundTripsAndIsStable() {
		String usn = "+821012345678";
		String stored = TicTocSecurity.getInstance().encrypt(usn);

		assertNotEquals(usn, stored);
		assertFalse(stored.contains("1012345678"));
		assertEquals(stored, TicTocSecurity.getInstance().encrypt(usn));
		assertEquals(usn, TicTocSecurity.getInstance().decrypt(stored));
		// DataContact reads its fields through the other name of the same cipher.
		assertEquals(usn, CryptoUtils.getInstance().decrypt(stored));
		// A value stored before encryption reads as it is.
		assertEquals("plain name", TicTocSecurity.getInstance().decrypt("plain name"));
	}

	@Test
	public void keySurvivesRestartButNotAccountReset() {
		String stored = TicTocSecurity.getInstance().encrypt("room_1234");

		// Same install, cipher rebuilt from the stored key (as after a restart of the process).
		dropInstance();
		assertEquals("room_1234", TicTocSecurity.getInstance().decrypt(stored));

		// A deleted account gets a new key: old cipher text no longer opens.
		TicTocSecurity.reset();
		assertNotEquals("room_1234", TicTocSecurity.getInstance().decrypt(stored));
	}

	private static void dropInstance() {
		try {
			java.lang.reflect.Field f = TicTocSecurity.class.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void keysOnTheWireAreHexAndReversible() {
		String key = TicTocSecurity.getInstance().obfuscate("+8210");
		assertEquals("2B38323130", key);
		assertEquals("+8210", TicTocSecurity.getInstance().deobfuscate(key));
	}
}
