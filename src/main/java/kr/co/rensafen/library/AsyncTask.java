/*
 * Runs a background job once per instance. executeOnExecutor calls onPreExecute on the caller's
 * thread, stores the params in the worker and hands the FutureTask to an executor. The
 * FutureTask's done hook posts the outcome through HANDLER, where the cancelled flag chooses
 * between onCancelled and onPostExecute.
 */
package kr.co.rensafen.library;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's own AsyncTask: doInBackground runs on an executor, onPostExecute (or onCancelled) on
 * the main thread. AsyncTaskCallable is its worker and CompletionRunnable the step of its serial
 * executor.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	/**
	 * Keeps five core threads, then queues up to ten waiting jobs, then grows to at most 128
	 * threads. Past that, ThreadPoolExecutor's default policy rejects the job with
	 * RejectedExecutionException.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(10), new NamedThreadFactory());

	public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

	/**
	 * Bound to the main looper, so results reach the main thread whichever thread finished the
	 * work.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	/** Runs one task at a time, in order, on THREAD_POOL_EXECUTOR. */
	static class SerialExecutor implements Executor {
		final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
		Runnable active;

		public synchronized void execute(Runnable r) {
			tasks.offer(new CompletionRunnable(this, r));
			// A task starts at once only when none is active; otherwise it waits in tasks.
			if (active == null) {
				scheduleNext();
			}
		}

		/** Starts the next queued task. */
		protected synchronized void scheduleNext() {
			// active becomes null when the queue is empty, which lets the next execute start right
			// away.
			if ((active = tasks.poll()) != null) {
				THREAD_POOL_EXECUTOR.execute(active);
			}
		}
	}

	/** The worker; params holds the parameters of execute. */
	static abstract class WorkerCallable<P, R> implements Callable<R> {
		P[] params;
	}

	final AtomicBoolean taskInvoked = new AtomicBoolean();
	private final AtomicBoolean cancelled = new AtomicBoolean();
	private final AsyncTaskCallable worker;
	private final FutureTask<Object> future;
	private volatile boolean started = false;

	public AsyncTask() {
		worker = new AsyncTaskCallable(this);
		future = new FutureTask<Object>(worker) {
			@Override
			protected void done() {
				try {
					Object result = get();
					// When taskInvoked is set, done posts nothing; otherwise it delivers the
					// result itself.
					if (!taskInvoked.get()) postResult(result);
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
					// A failure inside doInBackground comes out as a RuntimeException on the
					// thread that runs the future.
					throw new RuntimeException(e.getCause());
				} catch (CancellationException e) {
					// A cancel still posts, with null, so the main thread runs onCancelled,
					// because cancel set the flag first.
					if (!taskInvoked.get()) postResult(null);
				}
			}
		};
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled() {
	}

	/** Runs the work (called by the worker). */
	Object runInBackground(Object params) {
		@SuppressWarnings("unchecked")
		Params[] p = (Params[]) params;
		return doInBackground(p);
	}

	/** Posts the result to the main thread; returns it. */
	Object postResult(final Object result) {
		HANDLER.post(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				if (cancelled.get()) {
					onCancelled();
				} else {
					onPostExecute((Result) result);
				}
			}
		});
		return result;
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		// The flag is set before the future is cancelled, so the posted callback already sees it.
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	@SuppressWarnings("unchecked")
	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		// Each instance runs only once; a second call throws.
		if (started) {
			throw new IllegalStateException("Cannot execute task: the task has already been executed");
		}
		started = true;
		onPreExecute();
		((WorkerCallable<Object, Object>) (WorkerCallable<?, ?>) worker).params = params;
		// The params are stored before the future is queued, so the worker finds them when it
		// runs.
		exec.execute(future);
		return this;
	}

	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(SERIAL_EXECUTOR, params);
	}
}
