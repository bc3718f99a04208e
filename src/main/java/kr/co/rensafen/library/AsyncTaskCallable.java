package kr.co.rensafen.library;

class AsyncTaskCallable extends AsyncTask.d {
    final AsyncTask task;

    AsyncTaskCallable(AsyncTask task)
    {
      super();
      this.task = task;
    }

    public Object call()
    {
      // k is set before the work starts, so it stays true even if a or d throws.
      this.task.k.set(true);

      return this.task.d(this.task.a(this.b));
    }
  }
