/*
 * Builds an indeterminate ProgressDialog with the please-wait text. setCancelable(false) keeps
 * back-press and outside touches from dismissing it, so the caller must dismiss it.
 */
package kr.co.rensafen.library;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import kr.co.rensafen.R;

/**
 * An indeterminate "please wait" dialog that the user can't cancel.
 */
public class ProgressDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setCancelable(false);
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		dialog.setMessage(getString(R.string.please_wait));
		return dialog;
	}
}
