package kr.co.rensafen.library;

class AsyncTaskCallable extends AsyncTask.WorkerCallable {
    final AsyncTask task;

    AsyncTaskCallable(AsyncTask task)
    {
      super();
      this.task = task;
    }

    public Object call()
    {
      // taskInvoked is set before the work starts, so it stays true even if runInBackground or
      // postResult throws.
      this.task.taskInvoked.set(true);

      return this.task.postResult(this.task.runInBackground(this.params));
    }
  }
