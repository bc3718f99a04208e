package kr.co.rensafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.group.ContactPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Share from another app: the shared text goes through the friend picker into the friend's chat room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntentActionFilterActivityTest {
	private static final String FRIEND = "+8210";

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		SessionManager.init(app);
		MessageDispatcher.init();
		DataContainer.setMyInfo("+8299", "Me", "", "", 0);
		DataContainer.addContact(new DataContact(1, FRIEND, "Ann", "Ann", "", "", 0, 0L, FRIEND, "", ""));
		PrefManager.getInstance().putBoolean(app, "prefkey.installed", true);
		PrefManager.getInstance().putString(app, "prefkey.ProtocolC", "1");
	}

	@Test
	public void sharedTextOpensThePickedFriendsRoomWithIt() throws Exception {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this");
		Activity activity = Robolectric.buildActivity(IntentActionFilterActivity.class, send).setup().get();
		ShadowActivity shadow = shadowOf(activity);

		ShadowActivity.IntentForResult picker = null;
		for (int i = 0; i < 100 && picker == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			picker = shadow.getNextStartedActivityForResult();
		}
		assertNotNull("the friend picker opens", picker);
		assertEquals(ContactPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals(101, picker.intent.getIntExtra("role", 0));

		ArrayList<String> picked = new ArrayList<String>();
		picked.add(FRIEND);
		Intent result = new Intent().putExtra("key", "friend").putExtra("usnList", picked);
		shadow.receiveResult(picker.intent, Activity.RESULT_OK, result);

		Intent room = shadow.getNextStartedActivity();
		assertEquals(ChatRoomHugActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(FRIEND, room.getStringExtra("currentRoomID"));
		assertEquals("look at this", room.getStringExtra("content"));
	}
}
