/*
 * Lets the user cut a region out of a photo on a CutCanvas, using either a free-line brush and
 * eraser or a fixed circle, rectangle, heart or balloon mask. loadPhoto picks the photo source: a
 * cached capture, a path in the intent, or, when neither is given, a two-item list dialog whose
 * choice comes back through onActivityResult. Loading waits until the canvas surface exists.
 * onSurfaceCreated guards against loading twice and against retrying after an out-of-memory error.
 * Simple cut mode locks the canvas into move mode with a rectangle mask and hides every tool. A
 * crop result is passed straight back to the caller.
 */
package kr.co.rensafen.sticker.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ListDialog;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.sticker.image.ImageUtils;
import kr.co.rensafen.sticker.model2.SequenceBuffer;
import kr.co.rensafen.sticker.util.FileNameUtil;
import kr.co.rensafen.sticker.ui.CutCanvas;
import kr.co.rensafen.sticker.ui.DrawLayer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.TitleLayer;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.setting.TTBaseActivity;

public class SelfStickerCutActivity extends TTBaseActivity implements CutCanvas.SurfaceCreatedListener {
	
	CutCanvas cutCanvas;
	ImageButton brushButton, eraserButton;
	ImageButton cropFreeButton, cropCircleButton, cropRectButton, 
		cropHeartButton, cropBalloonButton;
	ImageButton touchModeButton;
	SeekBar brushSizeBar, eraserSizeBar;
	SeekBar currentSeekBar;
	ViewGroup bottomLayer;
	RelativeLayout toolsLayer;
	
	TitleLayer titleLayer;
	String photoUrl;
	MessageDialog confirmDialog;
	
	final int REQUEST_PICK_PHOTO = 256;
	final int REQUEST_CAPTURE = 257;
	final int REQUEST_CROP = 258;
	/**
	 * photoLoaded and outOfMemory together decide whether onSurfaceCreated may start another load.
	 */
	boolean photoLoaded = false;
	boolean pendingPhotoDialog = false;
	boolean loadFromMemory = false;
	boolean simpleCutMode = false;
	boolean forwardToEditor = false;
	boolean popupShown = false;
	private boolean outOfMemory = false;
	
	/**
	 * Canvas events arrive through this handler, which CutCanvas receives in onCreate.
	 */
	final Handler handler = new Handler( new SelfStickerCutHandler(this) );

	
	SeekBar.OnSeekBarChangeListener seekBarListener = new BrushSeekBarListener(this);
	
	View.OnClickListener clickListener = new ToolClickListener(this);
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		applyTheme();
		super.onCreate(savedInstanceState);
		
		ViewUtils.init(this);
		
		// The custom title feature must be requested before setContentView; setupTitle then fills
		// the title after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sticker_cut_activity);
		
		cutCanvas = (CutCanvas) findViewById(R.id.glView);
		bottomLayer = (ViewGroup) findViewById(R.id.bottomLayer);
		brushButton = (ImageButton) findViewById(R.id.btnBrush);
		eraserButton = (ImageButton) findViewById(R.id.btnEraser);
		brushSizeBar = (SeekBar) findViewById(R.id.brushSizeBar);
		eraserSizeBar = (SeekBar) findViewById(R.id.eraserSizeBar);
		
		cropFreeButton = (ImageButton) findViewById(R.id.btnCropFree);
		cropCircleButton = (ImageButton) findViewById(R.id.btnCropCircle);
		cropRectButton = (ImageButton) findViewById(R.id.btnCropRect);
		cropHeartButton = (ImageButton) findViewById(R.id.btnCropHeart);
		cropBalloonButton = (ImageButton) findViewById(R.id.btnCropBallon);
		
		toolsLayer = (RelativeLayout) findViewById(R.id.toolsLayer);
		touchModeButton = (ImageButton) findViewById(R.id.btnTouchMode);
		
		brushButton.setOnClickListener(clickListener);
		eraserButton.setOnClickListener(clickListener);
		cropFreeButton.setOnClickListener(clickListener);
		cropCircleButton.setOnClickListener(clickListener);
		cropRectButton.setOnClickListener(clickListener);
		cropHeartButton.setOnClickListener(clickListener);
		cropBalloonButton.setOnClickListener(clickListener);
		touchModeButton.setOnClickListener(clickListener);
		
		cutCanvas.setHandler(handler);
		cutCanvas.setSurfaceCreatedListener(this);
		
		setupTitle();
		
		// Both size bars run from 0 to 30 and start at the midpoint 15.
		brushSizeBar.setMax(30);
		brushSizeBar.setProgress(15);
		brushSizeBar.setThumbOffset(0);
		brushSizeBar.setOnSeekBarChangeListener(seekBarListener);
		
		eraserSizeBar.setMax(30);
		eraserSizeBar.setProgress(15);
		eraserSizeBar.setThumbOffset(0);
		eraserSizeBar.setOnSeekBarChangeListener(seekBarListener);
		
		// Starts in free-line mask mode, which is the only mask that shows the brush and eraser
		// tools.
		updateMaskTool(cropFreeButton);
		
		deferLayoutInit();
		
		Intent intent = getIntent();
		loadFromMemory = intent.getBooleanExtra("selfsticker_photo_load_mem", false);
		simpleCutMode = intent.getBooleanExtra("selfsticker_cut_mode_simple", false);
		
		photoUrl =  intent.getStringExtra("selfsticker_photo_url");
		forwardToEditor = intent.getBooleanExtra("selfsticker_forward_editor", false);
		captured = intent.getBooleanExtra("selfsticker_isCaptured", false);
		
		// In simple mode, updateMaskTool already hides toolsLayer; bottomLayer is hidden as well.
		// selectTool returns early from then on, so no size bar ever appears.
		if(simpleCutMode) {
			cutCanvas.requestMoveMode();
			updateMaskTool(cropRectButton);
			bottomLayer.setVisibility(View.GONE);
			toolsLayer.setVisibility(View.GONE);
		}
		
		touchModeButton.setSelected(false);
		
		showMarkPopup(simpleCutMode);
	}
	
	/**
	 * Every call leaves touch mode and shows the matching size bar. The eraser mode on the canvas
	 * is only changed when the selection actually switches, so tapping the selected tool again
	 * does nothing to the canvas.
	 */
	synchronized void selectTool(View currentTool) {
		if(simpleCutMode) return;
		
		showSeekBarFor(currentTool);
		
		setTouchMode(false);
		
		if (currentTool == brushButton) {
			if (!brushButton.isSelected()) {
				cutCanvas.setEraserMode(false);
				brushButton.setSelected(true);
				eraserButton.setSelected(false);
			}
		} else if (currentTool == eraserButton) {
			if (!eraserButton.isSelected()) {
				cutCanvas.setEraserMode(true);
				eraserButton.setSelected(true);
				brushButton.setSelected(false);
			}
		}
	}
	
	final void toggleTouchMode() {
		setTouchMode(!touchModeButton.isSelected());
	}
	
	/**
	 * Touch mode hides the brush layer and puts the canvas into move mode. Turning it off restores
	 * both.
	 */
	private void setTouchMode(boolean enable) {
		findViewById(R.id.brushLayer).setVisibility(enable ? View.GONE : View.VISIBLE);
		touchModeButton.setSelected(enable);
		cutCanvas.setMoveMode(enable);
	}
	
	/**
	 * Trace: the first call with brushButton finds no bar, so progress stays -1 and the brush bar
	 * is shown at its default. A later eraser tap with the brush bar at 20 hides the brush bar,
	 * shows the eraser bar and sets it to 20. Any view other than eraserButton selects the brush
	 * bar. Tapping the current tool again only re-shows its bar if it was hidden.
	 */
	private void showSeekBarFor(View v) {
		// switch bars when none is shown yet or the other tool was picked; keep the size
		boolean switchTarget = 
				currentSeekBar == null ||
				(
				(currentSeekBar == brushSizeBar && v == eraserButton)
				||
				(currentSeekBar == eraserSizeBar && v == brushButton)
				);
		
		if(switchTarget) {
			int progress = -1;
			if(currentSeekBar != null) {
				progress = currentSeekBar.getProgress();
				currentSeekBar.setVisibility(View.GONE);
			}
			if(v == eraserButton) {
				currentSeekBar = eraserSizeBar;
			} else
				currentSeekBar = brushSizeBar;
			showSeekBar();
			if(progress > -1)
				currentSeekBar.setProgress(progress);
		} else if(!(currentSeekBar != null
				&
				(currentSeekBar.getVisibility() == View.VISIBLE))
				){
			showSeekBar();
		}
	}
	
	final void showSeekBar() {
		currentSeekBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A view animation does not change the bar's visibility property, so any hiding after the fade
	 * is left to SeekBarFadeListener.
	 */
	final void fadeOutSeekBar() {
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(1000);
		animation.setAnimationListener(new SeekBarFadeListener(this));
		currentSeekBar.startAnimation(animation);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rendering follows the activity lifecycle: it resumes here and pauses in onPause.
		cutCanvas.resumeRender();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		cutCanvas.pauseRender();
	}
	
	private void setupTitle() {
		TitleLayer.enableCustomTitle(this, R.layout.g_title);
		titleLayer = new TitleLayer(this, 11);
		titleLayer.bindTitleContainer(this);
		titleLayer.setButtonR1(R.drawable.title_button_next_dark);
		titleLayer.setButtonL(R.drawable.title_button_back_light);
		
		titleLayer.setOnActionListener(new TitleActionListener(this));
		applyCropTitle();
	}
	
	private void showMarkPopup(boolean simpleCutMode) {
		// The preference flag makes the hint appear at most until it is recorded as shown. Simple
		// mode never shows it.
		popupShown = PrefManager.getInstance().getBoolean2(this, "selfsticker.popup.4", false);
		
		View popup = findViewById(R.id.popup);
		if(simpleCutMode || popupShown) {
			popup.setVisibility(View.GONE);
		} else {
			TextView text = (TextView) popup.findViewById(R.id.textPopupContents);
			Button closeButton = (Button) popup.findViewById(R.id.btnPopupClose);
			
			text.setText(R.string.ss_popup_mark_crop);
			closeButton.setOnClickListener(new PopupCloseListener(this));
			
			MessageDispatcher.getInstance().postDelayed(new PopupDelayRunnable(this), 3000);
		}
	}
	
	private void applyCropTitle() {
		titleLayer.setTitle(R.string._crop);
	}
	
	/**
	 * The surface can be created more than once, for example after the activity returns to the
	 * foreground. The flags stop a second load and stop a retry after an out-of-memory error in
	 * the capture path.
	 */
	@Override
	public void onSurfaceCreated() {
		// load image
		if(!photoLoaded && !outOfMemory) {
			loadPhoto();
		}
	}
	
	/**
	 * Three sources: a cached capture, the intent path, or dialog 17 when no path was given. From
	 * the intent path, an Exception shows an error toast and an OutOfMemoryError clears the file
	 * cache; both end the activity.
	 */
	private void loadPhoto() {
		if(loadFromMemory) {
			loadCachedBitmap();
		} else if(photoUrl == null){
			showDialog(17);
		} else {
			try {
				loadBitmap(photoUrl);
			} catch(Exception e) {
				e.printStackTrace();
				showLoadError();
			} catch(OutOfMemoryError e) {
				FileManager.clearAllFileCache();
				System.gc();
				e.printStackTrace();
				Toast.makeText(this, R.string.error_outofmemory, Toast.LENGTH_SHORT).show();
				finish();
			}

		}
	}
	
	private void showLoadError() {
		Toast.makeText(this, R.string.error_cant_load_file, Toast.LENGTH_SHORT).show();
		finish();
	}
	
	/**
	 * Dialog 17 is only created here. Its title, adapter and listeners are set in onPrepareDialog
	 * each time it is shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch(id) {
		case 17: {
			dialog = new ListDialog(this);
			break;
		}
		case 2000:
			dialog = new WaitDialog(this, 7000);
			dialog.setOnCancelListener(new LoadCancelListener(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}
	
	/**
	 * Posts to the UI thread because it may be called from LoadingThread.
	 */
	public void onLoadingDone() {
		runOnUiThread(new DismissLoadingRunnable(this));
	}
	
	/**
	 * Two fixed rows: position 0 is the photo option and 1 is the album option. getView inflates a
	 * new row each time and casts its root to TextView, so the layout's root must be a TextView.
	 */
	class PickSourceAdapter extends BaseAdapter {
		LayoutInflater inflater;
		int layoutId;
		
		public PickSourceAdapter() {
			layoutId = R.layout.common_list_dialog_text;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(layoutId, parent, false);
			
			TextView text = (TextView) view;
			switch(position) {
			case 0:
				text.setText(R.string._pick_photo);
				break;
			case 1:
				text.setText(R.string._select_from_album);
				break;
			}
			
			return view;
		}
	}
	
	/**
	 * Runs before every show of dialog 17, so it clears pendingPhotoDialog and attaches a new
	 * adapter and new listeners each time.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id) {
		case 17: {
			pendingPhotoDialog = false;
			ListDialog listDialog = (ListDialog) dialog;
			listDialog.setTitle(getString(R.string._photo_sticker));
			listDialog.setListAdapter(new PickSourceAdapter());
			listDialog.setCanceledOnTouchOutside(true);
			listDialog.setOnDismissListener(new CutDismissListener(this));
			listDialog.setItemClickCallback(new PhotoDialogListener(this, listDialog));
			break;
		}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The canvas is released after super.onDestroy, as the last step of teardown.
		cutCanvas.release();
	}
	
	/**
	 * Exactly the passed button is marked selected, and the tool layer shows only for the
	 * free-line mask. The mask chain ends in MASK_BUBBLE, so the balloon button and any other view
	 * both get the bubble mask.
	 */
	void updateMaskTool(View currentTool) {
		cropFreeButton.setSelected(cropFreeButton == currentTool);
		cropCircleButton.setSelected(cropCircleButton == currentTool);
		cropRectButton.setSelected(cropRectButton == currentTool);
		cropHeartButton.setSelected(cropHeartButton == currentTool);
		cropBalloonButton.setSelected(cropBalloonButton == currentTool);
		
		toolsLayer.setVisibility(cropFreeButton == currentTool ? View.VISIBLE : View.GONE);
				
		cutCanvas.setMaskType( (cropFreeButton == currentTool) 
				? DrawLayer.CutMaskType.MASK_FREELINE :
				(cropCircleButton == currentTool)
				? DrawLayer.CutMaskType.MASK_CIRCLE  :
				(cropRectButton == currentTool)
				? DrawLayer.CutMaskType.MASK_RECT :
				(cropHeartButton == currentTool)
				? DrawLayer.CutMaskType.MASK_HEART : DrawLayer.CutMaskType.MASK_BUBBLE );
	}
	
	/**
	 * The wait dialog is shown before the thread starts, so it is already up when onLoadingDone is
	 * reached.
	 */
	final void showLoadingDialog() {
		showDialog(2000);
		new LoadingThread(this).start();
	}
	
	

	/**
	 * The runnable is posted to the canvas and runs 100 ms later on the UI thread.
	 */
	private void deferLayoutInit() {
		cutCanvas.postDelayed(new LayoutInitRunnable(this), 100);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A cancelled crop resets the canvas, the free-line mask, the brush tool and the deferred
		// layout. Other cancelled requests are ignored.
		if(resultCode != RESULT_OK) {
			if(requestCode == REQUEST_CROP) {
				// refresh bitmap on screen 
				cutCanvas.clearAndRefresh();
				updateMaskTool(cropFreeButton);
				selectTool(brushButton);
				deferLayoutInit();
			}
			return;
		}
		
		switch(requestCode) {
		case REQUEST_CROP: {
			// The crop data is passed on unchanged as this activity's result.
			setResult(RESULT_OK, data);
			finish();
			break;
		}
		case REQUEST_PICK_PHOTO:
			// loaded from album
				try {
					if(data != null) {
						String srcFile = null;
						Uri uri = data.getData();
						if(uri != null) {
							// The album URI is turned into a file path first. Any Exception,
							// including one from a null bitmap, ends the activity.
							srcFile = FileNameUtil.getPathFromUri(this, uri);
							loadBitmap(srcFile);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			break;
		case REQUEST_CAPTURE: {
			// The capture is read from a fixed file name in the temp directory. Exceptions are
			// only logged, and an out-of-memory error sets outOfMemory so onSurfaceCreated will
			// not load again.
			String path = StorageDirectories.getTempDirectory() + "tempCaptured";

			try {
				loadBitmap(path);
			} catch (Exception e) {
				e.printStackTrace();
			} catch(OutOfMemoryError e) {
				FileManager.clearAllFileCache();
				System.gc();
				e.printStackTrace();
				outOfMemory = true;
				Toast.makeText(this, R.string.error_outofmemory, Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
		}
	}
	
	/**
	 * The scaled bitmap is copied into a mutable ARGB_8888 bitmap so the canvas can draw on it,
	 * and the source is recycled right away. A null result throws a NullPointerException here,
	 * which each caller's catch of Exception handles.
	 */
	private void loadBitmap(String imagePath) {
		Bitmap bitmap = ImageUtils.loadScaledBitmap(imagePath, 512, -1);
		Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		bitmap.recycle();
		cutCanvas.setBackBitmap(copy);
		photoLoaded = true;
		selectTool(brushButton);
	}
	
	private void loadCachedBitmap() {
		Bitmap bitmap = SequenceBuffer.loadTempCapture();
		// The cached capture is copied into a mutable bitmap with the same config before the
		// canvas gets it.
		bitmap = bitmap.copy(bitmap.getConfig(), true);
		cutCanvas.setBackBitmap(bitmap);
		photoLoaded = true;
		selectTool(brushButton);
	}
	
	private boolean captured;
	final void exitEditor() {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		if(!confirmExit()) {
			super.onBackPressed();
		}
	}

	
	/**
	 * Returns false when the canvas has no content, so onBackPressed leaves at once. Otherwise it
	 * shows the confirm dialog and returns true, which stops the default back action.
	 */
	final boolean confirmExit() {
		if(!hasUnsavedEdits()) return false;
		confirmDialog = new MessageDialog(this);
		confirmDialog.setMessage(getString(R.string.sticker_editor_exist_confirm));
		
		confirmDialog.setPositiveButton(R.string.ok, new ExitConfirmOkListener(this));
		confirmDialog.setNegativeButton(R.string.cancel, new ExitConfirmCancelListener(this));
		confirmDialog.show();
		
		return true;
	}
	

	
	private boolean hasUnsavedEdits() {
		return cutCanvas.hasContent();
	}

	@Override
	public void onContactIdReceived(String message) {
	}
}
