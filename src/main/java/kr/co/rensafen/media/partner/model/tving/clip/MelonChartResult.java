/*
 * Carries one chart response: a header listener and a linked list of song configs, with plain
 * getters and setters, plus a class-wide success code that starts at 200.
 */
package kr.co.rensafen.media.partner.model.tving.clip;

import java.util.LinkedList;

import kr.co.rensafen.api.request.ApiConfig;
import kr.co.rensafen.api.request.ResponseListener;

public class MelonChartResult {

	/**
	 * Static and non-final, so a setSuccessCode call changes the value every caller reads
	 * afterwards.
	 */
	private static int SUCCESS_CODE = 200;
	
	private ResponseListener header = null;
	
	private LinkedList<ApiConfig> songs;

	public ResponseListener getHeader() {
		return header;
	}

	public void setHeader(ResponseListener header) {
		this.header = header;
	}

	public LinkedList<ApiConfig> getSongs() {
		return songs;
	}

	public void setSongs(LinkedList<ApiConfig> songs) {
		this.songs = songs;
	}

	public static int getSuccessCode() {
		return SUCCESS_CODE;
	}

	public static void setSuccessCode(int successCode) {
		SUCCESS_CODE = successCode;
	}
}
