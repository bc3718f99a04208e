package kr.co.rensafen.library;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import kr.co.rensafen.R;

/**
 * Progress dialog shown to the user while waiting.
 * 
 * Extended Information
 * <ul>
 * <li> {@link #setWaitOptions(int, boolean)}
 * <li> {@link #updateProgress(int, int, String)}
 * <li> {@link #setPrefix(String, boolean)}
 * </ul>
 * 
 */
public class WaitDialog extends ProgressDialog {

	public static interface WaitDialogListener {
		/**
		 * When the first Back Key pressed.
		 */
		public void onCancelAttempt();

		/**
		 * When the Second Back Key pressed.
		 */
		public void onConfirmCancel();
	}

	/**
	 * Delay in ms before the dialog becomes cancelable.<br>
	 * <br>
	 * 0 = No delayed cancel.
	 */
	private int showDelay;

	/**
	 * Use second BackKey to dismiss.
	 */
	private boolean confirmCancel = false;

	private long lastBackPressTime = 0;

	private int progressStyle = STYLE_SPINNER;

	/**
	 * If this is set, updateProgress won't change message.
	 */
	private CharSequence fixedMessage = null;

	private boolean showPercent = false;

	private String prefix = null;

	private WaitDialogListener callback;

	public WaitDialog(Context context) {
		super(context);
		setup(0, false);
	}

	public WaitDialog(Context context, int showDelay) {
		super(context);
		setup(showDelay, false);
	}

	public WaitDialog(Context context, WaitDialogListener callback) {
		super(context);
		setup(0, true);
		this.callback = callback;
	}

	/**
	 * Every constructor starts the dialog non-cancelable and showing the default wait message.
	 */
	private void setup(int showDelay, boolean confirmeCancel) {
		setMessageRes(R.string.please_wait);
		setWaitOptions(showDelay, confirmeCancel);
	}

	/**
	 * Set options for showDelay and confirmCancel.
	 * 
	 * @param showDelay
	 *            If greater than <code>0</code>, the dialog can not be canceled
	 *            until showDelay milliseconds after it is attached.<br>
	 *            If <code>0</code>, will not use Delayed Cancelable.
	 * @param confirmCancel
	 *            If true, a second BackKey press is needed to dismiss.
	 */
	private void setWaitOptions(int showDelay, boolean confirmCancel) {
		this.showDelay = showDelay;
		this.confirmCancel = confirmCancel;
		// Always starts non-cancelable. With a delay, setCancelable(true) is refused, and the back
		// key reads the cancelable field instead.
		this.setCancelable(false);
	}

	@Override
	public void setCancelable(boolean flag) {
		// Enabling cancel is ignored while a delay is set. Only CancelEnabler turns the field on
		// then.
		if (showDelay > 0 && flag)
			return;

		super.setCancelable(flag);
		cancelable = flag;
	}

	/**
	 * Sets the message to be displayed in the dialog. Can be from resource id.
	 */
	public void setMessageRes(int messageResId) {
		setMessage(getContext().getString(messageResId));
	}

	/**
	 * Update progress. If this is STYLE_HORIZONTAL, calls setMax when max changed<p>
	 * and setProgress when progress is not negative.<p>
	 * Will change message if progressMessage is not null.
	 * 
	 * @param totalWrite current progress count.
	 * @param totalSourceSize Max progress count.
	 * @param progressMessage change progress message to this if not null.
	 */
	public void updateProgress(int totalWrite, int totalSourceSize, String progressMessage) {
		if (progressStyle == ProgressDialog.STYLE_HORIZONTAL) {
			if (getMax() != totalSourceSize) {
				setMax(totalSourceSize);
			}
			if (totalWrite > -1) {
				setProgress(totalWrite);
			}
		}
		if (!hasFixedMessage()) {
			if (showPercent) {
				// With 30 of 120 and prefix "Uploading", this gives "Uploading 25%". A total of 0
				// gives a non-finite ratio, which the int cast turns into Integer.MAX_VALUE, or 0
				// when both are 0.
				progressMessage = (prefix != null ? prefix + " " : "")
						+ (int) (((float) totalWrite / (float) totalSourceSize) * 100f)
						+ "%";
			}
			if (progressMessage != null)
				this.setMessage(progressMessage);
		}
	}

	/**
	 * Sets the message to be displayed in the dialog.<p>
	 * If there is a fixed message, it is shown instead.
	 */
	@Override
	public void setMessage(CharSequence message) {
		super.setMessage(fixedMessage != null ? fixedMessage : message);
	}

	/**
	 * Sets the message; when fixed, updateProgress leaves it in place.
	 */
	public void setMessage(CharSequence message, boolean fixed) {
		fixedMessage = fixed ? message : null;
		setMessage(message);
	}

	boolean cancelable = false;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (showDelay > 0) {
			// The delay counts from attachment to the window, not from construction.
			new Handler().postDelayed(new CancelEnabler(this), showDelay);
		}
	}

	@Override
	public void onBackPressed() {
		// Two presses within 3000 ms confirm the cancel. The first press shows a toast and records
		// its time. super.onBackPressed still runs and cancels only if the dialog is cancelable.
		if (confirmCancel) {
			if (isRecentBackPress()) {
				if (callback != null)
					callback.onConfirmCancel();
				dismiss();
			} else {
				if (callback != null)
					callback.onCancelAttempt();
				Toast.makeText(getContext(), R.string.click_backkey_for_cancel_post, Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			}
		} else if (showDelay > 0 && cancelable) {
			dismiss();
		}
		super.onBackPressed();
	}

	private boolean isRecentBackPress() {
		return System.currentTimeMillis() - lastBackPressTime < 3000;
	}

	@Override
	public void dismiss() {
		if (this.isShowing()) {
			try {
				// Exceptions from dismissing, such as when the window is gone, are printed instead
				// of thrown.
				super.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean hasFixedMessage() {
		return fixedMessage != null;
	}

	public void setPrefix(String prefix, boolean showPercent) {
		// A null prefix is stored as a non-null value, so the percent message always takes the
		// prefix branch.
		if (prefix == null) {
			this.prefix = "";
		} else {
			this.prefix = prefix;
		}
		this.showPercent = showPercent;
	}

}
