/*
 * Lays out every adapter row side by side on each layout pass, shifted left by the scroll offset
 * currentX. Drags add to nextX and flings start the Scroller; both then call requestLayout, and
 * onLayout clamps nextX to 0..maxX, commits it to currentX and rebuilds all rows. maxX is
 * recomputed from the total row width at the end of each pass, so each clamp uses the width from
 * the pass before. Taps and long presses are matched to rows by hit-testing the laid-out children.
 */
package kr.co.rensafen.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its rows out from left to right and scrolls sideways. Rows are measured at the
 * list's height; taps and long presses go to the item listeners.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	ListAdapter adapter;
	boolean dataChanged = false;
	boolean hasNotifiedRunningLowOnData = false;
	GestureDetector gestureDetector;

	private final Scroller scroller;
	private final DataSetObserver dataObserver = new AdapterDataObserver(this);
	private int currentX;
	private int nextX;
	/**
	 * Integer.MAX_VALUE until a layout has measured the rows, so no right-hand clamp applies
	 * before that.
	 */
	private int maxX = Integer.MAX_VALUE;
	private View touchedChild;

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureListener());
		setOnTouchListener(new GestureTouchListener(this));
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// reset drops the old adapter's rows and scroll position before the new adapter is laid
		// out.
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Scrolls so that the given x offset of the row strip is at the left edge. */
	public synchronized void scrollToOffset(int x) {
		// Stops a running fling, which would otherwise overwrite nextX through computeScrollOffset
		// in the next layout.
		scroller.forceFinished(true);
		nextX = x;
		requestLayout();
	}

	synchronized void reset() {
		currentX = 0;
		nextX = 0;
		maxX = Integer.MAX_VALUE;
		scroller.forceFinished(true);
		removeAllViewsInLayout();
	}

	void unpressTouchedChild() {
		if (touchedChild != null) {
			touchedChild.setPressed(false);
			refreshDrawableState();
			touchedChild = null;
		}
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) return;
		// The scroll position survives a data change: reset clears rows and maxX, then nextX gets
		// the old offset back.
		if (dataChanged) {
			int oldX = currentX;
			reset();
			nextX = oldX;
			dataChanged = false;
		}
		// While a fling runs, its current x replaces nextX on each pass.
		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
		}
		if (nextX < 0) {
			nextX = 0;
			scroller.forceFinished(true);
		}
		// maxX comes from the previous pass: rows totalling 1000 px in a 400 px list give maxX
		// 600, so nextX 650 becomes 600.
		if (nextX > maxX) {
			nextX = maxX;
			scroller.forceFinished(true);
		}
		currentX = nextX;
		// Every pass discards all rows and asks the adapter for each view anew (no convertView),
		// so layout cost grows with the item count.
		removeAllViewsInLayout();
		int height = bottom - top;
		int x = -currentX;
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			// Rows may be at most as wide as the list and as tall as its height, then sit at top 0
			// with their own measured height.
			child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			int w = child.getMeasuredWidth();
			child.layout(x, 0, x + w, child.getMeasuredHeight());
			x += w;
			total += w;
		}
		// Zero when the rows fit, so the list cannot scroll then.
		maxX = Math.max(0, total - getWidth());
		// Posts another layout while the fling runs, so the animation continues frame by frame.
		if (!scroller.isFinished()) {
			post(new RequestLayoutRunnable(this));
		}
	}

	/** Every touch goes to the gesture detector (GestureTouchListener), not to the rows. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The pressed look ends when the gesture ends.
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			unpressTouchedChild();
		}
		return handled;
	}

	/**
	 * Child i is adapter position i, because every item is added in order starting at position 0.
	 */
	private int childIndexAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// A touch halts a fling; returning true keeps the detector receiving the gesture.
			scroller.forceFinished(true);
			int index = childIndexAt(e.getX(), e.getY());
			if (index >= 0) {
				touchedChild = getChildAt(index);
				touchedChild.setPressed(true);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			unpressTouchedChild();
			synchronized (HorizontalListView.this) {
				// distanceX is positive when the finger moves left, which raises the offset and
				// reveals rows to the right.
				nextX += (int) distanceX;
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			synchronized (HorizontalListView.this) {
				// Velocity is negated because content moves opposite the finger; the fling stays
				// within 0..maxX.
				scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			int index = childIndexAt(e.getX(), e.getY());
			if (index >= 0 && getOnItemClickListener() != null) {
				View child = getChildAt(index);
				getOnItemClickListener().onItemClick(HorizontalListView.this, child, index, adapter.getItemId(index));
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int index = childIndexAt(e.getX(), e.getY());
			if (index >= 0 && getOnItemLongClickListener() != null) {
				View child = getChildAt(index);
				getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, child, index, adapter.getItemId(index));
			}
		}
	}
}
