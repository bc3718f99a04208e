package kr.co.rensafen.library;

class CompletionRunnable implements Runnable {
    final AsyncTask.c owner;
    private final Runnable runnable;

    CompletionRunnable(AsyncTask.c owner, Runnable runnable) {
      this.owner = owner;
      this.runnable = runnable;
    }

    public void run() {
      try {
        this.runnable.run();
      } finally {
        // owner.a() runs even when the wrapped runnable throws.
        this.owner.a();
      }
    }
  }
