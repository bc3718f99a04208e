/*
 * Checks the invite paths of the add-friend screen against local stub servers. Each test signs a
 * user up first and waits on conditions through that client's await, because answers from the web
 * API arrive on other threads. Share entries are found by the string resource id set as their view
 * tag, and the intent each click starts is read from the activity's shadow. For SMS invites the
 * test plays both sides: it takes the picker intent started for a result, builds the picker from
 * it, feeds the picker's result back to the starting activity, and waits for the server to record
 * the invitee.
 */
package kr.co.rensafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.ListView;

import java.util.Arrays;

import kr.co.rensafen.R;
import kr.co.rensafen.ShadowManagedDialogs;
import kr.co.rensafen.TableProvider;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.hug.ui.chatroom.view.AnybodyChatHelpActivity;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.network.SocialHttpClient;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.setting.LinkHelper;
import kr.co.rensafen.ui.widget.InviteSmsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Add friend → invite people who don't have the app: the share entries hand the user's invite link
 * from the web API to the chosen app, and the SMS entry sends the picked address-book contacts to
 * the web API's SMS invitation; a room's help button opens the same contact picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class AddFriendInviteTest {
	/**
	 * One set of stub servers per test instance, started in setUp and stopped in tearDown.
	 */
	private final StubServers servers = new StubServers();

	@Before
	public void setUp() throws Exception {
		servers.start(0);
		// the web API's queue, which the signed-in start runs (ClientServices)
		new SocialTaskQueue();
	}

	@After
	public void tearDown() {
		// Undoes the client socket and HTTP state each test builds, then stops the servers.
		SignedInClient.closeSocket();
		SocialHttpClient.getInstance().reset();
		servers.stop();
	}

	@Test
	public void inviteLinkFromServerGoesToTheChosenApp() throws Exception {
		SignedInClient ann = new SignedInClient(servers, "+821055501111", "Ann");
		SearchUserIdActivityTest.useWebApi(servers);
		final AddFriendActivity addFriend = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		// Only this prefix is known beforehand; the rest of the link comes from the server.
		final String link = "http://" + servers.getHost() + ":" + servers.getWebPort() + "/invite/";
		// Waits until getInviteLink gives a link under the stub web server, since that link comes
		// from the web API.
		ann.await(() -> LinkHelper.getInviteLink(addFriend, 0).startsWith(link));

		addFriend.getWindow().getDecorView().findViewWithTag(R.string.email).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so each click is matched
		// to its own intent.
		Intent mail = shadowOf(addFriend).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(link));

		addFriend.getWindow().getDecorView().findViewWithTag(R.string.invite_by_other_apps).performClick();
		Intent share = shadowOf(addFriend).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(link));
	}

	@Test
	public void pickedContactsReachTheServersSmsInvite() throws Exception {
		final SignedInClient ann = new SignedInClient(servers, "+821055501111", "Ann");
		SearchUserIdActivityTest.useWebApi(servers);
		// the phone's address book: one person without the app
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY,
				new TableProvider().table("", new String[] { "data1", "display_name" }, new Object[] { "010-5550-3333", "Carol" }));
		// The contacts provider is registered before the screen is built, so the picker reads this
		// one row.
		final AddFriendActivity addFriend = Robolectric.buildActivity(AddFriendActivity.class).setup().get();

		addFriend.getWindow().getDecorView().findViewWithTag(R.string.message_for_invite).performClick();
		// The picker is started for a result; the shadow records the start instead of running the
		// picker.
		ann.await(() -> shadowOf(addFriend).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult pick = shadowOf(addFriend).getNextStartedActivityForResult();
		assertEquals(InviteSmsActivity.class.getName(), pick.intent.getComponent().getClassName());
		// From this screen the allowance arrives as remainCount, while the help screen sends
		// remainMaxCount.
		assertEquals(100, pick.intent.getIntExtra("remainCount", -1));

		InviteSmsActivity sms = Robolectric.buildActivity(InviteSmsActivity.class, pick.intent).setup().get();
		final ListView list = (ListView) sms.findViewById(R.id.invite_sms_list);
		// Waits for the list to load the single contact from the provider before it is picked.
		ann.await(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		sms.findViewById(R.id.invite_sms_send_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());

		// Robolectric does not deliver the picker's result by itself, so it is handed back by hand
		// with the same request intent.
		shadowOf(addFriend).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(sms).getResultIntent());
		ann.await(() -> !servers.getWebApiServer().getSmsInvitees(ann.usn).isEmpty());
		// The dashed local number reaches the server in international form, with the leading 0
		// replaced by the country code 82.
		assertEquals(Arrays.asList("+821055503333"), servers.getWebApiServer().getSmsInvitees(ann.usn));
	}

	@Test
	public void roomHelpInviteSendsThePickedNumbersToTheServer() throws Exception {
		final SignedInClient ann = new SignedInClient(servers, "+821055501111", "Ann");
		SearchUserIdActivityTest.useWebApi(servers);
		final AnybodyChatHelpActivity help = Robolectric.buildActivity(AnybodyChatHelpActivity.class).setup().get();

		help.findViewById(R.id.anybody_chat_help_invite).performClick();
		ann.await(() -> shadowOf(help).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult pick = shadowOf(help).getNextStartedActivityForResult();
		assertEquals(InviteSmsActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The help screen starts the picker with request code 1000.
		assertEquals(1000, pick.requestCode);
		assertEquals(100, pick.intent.getIntExtra("remainMaxCount", -1));

		// Skips the picker screen and hands back a result whose phoneNumbers extra holds one
		// number as a string.
		shadowOf(help).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("phoneNumbers", "+821055504444"));
		ann.await(() -> !servers.getWebApiServer().getSmsInvitees(ann.usn).isEmpty());
		assertEquals(Arrays.asList("+821055504444"), servers.getWebApiServer().getSmsInvitees(ann.usn));
	}
}
