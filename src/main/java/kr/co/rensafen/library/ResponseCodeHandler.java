/*
 * Handles colon-separated chunks that begin with "1:" and reports to a LinkCallback. Code 200
 * passes the fifth field as result 1 (for "1:200:a:b:c" it passes "c"), 304 passes the whole chunk
 * as result 6, and any other code passes the code as result 5. Every call then hands itself to
 * ChatJobQueue.isStringFilterMatch and returns false.
 */
package kr.co.rensafen.library;

import kr.co.rensafen.client.controller.ChatJobQueue;

class ResponseCodeHandler implements ChatJobQueue.StringFilter {

	private final AccountManager2.LinkCallback parseResponse;

	ResponseCodeHandler(AccountManager2.LinkCallback parseResponse) {
		this.parseResponse = parseResponse;
	}

	@Override
	public boolean accept(String chunk) {
		if (chunk.startsWith("1:")) {
			final String[] parsed = chunk.split(":");
			// A non-numeric second field throws NumberFormatException.
			final int resultCode = Integer.parseInt(parsed[1]);
			if (resultCode == 200) {
				final String email = parsed[4];
				parseResponse.onResult(1, email);
			} else if (resultCode == 304) {
				parseResponse.onResult(6, chunk);
			} else {
				parseResponse.onResult(5, String.valueOf(resultCode));
			}
		}
		ChatJobQueue.isStringFilterMatch(this);
		return false;
	}

}
