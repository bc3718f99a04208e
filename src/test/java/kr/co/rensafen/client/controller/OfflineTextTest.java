package kr.co.rensafen.client.controller;

import static kr.co.rensafen.client.controller.SignedInClient.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.ShadowManagedDialogs;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.data.DataMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Texts written in a friend's room while the phone is off the network: they stay in the
 * room as failed; when the network comes back the log-in resends the recent one, and it goes out
 * once, though the room comes back after the server's ack has come and before the chat queue (run
 * by this test) stores it as sent. One written four hours before (older than the app resends by
 * itself) goes out from its bubble's resend action. The server keeps both for Bob, who gets each
 * once when he signs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class OfflineTextTest {
	private static final String BOB = "+821044440002";
	private final StubServers servers = new StubServers();

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		servers.stop();
	}

	@Test
	public void textsWrittenOfflineGoOutWhenTheNetworkIsBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		servers.start(0);
		SignedInClient.signUp(servers, BOB, "Bob");
		String bob = servers.getChatServer().findUsn(BOB);
		SignedInClient ann = new SignedInClient(servers, "+821044440001", "Ann");
		ann.befriend(bob, "Bob");
		// the app's loader thread, which stores the room's messages
		new ControllerDispatcher().start();
		Phone.onTop(ChatRoomHugActivity.class);
		ChatNavigator.getInstance().enterChatRoom(app, bob);
		ActivityController<ChatRoomHugActivity> screen = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		ChatRoomHugActivity room = screen.get();
		shadowOf(Looper.getMainLooper()).idle();

		// the network goes, and the connection with it
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		SessionManager.getInstance().getListener().close();
		Thread.sleep(1500);
		// one text written four hours ago (older than the app resends by itself), one just now
		AppClock.setServerTime(System.currentTimeMillis() / 10 - 1440000);
		int old = send(ann, room, "are you there?");
		AppClock.setServerTime(System.currentTimeMillis() / 10);
		int recent = send(ann, room, "call me");
		assertEquals("failed", 2, inRoom(old).getState());
		assertEquals("failed", 2, inRoom(recent).getState());

		// Ann goes to another screen; the network comes back, and the log-in resends the recent one
		screen.pause().stop();
		Thread resend = MessageSender.resendThread;
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(connectivity).setActiveNetworkInfo(mobile);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue("the log-in resent it", Phone.awaitUi(() -> {
			Thread now = MessageSender.resendThread;
			return now != null && now != resend && !now.isAlive();
		}));
		// she is back in the room once the server has acked it, before its chat queue has stored it as sent
		assertTrue("the server acked it", Phone.awaitUi(SignedInClient::acked));
		screen.restart().resume();
		ann.await(() -> inRoom(recent).getState() == 1);
		assertEquals("left for the resend action", 2, inRoom(old).getState());

		// the failed bubble's button, and "Resend" in the dialog it opens
		ListView list = room.getListView();
		View error = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			View button = list.getChildAt(i).findViewById(R.id.chat_msg_layout_error_generic_me);
			if (button != null && button.getVisibility() == View.VISIBLE) {
				error = button;
			}
		}
		assertNotNull("the failed text shows its resend button", error);
		error.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		ann.await(() -> inRoom(old) != null && inRoom(old).getState() == 1);

		// Bob signs in and gets both
		SignedInClient bobsPhone = new SignedInClient(servers, BOB, "Bob");
		bobsPhone.await(() -> stored(ann.usn, "are you there?") != null && stored(ann.usn, "call me") != null);
		bobsPhone.runJobs();
		int texts = 0;
		for (DataMessage m : SessionManager.getConnection().getRoomMessages(ann.usn)) {
			texts += m.getContentType() == DataMessage.CONTENT_TYPE_TEXT ? 1 : 0;
		}
		assertEquals("each once", 2, texts);
	}

	/** Writes the text in the room and gives its message id. */
	private static int send(SignedInClient client, ChatRoomHugActivity room, String text) {
		room.getInputBar().getInputEditor().getEditText().setText(text);
		room.findViewById(R.id.send).performClick();
		client.runJobs();
		return ChatMessageStore.getInstance().getLastMessage().getId();
	}

	/** The room's message of this id as its screen holds it. */
	private static DataMessage inRoom(int id) {
		for (DataMessage m : ChatMessageStore.getInstance().copyMessages()) {
			if (m.getId() == id) {
				return m;
			}
		}
		return null;
	}
}
