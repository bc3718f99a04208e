/*
 * Lets the user record an audio clip for a social post and returns it to the caller as an activity
 * result. A SourcePannelRecord panel does the recording and reports back through two listener
 * interfaces. onEnabledChanged shows or hides the cancel/send bar, and onRecordAction sends
 * straight away. Sending puts the recorded item's path and name, plus a value MediaManager derives
 * from the path, into the result Intent and then finishes.
 */
package kr.co.rensafen.social.ui.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.ui.widget.SourcePannelBase;
import kr.co.rensafen.hug.ui.widget.SourcePannelRecord;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.ui.setting.TTBaseActivity;

public class SocialPostAttachmentAudio extends TTBaseActivity implements View.OnClickListener, SourcePannelRecord.RecordListener, SourcePannelBase.PannelListener {
	
	private View layoutRoot;
	
	/**
	 * Set in initViews. onResume, onPause and onDestroy null-check it, but onClick assumes it is
	 * already set.
	 */
	private SourcePannelRecord recordPanel;

	private View controller;
	private Button cancelButton;
	private Button sendButton;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.init(this);
		setContentView(R.layout.social_post_atch_audio);
		
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The panel is released before its listeners are detached. The catch keeps any teardown
		// exception from escaping onDestroy.
		try {
			if (recordPanel != null) {
				recordPanel.release();
				// The casts fix which parameter type the null is matched to.
				recordPanel.setListener((SourcePannelBase.PannelListener)null);
				recordPanel.setCallback((SourcePannelRecord.RecordListener)null);
			}
			if (cancelButton != null)
				cancelButton.setOnClickListener(null);
			if (sendButton != null)
				sendButton.setOnClickListener(null);
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The panel is shown on each resume and hidden on each pause, so it is visible only while
		// the activity is in the foreground.
		if (recordPanel != null)
			recordPanel.show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (recordPanel != null)
			recordPanel.hide();
	}
	
	private void initViews() {
		
		layoutRoot = findViewById(R.id.layout_record_root);
		
		recordPanel = new SourcePannelRecord(layoutRoot, getLayoutInflater(), R.id.source_pannel_record_layout_stub, R.id.source_pannel_record_layout);
		recordPanel.setVisible(true);
		recordPanel.setSource(SourcePannelRecord.FROM.SOCIAL);
		// This activity is registered as both panel listener and record callback, which is how
		// onEnabledChanged and onRecordAction reach it.
		recordPanel.setListener((SourcePannelBase.PannelListener)this);
		recordPanel.setCallback((SourcePannelRecord.RecordListener)this);
		
		controller = findViewById(R.id.controller);
		// Stays hidden until the panel calls onEnabledChanged(true).
		controller.setVisibility(View.GONE);
		cancelButton = (Button) controller.findViewById(R.id.btn_cancel);
		cancelButton.setText(R.string.cancel);
		cancelButton.setOnClickListener(this);
		sendButton = (Button) controller.findViewById(R.id.btn_send);
		sendButton.setText(R.string.activity_edit_image_button_send);
		sendButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == cancelButton) {
			recordPanel.clearChecked();
			controller.setVisibility(View.GONE);
		} else if (v == sendButton) {
			// With no recorded item the click does nothing and the activity stays open.
			TransferItem item = recordPanel.getRecordItem();
			if (item != null) {
				Intent it = new Intent();
				// The result extras are keyed fileLength, filePath and fileName. fileLength holds
				// what MediaManager returns for the path with an empty second argument.
				it.putExtra("fileLength", MediaManager.getVideoDurationSeconds(item.filePath, ""));
				it.putExtra("filePath", item.filePath);
				it.putExtra("fileName", item.fileName);
				setResult(RESULT_OK, it);
				finish();
			}
		}
	}

	//SourcePannelBase.PannelListener
	@Override
	public void onEnabledChanged(boolean onOff) {
		// The bar's visibility just follows the panel's enabled state.
		if (onOff)
			controller.setVisibility(View.VISIBLE);
		else
			controller.setVisibility(View.GONE);
	}

	@Override
	public void onCountChanged(int mode) {}
	public void onContactIdReceived(String msg) {}

	//SourcePannelRecord.RecordListener
	@Override
	public void onRecordAction() {
		// A panel-triggered action goes through the same send branch, so it also does nothing when
		// getRecordItem returns null.
		onClick(sendButton);
	}
}
