/*
 * Lets the user pick one of three sound settings, chosen by the "request" extra, each kept under
 * its own preference keys. onCreate sets the title, builds the list and adapter, then fills
 * soundTitles and marks the stored choice. The list has a mute row at position 0, so a stored
 * index is always one below its list position. ToneAdapter draws a check on the row equal to
 * selectedIndex, and saveSelection turns that row back into preference writes, informs
 * AlarmNotifier and ChatManager, and closes the screen.
 */
package kr.co.rensafen.ui.setting;

import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.chat.typing.ChatManager;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.AlarmNotifier;

public class AlarmSelectActivity extends TTBaseActionBarActivity
{
	ListView listView;
	
	/**
	 * Raw sounds in the order of the fixed titles in loadAllSoundTitles after its mute row: 23
	 * entries for list rows 1 to 23, so row p pairs with entry p - 1.
	 */
	int[] soundResIds = { R.raw.dd_short_02, R.raw.v1, R.raw.v3, R.raw.v2, R.raw.v4, R.raw.v5, R.raw.m1, R.raw.m2, R.raw.m3, R.raw.m4, R.raw.m5, R.raw.recv, R.raw.toc, R.raw.msg06,
			R.raw.msg09, R.raw.msg10, R.raw.msg011, R.raw.msg012, R.raw.msg02, R.raw.msg03, R.raw.msg04, R.raw.msg07, R.raw.msg08 };

	/**
	 * Same pairing for loadRecvSoundTitles: 22 entries for rows 1 to 22, in that method's order,
	 * which differs from soundResIds.
	 */
	int[] recvSoundResIds = { R.raw.dd_short_02, R.raw.v1, R.raw.v3, R.raw.recv, R.raw.toc, R.raw.msg06, R.raw.msg09, R.raw.msg10, R.raw.msg011, R.raw.msg012, R.raw.msg02, R.raw.msg03, R.raw.msg04, R.raw.msg07,
			R.raw.msg08, R.raw.v4, R.raw.v5, R.raw.m1, R.raw.m2, R.raw.m3, R.raw.m4, R.raw.m5 };

	/**
	 * Created on the first loadAllSoundTitles call and reused after that.
	 */
	RingtoneManager ringtoneManager = null;

	private ArrayList<String> soundTitles = new ArrayList<String>();
	SoundPool soundPool = null;

	/**
	 * Id of the settings row that opened this screen; it picks the title, the title list and the
	 * preference keys.
	 */
	int requestType;
	/**
	 * List position of the checked row. It stays -1 until onLogoutRequested sets it, and it is one
	 * above the stored preference index.
	 */
	int selectedIndex = -1;

	AlarmSelectActivity activity = this;

	ToneAdapter toneAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_select_layout);

		Intent startIntent = getIntent();
		// AlarmSettingActivity passes the clicked row's view id here. An id other than the three
		// handled below leaves the title unchanged and soundTitles empty.
		requestType = startIntent.getIntExtra("request", R.id.alarm_sound_select_button);

		switch (requestType)
		{
			case R.id.alarm_sound_select_button_layout:
				setTitle(activity.getString(R.string._select_message_recv_sound));
				break;
			case R.id.alarm_recv_sound_select_button_layout:
				setTitle(activity.getString(R.string._recv_sound_in_chatroom));
				break;
			case R.id.alarm_send_sound_select_button_layout:
				setTitle(activity.getString(R.string._send_sound_in_chatroom));
				break;
		}

		// The list and adapter must exist first, because onLogoutRequested scrolls listView and
		// notifies toneAdapter.
		onLoginRequested();
		onLogoutRequested();
	}

	@Override
	public void onPostsUpdated(String action)
	{

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_setting_save, menu);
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
			case R.id.menu_save:
				saveSelection();
				break;
			default:
				break;
		}

		// For menu_save, saveSelection has already called finish by this point.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRetry()
	{
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (soundTitles != null)
			soundTitles.clear();
		// The pool is released here, and onLogoutRequested creates a new one each time it runs.
		if (soundPool != null)
			soundPool.release();
	}

	/**
	 * Binds listView to a new ToneAdapter in single-choice mode and installs the item click
	 * listener.
	 */
	public void onLoginRequested()
	{
		listView = (ListView) findViewById(R.id.alarm_select_listview);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		toneAdapter = new ToneAdapter(getLayoutInflater());
		listView.setAdapter(toneAdapter);
		listView.setOnItemClickListener(new AlarmSelectItemClickListener(this));
	}

	/**
	 * Fills soundTitles for requestType and turns the stored index into a list position. For
	 * example, a stored 1 gives row 2, and a stored -1 gives row 0, the mute row.
	 */
	public void onLogoutRequested()
	{
		createSoundPool();
		int selected = -1;
		switch (requestType)
		{
			case R.id.alarm_sound_select_button_layout:
				loadAllSoundTitles();
				selected = PrefManager.getInstance().getInt2(activity, "Alarm.soundSelected", 1);
				break;
			case R.id.alarm_recv_sound_select_button_layout:
				loadRecvSoundTitles();
				selected = PrefManager.getInstance().getInt2(activity, "Alarm.recvSoundSelected", 0);
				// loadRecvSoundTitles gives 23 rows, so the limit is 22. A stored 21 maps to row
				// 22, the last row, while 22 or more would point past the list and is reset to 0,
				// which is row 1.
				if (selected >= soundTitles.size() - 1)
				{
					putInt("Alarm.recvSoundSelected", 0);
					selected = 0;
				}
				break;
			case R.id.alarm_send_sound_select_button_layout:
				loadRecvSoundTitles();
				// For the send sound both the default and the reset value are -1, which maps to
				// row 0, the mute row.
				selected = PrefManager.getInstance().getInt2(activity, "Alarm.sendSoundSelected", -1);
				if (selected >= soundTitles.size() - 1)
				{
					putInt("Alarm.sendSoundSelected", -1);
					selected = -1;
				}
				break;
			default:
				break;
		}

		// list position 0 is "mute", so stored indices are shifted by one
		int currentSelectedSound = selected + 1;

		this.selectedIndex = currentSelectedSound;

		DebugLog.error("test", "currentSelectedSound :: " + this.selectedIndex);

		// Scrolls the checked row to the top. The check itself is drawn by getView, which reads
		// selectedIndex when the refresh redraws the rows.
		listView.setSelectionFromTop(this.selectedIndex, 0);
		toneAdapter.notifyDataSetChanged();
	}

	private void createSoundPool()
	{
		// Allows at most one stream, played on the notification stream, so previews follow
		// notification volume and only one plays at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);

		soundPool.setOnLoadCompleteListener(new AlarmSelectSoundLoadListener(this));
	}

	/**
	 * Builds the general list: mute at row 0, 23 fixed titles at rows 1 to 23 matching
	 * soundResIds, then one row for each device notification ringtone from row 24 on.
	 */
	private void loadAllSoundTitles()
	{
		soundTitles.clear();
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_mute));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_default));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_v1));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_v3));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_v2));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_v4));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_v5));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_m1));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_m2));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_m3));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_m4));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_m5));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_recv));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_toc));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_msg06));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_msg09));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_msg10));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_msg011));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_msg012));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_msg02));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_msg03));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_msg04));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_msg07));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_msg08));

		// System Sound
		if (ringtoneManager == null)
		{
			ringtoneManager = new RingtoneManager(activity);
			ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
		}

		// Column 1 is RingtoneManager's title column; an empty cursor adds no system rows.
		Cursor cursor = ringtoneManager.getCursor();

		if (cursor.moveToFirst())
		{
			do
			{
				String sound = cursor.getString(1);
				soundTitles.add(sound);
			} while (cursor.moveToNext());
		}

	}

	/**
	 * Builds the chat-room list: mute plus 22 titles in recvSoundResIds order, 23 rows in all,
	 * with no system ringtones.
	 */
	private void loadRecvSoundTitles()
	{
		soundTitles.clear();
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_mute));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_default));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_v1));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_v3));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_recv));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_toc));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_msg06));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_msg09));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_msg10));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_msg011));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_msg012));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_msg02));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_msg03));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_msg04));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_msg07));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_msg08));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_v4));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_v5));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_m1));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_m2));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_m3));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_m4));
		soundTitles.add(activity.getString(R.string.AlarmSettingActivity_ringtone_m5));
	}

	/**
	 * Writes the index, the row's title and an on/off flag under requestType's keys. Row 0 gives
	 * -1, which sets the flag false, stores index -1 and stores the mute title. Any other row,
	 * such as row 5, stores index 4 and the title of row 5, and sets the flag true. The send sound
	 * reloads ChatManager at that point, while the other two pass the index to AlarmNotifier.
	 */
	private void saveSelection()
	{
		int saveIndex = selectedIndex - 1;

		if (saveIndex < 0)
		{
			switch (requestType)
			{
				case R.id.alarm_sound_select_button_layout:
					putBoolean("Alarm.sound", false);
					AlarmNotifier.getInstance().setAlarmFlag("Alarm.sound", false);
					putInt("Alarm.soundSelected", -1);
					putString("Alarm.soundSelected.text", soundTitles.get(0));
					break;
				case R.id.alarm_recv_sound_select_button_layout:
					putBoolean("Alarm.recvSound", false);
					AlarmNotifier.getInstance().setAlarmFlag("Alarm.recvSound", false);
					putInt("Alarm.recvSoundSelected", -1);
					putString("Alarm.recvSoundSelected.text", soundTitles.get(0));
					break;
				case R.id.alarm_send_sound_select_button_layout:
					putBoolean("Alarm.sendSound", false);
					AlarmNotifier.getInstance().setAlarmFlag("Alarm.sendSound", false);
					putInt("Alarm.sendSoundSelected", -1);
					putString("Alarm.sendSoundSelected.text", soundTitles.get(0));
					break;
				default:
					break;
			}
		}
		else
		{
			switch (requestType)
			{
				case R.id.alarm_sound_select_button_layout:
					putInt("Alarm.soundSelected", saveIndex);
					putString("Alarm.soundSelected.text", soundTitles.get(this.selectedIndex));
					AlarmNotifier.getInstance().setSoundSelection("Alarm.soundSelected", saveIndex);
					putBoolean("Alarm.sound", true);
					AlarmNotifier.getInstance().setAlarmFlag("Alarm.sound", true);
					break;
				case R.id.alarm_recv_sound_select_button_layout:
					putInt("Alarm.recvSoundSelected", saveIndex);
					putString("Alarm.recvSoundSelected.text", soundTitles.get(this.selectedIndex));
					AlarmNotifier.getInstance().setSoundSelection("Alarm.recvSoundSelected", saveIndex);
					putBoolean("Alarm.recvSound", true);
					AlarmNotifier.getInstance().setAlarmFlag("Alarm.recvSound", true);
					break;
				case R.id.alarm_send_sound_select_button_layout:
					putInt("Alarm.sendSoundSelected", saveIndex);
					putString("Alarm.sendSoundSelected.text", soundTitles.get(this.selectedIndex));
					ChatManager.getInstance().loadSettings();
					putBoolean("Alarm.sendSound", true);
					AlarmNotifier.getInstance().setAlarmFlag("Alarm.sendSound", true);
					break;
				default:
					break;
			}
		}
		// Every path reloads ChatManager's settings before closing.
		ChatManager.getInstance().loadSettings();
		finish();
	}

	/**
	 * Adapter over soundTitles; the check icon is visible only on the row whose position equals
	 * selectedIndex.
	 */
	class ToneAdapter extends BaseAdapter
	{
		private LayoutInflater inflater = null;

		public ToneAdapter(LayoutInflater inflater)
		{
			this.inflater = inflater;
		}

		/**
		 * Shared by all getView calls and reassigned on each one, so it only holds the holder of
		 * the row drawn last.
		 */
		private ViewHolder holder = null;

		@Override
		public View getView(int position, View convertView, ViewGroup paramViewGroup)
		{
			// A new row view gets a holder stored as its tag, and a recycled view reuses that
			// holder, so findViewById runs once per row view.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.setting_notification_tone_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.country_name);
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.country_select);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(soundTitles.get(position));
			// Visibility and selected state are both set on every bind, because a recycled view
			// may still carry the previous row's check.
			if (selectedIndex == position)
			{
				holder.checkIcon.setVisibility(View.VISIBLE);
				holder.checkIcon.setSelected(true);
			}
			else
			{
				holder.checkIcon.setVisibility(View.GONE);
				holder.checkIcon.setSelected(false);
			}

			return convertView;
		}

		@Override
		public int getCount()
		{
			int count = 0;
			try
			{
				count = soundTitles.size();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return count;
		}

		@Override
		public Object getItem(int position)
		{
			// An out-of-range position is caught and returns null instead of throwing.
			Object rtnItem = null;

			try
			{
				rtnItem = soundTitles.get(position);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return rtnItem;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		class ViewHolder
		{
			public TextView title;
			public ImageView checkIcon;

		}
	}

	/**
	 * Writes through PrefManager with this activity as context; the three wrappers differ only in
	 * value type.
	 */
	private void putBoolean(String key, boolean value)
	{
		PrefManager.getInstance().putBoolean(activity, key, value);
	}

	private void putInt(String key, int value)
	{
		PrefManager.getInstance().putInt(activity, key, value);
	}

	private void putString(String key, String value)
	{
		PrefManager.getInstance().putString(activity, key, value);
	}

	@Override
	public void finish()
	{
		super.finish();
	}
}
