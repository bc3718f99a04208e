package kr.co.rensafen.sticker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import kr.co.rensafen.sticker.DefSelfSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A stamp in the sticker editor: placed at its size ratio in the middle of the canvas, hit inside
 * its turned frame, dragged, turned and scaled by its corner handle, and removed by a tap once
 * marked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerBoxTest {

	private static MotionEvent at(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	private StickerBox stamp() {
		Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		StickerBox box = new StickerBox(RuntimeEnvironment.getApplication(), bitmap, DefSelfSticker.BOX_TYPE.IMAGE, true, true);
		// two thirds of a 300 canvas: 200 wide, centred at (150, 150)
		box.scaleTo(300, 2f / 3f);
		return box;
	}

	@Test
	public void dragMovesTheBoxAndOutsideMisses() {
		StickerBox box = stamp();
		assertEquals(2f, box.scale, 0.001f);
		assertEquals(StickerBox.HIT_BODY, box.hitTest(at(MotionEvent.ACTION_DOWN, 240, 170)));
		assertEquals(Integer.MIN_VALUE, box.hitTest(at(MotionEvent.ACTION_DOWN, 150, 210)));

		box.hitTest(at(MotionEvent.ACTION_DOWN, 150, 150));
		box.scroll(null, at(MotionEvent.ACTION_MOVE, 130, 140), 20, 10);
		assertEquals(130f, box.posX, 0.001f);
		assertEquals(140f, box.posY, 0.001f);
	}

	@Test
	public void cornerHandleTurnsAndScales() {
		StickerBox box = stamp();
		box.setSelected(true);
		// lower right corner of the 200 x 100 frame
		assertEquals(StickerBox.HIT_HANDLE, box.hitTest(at(MotionEvent.ACTION_DOWN, 250, 200)));
		// drag the corner to straight below the centre, twice as far as the corner was
		float corner = (float) Math.hypot(100, 50);
		box.scroll(null, at(MotionEvent.ACTION_MOVE, 150, 150 + 2 * corner), 0, 0);
		assertEquals(4f, box.scale, 0.01f);
		assertEquals(90 - Math.toDegrees(Math.atan2(50, 100)), box.rotation, 0.01);
		// a point that lay outside the flat box now lies inside the turned one
		assertEquals(StickerBox.HIT_BODY, box.hitTest(at(MotionEvent.ACTION_DOWN, 150, 250)));
	}

	@Test
	public void markedBoxIsRemovedByATapOnIt() {
		StickerBox box = stamp();
		final StickerBox[] removed = new StickerBox[1];
		box.setListener(new StickerBox.Listener() {
			@Override
			public void onRemoved(StickerBox b) {
				removed[0] = b;
			}
		});

		box.hitTest(at(MotionEvent.ACTION_DOWN, 150, 150));
		assertEquals(0, box.onTouch(at(MotionEvent.ACTION_UP, 150, 150)));
		assertNull(removed[0]);

		box.setMarked(true);
		assertTrue(box.isToggled());
		box.hitTest(at(MotionEvent.ACTION_DOWN, 150, 150));
		assertEquals(StickerBox.TOUCH_REMOVE, box.onTouch(at(MotionEvent.ACTION_UP, 150, 150)));
		box.draw(null);
		assertSame(box, removed[0]);
	}
}
