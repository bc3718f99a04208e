/*
 * For a 2: reply, status 200 gives result 3 and any other status gives 5 with the status text;
 * other lines get no callback. isStringFilterMatch runs for every line with its result ignored.
 */
package kr.co.rensafen.library;

import kr.co.rensafen.client.controller.ChatJobQueue;

class VerifyResponseHandler implements ChatJobQueue.StringFilter {
  private final AccountManager2.LinkCallback callback;

  VerifyResponseHandler(AccountManager2.LinkCallback callback) {
    this.callback = callback;
  }

  public boolean accept(String line) {
    if (line.startsWith("2:")) {
      String[] tokens = line.split(":");
      if (Integer.parseInt(tokens[1]) == 200) {
        this.callback.onResult(3, "");
      } else {
        this.callback.onResult(5, tokens[1]);
      }
    }
    ChatJobQueue.isStringFilterMatch(this);
    return false;
  }
}
