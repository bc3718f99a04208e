/*
 * Handles debug commands typed into a chat room and runs the test features they start.
 * handleCommand matches the typed text against fixed commands: copying and mailing the database,
 * bulk-inserting ten thousand generated messages, starting the auto-send thread, and filling or
 * draining a static cache of gallery bitmaps. The helper runnables share state with this class:
 * progressDialog is created here, configured and shown by BackupProgressUpdater or backupDatabase,
 * advanced by insertMessagesToRoom and dismissed by DbBackupMailer. chatController must be set, by
 * startAutoSend or handleCommand, before sendRandomMedia or addBitmapFromGallery runs, because
 * both query the gallery through its activity.
 */
package kr.co.rensafen;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.library.StopWatch;
import kr.co.rensafen.library.TicTocSecurity;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance is created on the first getInstance call. Its fields carry the
 * auto-send, timer and progress state across commands.
 */
public class ChatDebugCommands
{
	private static ChatDebugCommands instance = null;
	
	/**
	 * Interval in milliseconds between PeriodicSendTask runs once startAutoSend has scheduled it.
	 */
	private static int autoSendPeriod = 2000;
	private static int autoSendDelay = 2000;
	
	/**
	 * autoSendEnabled must be true for startAutoSend and growDatabase to act. autoSendRunning
	 * blocks a second schedule until stopAutoSend clears it.
	 */
	private boolean autoSendEnabled = false;
	private boolean autoSendRunning = false;
	
	/**
	 * Created on demand and set back to null by stopAutoSend, because a cancelled Timer cannot
	 * schedule tasks again.
	 */
	private Timer timer = null;
	
	private PeriodicSendTask periodicTask = null;
	private DelayedSendTask delayedTask = null;
	
	ChatRoomController chatController = null;
	
	/**
	 * Static position advanced on each media pick, so that successive sends step through the
	 * gallery newest first and wrap around through the modulo.
	 */
	private static int galleryIndex = 0;

	/** The send button, switched back on by EnableInputTask. */
	android.view.View sendHelper = null;
	
	/**
	 * Static list filled one bitmap at a time by addBitmapFromGallery and drained by the remove
	 * and clear commands. It is null before the first add and after a clear.
	 */
	private static ArrayList<Bitmap> bitmapCache;
	
	public static ChatDebugCommands getInstance()
	{
		if(instance == null)
		{
			instance = new ChatDebugCommands();
		}
		
		return instance;
	}
	
	public void setAutoSendEnabled(boolean enabled)
	{
		autoSendEnabled = enabled;
	}
	
	public boolean isAutoSendEnabled()
	{
		return autoSendEnabled;
	}
	
	public boolean isAutoSendRunning()
	{
		return autoSendRunning;
	}
	
	/**
	 * Scheduling happens only when auto-send is enabled and not already running. The first run
	 * comes after 2000 ms and later runs every autoSendPeriod ms; fixed-rate scheduling runs late
	 * tasks in quick succession to catch up.
	 */
	public void startAutoSend(ChatRoomController controller)
	{
		if(autoSendEnabled && !autoSendRunning)
		{
			chatController = controller;
			autoSendRunning = true;
			
			if(timer == null)
			{
				timer = new Timer();
			}
			
			periodicTask = new PeriodicSendTask();
			timer.scheduleAtFixedRate(periodicTask, 2000, autoSendPeriod);
		}
	}
	
	ProgressDialog progressDialog = null;
	/**
	 * insertMessagesToRoom adds one step every 100 inserts. With 10000 inserts that is 100 steps
	 * of 100, 10000 in total.
	 */
	private final int progressStep = 100;
	private final int maxInsertCount = 10000;
	
	/**
	 * Acts only when debug logging is enabled. The dialog is indeterminate because the copy has no
	 * measurable progress, and the copy and mail step runs on a new thread whose finally block
	 * dismisses the dialog.
	 */
	public void backupDatabase(ChatRoomController controller)
	{
		if(DebugLog.debugEnabled)
		{
			if(progressDialog == null)
				progressDialog = new ProgressDialog(controller.getActivity());

			progressDialog.setTitle("Sexycode");
			progressDialog.setMessage("Backup db...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			
			progressDialog.show();
			
			new Thread(new DbBackupMailer(this, controller)).start();
		}
	}

	/**
	 * Requires autoSendEnabled. Dialog setup is posted to the UI thread while the loading work
	 * runs on a separate thread, so the two may run in either order.
	 */
	public void growDatabase(ChatRoomController controller)
	{
		if(autoSendEnabled)
		{
			if(progressDialog == null)
				progressDialog = new ProgressDialog(controller.getActivity());

			controller.getActivity().runOnUiThread(new BackupProgressUpdater(this));

			new Thread(new SampleMessageLoader(this, controller)).start();
		}
	}
	
	/**
	 * Inserts maxInsertCount generated rows into the message table inside one transaction, so
	 * either all of them are stored or none. Each row in messageSamples needs at least two
	 * entries, and the first must parse as an int.
	 */
	final DataMessage insertMessagesToRoom(ChatRoomController controller, DataContact targetUser, String[][] messageSamples) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException
	{
		SQLiteDatabase writeDb = null;
		DataMessage lastMessage = null;
		
		// Opens a separate connection by absolute path instead of the session's database object;
		// NO_LOCALIZED_COLLATORS skips the locale collator setup.
		writeDb = SQLiteDatabase.openDatabase("/data/data/kr.co.rensafen/databases/rensafen.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		try
		{
			writeDb.beginTransaction();

			for(int i = 0; i < maxInsertCount; i++)
			{
				StopWatch.getByName("insertMessageFor").start();

				// Random sender choice, for example: 0.37 * 10 = 3.7, 3.7 % 2 = 1.7, truncated to
				// 1, so the sender is the local user; a truncated 0 means targetUser.
				DataContact senderUser = (int) ((Math.random() * 10) % 2) == 0 ? targetUser : DataContainer.getMyInfo();
				// Picks a sample row, for example: 0.4567 * 1000 = 456.7, and 456.7 % 5 = 1.7 for
				// five samples, giving index 1.
				int startIndex = (int) (Math.random() * 1000 % messageSamples.length);
				String[] currentMessage = messageSamples[startIndex];
				
				// A non-numeric first entry throws NumberFormatException, which ends the method
				// and rolls back every row inserted so far.
				Integer.parseInt(currentMessage[0]);
				String messageContent = currentMessage[1];

				StopWatch.getByName("Create message").start();

				// Each message gets a fresh id from the session connection, so rows do not collide
				// on _id.
				DataMessage message = new DataMessage(SessionManager.getConnection().nextMessageId(), targetUser.getUsn(), senderUser.getUsn(), senderUser.getName(), 0, 0, "lsakdfjlskaklsdjhfgaskdmxt ;alkshjf;klasdhgfasfg\u3134\u3147\ub9ac\u314f\u3153\u3157\u3141\u3134\uc774;\u314f\u3139\ud5c8\u3157\u3141\u3134\u3147; \u3141\u3134;\uc544\u3163\ud5c8\u3163;\u3141\u3147\ub123\ubbf8;\u3134\uc544\ud638\ubbfc\uc544\u3153\u3139; \u3134\u3141\uc774\u314f\u3153\u3141\u3134\u3147;\u3163\u314f\ud5d8;dajflksjdf", 1, AppClock.getServerTime(), senderUser.getProfileImageName());
				message.setState(1);

				if (0 != 0)
					message.setMedia(null);

				// The room id, sender and profile image name are stored encrypted; the name and
				// content are stored as they are.
				String encRoomId = TicTocSecurity.getInstance().encrypt(message.getRoomId());
				String encPhoneNumber = TicTocSecurity.getInstance().encrypt(message.getSenderUsn());
				String encProfileImage = "";
				String profileImageName = message.getProfileImageName();

				// The profile image name is encrypted only when it is non-empty and not the
				// default thumbnail; otherwise an empty string is stored.
				if (profileImageName.length() > 0 && profileImageName.equals("thumbnail_default_80")== false)
				{
					encProfileImage = TicTocSecurity.getInstance().encrypt(message.getProfileImageName());
				}

				ContentValues cv = new ContentValues();
				cv.put("_id", message.getId());
				cv.put("roomID", encRoomId);
				cv.put("phoneNumber", encPhoneNumber);
				cv.put("name", message.getName());

				// The type column holds the bitwise OR of the message and content types. Both are
				// also stored in their own columns.
				cv.put("type", message.getMessageType() | message.getContentType());
				cv.put("content", message.getContent());
				cv.put("state", message.getState());
				cv.put("date", message.getDate());
				cv.put("profileImageName", encProfileImage);

				cv.put("fileID", message.getFileID());
				cv.put("contentState", message.getContentState());
				cv.put("contentType", message.getContentType());
				cv.put("messageType", message.getMessageType());
				cv.put("groupUnread", message.getGroupChatUnReadCount());

				// For group messages the contact list is stored as encrypted JSON of the form
				// {"contactList":[{"PN":usn,"NAME":name}]}. The column is left unset when the list
				// is null or empty.
				if (message instanceof DataMessageGroup)
				{
					List<DataContact> groupContactList = ((DataMessageGroup) message).getContactList();
					if (groupContactList != null && groupContactList.size() > 0)
					{
						JSONObject bundleContentsObj = new JSONObject();
						JSONArray contactListObj = new JSONArray();
						JSONObject nestedObj;
						for (DataContact contact : groupContactList)
						{
							nestedObj = new JSONObject();
							nestedObj.put("PN", contact.getUsn());
							nestedObj.put("NAME", contact.getNamePriotyP());
							contactListObj.put(nestedObj);
						}
						bundleContentsObj.put("contactList", contactListObj);

						String strBundleContactContent = bundleContentsObj.toString();

						cv.put("bundle", TicTocSecurity.getInstance().encrypt(strBundleContactContent));
					}
				}

				// Separate stopwatches time message creation and the insert itself, so the two
				// costs can be compared.
				StopWatch.getByName("Create message").stopWithTagAndMessage("insertMessagesToRoom", "Create message");
				StopWatch.getByName("Insert message").start();
				writeDb.insert("message", null, cv);
				StopWatch.getByName("Insert message").stopWithTagAndMessage("insertMessagesToRoom", "Insert message");

				lastMessage = message;

				// True at i = 0, 100, ..., 9900, which gives 100 progress updates.
				if((i % 100) == 0)
				{
					try
					{
						progressDialog.incrementProgressBy(progressStep);
						// On interrupt the dialog is dismissed, but the loop goes on inserting.
						Thread.sleep(1);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
						
						if(progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
					}
				}

				StopWatch.getByName("insertMessageFor").stopWithTagAndMessage("insertMessagesToRoom", "For end");
			}
			
			// Reached only when all iterations finish without an exception; otherwise
			// endTransaction below rolls back.
			writeDb.setTransactionSuccessful();
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			// endTransaction commits only when marked successful, then the connection is closed on
			// both paths.
			writeDb.endTransaction();
			writeDb.close();
			writeDb = null;
		}
		
		// After a complete run this is the 10000th inserted message.
		return lastMessage;
	}
	
	Thread autoSendThread = null;
	
	/**
	 * A new thread starts when none exists, the last one has finished, or it is not in the
	 * RUNNABLE state at this moment.
	 */
	public void startAutoSendThread()
	{
		if( autoSendThread == null || 
			!autoSendThread.isAlive() || 
			autoSendThread.getState() != Thread.State.RUNNABLE)
		{
			autoSendThread = new Thread(new PeriodicRefreshTask(this));
			autoSendThread.start();
		}
	}
	
	/**
	 * interrupt only asks the PeriodicRefreshTask thread to stop; this method does not wait for it
	 * to end.
	 */
	private void stopAutoSendThread()
	{
		if(autoSendThread != null && autoSendThread.isAlive())
			autoSendThread.interrupt();
	}
	
	
	/**
	 * Sends a randomly chosen gallery image, video or text message to the current room.
	 */
	public void sendRandomMedia()
	{
		// The result lies in [0, 100) and is truncated to 0..99 below. For example, if the product
		// modulo 1000 is 725.3, dividing by 10 gives 72.53, which selects case 72.
		double rand = Math.random() * 9.9999997952E10 % 1000 / 10.0;

		// Out of the 100 values, 7 send an image, 99 alone sends a video, and the remaining 92
		// send text.
		switch((int)rand)
		{
			case 10:
			case 2:	// Image
			case 72:
			case 50:
			case 18:
			case 6:
			case 98:
			{
				String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE };

				// Images are listed newest first, so galleryIndex counts from the most recent
				// image.
				Cursor cursor = chatController.getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.ImageColumns._ID + " DESC");
				// An empty gallery, or a position that cannot be reached, closes the cursor and
				// sends nothing; galleryIndex still advances when a move was attempted.
				if (cursor != null && (cursor.getCount() == 0 || !cursor.moveToPosition(galleryIndex++ % cursor.getCount())))
				{
					cursor.close();
					break;
				}

				try
				{
				int _ID = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				// Keeps the directory with its trailing slash; "/sdcard/DCIM/a.jpg" becomes
				// "/sdcard/DCIM/".
				String subPath = path.substring(0, path.lastIndexOf("/")+1);
				String _displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
				long size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));

				int fileId = _ID;
				int ratio = (int) size ;



				GalleryItem data = new GalleryItem(fileId, subPath, _displayName, _displayName, null, -1, 1, ratio, "");
				data.setThumbId(String.valueOf(_ID));

				// Sends the item to the room that is currently open in DataContainer.
				HugAction.GalleryHugAction action = new HugAction.GalleryHugAction(data, DataContainer.currentRoomID);
				action.execute(true);

				}
				finally
				{
					if (cursor != null)
						cursor.close();
				}
				break;
			}
			
			case 99:	// Video
			{
				// Requests every column, since the video branch reads MIME type and date columns
				// as well.
				Cursor cursor = chatController.getActivity().getContentResolver().query(	MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						null,
						null, null, MediaStore.Video.VideoColumns._ID + " DESC");


				if (cursor != null && (cursor.getCount() == 0 || !cursor.moveToPosition(galleryIndex++ % cursor.getCount())))
				{
					cursor.close();
					break;
				}

				try
				{
				int _ID = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				String _displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));

				long size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
				String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));

				Long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
				// Falls back to the modification date when no date taken is recorded, that is when
				// it is zero or negative.
				if (dateTaken.longValue() <= 0) {
					int DATE_MODIFIED_indexOf = cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
					dateTaken = cursor.getLong(DATE_MODIFIED_indexOf);
				}

				GalleryItem data = new GalleryItem(_ID, path, _displayName, _displayName, mimeType, dateTaken.longValue(), 6, (int)size);
				data.setThumbId(String.valueOf(_ID));

				HugAction.GalleryHugAction action = new HugAction.GalleryHugAction(data, DataContainer.currentRoomID);
				action.execute(true);

				}
				finally
				{
					if (cursor != null)
						cursor.close();
				}

				break;
			}

			default:	// Plain text message
			{
				DataMessage message = null;
				// Sends a fixed text through the job queue and then posts SendMessageNotifyTask to
				// the UI thread. Any exception from posting is ignored.
				message = ChatJobQueue.sendChatMessage(DataContainer.currentRoomID, "\ud2f1\ud1a1 \ub9cc\uc138!!", false, false);
				
				if(chatController != null)
				{
					try
					{
						chatController.getActivity().runOnUiThread(new SendMessageNotifyTask(this, message));
					}
					catch (Exception e)
					{
					}
				}
				
				break;
			}
		}
	}
	
	/**
	 * Safe to call when nothing is scheduled. Clearing the fields lets the next startAutoSend
	 * build a new timer and task.
	 */
	public void stopAutoSend()
	{
		if(timer != null)
			timer.cancel();
		
		autoSendRunning = false;
		
		timer = null;
		periodicTask = null;
		delayedTask = null;
	}
	
	/**
	 * Commands match only as exact text, including the trailing semicolon, without regard to case.
	 * Returns true when the text was a command, so it should not be treated as a normal message.
	 */
	public boolean handleCommand(String text, ChatRoomController controller)
	{
		boolean processed = false;
		// Runs for every input, even text that is not a command, so any typed message stops the
		// auto-send thread.
		stopAutoSendThread();

		if("#backup db;".equalsIgnoreCase(text))	// Backup db file
		{
			getInstance().backupDatabase(controller);
			processed = true;
		}
		else if("#block sqlite;".equalsIgnoreCase(text))
		{
			// Recognised and consumed with no further action.
			processed = true;
		}
		else if("#grow db;".equalsIgnoreCase(text))	// Insert sample messages to db
		{
			growDatabase(controller);
			processed = true;
		}
		else if("#auto send;".equalsIgnoreCase(text))	// Auto sender
		{
			// The controller is stored so that sendRandomMedia, called from the auto-send thread,
			// can reach the activity.
			chatController = controller;
			
			startAutoSendThread();
			
			processed = true;
		}
		else if("#add bitmap;".equalsIgnoreCase(text))	// Add bitmap from gallery
		{
			chatController = controller;
			
			addBitmapFromGallery();
			processed = true;
		}
		else if("#remove bitmap;".equalsIgnoreCase(text))	// Remove bitmap from cache
		{
			// Removes the oldest cached bitmap and recycles it if it is not already recycled.
			if(bitmapCache != null && bitmapCache.size() > 0)
			{
				Bitmap bitmap = bitmapCache.remove(0);
				
				if(bitmap != null && !bitmap.isRecycled())
				{
					try
					{
						bitmap.recycle();
					}
					catch (Exception e)
					{
						DebugLog.warnWithDetail(ChatDebugCommands.class.getSimpleName(), "", e);
					}
				}
			}
			
			processed = true;
		}
		else if("#clear bitmap;".equalsIgnoreCase(text))	// Clear all cached bitmap
		{
			if(bitmapCache != null)
			{
				for(Bitmap bitmap : bitmapCache)
				{
					if(bitmap != null && !bitmap.isRecycled())
					{
						try
						{
							bitmap.recycle();
						}
						catch (Exception e)
						{
							DebugLog.warnWithDetail(ChatDebugCommands.class.getSimpleName(), "", e);
						}
					}
				}
				
				// Setting the list to null makes the next add create a fresh list.
				bitmapCache.clear();
				bitmapCache = null;
			}
			
			processed = true;
		}
		
		return processed;
	}
	
	/**
	 * Queries the gallery largest first and decodes the first image of at most 1,100,000 bytes,
	 * adding one bitmap to the cache per call.
	 */
	public void addBitmapFromGallery()
	{
		if(bitmapCache == null)
		{
			bitmapCache = new ArrayList<Bitmap>();
		}
		
		String[] columns = { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE };
		Cursor cursor = null;
		
		try
		{
			cursor = chatController.getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.ImageColumns.SIZE + " DESC");
			
			while(cursor != null && cursor.moveToNext())
			{
				long size = cursor.getLong(cursor.getColumnIndex("_size"));
				
				// For example, with sizes 3 MB, 1.2 MB and 900 KB, the first two are skipped and
				// the 900 KB image is decoded.
				if(size > 1000 * 1100)
					continue;
				
				String path = cursor.getString(cursor.getColumnIndex("_data"));
				
				DebugLog.debug(ChatDebugCommands.class.getSimpleName(), "Decode bitmap using file, size is " + size);
				bitmapCache.add(BitmapFactory.decodeFile(path));
				
				// Stops after one decode, so each command adds a single bitmap.
				break;
			}
		}
		catch (Exception e)
		{
			DebugLog.warnWithDetail(ChatDebugCommands.class.getSimpleName(), "", e);
		}
		catch(Error e)
		{
			// Catching Error also covers an OutOfMemoryError thrown by decodeFile.
			DebugLog.warnWithDetail(ChatDebugCommands.class.getSimpleName(), "", e);
		}
		
		if(cursor != null)
			cursor.close();
	}
	
	/**
	 * Runs on the timer thread and hands EnableInputTask to MessageDispatcher, which runs the UI
	 * work elsewhere; owner gives that task access to the outer instance.
	 */
	class DelayedSendTask extends TimerTask
	{
		ChatDebugCommands owner = ChatDebugCommands.this;
		
		@Override
		public void run()
		{
			MessageDispatcher.postRunnable(new EnableInputTask(this));
		}
	}
	
	/**
	 * Each timer tick posts a PerformClickTask through MessageDispatcher, so the click work does
	 * not run on the timer thread.
	 */
	class PeriodicSendTask extends TimerTask
	{
		final ChatDebugCommands owner = ChatDebugCommands.this;

		@Override
		public void run()
		{
			MessageDispatcher.postRunnable(new PerformClickTask(this));
		}
	}
}
