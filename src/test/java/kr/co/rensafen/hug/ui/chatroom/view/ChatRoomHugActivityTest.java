package kr.co.rensafen.hug.ui.chatroom.view;

import static kr.co.rensafen.Phone.awaitUi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.TableProvider;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ChatJobs;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.controller.ProtocolReaderThread;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.hug.ui.chatroom.control.adapter.holder.AudioMessageHolder;
import kr.co.rensafen.hug.ui.chatroom.control.click.MessageClickHandlerTest;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.NamedItem;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.RecordUtils;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.ChatroomSetting_Pattern;
import kr.co.rensafen.ui.group.ContactPickerActivity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.data.DataMessageMediaAudio;
import kr.co.rensafen.ui.data.DataMessageMediaContact;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.widget.ChatFragmentFactoryTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The chat room jobs, in a room opened the way the app opens it: texts sent, received and read
 * (a group room asks for its read counts, a 1:1 room opened with unread texts sends its read
 * receipt, the rooms a first text makes stay after a restart), a message copied, forwarded to a friend with no room yet and deleted, a photo forwarded to the room picked, a friend's notice and one's own shown with the network error over it, the
 * room's settings applied (with the screen orientation), muted and left, a stranger added
 * or blocked, a voice message and a contact card sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomHugActivityTest {
	private static final String FRIEND = "+8210";
	private Application app;
	private ChatJobs jobs;
	private final StubServers servers = new StubServers();
	private SignedInClient me;
	private String bob;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// the app's data as this test's app stores it (the connection is static)
		SessionManager.clearConnection();
		Phone.signedIn(FRIEND);
		jobs = new ChatJobs();
		// the app's loader thread, which brings a room's stored messages to its screen
		new ControllerDispatcher().start();
		Phone.onTop(ChatRoomHugActivity.class);
	}

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		servers.stop();
	}

	private ChatRoomHugActivity openRoom() {
		ChatNavigator.getInstance().enterChatRoom(app, FRIEND);
		Intent started = shadowOf(app).getNextStartedActivity();
		ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return room;
	}

	/** Ann and her friend Bob sign up on the stand-in servers (me, bob), and she opens his room. */
	private ChatRoomHugActivity openBobsRoom() throws Exception {
		servers.start(0);
		SignedInClient.signUp(servers, "+821055507402", "Bob");
		me = new SignedInClient(servers, "+821055507401", "Ann");
		bob = servers.getChatServer().findUsn("+821055507402");
		me.befriend(bob, "Bob");
		ChatNavigator.getInstance().enterChatRoom(app, bob);
		return Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/** Runs the chat jobs queued so far, as the queue thread would, and then the UI posts. */
	private void runJobs() {
		jobs.drain();
	}

	/** A text from a user of the app who is not in the friend list (state 1 only), and the room it opens. */
	private ChatRoomHugActivity openStrangersRoom(String usn, String name) {
		SessionManager.getConnection().addContactIfAbsent(new DataContact(0, usn, "", name, usn, "", 1, 0L, "", "", ""));
		new ProtocolReaderThread(null).processMessage("M:" + usn + ":" + name + ":100:T:hi");
		runJobs();
		ChatNavigator.getInstance().enterChatRoom(app, usn);
		ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, room.findViewById(R.id.buttonUnknownFriendAdd).getVisibility());
		return room;
	}

	/** Opens the attach panel ("+") and taps the item that reads label. */
	private static void clickAttachItem(ChatRoomHugActivity room, int label) {
		room.findViewById(R.id.functionButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<View> found = new ArrayList<View>();
		room.getWindow().getDecorView().findViewsWithText(found, room.getString(label), View.FIND_VIEWS_WITH_TEXT);
		assertFalse("no " + room.getString(label) + " in the attach panel", found.isEmpty());
		((View) found.get(0).getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void sendText(ChatRoomHugActivity room, String text) {
		room.getInputBar().getInputEditor().getEditText().setText(text);
		room.findViewById(R.id.send).performClick();
		runJobs();
	}

	private DataMessage lastMessage() {
		return ChatMessageStore.getInstance().getLastMessage();
	}

	@Test
	public void sendingTextPutsItInTheRoomAndQueuesIt() {
		ChatRoomHugActivity room = openRoom();
		assertEquals(FRIEND, room.getRoomId());

		room.getInputBar().getInputEditor().getEditText().setText("hello");
		room.findViewById(R.id.send).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		DataMessage sent = lastMessage();
		assertNotNull(sent);
		assertEquals("hello", sent.getContent());
		assertEquals(FRIEND, sent.getRoomId());
		assertEquals("", room.getInputBar().getText());
		assertFalse("the message is handed to the sending queue", jobs.isEmpty());
	}

	@Test
	public void anEmoticonPickedOnTheEmoticonPageIsSentInTheText() {
		ChatRoomHugActivity room = openRoom();
		room.findViewById(R.id.emoticonButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.widget.GridView page = (android.widget.GridView) room.findViewById(R.id.sticker_panel_grid);
		assertEquals("every emoticon has a cell", 10, page.getAdapter().getCount());

		page.getAdapter().getView(0, null, page).performClick();
		room.findViewById(R.id.send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("(chicken)", lastMessage().getContent());
	}

	@Test
	public void textFromTheServerShowsInTheOpenRoom() {
		// the friend the app has stored is in the friend list it loads on its start
		SessionManager.getConnection().getRoomDb().insertContact(SessionManager.getConnection().getContact(FRIEND), false);
		SessionManager.startConnection();
		assertTrue(awaitUi(() -> DataContainer.getContact(FRIEND) != null));
		ChatRoomHugActivity room = openRoom();

		new ProtocolReaderThread(null).processMessage("M:" + FRIEND + ":Ann:100:T:hi there");
		runJobs();

		DataMessage received = lastMessage();
		assertNotNull(received);
		assertEquals("hi there", received.getContent());
		assertEquals(FRIEND, received.getSenderUsn());

		// a text the friend made the room's notice shows over the room, with her from the friend list
		new ProtocolReaderThread(null).processMessage("M:" + FRIEND + ":Ann:101:N:{\"message\":\"lunch at noon\"}");
		runJobs();
		assertEquals("lunch at noon", ((TextView) room.findViewById(R.id.chatNotice_contents)).getText().toString());

		// no chat server is reached: the network error banner shows on top of the notice, drawn after it
		View banner = MessageClickHandlerTest.textOnScreen(room, room.getString(R.string.network_error_in_chatroom)).get(0);
		View notice = room.findViewById(R.id.chatNotice_contents);
		ViewGroup top = (ViewGroup) room.findViewById(R.id.chat_titleLayer).getParent();
		while (banner.getParent() != top) {
			banner = (View) banner.getParent();
		}
		while (notice.getParent() != top) {
			notice = (View) notice.getParent();
		}
		assertTrue(banner.isShown());
		assertTrue("the banner is drawn over the notice", top.indexOfChild(banner) > top.indexOfChild(notice));
	}

	/** The network error shows each time a text finds the connection gone, also after a reconnect hid it. */
	@Test
	public void theNetworkErrorShowsAgainWhenTheConnectionDropsAgain() throws Exception {
		ChatRoomHugActivity room = openBobsRoom();
		shadowOf(Looper.getMainLooper()).idle();
		String error = room.getString(R.string.network_error_in_chatroom);
		BooleanSupplier bannerShown = () -> {
			ArrayList<View> found = MessageClickHandlerTest.textOnScreen(room, error);
			return !found.isEmpty() && found.get(0).isShown();
		};
		SignedInClient.offline();
		sendText(room, "are you there?");
		assertTrue("the banner shows", awaitUi(bannerShown));

		// the network is back: the app connects again and the banner goes
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		// the name the host gives a Wi-Fi network (the shadow leaves it out)
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue("the banner goes", awaitUi(() -> !bannerShown.getAsBoolean()));

		SignedInClient.offline();
		sendText(room, "hello?");
		assertTrue("the banner shows again", awaitUi(bannerShown));
	}

	@Test
	public void aSentTextSetAsTheNoticeShowsOverTheSendersRoom() throws Exception {
		ChatRoomHugActivity room = openBobsRoom();
		room.getInputBar().getInputEditor().getEditText().setText("lunch at noon");
		room.findViewById(R.id.send).performClick();
		// only a text the server has taken can be set as the notice
		me.await(() -> lastMessage().getState() == 1);

		Phone.chooseInMessageMenu(room, room.getString(R.string.post_change_to_notice));
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		me.runJobs();
		assertEquals("lunch at noon", ((TextView) room.findViewById(R.id.chatNotice_contents)).getText().toString());
	}

	@Test
	public void theFriendsReadNoticeMarksTheSentTextRead() {
		ChatRoomHugActivity room = openRoom();
		room.getInputBar().getInputEditor().getEditText().setText("hello");
		room.findViewById(R.id.send).performClick();
		runJobs();
		DataMessage sent = lastMessage();
		assertFalse(sent.isRead());

		new ProtocolReaderThread(null).processMessage("N:" + FRIEND + ":R:" + sent.getDate());
		runJobs();

		assertEquals(sent.getDate(), SessionManager.getConnection().findRoom(FRIEND).getReadTime());
		// the room redraws its rows on its refresh timer
		assertTrue("the bubble shows the text as read", awaitUi(() -> sent.isRead()));
	}

	@Test
	public void textsReadOnOpeningTheRoomSendTheReadReceipt() {
		// Bo's text arrives while his room is closed; the room is opened from the list
		SessionManager.getConnection().addContactIfAbsent(new DataContact(4, "+8222", "Bo", "Bo", "", "", 0x41, 0L, "+8222", "", ""));
		new ProtocolReaderThread(null).processMessage("M:+8222:Bo:100:T:are you there?");
		runJobs();
		ChatNavigator.getInstance().enterChatRoom(app, "+8222");
		Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		ArrayList<String> queued = new ArrayList<String>();
		NamedItem job;
		while ((job = jobs.next()) != null) {
			queued.add(job.getName2());
		}
		assertTrue(queued.toString(), queued.contains("SendReadReceiptTask"));
	}

	@Test
	public void roomsMadeByAFirstTextReceivedOrSentAreInTheChatListAfterARestart() {
		SessionManager.getConnection().addContactIfAbsent(new DataContact(4, "+8222", "Bo", "Bo", "", "", 0x41, 0L, "+8222", "", ""));
		new ProtocolReaderThread(null).processMessage("M:+8222:Bo:100:T:are you there?");
		runJobs();
		sendText(openRoom(), "hello");

		// the app starts again: its data comes from the database
		SessionManager.clearConnection();
		assertNotNull("Bo's room", SessionManager.getConnection().findRoom("+8222"));
		assertNotNull("Ann's room", SessionManager.getConnection().findRoom(FRIEND));
	}

	@Test
	public void theRoomTakesTheOrientationAndPatternPickedInTheSettings() {
		PrefManager.getInstance().putInt(app, "Screen.orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		PrefManager.getInstance().putInt(app, "Theme.pattern", 4);

		ChatRoomHugActivity room = openRoom();

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
		assertEquals(ChatroomSetting_Pattern.patternColors[4],
				((ColorDrawable) room.findViewById(R.id.chat_pattern).getBackground()).getColor());
	}

	@Test
	public void aLongPressedTextIsCopiedForwardedAndDeleted() {
		ChatRoomHugActivity room = openRoom();
		sendText(room, "hello");
		DataMessage sent = lastMessage();

		Phone.chooseInMessageMenu(room, room.getString(R.string.copy));
		assertEquals("hello", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		Phone.chooseInMessageMenu(room, room.getString(R.string.forwarding_message));
		Intent picker = shadowOf(room).getNextStartedActivityForResult().intent;
		assertEquals(ContactPickerActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals(sent, DataContainer.forwardingMessageList.get(0));

		Phone.chooseInMessageMenu(room, room.getString(R.string.delete));
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		runJobs();
		assertFalse("the text is gone from the room", ChatMessageStore.getInstance().copyMessages().contains(sent));

		// Cy, a friend whose room is not made yet, is picked: her room opens and sends the text on
		forwardToCy(room, picker);
		assertTrue("the text is forwarded", awaitUi(() -> {
			runJobs();
			DataRoom cysRoom = SessionManager.getConnection().findRoom("+8221");
			return cysRoom != null && cysRoom.getLastMessage() != null && "hello".equals(cysRoom.getLastMessage().getContent());
		}));
	}

	/**
	 * Ann's photo, forwarded to Cy, goes to Cy's room, though Ann's room is open again by the time
	 * the queue sends it.
	 */
	@Test
	public void aForwardedPhotoGoesToThePickedRoom() {
		ChatRoomHugActivity room = openRoom();
		ChatJobQueue.handleMessage(FRIEND + ":Ann:" + AppClock.getServerTime() + ":I:" + new DataMessageMediaImage(3, "i1_ann@KR", "sea.jpg", 0, "", 4, 3).getContent());
		runJobs();
		Phone.chooseInMessageMenu(room, room.getString(R.string.forwarding_message));
		Intent picker = shadowOf(room).getNextStartedActivityForResult().intent;
		forwardToCy(room, picker);
		assertTrue("Cy's room queues the photo", awaitUi(() -> !jobs.isEmpty()));

		openRoom();
		assertTrue("the photo is in Cy's room", awaitUi(() -> {
			runJobs();
			DataRoom cysRoom = SessionManager.getConnection().findRoom("+8221");
			return cysRoom != null && cysRoom.getLastMessage() != null && cysRoom.getLastMessage().getContentType() == 1;
		}));
		assertEquals(FRIEND, SessionManager.getConnection().findRoom(FRIEND).getLastMessage().getSenderUsn());
	}

	/** Cy, a friend whose room is not made yet, picked in the forward picker: her room opens. */
	private static void forwardToCy(ChatRoomHugActivity room, Intent picker) {
		DataContact cy = new DataContact(3, "+8221", "Cy", "Cy", "", "", 0x41, 0L, "+8221", "", "");
		SessionManager.getConnection().addContactIfAbsent(cy);
		DataContainer.addContact(cy);
		ContactPickerActivity pick = Robolectric.buildActivity(ContactPickerActivity.class, picker).setup().visible().get();
		ChatFragmentFactoryTest.tap(pick, "Cy");
		pick.findViewById(R.id.btn_right).performClick();
		shadowOf(room).receiveResult(picker, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(room).getNextStartedActivity()).setup();
	}

	@Test
	public void theRoomIsMutedAndLeftFromItsMenu() {
		ChatRoomHugActivity room = openRoom();
		sendText(room, "hello");
		assertTrue(SessionManager.getConnection().findRoom(FRIEND).isAlarmAllowed());

		room.toggleRightMenu();
		room.findViewById(R.id.btn_notifications).performClick();
		assertFalse(SessionManager.getConnection().findRoom(FRIEND).isAlarmAllowed());

		room.findViewById(R.id.btn_menu_leave_chat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		runJobs();
		assertNull(SessionManager.getConnection().findRoom(FRIEND));
		assertTrue(room.isFinishing());
	}

	@Test
	public void aStrangerIsAddedOrBlockedFromTheBanner() {
		ChatRoomHugActivity room = openStrangersRoom("+8230", "Kim");
		View banner = (View) room.findViewById(R.id.buttonUnknownFriendAdd_layout).getParent();
		room.findViewById(R.id.buttonUnknownFriendAdd).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		assertTrue("Kim is a friend now", SessionManager.getConnection().findContactByUsn("+8230").hasState(64));
		assertEquals(View.GONE, banner.getVisibility());

		room = openStrangersRoom("+8231", "Lee");
		room.findViewById(R.id.buttonUnknownFriendBlock).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		assertTrue("Lee is blocked", SessionManager.getConnection().findContactByUsn("+8231").hasState(512));
	}

	@Test
	public void aHeldVoiceButtonRecordsAndSendsAVoiceMessage() throws Exception {
		// the phone's memory card is in and has room for the recording
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		ChatRoomHugActivity room = openRoom();
		View voice = room.findViewById(R.id.send_voice);
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// held past the press threshold and for more than the shortest voice message (1 s)
		Thread.sleep(RecordUtils.getInstance().getPressThreshold() + 1300);
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 1800, MotionEvent.ACTION_UP, 10, 10, 0));

		assertTrue("a voice message is in the room", awaitUi(() -> lastMessage() != null && lastMessage().getContentType() == 3));
		assertEquals(FRIEND, lastMessage().getRoomId());
	}

	/**
	 * A voice message from the attach panel, in Bob's room: in tap mode a tap starts and a tap stops the
	 * recording, and Send sends it (one too short first puts the panel back to its start); the
	 * panel opens again in the same room, and in hold mode a press held for a second records until
	 * it is released, which sends it. Bob's voice message that comes in is fetched from the file
	 * server when its bubble is tapped, the bubble then shows it fetched, and a next tap plays it.
	 */
	@Test
	public void theAttachPanelsVoiceMessageIsRecordedByTapsOrByHolding() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// on Wi-Fi, where a file comes without the charge warning
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// the phone's player plays what it is given
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ChatRoomHugActivity room = openBobsRoom();
		long talk = RecordUtils.getInstance().getPressThreshold() + 1300;
		clickAttachItem(room, R.string.chat_room_hug_voice_message);
		View button = room.findViewById(R.id.recordBTParent);
		View send = room.findViewById(R.id.record_send);
		button.performClick();
		// stopped as soon as it records, under the shortest voice message (1 s)
		assertTrue(awaitUi(() -> RecordUtils.getInstance().isRecording()));
		button.performClick();
		assertFalse("a recording too short leaves no Send", send.isShown());
		button.performClick();
		Thread.sleep(talk);
		button.performClick();
		assertTrue("Send shows once the recording stops", awaitUi(() -> send.isShown()));
		// a moment later, as a person taps, the recorder has saved the file
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		send.performClick();
		assertTrue("a voice message is in the room", awaitUi(() -> lastMessage() != null && lastMessage().getContentType() == 3));
		DataMessage tapped = lastMessage();

		clickAttachItem(room, R.string.chat_room_hug_voice_message);
		room.findViewById(R.id.recordToggle2).performClick();
		View hold = room.findViewById(R.id.recordBTParent);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// the recording starts after a second of holding
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Thread.sleep(talk);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 2300, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue("the held recording is sent", awaitUi(() -> lastMessage() != tapped && lastMessage().getContentType() == 3));

		// Bob answers with a voice message: his phone has put it on the file server, and its message
		// comes in as the reader of Ann's connection hands it on
		byte[] voice = "RIFF....WAVEfmt a short hello".getBytes(StandardCharsets.UTF_8);
		servers.getFileServer().putFile("v1_bob@KR", voice);
		ChatJobQueue.handleMessage(bob + ":Bob:" + AppClock.getServerTime() + ":A:" + new DataMessageMediaAudio(5, "v1_bob@KR", "hello.wav", voice.length).getContent());
		me.await(() -> !MessageClickHandlerTest.textOnScreen(room, "00:05").isEmpty());
		MessageClickHandlerTest.textOnScreen(room, "00:05").get(0).performClick();
		assertTrue("the tap fetches it", downloadShown(room));
		File fetched = new File(StorageDirectories.getAudioUserDirectory(bob) + "v1_bob@KR");
		me.await(() -> fetched.exists() && fetched.length() == voice.length);
		assertTrue("its bubble shows it fetched", awaitUi(() -> !downloadShown(room)));
		// a next tap plays it: the phone's player has started, and the bubble counts down
		MessageClickHandlerTest.textOnScreen(room, "00:05").get(0).performClick();
		assertTrue("it plays", awaitUi(() -> playing() && !MessageClickHandlerTest.textOnScreen(room, "00:04").isEmpty()));
	}

	/** Whether the newest bubble shows a download's progress and cancel button. */
	private static boolean downloadShown(ChatRoomHugActivity room) {
		ListView list = room.getListView();
		return list.getChildAt(list.getChildCount() - 1).findViewById(R.id.chat_msg_layout_cancel_generic_other_layout).isShown();
	}

	/** Whether the phone's player, which the voice bubbles' AudioPlayer runs, has started. */
	private static boolean playing() {
		Object player = ReflectionHelpers.getStaticField(AudioMessageHolder.class, "player");
		MediaPlayer media = player == null ? null : ReflectionHelpers.getField(player, "player");
		return media != null && shadowOf(media).getState() == ShadowMediaPlayer.State.STARTED;
	}

	@Test
	public void aGroupRoomAsksForTheReadCountsOfItsTextsAndShowsThem() {
		String group = "+8299_1";
		SessionManager.getConnection().createGroupRoom(group, new ArrayList<DataContact>(Collections.singletonList(
				SessionManager.getConnection().getContact(FRIEND))), null);
		DataMessage sent = ChatJobQueue.sendChatMessage(group, "hello all", false, false);
		runJobs();

		ChatNavigator.getInstance().enterChatRoom(app, group);
		ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(room.isGroupRoom());
		// the newest text is taken as read 2 s after the room opens
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// the texts on screen are sent to the server, which counts who has not read them yet
		ArrayList<String> asked = new ArrayList<String>();
		assertTrue("the room asks for the read counts", awaitUi(() -> {
			NamedItem job;
			while ((job = jobs.next()) != null) {
				asked.add(job.getName2());
			}
			return asked.contains("GroupReadCountTask");
		}));

		new ProtocolReaderThread(null).processMessage("h:c:" + group + ":" + sent.getDate() + "_+8299:" + sent.getId() + ",0;");
		runJobs();
		assertTrue("Ann has read it", awaitUi(() -> lastMessage().getGroupChatUnReadCount() == 0));
	}

	@Test
	public void aBrandRoomOpenedBeforeAnyMessageTakesATapOnItsHomepageButton() {
		// a brand buddy (service id +091...) whose room is not stored yet
		SessionManager.getConnection().addContactIfAbsent(new DataContact(2, "+0912399", "Shop", "Shop", "", "", 0x41, 0L, "+0912399", "", ""));
		ChatNavigator.getInstance().enterChatRoom(app, "+0912399");
		ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(room.isBrandRoom());

		// the brand notice's homepage button asks the web server for the brand's page
		room.findViewById(R.id.buttonLeft).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(room.isFinishing());
	}

	@Test
	public void aPhoneBookEntryPickedFromTheAttachPanelIsSentAsAContactCard() {
		ChatRoomHugActivity room = openRoom();
		clickAttachItem(room, R.string.chat_room_hug_contact);
		ShadowActivity.IntentForResult pick = shadowOf(room).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		// the phone book answers with Bora, her number and her mail address
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new TableProvider()
				.table("/contacts", new String[] { "_id", "display_name" }, new Object[] { "7", "Bora" })
				.table("phones", new String[] { "contact_id", "data1" }, new Object[] { "7", "010-1234-5678" })
				.table("", new String[] { "contact_id", "data1" }, new Object[] { "7", "bora@mail.example" }));
		shadowOf(room).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));

		assertTrue("a contact card is in the room", awaitUi(() -> lastMessage() != null && lastMessage().getContentType() == 5));
		DataMessage card = lastMessage();
		DataMessageMediaContact contact = (DataMessageMediaContact) card.getMedia();
		assertTrue(contact.getDisplayContent(DataMessageMedia.DisplayContentType.CONTENT_DISPLAY).contains("010-1234-5678"));
	}
}
