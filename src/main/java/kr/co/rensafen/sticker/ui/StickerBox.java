package kr.co.rensafen.sticker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.MotionEvent;

import kr.co.rensafen.sticker.DefSelfSticker;
import kr.co.rensafen.sticker.gl.BasicTexture;
import kr.co.rensafen.sticker.gl.BitmapTexture;
import kr.co.rensafen.sticker.gl.GLCanvas;
import kr.co.rensafen.sticker.gl.TextTexture;

/**
 * One layer of the sticker editor: an image (a stamp, a movie frame) or a line of text, placed by
 * its centre (posX, posY) with a scale and a rotation in degrees. A selected box shows a frame
 * with a handle at its lower right corner that turns and scales it; a marked box is removed by the
 * next tap on it.
 */
public class StickerBox {
	/** The box was tapped while marked and is going away. */
	public static final int TOUCH_REMOVE = 1;
	/** hitTest: the body, or the turn/scale handle. */
	public static final int HIT_BODY = 0;
	public static final int HIT_HANDLE = 2;

	private static final int FRAME_COLOR = 0xff00deff;
	private static final int MARK_COLOR = 0x80ff0000;
	private static final float MIN_SCALE = 0.2f;

	public interface Listener {
		void onRemoved(StickerBox box);
	}

	final Context context;
	BasicTexture texture;
	final DefSelfSticker.BOX_TYPE type;
	float posX, posY;
	float scale = 1.0f;
	float rotation = 0.0f;
	int color;
	int style;
	private final int handleSize;

	private boolean interactive = true;
	private boolean selected = false;
	private boolean marked = false;
	private boolean editing = false;
	private boolean removing = false;
	private int canvasSize;
	private int touchMode = Integer.MIN_VALUE;
	private Listener listener;

	/**
	 * An image box. shape keeps the image's own size; otherwise it fills the canvas width when
	 * fitWidth runs.
	 */
	public StickerBox(Context context, Bitmap bitmap, DefSelfSticker.BOX_TYPE type, boolean shape, boolean interactive) {
		this.context = context;
		this.type = type;
		this.interactive = interactive;
		this.handleSize = (int) (24 * context.getResources().getDisplayMetrics().density);
		if (bitmap != null) {
			this.texture = new BitmapTexture(bitmap);
			this.posX = bitmap.getWidth() / 2f;
			this.posY = bitmap.getHeight() / 2f;
		}
	}

	public StickerBox(Context context, Bitmap bitmap) {
		this(context, bitmap, DefSelfSticker.BOX_TYPE.IMAGE, false, false);
	}

	/**
	 * A text box of width x height whose top left is at (x, y).
	 */
	public StickerBox(Context context, String text, float textSize, Typeface typeface, int color, int width, int height, float x, float y) {
		this.context = context;
		this.type = DefSelfSticker.BOX_TYPE.TEXT;
		this.color = color;
		this.handleSize = (int) (24 * context.getResources().getDisplayMetrics().density);
		this.texture = new TextTexture(text, textSize, typeface, color, Math.max(1, width), Math.max(1, height));
		this.posX = x + width / 2f;
		this.posY = y + height / 2f;
	}

	public DefSelfSticker.BOX_TYPE getType() {
		return type;
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setCanvasSize(int size) {
		this.canvasSize = size;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void deselect() {
		setSelected(false);
		touchMode = Integer.MIN_VALUE;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public boolean isMarked() {
		return marked;
	}

	public boolean isToggled() {
		return marked;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	/** Only text can be opened for editing by a long press. */
	public boolean canLongPress() {
		return type == DefSelfSticker.BOX_TYPE.TEXT;
	}

	private int width() {
		return texture != null ? texture.getWidth() : 0;
	}

	private int height() {
		return texture != null ? texture.getHeight() : 0;
	}

	/**
	 * Scales the box to ratio of a size x size canvas and centres it there.
	 */
	public void scaleTo(int size, float ratio) {
		canvasSize = size;
		int longer = Math.max(width(), height());
		if (longer > 0 && size > 0) {
			scale = size * ratio / longer;
		}
		posX = size / 2f;
		posY = size / 2f;
	}

	/**
	 * Fills the canvas width, top aligned (a movie frame).
	 */
	public void fitWidth(int canvasWidth) {
		canvasSize = canvasWidth;
		if (width() > 0) {
			scale = (float) canvasWidth / width();
		}
		posX = canvasWidth / 2f;
		posY = height() * scale / 2f;
	}

	/**
	 * Keeps the centre inside the canvas.
	 */
	public void refresh() {
		if (canvasSize > 0) {
			posX = Math.max(0, Math.min(canvasSize, posX));
			posY = Math.max(0, Math.min(canvasSize, posY));
		}
	}

	/**
	 * The point in box coordinates (origin at the centre, unscaled, unrotated).
	 */
	float[] toLocal(float x, float y) {
		double rad = Math.toRadians(-rotation);
		float dx = x - posX;
		float dy = y - posY;
		float lx = (float) (dx * Math.cos(rad) - dy * Math.sin(rad)) / scale;
		float ly = (float) (dx * Math.sin(rad) + dy * Math.cos(rad)) / scale;
		return new float[] { lx, ly };
	}

	/**
	 * HIT_HANDLE on the lower right corner of a selected box, HIT_BODY inside, Integer.MIN_VALUE
	 * elsewhere or when the box takes no touches.
	 */
	public int hitTest(MotionEvent event) {
		if (!interactive || texture == null) {
			touchMode = Integer.MIN_VALUE;
			return touchMode;
		}
		float[] p = toLocal(event.getX(), event.getY());
		float halfW = width() / 2f;
		float halfH = height() / 2f;
		float reach = handleSize / scale;
		if (selected && Math.abs(p[0] - halfW) <= reach && Math.abs(p[1] - halfH) <= reach) {
			touchMode = HIT_HANDLE;
		} else if (Math.abs(p[0]) <= halfW && Math.abs(p[1]) <= halfH) {
			touchMode = HIT_BODY;
		} else {
			touchMode = Integer.MIN_VALUE;
		}
		return touchMode;
	}

	/**
	 * Moves the box, or turns and scales it when the drag began on the handle.
	 */
	public void scroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!interactive || touchMode == Integer.MIN_VALUE) {
			return;
		}
		if (touchMode == HIT_HANDLE) {
			float dx = e2.getX() - posX;
			float dy = e2.getY() - posY;
			float corner = (float) Math.hypot(width() / 2f, height() / 2f);
			if (corner > 0) {
				scale = Math.max(MIN_SCALE, (float) Math.hypot(dx, dy) / corner);
			}
			double cornerAngle = Math.toDegrees(Math.atan2(height(), width()));
			rotation = (float) (Math.toDegrees(Math.atan2(dy, dx)) - cornerAngle);
		} else {
			posX -= distanceX;
			posY -= distanceY;
			refresh();
		}
	}

	/**
	 * The end of a touch: a tap on a marked box removes it (TOUCH_REMOVE), otherwise 0.
	 */
	public int onTouch(MotionEvent event) {
		int mode = touchMode;
		touchMode = Integer.MIN_VALUE;
		if (marked && mode == HIT_BODY) {
			removing = true;
			return TOUCH_REMOVE;
		}
		return 0;
	}

	/**
	 * Draws the box; a box being removed tells its listener instead. Returns true while it needs
	 * more frames.
	 */
	public boolean draw(GLCanvas canvas) {
		if (removing) {
			if (listener != null) {
				removing = false;
				listener.onRemoved(this);
			}
			return false;
		}
		if (texture == null) {
			return false;
		}
		int w = width();
		int h = height();
		canvas.save();
		canvas.translate(posX, posY);
		canvas.rotate(rotation);
		canvas.scale(scale, scale, 1);
		texture.draw(canvas, -w / 2, -h / 2, w, h);
		if (marked) {
			canvas.fillRect(-w / 2f, -h / 2f, w, h, MARK_COLOR);
		}
		if (selected && !editing) {
			float line = 2 / scale;
			canvas.fillRect(-w / 2f, -h / 2f, w, line, FRAME_COLOR);
			canvas.fillRect(-w / 2f, h / 2f - line, w, line, FRAME_COLOR);
			canvas.fillRect(-w / 2f, -h / 2f, line, h, FRAME_COLOR);
			canvas.fillRect(w / 2f - line, -h / 2f, line, h, FRAME_COLOR);
			float handle = handleSize / scale;
			canvas.fillRect(w / 2f - handle / 2, h / 2f - handle / 2, handle, handle, FRAME_COLOR);
		}
		canvas.restore();
		return false;
	}
}
