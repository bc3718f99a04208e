/*
 * Deletes one room by id. With deleteMedia set, it first removes the room's user files. It then
 * flags file-box records for the encrypted room id, sent at or after the room's creation time,
 * with isDelete. Next it removes the room from the connection, broadcasts chatRoomDeleteRoom if
 * that room is open, and deletes the room's background jpg. Last, it requests the block list.
 */
package kr.co.rensafen.client.controller;

import android.content.ContentValues;
import android.content.Intent;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.filebox.FileBoxCache;

class RoomDeleteTask extends BaseNamedItem
{
	String roomId;
	private boolean deleteMedia;
	
	public RoomDeleteTask(String roomId, boolean deleteMedia)
	{
		this.roomId = roomId;
		this.deleteMedia = deleteMedia;
	}
	
	@Override
	public boolean isEnabled()
	{
		if(deleteMedia)
		{
			// Media 삭제
			StorageDirectories.deleteUserFiles(roomId);
			ContentValues cv = new ContentValues();
			cv.put("isDelete", true);
			String encryptedRoomId = null;
			// If encrypt throws IllegalStateException, encryptedRoomId stays null and the clause
			// below holds the text roomId ='null'.
			try{
				encryptedRoomId = TicTocSecurity.getInstance().encrypt(roomId);
			}			
			catch ( IllegalStateException ex )
	        {
	        	ex.printStackTrace();
	        }
			// findRoom must run before removeRoom below, while the room's creation time can still
			// be read; findRoom returning null would throw here.
			String whereClause = "roomId ='" + encryptedRoomId + "' AND messageSendedTime >= " + SessionManager.getConnection().findRoom(roomId).getCreatedTime();
			DebugLog.info("hatti.tictocbox.createtime", "db delete : " + whereClause);
			FileBoxCache.updateFileBoxRecords(cv, whereClause);
		}

		SessionManager.getConnection().removeRoom(roomId);

		// Only a room that is currently open gets the delete broadcast; a null currentRoomID skips
		// it.
		if(DataContainer.currentRoomID!=null && DataContainer.currentRoomID.equals(roomId))
		{
			Intent intent = new Intent(EventNames.chatRoomDeleteRoom);
	        intent.putExtra( "roomId", roomId );
			SessionManager.getContext().sendBroadcast(intent);
		}

		deleteThumbnail();
		MessageDispatcher.requestBlockList();
		return false;
	}
	
	private void deleteThumbnail()
	{
		// The background image path is the background directory, then the roomId, then ".jpg"; a
		// missing file is skipped.
		File fileProfile = new File(StorageDirectories.getBackgroundDirectory() + roomId + ".jpg");
        if(fileProfile.exists()) {
        	fileProfile.delete();
        }
	}
}
