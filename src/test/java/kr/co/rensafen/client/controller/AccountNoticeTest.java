package kr.co.rensafen.client.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import java.util.concurrent.Callable;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.RensaFen;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.database.MyInfoDatabaseHelper;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessengerMain;
import kr.co.rensafen.ui.account.AccountNoticeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * When the number signs up on another phone, the chat server tells the phone still signed in that
 * its account is gone ("D:C"): it drops the connection, keeps the delete flag and, with the
 * messenger in front, shows the notice, whose button wipes the account and starts the app over.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountNoticeTest {
	private StubServers servers;

	@Before
	public void setUp() throws Exception {
		servers = new StubServers();
		servers.start(0);
	}

	@After
	public void tearDown() {
		servers.stop();
	}

	@Test
	public void deletedAccountShowsTheNotice() throws Exception {
		SignedInClient me = new SignedInClient(servers, "+821055501616", "Ann");
		Application app = RuntimeEnvironment.getApplication();
		SessionManager.addContact(DataContainer.getMyInfo()); // as sign-up stores the profile
		Phone.onTop(MessengerMain.class);

		// the same number signs up on another phone
		SignedInClient.signUp(servers, "+821055501616", "Ann");
		me.await(new Callable<Boolean>() {
			public Boolean call() {
				return PrefManager.getInstance().getBoolean(RuntimeEnvironment.getApplication(), "prefkey.account.delete", false);
			}
		});
		me.runJobs();

		Intent notice = shadowOf(app).getNextStartedActivity();
		assertEquals(AccountNoticeActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals(14, notice.getIntExtra("mode", -1));
		AccountNoticeActivity screen = Robolectric.buildActivity(AccountNoticeActivity.class, notice).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.receive_dc_layout).getVisibility());

		// its button wipes the account here too, and the app starts over
		screen.findViewById(R.id.receive_dc_btn).performClick();
		me.runJobs();
		assertEquals(RensaFen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(new MyInfoDatabaseHelper(app).hasMyInfo());
	}
}
