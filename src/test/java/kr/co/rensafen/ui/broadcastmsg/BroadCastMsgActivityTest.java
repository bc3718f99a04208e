package kr.co.rensafen.ui.broadcastmsg;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.library.ChatRoomEditText;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 10.2: one text typed once goes to each picked friend separately, each in the 1:1 room of that friend. */
@RunWith(RobolectricTestRunner.class)
public class BroadCastMsgActivityTest {
	private final StubServers servers = new StubServers();

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		servers.stop();
	}

	@Test
	public void oneTextGoesToEachFriendSeparately() throws Exception {
		servers.start(0);
		final ArrayList<String> friends = new ArrayList<String>();
		for (String[] f : new String[][] { { "+821022220001", "Bob" }, { "+821022220002", "Cat" } }) {
			SignedInClient.signUp(servers, f[0], f[1]);
			friends.add(servers.getChatServer().findUsn(f[0]));
		}
		SignedInClient me = new SignedInClient(servers, "+821022220000", "Ann");
		// both become friends, as the friend list adds a number it found
		for (final String usn : friends) {
			DataContact contact = new DataContact(0, usn, "", usn, usn, "", 0, 0L, "", "", "");
			contact.setFound(true);
			ContactStateHelper.refreshContact(contact);
			me.await(() -> SessionManager.getConnection().getContact(usn) != null && SessionManager.getConnection().getContact(usn).hasState(1));
		}

		Intent intent = new Intent().putExtra("usnList", friends);
		Activity screen = Robolectric.buildActivity(BroadCastMsgActivity.class, intent).setup().get();
		((ChatRoomEditText) screen.findViewById(R.id.inputString)).getEditText().setText("party at 7");
		screen.findViewById(R.id.send).performClick();

		// each friend's own room holds the text, which the server has taken
		me.await(() -> sent(friends.get(0)) && sent(friends.get(1)));
	}

	private static boolean sent(String usn) {
		DataRoom room = SessionManager.getConnection().findRoom(usn);
		DataMessage last = room == null ? null : room.getLastMessage();
		return last != null && "party at 7".equals(last.getContent()) && last.getState() == DataMessage.MESSAGE_STATE_COMPLETED;
	}
}
