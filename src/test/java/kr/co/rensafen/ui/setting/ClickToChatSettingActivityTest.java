package kr.co.rensafen.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.stubserver.StubServers;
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

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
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

	/**
	 * The More tab offers click-to-chat in the Netherlands: a Dutch user (+31) opens it there, turns it
	 * on, asks for a new link, sets when the break starts and turns it off.
	 */
	@Test
	public void dutchUserPublishesRenewsAndClosesTheLink() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SignedInClient daan = new SignedInClient(servers, "+31612345678", "Daan");
		// the region map the chat server hands out after the log-in
		daan.await(() -> "NL".equals(RegionManager.getInstance().getMyCountryCode()));
		PrefManager.getInstance().putBoolean(app, "prefkey.account.license", true);
		Phone.onTop(MessengerMain.class);
		MessengerMain main = Robolectric.buildActivity(MessengerMain.class).setup().visible().get();
		main.selectTab(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.btn_clicktotictoc).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ClickToChatSettingActivity.class.getName(), next.getComponent().getClassName());

		ClickToChatSettingActivity screen = Robolectric.buildActivity(ClickToChatSettingActivity.class, next).setup().get();
		CheckedTextView use = (CheckedTextView) screen.findViewById(R.id.click_to_chat_use);
		View urlSection = screen.findViewById(R.id.click_to_chat_url_info_layout);
		TextView url = (TextView) screen.findViewById(R.id.click_to_chat_url_text);
		// the room's state, asked for on opening (the screen's requests run one after another): off
		assertEquals(View.GONE, urlSection.getVisibility());
		screen.findViewById(R.id.click_to_chat_use_layout).performClick();
		assertTrue("the URL is published", settle(() -> use.isChecked()));
		String first = url.getText().toString();
		assertTrue(first, first.startsWith("http://" + servers.getHost() + ":" + servers.getWebPort() + "/c2c/"));
		assertEquals(View.VISIBLE, urlSection.getVisibility());
		screen.findViewById(R.id.click_to_chat_update_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		assertTrue("a new link", settle(() -> !url.getText().toString().equals(first)));

		// the break (23:00 to 08:00 until set): the start's picker opens at the start
		CheckedTextView breakTime = (CheckedTextView) screen.findViewById(R.id.click_to_chat_time_enable_checkbox);
		screen.findViewById(R.id.click_to_chat_time_enable_check_layout).performClick();
		assertTrue(settle(() -> breakTime.isChecked()));
		screen.findViewById(R.id.layoutBreakStart).performClick();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("23:00", ((TextView) screen.findViewById(R.id.txtBreakStartTime)).getText().toString());

		screen.findViewById(R.id.click_to_chat_use_layout).performClick();
		assertTrue("it is closed", settle(() -> !use.isChecked()));
		assertEquals(View.GONE, urlSection.getVisibility());
	}
}
