/*
 * Logs each run, then reports a timeout only if the static AccountManager2.active flag is false
 * and isStringFilterMatchAll returns true for the filter. Because of the &&, the filter check is
 * skipped entirely once the flag is true, which is what SingleResponseHandler sets it to.
 */
package kr.co.rensafen.library;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.ChatJobQueue;

class DeleteAccountTimeoutRunnable implements Runnable {
    private final ChatJobQueue.StringFilter listener;
    private final AccountManager2.LinkCallback callback;

    DeleteAccountTimeoutRunnable(ChatJobQueue.StringFilter listener, AccountManager2.LinkCallback callback) {
      this.listener = listener;
      this.callback = callback;
    }

    public void run() {
      DebugLog.error("requestDeleteAccount", "EXECUTOR.postDelayed");
      if (!AccountManager2.active && 
        (ChatJobQueue.isStringFilterMatchAll(this.listener)))
        this.callback.onTimeout();
    }
  }
