/*
 * Sends an API request by packing the message code, listener and an optional path into a
 * MelonUrlBuilder and handing it to a new TvingClipListTask.
 */
package kr.co.rensafen.api.request;

import kr.co.rensafen.media.partner.model.tving.clip.MelonUrlBuilder;
import kr.co.rensafen.tving.clip.TvingClipListTask;

public class DefaultRequestSender implements RequestSender {
	public static String appCode = "YOUR_APP_CODE";

	@Override
	public void send(int msg, ResponseListener listener, Object... params) {
		// With no listener the call returns silently and no task is created.
		if (listener == null) {
			return; 
		} 

		String path = "";
		// A path is taken only when exactly one parameter is passed and it is a String: send(5, l,
		// "clips") uses "clips", while two parameters or a single Integer leave it empty.
		if (params != null && params.length == 1) {
			if (params[0] instanceof String) {
				path = (String)params[0];
			}
		}

		MelonUrlBuilder info = new MelonUrlBuilder(msg, listener, path);
		new TvingClipListTask().execute(info);
	}

}
