package kr.co.rensafen.client.controller;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.ContactsContract;
import android.view.View;

import java.util.concurrent.Callable;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.TableProvider;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessengerMain;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.setting.ManageFriendsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Syncing the address book (by itself, or by hand from Manage friends) sends its numbers to the
 * chat server, which matches them with its users: a number of someone who has the app comes back
 * as a friend under the book's name, and one who gets the app later comes when he signs up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactSyncManagerTest {
	private StubServers servers;

	@Before
	public void setUp() throws Exception {
		servers = new StubServers();
		servers.start(0);
	}

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		servers.stop();
	}

	@Test
	public void syncFindsFriendsWithTheApp() throws Exception {
		SignedInClient.signUp(servers, "+821055502222", "Bob");
		final String bob = servers.getChatServer().findUsn("+821055502222");
		SignedInClient me = new SignedInClient(servers, "+821055501111", "Ann");
		addressBook();

		ContactSyncManager.syncContactsNow(RuntimeEnvironment.getApplication());
		me.await(new Callable<Boolean>() {
			public Boolean call() {
				DataContact c = SessionManager.getConnection().getContact(bob);
				return c != null && c.hasState(1);
			}
		});
		DataContact friend = SessionManager.getConnection().getContact(bob);
		assertEquals("Bobby", friend.getAddressBookName());

		// one of the book who gets the app after the sync comes into the friend list once he signs up
		// (the app in front, on its main screen)
		Phone.onTop(MessengerMain.class);
		SignedInClient.signUp(servers, "+821055503333", "Carol");
		final String carol = servers.getChatServer().findUsn("+821055503333");
		me.await(() -> DataContainer.getContact(carol) != null);

		// the friends' state goes to the server, which takes it (its ack) and sends nothing more for
		// it, so the exchange ends
		me.await(() -> Integer.valueOf(friend.getState()).equals(servers.getChatServer().getFriendState(me.usn, bob)));
		me.await(() -> SignedInClient.acked() && me.runJobs() == 0);
	}

	/** Settings → Manage friends → Sync: the first tap syncs the book too and the button comes back. */
	@Test
	public void syncByHandFindsFriendsAndEnablesTheButtonAgain() throws Exception {
		SignedInClient.signUp(servers, "+821055502222", "Bob");
		final String bob = servers.getChatServer().findUsn("+821055502222");
		SignedInClient me = new SignedInClient(servers, "+821055501111", "Ann");
		addressBook();

		ManageFriendsActivity manage = Robolectric.buildActivity(ManageFriendsActivity.class).setup().get();
		final View sync = manage.findViewById(R.id.itemSyncContact);
		sync.performClick();
		me.await(new Callable<Boolean>() {
			public Boolean call() {
				DataContact c = SessionManager.getConnection().getContact(bob);
				return c != null && c.hasState(1) && sync.isEnabled();
			}
		});
		assertEquals("Bobby", SessionManager.getConnection().getContact(bob).getAddressBookName());
	}

	/** The phone's address book: two people with a phone number, nobody with an e-mail address. */
	private static void addressBook() {
		String[] columns = { "data1", "display_name" };
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new TableProvider()
				.table("phones", columns, new Object[] { "010-5550-2222", "Bobby" },
				new Object[] { "010-5550-3333", "Carol" }).table("", columns));
	}
}
