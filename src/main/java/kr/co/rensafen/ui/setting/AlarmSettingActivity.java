/*
 * Shows the alarm settings screen: on/off toggles for popup, reply, vibration, sound and message
 * preview, plus rows that open the frequency, popup-type and sound pickers. Each toggle that
 * changes flips its icon, writes the new state to PrefManager, tells AlarmNotifier, then has
 * ChatManager reload. onCreate first converts legacy preferences: "Alarm.manner" and "Alarm.use"
 * become "Alarm.recv.type", and "Alarm.popup" becomes "Alarm.type". onResume then redraws icons
 * and labels from those keys, so choices made in the picker screens show on return.
 */
package kr.co.rensafen.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.chat.typing.ChatManager;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.AlarmNotifier;

public class AlarmSettingActivity extends TTBaseActionBarActivity implements View.OnClickListener
{
	private RelativeLayout useButtonLayout;
	private RelativeLayout soundSelectLayout;

	private RelativeLayout recvSoundSelectLayout;

	private RelativeLayout sendSoundSelectLayout;
	TextView soundSelectText;
	TextView recvSoundSelectText;
	TextView sendSoundSelectText;
	private TextView useText;

	private RelativeLayout previewLayout;
	private CheckedTextView previewText;
	private ImageView previewIcon;
	private ImageView previewImage;
	private ImageView soundImage;

	private ImageView vibrationImage;
	private ImageView popupImage;

	private ImageView replyImage;

	private RelativeLayout popupSelectLayout;
	private TextView messageTypeText;

	/**
	 * Value of "Alarm.type", set by migrateAlarmPrefs. The values 0, 100, 101 and 102 each pick a
	 * label in refreshRecvType; any other value keeps the previous label.
	 */
	private int messageType;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_alarm_layout);
		setTitle(R.string.pref_alarm);

		useButtonLayout = (RelativeLayout) findViewById(R.id.alarm_use_button_layout);

		popupImage = (ImageView) findViewById(R.id.alarm_popup_button_image);
		soundImage = (ImageView) findViewById(R.id.alarm_sound_image);
		vibrationImage = (ImageView) findViewById(R.id.alarm_vibration_image);
		replyImage = (ImageView) findViewById(R.id.alarm_reply_button_image);
		previewImage = (ImageView) findViewById(R.id.alarm_message_preview_image);

		popupSelectLayout = (RelativeLayout) findViewById(R.id.alarm_popup_select_button_layout);

		recvSoundSelectLayout = (RelativeLayout) findViewById(R.id.alarm_recv_sound_select_button_layout);
		sendSoundSelectLayout = (RelativeLayout) findViewById(R.id.alarm_send_sound_select_button_layout);
		soundSelectLayout = (RelativeLayout) findViewById(R.id.alarm_sound_select_button_layout);
		recvSoundSelectText = (TextView) findViewById(R.id.alarm_recv_sound_select_textview);
		sendSoundSelectText = (TextView) findViewById(R.id.alarm_send_sound_select_textview);
		soundSelectText = (TextView) findViewById(R.id.alarm_sound_select_textview);

		useText = (TextView) findViewById(R.id.alarm_use_textview);

		previewLayout = (RelativeLayout) findViewById(R.id.alarm_message_preview_textview_layout);
		// Looked up with the same id as previewImage, so both fields hold one icon, and
		// applyEnabledState can override the state onLoginRequested gave it.
		previewIcon = (ImageView) findViewById(R.id.alarm_message_preview_image);
		previewText = (CheckedTextView) findViewById(R.id.alarm_message_preview_textview);

		messageTypeText = (TextView) findViewById(R.id.alarm_message_type_textview);

		useButtonLayout.setOnClickListener(this);
		findViewById(R.id.alarm_popup_button_layout).setOnClickListener(this);
		findViewById(R.id.alarm_sound_button_layout).setOnClickListener(this);
		findViewById(R.id.alarm_vibration_button_layout).setOnClickListener(this);
		findViewById(R.id.alarm_reply_button_layout).setOnClickListener(this);
		popupSelectLayout.setOnClickListener(this);

		previewLayout.setOnClickListener(this);

		soundSelectLayout.setOnClickListener(this);
		recvSoundSelectLayout.setOnClickListener(this);
		sendSoundSelectLayout.setOnClickListener(this);
		// Both migrations only write when legacy keys exist or "Alarm.type" is missing, so after
		// their first run later calls leave the stored values as they are.
		onLogoutRequested();
		migrateAlarmPrefs();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true without inflating anything, so the menu holds no items.
		return true;
	}

	@Override
	protected boolean onPrepareOptionsPanel(View view, Menu menu)
	{
		return super.onPrepareOptionsPanel(view, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRetry()
	{
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}

	@Override
	public void onPostsUpdated(String action)
	{
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Releases the layout tree and detaches the listeners from the row layouts held in fields.
		ViewUtils.releaseView(findViewById(R.id.settingAlarmLayout));
		useButtonLayout.setOnClickListener(null);
		popupSelectLayout.setOnClickListener(null);
		soundSelectLayout.setOnClickListener(null);
		recvSoundSelectLayout.setOnClickListener(null);
		sendSoundSelectLayout.setOnClickListener(null);
		previewLayout.setOnClickListener(null);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs AlarmSettingLabelsRunnable through runOnUiThread; since onResume is already on the
		// UI thread, it runs at once.
		refreshAsync();
		// This reads "Alarm.popup", which migrateAlarmPrefs in refreshRecvType converts into the
		// message type.
		onLoginRequested();
		refreshRecvType();
	}

	/**
	 * Sets each toggle icon's selected state from its key, every one defaulting to true.
	 */
	public void onLoginRequested()
	{
		// When "Alarm.popup" has never been written, this reads the default true until a toggle
		// writes the key.
		popupImage.setSelected(getPrefBoolean("Alarm.popup", true));
		replyImage.setSelected(getPrefBoolean("Alarm.reply", true));
		vibrationImage.setSelected(getPrefBoolean("Alarm.vibe", true));
		soundImage.setSelected(getPrefBoolean("Alarm.vibe.sound", true));
		previewImage.setSelected(getPrefBoolean("Alarm.preview", true));
	}

	private void refreshRecvType()
	{
		// A prefType of 1 or 2 picks the alarm_freq_always or alarm_freq_no label, and any other
		// value picks alarm_freq_silent; a missing key counts as 1.
		int prefType = PrefManager.getInstance().getInt2(this, "Alarm.recv.type", 1);
		// Migration converts "Alarm.popup" here only while "Alarm.type" is unset. It also reloads
		// messageType for the switch below.
		migrateAlarmPrefs();
		useText.setText(prefType == 1 ? getString(R.string.alarm_freq_always) : (prefType == 2) ? getString(R.string.alarm_freq_no) : getString(R.string.alarm_freq_silent));

		switch (messageType)
		{

			case 0:
				messageTypeText.setText(getString(R.string.alarm_msg_type_no));
				break;
			case 100:
				messageTypeText.setText(getString(R.string.alarm_msg_type_auto));
				break;
			case 101:
				messageTypeText.setText(getString(R.string.alarm_msg_type_toast));
				break;
			case 102:
				messageTypeText.setText(getString(R.string.alarm_msg_type_popup));
				break;
		}

		// With type 2 the preview row is disabled and its icon shown off, while "Alarm.preview"
		// itself is left unchanged. With any other type, for example 3, the row stays enabled and
		// the icon follows the stored flag.
		if (prefType == 2)
		{
			applyEnabledState(previewLayout, false, previewIcon, false, previewText);
		}
		else
		{
			applyEnabledState(previewLayout, true, previewIcon, getPrefBoolean("Alarm.preview", true), previewText);
		}
	}

	private void refreshAsync()
	{
		runOnUiThread(new AlarmSettingLabelsRunnable(this));
	}

	/**
	 * Enables or disables the row and sets the icon's selected state. It uses the gray_55 resource
	 * color for enabled text and a fixed ARGB color otherwise.
	 */
	protected void applyEnabledState(RelativeLayout layout, boolean isEnabled, ImageView imageView, boolean imageLevelIfEnabled, CheckedTextView text)
	{
		layout.setEnabled(isEnabled);
		imageView.setSelected(imageLevelIfEnabled);

		if (isEnabled)
		{

			int argb = getResources().getColor(R.color.gray_55);
			text.setTextColor(argb);
		}
		else
		{
			int argb = 0xffc9c9c9;
			text.setTextColor(argb);
		}
	}

	/**
	 * These helpers read and write with the application context rather than the activity.
	 */
	private boolean getPrefBoolean(String key, boolean defValue)
	{
		return PrefManager.getInstance().getBoolean2(getApplicationContext(), key, defValue);
	}

	String getPrefString(String key, String defValue)
	{
		return PrefManager.getInstance().getString2(getApplicationContext(), key, defValue);
	}

	private void putPrefBoolean(String key, boolean value)
	{
		PrefManager.getInstance().putBoolean(getApplicationContext(), key, value);
	}

	/**
	 * Picker rows open other screens, and onResume rereads the keys when those screens close. The
	 * three sound rows pass their own id as "request", which AlarmSelectActivity switches on.
	 * Every other id goes to the default branch, which may flip a toggle and then reloads
	 * ChatManager, even when no inner case matches.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.alarm_use_button_layout:
				startActivityWithAnim(new Intent(this, AlarmFrequencyActivity.class).putExtra("fromMessengerMain", true), false);
				break;
			case R.id.alarm_popup_select_button_layout:
				startActivityWithAnim(new Intent(this, AlarmPopupTypeSelectActivity.class).putExtra("fromMessengerMain", true), false);
				break;
			case R.id.alarm_sound_select_button_layout:
			case R.id.alarm_recv_sound_select_button_layout:
			case R.id.alarm_send_sound_select_button_layout:
				Intent intent = new Intent(this, AlarmSelectActivity.class);
				intent.putExtra("request", v.getId());
				startActivityWithAnim(intent, false);
				break;
			default:
				switch (v.getId())
				{
					case R.id.alarm_message_preview_textview_layout:
						previewImage.setSelected(!previewImage.isSelected());
						putPrefBoolean("Alarm.preview", previewImage.isSelected());
						AlarmNotifier.getInstance().setAlarmFlag("Alarm.preview", previewImage.isSelected());
						break;
					case R.id.alarm_popup_button_layout:
						// Turning popups off also unchecks reply and writes "Alarm.screen" and
						// "Alarm.reply" as false before the popup flag flips; turning popups on
						// leaves reply as it is.
						if (popupImage.isSelected())
						{
							replyImage.setSelected(false);
							putPrefBoolean("Alarm.screen", false);
							putPrefBoolean("Alarm.reply", false);
						}
						popupImage.setSelected(!popupImage.isSelected());
						putPrefBoolean("Alarm.popup", popupImage.isSelected());
						AlarmNotifier.getInstance().setAlarmFlag("Alarm.popup", popupImage.isSelected());
						break;
					case R.id.alarm_reply_button_layout:
						if (popupImage.isSelected())
						{
							replyImage.setSelected(!replyImage.isSelected());
							putPrefBoolean("Alarm.reply", replyImage.isSelected());
							AlarmNotifier.getInstance().setAlarmFlag("Alarm.reply", replyImage.isSelected());
						}
						else
						{
							// reply only applies while popups are on
							return;
						}
						break;
					case R.id.alarm_sound_button_layout:
						soundImage.setSelected(!soundImage.isSelected());
						putPrefBoolean("Alarm.vibe.sound", soundImage.isSelected());
						AlarmNotifier.getInstance().setAlarmFlag("Alarm.vibe.sound", soundImage.isSelected());
						break;
					case R.id.alarm_vibration_button_layout:
						vibrationImage.setSelected(!vibrationImage.isSelected());
						putPrefBoolean("Alarm.vibe", vibrationImage.isSelected());
						AlarmNotifier.getInstance().setAlarmFlag("Alarm.vibe", vibrationImage.isSelected());
						break;
				}
				ChatManager.getInstance().loadSettings();
				break;
		}

	}

	@Override
	public void finish()
	{
		super.finish();
	}

	// Converts the legacy popup flag into the message type setting
	private void migrateAlarmPrefs()
	{
		// Presence and the legacy value are read through the session context, while the write and
		// the reload use this activity.
		Context context = SessionManager.getContext();
		if (!PrefManager.getInstance().contains2(context, "Alarm.type"))
		{
			// A legacy true, or no legacy key, becomes type 102 and false becomes 0.
			boolean alarmPupup = PrefManager.getInstance().getBoolean2(context, "Alarm.popup", true);
			// The key is kept, since the popup toggle still reads it, and this runs only while
			// "Alarm.type" is unset.

			PrefManager.getInstance().putInt(this, "Alarm.type", alarmPupup ? 102 : 0);
		}

		// The default 102 applies only if the key is still missing after the write above.
		messageType = PrefManager.getInstance().getInt2(this, "Alarm.type", 102);
	}

	// Converts the legacy manner/use flags into the receive type setting
	public static void onLogoutRequested()
	{
		// Each legacy key that exists is read and then removed, so the conversion writes at most
		// once, and later calls find neither key.
		Context context = SessionManager.getContext();

		boolean isContain = false;
		boolean alarmManner = false;
		if (PrefManager.getInstance().contains2(context, "Alarm.manner"))
		{
			alarmManner = PrefManager.getInstance().getBoolean2(context, "Alarm.manner", false);
			PrefManager.getInstance().remove(context, "Alarm.manner");
			isContain = true;

			DebugLog.info("hatti.alarm.pref", "contain PrefManager.PREFKEY_ALARM_MANNER : " + alarmManner);
		}
		else
		{
			alarmManner = false;
			DebugLog.error("hatti.alarm.pref", "not contain PrefManager.PREFKEY_ALARM_MANNER");
		}

		boolean alarmUse = false;
		if (PrefManager.getInstance().contains2(context, "Alarm.use"))
		{
			alarmUse = PrefManager.getInstance().getBoolean2(context, "Alarm.use", false);
			PrefManager.getInstance().remove(context, "Alarm.use");
			isContain = true;
			DebugLog.info("hatti.alarm.pref", "contain PrefManager.PREFKEY_ALARM_USE : " + alarmUse);
		}
		else
		{
			DebugLog.error("hatti.alarm.pref", "not contain PrefManager.PREFKEY_ALARM_USE");
		}

		// A true "Alarm.manner" gives 3 whatever "Alarm.use" holds; otherwise a missing or false
		// "Alarm.use" gives 2, and true gives 1. For example, if only "Alarm.manner" = false is
		// stored, alarmUse stays false and 2 is written. If neither key existed, nothing is
		// written and readers fall back to their own default.
		if (isContain)
		{
			int value = 1;
			if (alarmManner)
			{
				value = 3;
			}
			else if (!alarmUse)
			{
				value = 2;
			}
			PrefManager.getInstance().putInt(SessionManager.getContext(), "Alarm.recv.type", value);
		}
		else
		{
			PrefManager.getInstance().getInt2(SessionManager.getContext(), "Alarm.recv.type", 1);
		}
	}

}
