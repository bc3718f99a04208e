/*
 * Runs the ID search from AddFriendActivity against StubServers. The first user registers a
 * searchable ID through SocialApi. A second user signs in with SignedInClient, searches for the ID
 * on SearchUserIdActivity, and adds the result. The test waits on the contact list until the found
 * user is a starred friend. useWebApi is package-visible so that other tests can point the web API
 * at their own servers.
 */
package kr.co.rensafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.data.DataContact;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Add friend → Search ID: the user with that ID is found on the web API and added as a friend. */
@RunWith(RobolectricTestRunner.class)
public class SearchUserIdActivityTest {
	private final StubServers servers = new StubServers();

	@Before
	public void setUp() throws Exception {
		servers.start(0);
	}

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		// SocialApi is released between tests as well, so each test starts from a fresh instance.
		SocialApi.release();
		servers.stop();
	}

	/** Points the app's web API at the stand-in, as the chat server's region map would. */
	static void useWebApi(StubServers servers) {
		RegionManager regions = RegionManager.getInstance();
		regions.processRegionMap("7:KR=82");
		regions.setMyCountry("+82", "KR");
		regions.processServerIpMap(servers.getWebPort() + ":KR,WAS," + servers.getHost() + "," + servers.getWebPort());
	}

	@Test
	public void userFoundByIdIsAddedAsFriend() throws Exception {
		// Bob has made his ID "bobby" and lets others find him by it.
		SignedInClient.signUp(servers, "+821055501111", "Bob");
		// The usn is what the friend check at the end looks up.
		final String bob = servers.getChatServer().findUsn("+821055501111");
		useWebApi(servers);
		// Bob's identity is set before processUserId, so the ID is registered for Bob.
		DataContainer.setMyInfo(bob, "Bob", "", "", 0);
		SocialApi.getInstance().processUserId("bobby", "Y", "C");
		SocialApi.release();
		// Ann's client is created after Bob's registration and signs in as the searching user.
		SignedInClient ann = new SignedInClient(servers, "+821055502222", "Ann");
		// The web API target is set again after Ann's sign-in, so the search uses these servers.
		useWebApi(servers);

		AddFriendActivity addFriend = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		addFriend.findViewById(R.id.layout_search_id).performClick();
		Intent next = shadowOf(addFriend).getNextStartedActivity();
		assertEquals(SearchUserIdActivity.class.getName(), next.getComponent().getClassName());
		final SearchUserIdActivity search = Robolectric.buildActivity(SearchUserIdActivity.class, next).setup().get();

		EditText edit = (EditText) search.findViewById(R.id.search_user_id_edit);
		edit.setText("bobby");
		// The keyboard's search action starts the lookup, with no button involved.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The info layout becomes visible only once the web API's answer is in.
		ann.await(() -> search.findViewById(R.id.search_user_id_info_layout).getVisibility() == View.VISIBLE);
		assertEquals("Bob", ((TextView) search.findViewById(R.id.search_user_id_name)).getText().toString());

		search.findViewById(R.id.search_user_id_action_btn).performClick();
		ann.await(() -> {
			DataContact friend = DataContainer.getContact(bob);
			// Being in the contacts is not enough; the contact must also carry the my-star state
			// that adding sets.
			return friend != null && friend.hasState(DataContact.CONTACT_STATE_MY_STAR);
		});
		// The screen closes itself after the add.
		assertTrue(search.isFinishing());
	}
}
