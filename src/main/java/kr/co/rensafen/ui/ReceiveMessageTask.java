/*
 * Handles one incoming message. AlarmNotifier is alerted for messages not sent by this user. When
 * the message belongs to the currently open room, the task builds a display text, adds the message
 * to the chat message store and may send a read receipt. The display text comes from a switch on
 * content type, and the sender or receiver side chooses the media wording. updateOnly picks
 * between a pending add and a full add with a parameter bundle. While no room is open, only the
 * alert can happen.
 */
package kr.co.rensafen.ui;

import android.os.Bundle;

import kr.co.rensafen.Common;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.voip.CallLog;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.data.DataRoom;

class ReceiveMessageTask extends BaseNamedItem {
	public DataMessage message;

	public ReceiveMessageTask(DataMessage message) {
		this.message = message;
		setName("_onReceiveMessage");
	}

	/**
	 * When true, the message goes to addPending and the built bundle is unused; the read-receipt
	 * logic below still runs.
	 */
	public boolean updateOnly = false;

	@Override
	public boolean isEnabled() {
		if (!DataContact.isMyUsn(message.getSenderUsn())) {
			AlarmNotifier.getInstance().onMessageReceived(message);
		}

		// A null current room id skips everything below, so only the alert above can fire.
		if (DataContainer.currentRoomID != null) {
			if (DataContainer.currentRoomID.equals(message.getRoomId())) {
				DataMessageMedia.DisplayContentType type = DataMessageMedia.DisplayContentType.SENDER;
				// Your own messages use the SENDER wording of the media text; everyone else's use
				// the RECEIVER wording.
				DataMessageMedia.DisplayContentType myType = DataContact.isMyUsn(message.getSenderUsn()) ? DataMessageMedia.DisplayContentType.SENDER : DataMessageMedia.DisplayContentType.RECEIVER;
				String content = "";

				switch (message.getContentType()) {
					case DataMessage.CONTENT_TYPE_STICKER_SELF:
						content = SessionManager.getContext().getString(R.string._photo_sticker);
						break;

					case DataMessage.CONTENT_TYPE_NOTICE:
						content = SessionManager.getContext().getString(R.string.MessagePopup_notice_msg);
						break;

					case DataMessage.CONTENT_TYPE_MVOIP:
						// content that fails to parse as a call log leaves the text empty
						try {
							content = CallLog.parse(message.getContent()).getDisplayText(SessionManager.getContext());
						} catch (RuntimeException e) {
						}
						break;

					case DataMessage.CONTENT_TYPE_RICH_TEXT:
						if (StickerManager.getInstance().hasSticker(message.getContent())) {
							content = SessionManager.getContext().getString(R.string.MessagePopup_sticker_msg);
						} else {
							content = message.getContent();
						}
						break;

					case DataMessage.CONTENT_TYPE_STICKER:
					case DataMessage.CONTENT_TYPE_STICKER_GIF:
						content = SessionManager.getContext().getString(R.string.MessagePopup_sticker_msg);
						break;

					case DataMessage.CONTENT_TYPE_TEXT:
					case DataMessage.CONTENT_TYPE_SYSTEM:
						content = message.getContent();
						break;

					case DataMessage.CONTENT_TYPE_IMAGE:
					case DataMessage.CONTENT_TYPE_AUDIO:
					case DataMessage.CONTENT_TYPE_MAP:
					case DataMessage.CONTENT_TYPE_CONTACT:
					case DataMessage.CONTENT_TYPE_VIDEO:
					case DataMessage.CONTENT_TYPE_WEB:
					case DataMessage.CONTENT_TYPE_VAS:
					case DataMessage.CONTENT_TYPE_LONG_TEXT:
					case DataMessage.CONTENT_TYPE_PC:
					case DataMessage.CONTENT_TYPE_TICTOC_LINK:
						// These media types take their text from the message media, worded for
						// myType.
						content = message.getMedia().getDisplayContent(myType);
						break;

					// Any other content type shows the not-found message text.
					default:
						content = SessionManager.getContext().getString(R.string.MessagePopup_not_found_msg);
						break;
				}

				Bundle param = new Bundle();

				// For anybody chat messages, the name goes under "PhoneNumber" instead of the sender
				// USN.
				if (message.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_ANYBODY_CHAT) {
					param.putString("PhoneNumber", message.getName());
				} else {
					param.putString("PhoneNumber", message.getSenderUsn());
				}

				param.putString("Content", content);
				param.putString("Name", message.getName());

				if (updateOnly) {
					ChatMessageStore.getInstance().addPending(message);
				} else {
					ChatMessageStore.getInstance().addMessage(message, param);
				}

				// SYSTEM and ANYBODY_SYSTEM content need the list re-sorted after insertion.
				if (message.getContentType()==DataMessage.CONTENT_TYPE_SYSTEM || message.getContentType()==DataMessage.CONTENT_TYPE_ANYBODY_SYSTEM) {
					ChatMessageStore.getInstance().sortMessages();
				}

				if (message.getMessageType() != DataMessage.MESSAGE_TYPE_PROTOCOL_BRAND_BUDDY_CHAT) {
					message.getMessageType();
				}
			}

			if (DataContainer.currentRoomID.equals(message.getRoomId())) {
				// The receipt path needs all of these: a current room match, pushMode 0, the room
				// found, message type 0 and content that is not MVOIP. Any other pushMode falls
				// through without doing anything.
				switch (AlarmNotifier.pushMode) {
					case 0:
						if (DataContainer.findRoom(DataContainer.currentRoomID) != null) {
							if (message.getMessageType() == 0) {
								if (DataContainer.currentRoomID.equals(message.getRoomId())) {
									switch (AlarmNotifier.pushMode) {
										case 0:
											if (message.getContentType() != DataMessage.CONTENT_TYPE_MVOIP) {
												// This lookup uses the same id as the check above,
												// so room is non-null here.
												DataRoom room = DataContainer.findRoom(message.getRoomId());
												DataContact c = room.getMember(0);
												// The key is built from the first room member's USN
												// and the message date; for example, USN "u7" and
												// date 42 give "N:u7:R:42".
												String key = String.format("N:%s:R:%s", c.getUsn(), message.getDate());

												// In test mode, the read receipt is not queued.
												if (!Common.testMode) {
													ChatJobQueue.readMessage(key, message.getRoomId(), message.getDate());
												}
											}
									}
								}
							}
						}
						break;
				}
			}
		}

		return false;
	}
}
