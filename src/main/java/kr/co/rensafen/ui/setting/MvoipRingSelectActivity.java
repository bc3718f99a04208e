/*
 * Lets the user pick the free-call ringtone from the default_ringtones resource array and save it
 * to preferences. onCreate loads the parallel name and resource arrays and resolves the stored
 * ringtone to a row index. onLoginRequested binds a single-choice list whose rows mark
 * selectedPosition. The save menu item persists savedRingtoneRes together with the name at
 * selectedPosition. playPreview and stopPreview keep at most one MediaPlayer alive. The static
 * getRingtoneUri helpers let other code turn the saved choice, or an optional short variant of it,
 * into an android.resource Uri.
 */
package kr.co.rensafen.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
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

import kr.co.rensafen.Common;
import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.library.PrefManager;

public class MvoipRingSelectActivity extends TTBaseActionBarActivity {

	ListView listView;
	RingtoneAdapter adapter; 
	/**
	 * Display names; row i of the list is assumed to match entry i of default_ringtones.
	 */
	private String[] ringtoneNames;	// names of the ringtones
	private ArrayList<String> ringtoneList = new ArrayList<String>();
	TypedArray ringtoneResIds;					// resource file IDs of ringtones
	/**
	 * Row index into ringtoneList shown as chosen; it starts at the saved ringtone's position in
	 * default_ringtones, so both arrays must share the same order.
	 */
	int selectedPosition = 0;
	/**
	 * Raw resource ID written on save; after getSavedRingtone it is always an entry of
	 * default_ringtones or bell_01.
	 */
	int savedRingtoneRes = 0;
	private MediaPlayer mediaPlayer = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_select_layout);
        setTitle(R.string.freecall);
        
        ringtoneNames = getResources().getStringArray(R.array.default_ringtone_names);
        ringtoneResIds = getResources().obtainTypedArray(R.array.default_ringtones);
        // The saved ID must be read before the index lookup; an ID missing from the array yields
        // index 0.
        savedRingtoneRes = getSavedRingtone(getApplicationContext());
        selectedPosition = findRingtoneIndex(getApplicationContext(), savedRingtoneRes);
        if (ringtoneNames != null) {
        	for (String name : ringtoneNames) {
        		ringtoneList.add(name);
        	}
        }
        
        // Runs after ringtoneList is filled, so the adapter's first getCount already sees every
        // name.
        onLoginRequested();	
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_setting_save, menu);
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
		// Saving persists the current choice and closes the screen; the call to super still runs
		// afterwards.
		case R.id.menu_save:			
			onLogoutRequested();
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
    

    public void onLoginRequested() {
    	listView = (ListView) findViewById(R.id.alarm_select_listview);
    	listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	adapter = new RingtoneAdapter(getLayoutInflater());
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(new MvoipRingItemClickListener(this));
	}

    /**
     * Writes savedRingtoneRes and the name at selectedPosition, then returns RESULT_OK, so both
     * fields must already point at the same entry.
     */
    private void onLogoutRequested() {
    	
    	saveRingtone(getApplicationContext(), savedRingtoneRes);
    	setResult(Activity.RESULT_OK);
    	finish();
	}
    
	void playPreview(int res) {
		
		// Releasing any earlier player first keeps only one preview playing at a time.
		stopPreview();
		mediaPlayer = MediaPlayer.create(this, res);
		
		// MediaPlayer.create returns null when the resource cannot be prepared, and in that case
		// nothing plays.
		if (mediaPlayer != null) {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(new RingPlaybackCompletionListener(this));
			mediaPlayer.start();
		}
	}
	    
	private void stopPreview() {
		
		// Any error from stop or release is only printed, and the reference is cleared either way
		// so the next preview starts from null.
		if(mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaPlayer = null;
		}
	}
	
	/**
	 * Any stored ID that is not in default_ringtones, including the stored default itself if it
	 * were absent, falls back to bell_01.
	 */
	private static int getSavedRingtone(Context context) {
		int resId = PrefManager.getInstance().getInt2(context, "Mvoip.ringtone", R.raw.bell_01);
		if(!isDefaultRingtone(context, resId)) {
			resId = R.raw.bell_01;
		}
		return resId;
	}
		
	/**
	 * Linear scan of the typed array; the array is recycled before returning so the resources are
	 * handed back.
	 */
	static boolean isDefaultRingtone(Context context, int resId) {
		
		boolean defaultRingTone = false;
		
		TypedArray a = context.getResources().obtainTypedArray(R.array.default_ringtones);
		
		for (int i = 0; i < a.length(); i++) {
			int _resId = a.getResourceId(i, R.raw.bell_01);	// BELL is the default ring tone
		    if(_resId == resId) {
		    	defaultRingTone = true;
				break;
		    }
		}
		
		a.recycle();
		return defaultRingTone;
	}

	/**
	 * Returns the first matching index, or 0 when nothing matches, so the first row is marked by
	 * default.
	 */
	private int findRingtoneIndex(Context context, int givenResId) {
	
		int ringtoneIndex = 0;
		TypedArray a = context.getResources().obtainTypedArray(R.array.default_ringtones);
		
		for (int i = 0; i < a.length(); i++) {
			int resId = a.getResourceId(i, R.raw.bell_01);	// BELL is the default ring tone
		    if(resId == givenResId) {
		    	ringtoneIndex = i;
				break;
		    }
		}
		
		a.recycle();
		return ringtoneIndex;
	}
	
	void saveRingtone(Context context, int res) {
		
		PrefManager.getInstance().putInt(context, "Mvoip.ringtone", res);
		// selectedPosition must be a valid index into ringtoneList, otherwise get throws.
		PrefManager.getInstance().putString(context, "Mvoip.ringtone.name", ringtoneList.get(selectedPosition));
	}
	
	public static Uri getRingtoneUri(Context context) {
		return getRingtoneUri(context, false);
	}

	/**
	 * With forceToShort, bell_01 to bell_03 map to their short variants and other IDs pass through
	 * unchanged; a negative ID yields null.
	 */
	public static Uri getRingtoneUri(Context context, boolean forceToShort) {
		int res = getSavedRingtone(context);
		if (forceToShort) {
			res = toShortRingtone(res);
		}

		if (res < 0) {
			return null;
		}

		return resourceToUri(res);
	}

	/**
	 * Ignores the saved preference and always starts from bell_01, for example giving
	 * bell_01_short when forceToShort is true.
	 */
	public static Uri getRingtoneUri(boolean forceToShort) {
		int soundRes = R.raw.bell_01;	// bell_01 is the default ring tone
		if (forceToShort) {
			soundRes = toShortRingtone(soundRes);
		}

		return resourceToUri(soundRes);
	}
	
	static Uri resourceToUri(int res) {
		return Uri.parse("android.resource://" + Common.getCurrentPackageName() + "/" + res);
	}

	private static int toShortRingtone(int res) {
		switch (res) {
		case R.raw.bell_01:
			return R.raw.bell_01_short;
		case R.raw.bell_02:
			return R.raw.bell_02_short;
		case R.raw.bell_03:
			return R.raw.bell_03_short;
		}

		return res;
	}
	
    @Override
	public void onPause() {
		super.onPause();
		// Stopping here keeps a preview from continuing to play after the screen leaves the
		// foreground.
		stopPreview();
	}

	@Override
	public void onDestroy() {
		// Recycles the TypedArray obtained in onCreate; it is nulled so a repeated call cannot
		// recycle it twice.
		if (ringtoneResIds != null) {
			ringtoneResIds.recycle();
			ringtoneResIds = null;
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finishWithAnim(false);
	}

	/**
	 * Reads ringtoneList and selectedPosition straight from the activity, so a row shows a new
	 * selection only once it is redrawn.
	 */
	class RingtoneAdapter extends BaseAdapter {
		 
		private ViewHolder holder = null;
		private LayoutInflater inflater = null;
		
		public RingtoneAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}
		
		class ViewHolder {
			 
	        public TextView label;
	        public ImageView selectIcon;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// Rows are recycled: a new row is inflated only when there is no old view, and the
			// holder is stored as its tag.
			if (convertView == null) {
				
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.setting_notification_tone_item, null);
				holder.label = (TextView) convertView.findViewById(R.id.country_name);
				holder.selectIcon = (ImageView) convertView.findViewById(R.id.country_select);
				
		        convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.label.setText(ringtoneList.get(position));
		        			        	
			// Both branches reset visibility and selected state because a recycled row may still
			// carry the previous row's mark.
			if(selectedPosition == position) {
				holder.selectIcon.setVisibility(View.VISIBLE);
				holder.selectIcon.setSelected(true);
			}
			else {
				holder.selectIcon.setVisibility(View.GONE);
				holder.selectIcon.setSelected(false);
			}
		        	
			return convertView;
	    }
	    
		@Override
		public int getCount() {
			int count = 0;
		    try {
		    	count = ringtoneList.size();
		    }
		    catch(Exception e) {
		    	e.printStackTrace();
		    }
			return count;
		}
	
		@Override
		public Object getItem(int position) {
			Object item = null;
	    	try {
	    		item = ringtoneList.get(position);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			return item;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
