/*
 * Builds and fills the chat room's dialogs, keyed by the numeric ids passed to the activity's
 * showDialog. createDialog picks the dialog class for an id. prepareDialog and
 * prepareDialogWithData then set titles, messages, custom views and button listeners. Each
 * listener in this package keeps a reference back to this object and reaches the activity through
 * its chatRoom field. The class also holds two message helpers those listeners call: removing date
 * headers around a deleted message, and resending a failed message when connected.
 */
package kr.co.rensafen.hug.ui.chatroom.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.library.MenuDialog;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.VideoDialog;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.library.audio.AudioRecordDialog;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

public class ChatRoomDialogs
{
	/**
	 * Package-private so the listener classes can reach the controller and its activity through
	 * outer.chatRoom.
	 */
	ChatRoomController chatRoom;

	public ChatRoomDialogs(ChatRoomController chatRoom)
	{
		this.chatRoom = chatRoom;
	}

	/**
	 * Returns a new dialog for the id, or null for any id not listed. 2006 and 2016 are both
	 * WaitDialogs; 2016 is built with an extra argument of 500.
	 */
	public Dialog createDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 2004: // 재전송 확인
		case 2005: // 방 나가기
		case 2013: // 데이터 네트워크 사용 경고
		case 2014: // 방 제목 변경
		case 2015: // 뷰파인더 안내
		case 2017: // 방 차단
			dialog = new MessageDialog(chatRoom.getActivity());
			((MessageDialog) dialog).show();
			break;
		case 2003:
			// The recorder is bound to whichever room is current when the dialog is created, with
			// an empty string as its third argument.
			dialog = new AudioRecordDialog(chatRoom.getActivity(), DataContainer.currentRoomID, "");
			break;
		case 2006:
			dialog = new WaitDialog(chatRoom.getActivity());
			break;
		case 2002:
			dialog = new VideoDialog(chatRoom.getActivity());
			break;
		case 100: // 카메라 메뉴
			dialog = new MenuDialog(chatRoom.getActivity());
			break;
		case 2016:
			dialog = new WaitDialog(chatRoom.getActivity(), 500);
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Configures dialogs that need no extra arguments. 2005 and 2017 are also configured in
	 * prepareDialogWithData, with different confirm and cancel listeners, so the method that runs
	 * decides what the buttons do.
	 */
	public void prepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 2006:
			WaitDialog progressDialog = (WaitDialog) dialog;
			// Made cancelable so that CancelFinishListener can close the activity when the wait is
			// abandoned.
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new CancelFinishListener(this));
			break;
		case 2016:
			WaitDialog progDialog = (WaitDialog) dialog;
			break;
		case 2005:
			final MessageDialog dialogGoOut = (MessageDialog) dialog;
			dialogGoOut.setTitle(R.string.exit_room);
			dialogGoOut.setMessage(chatRoom.getActivity().getString(
					R.string.exit_room_detail));

			LayoutInflater mInflater = (LayoutInflater) dialog.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A new view is inflated on every prepare, so the checkbox starts from the layout's
			// default state each time.
			View goOutVw = mInflater.inflate(
					R.layout.dialog_chatroom_exit_alert, null);

			final CheckBox chkRoom = (CheckBox) goOutVw
					.findViewById(R.id.chk_exit_room);

			View txtClearBtn = goOutVw.findViewById(R.id.btn_exit_room);
			txtClearBtn.setOnClickListener(new ExitRoomDialogCheckListener(this, chkRoom));

			// The checkbox row is shown only in normal rooms. In anybody mode, brand rooms and
			// temp rooms it stays hidden, and the confirm listener reads whatever state the box
			// was inflated with.
			if (!chatRoom.getActivity().isAnybodyMode() && !chatRoom.getActivity().isBrandRoom()
					&& !chatRoom.getActivity().isTempRoom()) {
				dialogGoOut.setCustomView(goOutVw);
			}

			// Confirm deletes the room with the checkbox state and also removes the room's
			// background image.
			dialogGoOut
					.setPositiveButton(
							chatRoom.getActivity().getString(
									R.string.dialog_exit_room_button_confirm),
							new ExitRoomPhotoDeleteListener(this, chkRoom, dialogGoOut));

			dialogGoOut
			.setNegativeButton(
					chatRoom.getActivity().getString(
							R.string.dialog_exit_room_button_cancel),
					new CancelDismissListener(this, dialogGoOut));
			break;
		case 2017:
			final MessageDialog dialogBlock = (MessageDialog) dialog;
			dialogBlock.setTitle(R.string.block_room);
			dialogBlock.setMessage(chatRoom.getActivity().getString(
					R.string.block_room_detail));

			LayoutInflater mInflaterBlock = (LayoutInflater) dialog
					.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View blockVw = mInflaterBlock.inflate(
					R.layout.dialog_chatroom_exit_alert, null);

			final CheckBox chk2Room = (CheckBox) blockVw.findViewById(R.id.chk_exit_room);
			// Explicitly unticked, so blocking the creator has to be chosen each time.
			chk2Room.setChecked(false);

			TextView chkText = (TextView) blockVw.findViewById(R.id.chk_text_room);
			// The exit layout is reused here, and only the checkbox label is swapped for the block
			// text.
			chkText.setText(R.string.block_room_check);

			View txt2ClearBtn = blockVw.findViewById(R.id.btn_exit_room);
			txt2ClearBtn.setOnClickListener(new BlockRoomDialogCheckListener(this, chk2Room));

			if (!chatRoom.getActivity().isAnybodyMode() && !chatRoom.getActivity().isBrandRoom()
					&& !chatRoom.getActivity().isTempRoom()) {
				dialogBlock.setCustomView(blockVw);
			}

			// Confirm deletes the room, blocks the creator if the box is ticked, and removes the
			// background image.
			dialogBlock
			.setPositiveButton(
					chatRoom.getActivity().getString(
							R.string.dialog_exit_room_button_confirm),
					new BlockRoomPhotoDeleteListener(this, chk2Room, dialogBlock));

			dialogBlock.setNegativeButton(
							chatRoom.getActivity().getString(
									R.string.dialog_exit_room_button_cancel),
							new DismissBlockRoomDialogListener(this, dialogBlock));
			break;
		case 2014:
			// The current room must exist, because getTitle is called on it without a null check.
			final DataRoom dataRoom = DataContainer
			.findRoom(DataContainer.currentRoomID);
			final MessageDialog dialogTitleChange = (MessageDialog) dialog;
			// The current title appears only as a hint, not as editable text, and input is capped
			// at 40 characters.
			dialogTitleChange
			.setEditHint(dataRoom.getTitle())
			.setEditMaxLength(40)
							.setPositiveButton(R.string._confirm,
									new RoomTitleConfirmListener(this, dialogTitleChange,
											dataRoom))
											.setNegativeButton(R.string.cancel,
													new RemoveDialogCancelListener(this));

			// 방 이름 변경 시 에디트 텍스트가 선택되도록 한다.
			dialogTitleChange.getEditText().requestFocus();
			// 팝업과 함께 키패드를 띄운다.
			InputMethodManager im = (InputMethodManager) chatRoom.getActivity()
			.getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput with SHOW_FORCED switches the soft keyboard, so it opens together
			// with the focused edit field when it was hidden.
			im.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			break;
		case 100:
			// Items are added in a fixed order, taking a photo first and capturing video second,
			// and AttachTypeListener receives the selection.
			List<String> menuItems = new LinkedList<String>();
			menuItems.add(chatRoom.getActivity().getString(R.string.take_photo));
			menuItems.add(chatRoom.getActivity().getString(
					R.string._capture_video));

			final MenuDialog menuDialog = (MenuDialog) dialog;
			menuDialog.setTitle(chatRoom.getActivity()
					.getString(R.string.camera));
			menuDialog.setItems(menuItems,
							new AttachTypeListener(this, menuDialog));
			break;
		case 2013:
			MessageDialog errorDialog = (MessageDialog) dialog;
			errorDialog
					.setMessage(chatRoom.getActivity().getString(
							R.string.mvoip_warning_use_data_network));
			// Uses the private getActivity helper, which returns the same activity as
			// chatRoom.getActivity().
			errorDialog.setPositiveButton(getActivity().getString(
					R.string.button_confirm),
					new DismissListener(this, errorDialog));
			break;
		case 2015:
			final MessageDialog tutorialDialog = (MessageDialog) dialog;
			// This is the only MessageDialog here that closes on back or on an outside touch;
			// pressing confirm also switches the camera preview.
			tutorialDialog.setCancelable(true);
			tutorialDialog.setCanceledOnTouchOutside(true);
			tutorialDialog.setMessage(chatRoom.getActivity().getString(
					R.string.viewfinder_guide));

			tutorialDialog.setPositiveButton(chatRoom.getActivity()
					.getString(R.string.button_confirm),
					new ViewfinderConfirmListener(this, tutorialDialog));
			break;
		default:
			break;
		}
	}

	/**
	 * Configures dialogs whose content comes from a Bundle. For 2004, args must hold
	 * mMsgForResend, since its id is read right away. For 2002, args must hold msgForVideo and
	 * isMine.
	 */
	public void prepareDialogWithData(int id, Dialog dialog, Bundle args) {
		switch (id) {
		case 2004:
			final DataMessage message = (DataMessage) args
					.getSerializable("mMsgForResend");
			// The list position is looked up now and captured by the delete listener, which skips
			// header cleanup when the index is negative.
			final int index = chatRoom.getMessageStore().indexOfMessage(message.getId());

			final MessageDialog dialogCheckResend = (MessageDialog) dialog;

			dialogCheckResend
					.setMessage(chatRoom.getActivity()
							.getString(R.string.do_you_want_to_resend_this_message_));
			dialogCheckResend.setPositiveButton(chatRoom.getActivity()
					.getString(R.string.button_resend),
					new ResendMessageListener(this, message, dialogCheckResend));

			dialogCheckResend
					.setNegativeButton(
							chatRoom.getActivity().getString(
									R.string.button_delete),
							new DeleteMessageListener(this, index, message, dialogCheckResend));

			break;
		case 2003:
			AudioRecordDialog audioDialog = (AudioRecordDialog) dialog;
			// Managed dialogs can be shown again with the same instance, so the progress is reset
			// on every prepare.
			audioDialog.resetProgress();
			break;

		case 2002:
			DataMessage msgForVideo = (DataMessage) args
					.getSerializable("msgForVideo");
			boolean isMine = args.getBoolean("isMine");
			VideoDialog videoDialog = (VideoDialog) dialog;
			// Video plays automatically only when it is the user's own message.
			videoDialog.setAutoPlay(isMine);
			videoDialog.setMessage(msgForVideo);
			break;
		case 2005:
			final MessageDialog dialogGoOut = (MessageDialog) dialog;

			dialogGoOut.setTitle(R.string.exit_room);
			dialogGoOut.setMessage(chatRoom.getActivity().getString(
					R.string.exit_room_detail));

			LayoutInflater mInflater = (LayoutInflater) dialog.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View goOutVw = mInflater.inflate(
					R.layout.dialog_chatroom_exit_alert, null);

			final CheckBox chkRoom = (CheckBox) goOutVw
					.findViewById(R.id.chk_exit_room);
			View txtClearBtn = goOutVw.findViewById(R.id.btn_exit_room);
			txtClearBtn.setOnClickListener(new ExitRoomCheckListener(this, chkRoom));

			if (!chatRoom.getActivity().isAnybodyMode() && !chatRoom.getActivity().isBrandRoom()
					&& !chatRoom.getActivity().isTempRoom()) {
				dialogGoOut.setCustomView(goOutVw);
			}

			// This confirm variant releases the chat session for type 0 rooms and leaves the
			// background image in place.
			dialogGoOut
					.setPositiveButton(
							chatRoom.getActivity().getString(
									R.string.dialog_exit_room_button_confirm),
							new ExitRoomConfirmListener(this, chkRoom, dialogGoOut));

			dialogGoOut.setNegativeButton(
					chatRoom.getActivity()
							.getString(R.string.button_cancel),
					new DismissExitDialogListener(this, dialogGoOut));
			break;
		case 2017:
			final MessageDialog dialogBlock = (MessageDialog) dialog;

			dialogBlock.setTitle(R.string.block_room);
			dialogBlock.setMessage(chatRoom.getActivity().getString(
					R.string.block_room_detail));

			LayoutInflater mInflaterBlock = (LayoutInflater) dialog
					.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View blockVw = mInflaterBlock.inflate(
					R.layout.dialog_chatroom_exit_alert, null);

			final CheckBox chkBlockRoom = (CheckBox) blockVw
					.findViewById(R.id.chk_exit_room);
			chkBlockRoom.setChecked(false);
			
			TextView chkText = (TextView) blockVw.findViewById(R.id.chk_text_room);
			chkText.setText(R.string.block_room_check);
			
			View exitButton = blockVw.findViewById(R.id.btn_exit_room);
			exitButton.setOnClickListener(new BlockRoomCheckListener(this, chkBlockRoom));

			if (!chatRoom.getActivity().isAnybodyMode() && !chatRoom.getActivity().isBrandRoom()
					&& !chatRoom.getActivity().isTempRoom()) {
				dialogBlock.setCustomView(blockVw);
			}

			// This confirm variant releases the chat session for type 0 rooms and does not delete
			// the background image, unlike the one set in prepareDialog.
			dialogBlock
					.setPositiveButton(
							chatRoom.getActivity().getString(
									R.string.dialog_exit_room_button_confirm),
							new BlockRoomConfirmListener(this, chkBlockRoom, dialogBlock));

			dialogBlock.setNegativeButton(
					chatRoom.getActivity()
							.getString(R.string.button_cancel),
					new DismissBlockDialogListener(this, dialogBlock));
			break;
		}
	}
	
	/**
	 * 지정 위치 바로 앞에 연속된 날짜 헤더 메시지(contentType 2, senderUsn "date")를 처리한다.
	 */
	final void deleteDateHeaders(int pos) {
		String senderUsn;
		DataMessage message;
		boolean isNextItemHeader = false;
		int tempPos = pos;
		// The item right after pos is checked to see whether the message at pos is the last one
		// under its date header.
		int nextPos = pos + 1;
				
		int count = chatRoom.getActivity().getMessageAdapter().getCount();

		if (nextPos < count) {
			message = (DataMessage) chatRoom.getActivity().getMessageAdapter().getItem(nextPos);
			
			if (message != null) {
				if (message.getContentType() == 2 && message.getSenderUsn() != null) {
					senderUsn = message.getSenderUsn();

					if (senderUsn.equals("date")) {
						isNextItemHeader = true;
					}
				}
			}
		}

		// Cleanup runs only when pos is the last item or the next item is a date header. Example:
		// with items [date, A, date, B] and pos 3, pos is the last item. Index 2 is a date header,
		// so it is queued for deletion, and then index 1 (A) ends the loop.
		if ((tempPos == count - 1) || isNextItemHeader) {
			tempPos--;
			message = (DataMessage) chatRoom.getActivity().getMessageAdapter().getItem(tempPos);

			while (message != null) {

				if (message.getContentType() == 2
						&& message.getSenderUsn() != null) {

					senderUsn = message.getSenderUsn();

					if (senderUsn.equals("date")) {

						// Each header is queued through ChatJobQueue, the same path
						// DeleteMessageListener uses for the message itself.
						ChatJobQueue.enqueueMessageDelete(message);

						tempPos--;

						// The walk stops before going below index 0.
						if (tempPos >= 0){
							message = (DataMessage) chatRoom.getActivity().getMessageAdapter().getItem(tempPos);
						}
						else{
							message = null;
						}
						
					} else {
						message = null;
					}

				} else {
					message = null;

				}
			}
		}
	}

	private Activity getActivity() {
		return chatRoom.getActivity();
	}

	/**
	 * Returns true only when the sender is connected and MessageSender.resend reports success.
	 * When offline nothing is sent. A retry toast appears only for message types 16384 and 65536;
	 * other types fail without notice.
	 */
	public boolean sendMessage(DataMessage message) {
		boolean sent = false;

		if (MessageSender.isConnected(false)) {
			sent = MessageSender.resend(message,
					chatRoom.getHubListener());
		} else {
			if (message != null) {
				int messageType = message.getMessageType();
				if (messageType == 16384
						|| messageType == 65536) {
					MessageDispatcher.showToast(
							R.string.connect_failed_please_retry, 0);
				}
			}
		}
		return sent;
	}
}
