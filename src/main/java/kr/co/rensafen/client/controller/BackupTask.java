/*
 * Asks the session connection to build a file intent for one room's backup and reports the outcome
 * through a ResultCallback. The constructor captures the activity, progress dialog, room id,
 * message-only flag and callback. isEnabled makes the single call, logs and swallows any
 * exception, then drops its references.
 */
package kr.co.rensafen.client.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import java.io.IOException;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.controller.ResultCallback;

import org.json.JSONException;

class BackupTask extends BaseNamedItem {
	private Activity activity = null;
	private ProgressDialog progressDialog = null;
	private String roomId = ""; 
	private boolean onlyMessage = false;
	private ResultCallback callback = null;  
	public BackupTask(Activity mActivity, ProgressDialog mProgressDialog, String roomId, boolean onlyMessage, ResultCallback callback) {
		this.activity = mActivity;
		this.progressDialog = mProgressDialog;
		this.roomId = roomId;
		this.onlyMessage = onlyMessage;
		this.callback = callback; 
	}
		 
	@Override
	public boolean isEnabled() { 
		 Intent ret = null; 
		 try {
			// Any exception from createFileIntent, checked or runtime, is logged by one of the
			// handlers below and leaves ret null, so the callback sees a failure instead of the
			// task throwing.
			ret = SessionManager.getConnection().createFileIntent(activity, progressDialog, roomId, onlyMessage);
		 } catch( IOException e ) { 
			DebugLog.logToFileWithException("ThreadSQLite", "BackupMessageList Exception1 ", e );
			e.printStackTrace();
			ret = null;
		 } catch (JSONException e) {
			DebugLog.logToFileWithException("ThreadSQLite", "BackupMessageList Exception2 ", e );
			e.printStackTrace();
			ret = null;
		 } catch (ActivityNotFoundException e) { 
			DebugLog.logToFileWithException("ThreadSQLite", "BackupMessageList Exception3 ", e );
			e.printStackTrace();
			ret = null;
		 } catch( Exception e ) { 
			DebugLog.logToFileWithException("ThreadSQLite", "BackupMessageList Exception4 ", e );
			e.printStackTrace();
			ret = null;
		 } 
		 if(null!=callback) {
			 // The callback gets code 200 with the intent on success, or -1 with null when no
			 // intent was produced; with no callback the result is dropped.
			 callback.onResult( ret!=null? 200 : -1, ret, null);
		 }
		 // After these are cleared, a second run would pass a null activity and report to no
		 // callback.
		 activity = null;
		 progressDialog = null; 
		 callback = null;
		 return false;
	} 
	
}
