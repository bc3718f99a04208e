/*
 * Drives InstallActivity from its welcome screen to MessengerMain under Robolectric, against
 * StubServers that setUp starts and tearDown stops after closing the chat socket. Each test builds
 * the activity, then taps through the login or membership screens. For Facebook, signInToFacebook
 * plays the SDK's LoginActivity and hands its result back to the app. assertEndsOnMessenger then
 * waits for the MessengerMain launch and for the chat connection. For the e-mail test,
 * signUpByEmail first creates the account by calling InstallService directly, one request at a
 * time, waiting for each reply before sending the next.
 */
package kr.co.rensafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.GraphStore;
import com.facebook.LoginActivity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.rensafen.R;
import kr.co.rensafen.ShadowManagedDialogs;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.facebook.FacebookManager;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.service.IRemoteService;
import kr.co.rensafen.service.IRemoteServiceCallback;
import kr.co.rensafen.service.InstallService;
import kr.co.rensafen.stubserver.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Log in with e-mail and password to an account made before, and sign up with Facebook through the
 * SDK's login screen, from InstallActivity's welcome screen to MessengerMain against the stand-in
 * chat server (not on a Korean phone: the terms are agreed in the dialog); a Facebook log-in that no
 * account uses is told so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS", shadows = ShadowManagedDialogs.class)
public class InstallEmailFacebookTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own servers.
	 */
	private final StubServers servers = new StubServers();
	/**
	 * Each test sets this before calling signInToFacebook or assertEndsOnMessenger, which both
	 * read it.
	 */
	private InstallActivity activity;

	@Before
	public void setUp() throws Exception {
		// The servers are up before hostSignUp and any activity run, so whatever the app connects
		// to is already listening.
		servers.start(0);
		Application app = RuntimeEnvironment.getApplication();
		InstallActivityTest.hostSignUp(app);
	}

	@After
	public void tearDown() {
		// The socket is static, so it outlives this test instance unless it is closed here.
		SignedInClient.closeSocket();
		servers.stop();
	}

	@Test
	public void emailLogInEndsOnMessenger() throws Exception {
		// The account exists on the server before the activity is built, so the login has
		// something to match.
		String usn = signUpByEmail("ann@example.com", "secret12");
		activity = Robolectric.buildActivity(InstallActivity.class).setup().get();

		InstallActivityTest.tap(activity.findViewById(R.id.welcome_already_regist));
		((EditText) activity.findViewById(R.id.login_email_email_edit)).setText("Ann@example.com");
		((EditText) activity.findViewById(R.id.login_email_password1_edit)).setText("secret12");
		// The address was typed with a capital first letter; the assertions below expect the
		// lowercase form the account was made with.
		InstallActivityTest.tap(activity.findViewById(R.id.login_email_ok_btn));

		assertEndsOnMessenger();
		// The session key is the usn the chat server gave the account at sign-up.
		assertEquals(usn, SessionManager.accountKey);
		assertEquals("ann@example.com", AccountManager2.getEmail());
		// The profile name is the one sent in the sign-up's third step, so it was loaded from the
		// server at login.
		assertEquals("Mirela Dosan", DataContainer.getMyInfo().getProfileName());
	}

	@Test
	public void facebookSignUpEndsOnMessenger() throws Exception {
		// This is the account the SDK's login screen signs in with in signInToFacebook.
		GraphStore.addAccount("100042", "Bo Facebook", "en_US");
		activity = Robolectric.buildActivity(InstallActivity.class).setup().get();

		InstallActivityTest.tap(activity.findViewById(R.id.welcome_register_btn));
		// Under the en-rUS qualifier the terms come in a dialog, and its positive button agrees to
		// them.
		InstallActivityTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.membership_dialog_positive_button));
		InstallActivityTest.tap(activity.findViewById(R.id.membership_mdn_request_facebook_btn));
		signInToFacebook();
		// The profile name field shows only once the app has handled the Facebook result.
		InstallActivityTest.runUntil(activity, () -> activity.findViewById(R.id.join_profile_name_edit).isShown());

		((EditText) activity.findViewById(R.id.join_profile_name_edit)).setText("Bo");
		// The title bar's right button submits the profile.
		InstallActivityTest.tap(activity.findViewById(R.id.install_title_btnR));
		assertEndsOnMessenger();
		// The session key matches the usn the chat server filed under the Facebook id.
		assertEquals(servers.getChatServer().findUsn("100042"), SessionManager.accountKey);
		// The token stored for the account is the one the SDK session holds.
		assertEquals(FacebookManager.getInstance().getSession().getAccessToken(), AccountManager2.getFacebookToken());
	}

	@Test
	public void facebookLogInWithNoAccountSaysSo() throws Exception {
		GraphStore.addAccount("100043", "Cy Facebook", "en_US");
		activity = Robolectric.buildActivity(InstallActivity.class).setup().get();

		InstallActivityTest.tap(activity.findViewById(R.id.welcome_already_regist));
		InstallActivityTest.tap(activity.findViewById(R.id.login_email_start_facebook_btn));
		signInToFacebook();
		// Both checks are needed: there may be no dialog yet, or the latest dialog may lack the
		// message body.
		InstallActivityTest.runUntil(activity, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_body_message) != null);
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_body_message);
		assertEquals(activity.getString(R.string.account_facebook_not_exist), message.getText().toString());
	}

	/** The SDK's login screen comes up; the device's Facebook account signs in. */
	private void signInToFacebook() throws InterruptedException {
		// This is the shadow of the app's screen, which records what it starts and receives
		// results.
		ShadowActivity screen = shadowOf(activity);
		// The Facebook button starts the login screen asynchronously, so the test waits until a
		// for-result start is recorded.
		InstallActivityTest.runUntil(activity, () -> screen.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult login = screen.getNextStartedActivityForResult();
		assertEquals(0xface, login.requestCode);
		// setup runs the login screen through its lifecycle so it sets its result, which its
		// shadow then reads.
		ShadowActivity answer = shadowOf(Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get());
		// The result goes back to the app's screen for the same intent, as Android does when the
		// login screen returns.
		screen.receiveResult(login.intent, answer.getResultCode(), answer.getResultIntent());
	}

	/** MessengerMain opens, and the app logs in to the chat server with the account it stored. */
	private void assertEndsOnMessenger() throws InterruptedException {
		// A one-element array lets the lambda keep the intent it took.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes each intent it returns, so earlier starts are used up
		// until MessengerMain is the one taken.
		InstallActivityTest.runUntil(activity, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(MessengerMain.class.getName()));
		assertTrue(next[0].getBooleanExtra("afterInstall", false));
		// Passes once the app has logged in to the chat server.
		InstallActivityTest.runUntil(activity, () -> MessageSender.isConnected(false));
	}

	/** An account made with an e-mail and a password, through the sign-up socket; its usn. */
	private String signUpByEmail(String email, String password) throws Exception {
		// Each callback lands here as "type|message", which SignedInClient.next reads in order.
		BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
		// The service is bound in-process, and asInterface wraps its binder so calls go straight
		// to it.
		IRemoteService service = IRemoteService.Stub.asInterface(Robolectric.buildService(InstallService.class).create().get()
				.onBind(new Intent(IRemoteService.class.getName())));
		service.registerCallback(new IRemoteServiceCallback.Stub() {
			@Override
			public void messageCallback(int msgType, String msg) {
				replies.add(msgType + "|" + msg);
			}
		});
		// Every request below waits for its reply type before the next is sent, so the join steps
		// reach the server in order.
		service.onService(InstallService.REQ_CONNECT, servers.getHost(), String.valueOf(servers.getChatPort()), null, null, false);
		SignedInClient.next(replies, InstallService.RES_CONNECT_SUCC);
		// The password goes as its SHA-256 form from SessionManager, followed by fixed fields.
		service.onService(InstallService.REQ_JOIN_EMAIL_SEQ_1, email, SessionManager.encryptPasswordSha256(password) + ":KR:A:dev::1",
				null, null, false);
		SignedInClient.next(replies, InstallService.RES_JOIN_EMAIL_SEQ_1);
		// The code is the one the server issued for this address in step 1.
		service.onService(InstallService.REQ_JOIN_EMAIL_SEQ_2, "*:R:EMAIL:2:", servers.getVerificationCode(email), email, null, false);
		SignedInClient.next(replies, InstallService.RES_JOIN_EMAIL_SEQ_2);
		service.onService(InstallService.REQ_JOIN_EMAIL_SEQ_3, "*:R:EMAIL:3:Mirela Dosan", null, null, null, false);
		// The third step's reply is the shared RES_JOIN_SEQ_3, not an e-mail-specific constant.
		SignedInClient.next(replies, InstallService.RES_JOIN_SEQ_3);
		service.onService(InstallService.REQ_CLEAR, null, null, null, null, false);
		// The usn is looked up on the chat server by the address, for the test to compare with the
		// session key.
		return servers.getChatServer().findUsn(email);
	}
}
