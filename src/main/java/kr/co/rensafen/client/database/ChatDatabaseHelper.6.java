package kr.co.rensafen.client.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageGroup;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.data.DataMessageMediaContact;
import kr.co.rensafen.ui.MessageDispatcher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads and writes share one SQLiteDatabase. Every update and delete runs under "lock", but
 * inserts with sync=true and the single-row reads (getMessage, getLastRoomMessage, getLastContent
 * and others) do not take it.
 */
public class ChatDatabaseHelper extends SQLiteOpenHelper{
	
	SQLiteDatabase database = null;
	Object lock = new Object();
	
	HashMap<String, String> cache = null;
	String log = "";
	
	public boolean insertMessage(DataMessage msg, boolean sync){
		
		return insertMessage(database, msg, sync);
	}
	
	/**
	 * Returns false when the insert reports -1 or anything throws. A null profile image name
	 * throws here and therefore also yields false.
	 */
	public boolean insertMessage(SQLiteDatabase database, DataMessage msg, boolean sync){
		boolean result = true;
		try{
			String roomID = TicTocSecurity.getInstance().encrypt(msg.getRoomId());
			String phoneNumber = TicTocSecurity.getInstance().encrypt(msg.getSenderUsn());
			
			String profileImageName = msg.getProfileImageName();
			// An empty name or the default thumbnail is stored as "", so only real image names are
			// encrypted.
			if(profileImageName.length() > 0 && !profileImageName.equals("thumbnail_default_80"))
				profileImageName = TicTocSecurity.getInstance().encrypt(msg.getProfileImageName());
			else
				profileImageName = "";
			
			ContentValues values = new ContentValues();
			values.put("_id", msg.getId());		// id
			values.put("roomID", roomID);// ENCRYPT
			values.put("phoneNumber", phoneNumber);// ENCRYPT
			values.put("name", msg.getName());
			// "type" packs both kinds into one column. getLastRoomMessage filters on type&15, so
			// the two values must not be changed independently of that query.
			values.put("type", msg.getMessageType()|msg.getContentType());
			values.put("content", msg.getContent());
			values.put("state", msg.getState());
			values.put("date", msg.getDate());
			values.put("profileImageName", profileImageName);		// ENCRYPT
			values.put("fileID", msg.getFileID());
			values.put("contentState", msg.getContentState());
			values.put("contentType", msg.getContentType());
			values.put("messageType", msg.getMessageType());
			values.put("groupUnread", msg.getGroupChatUnReadCount());
			values.put("storedContentType", String.valueOf(msg.getStoredContentType()));
			
			// 그룹채팅 정보
			if(msg instanceof DataMessageGroup){
				
				List<DataContact> lContactList =  ((DataMessageGroup)msg).getContactList();
				
				int msgType = msg.getMessageType();
				
				// The contact bundle is written only for group message types 32 and 48 with a
				// non-empty contact list. Unlike the scheduled-time bundle below, it is encrypted.
				if((msgType == 32 || msgType == 48) &&
						lContactList != null && lContactList.size() > 0){
					
					JSONObject jsResponse = new JSONObject();
					JSONArray jsContactArray = new JSONArray();
					
					for(DataContact contact : lContactList){
						
						JSONObject jsContactObj = new JSONObject();
						jsContactObj.put("PN", contact.getUsn());
						jsContactObj.put("NAME", contact.getNamePriotyP());
						jsContactArray.put(jsContactObj);
					}
					
					jsResponse.put("contactList", jsContactArray);
					
					String info = jsResponse.toString();
					values.put("bundle", TicTocSecurity.getInstance().encrypt(info));
				}
			}
			// 온라인 예약시 예약전송 시간을 추가함.
			else if(msg.getMessageType() == 16384 || msg.getMessageType() == 65536){
				long posiongMilliTime = msg.getPostingMilliTime();
				// A posting time of 0 or less leaves "bundle" unset.
				if(posiongMilliTime > 0){
					JSONObject jsResponse = new JSONObject();
					jsResponse.put("POSITNG_MILLI_TIME", posiongMilliTime);
					
					String etc = jsResponse.toString();
					values.put("bundle", etc);
				}
			}
			
			long id;
			// With sync=true the caller is responsible for serialising the insert. The lock is
			// taken only when sync is false.
			if(sync){
				id = database.insert("message", null, values);
			}
			else{
				// without sync the insert is guarded by the lock
				synchronized (lock) {
					id = database.insert("message", null, values);
				}
			}
			
			if(id < 0) result = false;

		}catch(Exception e){
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	public int markReadInRange(String roomId, long fromMessageTime, long toMessageTime)
	{
		int affectedRows = 0;
		
		try
		{	
			ContentValues values = new ContentValues();
			values.put("unread", 9011);
			
			String roomIdEncrypt = TicTocSecurity.getInstance().encrypt(roomId);
			synchronized (lock) 
			{
				// The window is exclusive at the start and inclusive at the end, as in (from, to].
				// A message exactly at fromMessageTime is not marked. Rows may hold the room id
				// either encrypted or in plain form, so both are matched here and in every room
				// query below.
				affectedRows = database.update("message", values, 
						"(roomID=? or roomID=?) and " +
						"date>'"+fromMessageTime+"' and " +
						"date<='" + toMessageTime +"'", new String[]{roomIdEncrypt, roomId});
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return affectedRows;
	}
	
	public void updateMessage(DataMessage msg){
	 
		try{
			ContentValues params = new ContentValues();
			params.put("state", msg.getState());
			params.put("date", msg.getDate());
			params.put("contentState", msg.getContentState());
			
			// 온라인 예약시 예약전송 시간을 추가함.
			if(msg.getMessageType() == 16384){

				long posiongMilliTime = msg.getPostingMilliTime();

				if(posiongMilliTime > 0){
					JSONObject jsResponse = new JSONObject();
					jsResponse.put("POSITNG_MILLI_TIME", posiongMilliTime);

					String etc = jsResponse.toString();
					params.put("bundle", etc);
				}
			}
			
			synchronized (lock){
				database.update("message", params, "_id='"+msg.getId()+"'", null );
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public boolean updateMessageContent(int id, String content, int type){
		boolean result = false;
		try{
			ContentValues params = new ContentValues();
			params.put("content", content);
			params.put("contentType", type);
			synchronized (lock) {
				int updated = database.update("message", params, "_id='"+id+"'", null );
				if(updated > 0) result = true;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * With flag set, every still-unread row up to and including id is cleared, and the count of
	 * changed rows is returned. The single-message branch always returns 0.
	 */
	public int updateGroupUnread(String roomID, int id, int unread, boolean flag){
		int read = 0;
		try{
			ContentValues params = new ContentValues();

			String roomIDEncrypt = TicTocSecurity.getInstance().encrypt(roomID);

			if(flag){	// read all up to id
				params.put("groupUnread", 0);
				synchronized (lock){
					read = database.update("message", params, "_id<='"+id+"' and groupUnread <> 0 and (" 
							+ "roomID=? or roomID=?)", new String[]{roomIDEncrypt, roomID} );
				}
			}
			else{		// single message
				params.put("groupUnread", unread);

				synchronized (lock){
					database.update("message", params, "_id='"+id+"' and (" 
							+ "roomID=? or roomID=?)", new String[]{roomIDEncrypt, roomID} );
				}

			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return read;
	}
	public int deleteRoomMessages(String roomID){
		int deleted = 0;
		try {
			String roomIDEncrypt = TicTocSecurity.getInstance().encrypt(roomID);
			
			synchronized (lock) {
				deleted = database.delete("message", "roomID=? or " 
						+ "roomID=?", new String[]{roomIDEncrypt, roomID} );
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		return deleted;
	}
	/**
	 * On failure the transaction ends without being marked successful, so the delete is rolled
	 * back and no error reaches the caller.
	 */
	public void deleteMessage(int msgId){
		
		synchronized (lock) {
			database.beginTransaction();
		      try {
		    	  database.delete("message", "_id='"+msgId+"'", null );

		    	  database.setTransactionSuccessful();
		      } 
		      catch (Exception e) {
		    	  e.printStackTrace();
		      } 
		    finally {
		    	database.endTransaction();
		    }
			
		}

	}
	
	public LinkedList<DataMessage> searchMessages(String roomId, String src){
		LinkedList<DataMessage> arrayMsg = new LinkedList<DataMessage>();
		Cursor c = null;
		synchronized (lock) {
			try {
				String roomIdEncrypt = TicTocSecurity.getInstance().encrypt(roomId);
				database.beginTransaction();
				String query = "SELECT * FROM message where (roomID=? or " 
						+ "roomID=?) and state='1' and content like ?";
				// "src" is placed inside a LIKE pattern, so any % or _ it contains also acts as a
				// wildcard.
				c = database.rawQuery(query, new String[]{roomIdEncrypt, roomId, "%"+src+"%"});

				if(c.moveToFirst()){
					do{
						DataMessage msg = messageFromCursor(c);
						if(null != msg){
							// Content types 0 and 7 are kept on the LIKE match alone. Type 5 is
							// kept only when its displayed content equals src exactly. All other
							// types are dropped.
							switch(msg.getContentType()){
							case 0:
							case 7:
								arrayMsg.add(msg);
								break;
							case 5:
								if(((DataMessageMediaContact)msg.getMedia()).getDisplayContent(DataMessageMedia.DisplayContentType.CONTENT_DISPLAY).equals(src))
									arrayMsg.add(msg);
								break;
							}
						}

					}while(c.moveToNext());
				}
				database.setTransactionSuccessful();	
			}catch(Exception e){
				e.printStackTrace();
			}
			finally {
		    	// The transaction is ended before the cursor is closed, including when the query
		    	// throws.
		    	database.endTransaction();
		      	if(c != null) c.close();
			}
			
		}
		return arrayMsg;
	}
	
	
	public DataMessage getMessage(int msgId){
		
		DataMessage msg = null;
		Cursor c = null;
		
		try {
			String query = "SELECT * FROM message where _id='"+msgId+"'";
			c = database.rawQuery(query, null);
			
			if(c.moveToFirst()){
				msg = messageFromCursor(c);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
	      	if(c != null) c.close();
		}
		return msg;
	}
	
	public DataMessage getLastRoomMessage(String roomID) {
		DataMessage msg = null;
		Cursor c = null;

		try {

			String roomIDEncrypt = TicTocSecurity.getInstance().encrypt(roomID);

			// Rows whose low four bits of "type" equal 11 are never returned as the last message.
			String query = "SELECT * FROM message" +
					" where (roomID=? or " 
					+ "roomID=?) and type&15<>11" +
					" order by date desc limit 1";
			c = database.rawQuery(query, new String[]{roomIDEncrypt, roomID});

			if(c.moveToFirst()){
				msg = messageFromCursor(c);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if(c != null) c.close();
		}
		return msg;
	}
	
	public int deleteEmptyMessages(){
		int result = 0;

		synchronized (lock) {
			
			try{
				database.beginTransaction();
				// Only completed rows (state 1) that have an empty room id are removed.
				result = database.delete("message", "state='1' and roomID=''", null);
			      database.setTransactionSuccessful();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally{
				database.endTransaction();
			}
			
		}
		return result;

	}
	
	public void completePendingMessages(long fromTime){

		Cursor c = null;
		boolean needUpdateCount = false ;
		LinkedList<DataMessage> arrayMsg = new LinkedList<DataMessage>();
		
		synchronized (lock) {
			try{
				int messageType = -1;
				database.beginTransaction();
				// This selects unfinished rows (state below 1) dated from just above 0 up to and
				// including fromTime. Rows with date 0 are never touched.
				String query = "SELECT * FROM message where state<'1' and date<='"+fromTime+"' and date>0";
				
				c = database.rawQuery(query, null);
				DebugLog.debug("SQLiteHelperData","forceCompleteUsingLastMessageTime size : "+c.getCount());

				if(c.moveToFirst()){
					do{
						ContentValues values = new ContentValues();
						DataMessage msg = messageFromCursor(c);
						
						if(null != msg){
							DebugLog.debug("SQLiteHelperData","forceCompleteUsingLastMessageTime content : "+msg.getContent());
							messageType = msg.getMessageType();
							// Rows of message type 160 are left unchanged and are not passed to
							// the dispatcher.
							if(messageType != 160){
								// The listed types become state 1. Every other content type
								// becomes state 2.
								switch(msg.getContentType()){
									case 0:
									case 2:
									case 5:
									case 7:
									case 9:
									case 14:
									case 15:
									case 17:
									case 33:
									case 40:
										values.put("state", 1);
										msg.setState(1);
										arrayMsg.add(msg);
										needUpdateCount = true;
										DebugLog.debug("DataMessage","forceCompleteUsingLastMessageTime text content : "+msg.getContent()); 
										break;
									case 1:
										values.put("state", 1);// Media File Up/down Load State		
										msg.setState(1);
										arrayMsg.add(msg);
										needUpdateCount = true;
										DebugLog.debug("SQLiteHelperData","forceCompleteUsingLastMessageTime MESSAGE_STATE_MEDIA_SENED : "+msg.getContent()); 
										break;
									case 3:
									case 4:
									case 6:
									case 20:
									case 25:
										values.put("state", 2);// Media File Up/down Load State 	
										msg.setState(2);
										arrayMsg.add(msg);
										break;
									default:
										values.put("state", 2);// Media File Up/down Load State 	
										msg.setState(2);
										arrayMsg.add(msg);
										break;
								}
					
								database.update("message", values, "_id='"+msg.getId()+"'", null );
								values.clear();
								needUpdateCount = true;
							}
	
						}
					}while(c.moveToNext());
				}

				database.setTransactionSuccessful();
			}catch(Exception e){
				e.printStackTrace();
			}
			finally {
				database.endTransaction();
				// This runs after endTransaction even when an exception rolled back the updates.
				// The in-memory objects have already had their state changed.
				if(needUpdateCount && arrayMsg != null && !arrayMsg.isEmpty()){
					MessageDispatcher.removeMessages(arrayMsg);
				}
				if(c != null) c.close();
			}
		}
	}
	
	public String getLastContent(){
		Cursor c = null;
		String contentString = "";
		try {
			String myUsnEncrypt = TicTocSecurity.getInstance().encrypt(DataContainer.getMyInfo().getUsn());
			String query = "SELECT content FROM message" + 
					" where (phoneNumber=? or " 
					+ "phoneNumber=?)" + 
					" and state='1'" +
					" order by date desc limit 1";
			
			c = database.rawQuery(query, new String[]{myUsnEncrypt, DataContainer.getMyInfo().getUsn()});
			if(c.moveToFirst()){
				contentString = c.getString(c.getColumnIndex("content"));
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		finally {
	      	if(c != null) c.close();
		}
		return contentString;
	}
	
	public int getLastMessageId(){
		return getLastMessageId(database);
	}
	
	public int getLastMessageId(SQLiteDatabase db){
		Cursor c = null;
		int lastId = 0;
		try {
			// Returns 0 for an empty table or on error.
			c  = db.rawQuery("SELECT _id FROM message order by _id desc limit 1",null);
			if(c.moveToFirst()){
				lastId = c.getInt(c.getColumnIndex("_id"));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		finally{
	      	if(c != null) c.close();
		}
		return lastId;
	}
	
	public long getLastMessageDate(){
		Cursor c = null;
		long lastDate = 0;
		try {
			// Only the newest completed message sent by the own user is considered. The result is
			// 0 when there is none.
			String query = "SELECT date FROM message" +
					" where (phoneNumber=? or phoneNumber=?) and "+
					"state='1' order by date desc limit 1";
			c = database.rawQuery(query, new String[]{TicTocSecurity.getInstance().encrypt(DataContainer.getMyInfo().getUsn()),
					DataContainer.getMyInfo().getUsn()});
			if(c.moveToFirst()){
				lastDate = c.getLong(c.getColumnIndex("date"));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		finally{
	      	if(c != null) c.close();
		}
		return lastDate;
	}
	
	public LinkedList<DataMessage> getRoomMessages(String roomID){
		
		LinkedList<DataMessage> arrayMsg = null;
		
		// Only an empty id returns null. A null id still runs the queries.
		if(roomID != null && roomID.equals("")){
			return arrayMsg;
		}
		
		arrayMsg = new LinkedList<DataMessage>();
		Cursor c = null;
		Cursor cnt = null;
		
		try {
			String roomIDEncrypt = TicTocSecurity.getInstance().encrypt(roomID);
			String query = "SELECT COUNT(*) FROM message where (roomID=? or " 
					+ "roomID=?)";
			cnt = database.rawQuery(query, new String[]{roomIDEncrypt, roomID});

			int count = 0 ;
			if(cnt.moveToFirst() && cnt.getInt(0) != 0){
				// Example: 130 rows with LOAD_MESSAGE_AMOUNT 50 gives count 80, and the page
				// covers rows 81 to 130. With fewer rows the count goes negative,
				// remainMessageCount becomes 0, and SQLite treats the negative offset as 0.
				count = cnt.getInt(0) - DataContainer.LOAD_MESSAGE_AMOUNT;
			}

			if(count <= 0){
				DataContainer.remainMessageCount = 0;
			}
			else if(count > 0){
				DataContainer.remainMessageCount = count;
			}

			// There is no ORDER BY, so "last" follows the table's storage order.
			query = "SELECT * FROM message where (roomID=? or " 
					+ "roomID=?)" +
					" limit "+DataContainer.LOAD_MESSAGE_AMOUNT+ " offset "+count;

			c = database.rawQuery(query, new String[]{roomIDEncrypt, roomID});

			if(c.moveToFirst()){
				do {
					DataMessage msg = readMessage(c, roomID);

					if(msg != null){

						// Text messages stuck in state -2 are reset to 2 and reported to the
						// connection as they load.
						if(DataMessage.isTextMessage(msg.getContentType())
								&& msg.getState() == -2){

							msg.setState(2);
							SessionManager.getConnection().updateMessageState(msg);
						}
						arrayMsg.add(msg);
					}

				}while(c.moveToNext());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		finally{
	      	if(c != null) c.close();
	      	if(cnt != null) cnt.close();
		}
		return arrayMsg;
	}
	
	/**
	 * The caller owns the returned cursor and must close it. It is null for an empty room id or on
	 * failure.
	 */
	public Cursor getMediaMessagesCursor(String roomID) {
		Cursor c = null;
		if(roomID != null && roomID.equals("")){
			return c;
		}
		
		try {
			String query = "SELECT * FROM message where (roomID=? or " 
					+ "roomID=?) and (" 
					+ "contentType='1' or "
					+ "contentType='6') and (" 
					+ "state = '1' or "
					+ "state = ' 4444') order by date desc";
		
			c = database.rawQuery(query, new String[]{TicTocSecurity.getInstance().encrypt(roomID), roomID});
		}
		catch (Exception e) { 
			e.printStackTrace();
		}
		
		return c;
	}
}
