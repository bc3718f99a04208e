/*
 * Lets the user choose how often message alarms arrive (1 always, 2 none, 3 manner mode) and, for
 * manner mode, a start and end time. onCreate reads the stored type and the colon-joined time
 * string from PrefManager into fields, then builds the views and checks the matching radio. Radio
 * clicks change alarmType and show or hide the time rows, and the two time rows reuse one time
 * picker dialog whose shown time depends on isStartTimePicker. Nothing is saved until finish,
 * which writes the preferences and passes the type and manner flag to AlarmNotifier.
 */
package kr.co.rensafen.ui.setting;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.Locale;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.AlarmNotifier;

public class AlarmFrequencyActivity extends TTBaseActionBarActivity implements View.OnClickListener{
	private RadioButton alwaysRadio, noRadio, mannerRadio;
	private int alarmType;
	private LinearLayout mannerTimeLayout;
	
	CheckedTextView mannerStartView, mannerEndView;
	boolean isStartTimePicker = true;
	int startHour = 0, endHour = 0, startMinute = 0, endMinute = 0;
	/**
	 * Built at field initialisation with this activity; dialog 2000 reports the picked time to it.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new AlarmTimeSetListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_frequency);
		
		onLoginRequested();
	}

    private void onLoginRequested() {
    	onLogoutRequested();
    	
    	initViews();
    	initListeners();
	}
    
    private void onLogoutRequested() {
    	/**
		 * 수신 빈도
		 * 1 : 항상
		 * 2 : 없음
		 * 3 : 매너모드
		 */
    	alarmType = PrefManager.getInstance().getInt2(this, "Alarm.recv.type", 1);
    	// Stored as four colon-separated integers, e.g. "22:30:7:0" gives start 22:30 and end
    	// 7:00; the empty default splits into one element, so the else branch zeroes all four.
    	String strAlarmTimes = PrefManager.getInstance().getString2(this, "Alarm.mannerTime", "");
    	String[] timeList = strAlarmTimes.split(":");
    	
    	if(timeList.length == 4) {
    		startHour = Integer.parseInt(timeList[0]);
    		startMinute =  Integer.parseInt(timeList[1]);
    		endHour = Integer.parseInt(timeList[2]);
    		endMinute =  Integer.parseInt(timeList[3]);
    	} else {
    		startHour = startMinute =endHour = endMinute = 0;
    	}
	}
    
    private void initViews(){
    	initTitle();
    	alwaysRadio = (RadioButton)findViewById(R.id.rdo_always);
    	noRadio = (RadioButton)findViewById(R.id.rdo_no);
    	mannerRadio = (RadioButton)findViewById(R.id.rdo_manner);
    	
    	mannerStartView = (CheckedTextView)findViewById(R.id.txt_alarm_manner_start);
    	mannerEndView = (CheckedTextView)findViewById(R.id.txt_alarm_manner_end);
    	mannerTimeLayout = (LinearLayout)findViewById(R.id.ly_alarm_manner_time);

		// The time rows are shown only for manner mode; this relies on the load step above having
		// already set alarmType and the four time fields.
		updateMannerTimeVisibility(alarmType == 3);
    }
    
    private void initTitle() {
    	setTitle(R.string._use_message_alarm);
	}
    
    private void initListeners() {
    	alwaysRadio.setOnClickListener(this);
    	noRadio.setOnClickListener(this);
    	mannerRadio.setOnClickListener(this);
    	
    	findViewById(R.id.txt_alarm_manner_start_layout).setOnClickListener(this);
    	findViewById(R.id.txt_alarm_manner_end_layout).setOnClickListener(this);
    	
    	// Type 0, or any value outside 1 to 3, leaves every radio unchecked.
    	switch(alarmType){
    	case 0:
    		break;
    	case 1:
    		alwaysRadio.setChecked(true);
    		break;
    	case 2:
    		noRadio.setChecked(true);
    		break;
    	case 3:
    		mannerRadio.setChecked(true);
    		break;
    	}
    }

    private void updateMannerTimeVisibility(boolean visible) {
    	this.mannerTimeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    	
    	if(visible) {
    		// Each label gets the hour and minute fields as format arguments.
    		mannerStartView.setText(getString(R.string._manner_start_time, startHour, startMinute));
    		mannerEndView.setText(getString(R.string._manner_end_time, endHour, endMinute));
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
		// The up button goes through finish, so leaving this way also saves the settings.
		switch(item.getItemId()) {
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
	public void onPostsUpdated(String since) {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		
		Dialog d = null;
		switch(id){
		case 2000:
			// Only id 2000 is handled and other ids return null; the 0:0 start is replaced in
			// onPrepareDialog each time the dialog is shown, and true makes it a 24-hour picker.
			d = new TimePickerDialog(this, this.timeSetListener, 0, 0, true);
			break;
		}
		
		return d;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		switch(id){
		case 2000:
			// The flag set in onClick picks which pair of fields the picker opens on.
			if(isStartTimePicker)
				((TimePickerDialog)dialog).updateTime(startHour, startMinute);
			else 
				((TimePickerDialog)dialog).updateTime(endHour, endMinute);
		break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rdo_always:
			alarmType = 1;
			break;
		case R.id.rdo_no:
			alarmType = 2;
			break;
		case R.id.rdo_manner:
			alarmType = 3;
			break;
		case R.id.txt_alarm_manner_start_layout:
			// onPrepareDialog runs inside showDialog, so the picker side must be set first
			isStartTimePicker = true;
			showDialog(2000);
			break;
		case R.id.txt_alarm_manner_end_layout:
			isStartTimePicker = false;
			showDialog(2000);
			break;
		}
		
		// Runs after every click, time rows included, so choosing manner mode shows the times and
		// other choices hide them.
		updateMannerTimeVisibility(alarmType == 3);
	}
	
	@Override
	public void finish() {
		// The type is saved on every exit, whatever was chosen.
		PrefManager.getInstance().putInt(this, "Alarm.recv.type", alarmType);
		
		if(alarmType==3) {
			if(alarmType==3) {
				// Locale.US keeps plain ASCII digits so the split and parseInt on load can read
				// them back; there is no zero padding, e.g. 7:5:22:0. The string is written only
				// in manner mode, so other types keep the previously stored times.
				String mannerTime = String.format(Locale.US, "%d:%d:%d:%d", startHour, startMinute, endHour, endMinute);
	    		PrefManager.getInstance().putString(this, "Alarm.mannerTime", mannerTime);
	    	} else {
	    		PrefManager.getInstance().putString(this, "Alarm.mannerTime", "0:0:0:0");
	    	}
			
		}
		
	    AlarmNotifier.getInstance().setRecvType(alarmType);
	    // The manner flag is true only for type 3.
	    AlarmNotifier.getInstance().setAlarmFlag("Alarm.manner", alarmType == 3);
		super.finish();
	}
}
