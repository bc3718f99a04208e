package com.fenlevia.sa.sat.skp.service.process;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.fenlevia.sa.sat.skp.service.dto.RequestObj;

/**
 * Requests queued by the IVR service for the terminal thread to send, in order.
 */
public class SendBuffer {
	private static final SendBuffer instance = new SendBuffer();

	private final LinkedBlockingQueue<RequestObj> queue = new LinkedBlockingQueue<RequestObj>();

	public static SendBuffer getInstance() {
		return instance;
	}

	public void setBuf(RequestObj request) {
		queue.offer(request);
	}

	/** The next request, or null when none arrives within timeoutMs. */
	public RequestObj getBuf(long timeoutMs) throws InterruptedException {
		return queue.poll(timeoutMs, TimeUnit.MILLISECONDS);
	}
}
