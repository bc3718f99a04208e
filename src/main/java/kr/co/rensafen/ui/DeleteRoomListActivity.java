/*
 * Lets the user tick chat rooms in a list and then leave or delete them in the background. A tap
 * on a row toggles its check in the adapter, and updateDeleteButtons copies the checked count into
 * the title detail and sets the delete button's state. The delete button shows dialog 2001, which
 * is rebuilt on every show from the current selection. DeleteRoomTask takes the checked room ids
 * when it is constructed, shows wait dialog 2000, and for each room notifies the server, adjusts
 * badge counts and removes local data. It then broadcasts a main-UI refresh and closes the
 * activity.
 */
package kr.co.rensafen.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.ui.adapter.RoomListAdapter;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.filebox.FileBoxCache;
import kr.co.rensafen.ui.setting.TTBaseActivity;

public class DeleteRoomListActivity extends TTBaseActivity implements
		View.OnClickListener, OnItemClickListener {
	/**
	 * Shared with DeleteRoomTask, which reads it between rooms; onPreExecute resets it to false,
	 * so a value set before the task starts has no effect.
	 */
	boolean cancelled = false;
	private RoomListAdapter roomAdapter;
	/**
	 * Kept so that onDestroy can cancel a running task.
	 */
	DeleteRoomTask deleteTask = null;
	private ListView roomListView;
	private Button deleteButton;
	private Button cancelButton;
	/**
	 * Written from the background thread once per room in the delete loop, and cleared in
	 * onDestroy.
	 */
	private DataRoom selectedRoom;
	/**
	 * Set in onCreate and nulled in onDestroy, so getInstance returns null before creation and
	 * after destruction.
	 */
	static DeleteRoomListActivity instance;
	private TitleLayer titleLayer;

	public static DeleteRoomListActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.delete_room_list);
		instance = this;
		TitleLayer.enableCustomTitle(this, R.layout.g_title);
		titleLayer = new TitleLayer(this);
		titleLayer.bindTitleContainer(this);
		titleLayer.setTitle(R.string.delete_chat);
		titleLayer.setButtonR1(R.drawable.title_button_cancel_light);
		titleLayer.setOnActionListener(new DeleteRoomTitleListener(this));
		// Runs last because updateDeleteButtons, called inside it, writes to titleLayer.
		setupViews();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only builds the dialog objects. The content of 2001 is filled in onPrepareDialog on
		// every show, so it matches the current selection. Any other id returns null.
		super.onCreateDialog(id);
		Dialog dialog = null;
		MessageDialog messageDialog;
		WaitDialog waitDialog = null;
		switch (id) {
		case 2000: // progress dialog

			waitDialog = new WaitDialog(this);
			dialog = waitDialog;
			// The wait dialog can be cancelled, and back-key handling goes to
			// DeleteRoomKeyListener.
			waitDialog.setCancelable(true);
			waitDialog
					.setOnKeyListener(new DeleteRoomKeyListener(this));

			break;
		case 2001: // exit room confirmation

			messageDialog = new MessageDialog(this);

			dialog = messageDialog;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 2001: {
			MessageDialog alertDialog = (MessageDialog) dialog;
			alertDialog.setTitle(R.string.exit_room);
			alertDialog.setMessage(this.getString(R.string.exit_room_detail));
			LayoutInflater inflater = (LayoutInflater) alertDialog
					.getContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			View dialogLayouts = null;

			// A fresh layout is inflated on every show, so the checkbox starts from its layout
			// default each time.
			dialogLayouts = inflater.inflate(
					R.layout.dialog_chatroom_exit_alert, null);

			CheckBox checkBox = (CheckBox) dialogLayouts
					.findViewById(R.id.chk_exit_room);
			View exitOptionView = dialogLayouts.findViewById(R.id.btn_exit_room);
			dialogLayouts.findViewById(R.id.btn_exit_room).setOnClickListener(
					new DeleteRoomCheckToggleListener(this, checkBox));

			// The exit-option row is visible only when the adapter reports a valid checked room.
			// The layout is set as the custom view in both cases.
			if (roomAdapter.hasValidCheckedRoom()) {
				exitOptionView.setVisibility(View.VISIBLE);
				alertDialog.setCustomView(dialogLayouts);
			} else {
				exitOptionView.setVisibility(View.GONE);
				alertDialog.setCustomView(dialogLayouts);
			}

			// The confirm listener gets the checkbox from this inflation, so it reads the state
			// the user just set.
			alertDialog.setPositiveButton(this
					.getString(R.string.dialog_exit_room_button_confirm),
					new DeleteRoomConfirmListener(this, checkBox,
							alertDialog));
			alertDialog.setNegativeButton(getString(R.string.button_cancel),
					new DialogDismissListener(this, alertDialog));
		}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ViewUtils.releaseView(findViewById(R.id.delete_room_list_layout));
		// Cancelling an AsyncTask means onPostExecute is not called, so a destroyed activity skips
		// the broadcast and finish.
		if (deleteTask != null) {
			deleteTask.cancel(true);
			deleteTask = null;
		}
		roomListView = null;
		roomAdapter.release();
		roomAdapter = null;
		instance = null;
		selectedRoom = null;
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		// Only the first back press finishes the activity; auto-repeat events from a held key go
		// to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			isHandled = true;
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (roomAdapter == null)
			return;

		// Toggles the row's check, redraws the rows, then refreshes the count and the delete
		// button.
		if (roomAdapter.isPositionChecked(position)) {
			roomAdapter.uncheckPosition(position);
		} else {
			roomAdapter.checkPosition(position);
		}
		roomAdapter.notifyDataSetChanged();
		updateDeleteButtons();
	}

	private void updateDeleteButtons() {
		if (roomAdapter == null)
			return;

		// The title detail shows the checked count as plain text, for example "3".
		titleLayer.setDetail(new StringBuilder().append(roomAdapter.getCheckedCount())
				.toString());
		
		// With nothing checked the button cannot be clicked and is shown grey.
		if (roomAdapter.getCheckedCount() == 0) {
			deleteButton.setClickable(false);
			deleteButton.setTextColor(0xFFBBBBBB);
		} else {
			deleteButton.setClickable(true);
			deleteButton.setTextColor(0xFF5E636E);
		}
	}

	public void onClick(View view) {
		if (view == deleteButton) {
			showExitDialog();
		} else if (view == cancelButton) {
			finish();
		}
	}

	public void setupViews() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		roomListView = (ListView) findViewById(R.id.deleteChatRoomList);
		roomAdapter = new RoomListAdapter(this, inflater, true, 9996);
		roomListView.setAdapter(roomAdapter);
		roomListView.setOnItemClickListener(this);
		deleteButton = (Button) findViewById(R.id.delete_chat_room_delete_button);
		deleteButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.delete_chat_room_cancel_button);
		cancelButton.setOnClickListener(this);
		updateDeleteButtons();
	}

	class DeleteRoomTask extends AsyncTask<Void, Void, Void> {

		/**
		 * This is a field initializer, so the ids are captured when the task is constructed, not
		 * when it executes. The adapter must return a LinkedList, or construction throws
		 * ClassCastException.
		 */
		List<String> roomIds = (LinkedList) roomAdapter
				.getCheckedRoomIds();
		/**
		 * When true, each room also has its stored files removed and its file-box records marked
		 * isDelete before it is left.
		 */
		boolean deleteMode = false;

		public DeleteRoomTask(boolean isDelete) {
			deleteMode = isDelete;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cancelled = false;
			DeleteRoomListActivity.this.showProgress();
		}

		@Override
		protected Void doInBackground(Void... vs) {
			// Loops over a copy of the captured list rather than the list itself.
			for (String roomId : new LinkedList<String>(roomIds)) {
				if (cancelled)
					break;
				// Rooms that are no longer in DataContainer are skipped without publishing
				// progress.
				selectedRoom = DataContainer.findRoom(roomId);

				if (selectedRoom == null)
					continue;

				if (deleteMode) {
					StorageDirectories.deleteUserFiles(roomId);

					ContentValues initialValues = new ContentValues();

					initialValues.put("isDelete", true);

					String encodedRoomId = null;
					// The room id is encrypted before it goes into the record filter. If
					// encryption throws, the error is logged and the update still runs with
					// encodedRoomId null.
					try {
						encodedRoomId = TicTocSecurity.getInstance().encrypt(
								roomId);
					} catch (IllegalStateException e) {
						e.printStackTrace();
						DebugLog.logToFileWithException("hongkd",
								"IllegalStateException", e);
					}

					FileBoxCache.updateFileBoxRecord(initialValues,
							"roomId ='" + encodedRoomId + "'");

				}

				// For group rooms, the badge total drops by the room's unread count before the
				// unread count is zeroed. The enter notice goes out before the room is removed.
				// Clearing currentRoomID and beforeRoomID leaves neither pointing at a deleted
				// room.
				if (selectedRoom.getType() == DataRoom.MessageTypeGroup) {

					if (selectedRoom.getNotificationCount() != 0) {
						DataContainer
								.decTotalBadgeCount(selectedRoom
										.getNotificationCount());
						SessionManager.getConnection().getUnreadCount(roomId, 0);
						DataContainer.sendUnreadCountToLauncher();
					}
					ChatJobQueue.sendEnterNotice(roomId);
					SessionManager.getConnection().removeRoom(roomId);
					StorageDirectories.deleteUserFiles(roomId);
					DataContainer.deleteRoom(roomId);
					DataContainer.currentRoomID = null;
					DataContainer.beforeRoomID = null;
				} else {
					DataContact friend = selectedRoom
							.getMember(0);
					// The "N:<usn>:E:<readSendTime>:<serverTime>" packet is sent only for a one-on-one
					// room that has a first member.
					if ((friend != null)
							&& (selectedRoom != null)
							&& (selectedRoom.getType() == DataRoom.MessageTypeOneOnOne)) {
						ChatJobQueue.sendReadNotice(
										String.format("N:%s:E:%s:%s",
												friend.getUsn(),
												selectedRoom.getReadSendTime(), AppClock.getServerTimeString()),
										roomId);
					}
					// Unlike the group branch, the launcher is updated before the total badge
					// count is decreased.
					if (selectedRoom.getNotificationCount() != 0) {
						SessionManager.getConnection().getUnreadCount(roomId, 0);
						DataContainer.sendUnreadCountToLauncher();
						DataContainer
								.decTotalBadgeCount(selectedRoom
										.getNotificationCount());
					}
					
					// These are the same removal steps as in the group branch, but no enter notice
					// is sent.
					SessionManager.getConnection().removeRoom(roomId);
					StorageDirectories.deleteUserFiles(roomId);
					DataContainer.deleteRoom(roomId);
					DataContainer.currentRoomID = null;
					DataContainer.beforeRoomID = null;
					
				}
				// Each processed room clears every check in the adapter on the UI thread. The loop
				// still continues over its own captured ids.
				publishProgress();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the loop. It hides the wait dialog, refreshes the title,
			// broadcasts mainUiControl with item 201, and closes the screen.
			DeleteRoomListActivity.this.hideProgress();
			updateDeleteButtons();
			Intent intent = new Intent(EventNames.mainUiControl);
			intent.putExtra("extra.b.item", 201);
			SessionManager.getContext().sendBroadcast(intent);
			finish();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			if (roomAdapter != null) {
				roomAdapter.clearChecked();
				roomAdapter.notifyDataSetChanged();
			}
		}

	}

	public void showProgress() {
		showDialog(2000);
	}

	@Override
	public void onContactIdReceived(String msg) {
	}

	/**
	 * dismissDialog throws if dialog 2000 was never shown; that exception is caught and printed.
	 */
	public void hideProgress() {
		try {
			dismissDialog(2000);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showExitDialog() {
		showDialog(2001);
	}
}
