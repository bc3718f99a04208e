/*
 * Sends a rights report whose type is the fixed value 100, with the typed reason as the memo. The
 * submit button starts disabled, and a text watcher holding this activity turns it on and off
 * through setSubmitEnabled. A tap shows a new WaitDialog, kept in progressDialog, and queues
 * reportPost with a callback that holds this activity. hideProgress goes through runOnUiThread, so
 * it can be called from any thread, and finishActivity closes the screen with or without a
 * transition.
 */
package kr.co.rensafen.social.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.ui.setting.TTBaseActivity;

/**
 * Reports a post for infringing the user's rights, with a written reason (report type 100).
 * Submit is enabled while the reason is not empty; dialog 100 confirms and closes the screen.
 */
public class SocialReportRightsActivity extends TTBaseActivity implements View.OnClickListener {
	/**
	 * Report type sent for every report from this screen, apart from the row-based types of the
	 * harmful-content screen.
	 */
	static final int REPORT_TYPE_RIGHTS = 100;

	private int socialId;
	private int postId;
	private EditText memoEdit;
	private View submitButton;
	Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_report_rights);
		socialId = getIntent().getIntExtra("extra.social.id", 0);
		postId = getIntent().getIntExtra("extra.social.id.post", 0);
		memoEdit = (EditText) findViewById(R.id.social_report_memo);
		submitButton = findViewById(R.id.btn_ok);
		submitButton.setOnClickListener(this);
		memoEdit.addTextChangedListener(new ReportRightsTextWatcher(this));
		// Disabled at start, since the memo is empty until the watcher sees text.
		setSubmitEnabled(false);
	}

	void setSubmitEnabled(boolean enabled) {
		submitButton.setEnabled(enabled);
	}

	@Override
	public void onClick(View v) {
		progressDialog = new WaitDialog(this);
		progressDialog.show();
		// The memo is sent as typed, with no trimming here.
		SocialTaskQueue.reportPost(socialId, postId, REPORT_TYPE_RIGHTS, memoEdit.getText().toString(),
				new ReportRightsResultCallback(this));
	}

	void hideProgress() {
		runOnUiThread(new ReportRightsProgressDismissTask(this));
	}

	void finishActivity(boolean animation) {
		finishWithTransition(animation);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 100) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(R.string.social_report_complete);
			// The OK listener gets the dialog itself, and the dismiss listener reacts however the
			// dialog is closed.
			dialog.setPositiveButton(R.string.ok, new ReportRightsDialogCloseListener(this, dialog));
			dialog.setOnDismissListener(new ReportRightsDismissListener(this));
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onContactIdReceived(String contactId) {
	}
}
