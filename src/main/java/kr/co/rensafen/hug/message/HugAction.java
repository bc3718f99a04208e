/*
 * Defines one-shot send actions for a chat room. Each implementation builds a media payload from
 * its source, such as a contact, gallery item, video, web link, VAS entry, cloud or local file, or
 * audio item. It sends the payload through ChatJobQueue.sendMediaMessage, GalleryItem or
 * DataFileBox.send, and hands the resulting message to Notifier, which updates the chat room 200
 * ms later from a timer thread through NotifyTask. Gallery, file-box and file actions create their
 * own MessageStateCallback, and the video action takes one from its caller.
 */
package kr.co.rensafen.hug.message;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.codec.VCardParser;
import kr.co.rensafen.facebook.FacebookEntry;
import kr.co.rensafen.hug.youtube.YouTubeEntry;
import kr.co.rensafen.info.Info;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.plugin.DropboxData;
import kr.co.rensafen.plugin.FileInfo;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaAudio;
import kr.co.rensafen.ui.data.DataMessageMediaContact;
import kr.co.rensafen.ui.data.DataMessageMediaVas;
import kr.co.rensafen.ui.data.DataMessageMediaVideo;
import kr.co.rensafen.ui.data.DataMessageMediaWeb;
import kr.co.rensafen.ui.file.FileManager;

public interface HugAction {
	/**
	 * Sends once. Only VideoHugAction reads arrangeTop, where false suppresses the chat-room
	 * notification; the other implementations ignore it.
	 */
	void execute(boolean arrangeTop);
	
	public static class Notifier
	{
		public static void addMessage(DataMessage message)
		{
			// Each call creates its own named Timer, so the 200 ms delay and the chat update run
			// off the caller's thread.
			new Timer( "notifyAddMessage" ).schedule( new NotifyTask( message ), 200L );
		}
	}

	
	/**
	 * Sends a contact that is either looked up in the contacts provider by uri, when useFile is
	 * false, or parsed from a vCard read from the uri, when it is true.
	 */
	public class ContactUriHugAction implements HugAction
	{
		private Uri 	uri 	= null;
		private String	roomId 	= null;
		
		private boolean	useFile	= false;
		
		/**
		 * The two-argument form always takes the contacts-provider branch.
		 */
		public ContactUriHugAction(Uri u, String r)
		{
			this.uri 	= u;
			this.roomId = r;
			
			this.useFile = false;
		}
		
		public ContactUriHugAction(Uri u, String r, boolean fileUri) {
			uri		= u;
			roomId 	= r;
			this.useFile = fileUri;
		}
		
		public void setRoomId(String roomId) {
			this.roomId = roomId;
		}
		
		@Override
		public void execute(boolean arrangeTop) {
			// Provider branch: reads the first row's name, number and contact id, then queries the
			// email rows for that contact id.
			if (!useFile)
			{
				Cursor c = null;
				String[] projection = { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
				c = SessionManager.getContext().getContentResolver().query(uri, projection, null, null, null);
				
				String phone  = "";
				String name   = "";
				String email  = "";
				String contId = "";
				
				// Nothing is sent when the query returns null or an empty cursor.
				if(c != null && c.moveToFirst()) {
					int index = c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
					name = c.getString(index);
					
					index = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
					phone = c.getString(index);
					
					index = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
					contId = c.getString(index);
					
					Cursor emailCur = SessionManager.getContext().getContentResolver()
										.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
												null, 
												ContactsContract.CommonDataKinds.Email.CONTACT_ID +" = ?", 
												new String[]{contId}, null);
					emailCur.moveToFirst();
					// Walks every email row but keeps only the last one, so a contact with
					// addresses A and B sends B.
					while (!emailCur.isAfterLast()) {
						email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
						emailCur.moveToNext();
					}
											
					emailCur.close();
					
					DataMessageMediaContact contact = new DataMessageMediaContact( name, phone, email );	
					
					// The cast gives the null transfer item a type, because a contact card has no
					// file to upload.
					DataMessage result = ChatJobQueue.sendMediaMessage(roomId, (TransferItem)null, contact);
					if(result != null) {
						HugAction.Notifier.addMessage(result);
					}
				}
				// Closes the cursor in both the found and the empty case.
				if (c != null) c.close();
			}
			else {
				if(uri.toString().length() > 0) {
					long	vcardparser		= 0;
					VCardParser vcp = new VCardParser();
					
					// Uris that don't start with "file", such as content uris, are opened through
					// the ContentResolver; file uris are read from disk.
					if(!uri.toString().startsWith("file"))
					{
						ContentResolver cr	= SessionManager.getContext().getContentResolver();
						InputStream is		= null;
						try {
							is = cr.openInputStream( uri);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							// If the uri cannot be opened, execute ends without sending.
							return;
						}

						StringBuffer fileContent = new StringBuffer("");
						try {
							int ch;
							// The vCard is decoded as UTF-8, like the file read below (the phone's
							// default charset) and the parser's quoted-printable values.
							InputStreamReader reader = new InputStreamReader(is, "UTF-8");
							while ((ch = reader.read()) != -1) {
								fileContent.append((char) ch);
							}
							// The parser's return value is kept and checked below before the
							// parsed fields are used.
							vcardparser 	= vcp.parseString(new String(fileContent));
						} catch (IOException e) {
							e.printStackTrace();
							return;
						}
					}
					else
					{
						// File(URI) needs an absolute hierarchical file URI; otherwise it throws
						// IllegalArgumentException, and that exception is not caught in this
						// method.
						File file = new File(java.net.URI.create(uri.toString()));
						String filePath = null;
						if(file != null && file.exists())
						{
							filePath = file.getAbsolutePath();
						
							BufferedReader buffreader	= null;
		
							
							try {
								buffreader 		= new BufferedReader(new FileReader(filePath));
								vcardparser 	= vcp.parseReader(buffreader);
							} catch (IOException e) {
								e.printStackTrace();
							}
							
						}
					}
					
					// A negative parser result skips the send; otherwise name, phone and email are
					// read back from the parser.
					if( vcardparser >= 0) {
						String strName 		= vcp.getName();
						String phoneNumber 	= vcp.getPhoneNumber();
						String email 		= vcp.getEmail();
						
						DataMessageMediaContact contact = new DataMessageMediaContact( strName, phoneNumber, email );		                	
					              	
						DataMessage result = ChatJobQueue.sendMediaMessage(roomId, (TransferItem)null, contact);
						if(result != null) {
							HugAction.Notifier.addMessage(result);
						}
					}
                }
		  }
	    }	
    }
	
	/**
	 * Sends a gallery image or video, passing its own GalleryListener so that transfer callbacks
	 * update the message.
	 */
	public class GalleryHugAction implements HugAction
	{
		private GalleryItem item	= null;
		private String 		roomId	= null;
		
		MessageStateCallback listener;
		
		public GalleryHugAction(GalleryItem i, String r)
		{
			this.item 		= i;
			this.roomId 	= r;
			this.listener 	= new GalleryListener( this );
		}
		
		
		@Override
		public void execute(boolean arrangeTop) {
			DataMessage genMessage = null;
			// media type 6 is a video
			if( item.getMediaType() == 6) {
				try {
					// A video send that throws shows the video-server toast and ends; an image
					// send that throws ends without a toast.
					genMessage = GalleryItem.sendVideo(item, roomId, listener);
				} catch (Exception e) {
					e.printStackTrace();
					MessageDispatcher.showToast(R.string.video_server_not_valid, 0);
					return;
				}
			}
			else {
				try {
					genMessage =  GalleryItem.sendImage(item, roomId, listener);
					
					// A null image result shows the file-not-found toast, while a null video
					// result is only skipped by the check below.
					if(genMessage == null) {
						MessageDispatcher.showToast(R.string.file_not_found, 0);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
			
			if( genMessage != null ) {
				HugAction.Notifier.addMessage(genMessage);
			}
		}
	}
	
	/**
	 * Sends a video picked by uri, using a state callback supplied by the caller.
	 */
	public class VideoHugAction implements HugAction
	{
		private Uri 			uri 	= null;
		private String 			roomId 	= null;
		private MessageStateCallback listener;
		public VideoHugAction(Uri u, String r, MessageStateCallback s)
		{
			this.uri 	= u;
			this.roomId = r;
			this.listener = s;
		}
		
		
		@Override
		public void execute(boolean arrangeTop) {

			// When no file info is found for the uri, nothing is sent.
			TransferItem fileInfo = FileManager.getVideoFileInfo(uri);
			
			if( fileInfo != null) {
				//동영상 썸네일 이미지 생성하고,
				//동영상 정보 Obeject 생성하여 전송한다.
				long duration = 0;
				// These zeros are passed by value, so nothing is read back from the thumbnail
				// call.
				int rotation  = 0;

				// The thumbnail result is stored in the item's token before the item is sent.
				fileInfo.token = MediaManager.getVideoThumbnailFile(fileInfo.body, 
																	StorageDirectories.getVideoUserDirectory(roomId), 
																	fileInfo.title, 
																	duration, 
																	rotation);
				// The listener is attached before the send so that it receives the transfer's
				// callbacks.
				fileInfo.addListener( listener);
				
	     		// The thumbnail name is "V_T_" plus the title with ".mp4" removed, so "clip.mp4"
	     		// gives "V_T_clip".
	     		DataMessageMediaVideo video = new DataMessageMediaVideo(fileInfo.progress
	     																, "V_T_"+fileInfo.title.replace(".mp4", "")
	     																, fileInfo.title
	     																, fileInfo.caption
	     																, 0
	     																, "", "");  
	     		
	     		DataMessage genMessage = ChatJobQueue.sendMediaMessage(roomId, fileInfo, video);
	     		
	     		if(genMessage == null) {
	     			return;
	     		}
	     		
	     		// With arrangeTop false the message is still sent, but the chat room is not
	     		// notified.
	     		if(arrangeTop) {
	     			HugAction.Notifier.addMessage(genMessage);
	     		}
			}
		}
	}
	
	public class YoutubeHugAction implements HugAction
	{
		private YouTubeEntry 	youtubeEntry 	= null;
		private String 			roomId 			= null;
		
		public YoutubeHugAction(YouTubeEntry y, String r)
		{
			this.youtubeEntry 	= y;
			this.roomId 		= r;
		}
		
		
		@Override
		public void execute(boolean arrangeTop) {

			// Web payload tagged "youtube" and "video", carrying the entry's thumbnail, link and
			// title.
			DataMessageMediaWeb web = new DataMessageMediaWeb("youtube", "video", youtubeEntry.getThumbnail(), youtubeEntry.getLink(), youtubeEntry.getTitle());
     		DataMessage genMessage = ChatJobQueue.sendMediaMessage(roomId, (TransferItem)null, web);
     		
     		HugAction.Notifier.addMessage(genMessage);
		}
		
		
		public void setRoomId(String roomId) {
			this.roomId = roomId;
		}
	}
	
	public class FacebookHugAction implements HugAction
	{
		private FacebookEntry 	facebookPost 	= null;
		private String 			roomId 			= null;
		
		public FacebookHugAction(FacebookEntry y, String r)
		{
			this.facebookPost 	= y;
			this.roomId 		= r;
		}
		
		
		@Override
		public void execute(boolean arrangeTop) {

			// Tagged "facebook" and "image", with an empty title.
			DataMessageMediaWeb web = new DataMessageMediaWeb("facebook", "image", facebookPost.thumbnail, facebookPost.link, "");
     		DataMessage genMessage = ChatJobQueue.sendMediaMessage(roomId, (TransferItem)null, web);
     		
     		HugAction.Notifier.addMessage(genMessage);
		}
		

	}
	
	/**
	 * The contact is already in memory, so unlike ContactUriHugAction no provider query or vCard
	 * parse happens.
	 */
	public class ContactHugAction implements HugAction
	{
		private DataContact contact = null;
		private String		roomId 	= null;

		public ContactHugAction(DataContact c, String r)
		{
			this.contact = c;
			this.roomId  = r;
		}
		
		@Override
		public void execute(boolean arrangeTop) {
			
        	DataMessageMediaContact contactInfo = new DataMessageMediaContact( this.contact.getName(), this.contact.getDisplayPhoneNumber(), this.contact.getEmail() );		                	
      
      		HugAction.Notifier.addMessage( ChatJobQueue.sendMediaMessage(roomId, (TransferItem)null, contactInfo) );
		}
		
	}
	
	public class VasHugAction implements HugAction
	{
		private Info vasEntry = null;
		private String		roomId 	= null;

		public VasHugAction(Info c, String r)
		{
			this.vasEntry = c;
			this.roomId  = r;
		}
		
		@Override
		public void execute(boolean arrangeTop) {
			
			// The whole Info entry goes into the VAS payload and is sent without a transfer item.
			DataMessageMediaVas vasInfo = new DataMessageMediaVas(vasEntry);         	
      
      		HugAction.Notifier.addMessage( ChatJobQueue.sendMediaMessage(roomId, (TransferItem)null, vasInfo) );
		}
		
		
		public void setRoomId(String roomId) {
			this.roomId = roomId;
		}
	}
	
	public class DropboxHugAction implements HugAction
	{
		private DropboxData dropbox = null;
		private String		roomId 	= null;

		public DropboxHugAction(DropboxData c, String r)
		{
			this.dropbox = c;
			this.roomId  = r;
		}
		
		@Override
		public void execute(boolean arrangeTop) {
			
			// Reuses the VAS payload with the type "dropbox"; the size is sent as its decimal
			// string.
			DataMessageMediaVas dropboxInfo = new DataMessageMediaVas(dropbox.getName(), "dropbox", dropbox.getLink(), String.valueOf(dropbox.getSize()));         	
      
      		HugAction.Notifier.addMessage( ChatJobQueue.sendMediaMessage(roomId, (TransferItem)null, dropboxInfo) );
		}
		
	}
	
	public class FileBoxHugAction implements HugAction
	{
		private DataFileBox fileBox = null;
		private String		roomId 	= null;
		
		/**
		 * Field initializers run before the constructor body, so the listener is created before
		 * fileBox and roomId are set; it only stores this reference.
		 */
		MessageStateCallback listener = new FileBoxListener( this );

		public FileBoxHugAction(DataFileBox b, String r)
		{
			this.fileBox = b;
			this.roomId  = r;
		}
		
		@Override
		public void execute(boolean arrangeTop) {
			try {
				DataMessage dataMessage = fileBox.send(roomId, listener);
				if(dataMessage != null)
				{
					Bundle data = new Bundle();
					data.putString("PhoneNumber", dataMessage.getSenderUsn());
					
					// content types: 1 image, 6 video, 3 voice
					int content;
					// Any content type other than the three listed falls back to the generic file
					// string.
					if(dataMessage.getContentType()== 1 )
						content = R.string.MessagePopup_image_msg;
					else if(dataMessage.getContentType()== 6)
						content = R.string.MessagePopup_video_msg;
					else if(dataMessage.getContentType()==3)
						content = R.string.MessagePopup_voice_msg;
					else
						content = R.string.MessagePopup_file;
					data.putString("Content", SessionManager.getContext().getString(content));
					data.putString("Name", dataMessage.getName());
					data.putString("ForceBottom", "true");
				}
				else
				{
					// A null send result is reported with the file-not-found toast.
					MessageDispatcher.showToast(R.string.file_not_found, 0);
				}
				
				HugAction.Notifier.addMessage( dataMessage );
			}
			catch(Exception e) {
				// Any exception from the send is logged and swallowed, with no toast shown.
				DebugLog.errorWithThrowable("HugObject", "fileBoxItemSendJob", e);
			}
		}
	}
	
	/**
	 * Wraps a local file in a new DataFileBox and sends it in the same way as FileBoxHugAction.
	 */
	public class FileHugAction implements HugAction
	{
		private FileInfo fileInfo = null;
		private String		roomId 	= null;
		
		MessageStateCallback listener = new FileListener( this );

		public FileHugAction(FileInfo b, String r)
		{
			this.fileInfo = b;
			this.roomId  = r;
		}
		
		@Override
		public void execute(boolean arrangeTop) {
			try {
				DataFileBox fileBox = new DataFileBox();
				
				// Images map to "I", videos to "V", and every other category, including audio,
				// documents and zips, to "F".
				String subType ="F";
				
				if (fileInfo.getCategory().isImage()){
					subType = "I";
				}else if(fileInfo.getCategory().isVideo()){
					subType = "V";
				} else if(fileInfo.getCategory().isAudio()){
					subType = "F";
				} else if(fileInfo.getCategory().isDoc()){
					subType = "F";
				} else if(fileInfo.getCategory().isZip()){
					subType = "F";
				} else {
					subType = "F";
				}
				
				fileBox.setSubType(subType);
				fileBox.setExt(fileInfo.getExt());
				// The size is taken from the file's length and set before the send.
				fileBox.setSize(fileInfo.length());
				
				if (subType.equals("A")){
					MediaPlayer player = MediaPlayer.create(SessionManager.getContext(), Uri.parse(fileInfo.getPath()));
					if (player==null){
						MessageDispatcher.showToast(R.string.error_cant_load_file, 0);
						return;
					}
					int durantion = player.getDuration()/1000;
					fileBox.setDuration(durantion);
				}
				
				// The path, name and room are set before send, which takes the room id again.
				fileBox.setTempOriFilePath(fileInfo.getFilePath());
				fileBox.setOriginalFileName(fileInfo.getName());
				fileBox.setRoomId(roomId);
				DataMessage dataMessage = fileBox.send(roomId, listener);
				if(dataMessage == null)
				{
					MessageDispatcher.showToast(R.string.file_not_found, 0);
				}
				
				HugAction.Notifier.addMessage( dataMessage );
			}
			catch(Exception e) {
				// Failures are logged under the same tag as the file-box send.
				DebugLog.errorWithThrowable("HugObject", "fileBoxItemSendJob", e);
			}
		}
	}
	
	/**
	 * Sends an existing audio transfer item; the same item feeds the payload fields and is passed
	 * as the transfer to upload.
	 */
	public class AudioHugAction implements HugAction
	{
		private TransferItem item = null;
		private String		roomId 	= null;

		public AudioHugAction(TransferItem b, String r)
		{
			this.item = b;
			this.roomId  = r;
		}
		
		public TransferItem getItem() {
			return item;
		}
		
		@Override
		public void execute(boolean arrangeTop) {
			// Total, title, caption and progress are copied from the item when the action runs.
			DataMessageMediaAudio audioInfo = new DataMessageMediaAudio(item.total, item.title, item.caption, item.progress);
			
			DataMessage genMessage = ChatJobQueue.sendMediaMessage(roomId, item, audioInfo);
			
			if(genMessage != null) {
				Bundle data = new Bundle();
				data.putString("PhoneNumber", genMessage.getSenderUsn());
				data.putString("Content", SessionManager.getContext().getString(R.string.MessagePopup_voice_msg ));
				data.putString("Name", genMessage.getName());
				data.putString("ForceBottom", "true");
			}
			
			HugAction.Notifier.addMessage( genMessage );
		}
		
		
	}
	
}
