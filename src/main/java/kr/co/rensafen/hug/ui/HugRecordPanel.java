/*
 * Drives the voice-record panel inside the attachment drawer. attach builds the source panel for
 * the current room, and this class listens to both its state changes and its send and cancel
 * buttons. Sending takes the checked recordings, clears the selection and runs them on a
 * background thread, then tells the callback so the drawer can close the panel. Cancelling stops
 * recording and deletes the files of the checked audio actions. release cancels first, then frees
 * the panel.
 */
package kr.co.rensafen.hug.ui;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.hug.ui.widget.SourcePannelBase;
import kr.co.rensafen.hug.ui.widget.SourcePannelRecord;
import kr.co.rensafen.library.RecordUtils;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.DataContainer;

public class HugRecordPanel implements View.OnClickListener, SourcePannelBase.PannelListener {

	private SourcePannelRecord panel;
	private RecordCallback listener;

	/**
	 * Must be called before any other method, since all of them use the panel it creates. The
	 * callback is stored last and is notified after a send.
	 */
	public void attach(FrameLayout root, LayoutInflater inflater, RecordCallback listener) {
		panel = new SourcePannelRecord(root, inflater, R.id.source_pannel_record_layout_stub, R.id.source_pannel_record_layout);
		panel.loadIfNeeded(DataContainer.currentRoomID, new Object[0]);
		panel.setVisible(true);
		panel.setListener((SourcePannelBase.PannelListener) this);
		panel.show();
		panel.setActionListener(this);

		this.listener = listener;
	}

	@Override
	public void onEnabledChanged(boolean show) {
		// The send and cancel buttons are visible only while the panel reports itself enabled.
		panel.setSendCancelVisible(show);
	}

	@Override
	public void onCountChanged(int size) {
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.record_send) {
			sendRecords();
		} else if (id == R.id.record_cancel) {
			cancelRecording();
		}
	}

	/**
	 * 지금까지 녹음된 정보를 모두 없애버린다
	 */

	public void cancelRecording() {
		RecordUtils.getInstance().cancel();
		// Files must be deleted before the selection is cleared, because the deletion reads the
		// checked items.
		deleteRecordedFiles();
		panel.clearChecked();
	}

	private void deleteRecordedFiles() {
		List<HugAction> records = panel.getCheckedItems();
		if (records != null) {
			// 파일 삭제 처리
			for (HugAction action : records) {
				// Only audio actions with a non-null transfer item and body path, whose file still
				// exists, are deleted. Other action types are left alone.
				if (action instanceof HugAction.AudioHugAction) {
					HugAction.AudioHugAction audio = (HugAction.AudioHugAction) action;
					TransferItem item = audio.getItem();
					if (item != null && item.body != null) {
						File file = new File(item.body);
						if (file.exists()) {
							ChatJobQueue.deleteFile(item.body);
						}
					}
				}
			}
		}
	}

	private void sendRecords() {
		List<HugAction> records = panel.getCheckedItems();
		// When the panel returns no list, nothing is sent and the callback is not called.
		if (records != null) {
			// form 데이터 클리어
			panel.clearChecked();
			// 녹음 액션 전송 쓰레드 기동
			new Thread(new HugRecordSendTask(this, records)).start();
			// 녹음 레이어를 감추어 달라고 전달하여, 컨트롤러를 닫음
			if (listener != null) {
				listener.onRecordsSent();
			}
		}
	}

	public void pauseRecording() {
		panel.hide();
	}

	public void resumeRecording() {
		panel.show();
	}

	public void release() {
		cancelRecording();
		panel.release();
	}

	public void onConfigChanged(Configuration newConfig) {
		panel.onConfigChanged(newConfig);
	}

	/**
	 * Implemented by the drawer manager to close the record panel after a send.
	 */
	public static interface RecordCallback {

		public abstract void onRecordsSent();
	}
}
