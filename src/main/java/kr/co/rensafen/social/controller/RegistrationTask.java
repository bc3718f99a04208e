/*
 * Holds the fields of a self-made sticker upload and sends them in one blocking call inside
 * isEnabled. It keeps the raw response and the parsed return code for refresh to hand to the
 * callback. refresh reads only what isEnabled stored, so if it runs first, the callback gets -1
 * and a null response.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;

/**
 * Registers an uploaded self-made sticker with the server (/api/selfSticker/add) and reports the
 * server's return code, with the raw response, to the callback.
 */
class RegistrationTask extends BaseNamedItem {
	private final String uuid;
	private final String fileName;
	private final String checksum;
	private final int fileType;
	private final char type;
	private final int frames;
	private final int effects;
	private final int loops;
	private final String description;
	private final String language;
	private final String shared;
	private final ResultCallback callback;
	private String response;
	/**
	 * Stays -1 when the request was not made or returned no response.
	 */
	private int resultCode = -1;

	public RegistrationTask(String uuid, String fileName, String checksum, int fileType, char type, int frames,
			int effects, int loops, String description, String language, String shared, ResultCallback callback) {
		this.uuid = uuid;
		this.fileName = fileName;
		this.checksum = checksum;
		this.fileType = fileType;
		this.type = type;
		this.frames = frames;
		this.effects = effects;
		this.loops = loops;
		this.description = description;
		this.language = language;
		this.shared = shared;
		this.callback = callback;
	}

	@Override
	public boolean isEnabled() {
		response = SocialApi.getInstance().addSticker(uuid, fileName, checksum, fileType, type, frames, effects,
				loops, description, language, shared);
		if (response != null) {
			resultCode = SocialJsonParser.parseReturnCode(response);
		}
		// Returns false after the request whatever the server answered; the outcome travels only
		// through resultCode and response.
		return false;
	}

	@Override
	public void refresh() {
		if (callback != null) {
			// The third argument is always null for this task.
			callback.onResult(resultCode, response, null);
		}
	}
}
