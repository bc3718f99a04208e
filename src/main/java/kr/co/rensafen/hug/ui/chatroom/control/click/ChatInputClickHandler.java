/*
 * Turns input bar clicks in the chat room into actions. A click is routed by view ID to one of
 * several steps: camera mode, drawer opening, or sending. sendMessage reads the input bar and
 * sticker preview, builds sticker and/or text messages through ChatJobQueue, and hands each
 * message to dispatchMessage. dispatchMessage adds the message to the controller's message store
 * and plays the send sound. Each click gets a fresh instance from ChatRoomClickRouter, so no state
 * is kept between clicks.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import kr.co.rensafen.ChatDebugCommands;
import kr.co.rensafen.Content.StickerSource;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.PerformanceTimer;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.ui.HugDrawerManager;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.hug.ui.chatroom.view.ChatInputBar;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.storage.resource.StickerManager;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

/*
 * Handles clicks on the chat room input fields.
 */
public class ChatInputClickHandler {

	/**
	 * Package-visible so BrandBuddyProfileListener and HideKeyboardRunnable can reach the activity
	 * through it.
	 */
	ChatRoomController controller;
	private View view;

	public ChatInputClickHandler(ChatRoomController controller, View view) {
		this.controller = controller;
		this.view = view;
	}

	/**
	 * The IDs handled here are the same ones ChatRoomClickRouter forwards to this class; any other
	 * ID is ignored.
	 */
	public void handleClick() {
		switch (view.getId()) {
		case R.id.chat_room_input_bar_cameramode_cancel:
			openEditMode();
			break;
		case R.id.chat_room_input_bar_cameramode_change:
			toggleCamera();
			break;
		case R.id.chat_room_input_bar_cameramode_take:
			takePicture();
			break;
		case R.id.functionButton:
			openAttachDrawer();
			break;
		case R.id.emoticonButton:
			openStickerDrawer();
			break;
		case R.id.send:
			// Clears the send button's tag before the timed send; sendMessage clears it again
			// after the debug-command branch.
			view.setTag(null);
			PerformanceTimer.logTiming(1, "<< onClickSendBtn");
			sendMessage();
			PerformanceTimer.logTiming(2, ">> onClickSendBtn");
			break;
		case R.id.send_voice:
			sendVoice();
			break;
		default:
			break;
		}
	}

	private void openAttachDrawer() {
		controller.getActivity().setDrawerMode(HugDrawerManager.Mode.ATTACH, false);
	}

	private void openStickerDrawer() {
		controller.getActivity().setDrawerMode(HugDrawerManager.Mode.STICKER, false);
	}

	private void sendMessage() {
		// Resets the session's reconnect delay on every send attempt, before any early return.
		SessionManager.resetReconnectDuration();

		// debug commands typed into the input bar ("kick monkey" starts auto send)
		if (ChatDebugCommands.getInstance().isAutoSendEnabled()) {
			if (controller.getActivity().getInputBar().getText()
					.equalsIgnoreCase("kick monkey")
					|| ChatDebugCommands.getInstance().isAutoSendRunning()) {
				ChatDebugCommands.getInstance().startAutoSend(controller);
				resetInputAfterSend();
				// Auto-send mode returns right after queuing one fixed message, so the typed text
				// is not sent on this path.
				dispatchMessage(ChatJobQueue.sendChatMessage(
						DataContainer.currentRoomID, "틱톡 만세!!", false, false));
				return;
			} else if (ChatDebugCommands.getInstance().handleCommand(
					controller.getActivity().getInputBar().getText(), controller)) {
				resetInputAfterSend();
				return;
			}
		}

		ChatInputBar ev = controller.getActivity().getInputBar();
		ev.getInputEditor().clearBuffer();

		view.setTag(null);

		boolean skipTap = false;
		boolean bSticker = controller.getActivity().getStickerPreview().hasSticker();
		// The text length is taken once here and drives the later branches: 0 sends no text, more
		// than 2 allows the emoticon-only check, and more than 200 splits a sticker message in
		// two.
		int nLen = ev.getText().length();

    	// The drawer is closed only when something is going to be sent, that is, non-empty text or
    	// a sticker in the preview.
    	if( controller.getActivity().isDrawerFullyOpen() ) { 
    		if( org.apache.commons.lang3.StringUtils.isNotEmpty( ev.getText() ) || bSticker ) {
    			controller.getActivity().toggleSlidingDrawer( false );	
    		}
    	} 
		
		if (bSticker) {
			StickerSource sticker = controller.getActivity().getStickerPreview()
					.getCurrentSticker();
			// The sticker's name is passed as the URL argument, and its mapped image name as the
			// resource argument of sendTaggedMessage.
			String strUrl = sticker.getName();
			String strRes = StickerSource.StickerNameMapper.mapStickerName(sticker
					.getImageName());

			StickerManager.getInstance().addRecentSticker(sticker);

			String txt = ev.getText();
			if (controller.getActivity().getChatSession() != null)
				controller.getActivity().getChatSession().onSend();

			boolean emoticonOnly = false;
			// Texts of 2 characters or fewer are never marked emoticon-only, even when CommonUtils
			// would accept them.
			if (nLen > 2 && CommonUtils.isEmoticonOnly(txt)) {
				emoticonOnly = true;
			}
			resetInputAfterSend();
			DataMessage msg;
			// Above 200 characters the text is not attached to the sticker. For a 250-character
			// text, for example, a sticker message with empty text is dispatched first and then a
			// separate chat message with the 250 characters.
			if (nLen > 200) {
				msg = ChatJobQueue.sendTaggedMessage(DataContainer.currentRoomID,
						strUrl, strRes, "", emoticonOnly, sticker.getType());
				DataMessage textMsg = ChatJobQueue.sendChatMessage(DataContainer.currentRoomID, txt,
						emoticonOnly, false);
				dispatchMessage(msg);
				dispatchMessage(textMsg);
				skipTap = true;
			} else {
				msg = ChatJobQueue.sendTaggedMessage(DataContainer.currentRoomID,
						strUrl, strRes, txt, emoticonOnly, sticker.getType());
				dispatchMessage(msg);
				skipTap = true;
			}
		}

		// skipTap is set by both sticker branches, so a sticker send never also goes through the
		// plain text path below.
		if (!skipTap) {
			if (nLen < 1) {
			} else {
				if (controller.getActivity().getChatSession() != null)
					controller.getActivity().getChatSession().onSend();

				String text = ev.getText();
				boolean emoticonOnly = false;
				if (nLen > 2 && CommonUtils.isEmoticonOnly(text)) {
					emoticonOnly = true;
				}
				DataMessage msg;
				boolean anybodyMode = controller.getActivity().isAnybodyMode();
				boolean brandRoom = controller.getActivity().isBrandRoom();
				boolean tempRoom = controller.getActivity().isTempRoom();
				// Brand and temp rooms use sendTextMessage with stricter input rules, while other
				// rooms use sendChatMessageInternal with the anybody-mode flag.
				if (brandRoom || tempRoom) { 
					
					if (!TextUtils.isEmpty(text)) {
						if (CommonUtils.containsEmoticon(text)) {
							Toast.makeText(
									controller.getActivity(),
									controller.getActivity()
											.getString(R.string.message_error_for_using_emoticon),
									Toast.LENGTH_SHORT).show();
							// These early returns come before resetInputAfterSend, so the keyboard
							// stays up and the text stays in place for editing.
							return;
						}
					}
					// Whitespace-only text such as three spaces has nLen 3 but trims to 0, so
					// nothing is sent.
					if (text.trim().length() == 0) {
						return;
					}
					msg = ChatJobQueue.sendTextMessage(DataContainer.currentRoomID, text);
				} else {
					msg = ChatJobQueue.sendChatMessageInternal(DataContainer.currentRoomID,
							text, emoticonOnly, false, anybodyMode);
				}
				resetInputAfterSend();
				// Only the non-brand path can reach this point with a null message; a null message
				// is simply not dispatched.
				if (msg != null) {
					dispatchMessage(msg);
				}

				boolean pendingSend = controller.getActivity().isPendingSend();

				// The help dialog appears only in a brand room, when the activity reports a
				// pending send and the network is available. OK opens the brand profile editor;
				// Cancel only dismisses.
				if (brandRoom && pendingSend
						&& SessionManager.isAvailableToNetwork()) {
					MessageDialog dialog = new MessageDialog(controller
							.getActivity());
					dialog.setMessage(R.string.brandbuddy_help_contact_info);
					dialog.setPositiveButton(
							controller.getActivity().getString(R.string.ok),
							new BrandBuddyProfileListener(this, dialog)
							
					);
					dialog.setNegativeButton(
							controller.getActivity().getString(R.string.cancel),
							new ChatInputDismissListener(this, dialog)
					);
					dialog.show();
					// The send-in-progress flag is cleared only in this dialog case.
					controller.getActivity().setSendInProgress(false);
				}
			}
		}
	}
	
	/**
	 * Shared end-of-send step: hides the soft keyboard and the recent-messages button, then logs
	 * the end of the send.
	 */
	private void resetInputAfterSend() {
		controller.getActivity().getInputBar().hideKeyboard();
		controller.getActivity().getRecentButton()
				.setVisibility(View.GONE);
		DebugLog.error("chat", "onClickSendMsgAction() END called ");
	}

	/**
	 * Shows the message locally and plays feedback; the sending itself has already been queued by
	 * the ChatJobQueue call that built msg.
	 */
	private void dispatchMessage(DataMessage msg) {
		if (controller != null) {
			Bundle extdata = new Bundle();
			extdata.putString("PhoneNumber", msg.getSenderUsn());
			extdata.putString("Content", msg.getContent());
			extdata.putString("Name", msg.getName());
			// ForceBottom is passed as the string "true" in the extras bundle that goes with the
			// message into the store.
			extdata.putString("ForceBottom", "true");
			controller.getMessageStore().addMessage(msg, extdata);
		}

		// The send sound is played on a new named thread so this UI-thread click path does not
		// wait for it.
		Thread th = new Thread(new SendSoundRunnable(this) ,
				"playSendSoundPostSend");
		th.start();

		try {
			if (controller != null) {
				boolean soundMode = CommonUtils
						.isSoundMode(controller.getActivity());
				boolean vibrationMode =CommonUtils.isVibrationMode();

				// The keyboard is hidden here only when both sound mode and vibration mode are on,
				// and the hiding is posted to the UI thread.
				if (soundMode && vibrationMode) {
					controller.getActivity().runOnUiThread(new HideKeyboardRunnable(this));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void openEditMode() {
		controller.getActivity().setMode(ChatRoomHugActivity.Mode.EDIT);
	}

	private void toggleCamera() {
		controller.getActivity().toggleCameraPreviewMode();
	}

	private void takePicture() {
		controller.getActivity().refreshCameraPreview();
	}

	private void sendVoice() {
		return;
	}

}
