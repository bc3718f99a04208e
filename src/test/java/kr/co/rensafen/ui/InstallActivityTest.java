package kr.co.rensafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.ShadowManagedDialogs;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.service.IRemoteService;
import kr.co.rensafen.service.InstallService;
import kr.co.rensafen.stubserver.StubServers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Sign-up with a phone number on a Korean phone, through InstallActivity and the bound
 * InstallService against the stand-in chat server: the terms (accept stays off until they are
 * agreed), the number, the code the server "texted", the name, and on to MessengerMain.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR", shadows = ShadowManagedDialogs.class)
public class InstallActivityTest {
	private static StubServers servers;
	private InstallActivity activity;
	private Intent next;

	@BeforeClass
	public static void startServers() throws Exception {
		servers = new StubServers();
		servers.start(0);
	}

	@AfterClass
	public static void stopServers() {
		servers.stop();
	}

	@Test
	public void phoneSignUpEndsOnMessenger() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		hostSignUp(app);
		activity = Robolectric.buildActivity(InstallActivity.class).setup().get();

		tap(activity.findViewById(R.id.welcome_register_btn));
		View accept = activity.findViewById(R.id.btnAcceptLicense);
		assertFalse("accept works before the terms are agreed", accept.isClickable());
		tap(activity.findViewById(R.id.account_all_agree));
		assertTrue(accept.isClickable());
		tap(accept);

		((EditText) activity.findViewById(R.id.membership_mdn_request_code_edit)).setText("+82");
		((EditText) activity.findViewById(R.id.membership_mdn_request_number_edit)).setText("01055501234");
		tap(activity.findViewById(R.id.membership_mdn_request_btn));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button));
		runUntil(activity, () -> activity.findViewById(R.id.membership_mdn_verify_auth_edittext4) != null);

		String code = servers.getVerificationCode("+821055501234");
		int[] boxes = { R.id.membership_mdn_verify_auth_edittext1, R.id.membership_mdn_verify_auth_edittext2,
				R.id.membership_mdn_verify_auth_edittext3, R.id.membership_mdn_verify_auth_edittext4 };
		for (int i = 0; i < boxes.length; i++) {
			((EditText) activity.findViewById(boxes[i])).setText(code.substring(i, i + 1));
		}
		tap(activity.findViewById(R.id.install_title_btnR));
		runUntil(activity, () -> activity.findViewById(R.id.join_profile_name_edit).isShown());

		((EditText) activity.findViewById(R.id.join_profile_name_edit)).setText("Mirela Dosan");
		tap(activity.findViewById(R.id.install_title_btnR));
		runUntil(activity, () -> (next = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(MessengerMain.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("afterInstall", false));
		assertTrue(PrefManager.getInstance().getBoolean2(app, "prefkey.installed", false));
		assertEquals("Mirela Dosan", DataContainer.getMyInfo().getProfileName());
	}

	/** On the code step, the code of the SMS that comes in is taken and sent, and the sign-up goes on. */
	@Test
	public void codeOfIncomingSmsIsTaken() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		hostSignUp(app);
		activity = Robolectric.buildActivity(InstallActivity.class).setup().get();
		tap(activity.findViewById(R.id.welcome_register_btn));
		tap(activity.findViewById(R.id.account_all_agree));
		tap(activity.findViewById(R.id.btnAcceptLicense));
		((EditText) activity.findViewById(R.id.membership_mdn_request_code_edit)).setText("+82");
		((EditText) activity.findViewById(R.id.membership_mdn_request_number_edit)).setText("01055504321");
		tap(activity.findViewById(R.id.membership_mdn_request_btn));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button));
		runUntil(activity, () -> activity.findViewById(R.id.membership_mdn_verify_auth_edittext4) != null);

		app.sendBroadcast(sms("Your code is " + servers.getVerificationCode("+821055504321") + "."));
		runUntil(activity, () -> activity.findViewById(R.id.join_profile_name_edit).isShown());
	}

	/** The SMS_RECEIVED broadcast of a text, with its PDU as the phone hands it on. */
	public static Intent sms(String text) {
		byte[] submit = SmsMessage.getSubmitPdu(null, "+8215881234", text, false).encodedMessage;
		byte[] pdu = new byte[submit.length + 1];
		System.arraycopy(submit, 0, pdu, 1, submit.length);
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu });
	}

	/** The host's part: storage mounted, the app's task on top, the sign-up service bound. */
	public static void hostSignUp(Application app) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Phone.onTop(InstallActivity.class);
		InstallService service = Robolectric.buildService(InstallService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InstallService.class),
				service.onBind(new Intent(IRemoteService.class.getName())));
	}

	/** Taps as a finger does: only a clickable view, and not twice within the activity's 500 ms guard. */
	public static void tap(View v) throws InterruptedException {
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("cannot tap " + v, v.isShown() && v.isEnabled() && v.isClickable());
		v.performClick();
	}

	/** Runs the app (main looper and the service's socket threads) until the condition holds. */
	public static void runUntil(InstallActivity activity, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			if (done.getAsBoolean()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		throw new AssertionError("the sign-up stopped on step " + activity.currentScreen);
	}
}
