/*
 * Passes each line it receives to the callback as result 1, calls isStringFilterMatchAll and
 * ignores its result, then sets AccountManager2.active to true.
 */
package kr.co.rensafen.library;

import kr.co.rensafen.client.controller.ChatJobQueue;

class SingleResponseHandler implements ChatJobQueue.StringFilter {
    private final AccountManager2.LinkCallback callback;

    SingleResponseHandler(AccountManager2.LinkCallback callback) {
      this.callback = callback;
    }

    public boolean accept(String line) {
      this.callback.onResult(1, line);
      ChatJobQueue.isStringFilterMatchAll(this);
      AccountManager2.active = true;
      return false;
    }
  }
