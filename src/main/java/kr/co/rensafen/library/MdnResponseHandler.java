/*
 * Reads a 1: reply to an MDN request. Status 200 gives result 1 with the fifth field, 494 gives
 * result 2, and any other status gives 5; other lines get no callback. isStringFilterMatch runs
 * for every line with its result ignored.
 */
package kr.co.rensafen.library;

import kr.co.rensafen.client.controller.ChatJobQueue;

class MdnResponseHandler implements ChatJobQueue.StringFilter {
  private final AccountManager2.LinkCallback callback;

  MdnResponseHandler(AccountManager2.LinkCallback callback) {
    this.callback = callback;
  }

  public boolean accept(String line) {
    if (line.startsWith("1:")) {
      String[] tokens = line.split(":");
      int statusCode = Integer.parseInt(tokens[1]);
      if (statusCode == 200) {
        String mdn = tokens[4];
        this.callback.onResult(1, mdn);
      } else if (statusCode == 494) {
        this.callback.onResult(2, "");
      } else {
        this.callback.onResult(5, "");
      }
    }
    ChatJobQueue.isStringFilterMatch(this);
    return false;
  }
}
