/*
 * Sends read receipts for a chat room through ChatJobQueue on worker threads. scheduleSend limits
 * read-time updates to one per second. A call after a quiet second sends at once; otherwise a
 * single ReadReceiptTask is posted, which later sends whatever room and time were stored last.
 * sendHcNow encodes the visible unread messages into an h:c protocol string on its own thread.
 */
package kr.co.rensafen.hug.receipt;

import android.os.Handler;
import android.os.SystemClock;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.hug.ui.chatroom.control.adapter.MessageAdapter;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

public class ReadReceiptSender {
	
	 /**
	  * Static, so all sender instances share it; it serializes scheduleSend with the body of every
	  * TimeSender.
	  */
	 static final Object LOCK = new Object();
	
	 String chatRoomId;
	 
	 String roomId;
	 
	 long lastReadTime = 0;

	 HcSender hcSender = null;
	 TimeSender ttSender = null;
	 
	 /**
	  * Bound to the looper of the thread that constructs the sender, so the delayed task runs on
	  * that thread.
	  */
	 final Handler handler = new Handler();
	 
	 boolean scheduled = false;
	 
	 long lastSendTime = 0;

	public ReadReceiptSender(String chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public void cancel() {
		
		if (hcSender != null && hcSender.running) {
			hcSender.interrupt();
		}
		
		if (ttSender != null && ttSender.running) {
			ttSender.interrupt();
		}
		
	}

	public void scheduleSend(String roomId, long readTime) {
		
		synchronized (LOCK) {
			long now = SystemClock.uptimeMillis();
			
			this.roomId = roomId;
			this.lastReadTime = readTime; 
			
			// Example: after a send at 0 ms, a call at 300 posts a task and a call at 600 only
			// updates the fields, so the task running at 1300 sends the time from the 600 call.
			if (lastSendTime + 1000 < now) {
				sendReadTime();
				scheduled = false;
			}
			else if (!scheduled) {
				scheduled = true;
				handler.postDelayed(new ReadReceiptTask(this), 1000);
			}
		}
		
	}
	
	public void sendReadTime() {		
		ttSender = new TimeSender(roomId, lastReadTime);
		ttSender.start();
		lastSendTime = SystemClock.uptimeMillis();
		scheduled = false;
	}

	/**
	 * 현재 보이는 채팅내용의 ID 값을 모아서
	 * 서버로 전송 한다.
	 */
	public void sendHcNow(String roomId, MessageAdapter messages, int minIndex, int maxIndex) {
		hcSender = new HcSender(roomId, messages, minIndex, maxIndex);
		hcSender.start();
	}

	
	class HcSender extends Thread {
		
		boolean running = false;
		
		String roomId;
		MessageAdapter messages;
		int minIndex;
		int maxIndex;

		public HcSender(String roomId, MessageAdapter messages, int minIndex, int maxIndex) {
			this.roomId = roomId;
			this.messages = messages;
			this.minIndex = minIndex;
			this.maxIndex = maxIndex;
		}
		
		public void run() {
			running = true;
        	StringBuilder sbuf = new StringBuilder();
			try {
	        	maxIndex = Math.min(messages.getCount() - 1, maxIndex);
	            DataMessage head = null;
            	boolean invalid = true;
	            // Walks from the newest index downward, skipping nulls, content type 2 and
	            // messages with no unread readers; the first message kept becomes the head.
	            for (int idx = maxIndex; idx >= minIndex; idx--) {
					DataMessage msg = messages.getMessage(idx);
					if (msg != null && msg.getContentType() != 2) {
						if (msg.getGroupChatUnReadCount()==0)
							continue;
						
		            	invalid = false;
						if (head == null) head = msg;
						long daDiff = (head.getDate() - msg.getDate());
						// The head is written as id,0 and every other message as its id offset and
						// date offset from the head, so head 105 at 5000 and message 102 at 4200
						// give 105,0;3,800;.
						if (head.getId() == msg.getId())
							sbuf.append(msg.getId()).append(",").append(daDiff).append(";");
						else
							sbuf.append(head.getId() - msg.getId()).append(",").append(daDiff).append(";");
					}
				}

	            if (invalid == false) {
					// The receipt id joins the head's date with the user's usn.
					String hcId = String.format("%s_%s", head.getDate(), DataContainer.getMyInfo().getUsn());
		        	String fstr = String.format("h:c:%s:%s:%s", roomId, hcId, sbuf.toString());
		        	DebugLog.warn("GROUP_READ", "SendHC : "+fstr);
		        	ChatJobQueue.sendHcProtocol(fstr, roomId);
	            }
			}
			catch (Exception e) {
				DebugLog.error("GROUP_READ", "Send h:c protocol error! ");
			}
			running = false;
		}
	}

	class TimeSender extends Thread {
		boolean running = false;

		String roomId;
		long readTime;
		public TimeSender(String roomId, long readTime) {
			this.roomId = roomId;
			this.readTime = readTime;
		}
		
		public void run() {
			synchronized (LOCK) {
				running = true;
				long time = SystemClock.uptimeMillis();
	        	// The current room id and the stored room id both go into the string, while
	        	// readTime is passed separately.
	        	String fstr = String.format("t:t:%s:%s", DataContainer.currentRoomID, roomId);
	        	DebugLog.warn("GROUP_READ", "lastReadMessageTime : " + readTime +", SendTT : "+fstr);
	        	ChatJobQueue.sendReadTimeProtocol(fstr, DataContainer.currentRoomID, readTime);
				running = false;
			}
		}
	}
	
	
}
