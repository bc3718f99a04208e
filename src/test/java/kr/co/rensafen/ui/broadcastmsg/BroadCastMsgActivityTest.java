/*
 * Signs up two friends, Bob and Cat, on the stub servers and befriends them as Ann. It then drives
 * the new-chat flow from the second tab of MessengerMain. The contact picker's result is handed
 * back to the main screen by hand, and the test checks that the main screen then starts
 * BroadCastMsgActivity. After typing and sending, it waits until each friend's room has that text
 * as its last message in the completed state. The socket that SignedInClient keeps statically and
 * the stub servers are closed after each test.
 */
package kr.co.rensafen.ui.broadcastmsg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.library.ChatRoomEditText;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.MessengerMain;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.group.ContactPickerActivity;
import kr.co.rensafen.ui.widget.ChatFragmentFactoryTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/**
 * Chats tab → new chat, two friends picked and "send to each at once": one text typed
 * once goes to each picked friend separately, each in the 1:1 room of that friend.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadCastMsgActivityTest {
	/**
	 * Started inside the test rather than at construction, and stopped after each test in
	 * tearDown.
	 */
	private final StubServers servers = new StubServers();

	@After
	public void tearDown() {
		// closeSocket is static, so the connection it closes is not tied to the client built in
		// the test; it is closed before the servers it talks to stop.
		SignedInClient.closeSocket();
		servers.stop();
	}

	@Test
	public void oneTextGoesToEachFriendSeparately() throws Exception {
		servers.start(0);
		final ArrayList<String> friends = new ArrayList<String>();
		// Each pair is a phone number and a name; findUsn reads back the usn the chat server gave
		// that number, so friends keeps the array's order and friends.get(0) is Bob.
		for (String[] f : new String[][] { { "+821022220001", "Bob" }, { "+821022220002", "Cat" } }) {
			SignedInClient.signUp(servers, f[0], f[1]);
			friends.add(servers.getChatServer().findUsn(f[0]));
		}
		SignedInClient me = new SignedInClient(servers, "+821022220000", "Ann");
		me.befriend(friends.get(0), "Bob");
		me.befriend(friends.get(1), "Cat");
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The preference is written before MessengerMain is built, so it is already in place when
		// the activity starts.
		PrefManager.getInstance().putBoolean(app, "prefkey.account.license", true);
		Phone.onTop(MessengerMain.class);

		MessengerMain main = Robolectric.buildActivity(MessengerMain.class).setup().visible().get();
		main.selectTab(1, false);
		// Runs the work the tab switch posted before the menu item is chosen.
		shadowOf(Looper.getMainLooper()).idle();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_club_chat));
		// The menu item starts the picker for a result; the recorded request supplies the intent
		// that builds the picker.
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		ContactPickerActivity picker = Robolectric.buildActivity(ContactPickerActivity.class, pick.intent).setup().visible().get();
		// Advances the main looper by 100 ms so that delayed work the picker posted runs before
		// the names are tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ChatFragmentFactoryTest.tap(picker, "Bob");
		ChatFragmentFactoryTest.tap(picker, "Cat");
		picker.findViewById(R.id.btn_left).performClick();
		// Hands the picker's code and intent back to the main screen, as Android would when the
		// picker returns; the main screen then starts the next activity.
		shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(BroadCastMsgActivity.class.getName(), intent.getComponent().getClassName());

		Activity screen = Robolectric.buildActivity(BroadCastMsgActivity.class, intent).setup().get();
		((ChatRoomEditText) screen.findViewById(R.id.inputString)).getEditText().setText("party at 7");
		screen.findViewById(R.id.send).performClick();

		// each friend's own room holds the text, which the server has taken
		me.await(() -> sent(friends.get(0)) && sent(friends.get(1)));
	}

	/**
	 * Returns false while the friend's room is missing or has no last message, so await keeps
	 * polling; it returns true only for the typed text in the completed state.
	 */
	private static boolean sent(String usn) {
		DataRoom room = SessionManager.getConnection().findRoom(usn);
		DataMessage last = room == null ? null : room.getLastMessage();
		return last != null && "party at 7".equals(last.getContent()) && last.getState() == DataMessage.MESSAGE_STATE_COMPLETED;
	}
}
