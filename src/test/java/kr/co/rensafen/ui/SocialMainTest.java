/*
 * Opens SocialMain from a notification intent that carries a club id, the from-notification flag
 * and an action, then checks its four-page pager and the labels on its first and last tabs. It
 * sends the removeNotificationFlags broadcast and idles the main looper so the screen's receiver
 * runs. Afterwards both the screen's hasSpecialAction flag and the intent's "s.action" extra must
 * be gone.
 */
package kr.co.rensafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;

/** A club notification opens the club home on its four named tabs; the notification action is reset by broadcast. */
@RunWith(RobolectricTestRunner.class)
public class SocialMainTest {
	@Test
	public void clubHomeOpensFromNotificationAndDropsItsActionOnReset() {
		DataContainer.setMyInfo("+821000000001", "me", "", "", 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialMain.class)
				.putExtra("extra.social.id", 7).putExtra("s.from.noti", true).putExtra("s.action", 99);
		SocialMain main = Robolectric.buildActivity(SocialMain.class, intent).setup().get();

		// The pager holds exactly four pages.
		assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
		// the tab strip names its tabs
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(0);
		assertEquals(main.getString(R.string.social_tab_post), ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals(main.getString(R.string.social_tab_setting), ((TextView) ((ViewGroup) tabs.getChildAt(3)).getChildAt(0)).getText().toString());
		// The flag is set because the intent carried "s.action".
		assertTrue(main.hasSpecialAction);

		main.sendBroadcast(new Intent(EventNames.removeNotificationFlags));
		// Broadcasts are delivered on the main looper, so it must idle before the flag can change.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.hasSpecialAction);
		// The reset drops the extra from the intent, not only the flag.
		assertFalse(main.getIntent().hasExtra("s.action"));
	}
}
