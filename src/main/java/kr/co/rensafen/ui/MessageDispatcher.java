/*
 * Central Handler that other code uses to pass work as task objects. Each public static method
 * wraps its arguments in a BaseNamedItem subclass and hands it to enqueue, which posts it as
 * message 0. handleMessage receives the task, lets handleDone update the ordering list of received
 * messages, and then calls the task's isEnabled. Received chat messages are also kept in readList,
 * so a message closely followed by another from the same room can be flagged updateOnly. A
 * separate contact thread drains the shared contacts list.
 */
package kr.co.rensafen.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.NamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.DataSocialAlarm;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

public class MessageDispatcher extends Handler {
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates it.
	 */
	private static MessageDispatcher instance = null;
	/**
	 * Guards readList; the contacts list is locked on its own monitor.
	 */
	protected static Object lock = new Object();
	/**
	 * Received-message tasks in posting order; the head is the task being handled and the second
	 * entry is the one after it.
	 */
	private static LinkedList<ReceiveMessageTask> readList = new LinkedList<ReceiveMessageTask>();
	/**
	 * Largest getDate gap to the next message that still allows updateOnly.
	 */
	private static int minLimit = 100;
	/**
	 * Limit on how far a run of updateOnly messages may extend past mFirstDate before a full
	 * update is forced.
	 */
	private static int maxLimit = 1500;
	/**
	 * getDate of the first message in the current updateOnly run; 0 means no run is open.
	 */
	private static long mFirstDate = 0;

	private MessageDispatcher() {
	}

	/**
	 * Replaces any existing instance; messages already posted to the old handler are still
	 * delivered there.
	 */
	public static void init() {
		instance = new MessageDispatcher();
	}

	public static MessageDispatcher getInstance() {
		if (instance == null) {
			instance = new MessageDispatcher();
		}
		return instance;
	}

	/**
	 * Runs for every task before it executes. With at most one entry queued it just removes the
	 * task. A ReceiveMessageTask that is not the head means the list is out of step, so the list
	 * is cleared. For the head, it decides updateOnly by comparing it with the next entry. Other
	 * task types leave the list unchanged.
	 */
	private void handleDone(NamedItem nc) {
		try {
			synchronized (lock) {
				if(readList.size() <=1){
					readList.remove(nc);
					return;
				}
				ReceiveMessageTask rt = (nc instanceof ReceiveMessageTask) ? (ReceiveMessageTask) nc : null;
				if(rt != null){
					if(rt != readList.get(0)){
						readList.clear();
						return;
					}
					long curTime = readList.get(0).message.getDate();
					long nextTime = readList.get(1).message.getDate(); 
					// Opens a run at the head's date.
					if(mFirstDate == 0){
						mFirstDate = curTime;
					}
					
					//cur와next가 100보다 작을경우 update only로 보낸다.
					// next of the same room only: the store shows what it holds pending on that room's next message
					if(nextTime - curTime < minLimit && (curTime - mFirstDate) < maxLimit && rt.message.getRoomId().equals(readList.get(1).message.getRoomId())){
						rt.updateOnly = true;
					}else{
						rt.updateOnly = false;
						mFirstDate = 0;
					}
					readList.remove(rt);
				}
			}
		} catch (Exception e) {
			// On any error the ordering state is reset, so later messages start fresh.
			synchronized (lock) {
				readList.clear();
			}
			mFirstDate = 0;
			e.printStackTrace();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 0:
				NamedItem nc = (NamedItem) msg.obj;
				handleDone(nc);
				// Called after handleDone, so a ReceiveMessageTask already has updateOnly decided.
				nc.isEnabled();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set by requestUpdate and cleared in enqueue when no handler exists; while it is true,
	 * further requestUpdate calls are dropped.
	 */
	public static boolean busy = false;
	private static void enqueue(BaseNamedItem namedItem) {
		// With no handler the item is dropped, and busy is reset so a request that never ran does
		// not block requestUpdate.
		if (instance == null) {
			if(busy) busy = false;
			return;
		}
		synchronized (lock) {
			// Only ReceiveMessageTasks named "_onReceiveMessage" join readList. They are added
			// before posting, so the list order matches the order of posted messages.
			if(namedItem.getName2() != null && namedItem.getName2().equals("_onReceiveMessage")){
				if(namedItem instanceof ReceiveMessageTask){
					readList.add((ReceiveMessageTask) namedItem);
				}
			}
		}
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = namedItem;
		instance.sendMessage(msg);
	}

	/**
	 * Pending contacts shared with ContactOrganizer; every access locks the list itself.
	 */
	static final ArrayList<DataContact> contacts = new ArrayList<DataContact>();
	private static Thread contactThread = null;

	/**
	 * Each thread is named after its id, so every instance gets its own name.
	 */
	private static final Thread createContactThread() {
		Thread thread = new Thread(new ContactOrganizer());
		thread.setName("updateContactThread-" + thread.getId());
		return thread;
	}

	public static void addContact(DataContact contact) {
		synchronized (contacts) {
			contacts.add(contact);
		}

		startContactThread();
	}

	public static void addContacts(List<DataContact> list) {
		if (list == null || list.size() <= 0) return;

		synchronized (contacts) {
			contacts.addAll(list);
		}
		startContactThread();
	}

	private static void startContactThread() {
		// A new thread is made only when none exists or the last has finished; a running thread
		// picks up additions on its next poll.
		if (contactThread == null || (contactThread != null && !contactThread.isAlive())) {
			contactThread = createContactThread();
			try {
				// A freshly created thread is NEW, so it normally starts here; the other branches
				// drop the thread so a later call can retry.
				if (contactThread.getState() == Thread.State.NEW) {
					contactThread.start();
				} else {
					contactThread.interrupt();
					contactThread = null;
				}
			} catch (IllegalThreadStateException e) {
				e.printStackTrace();
				contactThread.interrupt();
				contactThread = null;
			}
		}
	}

	/**
	 * Merges refresh requests: while busy is set, repeated calls queue nothing.
	 */
	public static void requestUpdate() {
		if (!busy) {
			busy = true;
			enqueue(new ResetRoomBroadcastTask());
		}
	}
	
	public static void requestSync() {
		enqueue(new OpenDefaultPanelTask());
	}

	public static void loadImage(ImageView imageView, Bitmap bitmap, int position, ResultCallback callback) {
		enqueue(new SetImageIfPositionTask(imageView,  bitmap, position, callback));
	}

	public static void loadContentImageByLong(Sticker content, ImageView imageView, long position, ResultCallback callback) {
		enqueue(new LoadStickerImageTask(content, imageView, position, callback));
	}

	public static void loadContentImage(Sticker content, ImageView imageView, int position, ResultCallback callback) {
		enqueue(new LoadContentImageTask(content, imageView, position, callback));
	}

	/**
	 * This method and the next four all wrap ImageFadeTask, adding a scale type, a size, or a
	 * width and height to the base arguments.
	 */
	public static void showPositionedImage(PositionedImageView imageView, Bitmap bitmap, int position, boolean noAnim) {
		enqueue(new ImageFadeTask(imageView, bitmap, position, noAnim));
	}

	public static void showScaledImage(PositionedImageView imageView, Bitmap bitmap, int position, boolean noAnim, ScaleType type) {
		enqueue(new ImageFadeTask(imageView, bitmap, position, noAnim, type));
	}

	public static void showSizedImage(PositionedImageView imageView, Bitmap bitmap, int position, boolean noAnim, int size) {
		enqueue(new ImageFadeTask(imageView, bitmap, position, noAnim, size));
	}

	public static void showImage(ImageView imageView, Bitmap bitmap, boolean noAnim) {
		enqueue(new ImageFadeTask(imageView, bitmap, noAnim));
	}

	public static void showImageWithSize(ImageView imageView, Bitmap bitmap, boolean noAnim, int width, int height) {
		enqueue(new ImageFadeTask(imageView, bitmap, noAnim, width, height));
	}

	public static void showNamedImage(PositionedImageView imageView, Bitmap bitmap, String imageUrl, int position, boolean noAnim) {
		enqueue(new FileImageTask(imageView, bitmap, imageUrl, position, noAnim));
	}

	public static void requestMessageList() {
		enqueue(new ChatRoomCommand5Task());
	}

	public static void requestUnreadList() {
		enqueue(new ChatRoomCommand6Task());
	}

	public static void requestSyncList() {
		enqueue(new ChatRoomCommand8Task());
	}

	public static void loadContactDetail(DataContact contact, String loginId) {
		enqueue(new ContactActionTask(contact, loginId));
	}

	public static void requestBlockList() {
		enqueue(new DismissDialogTask());
	}

	public static void requestFriendList() {
		enqueue(new OpenIndexedPanelTask());
	}

	public static void loadMessages(List<DataMessage> list, String roomId) {
		enqueue(new ReadStatusUpdateTask(list, roomId));
	}
	
	public static void loadMessagesPage(List<DataMessage> list, String roomId, int count) {
		enqueue(new SendChatMessagesTask(list, roomId, count));
	}

	/**
	 * The only wrapper here that creates a ReceiveMessageTask, the type that enters readList.
	 */
	public static void showMessage(DataMessage message) {
		enqueue(new ReceiveMessageTask(message));
	}

	public static void updateMessage(DataMessage message, boolean isLast) {
		enqueue(new MessageUpdateTask(message, isLast));
	}

	public static void requestSettings() {
		enqueue(new ChatRoomBundleTask());
	}

	public static void requestSettingsWithBundle(Bundle bundle) {
		enqueue(new ChatRoomBundleTask(bundle));
	}

	public static void requestLogin() {
		enqueue(new ChatRoomRefreshTask());
	}

	public static void requestByName(String cmd) {
		enqueue(new ChatRoomStringTask(cmd));
	}

	public static void removeMessage(DataMessage message) {
		enqueue(new MessageReadTask(message));
	}

	public static void removeMessages(List<DataMessage> messages) {
		enqueue(new MessageListRefreshTask(messages));
	}

	public static void updateCounts(String category, HashMap<Integer, Integer> map) {
		enqueue(new ChatRoomMapTask(category, map));
	}

	public static void markMessageRead(DataMessage message) {
		enqueue(new SetMessageReadTask(message));
	}

	public static void updateRoom(DataRoom room, boolean isClient) {
		enqueue(new RoomUpdateTask(room, isClient));
	}

	public static void updateRoomWithCallback(DataRoom room, boolean isClient, ResultCallback callback) {
		enqueue(new RoomUpdateTask(room, isClient, callback));
	}

	public static void showRoom(DataRoom room) {
		enqueue(new RoomMembersUpdateTask(room));
	}

	public static void requestRoomsAll() {
		enqueue(new BroadcastItem201Task());
	}

	public static void requestRoomState() {
		enqueue(new BroadcastItem220Task());
	}

	public static void requestByNameAndCount(String key, int count) {
		enqueue(new RoomNotificationTask(key, count));
	}

	public static void updateProgress(ProgressBar progressBar, int min, int max) {
		enqueue(new ProgressUpdateTask(progressBar, min, max));
	}

	public static void resetProgress(ProgressBar progressBar) {
		enqueue(new HideProgressBarTask(progressBar));
	}

	public static void setProgressValue(ProgressBar progressBar, int value) {
		enqueue(new SetProgressTask(progressBar, value));
	}

	public static void updateDialog(WaitDialog dialog, int min, int max, String formatTitle) {
		enqueue(new DialogUpdateTask(dialog, min, max, formatTitle));
	}

	public static void dismissDialog(WaitDialog dialog) {
		enqueue(new DismissLoadingDialogTask(dialog));
	}

	public static void requestByKeyB(String key) {
		enqueue(new MemberTypingTask(key));
	}

	public static void requestByKeyC(String key) {
		enqueue(new MemberWaitingTask(key));
	}

	public static void requestByKeyD(String key) {
		enqueue(new MemberOnlineTask(key));
	}

	public static void requestByKeyE(String key) {
		enqueue(new MemberOfflineTask(key));
	}

	public static void requestByKeyF(String key) {
		enqueue(new MemberOnlineRefreshTask(key));
	}

	public static void requestByKeyG(String key) {
		enqueue(new MemberOfflineResetTask(key));
	}

	public static void requestSocialTabTime(long time) {
		enqueue(new SocialTabTimeTask(time));
	}

	public static void sendResultBroadcast(SocialPost post, boolean allClear) {
		enqueue(new SendResultBroadcastTask(post, allClear));
	}

	public static void broadcastSocialIds(Integer[] socialIds) {
		enqueue(new SocialIdsBroadcastTask(socialIds));
	}

	public static void broadcastSocialIdPair(int feedId, int resId) {
		enqueue(new SocialIdPairBroadcastTask(feedId, resId));
	}

	public static void broadcastSocialId(int feedId) {
		enqueue(new SocialIdBroadcastTask(feedId));
	}
	
	public static void broadcastItem212() {
		enqueue(new BroadcastItem212Task());
	}

	public static void refreshPostList() {
		enqueue(new PostListRefreshTask());
	}

	public static void finishChatRoom() {
		enqueue(new ChatRoomFinishTask());
	}

	/**
	 * These two call BroadcastSender directly on the caller's thread instead of going through the
	 * handler.
	 */
	public static void fourthBroadcast() {
		BroadcastSender.sendFourthBroadcast();
	}
	
	public static void thirdBroadcast() {
		BroadcastSender.sendThirdBroadcast();
	}

	public static void fadeInImage(PositionedImageView imageView, String url, int position) {
		enqueue(new FadeInImageTask(imageView, url, position));
	}

	public static void fadeInBitmap(Bitmap fadeInBitmap, PositionedImageView imageView, String url, int position) {
		enqueue(new FadeInImageTask(fadeInBitmap, imageView, url, position));
	}
	
	public static void setStickerImage(PositionedImageView imageView, int position, int tag) {
		enqueue(new SetStickerImageTask(imageView, position, tag));
	}
	
	public static void notifySocialAlarm(DataSocialAlarm social, boolean isServer) {
		enqueue(new SocialAlarmNotifyTask(social, isServer));
	}

	public static void sendFirstBroadcast() {
		enqueue(new SendFirstBroadcastTask());
	}

	public static void sendSecondBroadcast() {
		enqueue(new SendSecondBroadcastTask());
	}

	public static void showConnectFailedToast() {
		enqueue(new ConnectFailedToastTask());
	}
	
	public static void showNetworkWaitToast() {
		enqueue(new NetworkWaitToastTask());
	}

	public static void broadcastItem101() {
		enqueue(new BroadcastItem101Task());
	}

	public static void showBitmapAt(PositionedImageView imageView, String url, int position) {
		enqueue(new ShowBitmapTask(imageView, url,position));
	}
	
	public static void showBitmapWithAlt(PositionedImageView imageView, String url,String altUrl, int position) {
		enqueue(new ShowBitmapTask(imageView, url,altUrl,position));
	}
	
	public static void showBitmapWithFallback(Bitmap fallback, PositionedImageView imageView, String url,String altUrl, int position,boolean isThumbFirst) {
		enqueue(new ShowBitmapTask(fallback,imageView, url,altUrl,position,isThumbFirst));
	}

	public static void openChatMessageWithBundle(DataMessage message, Bundle extras) {
		enqueue(new OpenChatMessageBundleTask(message, extras));
	}

	public static void openChatMessage(DataMessage message) {
		enqueue(new OpenChatMessageTask(message));
	}

	public static void refreshChatRoom() {
		enqueue(new ChatRoomRefreshTask2());
	}

	public static void openChatMessageWithCallback(DataMessage message, ResultCallback callback) {
		enqueue(new OpenChatMessageCallbackTask(message, callback));
	}

	public static void showToast(String string, int type) {
		enqueue(new ToastTask(string, type));
	}

	/**
	 * showToast(int, int) and showToastRes build the same ToastTask(int, int).
	 */
	public static void showToast(int resId, int duration) {
		enqueue(new ToastTask(resId, duration));
	}

	public static void showToastRes(int id, int res) {
		enqueue(new ToastTask(id, res));
	}

	/**
	 * Runs any Runnable through the same queue, after items enqueued before it.
	 */
	public static void postRunnable(Runnable runnable) {
		enqueue(new RunnableTask(runnable));
	}

	public static void broadcastItem152() {
		enqueue(new BroadcastItem152Task());
	}

	public static void broadcastString(String string) {
		enqueue(new BroadcastStringTask(string));
	}

}
