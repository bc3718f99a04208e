/*
 * Runs a chat-room theme editor: a live message preview with panels for text size, pattern and
 * balloon, plus a choice of background picture. onCreate loads the room's theme into a
 * ChatRoomController, builds the preview, then wires the three panels, which report edits through
 * onValueChanged so the preview and theme manager update at once. selectedTab tracks the open
 * panel (0 text size, 1 pattern, 2 picture, 3 balloon, -1 none) and drives the button
 * highlighting. Leaving with unsaved edits raises a save or discard dialog, and onLoginRequested
 * stores the result in the room record or, with no matching room, through each panel plus a shared
 * background file.
 */
package kr.co.rensafen.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomThemeManager;
import kr.co.rensafen.library.MenuDialog;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.ui.adapter.ChatMessageAdapter;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;

public class ChatroomThemeSettingActivity extends TTBaseActionBarActivity implements
		View.OnClickListener, ChatroomSetting_Attr.Callback, TitleLayer.ActionListener {

	private ChatRoomThemeManager themeSetting = null;
	/**
	 * Picture chosen in the editor. It is cleared when a pattern is picked, and written to disk on
	 * save only while it is non-null.
	 */
	private Bitmap backgroundBitmap = null;

	private int selectedTab = -1;
	private String roomId;
	/**
	 * Set only when a new picture is applied. Together with the panels' userChanged flags, it
	 * decides whether leaving asks to save.
	 */
	private boolean backgroundChanged = false;

	private ChatMessageAdapter themeAdapter;

	private FrameLayout chatroomLayout;
	private ImageView backgroundView;
	private ListView listView;

	private ImageButton textSizeButton;
	private ImageButton patternButton;
	private ImageButton balloonButton;
	private ImageButton pictureButton;
	private ImageButton refreshButton;

	private ChatroomSetting_Textsize textSizeTab;
	private ChatroomSetting_Pattern patternTab;
	private ChatroomSetting_Balloon balloonTab;

	private Animation showAnimation;
	private Animation hideAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FileManager.getBitmapCache().clear();

		roomId = getIntent().getStringExtra("roomID");
		setContentView(R.layout.chatroom_each_setting);

		ChatRoomController controller = new ChatRoomController(16);
		themeSetting = controller.getThemeManager();
		// The theme must be loaded before initContent and the tab wiring below, because both read
		// it.
		themeSetting.loadTheme(roomId);
		initContent(controller);

		// Wires the tabs and seeds each panel from the loaded theme, so it needs the views from
		// setContentView and a loaded themeSetting.
		onLogoutRequested();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the picture's pixels, then drops the reference so the bitmap is not used again.
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);

		switch (id) {
		case 1: {
			return new MenuDialog(this);
		}

		case 3: // 각각 설정에서 기존에 변경했던 설정값을 저장하지 않고 back key를 눌렀을때 저장해야할지
				// 말지를 물어보는 dialog를 만든다.

		case 2: {
			// Ids 3 and 2 both reach this line, so both get a MessageDialog; onPrepareDialog gives
			// each its own text and buttons.
			return new MessageDialog(this);
		}
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, final Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		switch (id) {
		case 1: // 그림판 사진
			// Two-item picker for the background source; ThemeChoiceListener receives the choice
			// together with dialog id 1.
			final String[] pictureChoice = { getString(R.string.take_photo),
					getString(R.string.choose_photo) };
			((MenuDialog) dialog).setTitle(getString(R.string.background));
			((MenuDialog) dialog).setItems(pictureChoice, new ThemeChoiceListener(this, id));
			break;
		// The message depends on whether roomId matches a stored room, because saving then updates
		// that room rather than the shared defaults.
		case 2: // save dialog
			((MessageDialog) dialog)
					.setMessage(isExistingRoom() ? getString(R.string.chatroom_setting_save_each_check_message)
							: getString(R.string.chatroom_setting_save_check_message));
			((MessageDialog) dialog).setPositiveButton(R.string.ok, new ThemeSaveClickListener(this));
			((MessageDialog) dialog).setNegativeButton(R.string.cancel, new ThemeCloseClickListener(this));
			break;
		case 3: // discard dialog
			((MessageDialog) dialog).setMessage(getString(R.string.chatroom_setting_unsave_check_message));
			((MessageDialog) dialog).setPositiveButton(R.string.ok, new ThemeCancelClickListener(this));
			((MessageDialog) dialog).setNegativeButton(R.string.cancel, new ThemeDialogDismissListener(this, id));
			((MessageDialog) dialog).show();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back with edits pending asks whether to discard them (dialog 3) instead of leaving.
		if (hasUnsavedChanges())
			showDialog(3);
		else
			super.onBackPressed();
	}

	/**
	 * Saves the edited theme. For a stored room, the panels' values go into its DataRoom and an
	 * update is queued, with the picture named after the room id. Otherwise each panel saves its
	 * own value, the shared background.jpg is used, and the queued room theme is cleared.
	 */
	final void onLoginRequested() {
		final String fileName;
		if (isExistingRoom()) {
			final DataRoom r = DataContainer.findRoom(roomId);
			r.setRoomFontSize(textSizeTab.getAttr());
			r.setRoomPattern(patternTab.getAttr());
			r.setRoomBalloon(balloonTab.getAttr());
			ChatJobQueue.enqueueRoomUpdate(r);
			fileName = roomId + ".jpg";
		} else {
			textSizeTab.reportFontSize();
			patternTab.savePattern();
			balloonTab.saveBalloon();
			fileName = "background.jpg";
			ChatJobQueue.clearRoomTheme();
		}

		// The old file is removed whenever the picture or the pattern changed. Picking a pattern
		// nulls backgroundBitmap in onValueChanged, so choosing a photo and then a pattern deletes
		// the file, writes nothing new, and leaves the pattern visible.
		if (backgroundChanged || patternTab.isUserChanged()) {
			File backgroundFile = new File(StorageDirectories.getBackgroundDirectory() + fileName);
			backgroundFile.delete();

			// Also removes the media-store entry for the deleted file, when one is found.
			final Uri deleteUri = FileManager.getMediaUriForFile(SessionManager.getContext(), backgroundFile);
			if (deleteUri != null)
				SessionManager.getContext().getContentResolver().delete(deleteUri, null, null);

			if (backgroundBitmap != null)
				FileManager.saveJpeg(StorageDirectories.getBackgroundDirectory(), fileName, backgroundBitmap);
		}

		// Reports success to the caller; this method does not close the activity.
		setResult(RESULT_OK);
	}

	/**
	 * Finds the tabs and buttons, attaches click handlers and callbacks, then seeds each panel
	 * from themeSetting. setCurrentTextSize also attaches the text panel's own listeners.
	 */
	private void onLogoutRequested() {
		textSizeTab = (ChatroomSetting_Textsize) findViewById(R.id.chatroom_setting_tab1);
		patternTab = (ChatroomSetting_Pattern) findViewById(R.id.chatroom_setting_tab2);
		balloonTab = (ChatroomSetting_Balloon) findViewById(R.id.chatroom_setting_tab3);

		textSizeButton = (ImageButton) findViewById(R.id.tab_menu_textsize);
		patternButton = (ImageButton) findViewById(R.id.tab_menu_pattern);
		balloonButton = (ImageButton) findViewById(R.id.tab_menu_balloon);
		pictureButton = (ImageButton) findViewById(R.id.tab_menu_picture);
		refreshButton = (ImageButton) findViewById(R.id.tab_menu_refreh);

		showAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);

		textSizeButton.setOnClickListener(this);
		patternButton.setOnClickListener(this);
		balloonButton.setOnClickListener(this);
		pictureButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);

		textSizeTab.setCallback(this);
		patternTab.setCallback(this);
		balloonTab.setCallback(this);

		textSizeTab.setCurrentTextSize(themeSetting.getFont());
		patternTab.setCurrentPattern(themeSetting.getPattern());
		balloonTab.setCurrentBalloonType(themeSetting.getBalloon());

		// Opens the text-size panel at start: selectedTab is -1, so showTabView sets it to 0, and
		// updateTabSelection then highlights that button.
		switchTab(0);

		updateTabSelection(selectedTab);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		
		case R.id.tab_menu_textsize: // 글자크기 설정
			switchTab(0);
			break;

		case R.id.tab_menu_balloon: // 말풍선 설정
			switchTab(3);
			break;

		case R.id.tab_menu_pattern:  // 패턴 설정
			switchTab(1); 
			break;

		case R.id.tab_menu_picture: // 그림판 설정
			// switchTab(2) closes any open panel and marks the picture tab selected before the
			// source picker opens.
			switchTab(2);
			showDialog(1);
			break;

		case R.id.tab_menu_refreh: // 모두 새로고침 (기본설정 값 복구)
			// Refresh closes the open panel, clears every highlight and returns each panel to its
			// defaults. The text panel's reset flags it as changed, so leaving afterwards prompts.
			if (selectedTab != -1)
				hideTabView(getCurrentTabView());

			selectedTab = -1;
			textSizeButton.setSelected(false);
			patternButton.setSelected(false);
			balloonButton.setSelected(false);
			pictureButton.setSelected(false);

			textSizeTab.setDefaultTextSize();
			patternTab.resetPattern();
			balloonTab.resetBalloon();

			break;
		default:
			break;
		}

		// Re-syncs the button highlight with whatever selectedTab the branch left, for example -1
		// after a panel was closed.
		updateTabSelection(selectedTab);
	}

	/**
	 * Toggles panels. Tab 2 has no panel, so it only closes the open one and records 2. Tapping
	 * the open tab closes it and sets selectedTab to -1. With none open or the picture selected,
	 * the new panel simply opens; otherwise the old one closes first. For example, with 0 open,
	 * tab 3 hides the text panel (-1) and showTabView then sets 3.
	 */
	private void switchTab(int tab) {
		ViewGroup view = getTabView(tab);

		if (view == null) { // 그림판 설정 
			hideTabView(getCurrentTabView());
			// Assigned after hiding, because hideTabView resets selectedTab to -1.
			selectedTab = tab;
		} else if (selectedTab == tab) {
			hideTabView(getCurrentTabView());
		} else if (selectedTab == -1 || selectedTab == 2) {
			showTabView(view);
		} else {
			hideTabView(getCurrentTabView());
			showTabView(view);
		}
	}

	/**
	 * Exactly one button lights for 0 to 3; -1 or any other value leaves all of them off.
	 */
	private void updateTabSelection(int tab) {
		textSizeButton.setSelected(false);
		patternButton.setSelected(false);
		balloonButton.setSelected(false);
		pictureButton.setSelected(false);

		switch (tab) {
		case 0:
			textSizeButton.setSelected(true);
			break;
		case 1:
			patternButton.setSelected(true);
			break;
		case 2:
			pictureButton.setSelected(true);
			break;
		case 3:
			balloonButton.setSelected(true);
			break;
		}
	}

	/**
	 * 현재 탭의 뷰를 리턴한다.
	 */
	private ViewGroup getCurrentTabView() {
		return getTabView(selectedTab);
	}

	/**
	 * Returns null for 2, -1 and any other value, which showTabView and hideTabView treat as
	 * nothing to do.
	 */
	private ViewGroup getTabView(int tab) {
		ChatroomSetting_Attr view = null;

		switch (tab) {
		case 0:
			view = textSizeTab;
			break;
		case 1:
			view = patternTab;
			break;
		case 3:
			view = balloonTab;
			break;
		default: // 2은(는) 그림판 설정이다.
			break;
		}

		return view;
	}

	private void showTabView(final View view) {

		// An already visible panel is left as it is, and selectedTab is not changed.
		if (view == null || view.getVisibility() == View.VISIBLE)
			return;

		view.setVisibility(View.VISIBLE);
		view.startAnimation(showAnimation);

		// selectedTab is taken from which panel was shown; any other view counts as the picture
		// tab, 2.
		if (view == textSizeTab) {
			selectedTab = 0;
		} else if (view == patternTab) {
			selectedTab = 1;
		} else if (view == balloonTab) {
			selectedTab = 3;
		} else {
			selectedTab = 2;
		}
	}

	private void hideTabView(final View view) {

		// When the panel is already invisible, selectedTab keeps its value.
		if (view == null || view.getVisibility() == View.INVISIBLE)
			return;

		view.setVisibility(View.INVISIBLE);
		view.startAnimation(hideAnimation);

		selectedTab = -1;
	}

	private void initContent(ChatRoomController controller) 
	{
		chatroomLayout = (FrameLayout) findViewById(R.id.chatroom_setting_layout);
		backgroundView = (ImageView) findViewById(R.id.chatroom_setting_bg);
		listView = (ListView) findViewById(R.id.chatroom_setting_listview);

		// The preview list renders through this adapter, and the later applyTheme calls restyle
		// it.
		themeAdapter = new ChatMessageAdapter(this, getLayoutInflater(), controller);

		backgroundView.setImageBitmap(controller.getThemeManager().getBackgroundBitmap());
		chatroomLayout.setBackgroundColor(controller.getThemeManager().getPatternResource());

		listView.setAdapter(themeAdapter);
	}

	/**
	 * Opens the image editor on a gallery pick, forcing a crop at the preview's height-to-width
	 * ratio so the result fits the background view.
	 */
	final void editBackgroundFromGallery() {
		Intent intent = new Intent( this, ImageEditActivity.class);
		intent.putExtra("from", "theme");
		intent.putExtra("useRatio", true);
		intent.putExtra("ratio", getBackgroundRatio());
		intent.putExtra("forcedCrop", true);
		// Gallery and camera share request code 202; only passReqCode (album or camera) tells the
		// editor which source to use.
		intent.putExtra("passReqCode", ImageEditActivity.REQ_PICTURE_FROM_ALBUM);
		startActivityForResult(intent, 202);
	}

	final void editBackgroundFromCamera() {
		Intent intent = new Intent(this, ImageEditActivity.class);
		intent.putExtra("from", "theme");
		intent.putExtra("useRatio", true);
		intent.putExtra("ratio", getBackgroundRatio());
		intent.putExtra("forcedCrop", true);
		intent.putExtra("passReqCode", ImageEditActivity.REQ_PICTURE_FROM_CAMERA);
		startActivityForResult(intent, 202);
	}

	/**
	 * Height over width: 1600 / 900 gives about 1.78. With float division, a zero width before
	 * layout yields infinity or NaN instead of throwing.
	 */
	private float getBackgroundRatio() {
		return (float) backgroundView.getHeight()
				/ (float) backgroundView.getWidth();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		// image edit result
		case 202:
			if (data != null) {
				// Only the first returned path is used.
				String[] filePaths = data.getStringArrayExtra("filePaths");
				if (filePaths[0] != null && filePaths[0].trim().length() > 0) {
					Bitmap loaded = MediaManager.loadBitmapSafe(filePaths[0]);

					// The picture is applied only when the editor sets "send" and the file
					// decodes. Key 3 of onValueChanged applies it; the value 1 is not read in that
					// case.
					if (data.getExtras().getBoolean("send") && loaded != null) {
						backgroundBitmap = loaded;
						onValueChanged(1, 3, backgroundBitmap);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onPostsUpdated(String random) {
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onAction(int what, Object obj) {
		// what 3 acts like the confirm item: it asks to save when something changed and closes
		// otherwise; what 2 asks to discard.
		switch (what) {
		case 3:
			if(hasUnsavedChanges())
				showDialog(2);
			else
				finish();
			break;
		case 2:
			showDialog(3);
		}
	}

	/**
	 * A panel touched by the user or a newly applied picture counts as a change, and so does a
	 * reset to defaults.
	 */
	private boolean hasUnsavedChanges() {
		return textSizeTab.isUserChanged() || patternTab.isUserChanged() || balloonTab.isUserChanged() || backgroundChanged;
	}

	@Override
	public void onValueChanged(int value, int key, Object obj) {
		// key selects the setting: 0 balloon, 1 pattern colour, 2 font, 3 background picture
		// passed in obj.
		switch (key) {
		case 0:
			themeAdapter.applyThemeBubble(value);
			break;
		case 1:
			// A pattern replaces the picture: the view, the held bitmap and the theme's background
			// are all cleared before the colour is applied.
			backgroundView.setImageDrawable(null);
			backgroundBitmap = null;
			themeSetting.setBackground((Bitmap) null);
			themeAdapter.applyThemeColor(value);
			chatroomLayout.setBackgroundColor(themeSetting.getPatternResource());
			break;
		case 2:
			themeAdapter.applyThemeFont(value);
			break;
		case 3:
			Bitmap b = (Bitmap) obj;
			backgroundView.setImageBitmap(b);
			themeSetting.setBackground(b);
			themeAdapter.notifyDataSetChanged();
			// Only this case sets backgroundChanged; a pattern change is caught at save time
			// through patternTab.isUserChanged().
			backgroundChanged = true;
			break;
		}
	}
	
	private boolean isExistingRoom() 
	{
		// True only when roomId is present and DataContainer finds it; otherwise saving goes to
		// the shared defaults.
		return (roomId != null && DataContainer.findRoom(roomId) != null);
	}

	@Override
	public void onRetry() {
		// Shows an up arrow without the home icon and sets the theme title.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		setTitle(R.string.chatroom_background_font_size_setting);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_chat_room_theme_setting_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId())
		{
			case android.R.id.home:
			{
				// Up with edits pending shows the discard dialog and consumes the event; otherwise
				// the event goes to the superclass.
				if(hasUnsavedChanges())
				{
					showDialog(3);
					return true;
				}
				else break;
			}
				
			case R.id.menu_confirm:
			{
				// Confirm goes through the save dialog only when something changed; the event
				// still reaches the superclass afterwards.
				if(hasUnsavedChanges())
					showDialog(2);
				else finish();
				break;
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
}
