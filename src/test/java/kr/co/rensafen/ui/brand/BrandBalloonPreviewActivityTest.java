/*
 * Follows a link card that reaches the app through ACTION_SEND until it is sent. With no servers,
 * the test sets up the session, my info, one contact and the install prefs, then builds
 * IntentActionFilterActivity with a tictoclink URI. Each activity it starts is caught with
 * nextStarted, built by hand, and its result handed back: first the preview, then the contact
 * picker in role 101, then the friend's chat room. The room is built after the dispatcher starts
 * and is polled until its last message is the link card.
 */
package kr.co.rensafen.ui.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.IntentActionFilterActivity;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaTictocLink;
import kr.co.rensafen.ui.group.ContactPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * A partner's link card shared into the app is previewed as a bubble; Share opens the
 * picker, and the friend tapped there gets the card in their room.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandBalloonPreviewActivityTest {
	/**
	 * Serves as the contact's usn and number and as the room id checked later.
	 */
	private static final String FRIEND = "+8210";

	/**
	 * Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper each round so queued
	 * work can start the activity. It consumes the request it finds and fails the test if none
	 * comes.
	 */
	private static ShadowActivity.IntentForResult nextStarted(ShadowActivity shadow) throws InterruptedException {
		ShadowActivity.IntentForResult started = null;
		for (int i = 0; i < 100 && started == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			started = shadow.getNextStartedActivityForResult();
		}
		assertNotNull(started);
		return started;
	}

	@Test
	public void aSharedLinkCardIsPreviewedAndSentToThePickedFriend() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Session and dispatcher are set up before any screen is built.
		SessionManager.init(app);
		MessageDispatcher.init();
		DataContainer.setMyInfo("+8299", "Me", "", "", 0);
		DataContainer.addContact(new DataContact(1, FRIEND, "Ann", "Ann", "", "", 0, 0L, FRIEND, "", ""));
		PrefManager.getInstance().putBoolean(app, "prefkey.installed", true);
		PrefManager.getInstance().putString(app, "prefkey.ProtocolC", "1");
		// The query is percent-encoded; its title decodes to "Big sale", the text the preview must
		// show.
		Intent link = new Intent(Intent.ACTION_SEND).putExtra("action", "web").setData(Uri.parse("tictoclink://sendurl?title=Big%20sale"
				+ "&msg=Today%20only&url=http%3A%2F%2Fshop.example%2Fitem&svcid=shop&apiver=1&image=http%3A%2F%2Fshop.example%2Fa.png"));
		ShadowActivity share = shadowOf(Robolectric.buildActivity(IntentActionFilterActivity.class, link).setup().get());

		ShadowActivity.IntentForResult preview = nextStarted(share);
		assertEquals(BrandBalloonPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
		// The preview is built from the very intent the share activity started, so it gets the
		// same card data.
		BrandBalloonPreviewActivity screen = Robolectric.buildActivity(BrandBalloonPreviewActivity.class, preview.intent).setup().get();
		ArrayList<View> title = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(title, "Big sale", View.FIND_VIEWS_WITH_TEXT);
		assertFalse("the card shows its title", title.isEmpty());
		// btn_left accepts the preview and sets RESULT_OK.
		screen.findViewById(R.id.btn_left).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		// Robolectric does not pass results between activities built apart, so the preview's
		// result is handed to the share activity by hand, with null data.
		share.receiveResult(preview.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult picker = nextStarted(share);
		assertEquals(101, picker.intent.getIntExtra("role", 0));
		// the friend's row is tapped in the picker (the count goes to 1), then Confirm
		ContactPickerActivity friends = Robolectric.buildActivity(ContactPickerActivity.class, picker.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<View> ann = new ArrayList<View>();
		friends.getWindow().getDecorView().findViewsWithText(ann, "Ann", View.FIND_VIEWS_WITH_TEXT);
		// The found view is the name text; the loop climbs to the first clickable ancestor, the
		// row that takes the tap.
		View row = ann.get(0);
		while (!row.isClickable()) {
			row = (View) row.getParent();
		}
		row.performClick();
		// The subtitle counts the picked contacts, so "1" means Ann was selected.
		assertEquals("1", String.valueOf(friends.getSupportActionBar().getSubtitle()));
		friends.findViewById(R.id.btn_right).performClick();
		// The picker's own result code and intent are passed on, carrying the selection to the
		// share activity.
		share.receiveResult(picker.intent, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		Intent room = share.getNextStartedActivity();
		assertEquals(ChatRoomHugActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(FRIEND, room.getStringExtra("currentRoomID"));

		// the friend's room sends the card
		SessionManager.initServiceManager();
		// Started before the room is built, so the send the room makes on opening can be carried
		// out.
		new ControllerDispatcher().start();
		Phone.onTop(ChatRoomHugActivity.class);
		Robolectric.buildActivity(ChatRoomHugActivity.class, room).setup();
		DataMessage card = null;
		// the room's date line may come first
		for (int i = 0; i < 250 && (card == null || !(card.getMedia() instanceof DataMessageMediaTictocLink)); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			card = ChatMessageStore.getInstance().getLastMessage();
		}
		assertNotNull("the card is sent into the room", card);
		assertEquals(FRIEND, card.getRoomId());
		// The message content serves as the failure text, so a wrong card shows what was sent.
		assertTrue(card.getContent(), card.getMedia() instanceof DataMessageMediaTictocLink && card.getContent().contains("Big sale"));
	}
}
