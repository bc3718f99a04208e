/*
 * Logs and then reports a timeout to the callback only when isStringFilterMatch returns true for
 * the given filter; otherwise it does nothing.
 */
package kr.co.rensafen.library;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.ChatJobQueue;

class TimeoutRemoveRunnable implements Runnable {
    private final ChatJobQueue.StringFilter listener;
    private final AccountManager2.LinkCallback callback;

    TimeoutRemoveRunnable(ChatJobQueue.StringFilter listener, AccountManager2.LinkCallback callback) {
      this.listener = listener;
      this.callback = callback;
    }

    public void run() {
      if (ChatJobQueue.isStringFilterMatch(listener)) {
        DebugLog.error("hatti.threadJob", "removed by timeout");
        this.callback.onTimeout();
      }
    }
  }
