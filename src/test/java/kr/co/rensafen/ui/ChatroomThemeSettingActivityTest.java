/*
 * Saves a chat theme through the settings screen and reads it back through a room's theme manager.
 * This checks that what the screen stores matches what a room loads.
 */
package kr.co.rensafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ImageButton;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomThemeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings → Background and chat → theme for all rooms: text size, pattern and balloon picked and
 * saved; with nothing changed, the title bar's Up closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatroomThemeSettingActivityTest {
	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		SessionManager.init(app);
		MessageDispatcher.init();
		DataContainer.setMyInfo("+8299", "Me", "", "", 0);
	}

	@Test
	public void savedThemeIsTheOneTheRoomsLoad() {
		// with nothing changed, the title bar's Up (the bar's image button) closes the screen
		ChatroomThemeSettingActivity unchanged = Robolectric.buildActivity(ChatroomThemeSettingActivity.class).setup().get();
		// Up has no id of its own here, so every ImageButton directly under the action bar is
		// clicked.
		ViewGroup bar = (ViewGroup) unchanged.findViewById(R.id.action_bar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof ImageButton) {
				bar.getChildAt(i).performClick();
			}
		}
		assertTrue(unchanged.isFinishing());

		ChatroomThemeSettingActivity activity = Robolectric.buildActivity(ChatroomThemeSettingActivity.class).setup().get();

		// Each pick is a click on its control. Confirm then opens a dialog whose positive button
		// saves and closes the screen.
		activity.findViewById(R.id.chatroom_setting_text_biggest_button).performClick();
		activity.findViewById(R.id.pattern_05).performClick();
		activity.findViewById(R.id.balloon_03).performClick();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));
		Dialog save = ShadowDialog.getLatestDialog();
		save.findViewById(R.id.tictoc_dialog_positive_button).performClick();

		assertTrue(activity.isFinishing());
		// The values are read through a room-side controller built after the save, not through the
		// settings screen.
		ChatRoomThemeManager theme = new ChatRoomController(16).getThemeManager();
		theme.loadTheme(null);
		// The biggest text size reads back as 30, and pattern_05 and balloon_03 read back as 4 and
		// 2, one less than the number in their ids.
		assertEquals(30, theme.getFont());
		assertEquals(4, theme.getPattern());
		assertEquals(2, theme.getBalloon());
	}
}
