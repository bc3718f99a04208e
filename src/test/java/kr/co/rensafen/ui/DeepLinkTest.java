package kr.co.rensafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.RensaFen;
import kr.co.rensafen.ShadowManagedDialogs;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.network.InvitationApi;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.SocialInvitationActivity;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.stubserver.StubServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A club's invitation link opened in another app ("tictoc://moim/<club>:<key>") comes to
 * the launcher, goes on to the messenger's clubs tab, which looks the key up, and a second user joins
 * the club from the invitation screen and lands on the club's home; a link with a wrong key is told
 * to be no invitation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class DeepLinkTest {
	private final StubServers servers = new StubServers();

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		servers.stop();
	}

	@Test
	public void clubLinkFromAnotherAppJoinsTheClub() throws Exception {
		servers.start(0);
		new SignedInClient(servers, "+821055509001", "Ann");
		new SocialTaskQueue();
		final BlockingQueue<Intent> created = new LinkedBlockingQueue<Intent>();
		DataSocialRoom room = new DataSocialRoom();
		room.setCreatorUsn(DataContainer.getMyInfo().getUsn());
		room.setRoomName("Runners");
		room.setMedia("");
		SocialTaskQueue.createRoom(room, new ResultCallback() {
			@Override
			public void onResult(int resultCode, Object result, Object extra) {
				created.add((Intent) result);
			}
		});
		int club = created.poll(15, TimeUnit.SECONDS).getIntExtra("extra.social.id", 0);
		InvitationApi.InvitationResult invitation = InvitationApi.getInstance().new InvitationResult(club);
		invitation.execute();
		String url = invitation.getUrl();
		Uri link = Uri.parse("tictoc://moim/" + url.substring(url.indexOf("/moim/") + 6));

		// Bob on his own phone, signed in, without Ann's web log-in
		new SignedInClient(servers, "+821055509002", "Bob");
		SocialApi.clearSocialCookies();
		Application app = RuntimeEnvironment.getApplication();
		PrefManager.getInstance().putBoolean(app, "prefkey.account.license", true);
		Phone.onTop(MessengerMain.class);

		// the host hands the link to the activity that the manifest's filter names
		Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
		assertEquals(RensaFen.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
		RensaFen intro = Robolectric.buildActivity(RensaFen.class, view).setup().get();
		Intent toMain = Phone.nextStarted(intro);
		assertEquals(MessengerMain.class.getName(), toMain.getComponent().getClassName());
		MessengerMain main = Robolectric.buildActivity(MessengerMain.class, toMain).setup().visible().get();

		Intent toInvitation = Phone.nextStarted(main);
		assertEquals(SocialInvitationActivity.class.getName(), toInvitation.getComponent().getClassName());
		assertEquals(club, toInvitation.getIntExtra("extra.social.id", 0));
		assertEquals("Runners", toInvitation.getStringExtra("extra.social.title"));
		SocialInvitationActivity invitationScreen = Robolectric.buildActivity(SocialInvitationActivity.class, toInvitation).setup().get();
		invitationScreen.findViewById(R.id.btn_social_inv_accept).performClick();

		Intent home = Phone.nextStarted(invitationScreen);
		assertEquals(SocialMain.class.getName(), home.getComponent().getClassName());
		assertEquals(club, home.getIntExtra("extra.social.id", 0));
		// his club list, as the server now gives it, holds the club as joined
		assertTrue("Bob is a member of the club", SocialDataStore.getOpenRoom(club) != null && SocialDataStore.getOpenRoom(club).getStatus() == 1);

		// a link with a key that the server has no invitation for: the clubs tab tells so
		RensaFen again = Robolectric.buildActivity(RensaFen.class, new Intent(Intent.ACTION_VIEW, Uri.parse("tictoc://moim/" + club + ":0123abcd"))).setup().get();
		Robolectric.buildActivity(MessengerMain.class, Phone.nextStarted(again)).setup().visible();
		String noInvitation = app.getString(R.string.no_invite_hangout);
		assertTrue("the clubs tab tells so", Phone.awaitTime(() -> noInvitation.equals(ShadowToast.getTextOfLatestToast())));
	}
}
