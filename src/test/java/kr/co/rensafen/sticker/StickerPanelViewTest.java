/*
 * Signs in, starts the controller dispatcher and replaces the stored stickers with one self
 * sticker. It then enters the chat room through ChatNavigator and builds the room activity from
 * the intent that call started. After each click that posts work, the main looper is idled so the
 * queued UI tasks run before views are inspected. One GridView reference is read once and checked
 * again after the tab switch. Its adapter count moves from the single self sticker to sixteen pack
 * stickers.
 */
package kr.co.rensafen.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.sticker.model2.StickerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat room's sticker drawer: the sticker button opens the sticker panel, its self-sticker tab
 * lists my stickers, and tapping one shows it in the room's sticker preview; the built-in pack's tab
 * holds its stickers, and one tapped there is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPanelViewTest {
	/**
	 * One number serves both as the signed-in identity and as the chat room entered.
	 */
	private static final String FRIEND = "+8210";

	@Test
	public void stickersPickedInTheDrawerShowInThePreviewAndAreSent() {
		Application app = RuntimeEnvironment.getApplication();
		Phone.signedIn(FRIEND);
		new ControllerDispatcher().start();
		Phone.onTop(ChatRoomHugActivity.class);
		// my only self sticker
		SessionManager.getConnection().clearStickers();
		// Because clearStickers runs first, this row is the only sticker. The self tab's grid
		// should count exactly one, and the preview should show k7.png.
		SessionManager.getConnection().insertSticker(7, -1, "ss_dev_7", "k7.png", 1, 'S', 1, 0, 1, 1, 1);
		ChatNavigator.getInstance().enterChatRoom(app, FRIEND);
		// getNextStartedActivity returns the intent that enterChatRoom started, so the room is
		// built just as the navigator launched it.
		ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		room.findViewById(R.id.emoticonButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tabs are found by tag on the decor view, not by resource ID.
		room.getWindow().getDecorView().findViewWithTag("(SELF)").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) room.findViewById(R.id.sticker_panel_grid);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, room.findViewById(R.id.sticker_panel_self_make).getVisibility());

		// getView with a null convertView inflates a fresh item. Clicking its image view runs the
		// item's own listener.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.chatroom_sticker_image).performClick();
		assertTrue(room.getStickerPreview().isPreviewShowing());
		assertEquals("k7.png", ((StickerItem) room.getStickerPreview().getCurrentSticker()).getFileName());

		room.getWindow().getDecorView().findViewWithTag("(스티커_색색괴물)").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(16, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).performClick();
		room.findViewById(R.id.send).performClick();
		// Only a substring of the last message's content is matched, so only the picked sticker's
		// file reference has to appear.
		assertTrue(ChatMessageStore.getInstance().getLastMessage().getContent().contains(".hello.0.png:"));
	}
}
