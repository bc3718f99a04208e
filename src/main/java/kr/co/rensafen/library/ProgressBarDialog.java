/*
 * Shows a horizontal progress bar, out of 100, inside an AlertDialog with a cancel button, and
 * reports cancellation to a ProgressBarListener. The bar is made by the Context constructor or,
 * failing that, in onCreateDialog. The cancel button and a back-press cancel both call
 * listener.cancel().
 */
package kr.co.rensafen.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import kr.co.rensafen.R;

/**
 * A download progress dialog. Its bar exists from construction on, so a transfer can be bound to
 * it before the dialog is shown; the cancel button tells the listener.
 */
public class ProgressBarDialog extends DialogFragment {

	public interface ProgressBarListener {
		void cancel();
	}

	private ProgressBar progressBar;
	private ProgressBarListener listener;

	public ProgressBarDialog() {
	}

	public ProgressBarDialog(Context context) {
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
	}

	public void setListener(ProgressBarListener listener) {
		this.listener = listener;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * setProgress does nothing until the bar exists, and values are read against the bar's maximum
	 * of 100.
	 */
	public void setProgress(int progress) {
		if (progressBar != null) progressBar.setProgress(progress);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (progressBar == null) {
			progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
			progressBar.setMax(100);
		}
		// A bar still attached to an earlier dialog's view, as when the dialog is created again,
		// must leave that parent first, because a view can have only one parent.
		if (progressBar.getParent() != null) {
			((ViewGroup) progressBar.getParent()).removeView(progressBar);
		}
		return new AlertDialog.Builder(getActivity())
				.setView(progressBar)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) listener.cancel();
					}
				})
				.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (listener != null) listener.cancel();
	}
}
