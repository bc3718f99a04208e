/*
 * A translucent dialog with no title bar that inflates a given layout in onCreate and forwards
 * input to its owner activity. Key and trackball events are forwarded whenever an owner is set.
 * Touches are forwarded only when dispatchToOwner is also true. Each forward catches and prints
 * exceptions, then the dialog's own handling runs. On ACTION_UP the content fades out over 200 ms
 * with a FadeOutAnimationListener holding this dialog. If there is no content view, the dialog is
 * dismissed at once.
 */
package kr.co.rensafen.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;

public class TranslucentTouchDialog extends Dialog {

	/**
	 * Stays -1 until the constructor stores the layout to inflate.
	 */
	private int layoutId = -1;

	/**
	 * False unless changed, which keeps touches from being forwarded to the owner.
	 */
	private boolean dispatchToOwner = false;
	private View contentView = null;

	public TranslucentTouchDialog(final Context context, int layout) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.layoutId = layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with a null parent, so no parent is available to resolve the layout_ attributes
		// of the root element.
		this.contentView = this.getLayoutInflater().inflate(this.layoutId, null);
		this.setContentView(this.contentView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.getOwnerActivity() != null && this.dispatchToOwner) {
			// Moves the event to raw screen coordinates before the owner dispatches it. The same
			// changed event then goes to super.onTouchEvent.
			event.setLocation(event.getRawX(), event.getRawY());
			try {
				this.getOwnerActivity().dispatchTouchEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Any touch release starts the fade-out, whether or not the touch was forwarded.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (this.contentView != null) {
				Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.fadeout);
				animation.setDuration(200);
				animation.setAnimationListener(new FadeOutAnimationListener(this));
				this.contentView.startAnimation(animation);
			}
			else {
				this.dismiss();
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The owner sees the key first and the dialog's default handling still runs, so both may
		// act on the same key, Back included.
		if (this.getOwnerActivity() != null) {
			try {
				this.getOwnerActivity().dispatchKeyEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (this.getOwnerActivity() != null) {
			try {
				this.getOwnerActivity().dispatchKeyEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		if (this.getOwnerActivity() != null) {
			try {
				this.getOwnerActivity().dispatchKeyEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	public boolean onKeyShortcut(int keyCode, KeyEvent event) {
		if (this.getOwnerActivity() != null) {
			try {
				// Shortcuts use dispatchKeyShortcutEvent rather than dispatchKeyEvent.
				this.getOwnerActivity().dispatchKeyShortcutEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onKeyShortcut(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (this.getOwnerActivity() != null) {
			try {
				this.getOwnerActivity().dispatchKeyEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Trackball events are forwarded without the dispatchToOwner check that touches need.
		if (this.getOwnerActivity() != null) {
			try {
				this.getOwnerActivity().dispatchTrackballEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onTrackballEvent(event);
	}

	@Override
	public void dismiss() {
		// Calling dismiss again after the dialog is hidden does nothing.
		if (this.isShowing()) {
			super.dismiss();
		}
	}

	/**
	 * Must be called after onCreate, because contentView is null until then. Top padding becomes
	 * offset plus dpToPx(127), left and right padding become dpToPx(12), and bottom padding
	 * becomes 0.
	 */
	public void setTopOffset(int offset) {
		this.contentView.setPadding(ViewUtils.dpToPx(this.getContext(), 12), offset
				+ ViewUtils.dpToPx(this.getContext(), 127), ViewUtils.dpToPx(this.getContext(), 12), 0);
	}
}
