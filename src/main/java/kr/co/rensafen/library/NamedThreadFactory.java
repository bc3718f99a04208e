/*
 * Creates threads named AsyncTask #1, #2 and so on; the atomic counter keeps the names unique
 * across concurrent callers.
 */
package kr.co.rensafen.library;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {
  private final AtomicInteger threadCounter = new AtomicInteger(1);

  public Thread newThread(Runnable runnable) {
    return new Thread(runnable, "AsyncTask #" + this.threadCounter.getAndIncrement());
  }
}
