/*
 * Shows the friend management settings: rows that open the hidden, blocked and editable friend
 * lists, an optional address-book friends toggle, and a contact sync button with its last sync
 * time. Tapping sync disables the row and starts a rotating icon. Depending on how long ago the
 * last reconnect was, it then either reconnects and refreshes the friend list or runs
 * ContactSyncManager. SyncProgressReceiver is registered in onCreate and unregistered in
 * onDestroy. On the contactSyncContactCompleted broadcast it undoes the sync state: it stops the
 * icon, hides the progress text, shows the new sync time and re-enables the row.
 */
package kr.co.rensafen.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kr.co.obdelin.TabBar;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ContactSyncManager;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.EditFriendListActivity;

public class ManageFriendsActivity extends TTBaseActionBarActivity implements View.OnClickListener {

	private boolean autoAddFriend = true;

	ImageView addressbookFriendImage;
	
	RelativeLayout hiddenFriendButton;
	RelativeLayout blockedFriendButton;
	RelativeLayout editFriendButton;
	String hiddenFriendLabel;
	String blockedFriendLabel;
	
	/**
	 * Registered in onCreate; onDestroy unregisters it and swallows any exception from that call.
	 */
	private SyncProgressReceiver syncReceiver = null;

	private ImageView syncProgressImage;

	private TextView syncDateText;
	private TextView syncProgressText;
	private FrameLayout syncContactItem;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		
		setContentView(R.layout.manage_friends);
		setTitle(R.string.pref_manage_friend);
		
		syncReceiver = new SyncProgressReceiver();
		// Registered before initViews assigns the views that onReceive touches. This works because
		// broadcasts registered without a handler are delivered on the main thread, which is still
		// busy in this onCreate.
		registerReceiver(syncReceiver, new IntentFilter(EventNames.contactSyncContactCompleted));
		initViews();
	}
	
	private void initViews() {
		autoAddFriend = PrefManager.getInstance().getBoolean2(getApplicationContext(), "prefkey.auto.friend", true);

		TabBar tabbar = new TabBar(this);
		tabbar.setTextStyle(R.drawable.tab_bg_l,R.drawable.tab_bg_m,R.drawable.tab_bg_r);
		tabbar.setSelectedIndex(R.color.tab_text_color);

		hiddenFriendLabel = getString(R.string.hidden_friend);
		blockedFriendLabel = getString(R.string._blocked_friend);
		hiddenFriendButton = (RelativeLayout)findViewById(R.id.hidden_friend_button_layout);
		blockedFriendButton = (RelativeLayout)findViewById(R.id.blocked_friend_button_layout);
		editFriendButton = (RelativeLayout)findViewById(R.id.edit_friend_button_layout);
		hiddenFriendButton.setOnClickListener(this);
		blockedFriendButton.setOnClickListener(this);
		editFriendButton.setOnClickListener(this);

		// Contact sync button
		syncContactItem = (FrameLayout) findViewById(R.id.itemSyncContact);
		syncProgressImage = (ImageView) findViewById(R.id.img_syncContact_progress);
		syncProgressText = (TextView) findViewById(R.id.txt_syncContact_progress);
		syncDateText = (TextView) findViewById(R.id.txt_syncContact_date);
		String mdn = AccountManager2.getMdn();
		// Without a phone number from AccountManager2, the sync row is disabled and gets no
		// listener, so contact sync cannot be started from this screen.
		if (mdn == null || mdn.equals("")) {
			syncContactItem.setEnabled(false);
		} else {
			syncContactItem.setOnClickListener(this);
			syncContactItem.setEnabled(true);
		}
		
		
		// 주소록 친구 보기 표시하기
		if(DataContainer.useUninstallAddressContacts()) {
			addressbookFriendImage = (ImageView) findViewById(R.id.show_addressbook_friends_image);
			addressbookFriendImage.setSelected(DataContainer.showAddressbookFriend());
			findViewById(R.id.container_show_addressbook_friends).setOnClickListener(this);
		} else {
			View header = findViewById(R.id.container_show_addressbook_friends);
			if(header != null) header.setVisibility(View.GONE);
			
			header = findViewById(R.id.container_show_addressbook_line);
			if(header != null) header.setVisibility(View.GONE);
			
			header = findViewById(R.id.container_show_addressbook_line2);
			if(header != null) header.setVisibility(View.GONE);
			
			header = findViewById(R.id.text_show_addressbook_friends);
			if(header != null) header.setVisibility(View.GONE);
		}

		updateLastSyncDate();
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
    	// Enable to use Back Button  
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		getSupportActionBar().setDisplayShowHomeEnabled( false );
    }
    
	@Override
	public void onPostsUpdated(String cmd) {
 
	}

	@Override
	public void onPause() {
		
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(syncReceiver != null) {
			try { unregisterReceiver(syncReceiver); } catch(Exception e) {}
		}
		syncReceiver = null;
	}
	
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.container_show_addressbook_friends:
			// Flips the toggle image, then persists its new selected state through DataContainer,
			// so the image and the stored setting stay in step.
			addressbookFriendImage.setSelected(!addressbookFriendImage.isSelected());
			DataContainer.setShowAddressbookFriend(addressbookFriendImage.isSelected());
			break;
		case R.id.hidden_friend_button_layout:
			{
				Intent i = new Intent(this, EditHiddenFriendsActivity.class);
				startActivityWithAnim(i, false);
			}
			break;
			
		case R.id.blocked_friend_button_layout:
			{
				Intent i = new Intent(this, EditBlockedFriendsActivity.class);
				startActivityWithAnim(i, false);
			}
			break;
		case R.id.edit_friend_button_layout:
			{
				Intent i = new Intent(this, EditFriendListActivity.class);
				startActivityWithAnim(i, false);
			}
			break;
		case R.id.itemSyncContact:
		case R.id.img_syncContact_progress:
			{
				// The tapped view stays disabled until SyncProgressReceiver re-enables
				// syncContactItem on completion, which blocks repeated syncs while one is running.
				view.setEnabled(false);
				onLogoutRequested();
			}
			break;
		}
	}
	
	private void onLogoutRequested() {
		startSyncAnimation();
		syncProgressText.setVisibility(View.VISIBLE);
		long lastRecoverTime = PrefManager.getInstance().getLong2(getApplicationContext(), "SendFRecover.time", 0);
		long current = System.currentTimeMillis();
		// The reconnect path runs only if more than 600000 ms (10 minutes) have passed since the
		// last recorded reconnect and the network is usable; only that path records a new time.
		// Example: with no stored time the default of 0 makes the gap huge, so the first tap while
		// online reconnects and refreshes the friend list.
		if(current - lastRecoverTime > 600000L && SessionManager.isAvailableToNetwork()) {
			SessionManager.getConnection().reconnect();
			ChatJobQueue.refreshFriendList();
			PrefManager.getInstance().putLong(getApplicationContext(), "SendFRecover.time", System.currentTimeMillis());
		} else {
			ContactSyncManager.syncContacts(this, null);
		}
	}

	private void startSyncAnimation() {
		// Rotates from 360 to 0 degrees around the icon's centre over one second with
		// deceleration, while the image is swapped to the active sync drawable.
		RotateAnimation r = new RotateAnimation(360.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		r.setDuration(1000);
		r.setStartOffset(0);
		r.setInterpolator(AnimationUtils.loadInterpolator(getApplicationContext(), android.R.anim.decelerate_interpolator));
		syncProgressImage.setImageResource(R.drawable.btn_youtube_sync_s);
		syncProgressImage.setAnimation(r);
	}

	private void stopSyncAnimation() {
		// Clears the animation and restores the idle drawable replaced by startSyncAnimation.
		syncProgressImage.setAnimation(null);
		syncProgressImage.setImageResource(R.drawable.btn_youtube_sync_n);
	}

	private void updateLastSyncDate() {
		Locale currentLocale=getResources().getConfiguration().locale;
		SimpleDateFormat df = null;
		// The Korean locale puts the AM/PM marker before the 12-hour time, as in "yyyy.MM.dd aa
		// hh:mm"; other locales put it after.
		if(currentLocale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
			df = new SimpleDateFormat("yyyy.MM.dd aa hh:mm", currentLocale);
		} else {
			df = new SimpleDateFormat("yyyy.MM.dd hh:mm aa", currentLocale);
		}
		long current = System.currentTimeMillis();
		// Defaults to the current time when nothing is stored. A stored value below 1 is replaced
		// by the current time and saved, so the screen shows now rather than the epoch.
		long storedTime = PrefManager.getInstance().getLong2(getApplicationContext(), "SyncAddress.time", current);
		if(storedTime < 1) {
			PrefManager.getInstance().putLong(getApplicationContext(), "SyncAddress.time", current);
		} else {
			current = storedTime;
		}
		String t = df.format(new Date(current));
		if(t.length() > 0) {
			// Wraps the formatted time in the SyncContact_last string template.
			t = String.format(getResources().getString(R.string.SyncContact_last), t);
			syncDateText.setText(t);
		}
	}

	private class SyncProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the completion action is handled, and it is the only action in the filter
			// registered in onCreate.
			if(action.equals(EventNames.contactSyncContactCompleted)) {
				stopSyncAnimation();
				syncProgressText.setVisibility(View.INVISIBLE);
				updateLastSyncDate();
				if(syncContactItem != null) {
					syncContactItem.setEnabled(true);
				}
			}
		}

	}
}
