package kr.co.rensafen.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** More → Click to chat: turning it on publishes my chat URL on the web API, turning it off closes it. */
@RunWith(RobolectricTestRunner.class)
public class ClickToChatSettingActivityTest {
	private final StubServers servers = new StubServers();

	@Before
	public void setUp() throws Exception {
		servers.start(0);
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
}
