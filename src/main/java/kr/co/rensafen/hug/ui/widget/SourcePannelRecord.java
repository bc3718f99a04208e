/*
 * A voice-message panel that records, replays and hands off one audio clip, in either a tap mode
 * or a press-and-hold mode. Taps and touches on the record button move a RECORD_STATE machine, and
 * setState keeps view changes on the main thread even when callers run on timer or recorder
 * threads. One shared Timer drives either the elapsed-time label while recording or a countdown
 * while playing, so only one of those runs at a time. The finished clip sits in recordItem until
 * it is sent, taken by getCheckedItems, or dropped by stopAll or onHide.
 */
package kr.co.rensafen.hug.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.hug.ui.HugRecordPanel;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.RecordUtils;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.audio.AudioPlayer;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.library.voip.SoraEngineDriver;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;

public class SourcePannelRecord extends SourcePannelBase implements View.OnClickListener, View.OnTouchListener {
	
	/**
	 * Callback type stored by setCallback; this class only keeps the reference.
	 */
	public static interface RecordListener {
		public void onRecordAction();
	}
	
	/**
	 * Tap mode cycles DEFAULT, RECORDING, END_RECORD, PLAYING and back to END_RECORD; hold mode
	 * returns to DEFAULT once a press ends.
	 */
	enum RECORD_STATE {
		DEFAULT,
		RECORDING,
		END_RECORD,
		PLAYING,
	}
	
	public static enum FROM {
		CHAT_ROOM,
		SOCIAL
	}
	
	private View rootView;
	private RECORD_STATE state;
	View recordParent;
	TextView stateText, timeText;
	ImageView ledView;
	EqualizerView equalizerView;
	private ImageView clickView;
	private ImageButton toggle1, toggle2;
	private ImageView sendView;
	private ImageView cancelView;
	private View toggleLayout;
	private BroadcastReceiver toggleReceiver;
	
	boolean initialized = false;
	
	/**
	 * Static, so the press state is shared by every panel instance; it also keeps onShow from
	 * resetting the views while a press or recording is in progress.
	 */
	static boolean holding = false;
	
	/**
	 * Receives the delayed message 0 posted on touch-down; showSendPrompt removes it, so a release
	 * within a second drops the pending message.
	 */
	private Handler holdHandler = new RecordStartHandler(this);
	
	FROM from = FROM.CHAT_ROOM;
	
	RecordListener callback;
	
	private AudioPlayer player;
	private Thread playerThread;
	
	int duration, playPosition;

	TransferItem recordItem;
	/**
	 * Shared by the elapsed-time task while recording and the countdown task while playing; every
	 * stop path cancels and nulls it.
	 */
	Timer timer;
	// set when a recording was cancelled, so its late result is dropped
	boolean canceled = false;
	
	/**
	 * Wraps the panel's recorder callbacks; it is installed on the RecordUtils singleton in
	 * onShow, before each tap-mode toggle and in cancelIfRecording, because the singleton holds
	 * one listener at a time.
	 */
	private RecordUtils.RecordListener recordListener = ListenerFactory.createViewListener(new RecordControllerListener(this));
	
	public SourcePannelRecord(View root, LayoutInflater inflater, int width, int height) {
		super(SourceCategoryPannel.Source.Record, root, inflater, width, height);
	}
	
	@Override
	public boolean initViews(View root, LayoutInflater inflater) {
		super.initViews(root, inflater);
		rootView = root;
		
		recordParent = root.findViewById(R.id.recordBTParent);
		stateText = (TextView) root.findViewById(R.id.recordStateText);
		timeText = (TextView) root.findViewById(R.id.recordStateTimeText);
		ledView = (ImageView) root.findViewById(R.id.recordLED);
		toggle1 = (ImageButton) root.findViewById(R.id.recordToggle1);
		toggle2 = (ImageButton) root.findViewById(R.id.recordToggle2);
		equalizerView = (EqualizerView) root.findViewById(R.id.recordEqulizerView);
		clickView = (ImageView) root.findViewById(R.id.recordClickView);
		toggleLayout = root.findViewById(R.id.recordToggleLayout);
		sendView = (ImageView) root.findViewById(R.id.record_send);
		cancelView = (ImageView) root.findViewById(R.id.record_cancel);
		sendView.setVisibility(View.INVISIBLE);
		cancelView.setVisibility(View.INVISIBLE);
		
		recordParent.setOnClickListener(this);
		toggle1.setOnClickListener(this);
		toggle2.setOnClickListener(this);
		equalizerView.setOnTouchListener(this);
		root.setOnTouchListener(this);
		
		setState(RECORD_STATE.DEFAULT);
		selectToggle(toggle1);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(EventNames.mvoipSensor);
		SessionManager.getContext().registerReceiver(getToggleReceiver(), intentFilter);
		
		// Applies the layout rules once for the current orientation; onConfigChanged repeats this
		// on later rotations.
		if(CommonUtils.isLandscape())
			updateLayoutParams(false);
		else
			updateLayoutParams(true);

		return false;
	}
	
	@Override
	public List<HugAction> getCheckedItems() {
		ArrayList<HugAction> list = new ArrayList<HugAction>();
		if (recordItem == null) {
			list = null;
		} else {
			HugAction.AudioHugAction aha = new HugAction.AudioHugAction(recordItem, DataContainer.currentRoomID);
			
			list.add(aha);

			setState(RECORD_STATE.DEFAULT);
		}
		
		return list;
	}

	
	public void hideToggleLayout() {
		if (toggleLayout != null) {
			toggleLayout.setVisibility(View.INVISIBLE);	
		}
	}
	
	public TransferItem getRecordItem() {
		return recordItem;
	}
	
	@Override
	public void onHide() {
		super.onHide();
		
		RecordUtils.getInstance().cancel();
		stopPlayback();
		
		holding = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if (recordItem != null) {
			recordItem = null;
		}
	}

	@Override
	public void release() {
		super.release();
		if (recordParent != null) {
			ViewUtils.release(recordParent);
			recordParent = null;
		}
		
		if (stateText != null) {
			ViewUtils.release(stateText);
			stateText = null;
		}
		
		if (timeText != null) {
			ViewUtils.release(timeText);
			timeText = null;
		}
		
		if (ledView != null) {
			ViewUtils.release(ledView);
			ledView = null;
		}
		
		if (toggle1 != null) {
			ViewUtils.release(toggle1);
			toggle1 = null;
		}
		
		if (toggle2 != null) {
			ViewUtils.release(toggle2);
			toggle2 = null;
		}
		
		if (equalizerView != null) {
			ViewUtils.release(equalizerView);
			equalizerView = null;
		}
		
		if (clickView != null) {
			ViewUtils.release(clickView);
			clickView = null;
		}
		
		if (toggleReceiver != null) {
			try {
				SessionManager.getContext().unregisterReceiver(toggleReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			toggleReceiver = null;
		}
	}
	
	@Override
	public void onShow() {
		super.onShow();
		RecordUtils.getInstance().setListener(recordListener);

		if (!holding && recordItem == null) {
			selectToggle(toggle1);
			setState(RECORD_STATE.DEFAULT);
		}
	}
	
	@Override
	public void loadIfNeeded(String from, Object... params) {
	}

	@Override
	public void clearChecked() {
		resetToDefault();
		stopAll();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The call and busy-recorder checks apply only when starting from DEFAULT, so stopping or
		// replaying is still possible during a call.
		case R.id.recordBTParent:
			if (state == RECORD_STATE.DEFAULT) {
				if (isCallBlocked()) break;
				if (RecordUtils.getInstance().isRecording()) break;
			}
			RecordUtils.getInstance().setListener(recordListener);
			toggleRecording();
			break;
		case R.id.recordToggle1:
			selectToggle(v);
			break;
		case R.id.recordToggle2:
			selectToggle(v);
			break;

		default:
			break;
		}
	}
	
	private void toggleRecording() {
		switch (state) {
		case DEFAULT:
			setState(RECORD_STATE.RECORDING);
			startRecording();
			break;
		case RECORDING:
			setState(RECORD_STATE.END_RECORD);
			stopRecording();
			break;
		case END_RECORD:
			setState(RECORD_STATE.PLAYING);
			startPlayback();
			break;
		case PLAYING:
			setState(RECORD_STATE.END_RECORD);
			stopPlayback();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends the clip right away, clears it, and posts the reset to the main thread so it runs
	 * after the current event.
	 */
	final void sendRecord() {
		new HugAction.AudioHugAction(recordItem, DataContainer.currentRoomID).execute(true);
		
		recordItem = null;
		setState(RECORD_STATE.DEFAULT);
		
		new Handler(Looper.getMainLooper()).post(new RecordResetRunnable(this));
	}
	
	private void resetToDefault() {
		setState(RECORD_STATE.DEFAULT);

		// The label must stay in "mm:ss" form, because getElapsedSeconds parses it back into
		// seconds.
		timeText.setText("00:00");
		stopAll();
	}
	
	/**
	 * Ignored while recording, so the mode cannot change mid-clip. The first toggle is tap mode
	 * (click on the button); the second is hold mode (touch on the button, equalizer shown). Other
	 * code uses equalizer visibility to tell which mode is active.
	 */
	private void selectToggle(View view) {
		if (state != RECORD_STATE.RECORDING) {
			resetToDefault();

			if (view.getId() == R.id.recordToggle1) {
				recordParent.setOnClickListener(this);
				recordParent.setOnTouchListener(null);

				equalizerView.setVisibility(View.GONE);
				clickView.setVisibility(View.VISIBLE);
				clickView.setImageResource(R.drawable.btn_chat_voice_rec_btn);
				stateText.setVisibility(View.INVISIBLE);
				
				
			} else if (view.getId() == R.id.recordToggle2) {
				recordParent.setOnClickListener(null);
				recordParent.setOnTouchListener(this);
				equalizerView.setVisibility(View.VISIBLE);
				clickView.setVisibility(View.GONE);
				stateText.setVisibility(View.VISIBLE);
				
			}
			updateToggleImages(view.getId() == R.id.recordToggle1);
		}
	}
	
	private void updateToggleImages(boolean first) {
		if (first) {
			toggle1.setImageResource(R.drawable.toggle_holddown_chat_s);
			toggle2.setImageResource(R.drawable.toggle_rec_chat_n);
		} else {
			toggle1.setImageResource(R.drawable.toggle_holddown_chat_n);
			toggle2.setImageResource(R.drawable.toggle_rec_chat_s);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (isEqualizerVisible()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!holding) {
					holding = true;
					holdHandler.sendEmptyMessageDelayed(0, 1000);
				}
			} else if (isInside(v, event)) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					endHold();
				}
			}
		
			if (!isInside(v, event) && event.getAction() == MotionEvent.ACTION_MOVE && holding) {
				endHold();
			}
		}
			
		return rootView == v ? true : false;
	}
	
	/**
	 * Uses view-local coordinates, so the bounds are 0 to width and 0 to height, edges included.
	 */
	private boolean isInside(View v, MotionEvent e) {
		float x = e.getX(), y = e.getY();
		float width = v.getWidth(), height = v.getHeight();
		
		return !(x < 0 || y < 0 || x > width || y > height);
	}
	
	final void endHold() {
		stopRecording();
		postReset();
	}
	
	/**
	 * showSendPrompt changes views, so it runs directly on the main thread and is posted to it
	 * from any other thread.
	 */
	private void postReset() {
		boolean isUIThread = Thread.currentThread() == Looper.getMainLooper().getThread();
		if (isUIThread) {
			showSendPrompt();
		} else {
			new Handler(Looper.getMainLooper()).post(new RecordActionRunnable(this));
		}
	}
	
	final void showSendPrompt() {
		setState(RECORD_STATE.DEFAULT);
		
		holdHandler.removeMessages(0);
		recordParent.setSelected(false);
		stateText.setText(R.string.chatroom_hug_record_toSend);
	}
	
	/**
	 * The field is updated at once on the calling thread, so toggleRecording and other checks see
	 * the new state before the views change.
	 */
	void setState(RECORD_STATE newState) {
		state = newState;
		
		boolean isUIThread = Thread.currentThread() == Looper.getMainLooper().getThread();
		if (isUIThread) {
			applyState(newState);
		} else {
			new Handler(Looper.getMainLooper()).post(new RecordStateRunnable(this, newState));
		}
	}
	
	/**
	 * Chooses colours and icons from the state field. notifyEnabled gets true only in END_RECORD
	 * and PLAYING, when a finished clip exists; both of those also reset the equalizer level.
	 */
	void applyState(RECORD_STATE state) {
		switch (this.state) {
		case DEFAULT:
			ledView.setImageResource(R.drawable.status_rec_off);
			timeText.setTextColor(0xFFC8CBCE);
			clickView.setImageResource(R.drawable.btn_chat_voice_rec_btn);
			notifyEnabled(false);
			break;
		case RECORDING:
			timeText.setTextColor(0xFFEC4635);
			clickView.setImageResource(R.drawable.btn_chat_voice_stop_btn);
			notifyEnabled(false);
			break;
		case END_RECORD:
			timeText.setTextColor(0xFF333333);
			clickView.setImageResource(R.drawable.btn_chat_voice_play_btn);
			notifyEnabled(true);
			setEqualizerAmplitude(-1);
			break;
		case PLAYING:
			timeText.setTextColor(0xFF01BDE7);
			clickView.setImageResource(R.drawable.btn_chat_voice_stop_btn);
			notifyEnabled(true);
			setEqualizerAmplitude(-1);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * The first elapsed tick waits the recorder's press threshold and then repeats every second. A
	 * target id is passed only for chat-room use; from SOCIAL it stays null.
	 */
	final void startRecording() {
		long currentTime = System.currentTimeMillis();
		holding = true;

		timer = new Timer("recordTimer");
		timer.schedule(new RecordElapsedTask(this, currentTime), 
				RecordUtils.getInstance().getPressThreshold(), 1000);
		
		String targetId = null;
		if (from == FROM.CHAT_ROOM) targetId = DataContainer.currentRoomID;
		RecordUtils.getInstance().start(SessionManager.getContext(), targetId, false);
		ledView.setImageResource(R.drawable.status_rec_on);
	}
	
	String formatTime(long gap) {
		// Example: a gap of 125000 ms gives 125 seconds, then 2 minutes and 5 seconds, formatted
		// as "02:05". Minutes are not capped, so 100 minutes or more give three digits.
		int second = (int) (gap / 1000), min = 0;
		if (second >= 60) {
			min = second / 60;
			second = second % 60;
		}
		
		String sec = second >= 10 ? String.valueOf(second) : "0" + String.valueOf(second);
		String minute = min >= 10 ? String.valueOf(min) : "0" + String.valueOf(min);
		
		return minute + ":" + sec;
	}
	
	final boolean isCallBlocked() {
		// Shows the voice-call toast as a side effect whenever it returns true.
		if (SoraEngineDriver.getInstance().isCallActive()) {
			MessageDispatcher.showToast(R.string.cannot_use_function_in_voice_call, Toast.LENGTH_SHORT);
			return true;
		}
		
		return false;
	}
	
	// stops the recording once the displayed time reaches 10:00
	final void checkMaxDuration() {
		// Exact match, so this only triggers on a tick where the label parses to 600 seconds. Hold
		// mode ends the press; tap mode moves to END_RECORD first so the button offers playback.
		if (getElapsedSeconds() == 600) {
			if (isEqualizerVisible()) {
				endHold();
			} else {
				setState(RECORD_STATE.END_RECORD);
				stopRecording();
			}
		}
	}
	
	void stopRecording() {
		boolean isUIThread = Thread.currentThread() == Looper.getMainLooper().getThread();
		
		if (isUIThread) {
			if (ledView != null) ledView.setImageResource(R.drawable.status_rec_off);
		} else {
			new Handler(Looper.getMainLooper()).post(new RecordIconResetRunnable(this));
		}
		
		// When stop reports failure and no call is active, everything is reset and the
		// short-recording warning is shown; during a call the failure is left silent.
		if (!RecordUtils.getInstance().stop()) {
			if (!SoraEngineDriver.getInstance().isCallActive()) {
				stopAll();
				MessageDispatcher.showToast(R.string.record_warning_msg_short, Toast.LENGTH_SHORT);
			}
		}
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		// Cleared last, after the recorder and timer are stopped, so onShow does not reset the
		// views while a stop is still in progress.
		holding = false;
	}
	
	private void startPlayback() {
		// Both recordItem and its body must be non-null; otherwise the state still reads PLAYING
		// but no audio or countdown starts.
		if (recordItem != null) {
			// Total length in seconds, read before the countdown task starts so the task has it
			// from its first tick.
			duration = MediaManager.getVideoDurationSeconds(recordItem.body, "");
			playPosition = 0;
			
			if (recordItem != null && recordItem.body != null) {
				String path = recordItem.body;
			
				player = new AudioPlayer();
				player.setFile(new File(path));
				playerThread = new Thread(player, "audioPlayer");
				player.setPlaying(true);
				playerThread.start();
			
				long currentTime = System.currentTimeMillis();
				timer = new Timer("recordTimer");
				// Starts at once and repeats every second, unlike recording, which waits for the
				// press threshold.
				timer.schedule(new RecordCountdownTask(this, currentTime), 0, 1000);
			}
		}
	}
	
	/**
	 * Clearing the playing flag and then join blocks the caller until the player thread returns,
	 * so calling it on the main thread stalls the UI for that time.
	 */
	final void stopPlayback() {
		if (player != null) {
			player.setPlaying(false);
		}
		
		if (playerThread != null) {
			try {
				playerThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			playerThread = null;
		}
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if (player != null) {
			player.setPlaying(false);
		}
	}	
	
	/**
	 * Hold mode returns to the send prompt, which also puts the state back to DEFAULT; tap mode
	 * sets DEFAULT directly. Either way the timer is cancelled and the clip is dropped.
	 */
	final void stopAll() {
		stopPlayback();
		
		if (isEqualizerVisible()) {
			postReset();
		} else {
			setState(RECORD_STATE.DEFAULT);
		}
		
		holding = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		// Clearing the item here means getCheckedItems returns null until something is recorded
		// again.
		if (recordItem != null) {
			recordItem = null;
		}
	}
	
	// parses the "mm:ss" time label into seconds
	final int getElapsedSeconds() {
		String timeString = timeText.getText().toString();
		// Example: "03:25" splits into 3 and 25, giving 25 + 3 * 60 = 205 seconds. A label without
		// a colon would throw.
		int min = Integer.parseInt(timeString.split("[:]")[0]);
		
		return Integer.parseInt(timeString.split("[:]")[1]) + min * 60;
	}
	
	public void setSource(FROM from) {
		this.from = from;
	}
	
	/**
	 * Also the test for hold mode; a released view counts as tap mode.
	 */
	final boolean isEqualizerVisible() {
		if (equalizerView != null) {
			return equalizerView.getVisibility() == View.VISIBLE;
		}
		
		return false;
	}
	
	public void setCallback(RecordListener callback) {
		this.callback = callback;
	}

	private BroadcastReceiver getToggleReceiver() {
		if (toggleReceiver == null) {
			toggleReceiver = new RecordToggleReceiver(this);
		}
		return toggleReceiver;
	}

	/**
	 * Moves to END_RECORD before stopping, so a tap-mode clip cut short can still be replayed.
	 */
	public void cancelIfRecording() {
		if (state == RECORD_STATE.RECORDING) {
			RecordUtils.getInstance().setListener(recordListener);
			
			setState(RECORD_STATE.END_RECORD);
			stopRecording();
		}
	}
	
	void setEqualizerAmplitude(int amplitude) {
		if (equalizerView != null) {
			equalizerView.setAmplitude(amplitude);
		}
	}

	public void setSendCancelVisible(boolean visible) {
		if (visible) {
			sendView.setVisibility(View.VISIBLE);
			cancelView.setVisibility(View.VISIBLE);
		} else {
			sendView.setVisibility(View.INVISIBLE);
			cancelView.setVisibility(View.INVISIBLE);
		}
	}
	

	
	public void setActionListener(HugRecordPanel action) {
		sendView.setOnClickListener(action);
		cancelView.setOnClickListener(action);
	}

	public void onConfigChanged(Configuration newConfig) {
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			updateLayoutParams(false);
		else
			updateLayoutParams(true);
	}
	
	/**
	 * Passing 0 as the anchor clears a RelativeLayout rule. Landscape places the time left of the
	 * cancel button and drops ABOVE; portrait places it above the record button and drops LEFT_OF.
	 */
	private void updateLayoutParams(boolean isPortrait) {
		if(!isPortrait) {
			RelativeLayout.LayoutParams timeTextparams = (RelativeLayout.LayoutParams) timeText.getLayoutParams();
			
			timeTextparams.addRule(RelativeLayout.LEFT_OF, R.id.record_cancel);
			timeTextparams.addRule(RelativeLayout.ABOVE, Integer.valueOf(0));
			
			timeText.setLayoutParams(timeTextparams);
		}
		else {
			RelativeLayout.LayoutParams timeTextparams = (RelativeLayout.LayoutParams) timeText.getLayoutParams();
			
			timeTextparams.addRule(RelativeLayout.ABOVE, R.id.recordBTParent);
			timeTextparams.addRule(RelativeLayout.LEFT_OF, Integer.valueOf(0));
			
			timeText.setLayoutParams(timeTextparams);
		}
	}
	
	/**
	 * Reveals the lower part of a mask bitmap in proportion to the current level, so the image
	 * fills from the bottom up.
	 */
	public static class EqualizerView extends ImageView {
		
		private float amplitude = 28;
		private float displayedAmplitude = 28;
		private BitmapDrawable maskDrawable;
		private int height;
		
		public EqualizerView(Context context) {
			super(context);
			init();
		}
		public EqualizerView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}
		public EqualizerView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init();
		}
		
		/**
		 * Starts at the drawn baseline of 28 and sets the target to 0, so the first draws step the
		 * level down.
		 */
		private void init() {
			maskDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.btn_rec_chat_s_eq_mask);
			setAmplitude(0);
		}
		
		/**
		 * Only stores the target and asks for a redraw; the shown level catches up in onDraw.
		 */
		public void setAmplitude(double amp) {
			amplitude = (float) amp;
			super.invalidate();
		}
				
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			height = getHeight();

			// moves the shown level towards the target by at most 3 per frame
			if (amplitude - displayedAmplitude > 3) {
				displayedAmplitude += 3;
			} else if (displayedAmplitude - amplitude > 3) {
				displayedAmplitude -= 3;
			} else {
				displayedAmplitude = amplitude;
			}
			
			// Level 28 shows nothing and 35 shows the full height; levels of 28 or less give no
			// positive height, so no mask area is uncovered. Example: height 140 and level 31.5
			// gives 70.
			float visibleHeight = height * ((displayedAmplitude - 28) / 7);
			canvas.save();
			// Clips to the bottom band, so the bitmap drawn at the origin shows only from height
			// minus visibleHeight down to the bottom.
			canvas.clipRect(0, (int) (height - visibleHeight), getWidth(), height);
			canvas.drawBitmap(maskDrawable.getBitmap(), 0, 0, null);
			canvas.restore();
		}
	}
}
