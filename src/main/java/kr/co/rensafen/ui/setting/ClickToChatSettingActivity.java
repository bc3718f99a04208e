/*
 * Lets the user turn a click-to-chat room on or off, show, copy and share its URL, and set a daily
 * break window, keeping the screen in step with the server. Every server exchange runs through
 * ClickToChatTask: it shows progress dialog 1, calls the SocialApi method chosen by its InfoType
 * off the main thread, parses the room JSON into a RoomInfo, then updates the views and the
 * break-time fields on the main thread. The four break hour and minute fields are shared by the
 * time picker, the task and the preferences, and finish() sends them back with one more BREAK_TIME
 * task before closing. Facebook sharing first makes sure a session with publish permission exists,
 * through onActivityResult or the session callback, and then posts through onLoginRequested.
 */
package kr.co.rensafen.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;

import java.net.URLEncoder;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.f.EventLogger;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.facebook.FacebookManager;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.library.ErrorJsonBuilder;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.TitleLayer;
import kr.co.rensafen.ui.MessageDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickToChatSettingActivity extends TTBaseActionBarActivity implements 
		View.OnClickListener,TitleLayer.ActionListener {
	
	private View useLayout;
	private CheckedTextView useCheckbox;
	private TextView urlText; 
	private View urlInfoLayout;
	private View timeCheckLayout;
	private View copyButton;
	private View updateButton;
	private View timeEnableCheckLayout;
	private View urlShare;
	private View urlShareFacebook;
	private View urlShareTwitter;
	private View timeEnabledLayout;
	private View breakStartLayout;
	private View breakEndLayout;
	private CheckedTextView timeEnableCheckbox;
	/**
	 * Used twice: to check whether the app is installed and as the prefix matched against resolved
	 * activity package names.
	 */
	private String twitterPackageName = "com.twitter.android";
	
	/**
	 * Zero-pads both parts to two digits, so hour 8 and minute 5 become "08:05".
	 */
	String timeFormat = "%1$02d:%2$02d";
	TextView breakStartTimeText;
	TextView breakEndTimeText; 
	
	Bundle savedState;
	/**
	 * Set just before showDialog(2000) so that onPrepareDialog loads either the start pair or the
	 * end pair into the single shared time picker.
	 */
	boolean editingBreakStart;
	TimePickerDialog.OnTimeSetListener timeSetListener = new ClickToChatTimeSetListener(this);
	
	/**
	 * Seeded from preferences in onCreate, overwritten by applyRoomInfo when the server reports
	 * breakTime 1, and sent with every BREAK_TIME request.
	 */
	int breakStartHour;
	int breakStartMinute;
	int breakEndHour;
	int breakEndMinute;
	
	ScrollView scrollView;
	
	/**
	 * URL of the room from the last reply whose isOn was non-zero; it stays null until such a
	 * reply arrives.
	 */
	private String url;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.click_to_chat_setting);
        savedState = savedInstanceState;

        scrollView = (ScrollView) findViewById(R.id.click_to_chat_scrollview);
        
        useLayout = this.findViewById(R.id.click_to_chat_use_layout);
        
        useCheckbox = (CheckedTextView)findViewById(R.id.click_to_chat_use);
        
        urlText = (TextView)findViewById(R.id.click_to_chat_url_text);
        
        useLayout.setOnClickListener(this);
        
        urlInfoLayout = this.findViewById(R.id.click_to_chat_url_info_layout);
        
        timeCheckLayout = this.findViewById(R.id.click_to_chat_time_check_layout);
        
        copyButton = this.findViewById(R.id.click_to_chat_copy_button);
        
        updateButton = this.findViewById(R.id.click_to_chat_update_button);
        
        copyButton.setOnClickListener(this);
        
        updateButton.setOnClickListener(this);
        
        urlShare = this.findViewById(R.id.click_to_chat_url_share);
        
        urlShareFacebook = this.findViewById(R.id.click_to_chat_url_share_facebook);
        
        urlShareTwitter = this.findViewById(R.id.click_to_chat_url_share_twitter);
        
        timeEnableCheckLayout = this.findViewById(R.id.click_to_chat_time_enable_check_layout);
        
        timeEnabledLayout = findViewById(R.id.click_to_chat_time_enabled);
        
        timeEnableCheckbox = (CheckedTextView)findViewById(R.id.click_to_chat_time_enable_checkbox);
        
        breakStartLayout = findViewById(R.id.layoutBreakStart);
        breakEndLayout = findViewById(R.id.layoutBreakEnd);
        
        breakStartTimeText = (TextView)findViewById(R.id.txtBreakStartTime);
        breakEndTimeText = (TextView)findViewById(R.id.txtBreakEndTime);
        
        urlShare.setOnClickListener(this);
        
        urlShareFacebook.setOnClickListener(this);
        
        urlShareTwitter.setOnClickListener(this);
        
        timeEnableCheckLayout.setOnClickListener(this);
        
        breakStartLayout.setOnClickListener(this);
        breakEndLayout.setOnClickListener(this);
       
        // The defaults, a break from 23:00 to 08:00, apply only while nothing is stored;
        // applyRoomInfo writes under these same keys.
        breakStartHour = PrefManager.getInstance().getInt2(this, "clicktochat.break.start.hour", 23);
        breakStartMinute = PrefManager.getInstance().getInt2(this, "clicktochat.break.start.min", 0);
        breakEndHour = PrefManager.getInstance().getInt2(this, "clicktochat.break.end.hour", 8);
        breakEndMinute = PrefManager.getInstance().getInt2(this, "clicktochat.break.end.min", 0);
        
        // The URL section stays hidden until the GET_ROOM_INFO reply reports the room as on.
        updateUrlVisibility(false);
        new ClickToChatTask(InfoType.GET_ROOM_INFO).execute();
    }

	/**
	 * Managed dialogs by id: 1 is the progress dialog, 2 and 3 are MessageDialogs whose text and
	 * buttons are set in onPrepareDialog, and 2000 is a 24-hour time picker created at 0:00 whose
	 * real time is loaded on each showing.
	 */
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch ( id ) {
			case 1:
				dialog = new ProgressDialog(this);
				break;
			case 2:
				dialog = new MessageDialog(this);
				break;
			case 3:
				dialog = new MessageDialog(this);
				break;
			case 2000:
				dialog = new TimePickerDialog(this, timeSetListener, 0, 0, true);
				break;
			default:
				dialog = super.onCreateDialog(id, args);
		}

		return dialog;
	}

	/**
	 * Runs on every showDialog, so the picker always opens at the current value of whichever pair
	 * editingBreakStart selects.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch ( id ) {
			case 1 :
				ProgressDialog pDialog = (ProgressDialog) dialog;
				pDialog.setMessage(getString(R.string.please_wait));
				pDialog.setIndeterminate(true);
				pDialog.setCanceledOnTouchOutside(false);
				break;
			case 2 :
				MessageDialog messageDialog = (MessageDialog) dialog;
				// The positive button is wired to ClickToChatFacebookClickListener and the
				// negative one to ClickToChatDialogDismissListener.
				messageDialog.setMessage(R.string.need_facebook_account).setPositiveButton(R.string._confirm, new ClickToChatFacebookClickListener(this)).setNegativeButton(R.string.cancel, new ClickToChatDialogDismissListener(this));
				break;
			case 3 :
				messageDialog = (MessageDialog) dialog;
				// The positive button is wired to ClickToChatUpdateUrlClickListener and the
				// negative one to ClickToChatDialogCloseListener.
				messageDialog.setMessage(R.string.click_to_chat_url_refresh_alert).setPositiveButton(R.string._confirm, new ClickToChatUpdateUrlClickListener(this)).setNegativeButton(R.string.cancel, new ClickToChatDialogCloseListener(this));
				break;
			case 2000:
				if (editingBreakStart) {
					((TimePickerDialog)dialog).updateTime(breakStartHour, breakStartMinute);
				} else {
					((TimePickerDialog)dialog).updateTime(breakEndHour, breakEndMinute);
				}
				break;
			default:
				super.onPrepareDialog(id, dialog, args);
		}
	}
	
	/**
	 * Given to linkSocial and loginSocial; it posts only once the session is open and holds the
	 * first publish permission, and otherwise does nothing.
	 */
	private Session.StatusCallback statusCallback = new FacebookSessionCallback();
    
	private class FacebookSessionCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (state.isOpened()) {
                if( session.getPermissions().contains(FacebookManager.publishPermissions[0])) {
                	onLoginRequested();
                } 
            }
        }
    }
	
	 /**
	  * Acts only on RESULT_OK with request code 2 or the SDK's default authorize code. The result
	  * goes to the session first, so its permissions reflect what was granted. If publish
	  * permission is still missing and no login is in progress, linking is asked for again with
	  * code 100; if one is in progress, the flag is only cleared.
	  */
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        switch (resultCode) {
	            case Activity.RESULT_OK: {
	                switch (requestCode) {
	                	case 2:
	                    case Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE: {
	                        Session session = Session.getActiveSession();
	                        session.onActivityResult(this, requestCode, resultCode, data);

	                        if (session.getPermissions().contains(FacebookManager.publishPermissions[0])) {
	                        	onLoginRequested();
	                        } else {
	                        	if (!FacebookManager.getInstance().isLoggingIn()) {
	        	                    AccountManager2.linkSocial(this, 100, statusCallback);
	                        	} else {
	                        		FacebookManager.getInstance().setLoggingIn(false);
	                        	}
	                        }
	                        break;
	                    }

	                    default: {
	                        break;
	                    }
	                }
	                break;
	            }

	            default: {
	                break;
	            }
	        }
	    }
	 
	 /**
	  * Shows or hides the URL info and break-time sections together and sets the checkbox to
	  * match. The text is refreshed only when enabling, so url must already be assigned, as
	  * onPostExecute does before calling this.
	  */
	 private void updateUrlVisibility(boolean enabled) {
		 if (enabled) {
			 urlInfoLayout.setVisibility(View.VISIBLE);
		     timeCheckLayout.setVisibility(View.VISIBLE);
		     
		     useCheckbox.setChecked(true);
		     
		     urlText.setText(url);
		     
		 } else {
			 urlInfoLayout.setVisibility(View.GONE);
		     timeCheckLayout.setVisibility(View.GONE);
		     
		     useCheckbox.setChecked(false);
		 }
		 
	 }
    @Override
    public void onResume() {
        super.onResume();

    }
    
    @Override
    public void onDestroy() {
    	
        super.onDestroy();
        
    }
    
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.click_to_chat_use_layout:
				// The checkbox is not flipped here. A NEW_URL request is sent when it is unchecked
				// and UPDATE_CLOSE when it is checked, and onPostExecute then sets it from the
				// server's isOn value.
				if (!useCheckbox.isChecked()) {
					if (!org.apache.commons.lang3.StringUtils.isEmpty(url)) {
					 	urlText.setText(url);
					}
					new ClickToChatTask(InfoType.NEW_URL).execute();
				} else {
					new ClickToChatTask(InfoType.UPDATE_CLOSE).execute();
				}
				
				break;
			
			case R.id.click_to_chat_update_button:
				showDialog(3);
				break;
			
			case R.id.click_to_chat_copy_button:
				// Does nothing until a room URL is known.
				if(urlText == null || org.apache.commons.lang3.StringUtils.isEmpty(url)) break;
				String rawUrl = this.url;
				try {
					// API levels below 11 have no ClipData, so the older text clipboard is used
					// there. Any exception on either path gives the failure toast.
					if(Build.VERSION.SDK_INT < 11) {
						android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						clipboardManager.setText(rawUrl);
					} else {
						android.content.ClipboardManager clipboardMgr = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						android.content.ClipData clipData = android.content.ClipData.newPlainText("Copied Text", rawUrl);
						clipboardMgr.setPrimaryClip(clipData);
					}
					
					Toast.makeText(this, getString(R.string.click_to_chat_copy_clipboard_success), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.click_to_chat_copy_clipboard_fail), Toast.LENGTH_SHORT).show();
				}
			
    			
				break;
			
			case R.id.click_to_chat_url_share:
				Intent intent = new Intent(Intent.ACTION_SEND);
				
				// Type and text are attached only when StringUtils.isNotEmpty(url) passes. Otherwise the
				// chooser gets a bare ACTION_SEND.
				if(org.apache.commons.lang3.StringUtils.isNotEmpty(this.url)) {
					intent.setType("text/plain");
					intent.setType("text/plain");

					String shareText = getString(R.string.click_to_chat_url_share_desc, DataContainer.getMyInfo().getName())  + "\n" + this.url;
					intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
				}
				
				// If the chooser cannot be started, the intent is started directly. Failures are
				// only printed, and the share is tracked as "os" either way.
				try {
					startActivity(Intent.createChooser(intent, getString(R.string.share)));
					
				} catch (Exception e) {
					e.printStackTrace();
					
					try {
						startActivity(intent);
						
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
				trackUrlShare(this.url, "os");
				
				break;
			case R.id.click_to_chat_url_share_facebook:
				Session session = FacebookManager.getInstance().getActiveSession();
				// Asks for a Facebook account when no access token is stored, or when a session
				// exists that is neither opened nor closed.
				if(!AccountManager2.hasFacebookAccessToken() || (session != null && !session.isOpened() && !session.isClosed())){
					showDialog(2);
					break;
				}

				// Without a session, ask for one the same way as for missing publish permission
				if(session == null || !session.getPermissions().contains(FacebookManager.publishPermissions[0])) {
					try{
						// If linkSocial throws UnsupportedOperationException, it falls back to
						// loginSocial with the same request code and callback.
						AccountManager2.linkSocial(this, 100, statusCallback);
					}catch (UnsupportedOperationException e){
						AccountManager2.loginSocial(100, this, statusCallback);
					}
				} else {
					onLoginRequested();
				}
				break;
			case R.id.click_to_chat_url_share_twitter:
				
				String message = getString(R.string.click_to_chat_url_share_desc, DataContainer.getMyInfo().getName());
				if (CommonUtils.isPackageInstalled(this, twitterPackageName)) {
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/*");
					intent.putExtra(Intent.EXTRA_TEXT, message + '\n' + this.url);
					// Pins the intent to a resolved activity whose package starts with the Twitter
					// package name. With several matches the last one wins; with none, the intent
					// stays open to any text handler.
					List<ResolveInfo> resInfos= getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

					for (ResolveInfo info : resInfos) {
						if (info.activityInfo.packageName.startsWith(twitterPackageName)) {
							intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
						}
					}
					
				} else {
					
		            // Without the app installed, a web tweet URL is opened instead, with the
		            // message and the room URL each query-encoded.
		            intent = new Intent(Intent.ACTION_VIEW, 
		            		Uri.parse("http://twitter.com/intent/tweet?text="+
		            				URLEncoder.encode(message + '\n') +
		            				"&url=" + URLEncoder.encode(this.url)));
				}
				
				// Tracked before the activity starts.
				trackUrlShare(this.url, "tw");
	            startActivity(intent);
	            break;
			
			case R.id.click_to_chat_time_enable_check_layout:
				// Without saveOnFinish, the task sends the opposite of the checkbox state, so a
				// tap asks the server to flip the break setting. The reply's breakTime then sets
				// the checkbox: for example, checked sends 0, the reply has breakTime 0, and the
				// section is hidden.
				new ClickToChatTask(InfoType.BREAK_TIME).execute();
				break;
			case R.id.layoutBreakStart:
				editingBreakStart = true;
				showDialog(2000);
				break;
			case R.id.layoutBreakEnd:
				editingBreakStart = false;
				showDialog(2000);
				break;
		}
		
		
	}

	/**
	 * Posts to the Facebook feed with the app name, the room URL and the share description, and
	 * the result goes to ClickToChatCopyResultListener. The share is tracked as "fb" when the post
	 * starts, not when it finishes.
	 */
	private void onLoginRequested(){
		String message = getString(R.string.click_to_chat_url_share_desc, DataContainer.getMyInfo().getName());
		FacebookManager.getInstance().postFeed(getString(R.string.app_name), url, message, "", "", false, new ClickToChatCopyResultListener(this));
		
		trackUrlShare(url, "fb");
    }
	
	private void trackUrlShare(String label, String type) {
		EventLogger.getInstance().logClickToTictoc("clicktotictoc_url_share", label, type);
	}

	@Override
	public void onAction(int id, Object obj) {
		// Action id 2 closes the screen through the overridden finish(), so the break settings are
		// saved as well.
		if(id == 2) {
			finish();
		}
	}

	@Override
	public void onPostsUpdated(String posts) {
	}
	
	/**
	 * One instance per request, since an AsyncTask runs only once; saveOnFinish matters only for
	 * BREAK_TIME.
	 */
	class ClickToChatTask extends AsyncTask<Void, Void, Object> {
		final ClickToChatSettingActivity activity = ClickToChatSettingActivity.this;
		InfoType requestType;
		boolean saveOnFinish;
		
		public ClickToChatTask(InfoType requestType) {
			this.requestType = requestType;
		}
		
		public ClickToChatTask(InfoType requestType, boolean saveOnFinish) {
			this.requestType = requestType;
			this.saveOnFinish = saveOnFinish;
		}
		
		@Override
		protected void onPreExecute() {
			showDialog(1);
		}
		
		@Override
		protected Object doInBackground(Void... params) {
			// If requestType matches none of the branches, this stays empty and the network toast
			// is shown.
			String jsonString = "";
			RoomInfo roomInfo = null;
			
			if (requestType == InfoType.NEW_URL) {
				jsonString = SocialApi.getInstance().openClickToChatRoom();
			} else if (requestType == InfoType.UPDATE_URL) {
				jsonString = SocialApi.getInstance().renewClickToChatUrl();
			} else if (requestType == InfoType.BREAK_TIME) {
				if (saveOnFinish) {
					// The finish-time save sends the checkbox as it is: 1 when checked, 0 when
					// not.
					jsonString = SocialApi.getInstance().updateClickToChatBreak(timeEnableCheckbox.isChecked() ? 1 : 0, 
							breakStartHour, breakStartMinute, breakEndHour, breakEndMinute);
				} else {
					jsonString = SocialApi.getInstance().updateClickToChatBreak(timeEnableCheckbox.isChecked() ? 0 : 1, 
							breakStartHour, breakStartMinute, breakEndHour, breakEndMinute);
				}
				
				
			} else if (requestType == InfoType.GET_ROOM_INFO) {
				jsonString = SocialApi.getInstance().getClickToChatRoom();
			} else if (requestType == InfoType.UPDATE_CLOSE) {
				jsonString = SocialApi.getInstance().updateClickToChatOn(0);
			}
			
			
			// An empty reply yields the network toast and a null result.
			if (org.apache.commons.lang3.StringUtils.isEmpty(jsonString)) {
				MessageDispatcher.showToast(R.string.check_network_please, Toast.LENGTH_SHORT);
			} else {
				DebugLog.debug("aaa", jsonString);
				DebugLog.logToFile("dev_click_to_chat", jsonString);
				
				try {
					// Expected shape: an int "result" and a "data" object holding a "room" object.
					// Both nested values are read as strings and parsed again, and any missing key
					// throws JSONException, which is printed and leaves the result null.
					JSONObject perseJson = new JSONObject(jsonString);
					
					if(perseJson.getInt("result") == 0) {
						String resultJsonStr = perseJson.getString("data");
						
						JSONObject dataJson = new JSONObject(resultJsonStr);
						String roomStr = dataJson.getString("room");
						
						JSONObject roomJson = new JSONObject(roomStr);

						int enabled = roomJson.getInt("isOn");
						String url = roomJson.getString("url");
						int breakTime = roomJson.getInt("breakTime");
						int breakStartHour = roomJson.getInt("breakTimeStartHour");
						int breakStartMinute = roomJson.getInt("breakTimeStartMinute");
						int breakEndHour = roomJson.getInt("breakTimeEndHour");
						int breakEndMinute = roomJson.getInt("breakTimeEndMinute");
						
						roomInfo = new RoomInfo(enabled, url, breakTime, breakStartHour, breakStartMinute, 
								breakEndHour, breakEndMinute);
					} else {
						// For a non-zero result, a toast appears only when the body equals the
						// builder's generic error JSON; any other error is silent and returns
						// null.
						String oldErrorMsg = ErrorJsonBuilder.buildErrorJson();
						if (jsonString.equals(oldErrorMsg)) {
							MessageDispatcher.showToast(R.string.connect_failed_please_retry, Toast.LENGTH_SHORT);
						}
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			return roomInfo;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			try {
				// removeDialog, not dismiss, so dialog 1 is built and prepared again on the next
				// request.
				removeDialog(1);
				
				// For room requests, a null result or an isOn of 0 hides the URL section and
				// unchecks the box. For example, a network failure on NEW_URL leaves the switch
				// off.
				if (requestType == InfoType.NEW_URL || requestType == InfoType.UPDATE_URL || requestType == InfoType.GET_ROOM_INFO || requestType == InfoType.UPDATE_CLOSE) {
					
					RoomInfo roomInfo = (RoomInfo)result;
					
					if (roomInfo != null && roomInfo.enabled != 0) {
						ClickToChatSettingActivity.this.url = roomInfo.url;
						useCheckbox.setChecked(true);
						updateUrlVisibility(true);
						
						applyRoomInfo(roomInfo);
						
					} else {
						// 실패
						useCheckbox.setChecked(false);
						updateUrlVisibility(false);
					}
					
				} else if (requestType == InfoType.BREAK_TIME) {
					// A null result here unchecks and hides the break section through
					// applyRoomInfo.
					RoomInfo roomInfo = (RoomInfo)result;
					applyRoomInfo(roomInfo);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * A null result or breakTime 0 hides the break section. breakTime 1 copies the four times
		 * into the activity, saves them to preferences and shows them. Any other value changes
		 * nothing.
		 */
		private void applyRoomInfo(RoomInfo roomInfo) {
			if (roomInfo == null || roomInfo.breakTime == 0) {
				timeEnableCheckbox.setChecked(false);
				timeEnabledLayout.setVisibility(View.GONE);
			} else if (roomInfo.breakTime == 1) {
				timeEnableCheckbox.setChecked(true);
				timeEnabledLayout.setVisibility(View.VISIBLE);
				
				
				ClickToChatSettingActivity.this.breakStartHour = roomInfo.breakStartHour;
				ClickToChatSettingActivity.this.breakStartMinute = roomInfo.breakStartMinute;
				ClickToChatSettingActivity.this.breakEndHour = roomInfo.breakEndHour;
				ClickToChatSettingActivity.this.breakEndMinute = roomInfo.breakEndMinute;
				
				PrefManager.getInstance().putInt(SessionManager.getContext(), "clicktochat.break.start.hour", breakStartHour);
				PrefManager.getInstance().putInt(SessionManager.getContext(), "clicktochat.break.start.min", breakStartMinute);
				PrefManager.getInstance().putInt(SessionManager.getContext(), "clicktochat.break.end.hour", breakEndHour);
				PrefManager.getInstance().putInt(SessionManager.getContext(), "clicktochat.break.end.min", breakEndMinute);
				
				breakStartTimeText.setText(String.format(timeFormat, breakStartHour, breakStartMinute));
				breakEndTimeText.setText(String.format(timeFormat, breakEndHour, breakEndMinute));
				
				// Scrolls only after a break-time toggle; the runnable is queued on the view
				// rather than run at once.
				if (requestType == InfoType.BREAK_TIME) {
					if (scrollView  != null) {

						scrollView.post(new ClickToChatScrollRunnable(this));
					}	
				}
				
				
				 
			}
		}

		/**
		 * Values from one room reply: enabled comes from isOn (non-zero means on), and breakTime 1
		 * means the break window is active.
		 */
		class RoomInfo {
			int enabled;
			String url;
			int breakTime;
			int breakStartHour;
			int breakStartMinute;
			int breakEndHour;
			int breakEndMinute;

			public RoomInfo(int enabled, String url, int breakTime, int breakStartHour, int breakStartMinute, int breakEndHour, int breakEndMinute) {
				this.enabled = enabled;
				this.url = url;
				this.breakTime = breakTime;
				this.breakStartHour = breakStartHour;
				this.breakStartMinute = breakStartMinute;
				this.breakEndHour = breakEndHour;
				this.breakEndMinute = breakEndMinute;

			}

		}
	}	

	@Override
	public void finish() {
		// Starts the BREAK_TIME save with the current checkbox and times, then closes. The home
		// button and action id 2 both go through this path too.
		new ClickToChatTask(InfoType.BREAK_TIME, true).execute();
		
		super.finish();
	}
	
	
	// Set Actionbar -----------------v
	@Override
	public void onRetry() {
		// Sets up the action bar with an up arrow, no home icon and the click-to-chat title.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		setTitle(R.string.click_to_chat);

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item closes the screen; true is returned for every item.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}
	// Actionbar---------------------------^
	
	enum InfoType {
		/**
		 * Each constant selects one SocialApi call in doInBackground; every one except BREAK_TIME
		 * updates the URL section in onPostExecute.
		 */
		NEW_URL,
		UPDATE_URL,
		BREAK_TIME,
		GET_ROOM_INFO,
		UPDATE_CLOSE
	}
}
