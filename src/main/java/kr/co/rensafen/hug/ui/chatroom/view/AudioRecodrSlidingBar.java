/*
 * Turns one press on the bar into a slide gesture. ACTION_DOWN records where the finger went down,
 * asks BarExpandHandler to widen the bar and tells the cancel listener that a slide began.
 * ACTION_MOVE moves the thumb and can cancel the slide once. ACTION_UP or ACTION_CANCEL calls
 * reset, which puts back the width that collapsedWidth saved on the first press.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import kr.co.rensafen.R;

/**
 * Push-to-talk button of the chat input bar. A press that the outside touch listener lets through
 * widens the bar (BarExpandHandler) and starts a slide; dragging the thumb more than half of the
 * bar to the left cancels the recording, lifting the finger ends it and the bar shrinks back.
 */
public class AudioRecodrSlidingBar extends FrameLayout {

	public interface OnCancelListener {
		void onSlideCancel();

		void onSlideStart();
	}

	public interface OnExpandListener {
		void onExpandFinished();
	}

	boolean expanded = false;
	boolean expandFinished = false;
	int expandedWidth;
	int thumbWidth;
	View slideView;
	OnExpandListener expandListener;
	private OnCancelListener cancelListener;
	private BarExpandHandler expandHandler = new BarExpandHandler(this);
	private boolean sliding = false;
	private boolean cancelled = false;
	/**
	 * Stays -1 until the first press copies the layout width, so reset has a width to go back to;
	 * while it is -1, reset leaves the width alone.
	 */
	private int collapsedWidth = -1;
	private float downX;

	public AudioRecodrSlidingBar(Context context) {
		super(context);
		init(context);
	}

	public AudioRecodrSlidingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AudioRecodrSlidingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are in dp scaled to pixels. At density 2 the thumb is 96 px and the widened bar is
		// 480 px.
		thumbWidth = (int) (48 * density);
		expandedWidth = (int) (240 * density);
		ImageView thumb = new ImageView(context);
		thumb.setImageResource(R.drawable.btn_chat_voice_rec_btn);
		slideView = thumb;
		addView(slideView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
	}

	public void setOnCancelListener(OnCancelListener listener) {
		cancelListener = listener;
	}

	public void setOnExpandListener(OnExpandListener listener) {
		expandListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar takes no touches, so they fall through to the views beneath it.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			sliding = true;
			cancelled = false;
			if (collapsedWidth < 0 && getLayoutParams() != null) {
				collapsedWidth = getLayoutParams().width;
			}
			expandHandler.sendEmptyMessage(0);
			if (cancelListener != null) {
				cancelListener.onSlideStart();
			}
			// Returning true keeps the rest of the gesture coming to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			// After a cancel, moves are ignored until the next press clears the flag.
			if (sliding && !cancelled) {
				int dx = (int) (downX - event.getX());
				// The thumb starts at the right end of the widened bar and follows the finger
				// left. At density 2, dx 100 gives a padding of 480 − 96 − 100 = 284; a move to
				// the right counts as 0 and keeps the padding at 384.
				int left = Math.max(0, expandedWidth - thumbWidth - Math.max(0, dx));
				slideView.setPadding(left, 0, 0, 0);
				// Moving left by more than half the widened width cancels, for example dx 241 of
				// 480.
				if (dx > expandedWidth / 2) {
					cancelled = true;
					if (cancelListener != null) {
						cancelListener.onSlideCancel();
					}
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			reset();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Back to the collapsed, idle bar.
	 */
	public void reset() {
		// Drops an expand message that is still queued, so a quick tap does not widen the bar
		// after the finger is lifted.
		expandHandler.removeMessages(0);
		sliding = false;
		expanded = false;
		expandFinished = false;
		if (collapsedWidth >= 0 && getLayoutParams() != null) {
			getLayoutParams().width = collapsedWidth;
			requestLayout();
		}
		slideView.setPadding(0, 0, 0, 0);
	}
}
