/*
 * Sends a sticker upload request through SocialApi on the calling thread and parses the JSON reply
 * into a StickerUploadResult. The callback gets 0 only when the reply's status field equals HTTP
 * 200, and -1 otherwise.
 */
package kr.co.rensafen.social.controller;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.sticker.model2.StickerUploadResult;

public class SocialPostSender {
	

	public static void addSticker(String uuid, String fileName, String checksum, int fileType, char stickerType, int frameCount, int effectCount, int loopCount, String description, String lang, String enableShare, final ResultCallback listener) {
        StickerUploadResult instance = null;
        // Starts at 500, so any exception before status is read, including a JSON parse failure,
        // reports -1, possibly with a parsed instance.
        int code = HttpStatus.SC_INTERNAL_SERVER_ERROR;
		
		try {
			SocialApi api = SocialApi.getInstance();
            String response = api.addSticker(uuid, fileName, checksum, fileType, stickerType, frameCount, effectCount, loopCount, description, lang, enableShare);
            
			JSONObject object = new JSONObject(response);
            instance = StickerUploadResult.fromJson(object);
            
			code = object.getInt("status");
		} catch (Exception e) {
			e.printStackTrace();
		}

        if (listener != null) listener.onResult(code == HttpStatus.SC_OK ? 0 : -1, instance, null);
	}
}
