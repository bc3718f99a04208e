/*
 * Searches one chat room's messages for the text typed into a filter box and lists the matches
 * over the room's theme background. onCreate clears the bitmap cache, then onLoginRequested binds
 * views and reads the "roomID" extra. onLogoutRequested then loads the theme and attaches the
 * result adapter to resultMessages. runSearch starts from the action-bar item, the keyboard's
 * editor action or a configuration change: it shows wait dialog 90 and runs SearchMessageTask with
 * the filter. A long press on a text result offers a Copy item that puts the message text on the
 * clipboard.
 */
package kr.co.rensafen.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedList;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomThemeManager;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.sticker.image.StickerSettings;
import kr.co.rensafen.ui.adapter.ChatMessageAdapter2;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.widget.TTEditText;

public class MessageSearchActivity extends TTBaseActionBarActivity implements
		TextView.OnEditorActionListener {
	// UI about comp
	private TTEditText filterBox;
	TextView resultSummary;
	private FrameLayout searchLayout;
	private ImageView searchBackground;
	private ListView resultList;
	ChatMessageAdapter2 resultAdapter;
	LinkedList<DataMessage> resultMessages;
	/**
	 * Set while the context menu is built and read when Copy is chosen. It stays null for results
	 * with no copyable text.
	 */
	private String copiedContent = null;

	// etc
	String roomId = "";

	@Override
	public Dialog onCreateDialog(int id) {
		// The value from super is discarded. Only id 90 yields a dialog; any other id returns
		// null.
		super.onCreateDialog(id);
		Dialog dialog = null;
		switch (id) {
		case 90:
			dialog = new WaitDialog(MessageSearchActivity.this);
			break;
		}
		return dialog;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 90:
			final WaitDialog waitDialog = (WaitDialog) dialog;
			// The wait dialog can be cancelled, and cancelling it calls FinishOnCancelListener
			// with this activity.
			waitDialog.setCancelable(true);
			waitDialog.setOnCancelListener(new FinishOnCancelListener(this));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FileManager.getBitmapCache().clear();
		setContentView(R.layout.message_search);
		onLoginRequested();
		onLogoutRequested();
	}

	@Override
	public void onRetry() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		setTitle(R.string.chatroom_menuitem_search);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the search trigger that onOptionsItemSelected handles.
		MenuItem searchButton = menu.add(1, 1, 0,
				R.string.account_country_search);
		// platform action bar API when available, support library otherwise
		if (StickerSettings.hasNativeActionBar) {
			searchButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			MenuItemCompat.setShowAsAction(searchButton,
					MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		searchButton.setEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			runSearch();
			break;

		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// Returns true for every item, unknown ones included, so no item reaches super.
		return true;
	}

	private void onLoginRequested() {
		filterBox = (TTEditText) findViewById(R.id.message_filter_box);
		resultSummary = (TextView) findViewById(R.id.result_summary);
		searchLayout = (FrameLayout) findViewById(R.id.message_search_layout);
		searchBackground = (ImageView) findViewById(R.id.message_search_bg);
		resultList = (ListView) findViewById(R.id.result_list);
		// The list must exist before onLogoutRequested hands it to the adapter.
		resultMessages = new LinkedList<DataMessage>();
		Intent intent = getIntent();
		roomId = intent.getStringExtra("roomID");
		resultSummary.setVisibility(View.GONE);
		searchBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);

		filterBox.setOnEditorActionListener(this);
		filterBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Focus goes to the inner edit text of the TTEditText.
		filterBox.getEditText().requestFocus();

		// Enables the long-press menu that onCreateContextMenu builds for results.
		registerForContextMenu(resultList);
	}

	private void onLogoutRequested() {
		// The theme is loaded for DataContainer.currentRoomID, not for the roomId read from the
		// intent.
		ChatRoomController controller = new ChatRoomController(16);
		ChatRoomThemeManager themeManager = controller.getThemeManager();
		themeManager.loadTheme(DataContainer.currentRoomID);
		searchLayout.setBackgroundColor(themeManager.getPatternResource());
		searchBackground.setImageBitmap(themeManager.getBackgroundBitmap());
		resultAdapter = new ChatMessageAdapter2(this, getLayoutInflater(),
				resultMessages, controller);
		resultList.setAdapter(resultAdapter);
		resultList.setDividerHeight(0);
		resultList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
	}

	private void clearSearch() {
		filterBox.setText("");
		resultMessages.clear();
		resultAdapter.notifyDataSetChanged();
		resultSummary.setVisibility(View.GONE);
		resultSummary.setText("");
	}

	private void runSearch() {
		String filter = filterBox.getText().toString();
		// Both a non-null room id and a non-empty filter are required. With an empty box, no
		// dialog appears and the current results stay.
		if (roomId != null && filter != null && filter.length() > 0) {
			showDialog(90);
			// Old matches are cleared and redrawn before the task starts, so only new results
			// appear once it fills the list.
			resultMessages.clear();
			resultAdapter.notifyDataSetChanged();
			new SearchMessageTask(this, filter).execute(new Void[0]);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press with text in the box clears the search and consumes the key. An empty box
		// gets default back handling. Repeated key events skip this branch.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (filterBox.getText().toString().length() > 0) {
				clearSearch();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Runs on any editor action, whatever actionId is. It returns false, so default editor
		// handling still happens.
		runSearch();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(filterBox.getWindowToken(), 0);
		return false;
	}

	@Override
	public void onPostsUpdated(String groupId) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// search after configuration changed
		runSearch();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The cast holds because only resultList is registered for a context menu.
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int pos = acmi.position;
		DataMessage dm = resultAdapter.getMessage(pos);
		if (dm == null) {
			return;
		}
		copiedContent = null;
		// Only TEXT and RICH_TEXT content give copyable text. Other types leave copiedContent null, and
		// the check below then adds no Copy item.
		switch (dm.getContentType()) {
		case DataMessage.CONTENT_TYPE_TEXT:
		case DataMessage.CONTENT_TYPE_RICH_TEXT:
			copiedContent = dm.getContent();
			break;
		default:
			break;
		}

		// The menu is rebuilt from scratch. The header is always set, and the Copy item (id 9) is
		// added only when text was captured.
		menu.clear();
		menu.setHeaderTitle(getString(R.string.message));
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(copiedContent)) {
			menu.add(Menu.NONE, 9, Menu.NONE,
					getString(R.string.copy));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 9:
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the text captured when the menu was built, using the android.text
			// ClipboardManager setText call.
			cm.setText(copiedContent);
			break;
		}
		return super.onContextItemSelected(item);
	}
}
