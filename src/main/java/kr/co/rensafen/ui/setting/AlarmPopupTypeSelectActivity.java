/*
 * Lets the user pick how an alarm is shown (102 popup, 101 toast, 100 auto, 0 none) and toggle
 * sticker and screen-off options. One option panel is inflated once and moved under whichever
 * radio is selected, with its rows shown or hidden by type. radioButtons maps view ids to buttons
 * so the previously selected radio, tracked by selectedRadioId, can be found, unchecked and
 * detached from the panel. The choices live in alarmType and the two checkmark views until finish
 * writes them to PrefManager and AlarmNotifier.
 */
package kr.co.rensafen.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import java.util.HashMap;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.sticker.image.StickerSettings;
import kr.co.rensafen.ui.AlarmNotifier;

public class AlarmPopupTypeSelectActivity extends TTBaseActionBarActivity implements View.OnClickListener{
	private RadioButton popupRadio, toastRadio, autoRadio, noneRadio;
	private LinearLayout optionLayout;
	/**
	 * 102 (popup) is the default when nothing is stored.
	 */
	private int alarmType = 102;
	/**
	 * -1 means no radio is selected yet; showOptionLayout uses it to skip detaching the panel on
	 * the first call.
	 */
	private int selectedRadioId = -1;
	private HashMap<Integer, RadioButton> radioButtons = null;
	private boolean stickerEnabled = false, screenOffEnabled = false;
	
	private RelativeLayout stickerLayout, screenOffLayout;
	private ImageView stickerCheck, screenOffCheck;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_popup_type);
		onLoginRequested();
	}

    private void onLoginRequested() {
    	onLogoutRequested();
    	
    	initViews();
    	initListeners();
	}
    
    private void onLogoutRequested() {
    	alarmType = PrefManager.getInstance().getInt2(this, "Alarm.type", 102);
    	radioButtons = new HashMap<Integer, RadioButton>();
    	
    	// Both options default to on when nothing is stored.
    	stickerEnabled= PrefManager.getInstance().getBoolean2(this, "Alarm.sticker",true);
    	screenOffEnabled = PrefManager.getInstance().getBoolean2(this, "Alarm.screen",true);
	}
    
    private void initViews() {
    	initTitle();
    	
    	LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// Inflated without a parent so the same panel can be added under a radio's row later and
    	// moved between rows.
    	optionLayout = (LinearLayout)li.inflate(R.layout.item_alarm_popup_type, null);
    	popupRadio = (RadioButton)findViewById(R.id.rdo_alarm_type_popup);
    	toastRadio = (RadioButton)findViewById(R.id.rdo_alarm_type_toast);
    	autoRadio = (RadioButton)findViewById(R.id.rdo_alarm_type_auto);
    	noneRadio = (RadioButton)findViewById(R.id.rdo_alarm_type_none);
    	
    	// All four are cleared so only the stored type ends up checked below.
    	popupRadio.setChecked(false);
    	toastRadio.setChecked(false);
    	autoRadio.setChecked(false);
    	noneRadio.setChecked(false);
    	
    	stickerLayout = (RelativeLayout)optionLayout.findViewById(R.id.ly_sticker);
    	screenOffLayout = (RelativeLayout)optionLayout.findViewById(R.id.ly_screenoff);
    	
    	stickerCheck = (ImageView)optionLayout.findViewById(R.id.img_check1);
    	screenOffCheck = (ImageView)optionLayout.findViewById(R.id.img_check2);
    	
    	// The map must be filled before showOptionLayout and updateSelection look buttons up by
    	// id.
    	registerRadioButtons();
    	int defaultRadioId = -1;
    	switch(alarmType){
    	case 0:
    		defaultRadioId = noneRadio.getId();
    		noneRadio.setChecked(true);
    		break;
    	case 100:
    		defaultRadioId = autoRadio.getId();
    		autoRadio.setChecked(true);
    		break;
    	case 101:
    		defaultRadioId = toastRadio.getId();
    		toastRadio.setChecked(true);
    		break;
    	case 102:
    		defaultRadioId = popupRadio.getId();
    		popupRadio.setChecked(true);
    		break;
    	}

    	// Called while selectedRadioId is still -1, so nothing is detached; it is assigned only
    	// afterwards so that guard still holds.
    	showOptionLayout((RadioButton) radioButtons.get(Integer.valueOf(defaultRadioId)),selectedRadioId);
    	selectedRadioId = defaultRadioId;
    	
    	// Restores the stored toggles, because showOptionLayout has just overwritten the
    	// checkmarks with that type's defaults.
    	stickerCheck.setSelected(stickerEnabled);
    	screenOffCheck.setSelected(screenOffEnabled);
    }
    
    private void registerRadioButtons(){
    	this.radioButtons.put(Integer.valueOf(popupRadio.getId()), popupRadio);
        this.radioButtons.put(Integer.valueOf(toastRadio.getId()), toastRadio);
        this.radioButtons.put(Integer.valueOf(autoRadio.getId()), autoRadio);
        this.radioButtons.put(Integer.valueOf(noneRadio.getId()), noneRadio);
    }
    
    private void initListeners() {
    	popupRadio.setOnClickListener(this);
    	toastRadio.setOnClickListener(this);
    	autoRadio.setOnClickListener(this);
    	noneRadio.setOnClickListener(this);
    	
    	stickerLayout.setOnClickListener(this);
    	screenOffLayout.setOnClickListener(this);
    	boolean stickerSettingEnabled = StickerSettings.enabled;
    }
    
    private void initTitle() {
    	setTitle(R.string.alarm_type_menu);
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
	
	private void updateSelection(int buttonId){
		// Clicking the current radio changes nothing; otherwise the old radio is unchecked by hand
		// and the new id becomes current.
		if(buttonId != selectedRadioId){
			this.radioButtons.get(Integer.valueOf(selectedRadioId)).setChecked(false);
			this.selectedRadioId = buttonId;
		}
	}
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch(vid){
		case R.id.rdo_alarm_type_popup:
			alarmType = 102;
			// showOptionLayout runs before updateSelection, so it still compares against the old
			// selectedRadioId.
			showOptionLayout(popupRadio, v.getId());
			break;
		case R.id.rdo_alarm_type_toast:
			alarmType = 101;
			showOptionLayout(toastRadio, v.getId());
			break;
		case R.id.rdo_alarm_type_auto:
			alarmType = 100;
			showOptionLayout(autoRadio, v.getId());
			break;
		case R.id.rdo_alarm_type_none:
			alarmType = 0;
			showOptionLayout(noneRadio, v.getId());
			break;
		// The option toggles return early so the radio selection stays as it is.
		case R.id.ly_sticker:
			stickerCheck.setSelected(!stickerCheck.isSelected());
			return;
		case R.id.ly_screenoff:
			screenOffCheck.setSelected(!screenOffCheck.isSelected());
			return;
		}
		
		this.updateSelection(v.getId());
	}
	
	/**
	   * Show or Hide option layout
	   * @param radio
	   * @param viewId
	   */
	  private void showOptionLayout(RadioButton radio, int viewId){
	    // The panel is added to this row, the clicked radio's parent layout.
	    LinearLayout parent = (LinearLayout)radio.getParent();
	    
	    // Re-clicking the selected radio does nothing, so the option checkmarks are not reset to
	    // defaults.
	    if((selectedRadioId == -1) || (viewId != selectedRadioId)){
	      if(selectedRadioId != -1){
	    	  
	        if((radioButtons == null) || (radioButtons.size() == 0)){
	          DebugLog.info("hatti.debug", "rdoGroup is null");
	        }
	        
	        if(radioButtons.get(Integer.valueOf(selectedRadioId)) == null){
	          DebugLog.info("hatti.debug", "radio Item( " + selectedRadioId + ") is null & size : " + radioButtons.size());
	        }else if((LinearLayout)radioButtons.get(Integer.valueOf(selectedRadioId)).getParent() == null){
	          DebugLog.info("hatti.debug", "radio( " + selectedRadioId + ") parent is null");
	        }
	        if(optionLayout == null){
	          DebugLog.info("hatti.debug", "lyOption is null");
	        }
	        // The panel is detached from the old row before it is added again, since a view with a
	        // parent cannot be added to another; for auto and none it stays detached.
	        LinearLayout lyOption = (LinearLayout)radioButtons.get(Integer.valueOf(selectedRadioId)).getParent();
	        lyOption.removeView(optionLayout);
	      }
	      
	      switch(radio.getId()){
	      case R.id.rdo_alarm_type_popup:
	    	  // Popup shows both rows and the divider and turns both options on.
	    	  stickerLayout.setVisibility(View.VISIBLE);
	    	  screenOffLayout.setVisibility(View.VISIBLE);
	    	  (optionLayout.findViewById(R.id.div)).setVisibility(View.VISIBLE);
	    	  setOptionChecks(true, true);
	    	  parent.addView(optionLayout);
	    	  break;
	      case R.id.rdo_alarm_type_toast:
	        // Toast shows only the screen-off row, with sticker off and screen-off on.
	        stickerLayout.setVisibility(View.GONE);
	        screenOffLayout.setVisibility(View.VISIBLE);
	        (optionLayout.findViewById(R.id.div)).setVisibility(View.GONE);
	        setOptionChecks(false, true);
	        parent.addView(optionLayout);
	        
	        break;
	      case R.id.rdo_alarm_type_auto:
	        // Auto hides both rows but marks both options on, and those values are what finish
	        // saves.
	        stickerLayout.setVisibility(View.GONE);
	        screenOffLayout.setVisibility(View.GONE);
	        setOptionChecks(true, true);
	        break;
	      case R.id.rdo_alarm_type_none:
	        // None hides both rows and turns both options off.
	        stickerLayout.setVisibility(View.GONE);
	        screenOffLayout.setVisibility(View.GONE);
	        setOptionChecks(false, false);
	        break;
	      }
	    }
	  }
	  
	  private void setOptionChecks(boolean isStickerChecked, boolean isScreenOffChecked){
	    stickerCheck.setSelected(isStickerChecked);
	    screenOffCheck.setSelected(isScreenOffChecked);
	  }
	
	@Override
	public void finish() {
		
		// The saved values come from the checkmark views, not from the fields loaded at start.
		boolean sticker = stickerCheck.isSelected();
		boolean screenOff = screenOffCheck.isSelected();
		
		PrefManager.getInstance().putInt(this, "Alarm.type", alarmType);
		PrefManager.getInstance().putBoolean(this, "Alarm.screen", screenOff);
		PrefManager.getInstance().putBoolean(this, "Alarm.sticker", sticker);
	    
		// The notifier gets the same three values that were just written to the preferences.
		AlarmNotifier.getInstance().setAlarmFlag("Alarm.screen", screenOff);
	    AlarmNotifier.getInstance().setAlarmFlag("Alarm.sticker", sticker);
	    AlarmNotifier.getInstance().setAlarmType(alarmType);

	    super.finish();
	}
}
