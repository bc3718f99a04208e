/*
 * Feeds raw server lines to ProtocolReaderThread.processMessage and checks which job each protocol
 * code puts on ChatJobQueue, using each job's getName2. A line that has only a code, or a code
 * with an empty payload, queues nothing.
 */
package kr.co.rensafen.client.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A line read from the chat server reaches the job that parses its protocol code.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolReaderThreadTest {

	@Test
	public void eachCodeQueuesItsJob() {
		ChatJobQueue jobs = new ChatJobQueue();
		// The reader is built with null and its thread is never started; processMessage is called
		// directly on the test's thread.
		ProtocolReaderThread reader = new ProtocolReaderThread(null);

		reader.processMessage("M:+8210:Ann:100:T:hi");
		reader.processMessage("G:r1_5:100_+8211:Bob:T:hey");
		reader.processMessage("N:+8210:R:100");
		reader.processMessage("e:Notice:Body:http");
		reader.processMessage("*:U:UNREG:+8210:Y");

		// The queue is polled in the order the lines were processed, so each expected name pairs
		// with the line at the same position above.
		assertEquals("IncomingMessageTask", jobs.queue.poll().getName2());
		assertEquals("ReceiveGroupMessageJob", jobs.queue.poll().getName2());
		assertEquals("ReadSyncJob", jobs.queue.poll().getName2());
		assertEquals("AlertTimestampTask", jobs.queue.poll().getName2());
		assertEquals("UnregisterJob", jobs.queue.poll().getName2());
	}

	@Test
	public void lineWithoutPayloadQueuesNothing() {
		ChatJobQueue jobs = new ChatJobQueue();
		ProtocolReaderThread reader = new ProtocolReaderThread(null);

		reader.processMessage("M");
		reader.processMessage("M:");

		assertTrue(jobs.queue.isEmpty());
	}
}
