/*
 * Takes content that another app shares with or opens in this activity, sorts it into media items,
 * text, a contact card or a link message, and hands it to a chat or post screen. onCreate starts
 * ShareLinkTask, whose background step dispatches on the intent action and fills mediaList,
 * content, hugObjects and the link fields; its post step checks the outcome on the UI thread. A
 * valid link first goes to BrandBalloonPreviewActivity under request 99; in other cases, and once
 * that preview returns OK, handler message 100 opens ContactPickerActivity. onActivityResult then
 * routes on the picker's "key" extra to SocialPostActivity, a chat room or a broadcast send,
 * passing the media through static DataContainer fields. The cancelled flag, set from the wait
 * dialog's key listener, stops the background loop and the post step.
 */
package kr.co.rensafen.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.RensaFen;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.LockManager;
import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.hug.ui.LockedFragmentActivity;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.ChatRoomIntents;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.social.ui.editor.SocialPostActivity;
import kr.co.rensafen.ui.brand.BrandBalloonPreviewActivity;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessageMediaAudio;
import kr.co.rensafen.ui.data.DataMessageMediaPc;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.data.SchemeUrl;
import kr.co.rensafen.ui.group.ContactPickerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lock-aware activity that also listens for keys on its own wait dialog, so that a key press while
 * sharing is prepared cancels the whole share.
 */
public class IntentActionFilterActivity extends LockedFragmentActivity implements DialogInterface.OnKeyListener {
	
	/**
	 * Bit flags OR-ed into mediaVariety; each is a distinct power of two, so image plus text gives
	 * 1 | 8 = 9 and the flags can be tested on their own.
	 */
	public static int	FLAG_IMAGE = 1, FLAG_VIDEO = 2, FLAG_AUDIO = 4, FLAG_TEXT = 8;
	/**
	 * Bitmask of the media kinds present, built up by showForcedUpgradePopup and sent to the
	 * contact picker as the "MediaVariety" extra.
	 */
	private int mediaVariety = 0;
	private String mimeType;	
	public int sendType = 0; // 1: tictoc link scheme, 2:tictoc chatroom link 내용만 전송
	private Intent intent;
	private Thread sendThread;
	private HashMap<String, String> linkParams;
	private String linkJson;
	
	private String content = "";
	private WaitDialog progressDialog;
	/**
	 * Items collected from the shared URIs, in the order they were read; trimming always takes
	 * items off the end.
	 */
	private LinkedList<TransferItem> mediaList = new LinkedList<TransferItem>();
	public List<HugAction> hugObjects = null;
	private boolean backupMode;
	private Uri streamUri;
	private int skippedVideoCount = 0;
	/**
	 * Set from the dialog key listener on the UI thread and read by the background loop in
	 * handleSendMultiple and by onPostExecute.
	 */
	private boolean cancelled = false;
	Handler	handler = new ActivityHandler(this);
	/**
	 * Counts sent to the picker as the "MediaCount" array in the order image, video, audio, text;
	 * textLength is the character count of content.
	 */
	private int imageCount = 0, videoCount = 0, audioCount = 0, textLength = 0;
	private boolean hasImage, hasVideo, hasAudio, hasText;
	private boolean hasSkippedMedia = false;
	private boolean listTrimmed = false;
	/**
	 * Name of the first required link parameter found empty, shown in brackets after the
	 * missing-info alert text.
	 */
	String missingInfoKey = "";
	/**
	 * Stays NONE unless parseTictocLink decides; onPostExecute goes on with the share only for
	 * NONE or VALID and shows an alert for any other value.
	 */
	TictocLinkResult linkResult = TictocLinkResult.NONE;
	private boolean pvEnabled = false;	
	/**
	 * Stream URIs from an ACTION_SEND_MULTIPLE intent, read by handleSendMultiple.
	 */
	ArrayList<Uri> sharedUris;
	
	/**
	 * Handler that reaches the activity through a weak reference, so queued messages do not keep a
	 * finished activity in memory.
	 */
	private final class ActivityHandler extends Handler {
	
		final WeakReference<IntentActionFilterActivity> activityRef;
		
		public ActivityHandler(IntentActionFilterActivity activity) {
			activityRef = new WeakReference<IntentActionFilterActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			IntentActionFilterActivity activity = activityRef.get();
			
			switch (msg.what) {
			case 100:
			{
				Intent intent = new Intent(activity, ContactPickerActivity.class);
				
				// Backup mode gives the picker type 6 and normal sharing type 2; both calls use
				// role 101 and request code 0, so the result lands in the default branch of
				// onActivityResult.
				if(backupMode){
					intent.putExtra("type", 6);
				}else{
					intent.putExtra("type", 2);
				}
				// Computes the media mask and the per-kind counts as a side effect, so the
				// MediaCount array built on the next lines gets filled values and the has* flags
				// are set for onActivityResult.
				intent.putExtra("MediaVariety", showForcedUpgradePopup());
				intent.putExtra("role", 101);
				int mediaCount[] = {imageCount, videoCount, audioCount, textLength};
				intent.putExtra("MediaCount", mediaCount);
				// SINGLE_TOP reuses a picker already at the top of the task instead of stacking a
				// second one.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivityForResult(intent, 0);
			}
		    	break;
			case 101:
		    	if (activity != null)
		    		sendResultAndFinish(activity);
				
		    	break;
			default:
		    	break;
		    }
		}
	
		/**
		 * Sets RESULT_OK with "send" true so the caller knows messages went out, asks
		 * MessageDispatcher to refresh every room, shows the per-recipient send toast, then closes
		 * the activity.
		 */
		private void sendResultAndFinish(IntentActionFilterActivity activity)
		{
	
			Intent intent = new Intent();
			intent.putExtra("send", true);
			MessageDispatcher.requestRoomsAll();
			activity.setResult(Activity.RESULT_OK, intent);
	
			MessageDispatcher.showToast(getString(R.string.main_hug_service_msg_send_each), Toast.LENGTH_LONG);
			
			activity.finish();
		}
	
}	
	
	/**
	 * Walks mediaList once, counting each item by its type code (1 image, 6 video, 3 audio, 0
	 * text) and setting the matching flag bit, then sets a has* boolean for each bit present.
	 * Non-empty content also counts as text. For example, two type-1 items and one type-6 item
	 * with text content give imageCount 2, videoCount 1 and a mask of 1 | 2 | 8 = 11. The counts
	 * are added to the fields rather than reset, so each call adds to earlier totals.
	 */
	private int showForcedUpgradePopup()
	{
		for(TransferItem item: mediaList){
			switch(item.type){
				case 1:
					imageCount++;
					mediaVariety |= FLAG_IMAGE;
				break;
				case 6:
					videoCount++;
					mediaVariety |= FLAG_VIDEO;
				break;
				case 3:
					audioCount++;
					mediaVariety |= FLAG_AUDIO;
				break;
				case 0:
					mediaVariety |= FLAG_TEXT;
				break;
			}
		}
		if((mediaVariety & FLAG_IMAGE) == FLAG_IMAGE)
			hasImage = true;
		if((mediaVariety & FLAG_VIDEO) == FLAG_VIDEO)
			hasVideo = true;
		if((mediaVariety & FLAG_AUDIO) == FLAG_AUDIO)
			hasAudio = true;
		if((mediaVariety & FLAG_TEXT) == FLAG_TEXT)
			hasText = true;

		if(!TextUtils.isEmpty(content)){
			mediaVariety |= FLAG_TEXT;
			hasText = true;
		}

		return mediaVariety;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    // Must come before any content view is set, as Android requires for window features.
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
	    // Until the app is set up, the share is dropped and the app's main entry activity opens
	    // instead.
	    if(PrefManager.getInstance().isInstalled(this) == false){
	    	startActivity(new Intent(this, RensaFen.class));
			finish();
			return;
	    }
		intent = getIntent();
		if(intent == null){
			finish();
			return;
		}
		initProgressDialog();
		bindDialogKeys();
		mimeType = intent.getType();
		// Backup mode changes both the picker type and the way plain text is handled, as a file
		// instead of as message text.
		backupMode = intent.getBooleanExtra("extra.tictoc.backup", false);
		new ShareLinkTask().execute();
	}
	
	@Override
	public void onResume()
	{
		// The flag is set before super.onResume() runs, so it is already in place when the
		// superclass's resume logic runs.
		LockManager.skipNextLock = true;
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK, from the preview or the picker, ends the share with no further
		// step.
		if (resultCode != Activity.RESULT_OK) {
			finish();
		} else {
			switch(requestCode){
				// The link preview was accepted, so the flow goes on to the contact picker just as
				// for a non-link share.
				case 99:
		        	Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);
					break;
				default:
					// Posting to the "moim" target trims to the limits of that screen: at most 10
					// images, a single video or audio item, or 4000 characters of plain text; for
					// example 12 shared images lose the last two.
					if(data.getStringExtra("key").equals("moim")){
						if(mimeType.contains("image")){
							while(mediaList.size() > 10)
								mediaList.removeLast();								
						}else if(mimeType.contains("video")){
							while(mediaList.size() > 1)
								mediaList.removeLast();								
						}else if(mimeType.contains("audio")){
							while(mediaList.size() > 1)
								mediaList.removeLast();								
						}else if(mimeType.contains("text/plain") || mimeType.contains("plain/text")){
							if(!TextUtils.isEmpty(content) && content.length() > 4000){
								content = content.substring(0, 4000);
							}
						}						
						data.setClass(IntentActionFilterActivity.this, SocialPostActivity.class);
						data.putExtra("content", content);
						// The post type is chosen by priority image, then video, then audio, then
						// text, using the flags set when the picker was opened; if none is set it
						// stays -1.
						int type = -1;
						if(hasImage)
							type = 1;
						else if(hasVideo)
							type = 3;
						else if(hasAudio)
							type = 2;
						else if(hasText)
							type = 0;
						data.putExtra("s.from.os", true);
						data.putExtra("extra.social.post.type", type);
						// The media list reaches the next screen through a static field, not
						// through the intent.
						DataContainer.fileDataList = mediaList;
						startActivity(data);
					} else if(data.getStringExtra("key").equals("friend")){
						boolean broadcastMessage = data.getBooleanExtra("broadcastMessage", false);
						Bundle bundle = data.getExtras();
						ArrayList<String> usnList = (ArrayList<String>) bundle.getSerializable("usnList");
						if(usnList != null) {
							List<DataContact> contactList = new LinkedList<DataContact>();
							for(String usn: usnList)
								contactList.add(DataContainer.getContact(usn));
							
							// A link share opens a chat room with the contacts and passes the link
							// JSON; the media list is still placed in DataContainer.
							if(sendType == 1) {
								DataContainer.fileDataList = mediaList;
								Intent intent = ChatRoomIntents.createChatRoomIntent(this, contactList);
								intent.putExtra("extra.sendtype", 1);
								intent.putExtra("extra.tictoclink", linkJson);
								startActivity(intent);
							} else {
								
								// Any contact count other than one with the broadcast flag sends
								// from here in the background and closes at once; a single contact
								// always opens the chat room instead.
								if (broadcastMessage && contactList.size() != 1) {
									startSendThread(mediaList, content, contactList);									
									finish();
									return;
								} else {
									DataContainer.fileDataList = mediaList;
									if (hugObjects != null && hugObjects.size() > 0) DataContainer.hugObjList = hugObjects;
									Intent intent = ChatRoomIntents.createChatRoomIntent(this, contactList);
									intent.putExtra("content", content);
									startActivity(intent);
									finish();
								}						
							}
						}				
					} else if(data.getStringExtra("key").equals("room")){
						Serializable extra = data.getSerializableExtra("roomList");
						if(extra != null) {
							List<DataRoom> roomList = (List<DataRoom>) extra;
							// Only a single selected room opens a chat room; any other count falls
							// through to finish() without sending.
							if (roomList.size() == 1) {
								String selectedRoomID = roomList.get(0).getRoomID();
								Intent intent;
								
								intent = new Intent(this, ChatRoomHugActivity.class);
								intent.putExtra("content", content);
								intent.putExtra("fromMessengerMain", true);
								intent.putExtra("currentRoomID", selectedRoomID);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								
								if (sendType == 1) {
									intent.putExtra("extra.sendtype", 1);
									intent.putExtra("extra.tictoclink", linkJson);
								} else {
									DataContainer.fileDataList = mediaList;
									if (hugObjects != null && hugObjects.size() > 0) DataContainer.hugObjList = hugObjects;
									// The count of remaining messages is reset only when the
									// chosen room differs from the room recorded in
									// DataContainer.beforeRoomID.
									if(!selectedRoomID.equals(DataContainer.beforeRoomID))
										DataContainer.remainMessageCount = 0;
								}
								
								startActivity(intent);
								finish();
							}
						}
					}
					// Reached after each routed case, so the activity closes even after starting
					// the next screen.
					finish();
				break;
			}

		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only keys on the wait dialog are handled: any key there cancels the share, closes the
		// dialog and ends the activity; keys on other dialogs go on to default handling.
		if(dialog == progressDialog) {
			cancelSend();
			progressDialog.dismiss();
			finish();
			return true;
		}
		
		
		return false;
	}
	
	private void initProgressDialog() {
		progressDialog = new WaitDialog(this);
	}
	
	private void bindDialogKeys() {
		progressDialog.setOnKeyListener(this);
	}
		
	/**
	 * Runs on the AsyncTask's background thread; an action other than VIEW, SEND or SEND_MULTIPLE,
	 * or a null action, leaves every result field unset, so onPostExecute reports nothing to
	 * share.
	 */
	private void dispatchShareAction()
	{
		String action = intent.getAction();
		DebugLog.info("hatti.share.action", "intent action : " + action);
		if (action != null) {
			
			if (action.equals(Intent.ACTION_VIEW)) {
				handleViewAction();
			} else if (action.equals(Intent.ACTION_SEND)) {
				handleSendAction();
			} else if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
				handleSendMultiple();
			}
		}
	}
	
	private void handleViewAction()
	{
		// A viewed link is always handled as plain text, whatever type the intent carried.
		mimeType = "text/plain";
		parseTictocLink();
	}
	
	private void handleSendAction()
	{
		if (intent.getData() != null) {
			String action = intent.getData().toString();
			// A SEND whose data URI uses one of these two link prefixes is handled as a link, like
			// ACTION_VIEW.
			if (action != null && (action.startsWith("tictoclink://sendurl") || action.startsWith("intent://sendurl"))) {
				handleViewAction();
				return;
			}
		}
		
		// Without a MIME type or extras nothing is collected.
		if (mimeType != null && intent.getExtras() != null) {
			Object extra = intent.getExtras().get(Intent.EXTRA_STREAM);
			if(extra != null && extra instanceof Uri){				
				streamUri = (Uri) extra; 
			}else{
				streamUri = null;
			}
			if ( mimeType.equals("text/plain") || mimeType.equals("plain/text") ) {
				// In backup mode plain text is taken as a file from the stream; addFileItem
				// ignores a null URI.
				if (backupMode) {
					addFileItem(streamUri);
					return;
				} else {
					// Plain text with no EXTRA_TEXT but with a stream is sent as a file; otherwise
					// the subject and text become the message content.
					if (intent.getExtras().get(Intent.EXTRA_TEXT) == null && streamUri != null) {
						addFileItem(streamUri);
						return;
					}
					extractTextContent();
					return;
				}
			} else if (mimeType.startsWith("image") && streamUri != null){
					if(streamUri != null)
						addImageItem(streamUri);
					return; 
			} else if (mimeType.startsWith("video") && streamUri != null){
					if(streamUri != null)
						addVideoItem(streamUri);
					return;
			} else if (mimeType.startsWith("audio") && streamUri != null){
					if(streamUri != null)
						addAudioItem(streamUri);
					return; 
			} else if (mimeType.startsWith("text/vcard") || mimeType.startsWith("text/x-vcard")){
					if (streamUri != null)
						addVcardItem(streamUri);
					return;
			} else if (mimeType.startsWith("text") ){
				if(intent.getExtras().get(Intent.EXTRA_TEXT) != null)
					extractTextContent();
				else
					addFileItem(streamUri);
				return;
			}else {
				addFileItem(streamUri);
				return;
			}
		}
	}
	
	private void handleSendMultiple()
	{
		if (intent.getExtras() != null) {
			sharedUris = (ArrayList<Uri>)intent.getExtras().get(Intent.EXTRA_STREAM);
			if(sharedUris != null){
				for(Iterator<Uri> it = sharedUris.iterator(); it.hasNext();){
					// The cancel flag is checked before each URI, so a cancel stops collection
					// partway and keeps the items already added.
					if(cancelled == true)
						return;
					Uri streamUri = it.next();
					String extension = "";
					String mimeType = null;
					// Content URIs get their type from the provider's "mime_type" column; other
					// URIs get it from the file extension in the URI string, so a name ending
					// ".jpg" maps to an image type.
					if (streamUri.getScheme().equals("content")) {
						Cursor returnCursor = SessionManager.getContext().getContentResolver().query(streamUri, null, null, null, null);
						if (returnCursor != null) {
							if (returnCursor.moveToFirst()) {
								try {
									mimeType = returnCursor.getString(returnCursor.getColumnIndex("mime_type"));
								} catch(Exception e) {
									e.printStackTrace();
								}
							}
							returnCursor.close();
						}
					} else {
						extension = MimeTypeMap.getFileExtensionFromUrl(streamUri.toString());
						MimeTypeMap mime = MimeTypeMap.getSingleton();
						mimeType = mime.getMimeTypeFromExtension(extension);
					}
					// A URI whose type cannot be found is still sent, as a generic file.
					if (mimeType == null) {
						addFileItem(streamUri);
						continue;
					}
					if (mimeType.startsWith("image")) {
							addImageItem(streamUri);
					} else if (mimeType.startsWith("video")) {
							addVideoItem(streamUri);
					} else if (mimeType.startsWith("audio")) {
							addAudioItem(streamUri);
					} else if (mimeType.startsWith("text/vcard") || mimeType.startsWith("text/x-vcard")){
						addVcardItem(streamUri);
					} else {
						addFileItem(streamUri);
					}
				}
			}
		}
	}
	
	/**
	 * Turns a link URI into link JSON and a result code. The fully decoded link must be at most
	 * 700 bytes in UTF-8; a 701-byte link gives INVALID_INFO. A link with no apiver becomes plain
	 * text "msg : url" with sendType 2, so msg "Hi" and url "page" give "Hi : page". Otherwise
	 * title, msg, svcid, apiver, image, and url or executeinfo must all be present; the first
	 * empty one gives MISSING_INFO with its name stored in missingInfoKey.
	 */
	private void parseTictocLink()
	{
		sendType = 1;
		Uri uri = intent.getData();
		linkParams = new HashMap<String, String>();
		
		String paramStr = uri.toString();
		try {
			paramStr = URLDecoder.decode(paramStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// When decoding gives an empty string, the raw URI string is used for the size check.
		if (org.apache.commons.lang3.StringUtils.isEmpty(paramStr)) paramStr = uri.toString();
		
		int allowKB = 700;
		byte[] bytes = null;
		int strLen = -1;
		if (paramStr != null) {
			try {
				bytes = paramStr.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}	
			if (bytes != null)
				strLen = bytes.length;			
		}

		if (strLen > allowKB) {
			linkResult = TictocLinkResult.INVALID_INFO;
			return;
		}	
		

		String title = "", msg = "", url="", svcid="", biimage="", apiver="", image="", iconimage="", executeinfo="", marketinfo="", pv="";
		// parameters are parsed from the undecoded link
		linkParams = SchemeUrl.parseUri(uri.toString());
		// A link with no parameters returns here with linkResult still NONE.
		if (linkParams == null || linkParams.size() < 1) {
			return;
		}
		
		if (linkParams.containsKey("title"))
			title = linkParams.get("title");
		if (linkParams.containsKey("msg"))
			msg = linkParams.get("msg");
		if (linkParams.containsKey("url"))
			url = linkParams.get("url");
		if (linkParams.containsKey("svcid"))
			svcid = linkParams.get("svcid");
		if (linkParams.containsKey("apiver"))
			apiver = linkParams.get("apiver");
		if (linkParams.containsKey("pv"))
			pv = linkParams.get("pv");
		if (linkParams.containsKey("biimage"))
			biimage = linkParams.get("biimage");
		if (linkParams.containsKey("image"))
			image = linkParams.get("image");
		if (linkParams.containsKey("iconimage"))
			iconimage = linkParams.get("iconimage");
		if (linkParams.containsKey("executeinfo"))
			executeinfo = linkParams.get("executeinfo");
		if (linkParams.containsKey("marketinfo"))
			marketinfo = linkParams.get("marketinfo");

		if (TextUtils.isEmpty(apiver))
		{
			sendType = 2;
			content = "";
			if (!TextUtils.isEmpty(msg))
				content += msg + " : ";
			if (!TextUtils.isEmpty(url))
				content += url;
			return;
		}
		if(org.apache.commons.lang3.StringUtils.isEmpty(title)){
			linkResult = TictocLinkResult.MISSING_INFO;
			missingInfoKey = "title";
			return;
		}
		// Title is cut to 20 characters and msg to 100 before they go into the JSON.
		if (title.length() > 20)
			title = title.substring(0, 20);
		if(org.apache.commons.lang3.StringUtils.isEmpty(msg)){
			missingInfoKey = "msg";
			linkResult = TictocLinkResult.MISSING_INFO;
			return;
		}
		if (msg.length() > 100)
			msg = msg.substring(0, 100);
		if(org.apache.commons.lang3.StringUtils.isEmpty(svcid)){
			missingInfoKey = "svcId";
			linkResult = TictocLinkResult.MISSING_INFO;
			return;
		}
		if(org.apache.commons.lang3.StringUtils.isEmpty(apiver)){
			missingInfoKey = "apiver";
			linkResult = TictocLinkResult.MISSING_INFO;
			return;
		}
		if(org.apache.commons.lang3.StringUtils.isEmpty(image)){
			missingInfoKey = "image";
			linkResult = TictocLinkResult.MISSING_INFO;
			return;
		}
		if(org.apache.commons.lang3.StringUtils.isEmpty(executeinfo) && org.apache.commons.lang3.StringUtils.isEmpty(url)){
			missingInfoKey = "url or executeInfo";
			linkResult = TictocLinkResult.MISSING_INFO;
			return;
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("msg", msg);
			jsonObject.put("title", title);
			jsonObject.put("url", url);
			jsonObject.put("svcid", svcid);
			jsonObject.put("biimage", biimage);
			jsonObject.put("apiver", apiver);
			jsonObject.put("image", image);
			// The JSON pv is "1" for any non-empty pv parameter, while pvEnabled below is set only
			// when the parameter is exactly "1"; pv "2" gives JSON "1" but leaves pvEnabled false.
			jsonObject.put("pv", TextUtils.isEmpty(pv) ? "0" : "1");
			jsonObject.put("iconimage", iconimage);
			jsonObject.put("executeinfo", executeinfo);
			// marketinfo must parse as a JSON array; if it does not, including when it is empty,
			// the exception skips this key and the fields already put stay in the JSON.
			JSONArray marketInfoArray = new JSONArray(marketinfo);
			jsonObject.put("marketinfo", marketInfoArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		linkJson = jsonObject.toString();
		
		if (msg != null && msg.length() > 0) {
			try {
				URLDecoder.decode(msg, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				DebugLog.errorWithThrowable("TicToc Exception", "IntentActionFilterActivity.actionSendOpenAPI", e);
			}
		}
	
		if (url != null && url.length() > 0) {
			try {
				URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				DebugLog.errorWithThrowable("TicToc Exception", "IntentActionFilterActivity.actionSendOpenAPI", e);
			}
		}
				
		linkResult = TictocLinkResult.VALID;
		if (pv.equals("1"))
			pvEnabled = true;
	}
	
	/**
	 * Joins subject and text as "subject : text", dropping either part when it is null or empty;
	 * subject "News" and text "abc" give "News : abc", and text alone gives just "abc".
	 */
	private void extractTextContent()
	{
		CharSequence subjectSeq = intent.getExtras().getCharSequence(Intent.EXTRA_SUBJECT);
		CharSequence textSeq = intent.getExtras().getCharSequence(Intent.EXTRA_TEXT);
		String subject = subjectSeq == null ? null : subjectSeq.toString();
		String text = textSeq == null ? null : textSeq.toString();
		content = "";
		if (subject != null && subject.length() > 0)
			content += subject + " : ";
		if (text != null && text.length() > 0)
			content += text;
		
		textLength = content.length();
	}
	
	/**
	 * Only file-scheme URIs are checked. Both paths are made canonical first, so a path with ".."
	 * or a symbolic link that resolves into this app's data directory is matched too; the
	 * separator test stops a sibling directory whose name only starts with the same text from
	 * matching. If the canonical path cannot be resolved the URI is treated as private.
	 */
	private boolean isAppPrivateFile(Uri uri)
	{
		if (uri == null || !"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null)
			return false;
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String path = new File(uri.getPath()).getCanonicalPath();
			return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}
	
	/**
	 * Each add method first drops URIs that point into this app's own data directory.
	 */
	private void addImageItem(Uri uri)
	{
		if (isAppPrivateFile(uri))
			return;
		String path = uri.toString();
		if (path.length() > 0) {
			TransferItem fi = new TransferItem();
			fi.type = 1;
			// The item is kept only if MediaManager could fill in its file details.
			if(MediaManager.fillFileInfo(this, uri, fi)){
				mediaList.add(fi);
			}
		}
	}
	
	private void addVideoItem(Uri uri)
	{
		if (isAppPrivateFile(uri))
			return;
		String path = uri.toString();
		if (path.length() > 0) {
		
			TransferItem fi = new TransferItem();
			fi.type = 6;
			boolean bRet = MediaManager.fillVideoInfo(this, uri, fi, 0);
			fi.uri = uri;
			// A video whose size check fails is counted in skippedVideoCount and left out, even if
			// its details were read; onPostExecute uses that count to warn or to stop.
			if(!GalleryItem.checkVideoSize(fi.progress)){
				skippedVideoCount++;
			}else{
				if(bRet){
					mediaList.add(fi);
				}
			}
		}
	}
	
	private void addAudioItem(Uri uri)
	{
		if (isAppPrivateFile(uri))
			return;
		String path = uri.toString();
		if (path.length() > 0) {
		
			TransferItem fi = new TransferItem();
			fi.type = 3;
			boolean bRet = MediaManager.fillMediaDuration(this, uri, fi);
	
			if(bRet){
				mediaList.add(fi);
			}
		}
	}
	
	private void addFileItem(Uri uri)
	{
		if (uri == null || isAppPrivateFile(uri)) {
			return;
		}
		String path = uri.toString();
		
		if (path.length() > 0) {
			TransferItem fi = new TransferItem();
			// Type 25 marks a generic file item; the URI is stored on it after fillPcInfo runs.
			fi.type = 25;
			boolean bRet = MediaManager.fillPcInfo(this, uri, fi);
			fi.uri = uri;
			
			if(bRet){
				mediaList.add(fi);	
			}
		}
	}
	
	/**
	 * A contact card becomes a single contact action in hugObjects, replacing any earlier one, and
	 * adds nothing to mediaList.
	 */
	private void addVcardItem(Uri uri)
	{
		if (isAppPrivateFile(uri))
			return;
		String path = uri.toString();
		if (path.length() > 0) {
			List<HugAction> hugObjs = new LinkedList<HugAction>();
			hugObjs.add(new HugAction.ContactUriHugAction(uri, null, true));
			hugObjects = hugObjs;
		}
	}
	
	/**
	 * Only sets the flag; the loop and the post step check it and stop themselves.
	 */
	private void cancelSend()
	{
		cancelled = true;
	}
	
	
	
	class ShareLinkTask extends AsyncTask<Void, Void, Void> {
		final IntentActionFilterActivity activity = IntentActionFilterActivity.this;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The wait dialog is shown before the background work starts; onKey turns a key press
			// on it into a cancel.
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			dispatchShareAction();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only NONE or VALID continue the share; the other results show an alert whose OK
			// button closes the activity.
			if (linkResult == TictocLinkResult.NONE || linkResult == TictocLinkResult.VALID) {
				if (!cancelled) {
					// If every shared video was too large and nothing else was collected, the
					// share stops with a size error; if other items remain, a warning is shown
					// later.
					if (skippedVideoCount > 0) {
						if (mediaList.size() == 0) {
							MessageDispatcher.showToast(getString(R.string.main_hug_service_err_volumn), Toast.LENGTH_LONG);
							progressDialog.dismiss();
							finish();
							return;
						}
						else if (mediaList.size() > 0)
							hasSkippedMedia = true;
					}
					progressDialog.dismiss();
					
					
					// At most 20 items are kept; 25 shared items lose the last five and set
					// listTrimmed so the same size warning is shown.
					if (mediaList.size() > 20) {
						listTrimmed = true;
						while (mediaList.size() > 20) {
							mediaList.removeLast();
						}
					} else if (TextUtils.isEmpty(linkJson) && mediaList.size() == 0 && (content == null || content.length() == 0) && hugObjects == null) {
						Toast.makeText(IntentActionFilterActivity.this, getResources().getString(R.string.Share_error), Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
					if (listTrimmed || hasSkippedMedia)
						MessageDispatcher.showToast(getString(R.string.main_hug_service_err_volumn_size), Toast.LENGTH_LONG);
				}
				if (cancelled)
					return;
				// For a valid link the raw link string is passed on, and the picker opens only
				// after the preview returns OK under request code 99.
				if (linkResult == TictocLinkResult.VALID) {
					Uri uri = intent.getData();
					linkParams = new HashMap<String, String>();
					String paramStr = uri.toString();
					
					Intent intent = new Intent(IntentActionFilterActivity.this, BrandBalloonPreviewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("extra.tictoclink.param", paramStr);
					startActivityForResult(intent, 99);
				} else {
			    	Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);
				}
			} else {
				progressDialog.dismiss();
				String alertMsg = "";
				if (linkResult == TictocLinkResult.MISSING_INFO) {
					alertMsg = getString(R.string.tictoc_link_missing_info);
					alertMsg += " (" + missingInfoKey + ")";
				} else if (linkResult == TictocLinkResult.INVALID_INFO) {
					alertMsg = getString(R.string.tictoc_link_invalid_info);
				} else if (linkResult == TictocLinkResult.NEED_UPDATE) {
					alertMsg = getString(R.string.tictoc_link_update);
				} else if (linkResult == TictocLinkResult.UNKNOWN_ERROR) {
					alertMsg = getString(R.string.tictoc_link_unknown_error);
				}
				new AlertDialog.Builder(IntentActionFilterActivity.this)
					.setMessage(alertMsg)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							finish();
						}
					})
					.show();
			}
		}
	}
	
	public void startSendThread(LinkedList<TransferItem> fileList, String textBody, List<DataContact> contactList) {
		
		// The shared text goes to each contact's own room, as the broadcast screen sends it. An
		// empty file list starts no thread.
		if (!TextUtils.isEmpty(textBody)) {
			for (DataContact contact : contactList)
				ChatJobQueue.sendChatMessage(contact.getUsn(), textBody, CommonUtils.hasLink(textBody), true);
		}
		if (fileList.size() == 0)
			return;
		sendThread = new Thread(new ShareFilesRunnable(this, fileList, contactList), "sendSeveralPhotos");
		sendThread.start();
	}
	
	/**
	 * Sends one URI to the given contacts on a new background thread through ShareUriRunnable.
	 */
	void sendVideoInBackground(Uri movieUri, List<DataContact> contactList) {
		new Thread(new ShareUriRunnable(this, contactList, movieUri), "sendVideoAtBCM").start();
	}
	
	/**
	 * Builds a separate audio message object for each contact and queues it with the same transfer
	 * item, one message per contact.
	 */
	void sendAudioToContacts(TransferItem fi, List<DataContact> contactList) {
		for (final DataContact contact : contactList) {
		
			DataMessageMediaAudio mediaAudio = new DataMessageMediaAudio(fi.total,
																		 fi.title,
																		 fi.caption,
																		 fi.progress);
			
			ChatJobQueue.sendMediaMessage(contact.getUsn(), fi, mediaAudio);
		}
	}
	
	/**
	 * Same per-contact pattern as the audio method, building an image message from the item's
	 * caption, title, body and progress fields.
	 */
	final void sendPictureToContacts(TransferItem fi, List<DataContact> contactList) {
		for (final DataContact contact : contactList) {
			
			DataMessageMediaPc mediaImage = new DataMessageMediaPc(
					fi.caption, 
					fi.title,
					fi.body,
					fi.progress);
			ChatJobQueue.sendMediaMessage(contact.getUsn(), fi, mediaImage);
		}
	}
	
	@Override
	public void onContactIdReceived(String usn) {
		
	}

	/**
	 * Outcome of link parsing; onPostExecute maps MISSING_INFO, INVALID_INFO, NEED_UPDATE and
	 * UNKNOWN_ERROR each to its own alert text.
	 */
	public enum TictocLinkResult {
		NONE,
		MISSING_INFO,
		INVALID_INFO,
		NEED_UPDATE,
		UNKNOWN_ERROR,
		VALID,
	}
	
	MessageStateCallback mediaListener = new MessageStateCallback() {
		// The transfer events of the shared items need no handling here.
		public void onStarted(TransferItem item) {}
		public void onUpdated(TransferItem item) {}
		public void onProgress(TransferItem item, int progress) {}
		public void onCompleted(TransferItem item) {}
		public void onFailed(TransferItem item) {}
		public void onCancelled(TransferItem item) {}
		
		public void onMessageResend(int nID) {	
			
		}
		
		public void onMessageDeleted(int nID) {
			
		}
		
		public void onMessageLoaded(int nID) {
			
		}
		
		public void onMessageSent(int nID) {

		}
		
		public void onMessageUpdated(int nID) {
			
		}
		
		public void onMessageTotalSize(int nID, int total) {
			
			
		}

		public void onMediaMessageProgress(int nID, int progress) {
			
			
		}
		
		public void onMediaMessageSent(int nID) {
			
			
		}
		
		public void onMessageRegistered(int nID) {
			
			
		}
		
		public void onMessageRead(int nID) {
			
			
		}		

		// A removed contact empties the collected media list.
		public void onContactRemoved(String usn) {
			mediaList.clear();			
		}
	};
	
	
}
