/*
 * Maps file transfer events onto message state updates through MessageStateUpdater, using
 * MessageSender.pendingFileMessages keyed by item title. Failure, cancellation, a lost connection
 * on completion, and progress on an item that is not pending and not in state 1 or -3 all apply
 * the same 387, 2, 4444 arguments. The rest of completion handling depends on whether the title is
 * pending.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;

class SendStatusListener implements MessageStateCallback{

	@Override
	public void onProgress(TransferItem item, int progress) {
		if (! MessageSender.pendingFileMessages.containsKey(item.title) && item.message.getState() != 1 && item.message.getState() != -3)
		{ 
			 MessageStateCallback.MessageStateUpdater.applyState(item, 387, 2, 4444); 
		}
	}

	@Override
	public void onStarted(TransferItem item) {
		MessageStateCallback.MessageStateUpdater.loadContent(item);
	}

	@Override
	public void onFailed(TransferItem item) {
		MessageStateCallback.MessageStateUpdater.applyState(item, 387, 2, 4444); 
	}

	@Override
	public void onCompleted(TransferItem item) {
		if (MessageSender.isConnected(false))  { 
			// A pending title found on the server applies 384. Otherwise 393 is applied and a
			// state of -3 is written to storage. After state -3 or 1, the title is put into the
			// pending map with a null value unless the item was not found on the server.
			if (!item.notFoundOnServer && MessageSender.pendingFileMessages.containsKey(item.title)) { 
				MessageStateCallback.MessageStateUpdater.applyState(item, 384, 4444, 4444);
			} else {
				MessageStateCallback.MessageStateUpdater.applyState(item, 393, 4444, 4444);
				if (item.message.getState() == -3) //서버에 저장이 되었다면, DB에도.
					SessionManager.getConnection().updateMessage(item.message);

				//전송후.
				if( item.message.getState() == -3 || item.message.getState() == 1  ) {
					if( !item.notFoundOnServer )
						MessageSender.pendingFileMessages.put(item.title, null);
				}
			}
		} else {
			//네트워크 연결이 끊긴 상태임.
			MessageStateCallback.MessageStateUpdater.applyState(item, 387, 2, 4444); 
		}
	}

	@Override
	public void onCancelled(TransferItem item) {
		MessageStateCallback.MessageStateUpdater.applyState(item, 387, 2, 4444); 
	}

	@Override
	public void onUpdated(TransferItem item) {
	}
}
