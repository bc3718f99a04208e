/*
 * Shows the pending post uploads held by SocialUploadManager and keeps the list current by
 * observing the manager. onCreate sets up the custom title and the list, and closes the screen at
 * once when nothing is pending. update receives integer messages from the manager and posts a
 * ListUpdateRunnable to the UI thread. Dialog 0 is a cancel confirmation whose buttons are rebound
 * each time it is shown. onDestroy unregisters the observer and releases the adapter.
 */
package kr.co.rensafen.social.controller;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.ui.UiThreadDispatcher;
import kr.co.rensafen.social.ui.dialog.DialogHelper;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.TitleLayer;
import kr.co.rensafen.ui.setting.TTBaseActivity;

public class PostSendListActivity extends TTBaseActivity implements Observer, UiThreadDispatcher {

	/**
	 * Alias for the activity, used as the context when the cancel dialog is prepared.
	 */
	Context context = this;
	ListView listView;
	PostSendListAdapter adapter = null;
	SocialUploadManager uploadManager;
	TitleLayer titleLayer;
	View.OnClickListener cancelListener;
	long time = 0;

	/**
	 * These interface overrides do nothing: runOnUi ignores its runnable and requestData always
	 * answers 0.
	 */
	@Override
	public void runOnUi(Runnable r) {
	}

	@Override
	public void onContactIdReceived(String s) {
	}

	@Override
	public int requestData(int c, int p, int f, Object o) {
		return 0;
	}

	public PostSendListActivity() {
		// The listener is created in the constructor so that it exists before initViews hands it
		// to the adapter, which passes it to each row.
		cancelListener = new CancelButtonListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, because Android
		// rejects window features requested after content is added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.postsendlist);

		TitleLayer.enableCustomTitle(this, R.layout.g_title);
		titleLayer = new TitleLayer(this);
		titleLayer.bindTitleContainer(this);
		titleLayer.setTitle(R.string.hangout_posting_list);

		initViews();
	}

	private void initViews() {

		listView = (ListView) findViewById(R.id.send_list);
		uploadManager = SocialUploadManager.getInstance();
		adapter = new PostSendListAdapter(this, cancelListener);
		listView.setAdapter(adapter);
		// The observer is registered before the emptiness check. If the screen then finishes,
		// onDestroy removes the observer again.
		uploadManager.addObserver(this);

		List<PostSender> list = uploadManager.getUnits();
		// With no pending uploads, notification code 9914 is cancelled and the screen closes
		// immediately.
		if (list == null || list.size() == 0) {
			AlarmNotifier.getInstance().cancelForCode(9914);
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 produces a dialog; any other id returns null.
		super.onCreateDialog(id);

		MessageDialog messageDialog = null;
		switch (id) {
		case 0:
			messageDialog = new MessageDialog(this);
			break;
		}
		return messageDialog;

	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Runs each time the dialog is shown, so the OK and Cancel listeners are bound to the
		// MessageDialog returned for that showing.
		MessageDialog messageDialog = DialogHelper.setCancelMessage(context, dialog);

		messageDialog.setPositiveButton(getString(R.string.ok), new ConfirmDeleteListener(this, messageDialog));
		messageDialog.setNegativeButton(getString(R.string.cancel), new DismissDialogListener(this, messageDialog));
	}

	@Override
	protected void onDestroy() {
		// Unregistering first stops the manager from calling update on a destroyed screen, and
		// nulling the fields makes a second pass skip these steps.
		if (uploadManager != null) {
			uploadManager.deleteObserver(this);
			uploadManager = null;
		}
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, final Object data) {

		// A null message is ignored; any other message value is treated as an Integer.
		Integer msg = (Integer)data;
		if(msg != null) {
			int i = msg.intValue();
			// Observable delivers update on whichever thread notified the manager, so the list
			// change is posted to the UI thread.
			runOnUiThread(new ListUpdateRunnable(this, i));
		}

	}

	/**
	 * Redraws the first row in place from the manager's currentUnit, without rebuilding the
	 * whole list.
	 */
	final void refreshFirstRow() {
		if (listView != null && SocialUploadManager.getInstance() != null) {
			// Only child 0 is touched, and only while adapter position 0 is on screen, because
			// child 0 shows a different position after scrolling.
			View element = listView.getChildAt(0);
			if (isFirstRowVisible()) {
				Object tag = element.getTag();
				if (tag != null && tag instanceof PostSendViewHolder) {
					PostSendViewHolder holder = (PostSendViewHolder) tag;
					// Progress comes from the manager's currentUnit rather than from the row's
					// bound item, so the first row is updated with whichever unit is currently in
					// progress.
					PostSender unit = SocialUploadManager.getInstance().currentUnit;
					if (unit != null)
						holder.updateProgress(unit);
				}
			}
		}
	}

	private boolean isFirstRowVisible() {
		View view = listView.getChildAt(0);
		// Both conditions must hold: position 0 is visible and a child view exists at index 0.
		boolean ok = listView.getFirstVisiblePosition() == 0;

		return (ok && (view != null));
	}

}
