package kr.co.rensafen.hug.ui.chatroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Drawer under the chat input bar that holds the attach and sticker panels. The content sits
 * topOffset pixels below the drawer's top; a top offset of 0 is the fully opened (full screen)
 * drawer. Opening and closing tell the listeners in the same order the chat room expects: slide
 * start, slide, then opened or closed.
 */
public class HugSlidingDrawer extends FrameLayout {

	public static final int STATE_OPENED = 0;
	public static final int STATE_CLOSED = 1;

	/**
	 * Told when a slide (opening or closing) starts and whenever the drawer's top has moved.
	 */
	public interface OnDrawerOpenListener {
		void onSlide();

		void onSlideStart();
	}

	public interface OnDrawerClosedListener {
		void onDrawerClosed();
	}

	public interface OnDrawerStateListener {
		void onDrawerStateChanged(int state);

		void onDrawerOpened();
	}

	public interface OnSlideListener extends OnDrawerOpenListener {
	}

	private View content;
	private View baseView;
	private int topOffset = 0;
	private boolean opened = false;
	private OnDrawerClosedListener closeListener;
	private OnDrawerStateListener stateListener;
	private OnDrawerOpenListener slideListener;

	public HugSlidingDrawer(Context context) {
		super(context);
	}

	public HugSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HugSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The view the drawer opens from (the input bar).
	 */
	public void setBaseView(View view) {
		baseView = view;
	}

	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		if (content != null) {
			addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			applyOffset();
			content.setVisibility(opened ? View.VISIBLE : View.GONE);
		}
	}

	public View getContent() {
		return content;
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		slideListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerClosedListener listener) {
		closeListener = listener;
	}

	public void setOnDrawerScrollListener(OnDrawerStateListener listener) {
		stateListener = listener;
	}

	public int getTopOffset() {
		return topOffset;
	}

	/**
	 * Moves the content's top; an open drawer tells the slide listener.
	 */
	public void setTopOffset(int offset) {
		topOffset = Math.max(0, offset);
		applyOffset();
		if (opened && slideListener != null) {
			slideListener.onSlide();
		}
	}

	private void applyOffset() {
		if (content != null) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
			params.topMargin = topOffset;
			content.setLayoutParams(params);
		}
	}

	public boolean isOpened() {
		return opened;
	}

	public boolean isOpen() {
		return opened;
	}

	public boolean isFullyOpened() {
		return opened && topOffset == 0;
	}

	/**
	 * Opens a closed drawer and closes an open one. The drawer has no animation of its own, so
	 * animate changes nothing.
	 */
	public void toggle(boolean animate) {
		if (opened) {
			close();
		} else {
			open();
		}
	}

	public void open() {
		if (opened) {
			return;
		}
		if (slideListener != null) {
			slideListener.onSlideStart();
		}
		opened = true;
		if (content != null) {
			content.setVisibility(View.VISIBLE);
		}
		if (slideListener != null) {
			slideListener.onSlide();
		}
		if (stateListener != null) {
			stateListener.onDrawerOpened();
			stateListener.onDrawerStateChanged(STATE_OPENED);
		}
	}

	public void close() {
		if (!opened) {
			return;
		}
		if (slideListener != null) {
			slideListener.onSlideStart();
		}
		opened = false;
		if (content != null) {
			content.setVisibility(View.GONE);
		}
		if (stateListener != null) {
			stateListener.onDrawerStateChanged(STATE_CLOSED);
		}
		if (closeListener != null) {
			closeListener.onDrawerClosed();
		}
	}

	/**
	 * The drawer has no animation of its own, so it closes at once.
	 */
	public void animateClose() {
		close();
	}

	public void setOpen(boolean open) {
		if (open) {
			open();
		} else {
			close();
		}
	}
}
