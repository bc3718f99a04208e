package kr.co.rensafen.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import kr.co.rensafen.Content.ResourceBitmap;
import kr.co.rensafen.Content.StickerSource;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.sticker.model2.StickerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The chat input's sticker panel: the self-sticker tab lists my stickers, and tapping one hands
 * it to the chat (hug's StickerListener form) for the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPanelViewTest {

	@Test
	public void tappingMySelfStickerPicksIt() {
		SessionManager.init(RuntimeEnvironment.getApplication());
		// my only self sticker (the connection outlives earlier tests)
		SessionManager.getConnection().clearStickers();
		SessionManager.getConnection().insertSticker(7, -1, "ss_dev_7", "k7.png", 1, 'S', 1, 0, 1, 1, 1);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		StickerPanelView panel = (StickerPanelView) LayoutInflater.from(activity).inflate(R.layout.sticker_panel_view, null);
		activity.setContentView(panel, new FrameLayout.LayoutParams(-1, -1));

		final StickerSource[] picked = new StickerSource[1];
		final ResourceBitmap[] emoticon = new ResourceBitmap[1];
		panel.setOnClickContentPanelItem(new StickerPanelView.StickerListener() {
			@Override
			public void onStickerSelected(StickerSource sticker) {
				picked[0] = sticker;
			}

			@Override
			public void onBitmapSelected(ResourceBitmap content) {
				emoticon[0] = content;
			}
		});

		panel.setCategory("(SELF)");
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) panel.findViewById(R.id.sticker_panel_grid);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.sticker_panel_self_make).getVisibility());

		View cell = grid.getAdapter().getView(0, null, grid);
		cell.findViewById(R.id.chatroom_sticker_image).performClick();
		assertEquals("k7.png", ((StickerItem) picked[0]).getFileName());
		assertEquals(2, picked[0].getType());

		ResourceBitmap bitmap = new ResourceBitmap();
		View item = new View(activity);
		item.setTag(bitmap);
		panel.onClick(item);
		assertSame(bitmap, emoticon[0]);
	}
}
