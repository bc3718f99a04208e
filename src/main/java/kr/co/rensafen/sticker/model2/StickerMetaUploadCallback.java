/*
 * Finishes a sticker upload after its metadata is sent. On result 0 it inserts the sticker locally
 * with the server id and the upload thread's properties, then reports 0 with that id and the
 * upload key. Otherwise it reports -11.
 */
package kr.co.rensafen.sticker.model2;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.social.controller.ResultCallback;

class StickerMetaUploadCallback implements ResultCallback {
	final StickerStore.UploadThread owner;
	StickerMetaUploadCallback(StickerStore.UploadThread owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onResult(int resultId, Object param1, Object param2) 
	{
		if (resultId == 0) {
			DebugLog.warn("sticker", "sticker meta upload success");
			StickerUploadResult result = (StickerUploadResult) param1;
			// The server id comes from the StickerUploadResult passed as the first parameter.
			SessionManager.getConnection().insertSticker(result.id,
					-1, owner.title, owner.uploadKey, owner.width, 
					owner.kind, owner.frameCount, owner.cropSize, 
					1,
					owner.animated? 1 : 0, 1);
			
			owner.callback.onResult(0, result.id, owner.uploadKey);
		}
		else {
			DebugLog.warn("sticker", "sticker meta upload failed");
			owner.callback.onResult(-11, null, null);
		}
		
	}

}
