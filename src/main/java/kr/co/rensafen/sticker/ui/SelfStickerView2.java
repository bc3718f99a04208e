/*
 * A GL sprite that draws a movie player with a stack of stickers over it and edits those stickers
 * by touch. Every touch event goes to a GestureDetector and a ScaleGestureDetector. onDown picks
 * the top-most hit sticker, onScroll forwards movement to it, and onLongPress opens text editing
 * through EditListener. ACTION_UP is finished in onTouchEvent. The order of the stickers list is
 * the draw order, so the last entry is drawn last.
 */
package kr.co.rensafen.sticker.ui;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

import kr.co.rensafen.sticker.DefSelfSticker;
import kr.co.rensafen.sticker.app.AbstractStickerActivity;
import kr.co.rensafen.sticker.gl.GLCanvas;
import kr.co.rensafen.sticker.gl.GLSprite;
import kr.co.rensafen.sticker.gl.TextTexture;
import kr.co.rensafen.sticker.model2.StickerStore;
import kr.co.rensafen.ui.file.FileManager;

public class SelfStickerView2 extends GLSprite
		implements
			GestureDetector.OnGestureListener,
			ScaleGestureDetector.OnScaleGestureListener, StickerBox.Listener
{
	AbstractStickerActivity activity;

	StickerPlayer player = null;

	CopyOnWriteArrayList<StickerBox> stickers;

	final StickerBox placeholder;

	StickerBox pressedSticker;
	StickerBox selectedSticker;
	StickerBox draftSticker;
	StickerBox editingSticker;

	private EditListener listener;
	private boolean longPressing = false;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	boolean suspended = false;

	/**
	 * Held by both the sticker draw loop and onRemoved, so a removal waits for a draw pass already
	 * in progress.
	 */
	Object lock = new Object();

	/*
	 * constructor
	 */
	public SelfStickerView2(AbstractStickerActivity activity)
	{
		this.gestureDetector = new GestureDetector(activity, this);
		this.scaleDetector = new ScaleGestureDetector(activity, this);
		this.stickers = new CopyOnWriteArrayList<StickerBox>();

		this.activity = activity;
		this.placeholder = new StickerBox(activity, null);
		this.placeholder.setInteractive(false);

		pressedSticker = placeholder;
		selectedSticker = placeholder;
		draftSticker = placeholder;
		editingSticker = placeholder;
	}

	private final float[] matrix = new float[16];

	@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		if (changed) {
			// The area is made square, with both sides equal to the right edge.
			setRect(0, 0, right, right);
			fitMovieToView();
		}
	}

	@Override protected void onDraw(GLCanvas canvas, GL10 gl)
	{
		boolean invalidate = false;

		canvas.save(2);

		if (!suspended) {
			// draw movie
			if (player != null) {
				// While suspended, the movie is skipped but the stickers still draw; if any piece
				// returns true, another frame is requested.
				invalidate |= player.render(canvas);
			}
		}
		// draw stickers
		synchronized (lock) {
			for (StickerBox box : this.stickers) {
				invalidate |= box.draw(canvas);
			}
		}

		canvas.restore();

		if (invalidate) {
			this.invalidate();
		}

	}

	public void discardDraft()
	{
		// The copy-on-write list iterates over a snapshot, so removing the draft inside this loop
		// is allowed.
		for (StickerBox box : this.stickers) {
			box.setSelected(false);

			if (box == draftSticker) {
				this.stickers.remove(box);
			}
		}

		draftSticker = placeholder;
		this.invalidate();
	}

	/*
	 * edit actions
	 */
	public void addImageSticker(Bitmap bmp, DefSelfSticker.BOX_TYPE type, boolean shape, float rotation)
	{
		addImageSticker(bmp, type, shape, rotation, true);
	}

	public void addImageSticker(Bitmap bmp, DefSelfSticker.BOX_TYPE type, boolean shape, float rotation, boolean select)
	{
		if (select) {
			for (StickerBox box : this.stickers) {
				box.setSelected(false);
			}
		}

		StickerBox newBox = new StickerBox(this.activity, bmp, type, shape, true);

		// A nonzero rotation first scales the box to the canvas size. When select is false, the
		// existing selection is left untouched.
		if (rotation != 0.0f) {
			newBox.scaleTo(getSize(), rotation);
			newBox.refresh();
		}

		if (select) {
			newBox.setSelected(true);
			this.selectedSticker = newBox;
		}

		// The box is appended, so it is drawn after every earlier sticker.
		this.stickers.add(newBox);
		this.invalidate();
		notifySelectionChanged();
	}

	public void startMovie(int index, int interval)
	{
		// Drops the cached "movie_tmp" bitmap before a new player is built from the temporary
		// movie path.
		FileManager.getBitmapCache().remove("movie_tmp");

		this.player = new StickerPlayer(this.activity, StickerStore.tmpMoviePath, interval, getSize());
		this.player.prepare(this.playListener);

		this.invalidate();
	}

	public void playMovie()
	{
		// player is null until startMovie has run.
		this.player.play();

		this.invalidate();
	}

	public void addTextSticker(String text, float handle, Typeface typeface, int color, int flags, int align, float x, float y)
	{
		for (StickerBox box : this.stickers) {
			box.setSelected(false);
		}

		// Unlike addImageSticker, the new text box is not selected, and selectedSticker keeps its
		// old value.
		StickerBox newBox = new StickerBox(this.activity, text, handle, typeface, color, flags, align, x, y);
		this.stickers.add(newBox);

		this.invalidate();
		notifySelectionChanged();
	}

	private void fitMovieToView()
	{
		if (this.player != null) {
			this.player.fitWidth(getSize());
			this.invalidate();
		}
	}

	public void updateEditingText(String text, float handle, Typeface typeface, int color, int flags, int align)
	{
		// Does nothing unless a long press has put a text sticker into editing.
		if (editingSticker == placeholder) return;

		for (StickerBox box : this.stickers) {
			box.setSelected(false);
		}

		// The replacement keeps the old box's position, color, style and rotation, and it is
		// appended, so it now draws last.
		StickerBox newBox = new StickerBox(this.activity, text, handle, typeface, color, flags, align, editingSticker.posX, editingSticker.posY);
		newBox.color = editingSticker.color;
		newBox.style = editingSticker.style;
		newBox.rotation = editingSticker.rotation;

		this.stickers.add(newBox);
		if ( this.stickers.remove(editingSticker)) {
			editingSticker = this.placeholder;
			selectedSticker = this.placeholder;
		}
		// Clears the long-press flag that was keeping ACTION_UP handling from running in
		// onTouchEvent.
		longPressing = false;
		notifySelectionChanged();
		this.invalidate();
	}

	public void cycleStickers()
	{
		if (this.stickers.size() > 1) {
			selectedSticker.setSelected(false);

			// Moves the first-drawn sticker to the end and selects it; with one sticker or none,
			// nothing changes.
			StickerBox box = this.stickers.remove(0);
			this.stickers.add(box);
			box.setSelected(true);
			selectedSticker = box;
			this.invalidate();
			notifySelectionChanged();
		}
	}

	public boolean toggleSelected()
	{
		if (selectedSticker != placeholder) {
			// Flips the marked flag of the selected box. The return value is the box's selected
			// state, not its mark.
			if (selectedSticker.isToggled()) {
				selectedSticker.setMarked(false);
			} else {
				selectedSticker.setMarked(true);
			}
		}
		this.invalidate();
		notifySelectionChanged();
		return selectedSticker.isSelected();
	}

	/*OnTouchListener*/
	@Override
	protected boolean onTouchEvent(MotionEvent event)
	{
		this.gestureDetector.onTouchEvent(event);
		this.scaleDetector.onTouchEvent(event);

		// During a long press, the up event is not passed to the pressed box.
		if (!longPressing) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				int result = pressedSticker.onTouch(event);

				// A result of 1 gives the box this view as its listener and the canvas size,
				// deselects it, and reports an empty selection.
				if (result == 1) {
					pressedSticker.setListener(this);
					pressedSticker.setCanvasSize(getSize());
					pressedSticker.setSelected(false);
					if (listener != null) {
						listener.onSelectionChanged(false);
					}
				}
				pressedSticker = placeholder;
				break;
			}
		}

		this.invalidate();

		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		return false;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
	}

	/*OnGestureListener*/
	@Override
	public boolean onDown(MotionEvent event)
	{
		int count = this.stickers.size();

		int detail;
		boolean touchMet = false;

		// Walks from the last-drawn sticker down. Only the first hit becomes pressed and selected,
		// and every other box is deselected. For example, with [A, B, C] where A and C are both
		// hit, C wins.
		for (int i = count - 1; i > -1; i--) {
			StickerBox box = this.stickers.get(i);

			detail = box.hitTest(event);

			if (!touchMet && (detail != Integer.MIN_VALUE)) {
				if (box != pressedSticker) {
					pressedSticker.deselect();
					pressedSticker = box;
				}

				if (box != selectedSticker) {
					selectedSticker.setMarked(false);
					selectedSticker = box;
				}

				box.setSelected(true);

				touchMet = true;
				continue;
			}

			box.setSelected(false);
		}

		if (!touchMet) {
			pressedSticker.deselect();
			pressedSticker = placeholder;
			selectedSticker = placeholder;
		} else {
			// The hit box is moved to the end of the list, and long press is enabled only if that
			// box allows one.
			if (this.stickers.remove(pressedSticker)) {
				this.stickers.add(pressedSticker);
				if (pressedSticker.canLongPress()) {
					gestureDetector.setIsLongpressEnabled(true);
				} else {
					gestureDetector.setIsLongpressEnabled(false);
				}
			}
		}
		notifySelectionChanged();
		this.invalidate();
		return false;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event)
	{
		// longPressing stays true only when a text sticker enters editing with a listener set;
		// every other path resets it.
		longPressing = true;

		if (pressedSticker != placeholder) {
			if (pressedSticker.getType() == DefSelfSticker.BOX_TYPE.TEXT ) {
				if (listener != null) {
					TextTexture texture = (TextTexture) pressedSticker.texture;
					listener.onTextEdit(texture.getText(), texture.getTextSize(),
							texture.getTypeface(), texture.getColor());
					editingSticker = pressedSticker;
					editingSticker.setEditing(true);
					pressedSticker = placeholder;
					this.invalidate();
				} else {
					longPressing = false;
				}
			} else {
				longPressing = false;
			}
		} else {
			longPressing = false;
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// Movement is forwarded to the pressed box, which is the placeholder when nothing was hit.
		pressedSticker.scroll(e1, e2, distanceX, distanceY);
		this.invalidate();
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	/*
	 * inner interface
	 */
	StickerPlayer.PlayListener playListener = new StickerPlayCallback(this);

	public interface EditListener {
		public void onTextEdit(String text, float handle, Typeface typeface, int color);

		public void onSelectionChanged(boolean empty);
	}

	public void setListener(EditListener listener)
	{
		this.listener = listener;
	}

	public void suspend()
	{
		suspended = true;
		// Also deselects the current sticker; resume() does not reselect it.
		selectedSticker.setSelected(false);
	}

	public void resume()
	{
		suspended = false;
	}

	private void notifySelectionChanged()
	{
		if (listener != null) {
			// Passes the selected box's isSelected(); with nothing chosen, this is asked of the
			// placeholder.
			listener.onSelectionChanged(selectedSticker.isSelected());
		}
	}

	public int countMarked()
	{
		int count = 0;
		for (int i = 0; i < stickers.size(); i++) {
			int total = stickers.size();
			count += stickers.get(i).isMarked() ? 1 : 0;
		}

		return count;
	}

	@Override
	public void onRemoved(StickerBox box)
	{
		// Called when a box removes itself; the listener is told that the selection is empty.
		synchronized (lock) {
			this.stickers.remove(box);
			if (listener != null) {
				listener.onSelectionChanged(false);
			}
		}
	}
}
