package kr.co.rensafen.sticker.model2;

import org.json.JSONObject;

/**
 * Answer of the self-sticker file server: status (200 on success), the stored file path and the
 * file server's ip and port.
 */
public class UploadResult {
	public int status;
	public String filePath;
	public String ip;
	public String port;

	public static UploadResult parse(JSONObject json) {
		UploadResult result = new UploadResult();
		result.status = json.optInt("status", -1);
		result.filePath = json.optString("filePath", null);
		result.ip = json.optString("ip", null);
		result.port = json.optString("port", null);
		return result;
	}
}
