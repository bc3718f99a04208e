package kr.co.rensafen.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.co.rensafen.R;

/**
 * The name some screens import for the two-button dialog; the dialog itself is
 * social.ui.dialog.TictocDialog.
 */
public class TictocDialog extends kr.co.rensafen.social.ui.dialog.TictocDialog {
	private View contentView2;

	/** Shows view in place of the body message; call before the dialog's view is built. */
	public void setContentView2(View view) {
		contentView2 = view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		View body = v.findViewById(R.id.tictoc_dialog_body_message);
		if (contentView2 != null && body != null && body.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) body.getParent();
			body.setVisibility(View.GONE);
			parent.addView(contentView2, parent.indexOfChild(body) + 1);
		}
		return v;
	}
}
