/*
 * Runs the social features' server requests off the main thread. The constructor builds a
 * three-thread pool and publishes the new object as the static instance, which every static
 * request method reaches through enqueue. Each such method wraps its arguments in a task.
 * TaskCallable then runs that task's isEnabled on a pool thread and, for BaseNamedItem tasks,
 * refresh. run separately drains the inherited queue on this thread with the same two calls, so
 * result callbacks fire on background threads.
 */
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

public class SocialTaskQueue extends kr.co.rensafen.client.controller.TaskQueueThread
{
	/**
	 * Holds the most recently constructed queue, and later constructions replace it. Until one
	 * exists, enqueue drops every request.
	 */
	private static SocialTaskQueue instance = null;
	ExecutorService executor;
	
	public SocialTaskQueue()
	{
		super();
		initExecutor();
		// Set after initExecutor, so the static methods reach a queue whose pool already exists.
		instance = this;
	}
	
	@Override
	public void run()
	{
		super.run();
		// take blocks until an item arrives. The inherited stopped flag is checked only between
		// items, so a stop takes effect after the current item or after the next take returns.
		while(!stopped)
		{
			try
			{
				BaseNamedItem item = (BaseNamedItem) queue.take();
				item.isEnabled();
				item.refresh();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * With no instance, the task is silently discarded. The Future returned by submit is dropped,
	 * so an exception thrown inside a task stays in that Future and is not printed.
	 */
	private static void enqueue(NamedItem task){
		if(instance != null){
			if(instance.executor == null){
				instance.initExecutor();
			}
			instance.executor.submit(new TaskCallable(task));
		}
	}
	
	private void initExecutor(){
		// With three threads, up to three requests run at once and finish in no fixed order.
		// Callers must not rely on submission order between tasks.
		executor = Executors.newScheduledThreadPool(3);
	}

	/**
	 * Each static method below wraps its arguments in one task and enqueues it. It is named after
	 * the request or work of that task.
	 */
	public static void createRoom(DataSocialRoom room, ResultCallback listener) {
		enqueue(new RoomCreateTask(room, listener));
	}

	/**
	 * A shorthand that always asks for an update (true) and passes no callback.
	 */
	public static void loadRooms(long updateTime) {
		enqueue(new RoomListTask(updateTime, true, null));
	}

	/**
	 * update and callback go to RoomListTask unchanged. A null callback is allowed, as the
	 * one-argument overload shows.
	 */
	public static void loadRooms(long updateTime, boolean update, ResultCallback callback) {
		enqueue(new RoomListTask(updateTime, update, callback));
	}

	public static void getRoomInfo(String usn, int roomId, ResultCallback callback) {
		enqueue(new RoomFetchTask(usn, roomId, callback));
	}

	/**
	 * ChatRequestTask calls SocialApi.acceptInvite. With a null callback, its result goes out as a
	 * broadcast carrying retCode.
	 */
	public static void acceptInvite(int roomId, String contents, ResultCallback callback) {
		enqueue(new ChatRequestTask(roomId, contents, callback));
	}

	public static void joinRoom(int roomId, String name, String uuid, ResultCallback callback) {
		enqueue(new SendInviteTask(roomId, name, uuid, callback));
	}

	public static void deleteRoomUser(String[] userNames, String usn, int roomId, ResultCallback callback) {
		enqueue(new RoomLeaveTask(userNames, usn, roomId, callback));
	}

	public static void getLikePeopleList(int roomId, int postId, int d_count, int d_lastId, ResultCallback callback) {
		enqueue(new PostLikeUsersTask(roomId, postId, d_count, d_lastId, callback));
	}

	public static void getUserList(int roomId, ResultCallback callback) {
		enqueue(new GetUserTask(roomId, callback));
	}

	public static void getBadgeNew() {
		enqueue(new SyncServerTimeTask());
	}

	public static void markAlarmsRead(int roomId, int postId, int actionId, int alarmType, boolean unreadOnly){
		enqueue(new ClearAlarmTask(roomId, postId, actionId, alarmType, unreadOnly));
	}

	public static void deleteAlarm(DataSocialAlarm alarm) {
		enqueue(new AlarmDeleteTask(alarm));
	}

	/**
	 * This form passes only the room. The longer overload adds the new field values and a
	 * callback.
	 */
	public static void updateRoom(DataSocialRoom room) {
		enqueue(new UpdateRoomTask(room));
	}

	public static void updateRoom(DataSocialRoom room, String roomName, String description, int invitation, String media, int mediaType, ResultCallback callback) {
		enqueue(new UpdateRoomTask(room, roomName, description, invitation, media, mediaType, callback));
	}

	public static void getInviteRoomList(String usn, ResultCallback callback) {
		enqueue(new FetchListTask(usn, callback));
	}

	/**
	 * Both lists go to one SocialBatchTask, so all users and rooms are handled in a single queued
	 * request.
	 */
	public static void addRoomUsers(List<String> usnList, List<Integer> roomIds, ResultCallback callback) {
		enqueue(new SocialBatchTask(usnList, roomIds , callback));
	}

	/**
	 * The same post goes to a single task together with every room id in the array.
	 */
	public static void writePost(Integer[] array_roomId, SocialPost post, boolean isPush, ResultCallback callback) {
		enqueue(new CreatePostTask(array_roomId, post, isPush, callback));
	}

	public static void deletePost(SocialPost post, ResultCallback callback) {
		enqueue(new PostDeleteTask(post, callback));
	}

	public static void deleteReply(int postId, DataSocialReply reply, ResultCallback callback) {
		enqueue(new ReplyStatusTask(postId, reply, callback));
	}

	public static void writeReply(DataSocialReply reply,int roomId, int position, boolean toNotify, ResultCallback callback) {
		enqueue(new SendReplyTask(reply, roomId, position, toNotify, callback));
	}

	public static void getClubReplyList(int postId, int fromId, int lastId, int count, ResultCallback callback) {
		enqueue(new CommentListTask(postId, fromId, lastId, count, callback));
	}

	public static void updatePost(SocialPost post, ResultCallback listener) {
		enqueue(new UpdatePostTask(post, listener));
	}

	public static void updateReply(DataSocialReply reply, ResultCallback callback) {
		enqueue(new ReplyLoadTask(reply, callback));
	}

	/**
	 * Unlike most methods here, this one takes a UiThreadDispatcher rather than a ResultCallback
	 * as its listener.
	 */
	public static void likePost(int postId, int type, UiThreadDispatcher listener) {
		enqueue(new LikePostTask(postId, type, listener));
	}

	public static void findPost(int roomId, int postId, ResultCallback callback) {
		enqueue(new FetchItemTask(roomId, postId, callback));
	}

	/**
	 * The task receives a fixed -1 between orderby and callback, and no caller value reaches that
	 * slot.
	 */
	public static void getPostList(int roomId, long lastTime, int lastId, int count, String orderby, ResultCallback callback) {
		enqueue(new FeedListTask(roomId, lastTime, lastId, count, orderby, -1,callback));
	}

	public static void searchPost(int roomId, String content, int start, int rows, int mine, ResultCallback callback) {
		enqueue(new FetchItemListTask(roomId, content, start, rows,mine, callback));
	}

	public static void getMyPostList(int d_roomId, int count, int lastId, ResultCallback callback) {
		enqueue(new FeedFetchTask(d_roomId, count, lastId, callback));
	}

	/**
	 * mediaTypes and both ordering strings pass to GalleryFetchTask unchanged.
	 */
	public static void getPostMediaList(int roomId, int[] mediaTypes, int count, long lastId, long lastTime, String orderby, String order, ResultCallback callback) {
		enqueue(new GalleryFetchTask(roomId, mediaTypes, count, lastId, lastTime, orderby, order, callback));
	}

	public static void getRoomChatList(ResultCallback callback) {
		enqueue(new FetchStringListTask(callback));
	}

	public static void getPrivilege(int roomId, String targetPN, ResultCallback callback) {
		enqueue(new FetchPrivilegeTask(roomId, targetPN, callback));
	}

	public static void checkInvitation(ResultCallback callback) {
		enqueue(new SocialInfoLoadTask(callback));
	}

	public static void inviteMoimUser(int roomId, String invitee, ResultCallback callback) {
		enqueue(new GetTextTask(roomId, invitee,callback));
	}

	public static void getInvitation(String uuid, ResultCallback callback) {
		enqueue(new FetchMapTask(uuid, callback));
	}

	public static void reportPost(int roomId, int postId, int reportType, String reportMemo, ResultCallback callback) {
		enqueue(new ActionTask(roomId, postId, reportType, reportMemo,callback));
	}

	public static void refreshLists(String text) {
		enqueue(new RefreshTask(text));
	}

	/**
	 * The raw payload string goes to HandleAlarmTask, with no callback.
	 */
	public static void handleAlarm(String payload) {
		enqueue(new HandleAlarmTask(payload));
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

	public static void setAgreeTerms(boolean agree){
		enqueue(new PolicyAgreeTask(agree));
	}
	
	public static void deleteTempFiles(){
		enqueue(new ResetSocialTask());
	}
	
	/**
	 * Both phone numbers and the notice text go to a single PhoneNumberCheckTask, together with
	 * the room id.
	 */
	public static void changeChief(int roomId, String phoneNumber, String changePhone, String notiContents, ResultCallback callback){
		enqueue(new PhoneNumberCheckTask(roomId, phoneNumber, changePhone, notiContents, callback));
	}

	public static void updatePrivilege(DataSocialPrivilege privilege, int roomId, String targetPN, String contents, ResultCallback callback) {
		enqueue(new SetPrivilegeTask(privilege, roomId, targetPN, contents, callback));
	}

	public static void deleteProfileImg(ResultCallback callback) {
		enqueue(new SocialStatusTask(callback));
	}

	public static void getProfileHistoryList(String usn, int lastId, int count, ResultCallback callback) {
		enqueue(new FetchTextTask(usn, lastId, count, callback));
	}

	public static void deleteProfileHistory(int type, int id, ResultCallback callback) {
		enqueue(new SocialTextTask(type, id, callback));
	}

	public static void getEventList(int roomId, long startTime, long endTime, String order, int count, ResultCallback callback) {
		enqueue(new GetMapTask(roomId, startTime, endTime, order, count, callback));
	}

	public static void getEventMembers(int roomId, int postId, String type, ResultCallback callback) {
		enqueue(new GetInfoTask(roomId, postId, type, callback));
	}

	/**
	 * target is passed as a plain Object together with the request code, both unchanged.
	 */
	public static void getInviteLink(int requestCode, ResultCallback callback, Object target) {
		enqueue(new InviteLinkTask(requestCode,  callback, target));
	}

	public static void checkProfileInvitation(ResultCallback callback) {
		enqueue(new FetchRetCodeTask(callback));
	}

	public static void addFriends(String pn, ResultCallback callback) {
		enqueue(new FetchJsonTask(pn, callback));
	}

	public static void getGroupInfo() {
		enqueue(new RoomInfoResyncTask());
	}

	/**
	 * The eleven request fields pass to RegistrationTask in the same order as declared here, so a
	 * change to one signature must be mirrored in the other.
	 */
	public static void addSticker(String uuid, String fileName, String checksum, int fileType, char stickerType, int frameCount, int effectCount, int loopCount, String description, String lang, String enableShare, ResultCallback callback) {
		enqueue(new RegistrationTask(uuid, fileName, checksum, fileType, stickerType, frameCount, effectCount,loopCount,description,lang,enableShare, callback));
	}

	public static void getStickerList(int lastId, int count, String lang, ResultCallback callback) {
		enqueue(new GetStickerListTask(lastId, count, lang, callback));
	}

	public static void getStickerLastUpdateTime(ResultCallback callback) {
		enqueue(new UpdateCheckTask(callback));
	}

	public static void getStampCategory(String language, ResultCallback callback) {
		enqueue(new CategoryListTask(language, callback));
	}

	public static void getStampLastUpdateDate(String language, ResultCallback callback) {
		enqueue(new StickerListTask(language, callback));
	}

	public static void getStampInfo(String language, int categoryId, int pageNumber, ResultCallback callback) {
		enqueue(new StickerFetchTask(language, categoryId, pageNumber, callback));
	}

	public static void downloadSticker(String fileName, String language, ResultCallback callback) {
		enqueue(new StickerDetailTask(fileName, language, callback));
	}

	public static void viewSticker(int stickerId, ResultCallback callback) {
		enqueue(new LoadStickerTask(stickerId, callback));
	}

	public static void rentalSticker(int stickerId, ResultCallback callback) {
		enqueue(new GetIdTask(stickerId, callback));
	}

	public static void deleteSticker(int stickerId, ResultCallback callback) {
		enqueue(new CommentStatusTask(stickerId, callback));
	}

	public static void getBrandRoom(String roomUsn, ResultCallback callback) {
		enqueue(new SocialQueryTask(roomUsn, callback));
	}

	public static void joinEvent(int roomId, int postId, String answer, int pollIndex, ResultCallback listener) {
		enqueue(new EventJoinTask(roomId, postId,answer, pollIndex, listener));
	}

	public static void expirePoll(int roomId, int postId, ResultCallback callback) {
		enqueue(new ReportTask(roomId, postId, callback));
	}

	public static void getInviteList(int roomId, boolean withDetail, ResultCallback callback) {
		enqueue(new FetchSocialListTask(roomId, withDetail, callback));
	}
	
	/**
	 * Requests are independent, so nothing orders this one after an earlier getInviteList for the
	 * same room.
	 */
	public static void deleteInviteUrl(int roomId, int inviteId, ResultCallback callback) {
		enqueue(new SocialActionTask(roomId, inviteId, callback));
	}

	/**
	 * Adapts a NamedItem to the executor's Callable. Because it is declared raw, call returns
	 * Object, and the value it returns is the task itself.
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
		 * The boolean from isEnabled is ignored. refresh runs only for BaseNamedItem tasks, right
		 * after isEnabled on the same pool thread, so state that isEnabled stored, such as
		 * ChatRequestTask.resultCode, is visible to refresh. A plain NamedItem gets only
		 * isEnabled.
		 */
		public NamedItem execute() {

			task.isEnabled();

			if (task instanceof BaseNamedItem)
				((BaseNamedItem) task).refresh();

			return task;
		}
	}
}
