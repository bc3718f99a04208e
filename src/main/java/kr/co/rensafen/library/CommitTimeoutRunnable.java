/*
 * Runnable that reports a timeout to the callback only when ChatJobQueue.isStringFilterMatch
 * returns true for the given filter, and does nothing otherwise.
 */
package kr.co.rensafen.library;

import kr.co.rensafen.client.controller.ChatJobQueue;

class CommitTimeoutRunnable implements Runnable {
    private final ChatJobQueue.StringFilter listener;
    private final AccountManager2.LinkCallback callback;

    CommitTimeoutRunnable(ChatJobQueue.StringFilter listener, AccountManager2.LinkCallback callback) {
      this.listener = listener;
      this.callback = callback;
    }

    public void run() {
      if (ChatJobQueue.isStringFilterMatch(listener))
        this.callback.onTimeout();
    }
  }
