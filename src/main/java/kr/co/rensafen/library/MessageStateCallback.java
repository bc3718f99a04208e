package kr.co.rensafen.library;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;

/**
 * Observer of a TransferItem (TransferItem.dispatchEvent calls it). MessageStateUpdater carries
 * the outcome of a transfer into the item's message.
 */
public interface MessageStateCallback {

	/** ResultCallback codes that SocketEventHandler reports for a finished and a failed transfer. */
	int MSG_COMPLETED = 1192;
	int MSG_ON_FAILED = 1191;

	MessageStateUpdater updater = new MessageStateUpdater();
	MessageStateUpdater StateUpdater = updater;
	MessageStateUpdater STATE_HANDLER = updater;
	MessageStateUpdater DEFAULT = updater;

	void onStarted(TransferItem item);

	void onUpdated(TransferItem item);

	void onProgress(TransferItem item, int progress);

	void onCompleted(TransferItem item);

	void onFailed(TransferItem item);

	void onCancelled(TransferItem item);

	default void onRetry(TransferItem item) {
	}

	/**
	 * applyState(item, flags, state, contentState): flag 2 sets the message state, flag 4 the
	 * content state (4444 leaves a value as it is), flag 256 stores the message, flag 8 sends it to
	 * the chat server (an upload is done: its message announces the file), flag 128 redraws it;
	 * flag 32 (the transfer is over: done, failed or cancelled) closes its wait dialog (viewHolder),
	 * which FileTransferConnection updates while the file comes.
	 */
	public static class MessageStateUpdater {
		public static final int KEEP = 4444;

		public static void applyState(TransferItem item, int flags, int state, int contentState) {
			if (item == null) return;
			if ((flags & 32) != 0 && item.viewHolder != null) {
				MessageDispatcher.dismissDialog(item.viewHolder);
			}
			if (item.message == null) return;
			DataMessage message = item.message;
			if ((flags & 2) != 0 && state != KEEP) {
				message.setState(state);
			}
			if ((flags & 4) != 0 && contentState != KEEP) {
				message.setContentState(contentState);
			}
			if ((flags & 256) != 0 && SessionManager.getConnection() != null) {
				SessionManager.getConnection().getRoomDb().updateMessage(message);
			}
			if ((flags & 8) != 0) {
				MessageSender.send(message);
			}
			if ((flags & 128) != 0) {
				MessageDispatcher.updateMessage(message, true);
			}
		}

		/** Redraws the item's message when its transfer starts. */
		public static void loadContent(TransferItem item) {
			if (item == null || item.message == null) return;
			MessageDispatcher.updateMessage(item.message, false);
		}
	}
}
