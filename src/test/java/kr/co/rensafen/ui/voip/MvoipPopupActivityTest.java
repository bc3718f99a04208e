package kr.co.rensafen.ui.voip;

import static kr.co.rensafen.library.voip.FreeCallSetUp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.BlockingQueue;

import kr.co.cymetor.sora.service.EventNotifier;
import kr.co.rensafen.R;
import kr.co.rensafen.library.voip.FreeCallSetUp;
import kr.co.rensafen.library.voip.FreeCallSetUp.Check;
import kr.co.rensafen.library.voip.SoraEngineDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A call comes in while the phone is locked: the receive command rings, the incoming-call popup
 * opens over the lock screen, and its reject button ends the call at the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class MvoipPopupActivityTest {

	/** The phone binds the app's own services for real when the Application binds them, as Android does. */
	@BeforeClass
	public static void bindRealServices() {
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@Test
	public void lockedPhoneRingsInThePopupAndRejects() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		// signed in, with the caller among the friends
		FreeCallSetUp call = new FreeCallSetUp();
		BlockingQueue<Integer> peer = call.peer;
		final SoraEngineDriver driver = call.driver;

		// the peer calls; the push starts the receive command
		call.peerCalls();
		waitFor("ringing", new Check() {
			public boolean ok() { return driver.getStage() == SoraEngineDriver.CallStage.CONNECT; }
		});

		// the locked phone shows the popup
		Intent popup = null;
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(MvoipPopupActivity.class.getName())) popup = i;
		}
		assertTrue("popup started", popup != null);
		final MvoipPopupActivity activity = Robolectric.buildActivity(MvoipPopupActivity.class, popup).setup().get();
		activity.findViewById(R.id.mv_reject_button).performClick();
		waitFor("caller ended", new Check() {
			public boolean ok() { return peer.contains(EventNotifier.STATE_SIGNALING_TERMINATED); }
		});
		waitFor("driver free", new Check() {
			public boolean ok() { return !driver.isRunning(); }
		});
		assertEquals(SoraEngineDriver.CallStage.ENTRY, driver.getStage());
		waitFor("popup closed", new Check() {
			public boolean ok() { return activity.isFinishing(); }
		});
		call.close();
	}
}
