package kr.co.rensafen.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.InstallActivity;
import kr.co.rensafen.ui.InstallActivityTest;
import kr.co.rensafen.ui.MessengerMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import kr.co.rensafen.ShadowManagedDialogs;

/** More → Click to chat (offered in the Netherlands): turning it on publishes my chat URL on the web API, turning it off closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class ClickToChatSettingActivityTest {
	private final StubServers servers = new StubServers();

	@Before
	public void setUp() throws Exception {
		servers.start(0);
	}

	/** A user in Korea, with the region and the web API set as the chat server's maps would set them. */
	private void koreanUser() {
		DataContainer.setMyInfo("+821055507777", "Ann", "", "", 0);
		RegionManager regions = RegionManager.getInstance();
		regions.processRegionMap("7:KR=82");
		regions.setMyCountry("+82", "KR");
		String web = servers.getHost() + "," + servers.getWebPort();
		regions.processServerIpMap(servers.getWebPort() + ":KR,WAS," + web + ":KR,WAS_BRAND," + web);
	}

	@After
	public void tearDown() {
		SocialApi.release();
		servers.stop();
	}

	/** Runs the main looper while the screen's request is answered. */
	private static boolean settle(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return condition.getAsBoolean();
	}

	@Test
	public void chatUrlIsPublishedAndClosed() throws Exception {
		koreanUser();
		ClickToChatSettingActivity screen = Robolectric.buildActivity(ClickToChatSettingActivity.class).setup().get();
		final CheckedTextView use = (CheckedTextView) screen.findViewById(R.id.click_to_chat_use);
		final View urlSection = screen.findViewById(R.id.click_to_chat_url_info_layout);
		// the room's state, asked for on opening (the screen's requests run one after another): off
		assertEquals(View.GONE, urlSection.getVisibility());
		assertFalse(use.isChecked());

		screen.findViewById(R.id.click_to_chat_use_layout).performClick();
		assertTrue("the URL is published", settle(() -> use.isChecked()));
		String url = ((TextView) screen.findViewById(R.id.click_to_chat_url_text)).getText().toString();
		assertTrue(url, url.startsWith("http://" + servers.getHost() + ":" + servers.getWebPort() + "/c2c/"));
		assertEquals(View.VISIBLE, urlSection.getVisibility());

		screen.findViewById(R.id.click_to_chat_use_layout).performClick();
		assertTrue("it is closed", settle(() -> !use.isChecked()));
		assertEquals(View.GONE, urlSection.getVisibility());
	}

	/** The More tab offers click-to-chat in the Netherlands: a Dutch phone signs up (+31) and finds it there. */
	@Test
	public void dutchUserFindsClickToChatInTheMoreTab() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		InstallActivityTest.hostSignUp(app);
		InstallActivity signUp = Robolectric.buildActivity(InstallActivity.class).setup().get();
		InstallActivityTest.tap(signUp.findViewById(R.id.welcome_register_btn));
		InstallActivityTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.membership_dialog_positive_button));
		((EditText) signUp.findViewById(R.id.membership_mdn_request_code_edit)).setText("+31");
		((EditText) signUp.findViewById(R.id.membership_mdn_request_number_edit)).setText("612345678");
		InstallActivityTest.tap(signUp.findViewById(R.id.membership_mdn_request_btn));
		InstallActivityTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button));
		InstallActivityTest.runUntil(signUp, () -> servers.getVerificationCode("+31612345678") != null
				&& signUp.findViewById(R.id.membership_mdn_verify_auth_edittext4) != null);
		String code = servers.getVerificationCode("+31612345678");
		int[] boxes = { R.id.membership_mdn_verify_auth_edittext1, R.id.membership_mdn_verify_auth_edittext2,
				R.id.membership_mdn_verify_auth_edittext3, R.id.membership_mdn_verify_auth_edittext4 };
		for (int i = 0; i < boxes.length; i++) {
			((EditText) signUp.findViewById(boxes[i])).setText(code.substring(i, i + 1));
		}
		InstallActivityTest.tap(signUp.findViewById(R.id.install_title_btnR));
		InstallActivityTest.runUntil(signUp, () -> signUp.findViewById(R.id.join_profile_name_edit).isShown());
		((EditText) signUp.findViewById(R.id.join_profile_name_edit)).setText("Daan");
		InstallActivityTest.tap(signUp.findViewById(R.id.install_title_btnR));
		Intent[] next = new Intent[1];
		InstallActivityTest.runUntil(signUp, () -> (next[0] = shadowOf(signUp).getNextStartedActivity()) != null);
		// the region map the chat server hands out after the log-in
		InstallActivityTest.runUntil(signUp, () -> "NL".equals(RegionManager.getInstance().getMyCountryCode()));

		MessengerMain main = Robolectric.buildActivity(MessengerMain.class, next[0]).setup().visible().get();
		main.selectTab(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		View entry = main.findViewById(R.id.btn_clicktotictoc);
		assertEquals(View.VISIBLE, entry.getVisibility());
		entry.performClick();
		assertEquals(ClickToChatSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
