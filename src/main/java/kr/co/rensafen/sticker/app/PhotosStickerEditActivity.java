/*
 * Runs the editor for an animated photo sticker, where frames appear in a large preview and in a
 * six-slot thumbnail strip and play back as a timed loop. Loading starts with
 * StickerStore.saveAsync, and everything after that is driven by PlaybackHandler messages: 0 or -1
 * ends loading, 1 reports progress, 4097 advances one frame and re-posts itself, 4098 ends
 * playback, and 4099 hands the frames to StickerMaker. The adapter, the handler and the click
 * listeners all share the frames list, currentIndex, frameCount, clickMode and stateMode. Photos
 * added through PhotosStickerSelectActivity return as request 257, a replaced frame returns as
 * request 256, and StickerMaker's result (request 258) is passed straight back to this activity's
 * caller.
 */
package kr.co.rensafen.sticker.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.library.HorizontalListView;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.sticker.DefSelfSticker;
import kr.co.rensafen.sticker.image.ImageUtils;
import kr.co.rensafen.sticker.model2.SequenceBuffer;
import kr.co.rensafen.sticker.model2.StickerStore;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.setting.TTBaseActivity;

public class PhotosStickerEditActivity extends TTBaseActivity {

	ProgressBar progressBar;
	HorizontalListView thumbList;
	ImageButton playButton;
	SeekBar speedSeekBar;
	TextView slowLabel, fastLabel;
	ImageButton cropButton, deleteButton;

	Bitmap.CompressFormat compressFormat;
	FrameAdapter frameAdapter;
	MessageDialog confirmDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Portrait is locked before super.onCreate so the layout is created in its final
		// orientation.
		this.lockPortrait();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photos_sticker_edit_activity);
		setupTitleBar();

		progressBar = (ProgressBar)findViewById(R.id.progress);
		imageView = (ImageView)findViewById(R.id.imageView);
		thumbList = (HorizontalListView)findViewById(R.id.thumbListLayer);		
		playButton = (ImageButton)findViewById(R.id.btnPlay);
		speedSeekBar = (SeekBar)findViewById(R.id.seekBar);
		slowLabel = (TextView)findViewById(R.id.textSlow);
		fastLabel = (TextView)findViewById(R.id.textFast);
		cropButton = (ImageButton)findViewById(R.id.btnCrop);
		deleteButton = (ImageButton)findViewById(R.id.btnDelete);

		thumbList.setOnItemClickListener(itemClickListener);
		thumbList.setOnItemLongClickListener(itemLongClickListener);
		progressBar.setMax(100);
		// The range set here is replaced a few lines below by the stored frame count, so progress
		// ends up counting loaded frames rather than percent.
		progressBar.setProgress(progress);

		// A format of 0 selects JPEG for saving, and any other value selects PNG.
		format = getIntent().getIntExtra("selfsticker_format", 0);
		compressFormat = (format == 0) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
		frameAdapter = new FrameAdapter();

		frameCount = StickerStore.getCurrentCount();

		progressBar.setMax(frameCount);

		playButton.setOnClickListener(clickListener);
		cropButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);

		// Loading is asynchronous, and its outcome reaches playbackHandler as message 0 (done), -1
		// (failed) or 1 (progress).
		StickerStore.saveAsync(compressFormat, new PhotoLoadCallback(this), null);
		showPopup();
	}

	private void setupTitleBar() {
		View titleLayer = findViewById(R.id.titleLayer);
		TextView title = (TextView)titleLayer.findViewById(R.id.textTitle);
		ImageButton nextButton = (ImageButton)titleLayer.findViewById(R.id.buttonR);
		ImageButton backButton = (ImageButton)titleLayer.findViewById(R.id.buttonL);

		title.setText(R.string.ss_title_photos_editor);

		nextButton.setVisibility(View.VISIBLE);
		nextButton.setImageResource(R.drawable.title_button_next_dark);
		// The next button saves the sticker, and the back button runs the edit action.
		nextButton.setOnClickListener(new SaveClickListener(this));

		backButton.setVisibility(View.VISIBLE);

		backButton.setImageResource(R.drawable.title_button_back_dark);
		backButton.setOnClickListener(new EditActionListener(this));
	};

	final void showExitConfirm() {
		confirmDialog = new MessageDialog(this);
		confirmDialog.setMessage(getString(R.string.sticker_editor_exist_confirm));
		// OK closes the editor, and Cancel only hides the dialog.
		confirmDialog.setPositiveButton(R.string.ok, new CloseClickListener(this));
		confirmDialog.setNegativeButton(R.string.cancel, new HideMenuClickListener(this));
		confirmDialog.show();
	}

	// Shows the speed hint popup once, hiding it automatically after a delay.
	private void showPopup() {
		// The hint is skipped when the preference "selfsticker.popup.1" is already true.
		popupShown = PrefManager.getInstance().getBoolean2(this, "selfsticker.popup.1", false);
		View popup = findViewById(R.id.popup);
		if ( popupShown ) {
			popup.setVisibility(View.GONE);
		} else {
			TextView contents = (TextView)popup.findViewById(R.id.textPopupContents);
			Button closeButton = (Button)popup.findViewById(R.id.btnPopupClose);
			contents.setText(R.string.ss_popup_do_adjust_speed);
			closeButton.setOnClickListener(new PopupHintDismissClickListener(this));
			// When the close button is not pressed, the popup fades out on its own after 3000 ms.
			MessageDispatcher.getInstance().postDelayed(new PhotosPopupFadeOutTask(this), 3000L);
		}
	}

	@Override
	public void onBackPressed() {
		// While delete mode is on, Back only leaves delete mode, and the exit confirmation is
		// shown only in normal mode.
		if ( clickMode == ClickMode.Delete ) {
			onUnlinked();
		} else {
			showExitConfirm();
		}
	}

	protected Dialog onCreateDialog(int id)
	{
		super.onCreateDialog(id);
		Dialog dialog = null;
		WaitDialog waitDialog;

		switch( id )
		{
		// Only id 2000 creates a dialog, a WaitDialog with 7000, whose cancel listener finishes
		// this screen; any other id returns null.
		case 2000:
			waitDialog = new WaitDialog(this, 7000);
			waitDialog.setOnCancelListener(new PhotosCancelFinishListener(this));
			dialog = waitDialog;					

			break;
		}

		return dialog;
	}


	/**
	 * The strip always has six slots. A slot at or beyond frames.size() shows a plus icon and
	 * never shows the highlight, even when it is the current index.
	 */
	class FrameAdapter extends BaseAdapter {
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@Override
		public int getCount() {
			return 6;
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
			if ( convertView == null ) {
				convertView = inflater.inflate(R.layout.selfsticker_frame, parent, false);
			}
			ImageView thumbImg = (ImageView)convertView.findViewById(R.id.frame_image);
			View deleteIcon = convertView.findViewById(R.id.icon_delete);
			View frameView = convertView.findViewById(R.id.frame);
			View icon = convertView.findViewById(R.id.icon_plus);
			// The delete badge appears only on the highlighted slot, and only while delete mode is
			// on.
			if ( clickMode == ClickMode.Delete && currentIndex == position) {
				deleteIcon.setVisibility(View.VISIBLE);
			} else {
				deleteIcon.setVisibility(View.INVISIBLE);
			}
			if ( currentIndex == position ) {
				frameView.setVisibility(View.VISIBLE);
			} else {
				frameView.setVisibility(View.INVISIBLE);
			}
			if ( frames.size() > position ) {
				thumbImg.setImageBitmap(frames.get(position));
				icon.setVisibility(View.GONE);
			} else {
				icon.setVisibility(View.VISIBLE);
				frameView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}		
	}
	ImageView imageView = null;
	int progress = 0;
	final PlaybackHandler playbackHandler = new PlaybackHandler();
	int format = 0;
	int frameCount = 0;

	/**
	 * Decoded frames in playback order, read by the adapter, the preview, playback and
	 * FrameProvider.
	 */
	List<Bitmap> frames = new ArrayList<Bitmap>();
	int currentIndex = 0;
	int loopCount = 0;
	boolean popupShown = false;
	/**
	 * Number of full passes before playback stops; startAnimation recomputes it from the frame
	 * count.
	 */
	int loopLimit = 2;
	enum ClickMode{
		Normal,
		Delete,
	}
	ClickMode clickMode = ClickMode.Normal;
	enum StateMode {
		IDLE,
		ANIMATION
	}
	/**
	 * ANIMATION blocks startAnimation from scheduling a second tick chain, and the 4097 tick sets
	 * it back to IDLE once the loop limit is reached.
	 */
	StateMode stateMode = StateMode.IDLE;

	AdapterView.OnItemClickListener itemClickListener = new PhotoItemClickListener(this);


	AdapterView.OnItemLongClickListener itemLongClickListener = new PhotoItemLongClickListener(this);

	View.OnClickListener clickListener = new PhotosActionClickListener(this);
	View.OnLongClickListener longClickListener = new PhotosLongClickListener(this);
	View.OnClickListener nextClickListener = new EmptyClickListener(this);

	class PlaybackHandler extends Handler {
		public void handleMessage(android.os.Message msg)
		{
			switch(msg.what)
			{
			// Loading has finished: the thumbnail strip is attached, playback starts, and the
			// progress bar is swapped for the speed controls.
			case 0: {
				thumbList.setAdapter(frameAdapter);
				frameAdapter.notifyDataSetChanged();
				dismissLoading();
				startAnimation();
				showForcedUpgradeDialog();
				break;
			}
			case -1: {
				dismissLoading();
				playButton.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
				break;
			}
			case 1 : {
				int sequence = msg.arg1;
				if ( frames != null && frames.size() > 0 ) {
					// During loading the preview always shows the newest frame, and progress is
					// set one past the 0-based sequence.
					imageView.setImageBitmap(frames.get(frames.size()-1)); //show last
					progressBar.setProgress(sequence+1);
					currentIndex = sequence;
				}

				break;
			}
			// Each tick shows the next frame and schedules the next tick after frameDelay. Passing
			// the last frame counts one loop: with 3 frames and a limit of 3, the frames play
			// 0,1,2 three times and then 4098 is posted.
			case 4097 : {
				int nextFrame = currentIndex+1;
				if ( frameCount <= nextFrame )  {
					loopCount++;
					if (loopCount >= loopLimit) {					
						stateMode = StateMode.IDLE;
						loopCount = 0;
						Message stopMsg = playbackHandler.obtainMessage(4098);
						int delay = frameDelay(speedSeekBar.getProgress());
						playbackHandler.sendMessageDelayed(stopMsg, delay);
						break;
					} else 
						nextFrame = 0;
				} 
				showFrame(nextFrame);
				Message msg2 = playbackHandler.obtainMessage(4097);
				int delay = frameDelay(speedSeekBar.getProgress());
				playbackHandler.sendMessageDelayed(msg2, delay);
				break;
			}
			case 4098 : {
				playButton.setVisibility(View.VISIBLE);
				showFrame(0);
				break;
			}
			case 4099 : {
				// The frame count, and the speed as a millisecond delay, are passed on to
				// StickerMaker, and its result comes back as request 258.
				Intent intent = new Intent(PhotosStickerEditActivity.this, StickerMaker.class);
				intent.putExtra("selfsticker_exist_source", true);
				intent.putExtra("selfsticker_frame_count", frameCount);
				intent.putExtra("selfsticker_play_speed", frameDelay(speedSeekBar.getProgress()));
				intent.putExtra("selfsticker_subtype", 'A');
				startActivityForResult(intent, 258);
				break;
			}
			}
		}
	}

	// Maps the speed seek bar position to a frame delay in milliseconds.
	private int frameDelay(int progress) {
		// Progress 0 gives 500 ms, the default of 50 gives 300 ms, and the maximum of 100 gives
		// 100 ms, so moving right plays faster.
		int delay = (int)(500.0F - 4.0F * progress); 
		return delay;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		boolean ret = true;

		// With no frames the method returns false, so Android shows no menu at all.
		if(frameCount > 0 ){
			menu.add(1, 1, 0, R.string.delete_photo).setIcon(R.drawable.and_icon_delete);

		}else{
			ret = false;
		}
		return ret;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		case 1: {
			
			// Item 1 switches delete mode on or off.
			onUnlinked();
			break;
		}

		}
		return true;
	}


	final void openPhotoSelector() {
		Intent intent = new Intent(this, PhotosStickerSelectActivity.class);
		intent.putExtra("selfsticker_subtype", 'A');
		// The selector is opened in load-one mode, so it returns a single image URI in the
		// result's data instead of opening the cropper.
		intent.putExtra("selfsticker.load.one", true);
		startActivityForResult(intent, 257);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 257: {
				String url = data.getData().toString();
				try {
					// The image is scaled to the sticker size, and a null decode goes to the same
					// failure toast as an exception.
					Bitmap srcImage = ImageUtils.loadScaledBitmap(url, DefSelfSticker.STICKER_SIZE, -1);
					if (srcImage == null)
						throw new IllegalArgumentException("cannot decode " + url);
					frames.add(srcImage);
					showFrame(frames.size()-1);
					// When playback is already running, this call returns at once, and the new
					// frame joins the loop once frameCount is recomputed on the next start.
					startAnimation();
				} catch(Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 256: {
				Bitmap bitmap = SequenceBuffer.loadTempCapture();
				// The captured bitmap replaces the frame at currentIndex in place, so the order of
				// the other frames is kept.
				frames.remove(currentIndex);
				frames.add(currentIndex, bitmap);
				showFrame(currentIndex);
				frameAdapter.notifyDataSetChanged();
				break;
			}
			case 258: {
				setResult(RESULT_OK, data);
				finish();
				break;
			}
			}
		}
	}

	final void startAnimation() {
		if ( stateMode == StateMode.ANIMATION ) return;
		if ( frames.size() == 0 ) return;
		// frameCount and loopLimit are refreshed here because the frames list may have grown since
		// loading.
		frameCount = frames.size();
		loopLimit = computeLoopLimit();
		stateMode = StateMode.ANIMATION;
		playButton.setVisibility(View.GONE);
		showFrame(0);
		Message msg = playbackHandler.obtainMessage(4097);
		int delay = frameDelay(speedSeekBar.getProgress());
		playbackHandler.sendMessageDelayed(msg, delay);
	}
	// Fewer frames are looped more times before playback stops.
	private int computeLoopLimit() {
		// Two or fewer frames loop 4 times, 3 frames loop 3 times, and 4 or more loop 2 times.
		int loop = 2;
		if ( frameCount <= 2 ) {
			loop = 4;
		} else if ( frameCount == 3 ) {
			loop = 3;
		}
		return loop;
	}
	void showFrame(int index) {
		currentIndex = index;
		// An index of -1 clears the preview. Any other index must lie in 0..frames.size()-1, or
		// frames.get throws.
		if ( index > -1 )
			imageView.setImageBitmap(frames.get(index));
		else 
			imageView.setImageBitmap(null);
		// The adapter is refreshed so the highlight follows currentIndex.
		frameAdapter.notifyDataSetChanged();
	}

	final void stepFrame(int delta ) {
		int normalIndex = currentIndex;
		// When delta is below currentIndex, the index steps back by one, and the result is then
		// clamped to -1..frameCount-1. For example, currentIndex 3, delta 1 and frameCount 3 give
		// 2.
		if ( delta < currentIndex ) normalIndex--;
		normalIndex = Math.min( Math.max(normalIndex,-1), frameCount-1);
		if ( normalIndex >= -1 ) {
			showFrame(normalIndex);
		} else imageView.setImageBitmap(null);		
	}

	/**
	 * Supplies StickerStore with immutable copies of the frames, in list order.
	 */
	class FrameProvider implements StickerStore.FrameSource {
		int index = 0;
		@Override
		public int getCount() {
			return frames.size();
		}
		@Override
		public Bitmap nextBitmap() {
			// The index only moves forward, so callers may call this at most getCount() times; the
			// copy falls back to ARGB_8888 when the source has no config.
			Bitmap bitmap = frames.get(index++);
			bitmap = bitmap.copy((bitmap.getConfig() == null) ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false);
			return bitmap;
		}

		@Override
		public void release() {
		}
	}

	void onUnlinked() {			
		// Delete mode is entered only when at least one frame exists, but it can always be left.
		if(clickMode == ClickMode.Normal) {
			if( frames.size() != 0){
				clickMode = ClickMode.Delete;
			}
		} else {
			clickMode = ClickMode.Normal;
		}
		
		frameAdapter.notifyDataSetChanged();
	}

	void showForcedUpgradeDialog()
	{
		progressBar.setVisibility(View.GONE);
		speedSeekBar.setVisibility(View.VISIBLE);
		slowLabel.setVisibility(View.VISIBLE);
		fastLabel.setVisibility(View.VISIBLE);
		// The seek bar runs 0..100 and starts at 50, which is a 300 ms frame delay.
		speedSeekBar.setMax(100);
		speedSeekBar.setProgress(50);
		speedSeekBar.setThumbOffset(0);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		dismissLoading();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	public void dismissLoading() {
		// The work is posted to the UI thread, so this can be called from loading callbacks on
		// other threads.
		runOnUiThread(new PhotosDismissDialogTask(this));
	}
	@Override
	public void onContactIdReceived(String ctn) {

	}

}
