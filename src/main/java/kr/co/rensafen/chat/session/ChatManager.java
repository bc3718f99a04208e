package kr.co.rensafen.chat.session;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

/**
 * The session of an open chat room: while the room is on screen the server knows the user is in
 * it and the room's unread count stays cleared. The listener (the room screen) hears when the
 * members' state is to be redrawn.
 */
public class ChatManager {

	public interface Listener {
		/** The state of a member (or of all, when usn is the room id) changed. */
		void onMemberStatusChanged(String usn);

		/** Whether the user is typing in the room. */
		boolean isInputActive();

		/** A voice call started; the room gives up the camera. */
		void onVoipStarted();
	}

	private final String roomId;
	private Listener listener;
	private boolean entered = false;

	public ChatManager(String roomId, Listener listener) {
		this.roomId = roomId;
		this.listener = listener;
	}

	public String getRoomId() {
		return roomId;
	}

	/**
	 * The room comes on screen: clears its unread count, sends a 1:1 room's read receipt and tells
	 * the server the user entered.
	 */
	public void onResume() {
		DataRoom room = DataContainer.findRoom(roomId);
		if (room != null && room.getNotificationCount() != 0) {
			DataContainer.decTotalBadgeCount(room.getNotificationCount());
			room.setNotificationCount(0);
			MessageDispatcher.updateRoom(room, false);
			ControllerDispatcher.submitStringInt(roomId, 0);
			AlarmNotifier.cancelToastNotification();
			// the partner learns the texts are read, as the message pop-up tells it
			DataMessage last = room.getLastMessage();
			if (room.getType() == 0 && room.getMember(0) != null && last != null) {
				ChatJobQueue.readMessage(String.format("N:%s:R:%s", room.getMember(0).getUsn(), last.getDate()), roomId, last.getDate());
			}
		}
		if (!entered) {
			entered = true;
			ChatJobQueue.enterRoom(roomId);
		}
	}

	/** The room leaves the screen: tells the server the user left. */
	public void onPause() {
		if (entered) {
			entered = false;
			ChatJobQueue.leaveRoom(roomId);
		}
	}

	/** The user sent something: the room is read up to now. */
	public void onSend() {
		ChatJobQueue.markRoomRead(roomId);
	}

	/** Redraws the members' state. */
	public void refresh() {
		if (listener != null) {
			listener.onMemberStatusChanged(roomId);
		}
	}

	public void release() {
		onPause();
		listener = null;
	}
}
