package kr.co.rensafen.client.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.NamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A line read from the chat server reaches the job that parses its protocol code; a friend's entry
 * that changes nothing is not answered with another request.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolReaderThreadTest {

	@Test
	public void eachCodeQueuesItsJob() {
		ChatJobQueue jobs = new ChatJobQueue();
		ProtocolReaderThread reader = new ProtocolReaderThread(null);

		reader.processMessage("M:+8210:Ann:100:T:hi");
		reader.processMessage("G:r1_5:100_+8211:Bob:T:hey");
		reader.processMessage("N:+8210:R:100");
		reader.processMessage("e:Notice:Body:http");
		reader.processMessage("*:U:UNREG:+8210:Y");

		assertEquals("IncomingMessageTask", jobs.queue.poll().getName2());
		assertEquals("ReceiveGroupMessageJob", jobs.queue.poll().getName2());
		assertEquals("ReadSyncJob", jobs.queue.poll().getName2());
		assertEquals("AlertTimestampTask", jobs.queue.poll().getName2());
		assertEquals("UnregisterJob", jobs.queue.poll().getName2());
	}

	/** A friend's entry ("!:F:") with an unchanged state asks the server for nothing (its answer would be the entry again). */
	@Test
	public void aFriendsUnchangedEntryAsksNothingBack() throws Exception {
		SessionManager.init(RuntimeEnvironment.getApplication());
		MessageDispatcher.init();
		DataContainer.setMyInfo("+8299", "Me", "", "", 0);
		// Ann: has the app (1) and is my friend (64)
		SessionManager.getConnection().addContactIfAbsent(new DataContact(1, "+8210", "Ann", "Ann", "", "", 0x41, 0L, "+8210", "", ""));
		new ChatJobQueue();
		Field field = ChatJobQueue.class.getDeclaredField("friendQueue");
		field.setAccessible(true);
		TaskQueueThread friendJobs = (TaskQueueThread) field.get(null);

		new ProtocolReaderThread(null).processMessage("!:F:+8210:Ann::65");
		NamedItem job;
		List<String> queued = new ArrayList<String>();
		while ((job = friendJobs.queue.poll()) != null) {
			queued.add(job.getName2());
			job.isEnabled();
		}
		assertEquals("[ProtocolJob]", queued.toString());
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
