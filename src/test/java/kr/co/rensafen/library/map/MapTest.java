/*
 * Follows a location message from the chat room to the message store. The room is opened through
 * ChatNavigator; the attach panel's Location item and the terms dialog then lead to
 * TicTocMapActivity, whose MapFragment hosts the Map activity that holds the search box, the
 * address overlay and the send button. Robolectric starts no activities itself, so each started
 * Intent is taken from a shadow and built by hand, and the main looper is idled after each tap.
 * Sending is checked by polling ChatMessageStore while draining ChatJobs, which runs the queued
 * chat work.
 */
package kr.co.rensafen.library.map;

import static kr.co.rensafen.Phone.awaitUi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.ShadowLocalActivityManager;
import kr.co.rensafen.client.controller.ChatJobs;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaMap;
import kr.co.rensafen.ui.widget.TTEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The attach panel's Location opens the map screen (after the location terms, agreed once);
 * a place searched by name (the stand-in maps site) centres the map, which shows its address (the
 * stand-in's geocoding), and the place is sent, with that address, into the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class MapTest {
	/**
	 * This is both the room that is entered and the room id the sent message must carry.
	 */
	private static final String FRIEND = "+8210";
	/**
	 * Compared, after trimming, with both the overlay text and the message description.
	 */
	private static final String ADDRESS = "대한민국 서울특별시 중구 세종대로 110";
	private final StubServers servers = new StubServers();

	@After
	public void tearDown() {
		// Runs after every test, whether it failed or not, so the servers never outlive a test.
		servers.stop();
	}

	@Test
	public void aPlaceFoundByNameIsSentFromTheAttachPanel() throws Exception {
		servers.start(0);
		Application app = RuntimeEnvironment.getApplication();
		Phone.signedIn(FRIEND);
		final ChatJobs jobs = new ChatJobs();
		Phone.onTop(ChatRoomHugActivity.class);
		ChatNavigator.getInstance().enterChatRoom(app, FRIEND);
		ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		room.findViewById(R.id.functionButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<View> found = new ArrayList<View>();
		// The item is found by its label text. Its parent is the cell that takes the click, hence
		// the click on getParent().
		room.getWindow().getDecorView().findViewsWithText(found, room.getString(R.string.chat_room_hug_location), View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment terms = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("locationAgreeDlg");
		// Accepting the terms is what starts the map screen. The test expects the dialog to be
		// showing in this fresh state.
		terms.getDialog().findViewById(R.id.tictoc_dialog_positive_button).performClick();
		Intent open = shadowOf(room).getNextStartedActivity();
		assertEquals(TicTocMapActivity.class.getName(), open.getComponent().getClassName());
		TicTocMapActivity screen = Robolectric.buildActivity(TicTocMapActivity.class, open).setup().get();
		MapFragment fragment = (MapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
		// The search box, the address and the send button live in this hosted activity rather than
		// in the screen, so views are looked up through it.
		final Map map = (Map) fragment.getActivityManager().getActivity("hosted");
		// the screen settles (its first refresh of the centre runs 50 ms after opening)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		EditText search = ((TTEditText) map.findViewById(R.id.addressInput)).getEditText();
		search.setText("세종대로");
		// Fires the keyboard's search action on the EditText inside TTEditText, which starts the
		// search by name.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final TextView address = (TextView) map.findViewById(R.id.mapViewOverlaySendBTAddress);
		assertTrue("the address is shown", awaitUi(() -> address.getText().toString().trim().equals(ADDRESS)));

		map.findViewById(R.id.mapViewOverlaySendBT).performClick();
		assertTrue("a place message is in the room", awaitUi(() -> {
			// Each poll runs the queued chat jobs; without this the sent message would never reach
			// the store.
			jobs.drain();
			DataMessage last = ChatMessageStore.getInstance().getLastMessage();
			return last != null && last.getMedia() instanceof DataMessageMediaMap;
		}));
		DataMessage last = ChatMessageStore.getInstance().getLastMessage();
		DataMessageMediaMap place = (DataMessageMediaMap) last.getMedia();
		assertEquals(FRIEND, last.getRoomId());
		assertEquals(ADDRESS, place.getdescription().trim());
		// The coordinates are compared within 1e-5 degrees.
		assertEquals(37.5663, place.getLatitude(), 1e-5);
		assertEquals(126.9779, place.getLongitude(), 1e-5);
		assertTrue("the map closes", awaitUi(() -> map.isFinishing()));
	}
}
