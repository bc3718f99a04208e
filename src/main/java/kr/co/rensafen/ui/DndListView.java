/*
 * A ListView that lets the user drag a row by pressing inside a left strip whose width is set by
 * setMovableArea. A bitmap copy of the row is shown in an OverlayWindow and follows the finger.
 * Dragging works only after setDnDListener has supplied a listener. On ACTION_DOWN,
 * onInterceptTouchEvent copies the touched row and starts the drag. onTouchEvent then moves the
 * overlay, reports each new slot through onItemMove, and auto-scrolls near the top and bottom
 * thirds. On up or cancel it stops the drag and calls onItemDrop. tempRect is a scratch rectangle
 * reused by several methods.
 */
package kr.co.rensafen.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;

import kr.co.rensafen.library.OverlayWindow;

public class DndListView extends ListView {

	private DragListener listener;

	/** 드래그를 시작할 수 있는 가로 영역 */
	private int movableArea;

	/**
	 * The platform's scaled touch slop, used to widen the scroll thresholds around the starting
	 * point.
	 */
	private final int touchSlop;

	/**
	 * Distance from the grabbed row's top to the finger, so the overlay keeps the same grip point
	 * while moving.
	 */
	private int touchOffsetY;

	/**
	 * Screen y minus view y, used to turn view coordinates into the screen coordinates the overlay
	 * uses.
	 */
	private int rawOffsetY;

	private int dragX = 0;

	private Bitmap dragBitmap;

	private ImageView dragImage;

	private int dragFrom;

	private int dragTo;

	private Context context;

	private OverlayWindow dragHelper;

	private int viewHeight;

	private Rect tempRect = new Rect();

	/**
	 * Auto-scroll starts when the finger moves above upperThreshold or below lowerThreshold.
	 */
	private int upperThreshold;

	private int lowerThreshold;

	public DndListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		initDragHelper();
	}

	private void initDragHelper() {
		dragHelper = OverlayWindow.getInstance(this.context);
		dragHelper.addFlags(new int[] { 400 });
		dragHelper.setWindowAnimations(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (listener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// A press right of the draggable strip gets normal handling. A press on empty
				// space below the rows is consumed, so the list ignores it.
				if (ev.getRawX() > movableArea) {
					return super.dispatchTouchEvent(ev);
				}
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				int position = this.pointToPosition(x, y);
				if (position == INVALID_POSITION) {
					return true;
				}
			}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Drag가 시작됬는지 여부를 판단한다.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean handled = true;

		if (listener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				if (ev.getRawX() > movableArea) {
					return super.onInterceptTouchEvent(ev);
				}
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				int itemnum = this.pointToPosition(x, y);
				if (itemnum == INVALID_POSITION)
					break;

				// Child views are indexed from the first visible row, so the adapter position is
				// shifted to get the child.
				View item = getChildAt(itemnum - this.getFirstVisiblePosition());
				touchOffsetY = y - item.getTop();
				this.rawOffsetY = (int) ev.getRawY() - y;
				invalidate();

				Rect bounds = this.tempRect;
				item.getDrawingRect(bounds);

				if (x < bounds.right * 2) {
					item.setDrawingCacheEnabled(true);
					item.setDrawingCacheBackgroundColor(0x00000000);
					// createBitmap copies the drawing cache, so the image survives when the cache
					// is disabled below.
					Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
					// 드래근 뷰를 생성한다.
					startDrag(bitmap, y);

					// 데이터를 이동하기 위해 입력 파라메타로 넘어온 int
					// pastion값을 Drag From값으로 저장한다. (
					// 원본 데이터)
					this.dragFrom = itemnum;
					this.dragTo = dragFrom;
					this.viewHeight = this.getHeight();
					int touchSlop = this.touchSlop;
					// Example: viewHeight 900, slop 16 and y 200 give upper = min(184, 300) = 184
					// and lower = max(216, 600) = 600. A press near the top therefore does not
					// scroll until the finger moves above its start.
					this.upperThreshold = Math.min(y - touchSlop,
							this.viewHeight / 3);
					this.lowerThreshold = Math.max(y + touchSlop,
							this.viewHeight * 2 / 3);
					item.setDrawingCacheEnabled(false);
					// Returning true intercepts the gesture, so the following events go to
					// onTouchEvent.
					return handled;
				} else {
					this.dragImage = null;
				}
			}
				break;
			}
		} 
		handled = super.onInterceptTouchEvent(ev);
		return handled;
	}

	/**
	 * Drag 중일떄 발생된다.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;

		if ((listener != null) && (dragImage != null)) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE: {
				if ((ev.getAction() == MotionEvent.ACTION_DOWN)
						&& (ev.getRawX() > movableArea)) {
					return super.onTouchEvent(ev);
				}

				int x = (int) ev.getX();
				int y = (int) ev.getY();

				moveDragView(x, y);

				int itemnum = positionForY(y);

				if (itemnum >= 0) {

					if (listener != null) {
						listener.onItemMove(dragFrom, itemnum);
					}
					// The new slot becomes dragFrom, so the next onItemMove starts from it.
					dragFrom = itemnum;
					updateThresholds(y);

					int speed = 0;
					// Example with viewHeight 900 and thresholds 300 and 600: y 700 gives 4 and y
					// 800 gives 16 (cut at 750). y 200 gives -4 and y 100 gives -16 (cut at 150).
					if (y > lowerThreshold) {
						speed = y > (viewHeight + lowerThreshold) / 2 ? 16 : 4;
					} else if (y < upperThreshold) {
						speed = y < upperThreshold / 2 ? -16 : -4;
					}

					if (speed != 0) {
						// The row at the vertical centre is the scroll anchor. If the centre falls
						// on a gap, a point 64 px plus the divider height lower is tried. Its top
						// is moved by speed pixels on each move event.
						int ref = pointToPosition(0, viewHeight / 2);
						if (ref == INVALID_POSITION) {
							ref = pointToPosition(0, viewHeight / 2
									+ getDividerHeight() + 64);
						}
						View v = getChildAt(ref - this.getFirstVisiblePosition());

						if (v != null) {
							int pos = v.getTop();
							setSelectionFromTop(ref, pos - speed);
						}
					}
				}
			}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Rect r = this.tempRect;
				dragImage.getDrawingRect(r);
				stopDrag();
				if (listener != null) {
					if ((dragFrom >= 0) && (dragFrom <= this.getCount())) {
						listener.onItemDrop(dragTo, dragFrom);
					}
				}
				break;
			}
			handled = true;
		} else {
			handled = super.onTouchEvent(ev);
		}
		return handled;
	}

	/**
	 * drag 된 Item이 어떤 인덱스의 아이템으로 들어가야 하는지 계산하여 반환함.
	 */
	private int positionForY(int y) {

		// Hit-tests 32 px above the dragged image's top and returns the slot after the hit row.
		// Example: touchOffsetY 20 and y 300 test 248; if row 5 is there, the result is 6. If
		// nothing is hit, the result is -1 for y >= 0, which the caller ignores, or 0 above the
		// list.
		y = y - touchOffsetY - 32;

		int item = findChildPosition(0, y);
		int position = 0;
		if (item >= 0)
			position = item + 1;
		else if (y >= 0) {
			position = item;
		}
		return position;

	}

	/**
	 * 지정한 좌표에 있는 뷰의 position을 구함.
	 */
	private int findChildPosition(int x, int y) {
		int count = getChildCount();
		Rect r = this.tempRect;
		// Children are scanned from the last one, and the first hit wins.
		for (int i = count - 1; i >= 0; --i) {
			View v = getChildAt(i);
			v.getHitRect(r);
			if (r.contains(x, y)) {
				return i + this.getFirstVisiblePosition();
			}
		}
		return INVALID_POSITION;
	}

	private void updateThresholds(int y) {
		// Once the finger is in the middle third, each threshold returns to its third of the
		// height.
		if (y >= viewHeight / 3) {
			upperThreshold = viewHeight / 3;
		}
		if (y <= viewHeight * 2 / 3) {
			lowerThreshold = viewHeight * 2 / 3;
		}
	}

	/**
	 * 커스텀 Drag화면을 생성하고, 매개변수로 넘어온 Bitmap을 보여준다. 여기서는 Touch한 부분다 Bitmap을 보여주고 있지만
	 * 매개변수로 넘어온 bitmap이 아닌 다른 이미지를 보여줄 수도 있다.
	 */
	private void startDrag(Bitmap bm, int y) {
		// Removes any leftover overlay and bitmap first. The new overlay is placed at x dragX and
		// at the grabbed row's screen top.
		stopDrag();

		ImageView v = new ImageView(getContext());
		v.setBackgroundColor(0x00000000);
		v.setImageBitmap(bm);
		dragBitmap = bm;
		dragHelper.show(v, dragX, y - touchOffsetY + rawOffsetY);
		dragImage = v;
	}

	/**
	 * 커스텀 Drag Imageview를 화면 메니저에 업데이트한다.
	 */
	private void moveDragView(int x, int y) {
		dragHelper.updatePosition(dragImage, x, y - touchOffsetY + rawOffsetY);
	}

	private void stopDrag() {
		if (dragImage != null) {
			// Moves the overlay onto the row at the current slot, or onto the last visible child,
			// before hiding it. The drawable is cleared before the bitmap is recycled.
			View item = getChildAt(dragFrom - this.getFirstVisiblePosition());
			if (item == null) {
				item = getChildAt(getChildCount() - 1);
			}
			if (item != null)
				dragHelper.updatePosition(dragImage, 0, item.getTop()
						+ rawOffsetY);
			dragHelper.hide(dragImage);
			dragImage.setImageDrawable(null);
			dragImage = null;
		}
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
	}

	/**
	 * onItemDrop takes its arguments in the order (to, from), the reverse of onItemMove.
	 */
	public interface DragListener {

		/**
		 * Drag 한 아이템을 to 위치로 이동함.
		 */
		void onItemMove(int from, int to);

		/**
		 * Drag 한 아이템을 to 위치에 적용함.
		 */
		void onItemDrop(int to, int from);
	}

	/**
	 * Drag추가 작업을 위한 외부 리스너 설정
	 */
	public void setDnDListener(DragListener listener) {
		this.listener = listener;
	}

	/** 드래그를 시작할 수 있는 가로 영역 */
	public void setMovableArea(int width) {
		this.movableArea = width;
	}
}
