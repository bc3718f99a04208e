/*
 * Holds the mutable state of one file or media transfer, such as paths, sizes, progress, retries,
 * the media store row, the linked message and UI widgets, and passes transfer events on to
 * registered callbacks. Event codes come in through dispatchEvent, which picks one private notify
 * method; each of these walks the observers list and calls one MessageStateCallback method.
 * Observers sit in a CopyOnWriteArrayList, so a callback may add or remove observers during a
 * notification and the loop still runs over a snapshot. copy returns a shallow duplicate that
 * shares these lists and every referenced object.
 */
package kr.co.rensafen.library;

import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;

public class TransferItem implements Cloneable {
	public int type = -1;
	public int status = -1;
	public String filePath;
	public String title;
	public String url;
	public String fileName;
	public int width;
	public int height;
	public int sequence = -1;
	public String caption = "";	
	public String body;
	public int progress;
	public int total;
	public DataMessage message = null;	
	public String messageId = null;	
	public Uri uri;
	public long timestamp = -1;
	public double latitude;
	public double longitude;
	public ProgressBar progressBar = null;
	public WaitDialog viewHolder = null;
	
	public int retryCount = 0;
	public int errorCode = 0;
	
	public int flags = 0;
	public String text = "";
	
	public Runnable onDone = null;
	
	public boolean paused = false;
	
	public boolean notFoundOnServer = false;

	/** Media store row of a picked file: its id, type, content URI, name shown and size. */
	public long mediaId = -1;
	public int mediaType = 0;
	public Uri mediaUri;
	public String displayName;
	public long size;
	public String dateTaken;
	public String thumbName;
	/** The file already lies on the file server (sent from the file box): only its name is sent. */
	public boolean serverFileDelivery = false;
	public String copyName;
	
	CopyOnWriteArrayList<MessageStateCallback> observers = null;
	
	/**
	 * Creates the list on first use; adding the same callback twice makes it fire twice for each
	 * event.
	 */
	public void addObserver(MessageStateCallback callback) {
		if(observers == null) observers = new CopyOnWriteArrayList<MessageStateCallback>();
		
		observers.add(callback);
	}
	
	public void addListener(MessageStateCallback callback) {
		addObserver(callback);
	}

	public void setCallback(MessageStateCallback callback) {
		setObserver(callback);
	}

	/**
	 * Removes every earlier observer, so only this callback receives events.
	 */
	public void setObserver(MessageStateCallback callback) {
		
		if(observers == null) observers = new CopyOnWriteArrayList<MessageStateCallback>();
		
		observers.clear();
		
		observers.add(callback);
	}
	
	public List<QuadHolder> callbacks = null;
	/**
	 * Keeps QuadHolder callbacks apart from the observers; dispatchEvent never reads this list.
	 */
	public void setCallback(QuadHolder holder) {
		
		synchronized(this) {		
			if(callbacks == null) callbacks = new CopyOnWriteArrayList<QuadHolder>();
			
			callbacks.clear();
			callbacks.add(holder);
		}
	}
	
	public void clearListeners() {
		// Setting the list to null rather than clearing it makes dispatchEvent do nothing until an
		// observer is added again.
		observers = null;
	}
	
	public boolean cancelled = false;
	
	
	// Routes an event code to the matching observer notification.
	public void dispatchEvent(int what, TransferItem item) {
		// With no observers the method returns before any case runs, so code 1194 shows no toast
		// either.
		if(observers == null) return;
		switch(what) {
			// Codes map to callbacks as follows: 1190 calls onStarted, 1192 onCompleted, 1191
			// onFailed, 1194 onCancelled and 1201 onRetry, while 1195, 1196 and 1193 all call
			// onProgress, passing 1195, 1196 and 1200 as the second argument; any other code does
			// nothing.
			case 1190:
				notifyFinished(item);
				break;
			case 1192:
				notifyProgress(item);
				break;
			case 1191:
				notifyCancelled(item);
				break;
			case 1193:
				notifyUpdated(item);
				break;
			case 1194:
				// The toast is shown once per event, before the observers are notified.
				if(item != null && item.notFoundOnServer)
					MessageDispatcher.showToast(R.string.file_not_exist_in_server, Toast.LENGTH_SHORT);
				notifyFailed(item);
				break;
			case 1195:
				notifyError1195(item);
				break;
			case 1196:
				notifyError1196(item);
				break;	
			case 1201:
				notifyRetry(item);
				break;
		
		}
	}
	
	private void notifyFinished(TransferItem item) {
		
		if(observers == null) return;
		
		Iterator<MessageStateCallback> i = observers.iterator();
		while(i.hasNext()) {
			i.next().onStarted(item);
		}
	}

	private void notifyCancelled(TransferItem item) {
		
		if(observers == null) return;
		
		Iterator<MessageStateCallback> i = observers.iterator();
		while(i.hasNext()) {
			MessageStateCallback cb = i.next();
			cb.onFailed(item);
		}
	}
	
	private void notifyFailed(TransferItem item) {
		
		if(observers == null) return;
		
		Iterator<MessageStateCallback> i = observers.iterator();
		while(i.hasNext()) {
			i.next().onCancelled(item);
		}
	}
	
	private void notifyProgress(TransferItem item) {
		
		if(observers == null) return;
		
		Iterator<MessageStateCallback> i = observers.iterator();
		while(i.hasNext()) {
			MessageStateCallback cb = i.next();
		
			cb.onCompleted(item);
		}
	}	
	
	private void notifyRetry(TransferItem item) {
		if(observers == null) return;
		
		Iterator<MessageStateCallback> i = observers.iterator();
		while(i.hasNext()) {
			MessageStateCallback cb = i.next();
		
			cb.onRetry(item);
		}
	}
	
	private void notifyError1196(TransferItem item) {
		if(observers == null) return;
		
		Iterator<MessageStateCallback> i = observers.iterator();
		while(i.hasNext()) {
			MessageStateCallback cb = i.next();
		
			cb.onProgress(item, 1196);
		}
	}
	
	private void notifyError1195(TransferItem item) {
		if(observers == null) return;
		
		Iterator<MessageStateCallback> i = observers.iterator();
		while(i.hasNext()) {
			MessageStateCallback cb = i.next();
		
			cb.onProgress(item, 1195);
		}
	}

	private void notifyUpdated(TransferItem item) {
		if(observers == null) return;
		
		Iterator<MessageStateCallback> i = observers.iterator();
		while(i.hasNext()) {
			MessageStateCallback cb = i.next();
			// Code 1193 reaches observers as 1200, not as its own value.
			cb.onProgress(item, 1200);
		}
	}
	
	public boolean isActive() {
		// Only types 1, 2, 6 and 33 count as active; the default of -1 does not.
		return type == 2 || 
			type == 1 ||
			type == 6 ||
			type == 33;
	}
	
	public TransferItem copy() {
		TransferItem item = null;
		try {
			// Object.clone copies the fields one by one, so the copy shares observers, callbacks,
			// message, uri and progressBar with this item; since the class implements Cloneable,
			// the catch branch does not run and null is not returned.
			item = (TransferItem)clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	public static String createSessionKey() {
		return "S_"+KeyUtil.createUserKey();
	}
	
	public static String createKey(String accId) {
		return "S_"+KeyUtil.appendUserAndRegion(accId);
	}
	
	public RegionManager.ServerInfo region;
	
	public String address;
	
	public String thumbPath;
	
	public Sticker content;
	
	public String token;

}
