package kr.co.rensafen.hug.ui.chatroom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A chat by SMS with a number of the address book that has no app ("anybody" room): the
 * first text goes out as the server's SMS invite and leaves the input, the number's reply shows in
 * the room (also when another SMS room's reply comes with it), and what is typed next is relayed
 * to the number.
 */
@RunWith(RobolectricTestRunner.class)
public class AnybodyChatTest {
	private static final String BORA = "+821033330000";
	private static final String CEM = "+821044440000";
	private final StubServers servers = new StubServers();

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		servers.stop();
	}

	private static void send(ChatRoomHugActivity room, String text) {
		room.getInputBar().getInputEditor().getEditText().setText(text);
		room.findViewById(R.id.send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static DataMessage lastMessage() {
		return ChatMessageStore.getInstance().getLastMessage();
	}

	@Test
	public void textsGoToTheNumberBySmsAndItsReplyShowsInTheRoom() throws Exception {
		servers.start(0);
		SignedInClient me = new SignedInClient(servers, "+821022220000", "Ann");
		Application app = RuntimeEnvironment.getApplication();
		// the host's task list: the app's room is on top
		Phone.onTop(ChatRoomHugActivity.class);
		// Bora and Cem are in the address book but have no app; an entry of tab 0's folder opens the room
		for (String number : new String[] { CEM, BORA }) {
			DataContact contact = new DataContact(0, number, number, number, "", "", 0, 0L, number, "", "");
			contact.setAnybodyFriend(true);
			SessionManager.getConnection().updateContact(contact);
		}
		// Cem's room first: its text goes out, and the room is left
		ChatNavigator.getInstance().openChatRoomAsAnybody(app, CEM);
		ActivityController<ChatRoomHugActivity> cem = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		// the server's answer is read on the chat queue's thread, as the app's queue thread runs it
		me.onQueueThread = true;
		send(cem.get(), "hi Cem");
		me.await(() -> !servers.getChatServer().getSms(CEM).isEmpty());
		cem.pause().stop().destroy();
		ChatNavigator.getInstance().openChatRoomAsAnybody(app, BORA);
		ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertTrue(room.isAnybodyMode());
		// the room's notice explains the temporary chat on a screen of its own
		room.findViewById(R.id.buttonLeft).performClick();
		Intent help = shadowOf(room).getNextStartedActivity();
		assertEquals(AnybodyChatHelpActivity.class.getName(), help.getComponent().getClassName());
		Robolectric.buildActivity(AnybodyChatHelpActivity.class, help).setup();

		send(room, "hi Bora");
		me.await(() -> SessionManager.getConnection().findRoom(BORA) != null);
		assertEquals(Arrays.asList("hi Bora"), servers.getChatServer().getSms(BORA));
		assertEquals("hi Bora", lastMessage().getContent());

		// the text sent leaves the input, and the room tells that Bora has not opened the chat yet
		me.await(() -> room.getInputBar().getText().isEmpty() && room.getEtcInfoView() != null && room.getEtcInfoView().isShown());

		// Bora and Cem answer at once: Bora's reply shows in her open room
		servers.getChatServer().replyBySms(BORA, "who is this?");
		servers.getChatServer().replyBySms(CEM, "hello");
		me.await(() -> "who is this?".equals(lastMessage().getContent()));
		assertEquals(BORA, lastMessage().getSenderUsn());

		send(room, "it's Ann");
		me.await(() -> servers.getChatServer().getSms(BORA).contains("it's Ann"));
	}
}
