/*
 * Drives the free-call settings with Robolectric: clicking the ringtone row starts the ringtone
 * list for a result, the test builds that list from the started intent, picks a row and saves,
 * then checks the stored ringtone URI. It then hands RESULT_OK back to the settings, whose label
 * must show the picked name. SessionManager is initialised on the application before the settings
 * screen is built.
 */
package kr.co.rensafen.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The free-call settings open the ringtone list; the second ringtone picked and saved is the one
 * an incoming call rings with, and the settings show its name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MvoipRingSelectActivityTest {

	@Test
	public void pickedRingtoneIsSavedAndShown() {
		Application app = RuntimeEnvironment.getApplication();
		SessionManager.init(app);
		FreecallSettingActivity settings = Robolectric.buildActivity(FreecallSettingActivity.class).setup().get();
		settings.findViewById(R.id.mvoip_ringtone_select_button_layout).performClick();
		Intent open = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(MvoipRingSelectActivity.class.getName(), open.getComponent().getClassName());

		MvoipRingSelectActivity select = Robolectric.buildActivity(MvoipRingSelectActivity.class, open).setup().get();
		ListView list = (ListView) select.findViewById(R.id.alarm_select_listview);
		// Position 1 is the second row, so index 1 of the name array and bell_02 below must match
		// this position.
		shadowOf(list).performItemClick(1);
		shadowOf(select).clickMenuItem(R.id.menu_save);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

		String name = app.getResources().getStringArray(R.array.default_ringtone_names)[1];
		assertEquals(MvoipRingSelectActivity.resourceToUri(R.raw.bell_02), MvoipRingSelectActivity.getRingtoneUri(app));
		// The result is not delivered by itself: this calls the settings' result handler with the
		// intent that started the list.
		shadowOf(settings).receiveResult(open, Activity.RESULT_OK, null);
		assertEquals(name, ((TextView) settings.findViewById(R.id.mvoip_ringtone_selected)).getText().toString());
	}
}
