/*
 * Runs queued chat work on one background consumer thread and queues friend and contact work for
 * an inner second thread. Both loops run their jobs under one shared lock, so a job from one queue
 * never overlaps a job from the other. The static methods act on whichever instance was
 * constructed last. Most senders build a message on the caller's thread from the user's own
 * profile and the room found through SessionManager, add a date separator, and hand it to a queued
 * task, while the short wrappers near the end only wrap their arguments in a task object and queue
 * it. Some methods, such as the resend and call-log ones and dispatchMessageByType, do their
 * storage and UI work directly on the calling thread. Until the constructor has run, every enqueue
 * is silently dropped.
 */
package kr.co.rensafen.client.controller;

import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import kr.co.rensafen.Common;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.Content.LongTextHelper;
import kr.co.rensafen.chat.manager.ChatManager;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.emoticon.LongIdSet;
import kr.co.rensafen.emoticon.StickerMessageConverter;
import kr.co.rensafen.hug.data.HugAlbumData;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.NamedItem;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.StopWatch;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.gallery.GalleryItemList;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.library.voip.CallLog;
import kr.co.rensafen.library.voip.ReceiveCommand;
import kr.co.rensafen.library.voip.SoraEngineDriver;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageGroup;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.data.DataMessageMediaMap;
import kr.co.rensafen.ui.data.DataMessageMediaVideo;
import kr.co.rensafen.ui.data.DataRoom;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatJobQueue extends TaskQueueThread {

   /**
    * Set by each constructor, so the static helpers always enqueue into the most recently created
    * queue; while it is null, enqueueJob and clearQueue do nothing.
    */
   private static ChatJobQueue instance = null;
   /**
    * Only stored and returned through setSyncTime and getSyncTime; nothing else in this class
    * reads or changes it.
    */
   private static long syncTime = 0L;
   
   /**
    * Shared by the run loops of both queues, so a chat job and a friend job never execute at the
    * same time even though each queue has its own thread.
    */
   private static Object queueLock = new Object();
   /**
    * Created once, by the first constructor, and kept across later instances, so it stays bound to
    * the ChatJobQueue that created it.
    */
   private static FriendJobQueue friendQueue = null;
   
   /**
    * ChatJobQueue 생성자
    *
    */
   public ChatJobQueue() {
      // Assigned before anything else, so a job enqueued while the rest of the constructor runs
      // already reaches this new instance's queue.
      instance = this;
      
      // The friend queue is not replaced by later constructions; jobs already waiting in it
      // survive a restart of the chat queue.
      if(friendQueue == null)
         friendQueue = new FriendJobQueue();
      
      // The sender is restarted with every new queue, which pairs with the MessageSender.stop call
      // at the end of run.
      MessageSender.restart();
   }
   
   /**
    * 친구 목록 큐를 비운다.
    * 
    */
   public static void clearFriendQueue() {
      // A null friend queue means no ChatJobQueue has been constructed yet, so there is nothing to
      // clear.
      if(friendQueue != null) {
         friendQueue.clear();
      
         // Logs the size after clearing, which is zero unless another thread added a job in
         // between.
         DebugLog.error("ThreadJob2", "clearFriendsQueue - Queue Size :: " + friendQueue.queue.size());
      }
   }   
   
   /**
    * 큐를 비운다.
    *
    */
   
   public static void clearQueue() {
      
      if(instance != null && instance.queue != null) {
         // Only jobs that are still waiting are removed; a job the run loop has already taken
         // keeps running.
         instance.queue.clear();
         
         DebugLog.error("ThreadJob", "clearQueue - Queue Size :: " + instance.queue.size());
      }
   }
   
   @Override
   public void run() {
      super.run();
      
      // The friend queue starts consuming only once this thread is running, so friend jobs queued
      // earlier wait until then.
      friendQueue.start();
      
      while (!stopped) {
         try {
            try {
               // take() waits for the next job, and every queued NamedItem is expected to be a
               // BaseNamedItem, since the cast is not guarded.
               BaseNamedItem job = (BaseNamedItem) queue.take();
               // Holding the shared lock across both calls keeps a friend job from running in the
               // middle of this job.
               synchronized (queueLock) {
                  // Each job is driven by isEnabled followed by refresh, in that order and under
                  // the lock.
                  job.isEnabled();
                  job.refresh();
               }
            } catch (Exception ex) {
               // An Exception from one job is printed and the loop goes on to the next job, so one
               // failing job does not stop the queue.
               ex.printStackTrace();
            }

   
         } catch (Throwable thrown) {
            // Throwables that are not Exceptions, such as Errors, are rethrown and end the thread
            // before the cleanup below runs.
            throw thrown;
         } 
   
      }

      // Reached only after stopped is set: the friend queue is reset and the message sender
      // stopped, the counterpart of the restart in the constructor.
      friendQueue.init();
      MessageSender.stop();

   }

   // inner class
   class FriendJobQueue extends TaskQueueThread {
      /**
       * Consumes friend and contact jobs in the same way as the outer loop, under the same lock,
       * with a 1 ms pause after each job.
       */
      @Override
      public void run() {
         super.run();
         
         while (!stopped) {
            try {
               try {
                  // Each job waits here for its turn and must be a BaseNamedItem, as in the outer
                  // loop.
                  BaseNamedItem job = (BaseNamedItem) queue.take();
                  synchronized (queueLock) {
                     job.isEnabled();
                     job.refresh();
                  }
                  
                  // After releasing the lock, the thread sleeps briefly so a waiting chat job can
                  // take the lock between two friend jobs.
                  Thread.sleep(1);
                  
               } catch (Exception ex) {
                  // A failing friend job is printed and skipped; the loop keeps consuming.
                  ex.printStackTrace();
               }
               
            } catch (Throwable thrown) {
               // Non-Exception throwables end the friend thread, just as in the outer loop.
               throw thrown;
            }
         }
      }
      
      /**
       * Drops only the jobs still waiting; the job currently running is not affected.
       */
      public void clear() {
         queue.clear();
      }
   }  
   
   /**
    * Friend jobs queued before the first ChatJobQueue exists are dropped without any notice.
    */
   private static void enqueueFriendJob(NamedItem job) {
      if(friendQueue != null) {
         // Added to the queue's tail, so friend jobs run in the order they were queued.
         friendQueue.queue.add(job);
         DebugLog.info("ThreadJob2", "ADD - Queue Size :: " + friendQueue.queue.size() + ", Job ::" + String.valueOf(job.getClass()));
      }
   }
   
   /**
    * Without an instance the job is dropped; with one, it is appended and runs after every job
    * queued before it.
    */
   private static void enqueueJob(NamedItem job) {
      if(instance != null) {
         instance.queue.add(job);
         DebugLog.info("ThreadJob", "ADD - Queue Size :: " + instance.queue.size()+ ", Job ::" + String.valueOf(job.getClass()));
      }
   }
      
   public static long getSyncTime() {
      return syncTime;
   }

   public static void setSyncTime(long time) {
      ChatJobQueue.syncTime = time;
   }
   
   /**
    * Ticks are counts of 10 ms, so they are multiplied by ten to get epoch milliseconds; for
    * example, 12345 ticks gives 123450 ms after the epoch.
    */
   public static Date toDateFromTicks(long ticks) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(ticks * 10L);
      return calendar.getTime();
   }
   
   /**
    * A normal chat message, with the anybody variant turned off.
    */
   public static DataMessage sendChatMessage(String chatRoomId, String message, boolean secret, boolean isRoomChat) {
      return sendChatMessageInternal(chatRoomId, message, secret, isRoomChat, false);
   }
   
   /**
    * Builds the outgoing text message for a 1:1 or group room, creating a 1:1 room when needed,
    * and queues a ReceiveMessageTask for it. The returned message can be shown at once. It returns
    * null when the room can't be resolved or a group has no member list to use. An id containing
    * "_" is treated as a group room throughout.
    */
   public static DataMessage sendChatMessageInternal(String chatRoomId, String message, boolean secret, boolean isRoomChat, boolean anybody) {
      DataRoom chatRoom = null;
      // With no connection the lookup is skipped and the room counts as not found.
      if (SessionManager.getConnection() != null) {
         chatRoom = SessionManager.getConnection().findRoom(chatRoomId);
      }
      
      DataContact myInfo = DataContainer.getMyInfo();
      String myPhoneNumber = myInfo.getUsn();
      String myId = myInfo.getProfileName();
      // secret turns the value from 0 into 7; these are the two values the long-text check below
      // tests through getContentType.
      int contentState = 0;
      if(secret) {
         contentState = 7;
      }
      // Taken from the server clock, not the device clock, so the message sorts with messages that
      // came from the server.
      long now = AppClock.getServerTime();
      if (chatRoom == null) {
         // An id without "_" is a 1:1 peer, and its room can be created on the spot.
         if (chatRoomId != null && chatRoomId.contains("_") == false) {
            chatRoom = SessionManager.getConnection().createOneChatRoom(chatRoomId);
         }
         else {
            // A new group room needs pending invitees; with none, there is nothing to send to.
            if (DataContainer.inviteContactList == null || DataContainer.inviteContactList.size() == 0) {
               return null;
            }
            
            // This local variable hides the static instance field inside this block.
            ChatRoomHugActivity instance = ChatRoomHugActivity.getCreatedInstance();
            if(instance != null) {
               // The group is created from the invite list, but chatRoom stays null here, so the
               // group case below takes its members from the activity's current room.
               instance.createGroupRoomFromInvites();
            }
            else {
               return null;
            }
         }
         
      }
      
      // With no room found, only a group id can go on; a 1:1 id reaching this point ends the call
      // with null.
      int type = -1;
      if (chatRoom == null) {
         if(chatRoomId.contains("_")) {
            type = 1;
         }
         else {
            return null;
         }
      }
      else {
         type = chatRoom.getType();
      }
      
      DataMessage msg = null;
      
      // Windows line endings are turned into "\n" so stored text uses one newline form; for
      // example, "a\r\nb" becomes "a\nb".
      if(org.apache.commons.lang3.StringUtils.isEmpty(message) == false && message.indexOf("\r\n") != -1) {
         message = message.replace("\r\n", "\n");
      }
      
      switch (type) {
         case 0 :
            // In a normal 1:1 send, the message type is 0 and the state is -2.
            if(anybody == false) {
               msg = new DataMessage(0, chatRoomId, myPhoneNumber, myId, 0, contentState, message, -2, now, "");
            }
            else {
               // In the anybody variant, the message is built with type 8192 and state 1, and it
               // takes its expiry from the room, which is never null here because type 0 comes
               // only from an existing room.
               msg = new DataMessage(0, chatRoomId, myPhoneNumber, myId, 8192, contentState, message, 1, now, "");
               msg.setExpiredTime(chatRoom.getExpiredTimeForAnybody());
            }
            break;
         case 1 :
            // A found room gives its own members; otherwise the open chat activity's current room
            // is used.
            List<DataContact> memberList = null;
            if(chatRoom != null) {
               memberList = chatRoom.getMembers();
            }
            else {
               // With no open activity, memberList stays null and the null check below returns
               // null.
               ChatRoomHugActivity instance = ChatRoomHugActivity.getCreatedInstance();
               if(instance != null) {
                  DataRoom room = instance.getCurrentRoom();
                  if(room == null) {
                     return null;
                  }
                  
                  memberList = room.getMembers();
               }
               
               try {
                  // The pause and the fresh read of now apply only when the group room was just
                  // created, so the message time is taken 15 ms or more after that.
                  sleep(15);
               } catch (Exception e) {
                  e.printStackTrace();
               }
               now = AppClock.getServerTime();
            }
            
            
            // A group message carries its member list and is built with message type 16.
            if(memberList != null) {
               msg = new DataMessageGroup(0, chatRoomId, myPhoneNumber, myId, 16, contentState, message, -2, now, "", memberList);
            }
            else {
               return null;
            }
            
            break;
         default:
            return null;
      }
      
      // long plain or encrypted text is written to a separate file
      if (msg.getContentType() == 0 || msg.getContentType() == 7) {
         // The limit is strict: 281 characters go to a long-text file, while 280 stay inline.
         if (msg.getContent().length() > 280)  {         
            LongTextHelper.writeLongTextFile(msg);
         }
      }
      
   
      // In a room whose id is the user's own USN, the read time moves to this message's date.
      if(DataContact.isMyUsn(chatRoomId)) {
         chatRoom.setReadTime(msg.getDate());
      }
   
      // The date separator is added before the task is queued, so it is in place before the
      // message itself is handled.
      AppClock.addDateSeparatorFor(chatRoomId, msg);
      // The work itself happens later on the queue thread; the caller gets the message object
      // right away.
      enqueueJob(new ReceiveMessageTask(msg, isRoomChat));     

      return msg;
   }
   
   /**
    * Sends text to a 1:1 service room and queues a SendChatTextTask for it. A missing room is
    * created only for a brand-buddy contact, so null comes back for any other unknown id, for
    * group-type rooms, and for the user's own id.
    */
   public static DataMessage sendTextMessage(String chatRoomId, String message) {
      DataRoom chatRoom = null;
      if (SessionManager.getConnection() != null) {
         chatRoom = SessionManager.getConnection().findRoom(chatRoomId);
      }
      
      DataMessage msg = null;
   
      DataContact myInfo = DataContainer.getMyInfo();
      String myPhoneNumber = myInfo.getUsn();
      String myId = myInfo.getProfileName();
      int contentState = 0;
   
      // Text that contains a link is built with contentState 7 instead of 0.
      if (CommonUtils.hasLink(message)) {
         contentState = 7;
      }
   
      long now = AppClock.getServerTime();
   
      if (chatRoom == null) {
         if (chatRoomId != null && chatRoomId.contains("_") == false) {
            DataContact contact = SessionManager.getConnection().getContact(chatRoomId); 
            // Only a brand-buddy service contact gets a new room; for other contacts chatRoom
            // stays null and the method returns null.
            if(contact != null && contact.isServiceContact() == Common.ServiceType.SERVICE_BRANDBUDDY) {
               chatRoom = SessionManager.getConnection().createBrandBuddyRoom(chatRoomId);
            }
         }
      }
      
      if(chatRoom != null) {
         
         int messageType = -1;
         // A room id starting with "-" uses message type 65536, and any other id uses 16384.
         // resendTextMessageToServer picks sendClickToChatMessage for 65536 and sendBrandMessage for 16384.
         if(chatRoomId.startsWith("-")) {
            messageType = 65536;
         }
         else {
            messageType = 16384;
         }
         
         // Only 1:1 rooms are handled; any other room type leaves msg null.
         switch (chatRoom.getType()) {
            case 0:
               DataMessage newMsg = new DataMessage(0, chatRoomId, myPhoneNumber, myId, messageType, contentState, message, -2,
                     now, "");
               // Messages to the user's own USN are neither queued nor returned.
               if(DataContact.isMyUsn(chatRoomId) == false) {
                  AppClock.addDateSeparatorFor(chatRoomId, newMsg);
                  // Queued as a SendChatTextTask, unlike the ReceiveMessageTask that the other
                  // text senders use.
                  enqueueJob(new SendChatTextTask(newMsg));
                  msg = newMsg;
               }
               
               break;
         }
      }
          
      return msg;
   }
   
   
   /**
    * Stores a text message in a 1:1 room and updates the UI right away on the calling thread,
    * without the queue. It returns null when dispatchMessageByType reports false.
    */
   public static DataMessage sendTextMessageToRoom(String chatRoomId, String message) {
      DataRoom chatRoom = null;
      if (SessionManager.getConnection() != null) {
         chatRoom = SessionManager.getConnection().findRoom(chatRoomId);
      }
      
      if(chatRoom == null) {
         // The room is created whenever it is missing, whatever the id looks like.
         chatRoom = SessionManager.getConnection().createOneChatRoom(chatRoomId);
      }
      
      DataContact myInfo = DataContainer.getMyInfo();
      String myPhoneNumber = myInfo.getUsn();
      String myId = myInfo.getProfileName();
      long now = AppClock.getServerTime();
      // Built with state 1 rather than the -2 that the other senders use.
      DataMessage msg = new DataMessage(0, chatRoomId, myPhoneNumber, myId, 0, 0, message, 1, now, "");
         
      // The "T" code sets the message's content type and stores it; false comes only from the
      // type-12 branch there, and then nothing else is updated.
      if(dispatchMessageByType("T", msg) == false) {
         msg = null;
      }
      else {
         AppClock.addDateSeparatorFor(chatRoomId, msg);
         
         // Adds the message to the room, shows it, then makes it the room's last message before
         // the room and the user's own contact are saved, so the room list shows the new text.
         SessionManager.getConnection().addMessageToRoom(chatRoom, msg);
         MessageDispatcher.showMessage(msg);
         
         chatRoom.setLastMessage(msg);
         MessageDispatcher.updateRoom(chatRoom, true);
         
         SessionManager.getConnection().updateRoom(chatRoom);
         
         SessionManager.getConnection().updateContact(DataContainer.getMyInfo());
      }
      
      return msg;
   }
   
   /**
    * Sends an attachment reference with a title and quote info as one colon-joined text, queued as
    * a ReceiveMessageTask. Room resolution is the same as in sendChatMessageInternal.
    */
   public static DataMessage sendTaggedMessage(String chatRoomId, String attach, String attachTitle, String quoteInfo, boolean mobile, int charmType) {
      DataRoom chatRoom = null;
      chatRoom = SessionManager.getConnection().findRoom(chatRoomId);
      DataMessage msg = null;

      DataContact myInfo = DataContainer.getMyInfo();
      String myPhoneNumber = myInfo.getUsn();
      String myId = myInfo.getProfileName();
      // charmType 1 gives 15, 2 gives 33, and any other value keeps the default of 9.
      int contentState = 9;
      
      if(charmType == 1){
         contentState = 15;
      }else if(charmType == 2){
         contentState = 33;
      }
      
      String message;
      // The middle marker is R for mobile and T otherwise; for example, attach "a", title "b",
      // quote "c" with mobile true gives "a:b:R:c".
      if(mobile) {
        message = attach + ":" + attachTitle + ":R:" + quoteInfo;   
      }
      else {
         message = attach + ":" + attachTitle + ":T:" + quoteInfo;
      }
      
      long now = AppClock.getServerTime();
      
      // The user's profile image name goes into the message here, while sendChatMessageInternal
      // passes an empty string.
      String profileImageName = DataContainer.getMyInfo().getProfileImageName();
      
      if (chatRoom == null) {
         if (chatRoomId.contains("_") == false) {
            chatRoom = SessionManager.getConnection().createOneChatRoom(chatRoomId);
         }
         else {
            if (DataContainer.inviteContactList == null || DataContainer.inviteContactList.size() == 0) {
               return null;
            }
            
            ChatRoomHugActivity chatRoomActivity = ChatRoomHugActivity.getCreatedInstance();
            if(chatRoomActivity != null) {
               chatRoomActivity.createGroupRoomFromInvites();
            }
            else {
               return null;
            }
         }
         
      } 
      
      int type = -1;
      if(chatRoom == null) {
         if(chatRoomId.contains("_")) {
            type = 1;
         }
         else {
            return null;
         }
      }
      else {
         type = chatRoom.getType();
      }
      
      switch (type) {
         case 0 :
              msg = new DataMessage(0, chatRoomId, myPhoneNumber, myId, 0, contentState, message, -2, now,
                        profileImageName);
            break;
         case 1 :
            List<DataContact> memberList = null;
            if(chatRoom != null) {
               memberList = chatRoom.getMembers();
            }
            else {
               ChatRoomHugActivity chatRoomActivity = ChatRoomHugActivity.getCreatedInstance();
               if(chatRoomActivity != null) {
                  DataRoom room = chatRoomActivity.getCurrentRoom();
                  if(room == null) {
                     return null;
                  }
                  
                  memberList = room.getMembers();
               }
            }
            
            // Unlike sendChatMessageInternal, this path pauses 15 ms and re-reads the clock for
            // every group message, whether or not the room was found.
            try {
               sleep(15);
            } catch (Exception e) {
               e.printStackTrace();
            }
            now = AppClock.getServerTime();
            msg = new DataMessageGroup(0, chatRoomId, myPhoneNumber, myId, 16, contentState, message, -2, now,
                  profileImageName, memberList);
               
            break;
         default:
            return null;
      }
      
      // The same own-USN read-time rule as in the other senders.
      if(DataContact.isMyUsn(chatRoomId)) {
         chatRoom.setReadTime(msg.getDate());
      }
    
      AppClock.addDateSeparatorFor(chatRoomId, msg);
      
      // Always queued with true as the second argument.
      enqueueJob(new ReceiveMessageTask(msg, true));          
   
      return msg;
   }
   
   /**
    * Sends content into the 1:1 or group room keyed by the given id, with contentState 11. A
    * missing 1:1 room is created; a missing room whose id contains "_" gives null.
    */
   public static DataMessage sendMessageWithoutContact ( String strSenderUsn, String msgContent) {
      DataRoom chatRoom = null;
      chatRoom = SessionManager.getConnection().findRoom(strSenderUsn);
      DataMessage msg = null;

      DataContact myInfo = DataContainer.getMyInfo();
      String myPhoneNumber = myInfo.getUsn();
      String myId = myInfo.getProfileName();
      int contentState = 11;
      
      long now = AppClock.getServerTime();
      String profileImageName = DataContainer.getMyInfo().getProfileImageName();
      
      if (chatRoom == null) {
         if (strSenderUsn.contains("_") == false) {
            chatRoom = SessionManager.getConnection().createOneChatRoom(strSenderUsn);
         }
         else {
            return null;
         }
         
      } 
      
      // Reaching here, chatRoom is never null: it was found, or created for an id without "_".
      switch (chatRoom.getType()) {
         case 0 :
              msg = new DataMessage(0, strSenderUsn, myPhoneNumber, myId, 0, 
                        contentState, msgContent, -2, now, profileImageName);
            break;
         case 1 :
            List<DataContact> memberList = chatRoom.getMembers();
            msg = new DataMessageGroup(0, strSenderUsn, myPhoneNumber, myId, 16,
                        contentState, msgContent, -2, now, profileImageName, memberList);
               
            break;
         default:
            return null;
      }
      
      if(DataContact.isMyUsn(strSenderUsn)) {
         chatRoom.setReadTime(msg.getDate());
      }
      
      AppClock.addDateSeparatorFor(strSenderUsn, msg);
      
      // Queued with false as the second argument of ReceiveMessageTask.
      enqueueJob(new ReceiveMessageTask(msg, false));          
      
      return msg;
   }
   
   
   public static DataMessage sendMediaMessage(String chatRoomId, TransferItem item, DataMessageMedia media) {
      // The same as sendMediaMessageWithPath without a source path, so the media preprocessing
      // step is skipped.
      return sendMediaMessageWithPath(chatRoomId, item, media, null);
   }
   
   /**
    * Builds a media message for a room. It optionally runs MediaFileTask on the source file first,
    * then queues either a ReceiveMessageTask (no transfer item) or a FileSendCompleteTask carrying
    * the item. It returns null when the room or its type can't be resolved.
    */
   public static DataMessage sendMediaMessageWithPath(String chatRoomId, TransferItem item, DataMessageMedia media, String path) {

      DataRoom chatRoom = null;
      if (SessionManager.getConnection() != null) {
         chatRoom = SessionManager.getConnection().findRoom(chatRoomId);
      }
      
      if(chatRoom == null) {
         // A missing group room is created from the pending invites; this needs both invitees and
         // an open chat activity, and chatRoom stays null afterwards.
         if (chatRoomId.contains("_")) {
            if (DataContainer.inviteContactList == null || DataContainer.inviteContactList.size() == 0) {
               DebugLog.debug("aaa", "1");
               return null;
            }
            
            ChatRoomHugActivity chatRoomActivity = ChatRoomHugActivity.getCreatedInstance();
            if(chatRoomActivity != null) {
               chatRoomActivity.createGroupRoomFromInvites();
            }
            else {
               DebugLog.debug("aaa", "2");
               return null;
            }
         }
         else {
            chatRoom = SessionManager.getConnection().createOneChatRoom(chatRoomId);
         }
      }

      // Preprocessing needs a transfer item and a non-empty path, and runs only for media types
      // that isMediaPathSendable accepts.
      if (item != null && path != null && path.length() > 0) {
         if (isMediaPathSendable(media, path)) {
            media.setSrcPath(path);

            // Image media of type 1 get their hash computed from the new source path before the
            // file task runs.
            if(media.getMediaType() == 1 && media instanceof DataMessageMediaImage) {
               ((DataMessageMediaImage)media).setHash();
            }
            
            MediaFileTask mediaJob = new MediaFileTask(media, item.body, item.token, item.notFoundOnServer);
            // run() is called directly, so the file work happens on the calling thread and
            // finishes before the message is built.
            mediaJob.run();
         }
      }

      String message = media.getContent();
      int mediaType = media.getMediaType();

      // The transfer item's title is kept as the media's original server file name, which a later
      // resend can use when the local file is gone.
      if (item != null)
         media.setOriginalServerFileName(item.title);

      DataMessage msg = null;
      /** messasge type 설정 */
      int type = -1;
      // The room's own type wins; without a room, the id decides: with "_" it is a group (1),
      // otherwise 1:1 (0); a null or empty id gives -1.
      if (chatRoom != null) {
         type = chatRoom.getType();
      }
      else if (chatRoomId != null && chatRoomId.length() != 0) {
         if(chatRoomId.contains("_")) {
            type = 1;
         }
         else {
            type = 0;
         }
      }
      else {
         type = -1;
      }

      if (type == -1) {
         DebugLog.debug("aaa", "3");
         return msg;
      }

      switch (type) {
         case 0 :
            // In 1:1 messages the media type goes in the slot where text messages put their
            // content value.
            msg = new DataMessage(0, chatRoomId, DataContainer.getMyInfo().getUsn(), DataContainer.getMyInfo().getNamePriotyP(), 0,
                  mediaType, message, -2, AppClock.getServerTime(), DataContainer.getMyInfo().getProfileImageName());
            break;
         case 1 :
            // As in sendChatMessageInternal, a group room that was just created causes a 15 ms
            // pause before the time is read again.
            long now = AppClock.getServerTime();
            
            List<DataContact> memberList = null;
            if(chatRoom != null) {
               memberList = chatRoom.getMembers();
            }
            else {
               ChatRoomHugActivity instance = ChatRoomHugActivity.getCreatedInstance();
               if(instance != null) {
                  DataRoom room = instance.getCurrentRoom();
                  if(room == null) {
                     return null;
                  }
                  
                  memberList = room.getMembers();
               }
               
               try {
                  sleep(15);
               } catch (Exception e) {
                  e.printStackTrace();
               }
               now = AppClock.getServerTime();
            }
            
            
            if(memberList != null) {
               msg = new DataMessageGroup(0, chatRoomId, DataContainer.getMyInfo().getUsn(), DataContainer.getMyInfo().getNamePriotyP(), 16
                     , mediaType, message, -2, now, DataContainer.getMyInfo().getProfileImageName(), memberList);
            }
            else {
               return null;
            }
            
            break;
         default:
            return null;
      }
      
      msg.setMedia(media);
      
      // A file not found on the server gives contentState 2; in every other case, including no
      // item at all, the state is 4.
      if (item != null && item.notFoundOnServer == true) {
         msg.setContentState(2);   
      }
      else {
         msg.setContentState(4);
      }
      
      if(DataContact.isMyUsn(chatRoomId)) {
         chatRoom.setReadTime(msg.getDate());
      }
      
      AppClock.addDateSeparatorFor(chatRoomId, msg);
   
      // With no transfer item the message goes through ReceiveMessageTask; with one, the item
      // carries the message into FileSendCompleteTask.
      if (item == null) {
         enqueueJob(new ReceiveMessageTask(msg, false));     
      } 
      else {
         // The source path is set again here whether or not the preprocessing above ran.
         if (path != null && path.length() > 0) {
            if (isMediaPathSendable(media, path)) {
               media.setSrcPath(path);
            }
         }
         item.message = msg;
         enqueueJob(new FileSendCompleteTask(item));  
      }
   
      return msg;

   }

   /**
    * Resends a stored text message that is not a brand-buddy chat, on the calling thread. It
    * restamps the message with the server time, saves it, refreshes the room, and sends it through
    * MessageSender or LongTextHelper. result is never set to true, so the return value is false on
    * every path; the message state carries the outcome.
    */
   public static boolean resendTextMessage(DataMessage msg) {
      // State -2 is set first, even when the room is missing and nothing else happens.
      msg.setState(-2);
      boolean result = false;

      String userId = msg.getRoomId();
      DataRoom room = SessionManager.getConnection().findRoom(userId);
      if (room != null) {
         DataMessage groupMsg = null;
         // Saved before any changes so the long-text path can restore the original value.
         final int contentState = msg.getContentState();
         // Brand-buddy chats are left alone here; resendTextMessageToServer handles them.
         if(msg.getMessageType() != DataMessage.MESSAGE_TYPE_PROTOCOL_BRAND_BUDDY_CHAT) {
               // The connection is checked before the date is changed and again just before
               // sending, so a drop in between leaves the message saved with its new date but
               // unsent.
               if(MessageSender.isConnected(false) == false) {
                  DebugLog.debug("ThreadJob", "_resendTextMessage disconnectd");
                  return result;
               }

               long now = AppClock.getServerTime();
               // The message gets the current server time, so the resent copy sorts as the newest.
               msg.setDate(now, true);
               SessionManager.getConnection().updateMessage(msg);
               
               // Any message type other than 0 is sent as a DataMessageGroup copy with no member
               // list and the original unread count.
               if(msg.getMessageType() != 0) {
                  DataMessageGroup newGroupMsg = new DataMessageGroup(msg.getId(), msg.getRoomId(), msg.getSenderUsn(), msg.getName(),
                        msg.getMessageType(), msg.getContentType(), msg.getContent(),
                        msg.getState(), msg.getDate(), msg.getProfileImageName(), null);
                  groupMsg = newGroupMsg;
                  newGroupMsg.setDate(now, true);
                  newGroupMsg.setGroupChatUnReadCount(msg.getGroupChatUnReadCount());
               }
               
               // The room is refreshed on screen and in storage before the send is tried.
               MessageDispatcher.updateRoom(room, true);
               SessionManager.getConnection().updateRoom(room);
               
               if(MessageSender.isConnected(false) == false) {
                  DebugLog.debug("ThreadJob", "_resendTextMessage disconnectd");
                  return result;
               }

               if (groupMsg == null) {
                  groupMsg = msg;
               }

               // In test mode, two stopwatches start, keyed by the message id and by its date.
               if (Common.testMode) {
                  StopWatch.getByLongKey((long) groupMsg.getId()).start();
                  StopWatch.getByLongKey(groupMsg.getDate()).start();
               }

               // Plain or type-7 text longer than 280 characters, and any type-20 content, goes
               // through LongTextHelper with the saved state restored; for example, a
               // 300-character type-0 text takes this path.
               if (((groupMsg.getContentType() == 0 || groupMsg.getContentType() == 7) && groupMsg.getContent().length() > 280) || groupMsg.getContentType() == 20) {
                  groupMsg.setContentState(contentState);
                  LongTextHelper.handleMessage(groupMsg);
               }
               else if (MessageSender.send(groupMsg) != 1) {
                  groupMsg.setState(2);
               }

               // The UI is updated in both cases, so it shows either the pending state or the
               // failure state 2.
               MessageDispatcher.updateMessage(groupMsg, true);
         }
      }


      return result;
   }
   
   
   
   /**
    * Resends a brand-buddy or click-to-chat message through SocialApi instead of the socket, on
    * the calling thread, and stores the server's answer in the message state. result is never set
    * to true, so it returns false whatever the outcome.
    */
   public static boolean resendTextMessageToServer(DataMessage msg) {
      msg.setState(-2);
      boolean result = false;

      String userId = msg.getRoomId();
      DataRoom room = SessionManager.getConnection().findRoom(userId);
      if (room != null) {

         // Only these two message types are handled; any other type leaves the message at state -2
         // without further changes.
         if(msg.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_BRAND_BUDDY_CHAT ||
               msg.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_CLICK_TO_CHAT) {
               if(MessageSender.isConnected(false) == false) {
                  DebugLog.debug("ThreadJob", "_resendTextMessage disconnectd");
                  return result;
               }
     
               long now = AppClock.getServerTime();
               msg.setDate(now, true);
               SessionManager.getConnection().updateMessage(msg);
                  
                  MessageDispatcher.updateRoom(room, true);
                  SessionManager.getConnection().updateRoom(room);
                  
                  // sendBrandMessage and sendClickToChatMessage each post the content to the room
                  // id taken from the message.
                  String resp = "";
                  if(msg.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_BRAND_BUDDY_CHAT) {
                     resp = SocialApi.getInstance().sendBrandMessage(userId, msg.getContent());
                  }
                  else if(msg.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_CLICK_TO_CHAT) {
                     resp = SocialApi.getInstance().sendClickToChatMessage(userId, msg.getContent());
                  }
                  else {
                     return false;
                  }
                  
                  DebugLog.debug("ThreadJob", "resend resp : " + resp);
                  
                  JSONObject jObject = null;
                  try {
                     // The answer is nested: "data" holds a JSON string whose "msg" field is
                     // itself a JSON string, so each layer is parsed again.
                     jObject = new JSONObject(resp);
                     int returnCode = jObject.getInt("result");
                     // A result of 0 means the server stored the message; any other code is a
                     // failure.
                     if(returnCode == 0) {
                        String jsonData = jObject.getString("data");
                        
                        JSONObject jObject2 = new JSONObject(jsonData);
                        String jsonMsg = jObject2.getString("msg");
                        
                        JSONObject jObject3 = new JSONObject(jsonMsg);
                        long millitime = jObject3.getLong("createMilliTime");
                        
                        // server write 성공
                        msg.setState(1);
                        // The server's creation time is in milliseconds, while message dates and
                        // read times use 10 ms units, hence the division; for example,
                        // createMilliTime 1234567 gives a date of 123456.
                        msg.setPostingMilliTime(millitime);
                        msg.setDate(millitime / 10, false);
                        room.setReadTime(millitime / 10);
                        room.setLastMessage(msg);
                        
                     }
                     else {
                        // sending 에러
                        msg.setState(2);
                        
                        // For click-to-chat, codes -102 and -104 also show a toast explaining that
                        // the room can't be used.
                        if (msg.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_CLICK_TO_CHAT && (returnCode == -102 || returnCode == -104)) {
                           MessageDispatcher.showToast(SessionManager.getContext().getString(R.string.click_to_chat_not_used_room), 1);                            
                        }    
                     }
                  } catch (JSONException e) {
                     e.printStackTrace();
                     // An answer that can't be parsed counts as a failed send.
                     msg.setState(2);
                  }
                  
                  // The final state is saved and shown whichever branch set it.
                  SessionManager.getConnection().updateMessage(msg);
                  MessageDispatcher.updateMessage(msg, true);
                  
                  
            }
      }


      return result;
   }

   public static boolean resendMediaMessage(DataMessage msg, TransferItem item) {
      // Resends with resetMessage true, which skips saving the message before the upload.
      return resendMediaMessageInternal(msg, item, true);
   }
   
   /**
    * Resends a media message on the calling thread. It restamps the message and points the
    * transfer item at it, falls back to the file already on the server when the local copy is
    * missing, and then starts the upload through ThreadDownloadManager or, with no title, queues
    * the message again. It returns true only when it gets through to that last step.
    */
   public static boolean resendMediaMessageInternal(DataMessage msg, TransferItem item, boolean resetMessage) {
      msg.setState(-2);
      boolean result = false;

      String userId = msg.getRoomId();
      // The item's timestamp becomes the message's file id, which the group copy below takes over.
      msg.setFileID(item.timestamp);
      DataRoom room = SessionManager.getConnection().findRoom(userId);
      if (room != null) {
         // The message gets the current server time before any copy is made, so both carry the
         // same date.
         msg.setDate(AppClock.getServerTime());

         DataMessageGroup groupMsg = null;
         
         // A non-zero message type gets a DataMessageGroup copy with no member list, and the copy
         // becomes the room's last message in place of the original.
         if(msg.getMessageType() != 0) {
            groupMsg = new DataMessageGroup(msg.getId(), msg.getRoomId(), msg.getSenderUsn(), msg.getName(),
                  msg.getMessageType(), msg.getContentType(), msg.getContent(),
                  msg.getState(), msg.getDate(), msg.getProfileImageName(), null);
            groupMsg.setDate(msg.getDate());
            groupMsg.setFileID(msg.getFileID());
            groupMsg.setGroupChatUnReadCount(msg.getGroupChatUnReadCount());
            groupMsg.setResendFlag(msg.isResend());

            room.setLastMessage(groupMsg);
         } else {
            room.setLastMessage(msg);
         }
         
         // From here on, item.message is the object that is updated, saved and uploaded, and it
         // may be the group copy.
         if (groupMsg != null) {
            item.message = groupMsg;
         }
         else {
            item.message = msg;
         }

         File srcFile = null;
         if (org.apache.commons.lang3.StringUtils.isEmpty(item.body) == false) {
            srcFile = new File(item.body);
         }

         // the local file is gone: reuse the file already uploaded to the server
         if (srcFile == null || srcFile.exists() == false || srcFile.length() == 0) {
            // The fallback needs an original server file name; without one, the item keeps its
            // missing local file.
            if (item.message != null && item.message.getMedia() != null && org.apache.commons.lang3.StringUtils.isEmpty(item.message.getMedia().getOriginalServerFileName()) == false) {
               DataMessageMedia media = item.message.getMedia(); 
               String oldCopyName = item.title;
               item.title = item.message.getMedia().getOriginalServerFileName();
               
               int position = item.title.lastIndexOf("@");
               String copyName = item.title.substring(position+1);
               copyName = copyName.replace(".mp4", "");
               item.fileName = KeyUtil.createPrefixedKey(copyName);
               // The item and media are switched to server-side delivery under the server's file
               // name and a new prefixed copy name.
               item.notFoundOnServer = true;
               media.setIsServerFileDelivery(true);
               media.setFileName(item.title);
               media.setCopyName(item.fileName);
               
               // The changed content is written back to the room database before the thumbnails
               // are renamed.
               SessionManager.getConnection().getRoomDb().updateMessageContent(item.message.getId(), item.message.getContent(), item.message.getContentType());
               
               if (media instanceof DataMessageMediaImage) {
                  // The image thumbnail "T_" plus the old title is renamed to match the new copy
                  // name, so the existing preview is kept.
                  String oldCopyPath = StorageDirectories.getImageUserDirectory(item.message.getRoomId()) + "T_" + oldCopyName;
                  File oldCopy = new File (oldCopyPath);
                  
                   if (oldCopy.exists()) {
                      try {
                         oldCopy.renameTo(new File(StorageDirectories.getImageUserDirectory(item.message.getRoomId()) + "T_" + item.fileName));
                      } catch (Exception e) {
                        e.printStackTrace();
                      } 
                   }
               }
               else if(media instanceof DataMessageMediaVideo) {
                  
                  // Videos keep the ".mp4" suffix in their copy name, while their thumbnails are
                  // named "V_T_" plus the name without it.
                  item.fileName = KeyUtil.createPrefixedKey(copyName) + ".mp4";
                  media.setCopyName(item.fileName);
                  
                  String oldCopyPath = StorageDirectories.getVideoUserDirectory(item.message.getRoomId()) + "V_T_" + oldCopyName.replace(".mp4", "");
                  File oldCopy = new File (oldCopyPath);
                  String copyFile = StorageDirectories.getVideoUserDirectory(item.message.getRoomId()) + "V_T_" + item.fileName.replace(".mp4", "");
                  if (oldCopy.exists()) {
                     try {
                        oldCopy.renameTo(new File(copyFile));
                     } catch (Exception e) {
                        e.printStackTrace();
                     } 
                  }
                  
                  // For video, the token holds the renamed thumbnail path and filePath holds the
                  // original thumbnail name.
                  item.token = copyFile;
                  
                  item.filePath = ((DataMessageMediaVideo)media).getOrignalThumbnailName();
               }
               
            }
         }
         
         // The UI shows the updated message before the connection checks, so it updates even when
         // the resend stops below.
         MessageDispatcher.updateMessage(item.message, false);
         
         // Each of these checks stops the resend with false if the connection has dropped; the
         // message stays at state -2.
         if(MessageSender.isConnected(false) == false) {
            return result;
         }

         // update room
         MessageDispatcher.updateRoom(room, true);

         SessionManager.getConnection().updateRoom(room);

         if(MessageSender.isConnected(false) == false) {
            return result;
         }
         
         // The state is set to 4 before the upload.
         item.message.setContentState(4);
         
         if(MessageSender.isConnected(false) == false) {
            return result;
         }

         // Only callers passing false get the message saved again here.
         if(resetMessage == false) {
            SessionManager.getConnection().saveMessage(item.message);
         }
          
         // An interrupted thread stops before any upload starts.
         if(Thread.currentThread().isInterrupted()) {
            return result;
         }

         // A non-empty title means a file upload; an empty one means the message is queued again
         // through sendEnterNoticeForMessage.
         if (item.title != null && !item.title.equals("")) {
            String path = item.message.getMedia().getSrcPath();
            if (path != null && path.length() > 0) {
               // The media is preprocessed from its own source path, just as in
               // sendMediaMessageWithPath.
               if (isMediaPathSendable(item.message.getMedia(), path)) {
                  MediaFileTask mediaJob = new MediaFileTask(item.message.getMedia(), item.body, item.token, item.notFoundOnServer);
                  mediaJob.run();
               }
            }

            // If a file job is already registered under this title, no second upload is started.
            if(ThreadDownloadManager.getFileJob(item.title) == null) {
               DebugLog.debug("ThreadJob", "before ThreadDownloadManager.sendFile(_data) : " + item.title);
               
               // The job state is set before sendFile so the title already counts as in progress
               // while the upload starts.
               ThreadDownloadManager.setJobState(true, item.title);
               ThreadDownloadManager.sendFile(item);
               
               // If the thread was interrupted during sendFile, the job state is set again and the
               // call returns false.
               if(Thread.currentThread().isInterrupted()) {
                  ThreadDownloadManager.setJobState(true, item.title);
                  DebugLog.debug("ThreadJob", "removeJob1 ThreadDownloadManager.sendFile(_data) : " + item.title);
                  return false;
               }
   
               if (resetMessage == true && Thread.currentThread().isInterrupted()) {
                  ThreadDownloadManager.setJobState(true, item.title);
                  DebugLog.debug("ThreadJob", "removeJob2 ThreadDownloadManager.sendFile(_data) : " + item.title);
                  return false;
               }
            }
            else {
               DebugLog.debug("ThreadJob", "_resendMediaMessage :  containsKey(fileName) : " + item.title);
            }
         }
         else {
            if(MessageSender.isConnected(false) == false) {
               return false;
            }
            
            // Without a file title, the message goes back into the queue as a ReceiveMessageTask.
            sendEnterNoticeForMessage(item.message);
            
         }
   
         // true means the upload was handed off or the message queued, not that the send has
         // finished.
         result = true;
      }
   
      return result;
   }

   /**
    * The path is not looked at; only media types 1 and 3 count as sendable.
    */
   public static boolean isMediaPathSendable(DataMessageMedia media, String path) {
      return (media.getMediaType() == 1) || (media.getMediaType() == 3);
   }

   /**
    * Returns true only when resizeAndSave returns without throwing; any exception is printed and
    * gives false.
    */
   public static boolean saveMediaFile(String srcPath, String destPath) {
      boolean result = false;
      try {
         MediaManager.resizeAndSave(srcPath, destPath);
         result = true;
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      return result;
   }

   /**
    * Shows a toast and returns true when adding newMemberCount would take a known room past 300
    * members; an unknown room is never full.
    */
   private static boolean isRoomFull(String roomid, int newMemberCount) {
      DataRoom room = SessionManager.getConnection().findRoom(roomid);
      
      if(roomid.contains("_99")) {
      }
  
      // For example, 295 current members plus 10 new ones is 305, which is over 300, so the room
      // counts as full; exactly 300 is still allowed.
      if(room != null && room.getMembers().size() + newMemberCount > 300) {
         MessageDispatcher.showToast(SessionManager.getContext().getString(R.string.room_member_exceed_limit, 300), 1);
         return true;
      }
      
      return false;
   }
   
   /**
    * Builds and queues, as a GroupMessageSendTask, a group message announcing the new room with
    * every member's name.
    */
   public static DataMessageGroup sendGroupCreatedMessage(String chatRoomId, List<DataContact> members, kr.co.rensafen.social.controller.ResultCallback callBack) {
      String myName = "";
      StringBuilder sb = new StringBuilder();
      for (DataContact c : members) {
         sb.append(c.getName());
         sb.append(',');
      }
      // Removes the trailing comma, so "A,B," becomes "A,B"; members must not be empty, because
      // setLength(-1) throws.
      sb.setLength(sb.length() - 1);
      DataContact myInfo = DataContainer.getMyInfo();
      myName = myInfo.getName();
      String message = SessionManager.getContext().getString(R.string.threadjob_group_chat_07, myName, sb);

      // Built with message type 32 and value 2 in the content slot, the same values as the first
      // invite message in sendGroupInviteMessages.
      DataMessageGroup msg = new DataMessageGroup(0, chatRoomId, DataContainer.getMyInfo().getUsn(), DataContainer.getMyInfo().getProfileName(), 32,
            2, message, -2, AppClock.getServerTime(), DataContainer.getMyInfo().getProfileImageName(), members);
      
      AppClock.addDateSeparatorFor(chatRoomId, msg);
      
      enqueueJob(new GroupMessageSendTask(msg, callBack));

      return msg;
   }
   
   /**
    * Announces invited members in groups of up to ten. The first group goes out as a
    * GroupMessageSendTask and is not returned. Each later group is checked against the 300-member
    * limit, queued as a GroupRoomCreateTask with type 48, and added to the returned list. It stops
    * early with the messages built so far when the room is full.
    */
   public static LinkedList<DataMessageGroup> sendGroupInviteMessages(String chatRoomId, List<DataContact> members, kr.co.rensafen.social.controller.ResultCallback callBack) {
         
         LinkedList<LinkedList<DataContact>> listTotalMembers = new LinkedList<LinkedList<DataContact>>();
         LinkedList<DataMessageGroup> groupNewMessages = new LinkedList<DataMessageGroup>();
         
         // The first chunk exists up front, so an empty member list still gives one empty chunk,
         // and its setLength(-1) throws.
         listTotalMembers.add(new LinkedList<DataContact>());
         
         // split the members into chunks of 10
         int cnt = 0;
         int index = 0;
         // A new chunk starts once the current one holds ten; for example, 23 members give chunks
         // of 10, 10 and 3.
         for(int i = 0; i < members.size(); i++) {
            if(cnt >= 10) {
               listTotalMembers.add(new LinkedList<DataContact>());
               index++;
               cnt = 0;
            }
            
            DataContact contact = members.get(i);
            listTotalMembers.get(index).add(contact);
            cnt++;
         }
         
         for(int subCnt=0; subCnt<listTotalMembers.size(); subCnt++) {
            LinkedList<DataContact> listMembers = new LinkedList<DataContact>();
            listMembers.addAll(listTotalMembers.get(subCnt));
            
            String myName = "";
            StringBuilder sb = new StringBuilder();
            for (DataContact c : listMembers) {
               sb.append(c.getName());
               sb.append(',');
            }
            sb.setLength(sb.length() - 1);
            DataContact myInfo = DataContainer.getMyInfo();
            myName = myInfo.getName();
            String message = SessionManager.getContext().getString(R.string.threadjob_group_chat_07, myName, sb);
            
            // Only the first chunk skips the room-size check.
            if(subCnt == 0) {
               DataMessageGroup msg = new DataMessageGroup(0, chatRoomId, DataContainer.getMyInfo().getUsn(), DataContainer.getMyInfo().getProfileName(), 32,
                     2, message, -2, AppClock.getServerTime(), DataContainer.getMyInfo().getProfileImageName(), listMembers);
               
               AppClock.addDateSeparatorFor(chatRoomId, msg);
               
               enqueueJob(new GroupMessageSendTask(msg, callBack));
            }
            else {
               
               if(isRoomFull(chatRoomId, listMembers.size())) {
                  return groupNewMessages;
               }
                  
               DataMessageGroup newMsg = new DataMessageGroup(0, chatRoomId, DataContainer.getMyInfo().getUsn(), DataContainer.getMyInfo().getProfileName(), 48,
                     2, message, -2, AppClock.getServerTime(), DataContainer.getMyInfo().getProfileImageName(), listMembers);
               groupNewMessages.add(newMsg);
               
               enqueueJob(new GroupRoomCreateTask(newMsg, callBack));
            }

            try {
               // The 10 ms pause keeps each chunk's message time later than the one before.
               sleep(10);
            } catch (Exception e) {
               e.printStackTrace();
            }
            
         }
   
         return groupNewMessages;
   }

   /**
    * Announces that members joined a group room and queues it as an IncomingGroupMessageTask. It
    * works only for a known room or an id containing "_99", and returns null otherwise.
    */
   public static DataMessageGroup sendGroupJoinedMessage(String chatRoomId, List<DataContact> members) {
      DataRoom chatRoom = SessionManager.getConnection().findRoom(chatRoomId);
      
      if(chatRoom != null || chatRoomId.contains("_99")) {
         // When the user alone joins a "_99" room that isn't stored yet, a group-room check is
         // queued first, with its anybody flag set.
         if(chatRoom == null && chatRoomId.contains("_99") && 
               members.size() == 1 && DataContainer.getMyInfo().getUsn().equals(members.get(0).getUsn())) {
            checkGroupRoomWithFlag(chatRoomId, null, null, null, true);
         }
   
         StringBuilder sb = new StringBuilder();
         for (DataContact c : members) {
            if(chatRoom != null) {
               // Each member is added to a known room as their name is collected.
               chatRoom.addMember(c);
            }
            sb.append(c.getName());
            sb.append(',');
         }
         sb.setLength(sb.length() - 1);
   
         String message = "";
   
         // A single joined member who is the user gets the self-join text; any other list gets the
         // invited-by text with the user's name.
         if(members.size() == 1 && DataContainer.getMyInfo().getUsn().equals(members.get(0).getUsn())) {
            message = SessionManager.getContext().getString(R.string.threadjob_group_joined, sb);
         }
         else {
            message = SessionManager.getContext().getString(R.string.threadjob_group_chat_07, DataContainer.getMyInfo().getName(), sb);
         }
         // The sender name here comes from getAddressBookName, unlike the invite messages, which
         // use getProfileName.
         DataMessageGroup msgGroup = new DataMessageGroup(0, chatRoomId, DataContainer.getMyInfo().getUsn(), DataContainer.getMyInfo().getAddressBookName(),
               48, 2, message, -2, AppClock.getServerTime(), DataContainer.getMyInfo().getProfileImageName(), members);

   
         enqueueJob(new IncomingGroupMessageTask(msgGroup));
         
         return msgGroup;
      }
      
      return null;
   }

   /**
    * Adds members to a known or "_99" room in chunks of ten, queuing one type-48
    * IncomingGroupMessageTask per chunk. It returns the messages built so far when the room fills,
    * and null when the room is neither known nor "_99".
    */
   public static LinkedList<DataMessageGroup> sendGroupChatMessages(String chatRoomId, List<DataContact> members) {
      DataRoom chatRoom = SessionManager.getConnection().findRoom(chatRoomId);
      
      if(chatRoom != null || chatRoomId.contains("_99")) {
         LinkedList<LinkedList<DataContact>> listTotalMembers = new LinkedList<LinkedList<DataContact>>();
         LinkedList<DataMessageGroup> groupNewMessages = new LinkedList<DataMessageGroup>();
         
         listTotalMembers.add(new LinkedList<DataContact>());
         
         // split the members into chunks of 10
         int cnt = 0;
         int index = 0;
         for(int i = 0; i < members.size(); i++) {
            if(cnt >= 10) {
               listTotalMembers.add(new LinkedList<DataContact>());
               index++;
               cnt = 0;
            }
            
            DataContact contact = members.get(i);
            listTotalMembers.get(index).add(contact);
            cnt++;
         }
         
         for(int subCnt=0; subCnt<listTotalMembers.size(); subCnt++) {
            // Every chunk, the first one included, is checked against the 300-member limit before
            // its members are added.
            if(isRoomFull(chatRoomId, listTotalMembers.get(subCnt).size())) {
               return groupNewMessages;
            }
            
            LinkedList<DataContact> listMembers = new LinkedList<DataContact>();
            listMembers.addAll(listTotalMembers.get(subCnt));
            
            StringBuilder sb = new StringBuilder();
            for (DataContact c : listMembers) {
               // The members are added to the room while the names are being collected.
               if(chatRoom != null) {
                  chatRoom.addMember(c);
               }
               sb.append(c.getName());
               sb.append(',');
            }
            sb.setLength(sb.length() - 1);
            
            String message = SessionManager.getContext().getString(R.string.threadjob_group_chat_07, DataContainer.getMyInfo().getName(), sb);
            DataMessageGroup newMsg = new DataMessageGroup(0, chatRoomId, DataContainer.getMyInfo().getUsn(), DataContainer.getMyInfo().getAddressBookName(),
                  48, 2, message, -2, AppClock.getServerTime(), DataContainer.getMyInfo().getProfileImageName(), listMembers);
            
            enqueueJob(new IncomingGroupMessageTask(newMsg));
            
            groupNewMessages.add(newMsg);
            
            try {
               sleep(10);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
         
         return groupNewMessages;
      }
      
      return null;
   }
   
   /**
    * Announces the user themselves, since a null member id falls back to the user's own profile.
    */
   public static DataMessageGroup sendEnterNotice(String chatRoomId) {
      return sendMemberEnterNotice(chatRoomId, null);
   }
   
   /**
    * Builds and queues an enter notice for the user or for another member, as a
    * GroupMessageExitTask. It returns null and queues nothing when the member id can't be found.
    */
   public static DataMessageGroup sendMemberEnterNotice(String chatRoomId, String memberId) {
      
      DataMessageGroup msgGroup = null;
      
      DataContact member = null;
      // Type 64 covers the user, whether the id is empty or equals the user's USN; type 128 covers
      // any other member.
      int type = 64;
      
      if(org.apache.commons.lang3.StringUtils.isEmpty(memberId)) {
         member = DataContainer.getMyInfo();
      }
      else {
         // An unknown member id gives null, so no message is built.
         member = SessionManager.getConnection().getContact(memberId);
         if(memberId.equals(DataContainer.getMyInfo().getUsn()) == false) {
            type = 128;
         }
      }
      
      if(member != null) {
         String message = "";
         
         message = SessionManager.getContext().getString(R.string.threadjob_group_chat_06, member.getName());
   
         msgGroup = new DataMessageGroup(0, chatRoomId, member.getUsn(), member.getName(),  
               type, 2, message, -2, AppClock.getServerTime(), member.getProfileImageName(), null);
         // Both branches queue the same GroupMessageExitTask; only the type chosen above differs.
         if(org.apache.commons.lang3.StringUtils.isEmpty(memberId)) {
            enqueueJob(new GroupMessageExitTask(msgGroup));
         }
         else {
            enqueueJob(new GroupMessageExitTask(msgGroup));
         }
      }
      
      return msgGroup;
   }
   
   /**
    * Stores a call-log entry in a 1:1 room and updates the UI and database directly on the calling
    * thread, then plays the send sound. Group rooms and unknown group ids give null.
    */
   public static DataMessage sendCallLogMessage(String chatContact, String message) {

      DataRoom chatRoom = SessionManager.getConnection().findRoom(chatContact);

      DataMessage msg = null;

      DataContact myInfo = DataContainer.getMyInfo();
      String myPhoneNumber = myInfo.getUsn();
      String myId = myInfo.getProfileName();
      // The time comes from the server time string parsed as a long; a string that isn't numeric
      // throws NumberFormatException.
      long now = Long.parseLong(AppClock.getServerTimeString());
      String profileImageName = DataContainer.getMyInfo().getProfileImageName();

      if (chatRoom == null) {
         if (chatContact.contains("_") == false) {
            chatRoom = SessionManager.getConnection().createOneChatRoom(chatContact);
         }
         else {
            return null;
         }
      } 

      switch (chatRoom.getType()) {
         case 0 :
            // Built with value 12 and state 1, so the entry counts as already sent.
            msg = new DataMessage(0, chatContact, myPhoneNumber, myId, 0, 
                  12, message, 1, now, profileImageName);
            break;
         default:
            return null;
      }
      
      if(DataContact.isMyUsn(chatContact)) {
         chatRoom.setReadTime(msg.getDate());
      }
      
      AppClock.addDateSeparatorFor(chatContact, msg);
      
      if(msg != null) {
         MessageDispatcher.requestSettings();
         
         chatRoom.setLastMessage(msg);
         MessageDispatcher.openChatMessageWithBundle(msg, (Bundle) null);
         MessageDispatcher.updateRoom(chatRoom, true);
         
         // The message is inserted straight into the room database rather than queued.
         SessionManager.getConnection().getRoomDb().insertMessage(msg, true);
         SessionManager.getConnection().updateRoom(chatRoom);
      }
      
      // The sound plays only once a message has been stored.
      ChatManager.getInstance().playSendSound();
     
      return msg;

   }
   
   /**
    * Stores and shows a message from another user, with value 12, on the calling thread. It does
    * nothing for the user's own USN and always returns false.
    */
   public static boolean sendSystemMessage(String sender, String senderName, String content) {
      
      if(DataContact.isMyUsn(sender) == false) {
         // One tick before now, so the message sorts just before anything stamped with the current
         // time.
         long now = AppClock.getServerTime() - 1;
         
         // Gives a contact for the sender even when they aren't a known friend, so the profile
         // image and the duplicate check below have something to use.
         DataContact srcContact = ContactStateHelper.checkUnknownFriend(sender, senderName);
         
         DataMessage msg = new DataMessage(0, sender, sender, senderName, 0, 12, content, 1, now, srcContact.getProfileImageName());
         
         // A message already stored for this contact at the same time is not stored twice.
         if(SessionManager.getConnection().containsMessage(srcContact, now) == false) {
            msg.setContentType(12);
            SessionManager.getConnection().saveMessage(msg);
            
            SessionManager.getConnection().updateContact(srcContact);
            
            // The sender's id is the room id, and the 1:1 room is created if it doesn't exist yet.
            DataRoom data = SessionManager.getConnection().findRoom(msg.getRoomId());
            if(data == null) {
               data = SessionManager.getConnection().createOneChatRoom(msg.getRoomId());
            }
            
            AppClock.addDateSeparatorFor(msg.getRoomId(), msg);
            if(msg != null) {
               MessageDispatcher.showMessage(msg);
               
               data.setLastMessage(msg);
               MessageDispatcher.updateRoom(data, true);
               
               SessionManager.getConnection().updateRoom(data);
               SessionManager.getConnection().addMessageToRoom(data, msg);
            }
         }
         
      }
      
      return false;
   }

   /**
    * Maps the first character of cmd to a content type and stores the message the way that type
    * needs, on the calling thread. It returns false only for type 12, which starts a call notice
    * instead.
    */
   public static boolean dispatchMessageByType(String cmd, final DataMessage msg) {
      boolean result = true;
      // The pending-sync flag is cleared before any storage happens.
      SessionManager.getConnection().setPendingSync(false);
      
      // Only the first character matters; for "T", the stored code is 'T' and the numeric type
      // comes from getContentTypeNumber('T').
      final char mcode = cmd.charAt(0);
      msg.setStoredContentType(mcode);
      msg.setContentType(DataMessage.getContentTypeNumber(mcode));
      
      switch (msg.getContentType()) {
      case 0:
         // Type 0 is inserted straight into the room database; most other types go through
         // saveMessage.
         SessionManager.getConnection().getRoomDb().insertMessage(msg, true);
         break;

      case 1:
         SessionManager.getConnection().saveMessage(msg);
         break;
         
      case 3:
         // Types 3 and 6 have their content state recomputed before saving.
         msg.updateContenteState();
         SessionManager.getConnection().saveMessage(msg);
         break;

      case 4:
         TransferItem item = null;
         item = new TransferItem();

         msg.setState(-2);
         // Type 4 expects map media; any other media here throws ClassCastException.
         DataMessageMediaMap mediaItem = (DataMessageMediaMap) msg.getMedia();

         item.status = 0;
         item.title = mediaItem.getFileName();
         item.filePath = StorageDirectories.getMapUserDirectory(msg.getRoomId()) + item.title;

         // The download request names the file; for example, title "m.png" gives "g:m.png:0\r\n",
         // saved under the room's map directory.
         item.address = String.format("g:%s:0\r\n", item.title);
         item.message = msg;
         // The download runs through ThreadDownloadManager with a JobEventHandler callback, and
         // the message is saved right after the request is made.
         item.setCallback(new JobEventHandler());

         ThreadDownloadManager.receiveFile(item);
         
         SessionManager.getConnection().saveMessage(msg);
         break;

      case 5:
         SessionManager.getConnection().saveMessage(msg);
         break;
         
      case 6:
         msg.updateContenteState();
         SessionManager.getConnection().saveMessage(msg);
         break;

      case 7:
         // The sticker content is converted before the message is saved.
         StickerMessageConverter.convertStickerMessage(msg);
         SessionManager.getConnection().saveMessage(msg);
         break;
         
      case 9:
         SessionManager.getConnection().saveMessage(msg);
         break;   

      case 11:
         SessionManager.getConnection().saveMessage(msg);
         break;

      case 12:
         // Locking Object.class makes this block exclusive with any other code that locks the same
         // class object.
         synchronized (Object.class) {
            try {
               DataContact myInfo = DataContainer.getMyInfo(); 
               ReceiveCommand command = new ReceiveCommand(SessionManager.getContext(), SoraEngineDriver.getInstance());
               
               String myPhoneNumber = myInfo.getUsn();
               String friendPhoneNumber = msg.getSenderUsn();
               String displayName = SessionManager.getConnection().getContactName(friendPhoneNumber);
               // If the contact name is only the unknown-user text, the nickname carried in the
               // message is used when it isn't empty.
               if(displayName.equals(SessionManager.getContext().getString(R.string.unknown_user))) {
                  String nickname = msg.getName();
                  if(nickname != null && nickname.length() > 0) {
                     displayName = nickname;
                  }
               }
               
               InetSocketAddress serverAddress = RegionManager.getInstance().getSswAddress();
               
               command.setDisplayName(myInfo.getName());
               command.setServerAddressText(SessionManager.getServerHost());
               command.setSessionId(SessionManager.getUserId());
               command.setServerAddress(serverAddress);
               // The last two characters of the user's USN; for example, "abc99" gives "99", and a
               // USN shorter than two characters throws, which the catch below logs.
               command.setPnId(myPhoneNumber.substring(myPhoneNumber.length()-2));
               command.setFriendPhoneNumber(msg.getSenderUsn());
               command.setFriendDisplayName(displayName);
               command.setServerInfo(msg.getContent());
               
               DebugLog.debug("caravan", "" + AppClock.getServerTime() + "\t(NOTI arrived)\t" + command);
               Log.e("KMVOIP_O", "" + AppClock.getServerTime() + "\t(NOTI arrived)\t" + command);
               // The command runs on this thread with the server info taken from the message
               // content.
               command.run();
               
               // The stored content becomes the encoded NOTICE call-log type in place of the
               // server info.
               msg.setContent(CallLog.encodeType(CallLog.Type.NOTICE));
            }
            catch(Exception e) {
               DebugLog.logToFileWithException("ThreadJob_insertRawMessage", "Error", e);
            }
         }	
         // false tells callers such as sendTextMessageToRoom not to show or store this message any
         // further.
         result = false;
         break;

      case 14:
         SessionManager.getConnection().saveMessage(msg);
         break;

      case 15:
         SessionManager.getConnection().saveMessage(msg);
         break;

      case 17:
         SessionManager.getConnection().saveMessage(msg);
         break;

      case 20:
         SessionManager.getConnection().saveMessage(msg);
         break;

      case 25:
         SessionManager.getConnection().saveMessage(msg);
         break;
      
      case 33:
         // For type 33, the message date is also recorded in LongIdSet before saving.
         LongIdSet.addId(msg.getDate());
         SessionManager.getConnection().saveMessage(msg);
         break;

      case 40:
         SessionManager.getConnection().saveMessage(msg);
         break;

      default:
         // Any type without its own case is simply saved.
         SessionManager.getConnection().saveMessage(msg);
         break;
      }//end switch

      return result;
   }
   
   public static void updateRoomTitle(String strRoomKey, String strRoomName) {
      enqueueJob(new RoomTitleTask(strRoomKey, strRoomName));
   }
  
   public static void updateBaseConfig(String strConfig) {
      enqueueJob(new BaseConfigUpdater(strConfig));
   }
   
   public static void updateForwardingRule(String config) {
      enqueueJob(new ForwardingRuleJob(config));
   }
   
   /**
    * The friend and contact wrappers below use the friend queue, so their jobs run in order among
    * themselves and take turns with chat jobs through the shared lock.
    */
   public static void updateFriendState(String id, int value, String usn) {
      enqueueFriendJob(new SendQueryNoticeTask(id, value, usn));
   }
   
   public static void syncFriends() {
      enqueueFriendJob(new FetchStatusTask());
   }
   
   /**
    * Goes on the friend queue, although the same RoomTitleTask is used on the chat queue by
    * updateRoomTitle.
    */
   public static void updateFriendName(String usn, String name) {
      enqueueFriendJob(new RoomTitleTask(usn, name));
   }
   
   public static void updateFriendStatus(String id, int value, String usn) {
      enqueueFriendJob(new SendDeleteNoticeTask(id, value, usn));
   }
   
   public static void updateContactState(DataContact contact) {
      String usn = contact.getUsn();
      enqueueFriendJob(new SendFlagNoticeTask(contact.getUsn(), contact.getState(), usn));
   }
   
   public static void sendStatusCommand(String usn, int value) {
      // Locale.US keeps %d in ASCII digits. For time "1234", usn "s" and value 3, this gives
      // "!:?:1234:s:3:X".
      String command = String.format(Locale.US, "!:?:%s:%s:%d:X", AppClock.getServerTimeString(), usn, value);
      enqueueFriendJob(new NoticeSendTask(command));
   }
   
   /**
    * The chat-queue wrappers from here on only wrap their arguments in a task; all parsing and
    * sending happen later on the consumer thread.
    */
   public static void receiveChatMessage(String body) {
      enqueueJob(new ChatMessageReceiver(body));
   }
   
   public static void updateProfile(String body, String time) {
      // The second argument of SendPlainMessageTask is the time here, while sendReadNotice passes
      // a room id in the same slot.
      enqueueJob(new SendPlainMessageTask(body, time));
   }
   
   public static void inviteMembers(LinkedList<DataContact> list, String content, String msgId, String roomId) {
      enqueueJob(new SendJoinNotificationsTask(list, content, msgId, roomId));
   }
   
   public static void sendCommand(String command) {
      sendCommandWithFilter(command, null);
   }
   
   public static void sendCommandWithFilter(String command, StringFilter filter) {
      enqueueJob(new NoticeSendTask(command, filter));
   }
   
   public static void sendRequest(String body, StringFilter filter) {
      enqueueJob(new SendUpdateRequestTask(body, filter));
   }
   
   public static void checkUserId() {
      enqueueJob(new UserIdCheckTask());
   }
   
   public static void disconnect() {
      // Queued like any other job, so it runs after everything already in the chat queue.
      enqueueJob(new DisconnectJob());
   }
   
   public static void readMessage(String readBody, String roomId, long readTime) {
      enqueueJob(new SendReadReceiptTask(readBody, roomId, readTime));
   }
   
   public static void requestWithFilter(StringFilter filter, String userId) {
      enqueueJob(new UnregisterJob2(filter, userId));
   }
   
   public static void forwardMedia(String roomId, DataMessage msg, DataMessageMedia media) {
      enqueueJob(new MediaMessageTask(roomId, msg, media));
   }
   
   public static void fetchXml(String profileId) {
      enqueueJob(new FetchXmlJob(profileId));
   }
   
   public static void dispatchReplyIntent(String strReplyInfo) {
      enqueueJob(new DispatchReplyIntentTask(strReplyInfo));
   }
   
   public static void sendDeviceProtocol(String strNum) {
      enqueueJob(new DeviceProtocolTask(strNum));
   }
   
   public static void sendText(String strText) {
      enqueueJob(new SendTextTask(strText));
   }
   
   public static void postToUi(String payload) {
      enqueueJob(new PostToUiJob(payload));      
   }
   
   public static void processMessage(DataMessage msg) {
      enqueueJob(new ProcessMessageJob(msg));
   }
   
   public static void logProtocol(String message) {
      enqueueJob(new ProtocolLogJob(message));
   }
   
   public static void loadMessagesFromServer(String roomid) {
      enqueueJob(new LoadMessagesFromServerJob(roomid));
   }
   
   public static void leaveRoom(String roomId) {
      // The room id stays as given, and the state code E is filled in.
      sendRoomPresence(roomId, "E");
   }
   
   public static void enterRoom(String roomId) {
      sendRoomPresence(roomId, "O");
   }
   
   /**
    * Tells the room's members that the user is in ("O") or out of ("E") the room on screen, in
    * the form that ReceiveRoomEventJob reads: "J:peer:O:myUsn" in a 1:1 room, "J:member:O:roomId"
    * in a group room.
    */
   private static void sendRoomPresence(String roomId, String state) {
      DataRoom room = DataContainer.findRoom(roomId);
      if (room == null || DataContainer.getMyInfo() == null) {
         return;
      }
      String myUsn = DataContainer.getMyInfo().getUsn();
      // In a 1:1 room, the peer is told the user's USN; in a group room, each member is told the
      // room id.
      String target = room.getType() == 0 ? myUsn : roomId;
      for (DataContact member : room.getMembers()) {
         // The user's own entry is skipped, so one command is sent per other member.
         if (member.getUsn().equals(myUsn)) {
            continue;
         }
         // For example, group room "r", member "m" and state "E" give "J:m:E:r", stamped with the
         // current server time.
         enqueue(String.format("J:%s:%s:%s", member.getUsn(), state, target), AppClock.getServerTimeString(), roomId);
      }
   }
   
   public static void deleteRoom(String roomId, boolean deleteMedia) {
      enqueueJob(new RoomDeleteTask(roomId, deleteMedia));
   }
   
   public static void cleanupMedia() {
      enqueueJob(new MediaCleanupTask());
   }
   
   public static void clearStorage() {
      enqueueJob(new ClearStorageTask());
   }
   
   public static void subscribe(String protocol) {
      enqueueJob(new ReceiveGroupMessageJob(protocol));
   }
   
   public static void subscribeWithFlag(String protocol, boolean quiet) {
      enqueueJob(new ReceiveGroupMessageJob(protocol, quiet));
   }
   
   public static void syncRoom(String payload) {
      enqueueJob(new ChatMessageJob(payload));
   }
   
   public static void syncRoomWithFlag(String payload, boolean flag) {
      enqueueJob(new ChatMessageJob(payload, Boolean.valueOf(flag)));
   }
   
   /**
    * Does nothing for an unknown room or a room with no last message; otherwise the last message's
    * id is passed as the type argument of RoomUpdateTask.
    */
   public static void markRoomRead(String roomId) {
      DataRoom room = DataContainer.findRoom(roomId);
      if (room != null && room.getLastMessage() != null) {
         enqueueRoomJobWithType(room, room.getLastMessage().getId());
      }
   }
   
   public static void dispatchData(String payload) {
      enqueueJob(new ProtocolJob(payload));
   }
   
   public static void unregisterData(String protocol) {
      enqueueJob(new UnregisterJob(protocol));
   }
   
   public static void addFriend(String usn) {
      enqueueFriendJob(new ContactAddJob(usn));
   }
   
   public static void addFriends(List<String> list) {
      enqueueFriendJob(new ContactAddJob(list));
   }
   
   public static void deleteFriend(String payload) {
      enqueueFriendJob(new ContactListJob(payload));
   }
   
   public static void deleteFriends(List<String> list) {
      enqueueFriendJob(new ContactListJob(list));
   }
   
   public static void dispatchCommand(String command) {
      // The three "A:" prefixes go to the chat queue, and only while Common.appCommandEnabled is
      // set; otherwise they are dropped. For example, "A:N:x" becomes an InviteResultJob.
      if (command.startsWith("A:M:")) {
         if (Common.appCommandEnabled) {
            enqueueJob(new AnybodyMessageReceiver(command));
         }
      }
      else if (command.startsWith("A:N:")) {
         if (Common.appCommandEnabled) {
            enqueueJob(new InviteResultJob(command));
         }
      }
      else if (command.startsWith("A:I:")) {
         if (Common.appCommandEnabled) {
            enqueueJob(new AnybodySmsReceiver(command));
         }
      }
      else {
         // Any other command is parsed as a ProtocolJob on the friend queue.
         enqueueFriendJob(new ProtocolJob(command));
      }
   }
   
   public static void refreshFriendList() {
      enqueueFriendJob(new FetchStatusTask());
   }
   
   public static void showMessageAndRefresh(DataMessage msg) {
      // Runs on the calling thread: the message is opened with a callback adapter, then the chat
      // room is refreshed.
      MessageDispatcher.openChatMessageWithCallback(msg, new MessageCallbackAdapter(msg));
      MessageDispatcher.refreshChatRoom();
   }
   
   public static void sendEnterNoticeForMessage(DataMessage msg) {
      // Queued as a ReceiveMessageTask with false, the same task that the senders above use.
      enqueueJob(new ReceiveMessageTask(msg, false));
   }
   
   public static void sendMessageJob(DataMessage msg, TransferItem item) {
      enqueueJob(new SendMessageJob2(msg, item));
   }
   
   public static void checkVersion(String body) {
      enqueueJob(new VersionNoticeCheck(body));
   }
   
   public static void registerPushToken(String registrationId) {
      enqueueJob(new SendRegistrationIdTask(registrationId));
   }
   
   public static void delay() {
      enqueueJob(new DelayJob());
   }
   
   public static void clearRoomTheme() {
      enqueueJob(new ClearRoomThemeTask());
   }
   
   public static void searchProfile(String strKey, String type, String codeIso) {
      enqueueJob(new ProfileSearchJob(strKey, type, codeIso));
   }
   
   public static void loadHugAlbum(final ResultCallback<GalleryItemList, Object> callBack, final HugAlbumData.GalleryType type) {
      enqueueJob(new HugAlbumLoadJob(callBack, type));
   }
   
   public static void selectAlbumPosition(final int position, final ResultCallback<GalleryItemList, Object> callBack) {
      enqueueJob(new SelectAlbumPositionJob(position, callBack));
   }
   
   /** Takes a waiting "*:N:" answer handler off the list; false if an answer or a timeout took it first. */
   public static boolean isStringFilterMatch(StringFilter filter) {
      return AuthResponseJob.removeHandler(filter);
   }
   
   public static void clearAuthHandlers() {
      // Drops every pending callback at once, so nothing that was waiting gets an answer.
      ProtocolJob.pendingCallbacks.clear();
   }
   
   public static boolean isStringFilterMatchAll(StringFilter filter) {
      return UnregisterJob.removeHandler(filter);
   }
   
   public static void enqueueRoomUpdate(DataRoom dr) {
      enqueueJob(new RoomAddTask(dr));
   }
   
   public static void enqueueRoomJobWithType(DataRoom dr, int type) {
      enqueueJob(new RoomUpdateTask(dr, type));
   }
   
   public static void syncGroupRoom() {
      enqueueJob(new GroupRoomSyncJob());
   }
   
   /** The account is gone: the local databases are cleared (ResetJob), then the rest of its state (DeleteAccountTask). */
   public static void enqueueRefreshJob(boolean refresh) {
      enqueueJob(new ResetJob());
      enqueueJob(new DeleteAccountTask(refresh));
   }
      
   public static void checkGroupRoom(String roomId, String protocolCode, String message) {
      enqueueJob(new GroupRoomCheckTask(roomId, protocolCode, message));
   }
   
   public static void checkGroupRoomWithFlag(String roomId, String protocolCode, String message, String response, boolean bAnybody) {
      enqueueJob(new GroupRoomCheckTask(roomId, protocolCode, message, response, bAnybody));
   }
   
   public static void enqueueGroupJob(String msg, String type, String callId, int lifetime, LinkedList listForJSON, kr.co.rensafen.social.controller.ResultCallback callBack) {
      enqueueJob(new ReportSpamJob(msg, type, callId, lifetime, listForJSON, callBack));
   }
   
   /*
    * Entry points of ProtocolReaderThread.dispatchCommand: one per protocol code, each handing the
    * payload (the text after "X:") to the job that parses it.
    */
   public static void handleMessage(String payload) {
      enqueueJob(new IncomingMessageTask(payload));
   }

   public static void handleYes(String payload) {
      enqueueJob(new ReceivePersonalMessageJob(payload));
   }

   public static void handleY(String payload) {
      enqueueJob(new ReceiveGroupContentJob(payload));
   }

   public static void handleDelete(String payload) {
      enqueueFriendJob(new ContactUpdateJob(payload));
   }

   public static void handleLeave(String payload) {
      enqueueJob(new RoomDeleteJob(payload));
   }

   public static void handleKick(String payload) {
      enqueueJob(new RoomStateTask(payload));
   }

   public static void handleInvite(String payload) {
      enqueueStringBoolJob(payload, false);
   }

   public static void handleHidden(String payload) {
      enqueueJob(new RoomTitleResetTask(payload));
   }

   public static void handleNew(String payload) {
      enqueueJob(new ReadSyncJob(payload));
   }

   public static void handleJoin(String payload) {
      enqueueJob(new ReceiveRoomEventJob(payload));
   }

   public static void handleEvent(String payload) {
      enqueueJob(new AlertTimestampTask(payload));
   }

   public static void handlePresence(String payload) {
      enqueueFriendJob(new ProfileUpdateJob(payload));
   }

   /** "s:d:..." are the multi-device answers and notices (DeviceProtocolTask), the others settings sync. */
   public static void handleSocial(String payload) {
      // For example, "d:q" becomes a DeviceProtocolTask, while "x:1" becomes a SettingSyncTask for
      // "s:x:1", with the prefix put back.
      enqueueJob(payload.startsWith("d:") ? new DeviceProtocolTask(payload) : new SettingSyncTask("s:" + payload));
   }

   public static void handleNotifyNew(String payload) {
      enqueueJob(new AuthResponseJob(payload));
   }

   public static void handleGroupInfo(String payload) {
      // Group info does not get a job of its own; it is posted to the UI with a "g:" prefix.
      postToUi("g:" + payload);
   }

   public static void handleBlock(String payload) {
      enqueueJob(new ReceiveGroupCreateJob(payload));
   }

   public static void handleHistory(String payload) {
      enqueueJob(new ReceiveReadStatusJob(payload));
   }

   public static void handleBangA(String payload) {
      enqueueJob(new AuthLogJob(payload));
   }

   /** "D:C": the account was deleted on the server. */
   public static void handleCleared() {
      enqueueJob(new AccountDeletedJob());
   }

   /** "D:E": the account expired. */
   public static void handleEnded() {
      enqueueJob(new AccountExpiredJob());
   }

   /** "s:d:p": the devices changed; an open device list asks for them again ("M:S:" -> "s:d:q"). */
   public static void refreshDeviceState() {
      enqueueJob(new MessageSyncJob("M:S:"));
   }

   /** Handles an invite line ('I'); quiet skips the alert. */
   public static void enqueueStringBoolJob(String protocol, boolean quiet) {
      enqueueJob(new ReceiveGroupJoinJob(protocol, quiet));
   }

   public static void enqueueBooleanJob(String payload, boolean flag) {
      // flag is not used; the payload is queued through deleteFriend as a ContactListJob on the
      // friend queue.
      deleteFriend(payload);
   }

   /** Sends a room command stamped with a time, e.g. "J:usn:O:room". */
   public static void enqueue(String command, String time, String roomId) {
      enqueueJob(new SendRoomActionTask(command, time, roomId));
   }

   /** Asks the server for pending room state ("k:s"), at most once per sync interval. */
   public static void sendDummy(String roomId) {
      enqueueJob(new RoomStatusProbeTask(roomId));
   }

   /** Sends a group room's read time, "t:t:room:date_usn", as the group read receipt. */
   public static void sendReadTimeProtocol(String readBody, String roomId, long time) {
      enqueueTimedGroupJob(readBody, roomId, time);
   }

   /** Sends a group read receipt, e.g. "t:t:room:uid". */
   public static void enqueueTimedGroupJob(String readBody, String roomId, long time) {
      enqueueJob(new SendGroupReadReceiptTask(readBody, roomId, time));
   }

   /** Sends the group read counts of a room. */
   public static void sendHcProtocol(String body, String roomId) {
      enqueueJob(new GroupReadCountTask(body, roomId));
   }

   public static void requestServiceRoomRead(String roomKey) {
      enqueueJob(new SendRequestRecordTask(roomKey));
   }

   public static void enqueueRoomStatus(String usn, int value) {
      // The same as sendStatusCommand, which builds the "!:?" line with the current server time.
      sendStatusCommand(usn, value);
   }

   /** The third argument is the protocol line itself, e.g. "B:usn" or "D:usn". */
   public static void updateStatus(String usn, int value, String command) {
      sendCommand(command);
   }

   public static void enqueueStatusWithPayload(String usn, int value, String command) {
      // usn and value are not used; the command line is sent as given.
      sendCommand(command);
   }

   public static void enqueueStateReply(String usn, int value, String command) {
      // As in updateStatus, only the command is sent.
      sendCommand(command);
   }

   public static void sendFProtocol(String id, int value, String usn) {
      // The same SendFlagNoticeTask as updateContactState, here with the id and value given
      // directly.
      enqueueFriendJob(new SendFlagNoticeTask(id, value, usn));
   }

   public static void enqueueTask(NamedItem job) {
      // Lets other code queue any job on the chat queue; it is dropped if no instance exists.
      enqueueJob(job);
   }

   public static void enqueueMessageDelete(DataMessage msg) {
      enqueueJob(new MessageDeleteTask(msg));
   }

   /** Deletes the media files of a message. */
   public static void enqueueMessageEvent(DataMessage msg) {
      enqueueJob(new MessageMediaDeleteTask(msg));
   }

   public static void enqueueMessageUpdate(DataMessage msg) {
      enqueueJob(new MessageUpdateTask(msg));
   }

   public static void deleteFile(String path) {
      enqueueJob(new FileDeleteTask(path));
   }

   /**
    * Asks the server to invite a contact without the app into an anybody (SMS) room; the
    * answer comes back as "A:I" (AnybodySmsReceiver).
    */
   public static void sendAnybodyInvite(String roomId, String inviteKey, String type, String usn,
         String name, String text, String messageId) {
      // The fields follow the order of the line, not of the parameters; for example, time 1234,
      // room "r", key "k", type "t", usn "u", message "m", name "n" and text "x" give
      // "!:A:N:1234:r:k:t:u:m:n:x", and a colon in the text stays inside the last field.
      enqueueJob(new NoticeSendTask("!:A:N:" + AppClock.getServerTime() + ":" + roomId + ":" + inviteKey
            + ":" + type + ":" + usn + ":" + messageId + ":" + name + ":" + text));
   }

   public static void confirmAnyBodyMode(String target) {
      enqueueJob(new SendIdentityNoticeTask(target));
   }

   public static void reregisterAccount() {
      enqueueJob(new ReplaceUserInfoTask());
   }

   /** The device joined another account: the local data is wiped and the app starts again. */
   public static void launch() {
      // Runs the same reset and account-deletion pair as enqueueRefreshJob, with refresh set.
      enqueueRefreshJob(true);
   }

   public static void loadAlbumItems(final ResultCallback<GalleryItemList, Object> callBack, final HugAlbumData.GalleryType type) {
      // Both album loaders queue the same HugAlbumLoadJob as loadHugAlbum.
      loadHugAlbum(callBack, type);
   }

   public static void loadGallery(final ResultCallback<GalleryItemList, Object> callBack, final HugAlbumData.GalleryType type) {
      loadHugAlbum(callBack, type);
   }

   public static void loadAlbumFolder(final int position, final ResultCallback<GalleryItemList, Object> callBack) {
      // The three position-based loaders queue the same SelectAlbumPositionJob.
      selectAlbumPosition(position, callBack);
   }

   public static void loadGallery(final int position, final ResultCallback<GalleryItemList, Object> callBack) {
      selectAlbumPosition(position, callBack);
   }

   public static void requestRestore(final int position, final ResultCallback<GalleryItemList, Object> callBack) {
      selectAlbumPosition(position, callBack);
   }

   /** Uploads a profile image file and reports to the callback. */
   public static void setProfilePhoto(String path, kr.co.rensafen.social.controller.ResultCallback callBack) {
      enqueueJob(new ProfileImageUploadTask(path, callBack));
   }

   /** Sends an "N" line such as "N:usn:E:readTime:now" for a room. */
   public static void sendReadNotice(String body, String roomId) {
      // The room id goes in the slot where updateProfile passes a time.
      enqueueJob(new SendPlainMessageTask(body, roomId));
   }

   /**
    * String 필터링 Interface 
    *
    */
   public interface StringFilter {
      /**
       * Returns true when the given protocol line is the one this filter is waiting for.
       */
      public boolean accept(String t);
   }   

}
