/*
 * Static helpers that build TransferItems addressing an image by name, plus one shared callback
 * slot. startTransfer overwrites the stored key and callback on each call, so notifyTransfer
 * reaches only the most recent caller.
 */
package kr.co.rensafen.ui.file;

import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.data.DataMessage;

public class MediaTransferHelper {
	public interface TransferCallback {
		public void onTransferDone(TransferItem item);
	}
	private static TransferCallback callback;
	private static String currentKey;
	
	public static TransferItem startTransfer( DataMessage message, String imgURL,TransferCallback cb){
		TransferItem ti = null;
		currentKey = imgURL;
		callback = cb;
		// Names starting with "T_B_" or "B_" get status 2, and all others get 0.
		ti = createTransfer(message,imgURL,imgURL.startsWith("T_B_")||imgURL.startsWith("B_")? 2:0);
		return ti;
	}
	
	public static TransferItem createTransfer( DataMessage message, String imgURL,int downloadOrupload){
		TransferItem ti = null;
		ti = new TransferItem();
		ti.status = downloadOrupload;			 		
		ti.title = imgURL;	  		
		ti.filePath = StorageDirectories.getImageUserDirectory(message.getRoomId())+ti.title;
		ti.address = String.format("g:%s:0\r\n", ti.title);
		ti.message = message;
		// Each item gets a FileErrorHandler listener; createTransferWithListener attaches the
		// caller's listener instead and sets no message.
		ti.addListener(new FileErrorHandler());
		
		return ti;
	}
	
	public static TransferItem createTransferWithListener( String imgPath, String imgURL,int downloadOrupload,MessageStateCallback listener){
		TransferItem ti = null;
		ti = new TransferItem();
		ti.status = downloadOrupload;			 		
		ti.title = imgURL;	  		
		ti.filePath = imgPath;
		ti.address = String.format("g:%s:0\r\n", ti.title);
		ti.addListener(listener);
		return ti;
	}
	
	public static void notifyTransfer(TransferItem ti){		
		// Throws NullPointerException if called before any startTransfer has stored a callback.
		callback.onTransferDone(ti);
	}
}
