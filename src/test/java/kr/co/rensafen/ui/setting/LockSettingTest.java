package kr.co.rensafen.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.LockManager;
import kr.co.rensafen.ui.AlarmNotifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Settings → Lock: a code is set; after the screen goes off the app asks for it on resume, refuses a wrong one and opens with the right one. */
@RunWith(RobolectricTestRunner.class)
public class LockSettingTest {

	@After
	public void tearDown() {
		// the lock, the notifier's hidden previews and the app's preferences are static: the lock is
		// turned off again, as the lock setting turns it off
		LockManager.setPassword("0");
		AlarmNotifier.getInstance().setHideContent(LockManager.isLocked());
		LockManager.getInstance().reset();
	}

	/** Types the digits on the PIN screen's keypad, then lets the screen's delayed work run. */
	private static void type(LockSettingActivity pin, String digits) throws Exception {
		GridView keypad = (GridView) pin.findViewById(R.id.lock_gridview);
		for (char c : digits.toCharArray()) {
			int position = c == '0' ? 10 : c - '1';
			keypad.getChildAt(position - keypad.getFirstVisiblePosition()).findViewById(R.id.lock_key).performClick();
		}
		settle(() -> false, 500);
	}

	/** Runs the main looper while the screen's timer works, until the condition holds or the time is up. */
	private static boolean settle(BooleanSupplier condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return condition.getAsBoolean();
	}

	/** How the frame of a digit looks now: the kind of picture its background shows for its state. */
	private static Class<?> look(LockSettingActivity pin, int frame) {
		return pin.findViewById(frame).getBackground().getCurrent().getClass();
	}

	private static LockSettingActivity open(Intent intent) {
		return Robolectric.buildActivity(LockSettingActivity.class, intent).setup().visible().get();
	}

	@Before
	public void setUp() {
		LockManager.getInstance().reset();
		LockManager.suppressLock = false;
	}

	@Test
	public void codeIsAskedOnResumeAndOnlyTheRightOneOpens() throws Exception {
		ActivityController<LockSetting> settings = Robolectric.buildActivity(LockSetting.class).setup();
		LockSetting lockSetting = settings.get();
		assertFalse(LockManager.isLocked());

		lockSetting.findViewById(R.id.password_setting_button_layout).performClick();
		ShadowActivity.IntentForResult set = shadowOf(lockSetting).getNextStartedActivityForResult();
		LockSettingActivity setPin = open(set.intent);
		// the keypad's last key, delete, shows its picture
		GridView keypad = (GridView) setPin.findViewById(R.id.lock_gridview);
		assertNotNull(((ImageView) keypad.getChildAt(11 - keypad.getFirstVisiblePosition()).findViewById(R.id.delete_key)).getDrawable());
		// a typed digit shows its mark and the next frame looks selected; delete takes the mark away again
		type(setPin, "1");
		assertTrue(setPin.findViewById(R.id.circle1).isShown());
		assertNotNull(((ImageView) setPin.findViewById(R.id.circle1)).getDrawable());
		assertFalse(setPin.findViewById(R.id.circle2).isShown());
		assertNotEquals(look(setPin, R.id.input1), look(setPin, R.id.input2));
		assertEquals(look(setPin, R.id.input1), look(setPin, R.id.input3));
		keypad.getChildAt(11 - keypad.getFirstVisiblePosition()).findViewById(R.id.lock_key).performClick();
		assertFalse(setPin.findViewById(R.id.circle1).isShown());
		assertNotEquals(look(setPin, R.id.input1), look(setPin, R.id.input2));
		assertEquals(look(setPin, R.id.input2), look(setPin, R.id.input3));
		type(setPin, "1234");
		type(setPin, "1234");
		assertTrue(settle(setPin::isFinishing, 3000));
		assertTrue(LockManager.isLocked());

		// the screen goes off; back in the app the code is asked for
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		settings.pause().resume();
		ShadowActivity.IntentForResult ask = shadowOf(lockSetting).getNextStartedActivityForResult();
		assertEquals(LockSettingActivity.class.getName(), ask.intent.getComponent().getClassName());
		LockSettingActivity pin = open(ask.intent);

		type(pin, "1111");
		assertFalse(pin.isFinishing());
		assertTrue(LockManager.locked);
		assertEquals(pin.getString(R.string.LockSettingActivity_error_passwd_not_match_please_retry),
				((TextView) pin.findViewById(R.id.lock_textview2)).getText().toString());

		type(pin, "1234");
		assertFalse(LockManager.locked);
		assertTrue(settle(pin::isFinishing, 3000));
	}

	@Test
	public void backOnTheCodeCheckDoesNotOpenTheLockSettings() throws Exception {
		LockSetting first = Robolectric.buildActivity(LockSetting.class).setup().get();
		first.findViewById(R.id.password_setting_button_layout).performClick();
		LockSettingActivity setPin = open(shadowOf(first).getNextStartedActivityForResult().intent);
		type(setPin, "1234");
		type(setPin, "1234");
		assertTrue(settle(setPin::isFinishing, 3000));

		// Settings → Lock opened again asks for the code first; Back there leaves the check open
		LockSetting lockSetting = Robolectric.buildActivity(LockSetting.class).setup().get();
		LockSettingActivity pin = open(shadowOf(lockSetting).getNextStartedActivityForResult().intent);
		pin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(pin.isFinishing());
	}
}
