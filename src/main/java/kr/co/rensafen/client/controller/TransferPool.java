/*
 * Keeps a table of transfer threads by key and runs them on a fixed two-worker executor with an
 * unbounded queue, so at most two run at once and later ones wait in order. Every table access
 * goes through the public lock object. The nested calls from clear and cancelThread into getThread
 * and removeThread take the same lock again without blocking, since Java monitors are reentrant.
 * Removing an entry also takes the thread out of the executor queue if it has not started yet.
 */
package kr.co.rensafen.client.controller;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.TransferItem;

public class TransferPool {
	
	private HashMap<String,TransferThread> threads 			= new LinkedHashMap<String,TransferThread>();
	/**
	 * Public, so outside code can synchronize on it to group several pool calls.
	 */
	public Object 						   lock 				= new Object();
	private BlockingQueue<Runnable>			queue 				= new LinkedBlockingQueue<Runnable>();
	private final String				   tag					= TransferPool.class.getSimpleName();
	private ThreadFactory				   threadFactory		= new TransferThreadFactory(this);
	/**
	 * Core and maximum size are both 2 and the queue never fills, so no third worker is created;
	 * the one-second keep-alive does not apply to core threads, since core timeout is not enabled
	 * here.
	 */
	private ThreadPoolExecutor			   executor				= new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS, queue, threadFactory);
	public final String					   name;
	
	
	public TransferPool(String name) {
		this.name = name;
	}
	
	/**
	 * Logs active workers, table size and queue length, for example "[Send] alive[2] table[3]
	 * queue[1], - putThread" when two transfers run and one waits.
	 */
	private void logState(String action) {
		int alive = executor.getActiveCount();
		int tab   = threads.size();
		int que   = queue.size();
		DebugLog.info(tag, String.format(Locale.US, "%s alive[%d] table[%d] queue[%d], - %s", name, alive, tab, que, action));
	}
	
	/**
	 * The thread enters the table before execute, so a lookup right after this call finds it; the
	 * executor runs it as a Runnable on one of its own workers.
	 */
	public void addThread(String key, TransferThread thr) {
		synchronized (lock) {
			if (threads != null) {
				if (executor != null) {
					threads.put(key, thr);
					executor.execute(thr);					
				}
			}
			logState("putThread");
		}
	}
	
	public TransferThread removeThread(String key) {
		TransferThread obj = null;
		synchronized (lock) {
			if (threads != null) {
				if (executor != null) {
					obj = threads.remove(key);
					// A thread still waiting is taken out of the queue and never runs, while a
					// running one is not stopped here. For an unknown key obj is null and
					// queue.remove(null) returns false.
					queue.remove(obj);
				}
			}
			logState("removeThread");
		}
		return obj;
	}
	
	/** True when the table holds no transfer, queued or running. */
	public boolean isEmpty() {
		synchronized (lock) {
			return threads.isEmpty();
		}
	}
	
	public boolean containsThread(String key) {
		boolean exist = false;
		synchronized (lock) {
			if (threads != null) {
				exist = threads.containsKey(key);
			}
		}
		return exist;
	}
	
	public TransferThread getThread(String key) {
		synchronized (lock) {
			return threads.get(key);
		}
	}
	
	public void clear() {
		synchronized(lock) {
			if (threads.size() != 0) {
				// iterate over a copy, since removeThread modifies the table
				HashMap<String,TransferThread> shadow = (HashMap<String,TransferThread>) threads.clone();
				Set<String> keys = shadow.keySet();
				for(String key : keys) {
					TransferThread objThr  = getThread(key);
					if (objThr != null) {
						try {
							// For each thread that has an item: interrupt it, dispatch event 1193
							// with the item, then remove it from the table. Threads whose item is
							// null stay in the table.
							if (objThr.getItem() != null) {
								objThr.interrupt();
								objThr.getItem().dispatchEvent(1193, objThr.getItem());
								removeThread(key);							
							}						
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Closing the listener in finally means it happens even when
							// interrupt, dispatch or removal throws, and also for threads whose
							// item is null.
							if (objThr.getListener() != null) {
								objThr.getListener().close();
							}
						}
					}
				}
			}
			logState("clear");
		}
	}
	
	/**
	 * Removal comes before cancel, so the thread leaves the table and queue first; the listener is
	 * closed in finally even when cancel throws. An unknown key only logs.
	 */
	public void cancelThread(String key) {
		synchronized(lock) {
			TransferThread obj = null;
			try {
				obj = removeThread(key);
				if (obj != null) {
					obj.cancel();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (obj != null) {
					if (obj.getListener() != null) {
						obj.getListener().close();
					}					
				}
			}
		}
		logState("cancel " + key);
	}
	
	/**
	 * Returns null when no thread is registered under the key.
	 */
	public TransferItem getItem(String key) {
		TransferThread thr = getThread(key);
		if (thr != null) {
			return thr.getItem();
		}
		return null;
	}		
}
