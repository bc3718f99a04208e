package kr.co.rensafen;

import static kr.co.rensafen.client.controller.SignedInClient.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.service.IRemoteService;
import kr.co.rensafen.service.IRemoteServiceCallback;
import kr.co.rensafen.service.InstallService;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.network.SocialHttpClient;
import kr.co.rensafen.social.ui.data.DataSocialReply;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.AddFriendActivity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.SearchUserIdActivity;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Two clients of the app talk through the stand-in servers. The app keeps its state in statics, so
 * each client, Ann and Bob, runs in a JVM of its own (a Robolectric test, started by this one with
 * the same class path and settings), and the two meet only through the servers; this test plays the
 * phone network, handing each the code "texted" to their phone, and tells Ann Bob's number once he
 * has joined. Each signs up through the sign-up service, logs in over the app's chat connection and
 * adds the other as a friend (Bob finds Ann, who added him first, among his recommended friends, and adds her by her ID, after which that list drops her); Ann writes to Bob in a 1:1 room (his chat list counts it once) and sees when he has read it, they
 * talk in a group room, whose screen shows Ann when Bob has read her text, and Bob's reply to Ann's
 * club post comes back to her.
 */
public class TwoClientsTest {
	static final String ANN = "+821055510001";
	static final String BOB = "+821055510002";
	/** What this test tells a client: its code, then (for Ann) the other's usn. */
	static final BufferedReader phone = new BufferedReader(new InputStreamReader(System.in));

	@Test
	public void annAndBobTalk() throws Exception {
		StubServers servers = new StubServers();
		servers.start(0);
		File annLog = File.createTempFile("ann", ".log");
		File bobLog = File.createTempFile("bob", ".log");
		Process ann = start(Ann.class, annLog);
		Process bob = start(Bob.class, bobLog);
		try {
			tell(ann, when("Ann's code", () -> servers.getVerificationCode(ANN)));
			tell(bob, when("Bob's code", () -> servers.getVerificationCode(BOB)));
			tell(ann, when("Bob's account", () -> servers.getChatServer().findUsn(BOB)));
			assertEquals(ended(ann, annLog), 0, ann.isAlive() ? -1 : ann.exitValue());
			assertEquals(ended(bob, bobLog), 0, bob.isAlive() ? -1 : bob.exitValue());
			assertTrue(servers.getChatServer().areFriends(servers.getChatServer().findUsn(ANN), servers.getChatServer().findUsn(BOB)));
		} finally {
			ann.destroy();
			bob.destroy();
			annLog.delete();
			bobLog.delete();
			servers.stop();
		}
	}

	/** Waits until the servers have the value. */
	static String when(String what, Supplier<String> value) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (value.get() == null) {
			assertTrue("no " + what, System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
		return value.get();
	}

	static void tell(Process client, String line) throws Exception {
		client.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
		client.getOutputStream().flush();
	}

	/** Waits for the client's end and gives its output. */
	static String ended(Process client, File log) throws Exception {
		client.waitFor(180, TimeUnit.SECONDS);
		return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
	}

	/** A client JVM with this test's class path and settings, running one Robolectric test. */
	static Process start(Class<?> client, File log) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
		for (String key : new String[] { "rensafen.server.host", "rensafen.chat.port", "rensafen.file.port", "rensafen.web.port",
				"robolectric.usePreinstrumentedJars", "robolectric.offline", "robolectric.dependency.dir", "robolectric.bindRealServices" }) {
			if (System.getProperty(key) != null) {
				cmd.add("-D" + key + "=" + System.getProperty(key));
			}
		}
		cmd.add("org.junit.runner.JUnitCore");
		cmd.add(client.getName());
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Ann {
		@Test
		public void ann() throws Exception {
			join(ANN, "Ann");
			String bob = phone.readLine();
			befriend(bob, "Bob");
			// Ann's ID, by which Bob adds her
			await("Ann's ID", () -> SocialHttpClient.getInstance().processUserId("annie", "Y", "C").contains("ok"));

			DataMessage hello = ChatJobQueue.sendChatMessage(bob, "hello Bob", false, false);
			await("Bob's answer", () -> stored(bob, "hello Ann") != null);
			await("Bob has read it", () -> SessionManager.getConnection().findRoom(bob).getReadTime() >= hello.getDate());

			// a group room, made as the chat room screen makes it when its first text is sent
			String group = DataContainer.getMyUsn() + "_" + AppClock.nextId();
			List<DataContact> members = new ArrayList<DataContact>();
			members.add(SessionManager.getConnection().getContact(bob));
			SessionManager.getConnection().createGroupRoom(group, members, null);
			ChatJobQueue.sendGroupCreatedMessage(group, members, null);
			// Ann stays in the group room, opened from her room list; her text, written there once the
			// room has asked for its read counts, shows as read once Bob has read it
			await("the group in the room list", () -> DataContainer.findRoom(group) != null);
			Application app = RuntimeEnvironment.getApplication();
			ChatNavigator.getInstance().enterChatRoom(app, group);
			ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
			room.getInputBar().getInputEditor().getEditText().setText("hello all");
			room.findViewById(R.id.send).performClick();
			await("the group's text", () -> stored(group, "hello all") != null);
			assertTrue("unread so far", stored(group, "hello all").getGroupChatUnReadCount() > 0);
			await("Bob's answer in the group", () -> stored(group, "hi all") != null);
			await("Bob has read the group", () -> {
				for (DataMessage m : ChatMessageStore.getInstance().copyMessages()) {
					if ("hello all".equals(m.getContent())) {
						return m.getGroupChatUnReadCount() == 0;
					}
				}
				return false;
			});

			// a club of Ann's with Bob invited; her post gets his reply
			SocialHttpClient web = SocialHttpClient.getInstance();
			DataSocialRoom club = new DataSocialRoom();
			club.setCreatorUsn(DataContainer.getMyUsn());
			club.setRoomName("Hikers");
			club.setMedia("");
			int clubId = new JSONObject(web.createRoom(club)).getInt("roomId");
			SocialPost post = new SocialPost();
			post.setPhoneNumber(DataContainer.getMyUsn());
			post.setContents("sunday?");
			post.setMedia("");
			post.setTextInfo("");
			int postId = new JSONObject(web.writePost(new Integer[] { clubId }, post, false)).getJSONObject("0").getInt("postId");
			web.addRoomUsers(Arrays.asList(bob), Arrays.asList(clubId));
			// read as the post's reply list reads it
			await("Bob's reply", () -> {
				for (DataSocialReply reply : SocialJsonParser.parseReplyList(SocialApi.getInstance().getClubReplyList(postId, -1, -1, 20), postId)) {
					if (reply.getContents().equals("gladly") && reply.getPhoneNumber().equals(bob)) {
						return true;
					}
				}
				return false;
			});
		}
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Bob {
		@Test
		public void bob() throws Exception {
			join(BOB, "Bob");
			// Ann has added Bob: Add friend recommends her to him, as a new fan
			await("Ann as a new fan", () -> DataContainer.getMyFanContactList().stream().anyMatch(c -> "Ann".equals(c.getName())));
			ActivityController<AddFriendActivity> addFriend = Robolectric.buildActivity(AddFriendActivity.class).setup();
			ListView recommended = (ListView) addFriend.get().findViewById(R.id.listRecommended);
			assertTrue("Ann is recommended", lists(recommended, "Ann"));
			await("Ann's message", () -> roomWith("hello Bob") != null);
			String ann = roomWith("hello Bob");
			// her text counts once in the chat list
			await("the badge", () -> DataContainer.getTotalBadgeCount() > 0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertEquals(1, DataContainer.findRoom(ann).getNotificationCount());
			// Bob adds her by her ID from Add friend's search; back there, her row is gone
			addFriend.get().findViewById(R.id.layout_search_id).performClick();
			addFriend.pause();
			SearchUserIdActivity search = Robolectric.buildActivity(SearchUserIdActivity.class, shadowOf(addFriend.get()).getNextStartedActivity()).setup().get();
			EditText id = (EditText) search.findViewById(R.id.search_user_id_edit);
			id.setText("annie");
			id.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			await("Ann by her ID", () -> search.findViewById(R.id.search_user_id_info_layout).getVisibility() == View.VISIBLE);
			search.findViewById(R.id.search_user_id_action_btn).performClick();
			await("friend Ann", () -> SessionManager.getConnection().getContact(ann).hasState(1));
			addFriend.resume();
			assertFalse("Ann is no longer recommended", lists(recommended, "Ann"));
			// answered from the message pop-up, which marks the room read
			ChatJobQueue.sendChatMessage(ann, "hello Ann", false, false);
			DataMessage hello = stored(ann, "hello Bob");
			ChatJobQueue.readMessage(String.format("N:%s:R:%s", ann, hello.getDate()), ann, hello.getDate());

			await("the group", () -> roomWith("hello all") != null);
			// answered and read from the message pop-up too
			String group = roomWith("hello all");
			ChatJobQueue.sendChatMessage(group, "hi all", false, false);
			DataMessage helloAll = stored(group, "hello all");
			ChatJobQueue.enqueueTimedGroupJob(String.format("t:t:%s:%s_%s", group, helloAll.getDate(), DataContainer.getMyUsn()), group, helloAll.getDate());

			SocialHttpClient web = SocialHttpClient.getInstance();
			await("Ann's club", () -> web.getRoomList(0, "", 0).contains("idl"));
			int clubId = Integer.parseInt(new JSONObject(web.getRoomList(0, "", 0)).getString("idl"));
			web.acceptInvite(clubId, "");
			JSONObject post = new JSONObject(web.getPostList(clubId, 20, "id", "desc", -1, -1, 0, 0, 0)).getJSONArray("postlist").getJSONObject(0);
			DataSocialReply reply = new DataSocialReply();
			reply.setPhoneNumber(DataContainer.getMyUsn());
			reply.setPostId(post.getInt("Id"));
			reply.setContents("gladly");
			reply.setMedia("");
			reply.setTextInfo("");
			web.writeReply(clubId, reply, false);
		}
	}

	/** Signs up through the sign-up service, then logs in the way the app does once installed. */
	static void join(String phone, String name) throws Exception {
		final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
		InstallService installService = Robolectric.buildService(InstallService.class).create().get();
		IRemoteService service = IRemoteService.Stub.asInterface(installService.onBind(new Intent(IRemoteService.class.getName())));
		service.registerCallback(new IRemoteServiceCallback.Stub() {
			@Override
			public void messageCallback(int msgType, String msg) {
				replies.add(msgType + "|" + msg);
			}
		});
		service.onService(InstallService.REQ_CONNECT, System.getProperty("rensafen.server.host"), System.getProperty("rensafen.chat.port"), null, null, false);
		next(replies, InstallService.RES_CONNECT_SUCC);
		service.onService(InstallService.REQ_JOIN_MDN_SEQ_1, "*:R:MDN:1:" + phone + ":0:KR:A:dev::1::1", phone, null, null, false);
		next(replies, InstallService.RES_JOIN_MDN_SEQ_1);
		service.onService(InstallService.REQ_JOIN_MDN_SEQ_2, "*:R:MDN:2:", TwoClientsTest.phone.readLine(), phone, null, false);
		next(replies, InstallService.RES_JOIN_MDN_SEQ_2);
		service.onService(InstallService.REQ_JOIN_MDN_SEQ_3, "*:R:MDN:3:" + name, null, null, null, false);
		String account = next(replies, InstallService.RES_JOIN_SEQ_3);
		service.onService(InstallService.REQ_CLEAR, null, null, null, null, false);

		// what InstallActivity keeps of the account and starts after the sign-up; the app stays on top
		MessageDispatcher.init();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), ChatRoomHugActivity.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		PrefManager.getInstance().putString(RuntimeEnvironment.getApplication(), "prefkey.ProtocolC", account);
		PrefManager.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "prefkey.installed", true);
		SessionManager.loadSavedAuth();
		DataContainer.setMyInfo(SessionManager.accountKey, name, SessionManager.accountKey, "", 1);
		SessionManager.initServiceManager();
		SessionManager.initConnection(false);
		SessionManager.addContact(DataContainer.getMyInfo());
		SessionManager.startConnection();
		SessionManager.initThreadManager();
		SessionManager.initSocket();
		await("log-in", () -> MessageSender.isConnected(false));
	}

	/** Adds a user as a friend, as the add-friend screen does with a found user. */
	static void befriend(String usn, String name) throws Exception {
		DataContact contact = new DataContact(0, usn, "", name, usn, "", 0, 0L, "", "", "");
		contact.setFound(true);
		ContactStateHelper.refreshContact(contact);
		await("friend " + name, () -> SessionManager.getConnection().getContact(usn) != null
				&& SessionManager.getConnection().getContact(usn).hasState(1));
	}

	/** Whether the list shows a row of the contact with this name. */
	static boolean lists(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof DataContact && name.equals(((DataContact) item).getName())) {
				return true;
			}
		}
		return false;
	}

	/** The id of the room in the chat list that holds a stored message with this text. */
	static String roomWith(String text) {
		for (DataRoom room : DataContainer.getRoomList()) {
			if (stored(room.getRoomID(), text) != null) {
				return room.getRoomID();
			}
		}
		return null;
	}

	static void await(String what, BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no " + what);
			}
			// the app's clock (elapsedRealtime) runs no faster than the servers' clock
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private static String next(BlockingQueue<String> replies, int type) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			String reply = replies.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			if (reply != null && reply.startsWith(type + "|")) {
				return reply.substring(reply.indexOf('|') + 1);
			}
		}
		throw new AssertionError("no reply " + type + " from the server");
	}
}
