package kr.co.rensafen.client.controller;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.NamedItem;

/** Test aid: the app's chat queue, drained by the test instead of its thread. */
public class ChatJobs extends ChatJobQueue {
	/** The next job queued, or null. */
	public NamedItem next() {
		return queue.poll();
	}

	public boolean isEmpty() {
		return queue.isEmpty();
	}

	/** Runs the queued jobs as the queue's thread runs them (isEnabled, then refresh), then the UI's posts. */
	public void drain() {
		NamedItem job;
		while ((job = queue.poll()) != null) {
			job.isEnabled();
			((BaseNamedItem) job).refresh();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
