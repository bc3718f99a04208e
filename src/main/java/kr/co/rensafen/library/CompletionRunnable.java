/*
 * Wraps a runnable so that the owner's scheduleNext call follows each run of the wrapped runnable.
 */
package kr.co.rensafen.library;

class CompletionRunnable implements Runnable {
    final AsyncTask.SerialExecutor owner;
    private final Runnable runnable;

    CompletionRunnable(AsyncTask.SerialExecutor owner, Runnable runnable) {
      this.owner = owner;
      this.runnable = runnable;
    }

    public void run() {
      try {
        this.runnable.run();
      } finally {
        // owner.scheduleNext() runs even when the wrapped runnable throws.
        this.owner.scheduleNext();
      }
    }
  }
