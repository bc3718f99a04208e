/*
 * Receives transfer results for long text uploads and maps each request code to a message state
 * update. Code 1192 also reads the uploaded file back, stores it as the message's long content and
 * persists the new content with type 20. Codes not listed are ignored.
 */
package kr.co.rensafen.Content;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaLongText;

class LongTextMessageListener implements ResultCallback {

	@Override
	public void onResult(int requestCode, Object object, Object extras) {
		// The callback object must be a TransferItem, or this cast throws.
		TransferItem item = (TransferItem) object;
		
		switch (requestCode) {
		case 1190: {
            MessageStateCallback.StateUpdater.loadContent(item);
			break;
		}
		case 1191:
		case 1193:
		case 1194:
			MessageStateCallback.StateUpdater.applyState(item, 391, 2, 1);
			break;
		case 1192:
			String absolutePath;
			MessageStateCallback.StateUpdater.applyState(item, 397, 4444, 4);
			DataMessage message = item.message;
			DataMessageMediaLongText longText = (DataMessageMediaLongText) message
					.getMedia();
			absolutePath = item.filePath;
			String longContent = LongTextHelper.readText(absolutePath);
			longText.setLongContent(longContent);
			message.setContent(longText.getContent());
			SessionManager.getConnection().updateMessageContent(message.getId(),
					message.getContent(), 20);
			break;
		default:
			break;
		}
	}
}
