/*
 * Logs the reply to a Facebook link request, then reports a timeout if isStringFilterMatch returns
 * false. For a 1: line, status 200 gives result 1 with the fourth field, 494 gives result 2, and
 * any other status gives 5 with the status text.
 */
package kr.co.rensafen.library;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.ChatJobQueue;

class FacebookLinkResponseHandler implements ChatJobQueue.StringFilter {
  private final AccountManager2.LinkCallback callback;

  FacebookLinkResponseHandler(AccountManager2.LinkCallback callback) {
    this.callback = callback;
  }

  public boolean accept(String line) {
    DebugLog.error("test", "requestFacebookLinkReq1 protocol :: " + line);
    if (!ChatJobQueue.isStringFilterMatch(this)) {
      this.callback.onTimeout();
    } else if (line.startsWith("1:")) {
      String[] tokens = line.split(":");
      int statusCode = Integer.parseInt(tokens[1]);
      if (statusCode == 200) {
        String tempUSN = tokens[3];
        this.callback.onResult(1, tempUSN);
      } else if (statusCode == 494) {
        this.callback.onResult(2, "");
      } else {
        this.callback.onResult(5, tokens[1]);
      }
    }
    return false;
  }
}
