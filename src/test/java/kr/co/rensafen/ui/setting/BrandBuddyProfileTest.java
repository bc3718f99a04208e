/*
 * Starts stub servers, signs Ann in, and sets up RegionManager so that its web and brand-web
 * entries both name the stub web server. Ann then opens the contact info screen for a brand room.
 * The save helper edits the name and the phone number through their editor screens and hands each
 * result back to that screen. A second screen built from the same intent must then show both
 * values, read back from the server. settle keeps the main looper running while requests are
 * answered. tearDown releases the static socket, the SocialApi and the servers.
 */
package kr.co.rensafen.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import kr.co.rensafen.R;
import kr.co.rensafen.ShadowManagedDialogs;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.stubserver.StubServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/** In a brand room's contact info I share my name and phone number with the brand; the screen shows them again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class BrandBuddyProfileTest {
	/**
	 * Passed as the roomUsn extra; the one intent built from it opens both contact info screens.
	 */
	private static final String BRAND = "+0910001";
	private final StubServers servers = new StubServers();

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		SocialApi.release();
		servers.stop();
	}

	@Test
	public void nameAndPhoneReachTheBrand() throws Exception {
		servers.start(0);
		// Built only for what signing in sets up; the instance is not kept.
		new SignedInClient(servers, "+821033330000", "Ann");
		RegionManager regions = RegionManager.getInstance();
		regions.processRegionMap("7:KR=82");
		regions.setMyCountry("+82", "KR");
		String web = servers.getHost() + "," + servers.getWebPort();
		// Both entries carry the same host and web port, so brand requests and plain web requests
		// reach one stub.
		regions.processServerIpMap(servers.getWebPort() + ":KR,WAS," + web + ":KR,WAS_BRAND," + web);

		Intent intent = new Intent().putExtra("roomUsn", BRAND);
		ProfileEditForBrandBuddyActivity profile = Robolectric.buildActivity(ProfileEditForBrandBuddyActivity.class, intent).setup().get();
		save(profile, R.id.TextViewName_layout, ProfileInputNameForBrandBuddyActivity.class, R.id.input, "Annie");
		save(profile, R.id.TextViewPhonenumber_layout, ProfilePhoneNumberForBrandBuddyActivity.class, R.id.account_mdn_request_edittext, "1055501234");

		// a new contact info screen reads both back from the brand server
		ProfileEditForBrandBuddyActivity again = Robolectric.buildActivity(ProfileEditForBrandBuddyActivity.class, intent).setup().get();
		// The name is loaded after the screen starts, so settle waits for it; only the number's
		// ending is checked, so any prefix the screen adds does not matter.
		assertTrue(settle(() -> "Annie".equals(again.nameText.getText().toString())));
		assertTrue(again.phoneNumberText.getText().toString().endsWith("1055501234"));
	}

	/** Taps a row of the contact info, types into its editor, saves and hands the editor's result back. */
	private static void save(ProfileEditForBrandBuddyActivity profile, int row, Class<? extends Activity> editor, int field, String text) throws Exception {
		// Each row starts its editor for a result, and the recorded request both checks the editor
		// class and supplies its intent.
		profile.findViewById(row).performClick();
		ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(editor.getName(), started.intent.getComponent().getClassName());
		Activity input = Robolectric.buildActivity(editor, started.intent).setup().get();
		((EditText) input.findViewById(field)).setText(text);
		// The save item finishes the editor only after its request is answered, so the next line
		// waits for isFinishing before reading the result.
		input.onOptionsItemSelected(new RoboMenuItem(R.id.menu_right));
		assertTrue(settle(input::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
		shadowOf(profile).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(input).getResultIntent());
	}

	/** Runs the main looper while a screen's request is answered. */
	private static boolean settle(BooleanSupplier condition) throws Exception {
		// The do-while always sleeps 20 ms and advances the looper by 50 ms at least once before
		// the first check; it gives up after about 10 s and returns the last check, so callers
		// assert it.
		long end = System.currentTimeMillis() + 10000;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		} while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
		return condition.getAsBoolean();
	}
}
