/*
 * Shows and controls PC and web companion login settings backed by the PcAlarmManager singleton.
 * Setup registers this activity as the manager's listener, asks for status and draws the screen
 * from the manager's pcEnabled, paused and running flags. Clicks either toggle settings at once or
 * open numbered message dialogs, which are built in onCreateDialog and filled in onPrepareDialog.
 * onAlarmChanged schedules a refresh on the UI thread and closes the wait dialog.
 * refreshUsageState also reports an analytics event each time it draws the enabled or disabled
 * state. The listener is cleared in onDestroy so the singleton stops calling back into a finished
 * activity.
 */
package kr.co.rensafen.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;
import kr.co.rensafen.f.StatLabels.KeyValue;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.WaitDialog;

public class PCVersionUseSettingActivity extends TTBaseActionBarActivity implements View.OnClickListener, PcAlarmManager.AlarmListener {
	
	private ImageView useButtonImage;
	private ImageView alarmButtonImage;
	
	private Button pcLogoutButton;
	private Button webLogoutButton;
	/**
	 * Singleton whose pcEnabled flag selects the enabled layout and whose paused and running flags
	 * select the PC and web login sections.
	 */
	PcAlarmManager pcManager = null;
	
    private LinearLayout pcAlarmLayout;
    private LinearLayout pcLoginInfoLayout;
    private RelativeLayout pcLoginInfo;
    private RelativeLayout webLoginInfo;

    private TextView pcLoginBodyView;
    private TextView pcLoginTimeView;
    private TextView webLoginTimeView;
    private TextView pcLoginLinkView;
    private TextView pcLogoutInfoView;
    
    /**
     * Value of the "callby" intent extra, or null when the extra is absent.
     */
    private String callSource = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_pc_version_use);
		setTitle(R.string.pref_pc);
		// The extra is read first; views are then bound and the manager is registered and queried.
		onLoginRequested();
		onLogoutRequested();
	}
	
    private void onLoginRequested() {
    	callSource = getIntent().getStringExtra("callby");
	}

	private void onLogoutRequested() {
		
		useButtonImage = (ImageView) findViewById(R.id.pc_version_use_button_image);
		pcLoginInfoLayout = (LinearLayout) findViewById(R.id.pc_version_login_info_layout);
		pcAlarmLayout = (LinearLayout) findViewById(R.id.pc_version_login_alarm_layout);
		pcLogoutInfoView = (TextView) findViewById(R.id.pc_version_logout_info_layout);
		pcLoginBodyView = (TextView) findViewById(R.id.pc_version_login_info_body_view);
		pcLoginInfo = (RelativeLayout) findViewById(R.id.pc_version_login_info);
		pcLogoutButton = (Button) findViewById(R.id.pc_logout_button);
		pcLoginTimeView = (TextView) findViewById(R.id.pc_version_login_time);
		webLoginInfo = (RelativeLayout) findViewById(R.id.web_version_login_info);
		webLoginTimeView = (TextView) findViewById(R.id.web_version_login_time);
		webLogoutButton = (Button) findViewById(R.id.web_logout_button);
		alarmButtonImage = (ImageView) findViewById(R.id.pc_version_login_alarm_button_image);
		pcLoginLinkView = (TextView) findViewById(R.id.pc_version_login_info_link_view);
		
		findViewById(R.id.pc_version_use_button_layout).setOnClickListener(this);
		findViewById(R.id.pc_version_login_alarm_button_layout).setOnClickListener(this);
		alarmButtonImage.setOnClickListener(this);
		pcLogoutButton.setOnClickListener(this);
		webLogoutButton.setOnClickListener(this);
		
		pcManager = PcAlarmManager.getInstance();
		// The listener is set before requestStatus so that a status callback reaches
		// onAlarmChanged on this activity.
		pcManager.setListener(this);
		pcManager.requestStatus();
		
		// Draws right away from the manager's current flags without waiting for the requested
		// status.
		refreshUsageState();
    }
    
    /**
     * ID 2000 is a wait dialog and 2001 to 2004 are message dialogs; the platform creates each ID
     * once and reuses it, so the content is set in onPrepareDialog on every show.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
    	super.onCreateDialog(id, args);
    	Dialog dialog = null;
    	switch (id) {
		case 2000:	// wait
			dialog = new WaitDialog(this);
			break;
		case 2001:	// PC version select
			dialog = new MessageDialog(this);
			break;
		case 2002:	// PC version unselect
			dialog = new MessageDialog(this);
			break;
		case 2003:	// PC logout
			dialog = new MessageDialog(this);
			break;
		case 2004:	// web logout
			dialog = new MessageDialog(this);
			break;
		}
    	return dialog;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	super.onPrepareDialog(id, dialog);
    	switch (id) {
		case 2000:
			WaitDialog wait = (WaitDialog)dialog;
			// The wait dialog can be cancelled, and cancelling runs PcVersionCancelListener.
			wait.setCancelable(true);
			wait.setOnCancelListener(new PcVersionCancelListener(this));
			break;
		case 2002:
			MessageDialog md = (MessageDialog)dialog;
			md.setMessage(getString(R.string._pc_version_login_dialog_body));
			md.setPositiveButton(getString(R.string.button_confirm), new PcVersionConfirmListener(this, md));
			md.setNegativeButton(getString(R.string.button_cancel), new PcVersionDismissListener(this, md));
			break;
		case 2003:
			MessageDialog md2 = (MessageDialog)dialog;
			md2.setMessage(getString(R.string._pc_version_logout_dialog_title));
			md2.setPositiveButton(getString(R.string.button_confirm), new PcVersionDisableListener(this, md2));
			md2.setNegativeButton(getString(R.string.button_cancel), new PcVersionCloseListener(this, md2));
			break;
		case 2004:
			MessageDialog md3 = (MessageDialog)dialog;
			md3.setMessage(getString(R.string._web_version_logout_dialog_title));
			md3.setPositiveButton(getString(R.string.button_confirm), new PcVersionExitListener(this, md3));
			md3.setNegativeButton(getString(R.string.button_cancel), new PcVersionDialogDismissListener(this, md3));
			break;
    	}
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected boolean onPrepareOptionsPanel(View view, Menu menu) {
		return super.onPrepareOptionsPanel(view, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRetry() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}
	
	@Override
	public void onPostsUpdated(String posts) {
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.pc_version_use_button_layout:
			// Turning the feature off first asks for confirmation through dialog 2002, while
			// turning it on takes effect and redraws at once.
			if(pcManager.pcEnabled) {
				showDialog(2002);
			} else {
				pcManager.enablePcAlarm();
				refreshUsageState();
			}
			break;
		case R.id.pc_version_login_alarm_button_layout:
		case R.id.pc_version_login_alarm_button_image:
			// The image's selected state holds the toggle: it is flipped first, then the new value
			// is passed to the manager.
			alarmButtonImage.setSelected(!alarmButtonImage.isSelected());
			pcManager.setAlarmEnabled(alarmButtonImage.isSelected());
			break;
		case R.id.pc_logout_button:
			// Both logout buttons only open a confirm dialog; the actual logout happens in that
			// dialog's positive-button listener.
			showDialog(2003);
			break;
		case R.id.web_logout_button:
			showDialog(2004);
			break;
		}
	}
	
	final void refreshUsageState() {
		
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		
		// Today's local date as an eight-digit yyyyMMdd string, sent as the value of the pc.usage
		// dimension.
		String dateStr = sdf.format(date);
		
		if (pcManager.pcEnabled) {
			useButtonImage.setSelected(true);
			pcLoginInfoLayout.setVisibility(View.VISIBLE);
			pcAlarmLayout.setVisibility(View.VISIBLE);
			alarmButtonImage.setSelected(pcManager.getAlarmEnabled());
			pcLogoutInfoView.setVisibility(View.GONE);
			pcLoginLinkView.setVisibility(View.VISIBLE);
			
			HashMap<String, KeyValue> dimPairs = new HashMap<String, KeyValue>();
			// The enabled event uses StatLabels.TwoLabel as the dimension key, and the disabled
			// event uses "3".
			dimPairs.put("pc.usage", new KeyValue(StatLabels.TwoLabel, dateStr));
			AnalyticsTracker.getInstance().trackEventWithDimensions(StatLabels.SettingsLabel,
        			StatLabels.ClickLabel, StatLabels.EnabledDesktopEvent, Long.valueOf(0L), 101, dimPairs);
		} else {
			useButtonImage.setSelected(false);
			pcLoginInfoLayout.setVisibility(View.GONE);
			pcAlarmLayout.setVisibility(View.GONE);
			pcLogoutInfoView.setVisibility(View.VISIBLE);
			pcLoginLinkView.setVisibility(View.GONE);
			
			HashMap<String, KeyValue> dimPairs = new HashMap<String, KeyValue>();
			dimPairs.put("pc.usage", new KeyValue(String.valueOf(3), dateStr));
			AnalyticsTracker.getInstance().trackEventWithDimensions(StatLabels.SettingsLabel,
        			StatLabels.ClickLabel, StatLabels.DisabledDesktopEvent, Long.valueOf(0L), 101, dimPairs);
		}

		DebugLog.error("test", "pcmanager.isOnline_pc :: "+pcManager.paused + ", pcmanager.isOnline_web :: "+pcManager.running);
		// PC activity has priority: the PC section is always shown here, and the web section
		// follows the running flag.
		if (pcManager.pcEnabled && pcManager.paused) {
			pcLoginInfoLayout.setVisibility(View.VISIBLE);
			updatePcSection(true);
			if (pcManager.running) {
				updateWebSection(true);
			}else {
				updateWebSection(false);
			}
			pcLoginBodyView.setText(getString(R.string._pc_version_login_text));
		} else if (pcManager.pcEnabled && pcManager.running) {
			pcLoginInfoLayout.setVisibility(View.VISIBLE);
			updateWebSection(true);
			if (pcManager.paused) {
				updatePcSection(true);
			} else {
				updatePcSection(false);
			}
			pcLoginBodyView.setText(getString(R.string._pc_version_login_text));
		} else {
			// Neither flag is set or the feature is off: the login block and the PC logout button
			// are hidden, and the body switches to the explanatory text.
			pcLoginInfoLayout.setVisibility(View.GONE);
			pcLogoutButton.setVisibility(View.GONE);
			pcLoginBodyView.setText(getString(R.string._pc_version_login_info_body));
		}
	}
	
	private void updatePcSection(final boolean visible) {
		
		DebugLog.error("test", "visiblePCVersion  visible :: "+visible);
		if(visible) {
			pcLoginInfo.setVisibility(View.VISIBLE);
			pcLoginTimeView.setVisibility(View.VISIBLE);
			
				// The stored time is in seconds and multiplied to milliseconds; the default of -1
				// becomes -1000, which fails the check, so the text is set to null and the view
				// appears empty.
				long lastTime = PrefManager.getInstance().getLong2(SessionManager.getContext(), "PCManager.alarm.last.time", -1L) * 1000L;
				String timeStr = null;
				if (lastTime > 0) {
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(lastTime);
					
					// Formats as year.month.day hour:minute with zero padding, adding 1 to the
					// month because Calendar months start at 0.
					timeStr = String.format("%04d.%02d.%02d %02d:%02d",
							cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
							cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
				}
				pcLoginTimeView.setText(timeStr);
			pcLogoutButton.setVisibility(View.VISIBLE);
		}
		else {
			pcLoginInfo.setVisibility(View.GONE);
			pcLoginTimeView.setVisibility(View.GONE);
			pcLogoutButton.setVisibility(View.GONE);
		}
	}
	
	private void updateWebSection(final boolean visible) {
		
		DebugLog.error("test", "visibleWebVersion  visible :: "+visible);
		if(visible) {
			webLoginInfo.setVisibility(View.VISIBLE);
			webLoginTimeView.setVisibility(View.VISIBLE);
			
				// Same conversion as the PC section, but it reads the web key
				// PCManager.alarm.last.time.web.
				long lastTime = PrefManager.getInstance().getLong2(SessionManager.getContext(), "PCManager.alarm.last.time.web", -1L) * 1000L;
				String timeStr = null;
				if (lastTime > 0) {
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(lastTime);
					
					timeStr = String.format("%04d.%02d.%02d %02d:%02d",
							cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
							cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
				}
			
				webLoginTimeView.setText(timeStr);
				webLogoutButton.setVisibility(View.VISIBLE);
		} else {
			webLoginInfo.setVisibility(View.GONE);
			webLoginTimeView.setVisibility(View.GONE);
			webLogoutButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode , int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Redraws only when the returned result carries an Intent; a null data leaves the screen
		// unchanged.
		if(data != null) {
			refreshUsageState();
		}  
	}

	@Override
	public void onAlarmChanged() {

		try {
			runOnUiThread(new PcVersionRefreshTask(this));
			// dismissDialog throws IllegalArgumentException when dialog 2000 was never shown, and
			// the catch absorbs that case.
			dismissDialog(2000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStart() {
		// Starts the analytics session here, paired with endSession in onStop.
		AnalyticsTracker.getInstance().startSession(this);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		AnalyticsTracker.getInstance().endSession(this);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		if (pcManager != null) {
			// Clears the singleton's reference to this activity so no more callbacks arrive after
			// it is destroyed.
			pcManager.setListener(null);
		}
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		// Every finish, including the home button, goes through finishWithAnim(false).
		super.finishWithAnim(false);
	}
}
