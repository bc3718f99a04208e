package kr.co.rensafen.chat.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import kr.co.rensafen.chat.core.ChatManager;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The send sound follows the alarm settings: it plays only while "Alarm.sendSound" is on and a
 * sound (not "mute", -1) is chosen; the settings screen reloads it through any of its names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatMessageManagerTest {

	private Application app;

	@Before
	public void init() {
		app = RuntimeEnvironment.getApplication();
		SessionManager.init(app);
	}

	@Test
	public void sendSoundFollowsAlarmSettings() {
		PrefManager.getInstance().putBoolean(app, "Alarm.sendSound", true);
		PrefManager.getInstance().putInt(app, "Alarm.sendSoundSelected", -1);
		ChatManager.getInstance().loadSettings();
		assertFalse(ChatMessageManager.getInstance().isSoundOn());

		PrefManager.getInstance().putInt(app, "Alarm.sendSoundSelected", 3);
		ChatManager.getInstance().loadSettings();
		assertTrue(ChatMessageManager.getInstance().isSoundOn());

		PrefManager.getInstance().putBoolean(app, "Alarm.sendSound", false);
		ChatMessageManager.getInstance().loadSettings();
		assertFalse(ChatMessageManager.getInstance().isSoundOn());
		ChatMessageManager.getInstance().shutdown();
	}
}
