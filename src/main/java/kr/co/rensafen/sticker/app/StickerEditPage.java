/*
 * Lets the user place image stamps and text layers over a photo or a frame strip on a
 * SelfStickerView2 canvas, then capture the rendered surface into sticker files that StickerStore
 * uploads. onViewCreated wires the tool views and uses the saved state to do one of three things:
 * restart a frame movie, reopen the photo-cut activity, or mark the source as pending.
 * onSurfaceRestored then attaches the renderer and flushes that pending source. The inputType
 * field records which tool panel is open, and panel switches go through leaveMode, so text typed
 * into the input bar is committed before its panel hides. A capture runs through captureSurface,
 * which writes the files and ends in finishCapture.
 */
package kr.co.rensafen.sticker.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.opengl.GLException;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.HorizontalListView;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.sticker.DefSelfSticker;
import kr.co.rensafen.sticker.adapter.FontListAdapter;
import kr.co.rensafen.sticker.adapter.StampAdapter;
import kr.co.rensafen.sticker.dialog.StickerPopupDialog;
import kr.co.rensafen.sticker.download.FontLoadTask;
import kr.co.rensafen.sticker.gl.GLRootView;
import kr.co.rensafen.sticker.gl.GLSprite;
import kr.co.rensafen.sticker.model2.StickerItem;
import kr.co.rensafen.sticker.model2.StickerManager;
import kr.co.rensafen.sticker.model2.StickerStore;
import kr.co.rensafen.sticker.ui.FontColorAdapter;
import kr.co.rensafen.sticker.ui.SelfStickerView2;
import kr.co.rensafen.sticker.ui.StampCategoryAdapter;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.file.FileManager;

/**
 * Serves as the click listener for the tool buttons and as the canvas's EditListener, which
 * receives text-edit and selection-change callbacks.
 */
public class StickerEditPage extends StickerPageBase implements
		View.OnClickListener, SelfStickerView2.EditListener {

	AbstractStickerActivity activity;
	Bundle savedState;

	SelfStickerView2 stickerView; // canvas
	EditText inputText;
	private GridView stampGrid;
	StampAdapter stampGridAdapter;
	ImageButton layerUpButton, deleteButton;
	private ImageButton playButton;
	Button stampButton, textButton;
	/**
	 * Colour given to text stickers on commit; onTextEdit overwrites it with the colour of the
	 * sticker being edited.
	 */
	int textColor = Color.WHITE;
	private LinearLayout inputLayout;
	HorizontalListView stampTypeList, colorList;
	/**
	 * toggleTextMode sets textInputActive for a new text layer, and onTextEdit sets
	 * fontInputActive for an existing one. hideTextPanel checks textInputActive first, which
	 * decides whether the commit adds a sticker or updates the edited one.
	 */
	boolean textInputActive = false, fontInputActive = false;
	ViewGroup fontChooseButton, bottomLayer;
	TextView fontLabel;
	ListView fontList;
	/**
	 * fontTypefaces and fontNames are parallel lists read at the same position by selectFont. The
	 * font adapter wraps these same list objects, and loadFontList starts a load only while
	 * fontTypefaces is empty.
	 */
	ArrayList<Typeface> fontTypefaces = new ArrayList<Typeface>();
	ArrayList<String> fontNames = new ArrayList<String>();
	FontListAdapter fontAdapter;
	StampCategoryAdapter stampTypeAdapter;
	FontColorAdapter colorAdapter;
	ViewGroup galleryRoot;
	StickerPopupDialog fontStore;
	MessageDialog existConfirmDialog, shareConfirmDialog, saveConfirmDialog;
	InputMethodManager inputMethodManager;
	WaitDialog progressDialog;
	ProgressBar progressBar;

	/**
	 * NORMAL means no panel is open; leaveMode hides the STAMP and TEXT panels. TEMPLATE is never
	 * assigned in this class.
	 */
	enum InputType {
		NORMAL, TEMPLATE, STAMP, TEXT
	}

	/**
	 * A final int with a constant initializer is a compile-time constant, which is what lets
	 * onActivityResult use it as a case label.
	 */
	final int cutRequestCode = 256;
	InputType inputType = InputType.NORMAL;
	/**
	 * sourceExists comes from the saved state and makes captureSurface choose between the
	 * frame-strip path and the single-image path.
	 */
	boolean deleteRequested = false, sourceExists = false;
	/**
	 * stampPage is 1-based: it is the grid adapter's category, while the category list's selected
	 * index is stampPage - 1.
	 */
	int frameCount = 1, playSpeed = 0, stampPage = 1;
	/**
	 * Restored from the saved state with 'S' as the default, and passed unchanged to
	 * StickerStore.startUpload.
	 */
	char subType = 'S';
	/**
	 * loopEnabled goes into the pack key as 1 or 0 and is passed to the upload.
	 */
	boolean popupShown = false, loopEnabled = true;
	/**
	 * Set when no source could be restored; flushPendingSource clears it and acts on it at most
	 * once per setting.
	 */
	boolean pendingSource = false;
	Button selectedPageButton;

	AdapterView.OnItemClickListener stampItemClickListener = new ItemIdClickListener(this);
	AdapterView.OnItemClickListener colorItemClickListener = new ColorItemClickListener(this);

	StickerRenderer renderer = new StickerRenderer(this);
	Handler uiHandler = new StickerSaveHandler(this);

	@Override
	void attach(AbstractStickerActivity activity, Bundle savedState) {
		super.attach(activity, savedState);
		this.activity = activity;
		this.savedState = savedState;
	}

	/**
	 * Codes -10 and -11 give the upload-failed text, -12 gives the out-of-memory text, and any
	 * other code gives the generic error. captureSurface sends -10 when the local save fails. The
	 * progress dialog is hidden in every case.
	 */
	void showUploadError(int errorCode) {
		int resId = R.string.invite_social_error;
		switch (errorCode) {
		case -10:
		case -11:
			resId = R.string.sticker_upload_failed;
			break;
		case -12:
			resId = R.string.error_outofmemory;
			break;
		default:
			resId = R.string.invite_social_error;
			break;
		}
		Toast.makeText(hostActivity, resId, Toast.LENGTH_SHORT).show();
		hideProgress();
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState, Bundle viewState) {
		// The same canvas view is the one this page listens to and the one handed to the renderer.
		stickerView = new SelfStickerView2(activity);
		stickerView.setListener(this);
		renderer.setStickerView(stickerView);

		inputMethodManager = (InputMethodManager) hostActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		inputText = (EditText) activity.findViewById(R.id.input_bar);
		inputText.addTextChangedListener(new LengthLimitTextWatcher(this));
		galleryRoot = (ViewGroup) activity.findViewById(R.id.gallery_root);
		bottomLayer = (ViewGroup) activity.findViewById(R.id.bottomLayer);
		stampTypeList = (HorizontalListView) activity
				.findViewById(R.id.stampTypeLayer);
		stampButton = (Button) activity.findViewById(R.id.btnStamp);
		textButton = (Button) activity.findViewById(R.id.btnText);
		colorList = (HorizontalListView) activity
				.findViewById(R.id.colorListView);
		fontList = (ListView) activity.findViewById(R.id.fontListView);
		fontChooseButton = (ViewGroup) activity.findViewById(R.id.btnFontChoose);
		fontLabel = (TextView) activity.findViewById(R.id.textLayerFont);
		progressBar = (ProgressBar) activity.findViewById(R.id.progress);

		fontChooseButton.setOnClickListener(this);
		stampButton.setOnClickListener(this);
		textButton.setOnClickListener(this);

		colorAdapter = new FontColorAdapter(activity);
		colorList.setAdapter(colorAdapter);
		colorList.setOnItemClickListener(colorItemClickListener);

		// createFontAdapter wraps the font lists before loadFontList starts filling them.
		fontList.setAdapter(createFontAdapter());

		loadFontList();

		inputLayout = (LinearLayout) activity
				.findViewById(R.id.layout_input);
		inputLayout.setOnTouchListener(new ToolTouchListener(this));

		stampGridAdapter = new StampAdapter(hostActivity);
		// The grid starts on category 1 to match stampPage's initial value and the selected index
		// 0 set below.
		stampGridAdapter.setCategory(1);

		Button btnTemplate = (Button) activity.findViewById(R.id.btnStamp);
		btnTemplate.setOnClickListener(this);

		stampGrid = (GridView) activity.findViewById(R.id.gridStamp);
		stampGrid.setAdapter(stampGridAdapter);
		stampGrid.setOnItemClickListener(stampItemClickListener);

		layerUpButton = (ImageButton) activity.findViewById(R.id.btnLayerUp);

		playButton = (ImageButton) activity.findViewById(R.id.btnStickerPlay);

		deleteButton = (ImageButton) activity.findViewById(R.id.btnDelete);

		layerUpButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		stampTypeAdapter = new StampCategoryAdapter(hostActivity);
		stampTypeAdapter.setSelectedIndex(0);
		stampTypeList.setAdapter(stampTypeAdapter);
		stampTypeList.setOnItemClickListener(new StickerItemClickListener(this));

		// With a frame source, the movie restarts from the saved frameCount (0 if missing) and
		// playSpeed (100 if missing). Without one, a non-empty photo URL reopens the cut activity;
		// otherwise the source waits as pending until the surface is restored.
		if (savedInstanceState != null) {
			subType = savedInstanceState.getChar("selfsticker_subtype", 'S');
			sourceExists = savedInstanceState.getBoolean(
					"selfsticker_exist_source", false);

			if (sourceExists) {
				frameCount = savedInstanceState
						.getInt("selfsticker_frame_count");
				playSpeed = savedInstanceState.getInt("selfsticker_play_speed",
						100);
				applySourceFrames();
			} else {
				String photoUrl = savedInstanceState
						.getString("selfsticker_photo_url");
				if (photoUrl != null && !photoUrl.equals(""))
					openPhotoCut(photoUrl);
				else
					pendingSource = true;
			}
		} else
			pendingSource = true;

		// Both calls run on every creation, whether or not state was restored.
		showPopupHint();
		resetStickerState();
	}

	@Override
	protected void setupTitleBar() {
		View titleLayer = hostActivity.findViewById(R.id.titleLayer);
		TextView textTitle = (TextView) titleLayer
				.findViewById(R.id.textTitle);
		ImageButton right = (ImageButton) titleLayer
				.findViewById(R.id.buttonR);
		ImageButton left = (ImageButton) titleLayer.findViewById(R.id.buttonL);

		// The right button saves through ActionClickListener; the left one goes back through
		// ConditionalExitClickListener.
		textTitle.setText(R.string._adornment);
		
		right.setVisibility(View.VISIBLE);
		right.setImageResource(R.drawable.selector_title_save);
		right.setOnClickListener(new ActionClickListener(this));

		left.setVisibility(View.VISIBLE);
		left.setImageResource(R.drawable.title_button_back_dark);
		left.setOnClickListener(new ConditionalExitClickListener(this));
	}

	private void applySourceFrames() {
		stickerView.startMovie(frameCount, playSpeed);
	}

	/**
	 * The category is the stamp id modulo 10000: for example, id 30005 gives 5. That category's
	 * file is decoded and added as an image sticker with the factor 2.0/3.0. If decoding yields
	 * null, the method returns with the stamp panel still open. Any exception is printed and
	 * swallowed.
	 */
	protected void addStamp(long stampId) {
		try {
			int category = (int) (stampId % 10000);

			Bitmap bitmap = BitmapFactory.decodeFile(stampGridAdapter
					.getStamp(category).getFilePath());

			if (bitmap == null) {
				return;
			}

			stickerView.addImageSticker(bitmap, DefSelfSticker.BOX_TYPE.IMAGE, true, (float)(2.0/3.0));
			// The stamp panel closes only after a sticker was actually added.
			leaveMode(inputType);
			inputType = InputType.NORMAL;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After the GL surface is created or recreated, the renderer has to be attached again and its
	 * clear colour set again.
	 */
	@Override
	public void onSurfaceRestored() {
		super.onSurfaceRestored();
		attachRenderer(renderer);
		renderer.setClearColor(new float[] { 0, 0, 0, 255 });
		// The canvas has its size now, so a source that waited for it can be placed.
		flushPendingSource();
	}

	@Override
	public void onPause() {
	}

	@Override
	protected void onDestroy() {
		// The font adapter is released and the delete listener detached. The StickerManager
		// singleton is cleared, so its stickers do not carry over to the next page.
		super.onDestroy();
		if (fontAdapter != null) {
			fontAdapter.release();
		}

		if( deleteButton != null ) {
			deleteButton.setOnClickListener(null);
		}

		StickerManager.getInstance().clear();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result closes the page, whatever the request code was.
		if (resultCode == Activity.RESULT_CANCELED) {
			hostActivity.getDelegate().close(this);
			return;
		}

		switch (requestCode) {
		case cutRequestCode: {
			// The cut result is handled 200 ms later through MessageDispatcher rather than inside
			// this callback.
			MessageDispatcher.getInstance().postDelayed(
					new CutResultRunnable(this), 200);
		}

			break;
		}
	}

	/**
	 * Turns the input bar's text into a new sticker. The text is trimmed, so whitespace-only input
	 * adds nothing but still hides the bar. The box size excludes padding: a 600-wide field with
	 * left and right padding of 20 gives a 560-wide box.
	 */
	final void commitTextLayer(boolean resetMode) {
		uiHandler.sendEmptyMessage(2);

		String text = inputText.getText().toString().trim();
		if (text.length() > 0) {
			float fontSize = inputText.getTextSize();
			int color = textColor;
			Typeface typeface = inputText.getTypeface();
			int boxWidth = inputText.getWidth();
			int boxHeight = inputText.getHeight();
			float left, top;

			// View.getX and getY exist only from API 11; they include translation, while getLeft
			// and getTop do not.
			if (SessionManager.sdkVersion >= 11) {
				left = inputText.getX();
				top = inputText.getY();
			} else {
				left = inputText.getLeft();
				top = inputText.getTop();
			}

			int paddingLeft = inputText.getPaddingLeft();
			int paddingRight = inputText.getPaddingRight();

			int paddingTop = inputText.getExtendedPaddingTop();
			int paddingBottom = inputText.getExtendedPaddingBottom();

			stickerView.addTextSticker(text, fontSize, typeface, color,
					boxWidth - paddingLeft - paddingRight, boxHeight - paddingTop
							- paddingBottom, left, top);
			inputText.setText("");
		}
		inputLayout.setVisibility(View.GONE);
		// textInputActive is cleared before leaveMode, so hideTextPanel does not call back into
		// this method.
		textInputActive = false;
		if (resetMode) {
			leaveMode(inputType);
			inputType = InputType.NORMAL;
		}
	}

	/**
	 * Same flow as commitTextLayer, but it updates the sticker currently being edited instead of
	 * adding a new one, so no position is passed. fontInputActive is cleared before leaveMode for
	 * the same reason.
	 */
	final void commitTextLayerPlain(boolean resetMode) {
		uiHandler.sendEmptyMessage(2);

		String text = inputText.getText().toString().trim();
		if (text.length() > 0) {
			float fontSize = inputText.getTextSize();
			int color = textColor;
			Typeface typeface = inputText.getTypeface();
			int boxWidth = inputText.getWidth();
			int boxHeight = inputText.getHeight();

			int paddingLeft = inputText.getPaddingLeft();
			int paddingRight = inputText.getPaddingRight();

			int paddingTop = inputText.getExtendedPaddingTop();
			int paddingBottom = inputText.getExtendedPaddingBottom();

			stickerView.updateEditingText(text, fontSize, typeface, color,
					boxWidth - paddingLeft - paddingRight, boxHeight - paddingTop
							- paddingBottom);
			inputText.setText("");
		}
		inputLayout.setVisibility(View.GONE);
		fontInputActive = false;
		if (resetMode) {
			leaveMode(inputType);
			inputType = InputType.NORMAL;
		}
	}

	/**
	 * Synchronized, and the flag is cleared before posting, so repeated surface restores post
	 * FlushPendingRunnable only once per pending source. The runnable runs after 200 ms.
	 */
	final synchronized void flushPendingSource() {
		if (pendingSource == false)
			return;
		pendingSource = false;

		MessageDispatcher.getInstance().postDelayed(
				new FlushPendingRunnable(this), 200);
	}

	/**
	 * The photo URL goes under the same key that onViewCreated reads from saved state. The result
	 * comes back to onActivityResult under cutRequestCode.
	 */
	private void openPhotoCut(String photoUrl) {
		Intent intent = new Intent(hostActivity, SelfStickerCutActivity.class);
		intent.putExtra("selfsticker_photo_url", photoUrl);
		hostActivity.startActivityForResult(intent, cutRequestCode);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnDelete:
			// deleteRequested is set before toggleSelected runs on the canvas.
			deleteRequested = true;
			stickerView.toggleSelected();
			break;
		case R.id.btnLayerUp:
			stickerView.cycleStickers();
			break;
		case R.id.btnStickerPlay:
			stickerView.playMovie();
			break;

		case R.id.btnFontChoose:
			// The list's visibility and the button's selected state are switched together, so they
			// stay in step.
			if (fontList.getVisibility() == View.VISIBLE) {
				fontList.setVisibility(View.GONE);
				fontChooseButton.setSelected(false);
			} else {
				fontList.setVisibility(View.VISIBLE);
				fontChooseButton.setSelected(true);
			}
			break;

		case R.id.btnStamp:
			toggleStampMode();
			break;
		case R.id.btnText:
			toggleTextMode();
			break;
		default:
			break;
		}

	}

	private void loadFontList() {
		if (fontTypefaces.size() == 0) {
			// 폰트 생성 및 작업 수행.
			FontLoadTask fontLoadTask = new FontLoadTask(fontStore);

			fontLoadTask.setListener(new FontsLoadedListener(this));

			fontLoadTask.execute();
		}
	}

	/**
	 * An existing adapter is reused, but a new item click listener is set on every call.
	 */
	private BaseAdapter createFontAdapter() {
		if (fontAdapter == null) {
			fontAdapter = new FontListAdapter(hostActivity.getContext(),
					fontTypefaces, fontNames);
		}
		fontAdapter.setOnItemClickListener(new FontItemClickListener(this));
		return fontAdapter;
	}

	/**
	 * position must be valid for both fontTypefaces and fontNames.
	 */
	void selectFont(int position) {
		inputText.setTypeface(fontTypefaces.get(position));
		fontLabel.setText(fontNames.get(position));
		inputText.setTypeface(fontTypefaces.get(position));
	}

	@Override
	public void onSelectionChanged(boolean selected) {
		// The callback is not handled inline; it is posted to MessageDispatcher as a
		// SelectionChangedRunnable.
		MessageDispatcher.getInstance().post(
				new SelectionChangedRunnable(this, selected));
	}

	@Override
	public void onTextEdit(String text, float textSize, Typeface typeface,
			int textColor) {
		// fontInputActive is set before leaveMode closes the panel that was open.
		fontInputActive = true;

		leaveMode(inputType);
		colorList.setVisibility(View.VISIBLE);
		fontChooseButton.setVisibility(View.VISIBLE);
		inputLayout.setVisibility(View.VISIBLE);

		inputText.setText(text);
		inputText.setTypeface(typeface);
		inputText.setTextColor(textColor);
		this.textColor = textColor;
		// The cursor is placed after the last character, and message 1 is sent after 200 ms, the
		// same as in toggleTextMode.
		inputText.setSelection(inputText.length());

		inputText.requestFocus();
		inputType = InputType.TEXT;

		uiHandler.sendEmptyMessageDelayed(1, 200);
	}

	@Override
	protected void onBackPressed() {
		// A back press with a panel open only closes that panel. Otherwise the exit confirmation
		// is shown.
		if (closeActiveInput()) {
			return;
		}

		if(showExistConfirm()) {
			return;
		}
		
		// leave now
		hostActivity.getDelegate().close(this);
	}

	final void setVisibleOnUi(final boolean visible) {
		// Runs VisibilityRunnable on the UI thread, so this may be called from any thread.
		hostActivity.runOnUiThread(new VisibilityRunnable(this, visible));
	}

	/**
	 * Builds a new dialog on each call and always returns true.
	 */
	final boolean showExistConfirm() {
		existConfirmDialog = new MessageDialog(hostActivity);

		existConfirmDialog.setMessage(hostActivity
				.getString(R.string.sticker_editor_exist_confirm));
		existConfirmDialog.setPositiveButton(R.string.ok,
				new ExitClickListener(this));
		existConfirmDialog.setNegativeButton(R.string.cancel,
				new HideClickListener(this));
		existConfirmDialog.show();

		return true;
	}

	/**
	 * Returns true whenever a panel was open. leaveMode always returns true, so inputType always
	 * goes back to NORMAL here.
	 */
	boolean closeActiveInput() {
		boolean hasActiveInput = false;

		if (inputType != InputType.NORMAL) {
			if (leaveMode(inputType)) {
				inputType = InputType.NORMAL;
			}

			hasActiveInput = true;
		}

		return hasActiveInput;
	}

	@Override
	protected boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();

		// The item id Menu.FIRST is what onOptionsItemSelected matches to open the save
		// confirmation.
		menu.add(Menu.FIRST, Menu.FIRST, 0, "Save").setIcon(
				R.drawable.and_icon_save);
		return true;
	}

	@Override
	protected boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			showSaveConfirm();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	final void showShareConfirm() {
		shareConfirmDialog = new MessageDialog(hostActivity);

		shareConfirmDialog
				.setMessage(hostActivity
						.getString(R.string.ss_confirm_share_sticker));
		shareConfirmDialog.setNegativeButton(R.string.ss_share_not_accept,
				new ModeOffClickListener(this));
		shareConfirmDialog.setPositiveButton(R.string.ss_share_accept,
				new ModeOnClickListener(this));
		shareConfirmDialog.show();
	}

	final void showSaveConfirm() {
		saveConfirmDialog = new MessageDialog(hostActivity);

		saveConfirmDialog.setMessage(hostActivity
				.getString(R.string.ss_confirm_save_sticker));
		saveConfirmDialog.setNegativeButton(R.string.button_cancel,
				new PanelHideClickListener(this));
		saveConfirmDialog.setPositiveButton(R.string.button_confirm,
				new PanelHideRefreshClickListener(this));
		saveConfirmDialog.show();
	}

	/**
	 * With a panel open, the panel is closed and RefreshRenderRunnable is posted after 300 ms.
	 * With no panel open, it runs at once on the calling thread.
	 */
	final void runAfterModeReset() {
		Runnable resetAction = new RefreshRenderRunnable(this);

		if (inputType != InputType.NORMAL) {
			leaveMode(inputType);
			MessageDispatcher.getInstance().postDelayed(resetAction, 300);
		} else
			resetAction.run();
	}

	final void finishCapture() {
		// capturing is cleared first, so captureSurface returns at once on any later call until
		// the flag is set again.
		capturing = false;

		GLRootView root = activity.getRootView();
		stickerView.resume();
		root.requestRender();
	}

	/**
	 * volatile makes a write on one thread visible to reads of this flag on another.
	 */
	public volatile boolean capturing = false;

	@Override
	protected void onConfigurationChanged(Configuration config) {
		if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			DebugLog.warn("sticker", "keyboard visible");
		} else if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			DebugLog.warn("sticker", "keyboard hidden");
		}
	}

	@Override
	public void onKeyboardToggled(boolean visible) {
		StickerEditPage.InputType type = inputType;

		switch (type) {
		case TEXT:
			updateLayerControls(visible);
			break;

		case TEMPLATE:
			break;

		default:
			break;
		}

	}

	/**
	 * When the keyboard appears, the layer and delete buttons are hidden immediately.
	 * ToggleViewRunnable is posted after 200 ms whether the keyboard appeared or hid.
	 */
	private void updateLayerControls(boolean visible) {
		if (visible) {
			layerUpButton.setVisibility(View.INVISIBLE);
			deleteButton.setVisibility(View.INVISIBLE);
		}

		MessageDispatcher.getInstance().postDelayed(
				new ToggleViewRunnable(this, visible), 200);
	}

	final void hideFontList() {
		if (fontList.getVisibility() == View.VISIBLE) {
			fontList.setVisibility(View.GONE);
		}
	}

	/**
	 * leaveMode first hides whatever panel is open, which commits any pending text. Pressing the
	 * button while stamps are shown only closes the panel. Otherwise the panel reopens on page 1.
	 */
	private void toggleStampMode() {
		if (leaveMode(inputType)) {
			if (inputType != InputType.STAMP) {
				stampGrid.setVisibility(View.VISIBLE);
				stampTypeList.setVisibility(View.VISIBLE);
				stampButton.setSelected(true);
				inputType = InputType.STAMP;
				stampPage = 1;
				updateStampPageSelection();
				stampGridAdapter.setCategory(stampPage);
				stampTypeAdapter.setSelectedIndex(stampPage - 1);
				stampTypeAdapter.notifyDataSetChanged();
			} else
				inputType = InputType.NORMAL;
		}
	}

	/**
	 * Same toggle as the stamp button: a second press closes the panel, and the first press opens
	 * it, focuses the input and sends message 1 after 200 ms.
	 */
	private void toggleTextMode() {
		if (leaveMode(inputType)) {
			if (inputType != InputType.TEXT) {
				textInputActive = true;
				colorList.setVisibility(View.VISIBLE);
				fontChooseButton.setVisibility(View.VISIBLE);
				inputLayout.setVisibility(View.VISIBLE);
				textButton.setSelected(true);
				inputText.requestFocus();
				uiHandler.sendEmptyMessageDelayed(1, 200);
				inputType = InputType.TEXT;
			} else
				inputType = InputType.NORMAL;
		}
	}

	/**
	 * The parameter shadows the field. This only hides views and never changes inputType; callers
	 * reset it. It always returns true.
	 */
	private boolean leaveMode(InputType inputType) {
		switch (inputType) {
		case STAMP:
			hideStampPanel();
			break;
		case TEXT:
			hideTextPanel();
			break;
		default:
			break;
		}
		return true;
	}

	void hideStampPanel() {
		stampGrid.setVisibility(View.GONE);
		stampTypeList.setVisibility(View.GONE);
		stampButton.setSelected(false);
	}

	private void hideTextPanel() {
		// Pending text is committed before the views are hidden, because the commit reads the
		// input field's size and position.
		if (textInputActive) {
			commitTextLayer(false);
		} else if (fontInputActive) {
			commitTextLayerPlain(false);
		}
		colorList.setVisibility(View.GONE);
		fontChooseButton.setVisibility(View.GONE);
		fontList.setVisibility(View.GONE);
		inputLayout.setVisibility(View.GONE);
		// The bottom layer is shown again whenever the text panel closes.
		bottomLayer.setVisibility(View.VISIBLE);
		textButton.setSelected(false);
	}

	private void updateStampPageSelection() {
		switch (stampPage) {
		default:
			break;
		}

		if (selectedPageButton != null) {
			if (selectedPageButton != null) {
				selectedPageButton.setSelected(false);
			}

			selectedPageButton = null;

			selectedPageButton.setSelected(true);
		}
	}

	private void resetStickerState() {
		// Refreshes the StickerManager singleton, which onDestroy clears.
		StickerManager.getInstance().refresh();
	}

	/**
	 * Runs only while capturing is set, and needs a live GL context. The surface is read at full
	 * size, then scaled to a DefSelfSticker.CAPTURE_SIZE square before saving.
	 */
	void captureSurface(GL10 gl) throws IOException {
		if (!capturing)
			return;

		if (gl == null)
			return;

		GLRootView root = activity.getRootView();
		Log.d("sticker", "surface capture");
		// The whole root view is read, starting from the origin.
		Bitmap bitmap = readGlPixels(0, 0, root.getWidth(), root.getHeight(), gl);
		Bitmap output = Bitmap.createScaledBitmap(bitmap, DefSelfSticker.CAPTURE_SIZE,
				DefSelfSticker.CAPTURE_SIZE, true);

		// createScaledBitmap can return the same object when no scaling is needed, so the
		// full-size bitmap is recycled only when a new one was made.
		if (bitmap != output)
			bitmap.recycle();
		bitmap = output;

		if (bitmap == null)
			return;

		// On the frame-strip path, the files are written to temporary paths and then renamed into
		// the snapshot directory. The thumbnail gets the main name with a "T_" prefix.
		if (sourceExists)
			writeStickerFiles(bitmap);

		if (sourceExists) {
			String dir = StorageDirectories.getSnapshotDirectory();
			String mainKey = StickerItem.generateKey(hostActivity
					.getContentResolver());
			String mainName = StickerItem.buildPackKey(mainKey, 1,
					frameCount, 0, playSpeed, loopEnabled ? 1 : 0);
			String thumbName = "T_" + mainName;

			StickerStore.renameFile(StickerStore.tmp2MoviePath, dir
					+ mainName);
			StickerStore.renameFile(StickerStore.first2MoviePath, dir
					+ thumbName);

			addStickerToStore(mainKey, mainName, thumbName);
		} else {

			// On the single-image path, a timestamped PNG goes to the studio directory and the
			// media store. The same bitmap is then saved as both the main and the thumbnail file
			// in the snapshot directory.
			try {
				String dir = StorageDirectories.getStickerStudioDirectory();

				long time = System.currentTimeMillis();
				String galleryFileName = "sticker_" + time + ".png";
				saveBitmapToDir(bitmap, dir, galleryFileName);
				String path = dir + galleryFileName;
				FileManager.insertImageIntoMediaStore(path,
						galleryFileName);

				dir = StorageDirectories.getSnapshotDirectory();

				String mainKey = StickerItem.generateKey(hostActivity
						.getContentResolver());
				String mainName = StickerItem.buildPackKey(mainKey, 1, 1, 0, 0,
						loopEnabled ? 1 : 0);
				String thumbName = "T_" + mainName;

				saveBitmapToDir(bitmap, dir, mainName);
				saveBitmapToFile(bitmap, dir + thumbName);

				addStickerToStore(mainKey, mainName, thumbName);
			} catch (Exception e) {
				e.printStackTrace();
				// The message carries code -10 in arg1, which showUploadError maps to the
				// upload-failed text.
				uiHandler.sendMessage(uiHandler.obtainMessage(3, -10, 0));
			} finally {
				// The bitmap is recycled here only on the single-image path.
				bitmap.recycle();
			}
		}

		// This is reached unless an IOException escapes from the frame-strip path.
		finishCapture();
	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect. Errors on flush or close are
	 * printed, not thrown. The parent directory must already exist.
	 */
	private void saveBitmapToFile(Bitmap bitmap, String path) throws FileNotFoundException {
		FileOutputStream byteStream = new FileOutputStream(path);
		bitmap.compress(CompressFormat.PNG, 100, byteStream);

		try {
			byteStream.flush();
			byteStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The source movie is a vertical strip of frames, each DefSelfSticker.CAPTURE_SIZE tall. The
	 * overlay is drawn onto every frame at CAPTURE_SIZE * i; with 3 frames, the tops are at 0,
	 * CAPTURE_SIZE and 2 * CAPTURE_SIZE.
	 */
	private void writeStickerFiles(Bitmap bitmap) throws IOException {
		Bitmap source = BitmapFactory.decodeFile(StickerStore.tmpMoviePath);
		// A Canvas needs a mutable bitmap, so the decoded strip is copied as a mutable ARGB_8888
		// bitmap and the decoded original is recycled.
		Bitmap sticker = source.copy(Bitmap.Config.ARGB_8888, true);
		source.recycle();
		Canvas canvas = new Canvas(sticker);

		int top;
		FileOutputStream file;

		for (int i = 0; i < frameCount; i++) {
			top = DefSelfSticker.CAPTURE_SIZE * i;
			// Each frame gets the overlay at its left edge.
			canvas.drawBitmap(bitmap, 0, top, null);
			// The thumbnail is cut from the first CAPTURE_SIZE square right after frame 0 has its
			// overlay, and is saved as a JPEG.
			if (i == 0) {
				Bitmap thumbBitmap = Bitmap.createBitmap(sticker, 0, 0,
						DefSelfSticker.CAPTURE_SIZE, DefSelfSticker.CAPTURE_SIZE);
				file = new FileOutputStream(StickerStore.first2MoviePath);
				thumbBitmap.compress(CompressFormat.JPEG, 90, file);
				file.close();
				thumbBitmap.recycle();
			}
		}

		// The strip is rescaled to width DefSelfSticker.MOVIE_FRAME_SIZE, with each frame as tall,
		// so the height is MOVIE_FRAME_SIZE * frameCount.
		int height = DefSelfSticker.MOVIE_FRAME_SIZE * frameCount;
		Bitmap output = Bitmap.createScaledBitmap(sticker, DefSelfSticker.MOVIE_FRAME_SIZE,
				height, true);

		// Same recycle pattern as in captureSurface: the unscaled strip is freed only when scaling
		// made a new bitmap.
		if (sticker != output)
			sticker.recycle();
		else
			output = sticker;

		file = new FileOutputStream(StickerStore.tmp2MoviePath);
		output.compress(CompressFormat.JPEG, 90, file);
		file.close();
		output.recycle();
	}

	/**
	 * dir is joined to fileName by plain concatenation, so it must end with a path separator. Any
	 * existing file of that name is replaced.
	 */
	private void saveBitmapToDir(Bitmap bitmap, String dir, String fileName)
			throws IOException {
		File file = new File(dir);

		if (!file.exists())
			file.mkdirs();

		String path = dir + fileName;
		File shot = new File(path);

		if (shot.exists())
			shot.delete();

		shot.createNewFile();

		FileOutputStream byteStream = new FileOutputStream(shot);
		bitmap.compress(CompressFormat.PNG, 100, byteStream);
		byteStream.flush();
		byteStream.close();
	}

	/**
	 * surface 내용 캡쳐
	 * 
	 * @return bitmap
	 */
	private Bitmap readGlPixels(int x, int y, int width, int height, GL10 gl) {
		// Two width * height int arrays are allocated: one for the raw read and one for the
		// reordered result.
		final int glWidth = width, glHeight = height;
		int screen[] = new int[glWidth * glHeight];
		int bitmap[] = new int[glWidth * glHeight];

		IntBuffer ib = IntBuffer.wrap(screen);
		((Buffer) ib).position(0);

		// Read the pixels
		try {
			gl.glReadPixels(x, y, glWidth, glHeight, GL10.GL_RGBA,
					GL10.GL_UNSIGNED_BYTE, ib);
		} catch (GLException ex) {
			// On a GL error, null is returned instead of a bitmap.
			return null;
		}

		int k = 0;
		// Each raw int has red in its low byte, blue in bits 16 to 23 and alpha in the top byte;
		// it is rebuilt as ARGB. For example, 0x80FF0000 becomes 0x800000FF. For height 4, row 0
		// is stored at row 3.
		for (int i = 0; i < glHeight; i++) {
			k = i * (glWidth);
			// OpenGL rows start at the bottom, so rows are flipped vertically
			int flipped = (glHeight - i - 1) * glWidth;
			for (int j = 0; j < glWidth; j++) {
				int c = screen[j + k];
				int blue = (c >> 16) & 0xFF;
				int green = (c >> 8) & 0xFF;
				int red = (c >> 0) & 0xFF;
				int alpha = (c >> 24) & 0xFF;
				c = (alpha << 24) | (red << 16) | (green << 8) | blue;
				bitmap[j + flipped] = c;
			}
		}

		System.gc();

		return Bitmap.createBitmap(bitmap, glWidth, glHeight,
				Bitmap.Config.ARGB_8888);
	}

	private void addStickerToStore(String mainKey, String mainName,
			String thumbName) {
		DebugLog.warn("sticker", "add sticker : " + mainName);

		String src = StorageDirectories.getSnapshotDirectory();
		// Both files are passed as full paths in the snapshot directory, together with the key,
		// subType, frameCount, playSpeed and loop flag. StickerAddCallback receives the outcome.
		StickerStore.startUpload(hostActivity, src + mainName, src + thumbName, mainKey,
				mainName, 0, subType, frameCount, 0, playSpeed, loopEnabled,
				new StickerAddCallback(this));
	}

	private void showPopupHint() {
		// The preference defaults to false. While it is unset, the popup shows the stamp hint and
		// PopupFadeRunnable is posted after 3 seconds.
		popupShown = PrefManager.getInstance().getBoolean2(hostActivity,
				"selfsticker.popup.5", false);
		View popup = hostActivity.findViewById(R.id.popup);

		if (popupShown)
			popup.setVisibility(View.GONE);

		else {
			TextView contents = (TextView) popup
					.findViewById(R.id.textPopupContents);
			Button close = (Button) popup.findViewById(R.id.btnPopupClose);

			contents.setText(R.string.ss_popup_add_stamp);
			close.setOnClickListener(new PopupDismissClickListener(this));

			MessageDispatcher.getInstance().postDelayed(
					new PopupFadeRunnable(this), 3000);
		}
	}

	final void showProgress() {
		// A new dialog is created on each call. hideProgress dismisses only the most recent one.
		progressDialog = new WaitDialog(hostActivity, 10000);
		progressDialog.setOnCancelListener(new EmptyCancelListener(this));
		progressDialog.setOnDismissListener(new ClearDialogOnDismissListener(
				this));
		progressDialog.show();
	}

	private void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
