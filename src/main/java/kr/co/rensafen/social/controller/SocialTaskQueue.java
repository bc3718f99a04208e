package kr.co.rensafen.social.controller;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.NamedItem;
import kr.co.rensafen.social.ui.UiThreadDispatcher;
import kr.co.rensafen.social.ui.data.DataSocialAlarm;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;
import kr.co.rensafen.social.ui.data.DataSocialReply;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialPost;

/**
 * Background worker for social-server tasks. Every task runs its isEnabled() step first, which
 * does the work, and then its refresh() step, which delivers the result.
 */
public class SocialTaskQueue extends kr.co.rensafen.client.controller.TaskQueueThread
{
	/**
	 * Set by the constructor. Until one instance exists, enqueue drops every task without any
	 * sign.
	 */
	private static SocialTaskQueue instance = null;
	/**
	 * Created again by enqueue if it is null.
	 */
	ExecutorService executor;
	
	public SocialTaskQueue()
	{
		super();
		initExecutor();
		// The instance is published only after the executor is created.
		instance = this;
	}
	
	@Override
	public void run()
	{
		// The parent's run() finishes before this loop starts taking tasks.
		super.run();
		while(!stopped)
		{
			try
			{
				// Blocks until a task arrives. A queued item that is not a BaseNamedItem fails the
				// cast and is caught below.
				BaseNamedItem item = (BaseNamedItem) queue.take();
				// The boolean result is ignored; the call is made for its side effects.
				item.isEnabled();
				item.refresh();
			}
			catch(Exception e)
			{
				// Any failure is printed and the loop goes on to the next task, so one bad task
				// does not stop the thread.
				e.printStackTrace();
			}
		}
	}

	/**
	 * This path bypasses the queue polled by run() and hands the task to the thread pool.
	 */
	private static void enqueue(NamedItem task){
		if(instance != null){
			if(instance.executor == null){
				instance.initExecutor();
			}
			// The returned Future is discarded, so an exception thrown by a task stays inside it
			// and is never reported.
			instance.executor.submit(new TaskCallable(task));
		}
	}
	
	private void initExecutor(){
		// Three threads, so up to three tasks run at once and may finish out of order. Only
		// submit() is used, so nothing here is delayed or repeated.
		executor = Executors.newScheduledThreadPool(3);
	}

	/**
	 * Each static method below wraps its arguments in one task and enqueues it. It is named after
	 * the request or work of that task.
	 */
	public static void createRoom(DataSocialRoom room, ResultCallback listener) {
		enqueue(new RoomCreateTask(room, listener));
	}

	public static void loadRooms(long id) {
		// Always passes force as true and gives no callback.
		enqueue(new RoomListTask(id, true, null));
	}

	public static void loadRooms(long id, boolean force, ResultCallback callback) {
		enqueue(new RoomListTask(id, force, callback));
	}

	public static void getRoomInfo(String id, int index, ResultCallback callback) {
		enqueue(new RoomFetchTask(id, index, callback));
	}

	public static void acceptInvite(int index, String type, ResultCallback callback) {
		enqueue(new ChatRequestTask(index, type, callback));
	}

	public static void joinRoom(int group, String baseId, String type, ResultCallback callback) {
		enqueue(new SendInviteTask(group, baseId, type, callback));
	}

	public static void deleteRoomUser(String[] array, String roomId, int flags, ResultCallback callback) {
		enqueue(new RoomLeaveTask(array, roomId, flags, callback));
	}

	public static void getLikePeopleList(int index, int ret, int from, int to, ResultCallback callback) {
		enqueue(new PostLikeUsersTask(index, ret, from, to, callback));
	}

	public static void getUserList(int index, ResultCallback callback) {
		enqueue(new GetUserTask(index, callback));
	}

	public static void getBadgeNew() {
		enqueue(new SyncServerTimeTask());
	}

	public static void markAlarmsRead(int root, int epoch, int from, int to, boolean resultCode){
		enqueue(new ClearAlarmTask(root, epoch, from, to, resultCode));
	}

	public static void deleteAlarm(DataSocialAlarm item) {
		enqueue(new AlarmDeleteTask(item));
	}

	public static void updateRoom(DataSocialRoom room) {
		enqueue(new UpdateRoomTask(room));
	}

	public static void updateRoom(DataSocialRoom room, String roomName, String description, int invitation, String media, int mediaType, ResultCallback callback) {
		enqueue(new UpdateRoomTask(room, roomName, description, invitation, media, mediaType, callback));
	}

	public static void getInviteRoomList(String key, ResultCallback callback) {
		enqueue(new FetchListTask(key, callback));
	}

	public static void addRoomUsers(List<String> names, List<Integer> paths, ResultCallback callback) {
		enqueue(new SocialBatchTask(names, paths , callback));
	}

	public static void writePost(Integer[] items, SocialPost item, boolean value, ResultCallback callback) {
		enqueue(new CreatePostTask(items, item, value, callback));
	}

	public static void deletePost(SocialPost item, ResultCallback callback) {
		enqueue(new PostDeleteTask(item, callback));
	}

	public static void deleteReply(int key, DataSocialReply reply, ResultCallback callback) {
		enqueue(new ReplyStatusTask(key, reply, callback));
	}

	public static void writeReply(DataSocialReply reply,int position, int status, boolean selection, ResultCallback callback) {
		enqueue(new SendReplyTask(reply, position, status, selection, callback));
	}

	public static void getClubReplyList(int start, int page, int position, int limit, ResultCallback callback) {
		enqueue(new CommentListTask(start, page, position, limit, callback));
	}

	public static void updatePost(SocialPost data, ResultCallback listener) {
		enqueue(new UpdatePostTask(data, listener));
	}

	public static void updateReply(DataSocialReply item, ResultCallback callback) {
		enqueue(new ReplyLoadTask(item, callback));
	}

	public static void likePost(int from, int to, UiThreadDispatcher item) {
		enqueue(new LikePostTask(from, to, item));
	}

	public static void findPost(int viewId, int key, ResultCallback callback) {
		enqueue(new FetchItemTask(viewId, key, callback));
	}

	public static void getPostList(int first, long last, int invite, int key, String id, ResultCallback callback) {
		// The sixth FeedListTask argument is fixed at -1 here.
		enqueue(new FeedListTask(first, last, invite, key, id, -1,callback));
	}

	public static void searchPost(int from, String to, int subject, int category, int s, ResultCallback callback) {
		enqueue(new FetchItemListTask(from, to, subject, category,s, callback));
	}

	public static void getMyPostList(int i, int invite, int key, ResultCallback callback) {
		enqueue(new FeedFetchTask(i, invite, key, callback));
	}

	public static void getPostMediaList(int list, int[] start, int index, long step, long value, String target, String from, ResultCallback callback) {
		enqueue(new GalleryFetchTask(list, start, index, step, value, target, from, callback));
	}

	public static void getRoomChatList(ResultCallback callback) {
		enqueue(new FetchStringListTask(callback));
	}

	public static void getPrivilege(int index, String to, ResultCallback callback) {
		enqueue(new FetchPrivilegeTask(index, to, callback));
	}

	public static void checkInvitation(ResultCallback callback) {
		enqueue(new SocialInfoLoadTask(callback));
	}

	public static void inviteMoimUser(int index, String to, ResultCallback callback) {
		enqueue(new GetTextTask(index, to,callback));
	}

	public static void getInvitation(String index, ResultCallback callback) {
		enqueue(new FetchMapTask(index, callback));
	}

	public static void reportPost(int code, int type, int category, String target, ResultCallback callback) {
		enqueue(new ActionTask(code, type, category, target,callback));
	}

	public static void refreshLists(String value) {
		enqueue(new RefreshTask(value));
	}

	public static void handleAlarm(String to) {
		enqueue(new HandleAlarmTask(to));
	}

	public static void getVersion(){
		enqueue(new VersionCheckTask());
	}

	public static void getLastNotice(){
		enqueue(new NoticeFetchTask());
	}

	public static void getAgreeTerms(){
		enqueue(new PolicyInfoFetchTask());
	}

	public static void setAgreeTerms(boolean ret){
		enqueue(new PolicyAgreeTask(ret));
	}
	
	public static void deleteTempFiles(){
		enqueue(new ResetSocialTask());
	}
	
	public static void changeChief(int index, String url, String key, String title, ResultCallback callback){
		enqueue(new PhoneNumberCheckTask(index, url, key, title, callback));
	}

	public static void updatePrivilege(DataSocialPrivilege data, int ret, String username, String password, ResultCallback callback) {
		enqueue(new SetPrivilegeTask(data, ret, username, password, callback));
	}

	public static void deleteProfileImg(ResultCallback callback) {
		enqueue(new SocialStatusTask(callback));
	}

	public static void getProfileHistoryList(String index, int key, int total, ResultCallback callback) {
		enqueue(new FetchTextTask(index, key, total, callback));
	}

	public static void deleteProfileHistory(int from, int to, ResultCallback callback) {
		enqueue(new SocialTextTask(from, to, callback));
	}

	public static void getEventList(int a, long b, long c, String d, int e, ResultCallback callback) {
		enqueue(new GetMapTask(a, b, c, d, e, callback));
	}

	public static void getEventMembers(int from, int to, String key, ResultCallback callback) {
		enqueue(new GetInfoTask(from, to, key, callback));
	}

	public static void getInviteLink(int requestCode, ResultCallback callback, Object target) {
		enqueue(new InviteLinkTask(requestCode,  callback, target));
	}

	public static void checkProfileInvitation(ResultCallback callback) {
		enqueue(new FetchRetCodeTask(callback));
	}

	public static void addFriends(String url, ResultCallback callback) {
		enqueue(new FetchJsonTask(url, callback));
	}

	public static void getGroupInfo() {
		enqueue(new RoomInfoResyncTask());
	}

	public static void addSticker(String countryCode, String phoneNumber, String password, int mode, char code, int flags, int maxCallLimit, int identityFlag, String id, String status, String name, ResultCallback callback) {
		enqueue(new RegistrationTask(countryCode, phoneNumber, password, mode, code, flags, maxCallLimit,identityFlag,id,status,name, callback));
	}

	public static void getStickerList(int index, int type, String key, ResultCallback callback) {
		enqueue(new GetStickerListTask(index, type, key, callback));
	}

	public static void getStickerLastUpdateTime(ResultCallback callback) {
		enqueue(new UpdateCheckTask(callback));
	}

	public static void getStampCategory(String index, ResultCallback callback) {
		enqueue(new CategoryListTask(index, callback));
	}

	public static void getStampLastUpdateDate(String index, ResultCallback callback) {
		enqueue(new StickerListTask(index, callback));
	}

	public static void getStampInfo(String id, int type, int s, ResultCallback callback) {
		enqueue(new StickerFetchTask(id, type, s, callback));
	}

	public static void downloadSticker(String id, String value, ResultCallback callback) {
		enqueue(new StickerDetailTask(id, value, callback));
	}

	public static void viewSticker(int id, ResultCallback callback) {
		enqueue(new LoadStickerTask(id, callback));
	}

	public static void rentalSticker(int index, ResultCallback callback) {
		enqueue(new GetIdTask(index, callback));
	}

	public static void deleteSticker(int index, ResultCallback callback) {
		enqueue(new CommentStatusTask(index, callback));
	}

	public static void getBrandRoom(String index, ResultCallback callback) {
		enqueue(new SocialQueryTask(index, callback));
	}

	public static void joinEvent(int viewId, int joinedId, String updatedAt, int contactId, ResultCallback listener) {
		enqueue(new EventJoinTask(viewId, joinedId,updatedAt, contactId, listener));
	}

	public static void expirePoll(int from, int to, ResultCallback callback) {
		enqueue(new ReportTask(from, to, callback));
	}

	public static void getInviteList(int from, boolean to, ResultCallback callback) {
		enqueue(new FetchSocialListTask(from, to, callback));
	}
	
	public static void deleteInviteUrl(int id, int offset, ResultCallback callback) {
		enqueue(new SocialActionTask(id, offset, callback));
	}

	/**
	 * Adapts a task for the executor, running the same two steps as the queue loop.
	 */
	static class TaskCallable implements Callable {

		NamedItem task;

		@Override
		public Object call() {
			return execute();
		}

		public TaskCallable(NamedItem holder) {
			super();
			this.task = holder;
		}

		/**
		 * Runs on a pool thread, so refresh() and any callback it invokes are not on the UI
		 * thread.
		 */
		public NamedItem execute() {

			task.isEnabled();

			// A plain NamedItem gets only the isEnabled() step; it has no refresh().
			if (task instanceof BaseNamedItem)
				((BaseNamedItem) task).refresh();

			// The task itself becomes the Future's value, though the caller discards it.
			return task;
		}
	}
}
