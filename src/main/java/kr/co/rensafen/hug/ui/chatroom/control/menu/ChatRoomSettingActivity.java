/*
 * Settings screen for the chat room whose ID is in DataContainer.currentRoomID. On creation the
 * room is looked up, and if there is none the screen closes; otherwise its views are bound and
 * every row sends its click to onClick. onClick opens name editing, theme or search, or starts a
 * backup with a progress dialog. Exit and block only set a flag and close, and the overridden
 * finish hands both flags back to the caller. Dialogs are created by id in onCreateDialog and
 * reset in onPrepareDialog.
 */
package kr.co.rensafen.hug.ui.chatroom.control.menu;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.ui.ChatRoomSettingEditName;
import kr.co.rensafen.ui.ChatroomThemeSettingActivity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageSearchActivity;
import kr.co.rensafen.ui.TitleLayer;
import kr.co.rensafen.ui.data.DataRoom;

public class ChatRoomSettingActivity extends TTBaseActionBarActivity implements
		View.OnClickListener, TitleLayer.ActionListener {

	CheckedTextView groupNameText;
	private View groupNameLayout;
	private RelativeLayout onlyTextSaveLayout;
	private RelativeLayout allSaveLayout;
	private RelativeLayout themeLayout;
	private RelativeLayout searchWordLayout;
	private View exitChatroomView;
	private View blockChatroomView;

	private TextView themeAllText;

	private WaitDialog progressDialog;

	/**
	 * Room being configured; it is null when no room matches the current ID, and the views are
	 * then never bound.
	 */
	DataRoom room;

	private boolean favorite;

	/**
	 * These two flags are read only in finish, which returns them as isWillExit and isWillBlock;
	 * each is set just before its row closes the screen.
	 */
	private boolean willExit = false;

	private boolean willBlock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatroom_setting_activity_layout);

		onLoginRequested();
	}

	private void onLoginRequested() {
		// If the room is missing, finish is requested but control still returns here, so the null
		// check below keeps the views from being touched.
		onLogoutRequested();

		if (room != null) {
			bindViews();
			setupViews();
		}
	}

	private void onLogoutRequested() {
		room = DataContainer.findRoom(DataContainer.currentRoomID);
		if (room == null) {
			finish();
		} else {
			favorite = room.isFavorite();
		}
	}

	private void bindViews() {
		groupNameText = (CheckedTextView) findViewById(R.id.setting_change_grouproom_name);
		onlyTextSaveLayout = (RelativeLayout) findViewById(R.id.setting_only_text_save_layout);
		allSaveLayout = (RelativeLayout) findViewById(R.id.setting_all_save_layout);
		themeLayout = (RelativeLayout) findViewById(R.id.setting_theme_layout);
		searchWordLayout = (RelativeLayout) findViewById(R.id.setting_search_word_chat_layout);
		themeAllText = (TextView) findViewById(R.id.setting_theme_all);
		exitChatroomView = findViewById(R.id.exit_chatroom);
		blockChatroomView = findViewById(R.id.block_chatroom);

		String countryCode = RegionManager.getInstance().getCountryIso();
		
		// Blocking a chat room is only offered in Korea
		if("kr".equalsIgnoreCase(countryCode)){
			blockChatroomView.setVisibility(View.VISIBLE);
		}
		
		groupNameLayout = findViewById(R.id.setting_change_grouproom_name_layout);
	}

	private void setupViews() {
		groupNameLayout.setOnClickListener(this);
		onlyTextSaveLayout.setOnClickListener(this);
		allSaveLayout.setOnClickListener(this);
		themeLayout.setOnClickListener(this);
		exitChatroomView.setOnClickListener(this);
		blockChatroomView.setOnClickListener(this);
		themeAllText.setOnClickListener(this);
		searchWordLayout.setOnClickListener(this);

		if (room != null) {
	        // The name row and its divider lines appear only for group rooms that are not club
	        // group rooms.
	        if (room.isGroupRoom() && !room.isClubGroupRoom()) {
	        	groupNameLayout.setVisibility(View.VISIBLE);
	        	findViewById(R.id.setting_change_grouproom_name_line).setVisibility(View.VISIBLE);
	        	findViewById(R.id.setting_change_grouproom_name_line2).setVisibility(View.VISIBLE);
	        	groupNameText.setVisibility(View.VISIBLE);
				// A custom title is shown as text; otherwise the text is emptied so the
				// default-name hint is visible.
				if (room.isTitleChanged()) {
					groupNameText.setText(room.getTitle());
				}
				else {
					groupNameText.setHint(R.string.chatroom_name);
					groupNameText.setText("");
				}
	        }
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.setting_change_grouproom_name_layout:
			// Request code 999 comes back through onActivityResult, which refreshes the name row.
			startActivityForResult(new Intent(this,
					ChatRoomSettingEditName.class), 999);
			break;
		case R.id.setting_only_text_save_layout:
			startBackup(false);
			break;
		case R.id.setting_all_save_layout:
			startBackup(true);
			break;
		case R.id.setting_theme_layout:
			openTheme(true);
			break;
		case R.id.setting_theme_all:
			openTheme(false);
			break;
		case R.id.setting_search_word_chat_layout:
			openSearch();
			break;
		// Blocking and exiting are not carried out here; the flag travels back to the caller
		// through finish.
		case R.id.block_chatroom:
			willBlock = true;
			finish();
			break;
		case R.id.exit_chatroom:
			willExit = true;
			finish();
			break;
		default:
			break;
		}
	}


	private void startBackup(boolean totalBackup) {
		// showDialog must come first, because on its first call it runs onCreateDialog, which
		// assigns progressDialog; otherwise the task below would get null. onPrepareDialog also
		// resets the bar to 0 of 100 each time.
		showDialog(2);
		DebugLog.logToFile("ChatRoomSettingActivity", "onClickBackup : DataContainer.currentRoomID : "
				+ DataContainer.currentRoomID);
		DebugLog.debug("ChatRoomSettingActivity", "onClickBackup : DataContainer.currentRoomID : "
				+ DataContainer.currentRoomID);
		ControllerDispatcher.submitDialogTask(this, progressDialog, DataContainer.currentRoomID,
		        totalBackup, new BackupResultListener(this));
	}

	private void openTheme(boolean themeter) {
		Intent intent = new Intent(this, ChatroomThemeSettingActivity.class);
		// With true the room ID is passed along; with false the theme screen opens without one.
		if(themeter){
			intent.putExtra("roomID", DataContainer.currentRoomID);
		}
		startActivityWithAnim(intent, true);
	}

	private void openSearch() {
		Intent intent = new Intent(this, MessageSearchActivity.class);
		intent.putExtra("roomID", DataContainer.currentRoomID);
		startActivity(intent);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		switch (id) {
		case 0:
			result = new WaitDialog(this);
			break;
		case 1:
			result = new MessageDialog(this);
			break;
		case 2:
			progressDialog = new WaitDialog(this);
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			result = progressDialog;
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			// Without a room there is nothing to edit, and returning here also skips the super
			// call.
			if (room == null) {
				return;
			}
			final MessageDialog messageDialog = (MessageDialog) dialog;
			// Builds a one-line title editor capped at 40 characters with the default name as
			// hint; OK saves through RoomTitleSaveListener and Cancel dismisses.
			messageDialog
					.setEditHint(room.getDefaultTitleName())
					.setEditLines(1, 1)
					.setEditMaxLength(40)
					.setPositiveButton(R.string.ok,
							new RoomTitleSaveListener(this, messageDialog))
					.setNegativeButton(R.string.cancel,
							new DialogDismissListener(this));
			// Prefills the current title with the cursor at its end, and forces the keyboard open.
			messageDialog.getEditText().setText(room.getTitle());
			messageDialog.getEditText().setSelection(
					messageDialog.getEditText().length());
			messageDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			break;
		case 2:
			if (progressDialog != null) {
				// A determinate bar restarted at 0 keeps a second backup from showing the last
				// run's progress.
				progressDialog.setIndeterminate(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMax(100);
				progressDialog.setProgress(0);
			}
			break;
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}


	@Override
	public void onAction(int key, Object value) {
		if (key == 3) {
			finish();
		}
	}

	@Override
	public void onRetry() {
		// Shows the up arrow without the icon, and onOptionsItemSelected treats it as home by
		// finishing.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		setTitle(R.string.ChatRoomSetting_title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void finish() {
        // Every way out, including the home button and a missing room, reports RESULT_OK with both
        // flags.
        Intent intent = new Intent();
        intent.putExtra("isWillExit", willExit);
        intent.putExtra("isWillBlock", willBlock);
        setResult(RESULT_OK, intent);

		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 999:
			// The title is reread from room, not from data, with the same rule as setupViews.
			if (room.isTitleChanged()) {
				groupNameText.setText(room.getTitle());
			}
			else {
				groupNameText.setHint(R.string.chatroom_name);
				groupNameText.setText("");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPostsUpdated(String id) {
	}
}
