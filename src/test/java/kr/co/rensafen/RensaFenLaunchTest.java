package kr.co.rensafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.InstallActivity;
import kr.co.rensafen.ui.MessengerMain;

/**
 * The launcher path: RensaFen posts StartupRunnable, LaunchTask builds the next screen in the
 * background and starts it. Without an account that is the sign-up screen, with a finished
 * sign-up (install flag and protocol key stored) it is the messenger.
 */
@RunWith(RobolectricTestRunner.class)
public class RensaFenLaunchTest {

	@Before
	public void resetLaunchState() {
		RensaFen.launchPending = false;
		RensaFenApplication.isLoggedIn = false;
	}

	@Test
	public void firstRunOpensSignUp() throws Exception {
		Intent next = launch();
		assertNotNull("RensaFen started nothing", next);
		assertEquals(InstallActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void signedUpAccountOpensMessenger() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// What InstallActivity stores when the sign-up completes.
		PrefManager.getInstance().putString(context, "prefkey.ProtocolC", "K1:test-account");
		PrefManager.getInstance().putBoolean(context, "prefkey.installed", true);

		Intent next = launch();
		assertNotNull("RensaFen started nothing", next);
		assertEquals(MessengerMain.class.getName(), next.getComponent().getClassName());
	}

	private Intent launch() throws InterruptedException {
		RensaFen intro = Robolectric.buildActivity(RensaFen.class).setup().get();
		ShadowActivity shadow = shadowOf(intro);
		long end = System.currentTimeMillis() + 15000;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			next = shadow.getNextStartedActivity();
			if (next == null) {
				Thread.sleep(50);
			}
		}
		return next;
	}
}
