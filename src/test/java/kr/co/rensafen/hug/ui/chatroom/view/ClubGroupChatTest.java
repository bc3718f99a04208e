/*
 * Checks the club group chat end to end against StubServers: a club's creator invites a second
 * member, the club's "chat" button asks for confirmation and opens a room whose id is built from
 * the creator's usn and the zero-padded club id, a typed text reaches the server, and the room's
 * menu leads back to the club's home. Club tasks report through the shared `collect` callback into
 * the `results` queue, and `result()` blocks until each answer arrives, so every task call is
 * paired with one `result()` call in order.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.network.SocialHttpClient;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.SocialMain;
import kr.co.rensafen.ui.data.DataMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * From a club's home the members, friends or not, go to the club's group room
 * ("<creator>_99<club>"), a text written there reaches the chat server for that room, and the room's
 * "go to club" opens the club's home again.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubGroupChatTest {
	private final StubServers servers = new StubServers();
	/**
	 * Holds one `[resultCode, result]` pair per callback; the `extra` argument is dropped.
	 */
	private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();
	private final ResultCallback collect = new ResultCallback() {
		@Override
		public void onResult(int resultCode, Object result, Object extra) {
			results.add(new Object[] { resultCode, result });
		}
	};

	@After
	public void tearDown() {
		// Releases the signed-in client's static socket and the servers this test started, so
		// state does not carry over to the next test.
		SignedInClient.closeSocket();
		servers.stop();
	}

	private Object[] result() throws InterruptedException {
		// Waits up to 15 seconds for the next task answer; `poll` returns null on timeout, and the
		// assertion turns that into a failure instead of a later NullPointerException.
		Object[] r = results.poll(15, TimeUnit.SECONDS);
		assertNotNull("the club task answered", r);
		return r;
	}

	@Test
	public void membersChatInTheClubsRoomAndGoBackToTheClub() throws Exception {
		servers.start(0);
		SignedInClient.signUp(servers, "+821055506666", "Bob");
		String bob = servers.getChatServer().findUsn("+821055506666");
		// Bob is no friend of Ann's: they meet in the club
		SignedInClient ann = new SignedInClient(servers, "+821055505555", "Ann");
		new SocialTaskQueue();

		// Ann's club, which Bob joins on her invitation
		DataSocialRoom created = new DataSocialRoom();
		created.setCreatorUsn(ann.usn);
		created.setRoomName("Hikers");
		created.setMedia("");
		SocialTaskQueue.createRoom(created, collect);
		// The create task answers with an Intent whose "extra.social.id" is the new club's id; it
		// reads as 0 if the extra is absent.
		int club = ((Intent) result()[1]).getIntExtra("extra.social.id", 0);
		SocialHttpClient.getInstance().addRoomUsers(Arrays.asList(bob), Arrays.asList(club));
		// Bob's answer: the web API takes the accepting user from the request's path
		DataContainer.setMyInfo(bob, "Bob", "", "", 0);
		SocialHttpClient.getInstance().acceptInvite(club, "hi");
		DataContainer.setMyInfo(ann.usn, "Ann", "", "", 0);
		SocialTaskQueue.loadRooms(SocialDataStore.getLatestTime(), true, collect);
		// The loaded rooms are not inspected; waiting for the answer only ensures the local store
		// holds the club before its home is opened.
		result();

		// the club's home: "chat" lists the members, and the confirmation opens their room
		SocialMain home = Robolectric.buildActivity(SocialMain.class,
				new Intent(RuntimeEnvironment.getApplication(), SocialMain.class).putExtra("extra.social.id", club)).setup().get();
		home.findViewById(R.id.btn_social_chat).performClick();
		// The dialog text expected for a club with 2 members.
		String ask = home.getString(R.string.club_chat_member_count, 2);
		// Polls until the latest dialog is a showing MessageDialog whose body matches, since the
		// member list arrives asynchronously.
		ann.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing()
				&& ask.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_body_message)).getText()));
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		// The intent started by the confirmation's positive button, read from the home activity's
		// shadow.
		Intent started = shadowOf(home).getNextStartedActivity();
		// The expected room id: with club 42 the format yields "0000000042", so the id is the
		// creator's usn followed by "_99" and then "0000000042".
		String roomId = ann.usn + "_99" + String.format("%010d", club);
		assertEquals(roomId, started.getStringExtra("currentRoomID"));

		// the host's task list: the app's room is on top
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(home, ChatRoomHugActivity.class);
		// Registered before the room activity is built, so the shadow ActivityManager already
		// reports this task list during the room's setup.
		shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, started).setup().get();
		// The room appears in the connection only after the room activity has joined it, so the
		// test waits instead of reading it at once.
		ann.await(() -> SessionManager.getConnection().findRoom(roomId) != null);
		// the chat list shows the room under the club's name
		assertEquals("Hikers", SessionManager.getConnection().findRoom(roomId).getTitle());
		room.getInputBar().getInputEditor().getEditText().setText("see you at the trail");
		room.findViewById(R.id.send).performClick();
		// Read immediately after the click, so the store's last message is the one just sent; the
		// same object is then polled until its state becomes 1.
		DataMessage sent = ChatMessageStore.getInstance().getLastMessage();
		assertEquals(roomId, sent.getRoomId());
		ann.await(() -> sent.getState() == 1);
		// the server keeps the room with both members
		JSONObject onServer = new JSONObject(SocialApi.getInstance().getMemberGroupChatListByRoom(roomId));
		assertEquals("Y", onServer.getString("includeMe"));
		// The server returns the member's usn URL-encoded, so it is decoded as UTF-8 before being
		// compared with the invited member's usn.
		assertEquals(bob, URLDecoder.decode(onServer.getJSONArray("members").getJSONObject(0).getString("usn"), "UTF-8"));

		room.toggleRightMenu();
		// Runs the work the menu toggle posted to the main looper, so the menu's buttons are in
		// place before one is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		room.findViewById(R.id.btn_create_club).performClick();
		Intent toClub = shadowOf(room).getNextStartedActivity();
		assertEquals(SocialMain.class.getName(), toClub.getComponent().getClassName());
		assertEquals(club, toClub.getIntExtra("extra.social.id", 0));
	}
}
