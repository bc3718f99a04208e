/*
 * A worker thread that runs queued tasks one at a time, fed by static submit methods that wrap
 * their arguments in task objects. Each task goes onto one of two queues held by the most recently
 * constructed instance. Items in pendingQueue are taken first whenever it is non-empty, and
 * everything else waits in the inherited regular queue. Each task runs by calling isEnabled and
 * then refresh under a class-wide lock. The constructor also creates one shared TaskDispatcher,
 * which init and the deprecated contact methods forward to. While no instance exists, submissions
 * do nothing.
 */
package kr.co.rensafen.client.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.NamedItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.DataSocialAlarm;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

public class ControllerDispatcher extends TaskQueueThread {
    /**
     * Reassigned by every constructor call, so static submissions always reach the latest
     * dispatcher. It is null until the first one is built.
     */
    private static ControllerDispatcher instance = null;
    /**
     * Shared by all instances and created only by the first constructor, so later dispatchers
     * reuse the same TaskDispatcher.
     */
    private static TaskDispatcher worker = null;

    /**
     * Priority queue for items submitted with pending=true. It is private, and run is its only
     * reader.
     */
    private BlockingQueue<NamedItem> pendingQueue = null;

    /**
     * Snapshot of the regular queue size, taken after each task finishes. Additions do not update
     * it, so it can lag behind the real size.
     */
    public int queueSize = 0;

    public ControllerDispatcher() {
        instance = this;
        pendingQueue = new LinkedBlockingQueue<NamedItem>();

        if (worker == null) {
            worker = new TaskDispatcher();
            worker.setName(new StringBuilder(worker.getClass().getSimpleName()).append("-").append(worker.getId()).toString());
            worker.start();
        }
    }

    @Override
    public void run() {
        // The stopped flag is checked only between items. A thread blocked in take keeps waiting
        // until an item arrives.
        while (!stopped) {
            try {
                BaseNamedItem item;

                // Pending items are served before the regular queue.
                if (pendingQueue.size() > 0) {
                    // This take does not block, because the size was just seen above zero and no
                    // other code takes from pendingQueue.
                    item = (BaseNamedItem) pendingQueue.take();
                } else {
                    // Blocks while the regular queue is empty. An item added only to pendingQueue
                    // stays there until something lands in this queue.
                    item = (BaseNamedItem) queue.take();
                }

                synchronized (ControllerDispatcher.class) {
                    // The result of isEnabled is not checked, so refresh runs for every item,
                    // IdleTask included.
                    item.isEnabled();
                    item.refresh();
                }

                queueSize = queue.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void clearQueue() {
        if (instance != null) {
            // Clears only the regular queue; items already in pendingQueue stay and are still run.
            instance.queue.clear();
        }
    }

    public static int getQueueSize() {
        // Returns the last snapshot, or 0 before any dispatcher exists.
        return (instance == null) ? 0 : instance.queueSize;
    }

    private static void submit(NamedItem item) {
        submitTask(item, false);
    }

    /**
     * pending=true sends the item to pendingQueue, and false sends it to the regular queue.
     */
    private static void submitTask(NamedItem item, boolean pending) {
        if (instance != null) {
            if (pending) {
                instance.pendingQueue.add(item);

                // Wakes up the thread blocked on the empty regular queue.
                if ((instance.queue.size() == 0) && instance.getState() != State.RUNNABLE) {
                    instance.queue.add(new IdleTask());
                }
            } else {
                instance.queue.add(item);
            }
        }
    }

    @Override
    public void init() {
        // Initializes the shared TaskDispatcher, then queues a LogoutTask on the regular queue.
        // The base class's ServiceStateTask is not queued, because super.init is not called.
        worker.init();
        submit(new LogoutTask(this));
    }

    public static void submitMessage(DataMessage message) {
        submitTask(new MessageUpdateTask(message), true);
    }

    public static void submitFileMeta(String messageId, long read, long write) {
        submitTask(new RoomReadTimeTask(messageId, read, write), true);
    }

    public static void submitRoom(DataRoom room) {
        submitTask(new RoomRefreshTask(room), true);
    }

    public static void submitRoomUpdate(DataRoom room, boolean list) {
        submitTask(new RoomRefreshTask(room, list), true);
    }

    public static void submitRoomRead(DataRoom room) {
        submitTask(new RoomDeleteTask2(room), true);
    }

    public static void submitStringInt(String roomId, int state) {
        // Unlike the neighbouring room tasks, this one goes to the regular queue.
        submitTask(new RoomSettingTask(roomId, state), false);
    }

    public static void submitFileRequest(String messageId, int code, int totalCount, boolean jpeg) {
        submit(new RoomFetchTask(messageId, code, totalCount, jpeg));
    }

    public static void submitMessageWithText(DataMessage message, String profileImageName, boolean isGroup) {
        // isGroup picks the queue: group sends go to pendingQueue and run ahead of regular tasks.
        submitTask(new SendMessageJob(message, profileImageName), isGroup);
    }

    public static void submitCode(int roomId) {
        submit(new RoomHideJob(roomId));
    }

    public static void submitDialogTask(Activity activity, ProgressDialog progressDialog, String key, boolean ok, ResultCallback resultCallback) {
        submit(new BackupTask(activity, progressDialog, key, ok, resultCallback));
    }

    @Deprecated
    public static void submitContact(DataContact item) {
        // The deprecated contact methods skip both queues and hand the work to TaskDispatcher's
        // static enqueue methods.
        TaskDispatcher.enqueueContact(item);
    }

    @Deprecated
    public static void submitContacts(List<DataContact> items) {
        TaskDispatcher.enqueueContacts(items);
    }

    @Deprecated
    public static void removeContact(DataContact item) {
        TaskDispatcher.enqueueContactUpdate(item);
    }

    @Deprecated
    public static void submitName(String name) {
        TaskDispatcher.enqueueByName(name);
    }

    @Deprecated
    public static void submitFlags(int state, boolean refresh, boolean scroll) {
        TaskDispatcher.enqueueRequest(state, refresh, scroll);
    }

    public static void submitContactUpdate(DataContact contact) {
        submit(new ContactUpdateTask(contact));
    }

    public static void submitSocialRooms(ArrayList<DataSocialRoom> rooms) {
        submit(new SocialRoomListSaveJob(rooms));
    }

    public static void submitSocialRoom(DataSocialRoom room) {
        submit(new SocialRoomSaveJob(room));
    }

    public static void submitUnreadCounts(LinkedHashMap<Integer, Long> tmp) {
        submit(new ReadStateMapTask(tmp));
    }

    public static void submitLongFlag(int state, long time, boolean enabled) {
        submit(new ChatStateTask(state, time, enabled));
    }

    public static void submitIntPair(int state, int code) {
        submit(new NotificationTask(state, code));
    }

    public static void submitCount(int roomId) {
        submit(new RoomRemoveTask(roomId));
    }

    public static void submitPairCount(int unreadCount, int last) {
        submit(new RoomCountTask(unreadCount, last));
    }

    public static void submitIdLong(int state, long len) {
        submit(new UnreadCountTask(state, len));
    }

    public static void submitSocialAlarm(DataSocialAlarm alarm) {
        submit(new SocialAlarmSaveJob(alarm));
    }

    public static void submitFlush() {
        submit(new RoomListTask());
    }

    public static void submitIndex(int index) {
        submit(new RoomListTask(index));
    }

    public static void submitRemove(int index) {
        submit(new ChatNavigateTask(index));
    }

    public static void submitEvent(int index) {
        submit(new RoomSelectTask(index));
    }

    public static void submitTriple(int code, String userId, String groupId, String name) {
        submit(new ChatNavigateTask(code, userId, groupId, name));
    }

    public static void submitStatus(int userId) {
        submit(new RoomIndexTask(userId));
    }

    public static void submitStringCallback(int code, String userId, ResultCallback resultCallback) {
        submit(new ApiRequestTask(code, userId, resultCallback));
    }

    public static void submitIntCallback(int code, int timeout, ResultCallback resultCallback) {
        submit(new RoomCountJob(code, timeout, resultCallback));
    }

    public static void submitCallback(int code, ResultCallback resultCallback) {
        submit(new MessageCountJob(code, resultCallback));
    }

    public static void submitStringRead(String roomId) {
        submitTask(new RoomReadMarkJob(roomId), true);
    }

    public static void submitNamedCount(String userId, int limit) {
        submitTask(new RoomListLoadTask(userId, limit), true);
    }

    public static void submitRoomDelete(DataRoom room) {
        submit(new RoomRemoveTask2(room));
    }

    public static void submitRoomMessage(DataMessage message, DataRoom room, String from, String title) {
        submit(new ReceiveMessageJob(message, room, from, title));
    }

    public static void submitRoomMessageExt(DataMessage message, DataRoom room, String from, String roomTitle, String userId) {
        submit(new ReceiveMessageJob(message, room, from, roomTitle, userId));
    }

    public static void submitPair(String s, String ss) {
        submit(new UpdateStatusJob(s, ss));
    }

    public static void submitValues(ContentValues values, String roomId) {
        submit(new ContentInsertTask(values, roomId));
    }

    public static void submitValuesUpdate(ContentValues values, String userId) {
        submit(new ContentSaveJob(values, userId));
    }

    public static void submitFileBox(DataFileBox fileBox) {
        submit(new FileBoxUpdateTask(fileBox));
    }
}
