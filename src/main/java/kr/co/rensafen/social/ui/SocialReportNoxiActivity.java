/*
 * Builds one radio button per reason string. Each button's id is the reason's 1-based position,
 * and that id becomes the report type. OK shows a new WaitDialog, held in progressDialog, and
 * queues reportPost with the checked id, an empty memo, and a callback that holds this activity.
 * hideProgress and finishActivity are the hooks that callback side can use; hideProgress goes
 * through runOnUiThread, so it can be called from any thread.
 */
package kr.co.rensafen.social.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.ui.setting.TTBaseActivity;

/**
 * Reports a post as harmful. The chosen reason's row (1-based) is the report type; dialog 100
 * confirms a sent report and closes the screen.
 */
public class SocialReportNoxiActivity extends TTBaseActivity implements View.OnClickListener {
	private int socialId;
	private int postId;
	private RadioGroup reasonGroup;
	Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_report_noxi);
		socialId = getIntent().getIntExtra("extra.social.id", 0);
		postId = getIntent().getIntExtra("extra.social.id.post", 0);
		reasonGroup = (RadioGroup) findViewById(R.id.social_report_reasons);
		String[] reasons = getResources().getStringArray(R.array.social_report_noxi_reasons);
		for (int i = 0; i < reasons.length; i++) {
			RadioButton button = new RadioButton(this);
			// Ids run 1 to n, so the third reason in the array is sent as report type 3.
			button.setId(i + 1);
			button.setText(reasons[i]);
			reasonGroup.addView(button);
		}
		// The first reason starts checked, so tapping OK without choosing still sends type 1.
		reasonGroup.check(1);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A new wait dialog is made on each tap and replaces the reference to any earlier one.
		progressDialog = new WaitDialog(this);
		progressDialog.show();
		SocialTaskQueue.reportPost(socialId, postId, reasonGroup.getCheckedRadioButtonId(), "",
				new ReportNoxiResultCallback(this));
	}

	void hideProgress() {
		runOnUiThread(new ReportNoxiProgressDismissTask(this));
	}

	void finishActivity(boolean animation) {
		finishWithTransition(animation);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 100) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(R.string.social_report_complete);
			// The OK button's listener gets the dialog itself, and the dismiss listener reacts
			// however the dialog is closed.
			dialog.setPositiveButton(R.string.ok, new ReportNoxiDialogCloseListener(this, dialog));
			dialog.setOnDismissListener(new ReportNoxiDismissListener(this));
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onContactIdReceived(String contactId) {
	}
}
