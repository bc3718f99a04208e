package kr.co.rensafen.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.network.SocialHttpClient;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessengerMain;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.group.ContactPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/** Chats tab → new chat: two friends picked open a new group room, whose first text creates it on the server with both invited; once made, the room shows its info bar below the title; it stays after a restart; a held SMS room's "Chat" opens it as an SMS room, as a tap does. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentFactoryTest {
	private final StubServers servers = new StubServers();
	private SignedInClient ann;

	@Before
	public void setUp() throws Exception {
		servers.start(0);
		ann = new SignedInClient(servers, "+821055504444", "Ann");
		android.app.Application app = RuntimeEnvironment.getApplication();
		PrefManager.getInstance().putBoolean(app, "prefkey.account.license", true);
		Phone.onTop(MessengerMain.class);
		// the app's contact list is static: this test's friends only
		DataContainer.clearContactList();
		DataContainer.addContact(new DataContact(1, "+8210", "Bob", "Bob", "", "", 0x41, 0L, "+8210", "", ""));
		DataContainer.addContact(new DataContact(2, "+8211", "Cat", "Cat", "", "", 0x41, 0L, "+8211", "", ""));
	}

	@After
	public void tearDown() {
		// the invite list is static
		DataContainer.inviteContactList.clear();
		SignedInClient.closeSocket();
		servers.stop();
	}

	private static View row(View view, String name) {
		if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = row(((ViewGroup) view).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the picker row that shows the name (the row's own click listener). */
	public static void tap(Activity picker, String name) {
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.lv_invite_friend);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				Object child = adapter.getChild(g, c);
				if (child instanceof DataContact && name.equals(((DataContact) child).getName())) {
					list.setSelectedChild(g, c, true);
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View v = row(list, name);
		assertNotNull(name + " is listed", v);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void twoPickedFriendsOpenANewGroupRoom() throws Exception {
		MessengerMain main = Robolectric.buildActivity(MessengerMain.class).setup().visible().get();
		main.selectTab(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_club_chat));

		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ContactPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(100, pick.intent.getIntExtra("role", 0));
		ContactPickerActivity picker = Robolectric.buildActivity(ContactPickerActivity.class, pick.intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		tap(picker, "Bob");
		tap(picker, "Cat");
		picker.findViewById(R.id.btn_right).performClick();
		assertTrue(picker.isFinishing());

		shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Intent room = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatRoomHugActivity.class.getName(), room.getComponent().getClassName());
		String group = room.getStringExtra("currentRoomID");
		assertTrue(group.startsWith(DataContainer.getMyInfo().getUsn() + "_"));
		assertEquals(2, DataContainer.inviteContactList.size());

		// the first text creates the group on the server with both invited
		ChatRoomHugActivity chat = Robolectric.buildActivity(ChatRoomHugActivity.class, room).setup().get();
		chat.getInputBar().getInputEditor().getEditText().setText("hi all");
		chat.findViewById(R.id.send).performClick();
		ann.await(() -> String.valueOf(SocialHttpClient.getInstance().getGroupChatListByRoom(group, false)).contains("\"membersCount\":2"));
		// the room, now made, is entered: the info bar it shows lies below the title, off its menu button
		shadowOf(Looper.getMainLooper()).idle();
		View title = chat.findViewById(R.id.chat_titleLayer);
		View bar = (View) chat.findViewById(R.id.chat_room_etc_info_text).getParent();
		int[] titleAt = new int[2];
		int[] barAt = new int[2];
		title.getLocationInWindow(titleAt);
		bar.getLocationInWindow(barAt);
		assertTrue(bar.isShown());
		assertTrue("the bar lies below the title", barAt[1] >= titleAt[1] + title.getHeight());
		// the app starts again: the room is in the chat list it loads from its database
		SessionManager.clearConnection();
		assertNotNull(SessionManager.getConnection().findRoom(group));
	}

	@Test
	public void heldSmsRoomsChatItemOpensItAsAnSmsRoom() throws Exception {
		// a chat by SMS with a number that has no app: the invite goes out, the number answers
		String bora = "+821033330004";
		ChatJobQueue.sendAnybodyInvite(bora, "", "MDN", bora, "Bora", "hi Bora", "1");
		ann.await(() -> !servers.getChatServer().getSms(bora).isEmpty());
		servers.getChatServer().replyBySms(bora, "who is this?");
		ann.await(() -> SessionManager.getConnection().findRoom(bora) != null);

		MessengerMain main = Robolectric.buildActivity(MessengerMain.class).setup().visible().get();
		main.selectTab(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		ListView rooms = (ListView) main.findViewById(R.id.chatfriendlist);
		for (int i = 0; i < rooms.getChildCount(); i++) {
			if (bora.equals(((DataRoom) rooms.getItemAtPosition(rooms.getFirstVisiblePosition() + i)).getRoomID())) {
				// the long-press menu's "Chat"
				Phone.chooseInMenu(rooms, rooms.getChildAt(i), main.getString(R.string.do_chat));
			}
		}
		Intent room = shadowOf(main).getNextStartedActivity();
		assertEquals(bora, room.getStringExtra("currentRoomID"));
		assertTrue(room.getBooleanExtra("anybodeMode", false));
	}
}
