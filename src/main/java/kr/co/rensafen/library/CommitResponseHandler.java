/*
 * Turns the reply to a commit request into a callback. When ChatJobQueue.isStringFilterMatch(this)
 * is false it reports a timeout; otherwise 3:200 gives result 4, any other 3: status gives 5 with
 * that status, and any other line gives 5 with an empty string.
 */
package kr.co.rensafen.library;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.ChatJobQueue;

class CommitResponseHandler implements ChatJobQueue.StringFilter {
  private final AccountManager2.LinkCallback callback;

  CommitResponseHandler(AccountManager2.LinkCallback callback) {
    this.callback = callback;
  }

  public boolean accept(String line) {
    DebugLog.error("test", "requestCommit protocol :: " + line);
    if (!ChatJobQueue.isStringFilterMatch(this))
      this.callback.onTimeout();
    else {
      if (line.startsWith("3:")) {
        String[] tokens = line.split(":");
        int statusCode = Integer.parseInt(tokens[1]);
        if (statusCode == 200) {
          this.callback.onResult(4, "");
        } else
          this.callback.onResult(5, tokens[1]);
      }
      else {
        this.callback.onResult(5, "");
      }
    }return false;
  }
}
