package kr.co.rensafen.ui.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.annotation.Config;
import kr.co.rensafen.ShadowManagedDialogs;

/** Edit my profile: a user ID made on the web API and a new name sent to the chat server; others find the new name by the ID. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class ProfileEditActivityTest {
	private final StubServers servers = new StubServers();
	private SignedInClient ann;

	@Before
	public void setUp() throws Exception {
		servers.start(0);
		ann = new SignedInClient(servers, "+821055503333", "Ann");
		RegionManager regions = RegionManager.getInstance();
		regions.processRegionMap("7:KR=82");
		regions.setMyCountry("+82", "KR");
		regions.processServerIpMap(servers.getWebPort() + ":KR,WAS," + servers.getHost() + "," + servers.getWebPort());
		// the terms asked for before the first ID in Korea were agreed earlier
		PrefManager.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "pref.policy.agree", true);
	}

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		SocialApi.release();
		servers.stop();
	}

	/** Opens the editor that a row of the profile screen starts, types the text and saves. */
	private ProfileInputActivity edit(ProfileEditActivity profile, int row, String text) {
		profile.findViewById(row).performClick();
		Intent started = shadowOf(profile).getNextStartedActivityForResult().intent;
		ProfileInputActivity input = Robolectric.buildActivity(ProfileInputActivity.class, started).setup().get();
		((EditText) input.findViewById(R.id.input)).setText(text);
		input.onOptionsItemSelected(new RoboMenuItem(1));
		return input;
	}

	@Test
	public void newIdAndNameReachTheServers() throws Exception {
		ProfileEditActivity profile = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();

		edit(profile, R.id.layoutProfileId, "annie");
		ann.await(() -> "annie".equals(DataContainer.profileId));

		ProfileInputActivity name = edit(profile, R.id.layoutProfileName, "Annie");
		assertTrue(name.isFinishing());
		ann.runJobs();

		// what another user's ID search now shows
		final String[] found = new String[1];
		ann.await(() -> (found[0] = SocialApi.getInstance().searchUserId("annie")) != null && found[0].contains("<name>Annie</name>"));
	}
}
