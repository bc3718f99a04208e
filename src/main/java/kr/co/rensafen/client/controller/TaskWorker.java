/*
 * Queue thread that takes BaseNamedItem tasks off the inherited queue one at a time and runs each
 * task's isEnabled and then its refresh, until the stopped flag is set.
 */
package kr.co.rensafen.client.controller;

import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.LinkedHashMap;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.TransferItem;

public class TaskWorker extends TaskQueueThread {

    private static TaskWorker instance = null;

    private static HashMap<String, TransferItem> downloadTasks = new LinkedHashMap<String, TransferItem>();
    private static HashMap<String, ProgressBar> progressBars = new LinkedHashMap<String, ProgressBar>();
    private static HashMap<String, FileSendThread> pendingTasks = new LinkedHashMap<String, FileSendThread>();
    private static HashMap<String, FileReceiveThread> taskMap = new LinkedHashMap<String, FileReceiveThread>();

    public static Object downloadLock = new Object();
    public static Object messageLock = new Object();
    public static Object fileLock = new Object();

    /**
     * Each new worker overwrites the static instance, so it refers to the most recently created
     * one.
     */
    public TaskWorker() {
        instance = this;
    }

    @Override
    public void run() {
        super.run();
        // stopped is read once per task, so a ServiceStateTask ends the loop right after it
        // finishes; a failing task is logged and the loop continues.
        while (!stopped) {
            try {
                BaseNamedItem task = (BaseNamedItem) queue.take();//blocks until a task is available
                task.isEnabled();//run the task
                task.refresh();//then its follow-up step
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
