/*
 * Checks two web pages reached from the app against StubServers. setUp points the app's web API at
 * the servers' web port through RegionManager. It then signs a client in and waits until the
 * "Notice.lastID" preference reads 1, which marks a notice newer than any read. The notice test
 * opens the More tab of MessengerMain, checks that the badge shows and clears on tapping Notice,
 * and fetches the URL that the notice WebView loads. The privacy test only checks the URL that
 * VersionInfoActivity's policy row loads.
 */
package kr.co.rensafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.setting.TicTocAnnounceActivity;
import kr.co.rensafen.ui.setting.VersionInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** More → Notice: the new-notice badge goes once the notices are opened, and the page shown is the web API's notice; the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabFragmentTest {
	private final StubServers servers = new StubServers();

	@Before
	public void setUp() throws Exception {
		servers.start(0);
		Application app = RuntimeEnvironment.getApplication();
		MessageDispatcher.init();
		PrefManager.getInstance().putBoolean(app, "prefkey.account.license", true);
		DataContainer.setMyInfo("+821055508888", "Ann", "", "", 0);
		Phone.onTop(MessengerMain.class);
		RegionManager regions = RegionManager.getInstance();
		regions.processRegionMap("7:KR=82");
		regions.setMyCountry("+82", "KR");
		// The server map entry is built from the servers' host and web port, so the app's web
		// requests reach StubServers.
		regions.processServerIpMap(servers.getWebPort() + ":KR,WAS," + servers.getHost() + "," + servers.getWebPort());
		// a notice newer than the ones read: the chat server announces its id ("i:N") at log-in
		new SignedInClient(servers, "+821055508888", "Ann").await(() -> PrefManager.getInstance().getInt(app, "Notice.lastID", 0) == 1);
	}

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		servers.stop();
	}

	@Test
	public void noticeOpensTheServersNoticePage() throws Exception {
		MessengerMain main = Robolectric.buildActivity(MessengerMain.class).setup().visible().get();
		// Tab index 3 is the More tab that holds the Notice button.
		main.selectTab(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The badge shows because setUp left a notice id (1) newer than the ones read.
		assertEquals(View.VISIBLE, main.findViewById(R.id.txt_badge2).getVisibility());

		main.findViewById(R.id.btn_notice).performClick();
		// The badge hides on the click itself, before the notice screen exists.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.txt_badge2).getVisibility());
		Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(TicTocAnnounceActivity.class.getName(), next.getComponent().getClassName());

		TicTocAnnounceActivity notice = Robolectric.buildActivity(TicTocAnnounceActivity.class, next).setup().get();
		String url = shadowOf((WebView) notice.findViewById(R.id.announce_webview)).getLastLoadedUrl();
		String page;
		// The loaded URL is fetched for real from the web server, to check what it serves rather
		// than only where it points.
		try (InputStream in = new URL(url).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The page is passed as the failure message so a mismatch shows what came back.
		assertTrue(page, page.contains("Stand-in servers"));
	}

	/** Settings → Version → Privacy policy: the page is asked of the web server that the setting names. */
	@Test
	public void privacyPolicyOpensTheServersPage() throws Exception {
		VersionInfoActivity version = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
		version.findViewById(R.id.btn_policy_layout).performClick();
		TicTocAnnounceActivity policy = Robolectric.buildActivity(TicTocAnnounceActivity.class, shadowOf(version).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) policy.findViewById(R.id.announce_webview)).getLastLoadedUrl();
		// Only the prefix is checked: the lang parameter follows the device locale.
		assertTrue(url, url.startsWith("http://" + servers.getHost() + ":" + servers.getWebPort() + "/api/tictoc/policyViewer?name=newPinfo&lang="));
	}
}
