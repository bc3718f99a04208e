/*
 * Runs queued contact and sync tasks in batches on a background loop. Static enqueue helpers wrap
 * their arguments in task objects and add them to the queue of the one registered instance, which
 * the constructor sets. The run loop waits for one item, then drains whatever else is queued at
 * that moment. It drops items whose isEnabled check throws, then calls refresh on the rest in
 * order. startThread keeps a registry keyed by class name, so a thread is not started while
 * another of the same class is runnable.
 */
package kr.co.rensafen.client.controller;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.NamedItem;
import kr.co.rensafen.ui.data.DataContact;

public class TaskDispatcher extends TaskQueueThread {
   
   /**
    * Set by the constructor, so the most recently constructed TaskDispatcher is the one enqueue
    * feeds; while this is null, queued tasks are discarded without notice.
    */
   private static TaskDispatcher       instance          = null;
   /**
    * Keyed by the thread's simple class name, so all threads of one class share a single entry.
    */
   private static final HashMap<String, Thread> runningThreads = new HashMap<String, Thread>();
   /**
    * Written only by the run loop: the batch size while a batch is being checked, then the number
    * of items still queued once the batch is done.
    */
   public int pendingCount = 0;
   
   @Override
   public void run() {
      // stopped and queue come from TaskQueueThread; stopped is checked only between batches, so a
      // loop blocked in take keeps waiting until an item arrives or the thread is interrupted.
      while (stopped == false) {
         
         LinkedList<BaseNamedItem> duplicationChecks = new LinkedList<BaseNamedItem>();
                  
         try {
             
            // Only the first take blocks; after that the loop keeps taking while more items are
            // queued. Three items queued together therefore form one batch of three.
            for (;;) {
               // block until one object is available.
               BaseNamedItem t = (BaseNamedItem)queue.take();
               
               duplicationChecks.add(t);
               
               // if there are no queued objects, break out and process
               if (queue.size() <= 0) { break; }
               
            }
            
            pendingCount = duplicationChecks.size();
            
            // The isEnabled checks run while holding the class lock, so they do not overlap with
            // any other code that also locks TaskDispatcher.class.
            synchronized(TaskDispatcher.class) {
               for (int i = 0; i < duplicationChecks.size(); ++i) {
                  try {
                     duplicationChecks.get(i).isEnabled();
                  } catch (Exception e) {
                     e.printStackTrace();
                     // i-- cancels the coming ++i, so the item that slid into index i is still
                     // checked; with A, B and C where B throws, C is then checked at index 1.
                     duplicationChecks.remove(i--);
                  }
               }
            }
            
            // process the retrieved objects
            for (BaseNamedItem item : duplicationChecks) {
               // refresh runs outside the class lock, in the order the items were taken.
               item.refresh();
            }
            
            duplicationChecks.clear();
            pendingCount = queue.size();
            
         } catch (Exception e) {
            // Any exception from take or refresh is printed, and the while loop starts over with a
            // new empty list, so items left in this batch are not refreshed.
            e.printStackTrace();
         }
               
      }
   }
   
   public TaskDispatcher() {
      instance = this;
   }
   
   private static void enqueue(NamedItem item) {
      if (instance != null) {
         instance.queue.add(item);            
      }      
   }
   
   /**
    * A new thread is started only when no registered thread of the same class is RUNNABLE; a
    * registered one that is blocked, waiting or finished is replaced. When one is RUNNABLE, thr is
    * neither started nor stored.
    */
   private static void startThread(Thread thr) {
      
      String thrClass = thr.getClass().getSimpleName();
      boolean isRunning = false;
      if (runningThreads.containsKey(thrClass)) {
         Thread objThr = runningThreads.get(thrClass);
         if (objThr != null) {
            if (objThr.getState() == java.lang.Thread.State.RUNNABLE) {
               isRunning = true;
            }
         }
      }
      if (isRunning == false) {
         runningThreads.remove(thrClass);
         runningThreads.put(thrClass, thr);
         thr.start();
      }

   }
   
   /**
    * Each enqueue helper below wraps its argument in one task object and queues it; the work
    * happens later, when run takes it.
    */
   public static void enqueueContact(DataContact profile) {
      enqueue(new ContactSaveTask(profile));         
   }
   
   public static void enqueueContacts(List<DataContact> contacts) {
      enqueue(new ContactSaveTask(contacts));
   }
   
   public static void enqueueContactUpdate(DataContact profile) {
      enqueue(new ContactUpdateTask2(profile));
   }
   
   public static void enqueueByName(String name) {
      enqueue(new ContactDeleteTask(name));
   }
   
   public static void enqueueRequest(int action, boolean showQuickMessage, boolean isCritial) {
      enqueue(new RoomSyncThread(action, showQuickMessage, isCritial));
   }
   
}
