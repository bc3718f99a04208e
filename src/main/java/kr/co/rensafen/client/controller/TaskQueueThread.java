/*
 * Base thread that holds a blocking task queue and a stop flag for a subclass's run loop.
 */
package kr.co.rensafen.client.controller;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.rensafen.library.NamedItem;

public class TaskQueueThread extends Thread {
    protected BlockingQueue<NamedItem> queue = null;
    protected boolean stopped = false;

    public TaskQueueThread() {
        queue = new LinkedBlockingQueue<NamedItem>();
        stopped = false;
    }

    /**
     * A subclass that overrides init, as ControllerDispatcher does, skips this ServiceStateTask
     * unless it calls super.init.
     */
    public void init() {
        ServiceStateTask st = new ServiceStateTask(this);
        queue.add(st);
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }
}
