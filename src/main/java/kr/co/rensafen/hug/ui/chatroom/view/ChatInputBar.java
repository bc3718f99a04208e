/*
 * Runs the chat room's bottom input bar: text editing, camera mode buttons and push-to-talk voice
 * recording on voiceSlider. Call bindViews first, then setup, which hands click handling to the
 * activity. After release the views are null and the bar must not be used again. Recording runs in
 * this order: touch down on the slider (onTouch) shows the hold state, onSlideStart starts
 * RecordUtils and a one-second Timer, touch up calls stopRecording, and onSlideCancel discards the
 * clip. RecordTimerTask and RecordTimeUpdater update the elapsed time on the UI thread and stop
 * the recording at the time limit. RecordUtils reports results to RecordEventHandler through
 * recordListener, which sends the clip with AudioHugAction or drops it.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.util.Timer;

import kr.co.rensafen.R;
import kr.co.rensafen.Content.ResourceBitmap;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.message.HugAction.AudioHugAction;
import kr.co.rensafen.library.ChatRoomEditText;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.RecordUtils;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.voip.SoraEngineDriver;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.widget.CameraPreview;

public class ChatInputBar implements View.OnTouchListener, ViewSwitcher.ViewFactory, AudioRecodrSlidingBar.OnCancelListener {
	public ImageButton functionButton;
	public View sendButton;
	public ImageButton emoticonButton;
	protected View voiceImage;
	public ChatRoomEditText inputEditor;
	protected ViewGroup editModeLayout;
	protected AudioRecodrSlidingBar voiceSlider;
	protected ViewGroup cameraLayout = null;
	protected View cameraCancelButton = null;
	protected View cameraChangeButton = null;
	protected View cameraTakeButton = null;
	TextView recordTimeText;
	/**
	 * RecordEventHandler is wrapped by ListenerFactory and installed on RecordUtils at each
	 * accepted touch down, so results reach this bar's state.
	 */
	private RecordUtils.RecordListener recordListener = ListenerFactory.createViewListener(new RecordEventHandler(this));
	ChatRoomHugActivity activity;
	TextView recordHoldText;
	/**
	 * Holds the finished clip from RecordEventHandler until sendRecording sends it, and is null
	 * otherwise.
	 */
	TransferItem recordSession;
	/**
	 * Set by onSlideCancel and cleared by onSlideStart. While it is true, stopRecordingInternal
	 * discards the clip, RecordEventHandler drops the result and RecordTimeUpdater stops drawing.
	 */
	boolean slideCancelled = false;
	/**
	 * When true, the function and emoticon buttons are GONE rather than toggled between VISIBLE
	 * and INVISIBLE.
	 */
	boolean inputLocked = false;
	protected ViewGroup sendButtonLayout;
	/**
	 * True from an accepted touch down, or from startRecording, until stopRecordingInternal or
	 * resetRecording clears it.
	 */
	boolean recording = false;
	/**
	 * Set by RecordEventHandler on a failure result, so the next finished result is cancelled
	 * instead of sent.
	 */
	boolean recordFailed = false;
	/**
	 * Non-null only while the mic icon blinks, so that repeated timer ticks do not restart the
	 * animation.
	 */
	Animation blinkAnimation = null;
	private boolean recordPending = false;
	/**
	 * Kept so that initCameraMode can find the camera ViewStub later.
	 */
	private View rootView;

	public void bindViews(View view) {
		rootView = view;
		editModeLayout = (ViewGroup) view.findViewById(R.id.chat_room_input_bar_editmode_layout);
		functionButton = (ImageButton) view.findViewById(R.id.functionButton);
		sendButton = view.findViewById(R.id.send);
		sendButtonLayout = (ViewGroup) view.findViewById(R.id.send_button_layout);
		voiceSlider = (AudioRecodrSlidingBar) view.findViewById(R.id.send_voice);
		voiceImage = view.findViewById(R.id.inputbar_voice_image);
		emoticonButton = (ImageButton) view.findViewById(R.id.emoticonButton);
		inputEditor = (ChatRoomEditText) view.findViewById(R.id.inputString);
		recordTimeText = (TextView) view.findViewById(R.id.record_state_time);
		recordHoldText = (TextView) view.findViewById(R.id.record_hold_talk_text);
	}

	/**
	 * Clicks go to activity. Text size is 13 + fontSize sp, so fontSize 2 gives 15 sp.
	 */
	public void setup(ChatRoomHugActivity activity, boolean useEnter, int fontSize) {
		editModeLayout.setClickable(true);
		functionButton.setOnClickListener(activity);
		sendButton.setOnClickListener(activity);
		sendButton.setClickable(true);
		voiceSlider.setOnTouchListener(this);
		sendButton.setSoundEffectsEnabled(false);
		emoticonButton.setOnClickListener(activity);
		inputEditor.setSendButtonViews(sendButton, sendButtonLayout, voiceSlider, true);
		inputEditor.setUseEnter(useEnter);
		inputEditor.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 13 + fontSize);
		inputEditor.setChatRoom(activity);
		voiceSlider.setOnCancelListener(this);
		this.activity = activity;

	}

	/**
	 * Focuses the editor and then restores the saved draft text into it.
	 */
	public void focusInput() {
		inputEditor.getEditText().requestFocus();
		inputEditor.restoreDraft();
	}

	public void resume() {
		// The draft is saved unless the activity is in anybody mode, or is saved always when setup
		// has not yet run.
		if (activity == null || !activity.isAnybodyMode()) {
			inputEditor.saveDraft();
		}
		// Cancels only a recording that this bar started, not one that RecordUtils runs for
		// another caller.
		if (RecordUtils.getInstance().isRecording() && recording) {
			cancelRecording();
		}
	}

	public void release() {
		// Recording is cancelled before the views are dropped, so no later callback acts on a live
		// recording.
		if (RecordUtils.getInstance().isRecording()) {
			RecordUtils.getInstance().cancel();
		}
		inputEditor.release();
		inputEditor = null;
		ViewUtils.releaseView(functionButton);
		ViewUtils.releaseView(sendButton);
		ViewUtils.releaseView(emoticonButton);
		functionButton.setOnClickListener(null);
		sendButton.setOnClickListener(null);
		emoticonButton.setOnClickListener(null);
		functionButton = null;
		sendButton = null;
		emoticonButton = null;

		// The camera buttons exist only if camera mode was ever shown, because the layout is
		// inflated lazily.
		if (cameraLayout != null) {
			ViewUtils.releaseView(cameraCancelButton);
			ViewUtils.releaseView(cameraChangeButton);
			ViewUtils.releaseView(cameraTakeButton);
			cameraCancelButton.setOnClickListener(null);
			cameraChangeButton.setOnClickListener(null);
			cameraTakeButton.setOnClickListener(null);
		}

		cameraCancelButton = null;
		cameraChangeButton = null;
		cameraTakeButton = null;

		editModeLayout = null;
	}

	public IBinder getWindowToken() {
		return inputEditor.getWindowToken();
	}

	public void hideKeyboard() {
		inputEditor.clearInput();
	}

	public boolean hasText() {
		// Returns false rather than throwing after release, because inputEditor is null by then.
		return inputEditor != null && inputEditor.getEditText().length() != 0;
	}

	public String getText() {
		return inputEditor.getEditText().getText().toString();
	}

	public void insertContent(ResourceBitmap content) {
		inputEditor.insertContent(content);
	}

	public View getSendButton() {
		return sendButton;
	}

	public ChatRoomEditText getInputEditor() {
		return inputEditor;
	}

	/**
	 * Modes other than EDIT and CAMERA leave both layouts as they are.
	 */
	public void setMode(ChatRoomHugActivity.Mode mode) {
		if (mode == ChatRoomHugActivity.Mode.EDIT) {
			editModeLayout.setVisibility(View.VISIBLE);
			if (cameraLayout != null) {
				cameraLayout.setVisibility(View.GONE);
			}
		} else if (mode == ChatRoomHugActivity.Mode.CAMERA) {
			editModeLayout.setVisibility(View.GONE);
			if (cameraLayout == null) {
				initCameraMode();
			}
			cameraLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initCameraMode() {
		cameraLayout = (ViewGroup) ((ViewStub) rootView
				.findViewById(R.id.chat_room_input_bar_cameramode_layout)).inflate();
		cameraLayout.setClickable(true);
		cameraCancelButton = cameraLayout.findViewById(R.id.chat_room_input_bar_cameramode_cancel);
		cameraChangeButton = cameraLayout.findViewById(R.id.chat_room_input_bar_cameramode_change);
		cameraTakeButton = cameraLayout.findViewById(R.id.chat_room_input_bar_cameramode_take);
		cameraCancelButton.setOnClickListener(activity);
		cameraChangeButton.setOnClickListener(activity);
		cameraTakeButton.setOnClickListener(activity);
		// The sdkVersion test runs first, so getNumberOfCameras is never called below 9. The
		// change button stays only when there are at least two cameras.
		if (SessionManager.sdkVersion < 9 || CameraPreview.getNumberOfCameras() < 2) {
			cameraChangeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true, after showing a toast, while a voice call is active, and onSlideStart then
	 * skips recording.
	 */
	private boolean checkVoiceCall() {
		boolean ret = false;
		if (SoraEngineDriver.getInstance().isCallActive()) {
			MessageDispatcher.showToast(R.string.cannot_use_function_in_voice_call, 0);
			ret = true;
		}
		return ret;
	}

	public boolean isRecording() {
		return recording;
	}

	/**
	 * Example: 75300 ms is 75 s, giving "01:15". The minute part gets a leading "0" only below ten.
	 */
	String formatDuration(long msec) {
		// Integer division drops the milliseconds: 1999 ms shows as "00:01", and minutes are not
		// capped, so 600000 ms gives "10:00".
		int duration = (int) (msec / 1000L);
		int min = 0;
		if (duration >= 60) {
			min = duration / 60;
			duration %= 60;
		}

		String seconds = String.valueOf(duration);
		if (duration < 10) {
			seconds = "0" + seconds;
		}

		return (min < 10 ? "0" + min : String.valueOf(min)) + ":" + seconds;
	}

	/**
	 * Called on each one-second tick with the time shown, and stops once it reaches 600 seconds.
	 */
	final void stopAtLimit(long msec) {
		// Whole seconds are compared, so 599999 ms is 599 s and does not stop the recording yet.
		if (msec / 1000L >= 600) {
			stopRecording();
		}
	}

	private void startRecording() {
		// The start time is taken before scheduling, so the shown time includes the
		// press-threshold delay before the first tick. For example, a first tick 500 ms in after a
		// 500 ms threshold shows "00:00".
		long now = System.currentTimeMillis();
		recording = true;
		recordFailed = false;
		recordTimer = new Timer("recordTimer");
		// The first tick waits for the press threshold and later ticks come every 1000 ms, each
		// posting a RecordTimeUpdater to the UI thread.
		recordTimer.schedule(new RecordTimerTask(this, now),
				RecordUtils.getInstance().getPressThreshold(), 1000L);

		String roomId = DataContainer.currentRoomID;
		RecordUtils.getInstance().start(SessionManager.getContext(), roomId, false);
	}

	private void updateRecordViews() {
		// Views may be touched only on the main thread. Other threads post InputBarShower instead,
		// and only when the bar is not released and the buttons are not already visible.
		boolean runOnUI = Thread.currentThread() == Looper.getMainLooper().getThread();
		if (runOnUI) {
			if (!inputLocked) {
				functionButton.setVisibility(View.VISIBLE);
				emoticonButton.setVisibility(View.VISIBLE);
			} else {
				functionButton.setVisibility(View.GONE);
				emoticonButton.setVisibility(View.GONE);
			}
			inputEditor.setVisibility(View.VISIBLE);

			if (blinkAnimation != null) {
				blinkAnimation.cancel();
			}
			blinkAnimation = null;
			voiceImage.clearAnimation();
			voiceImage.setVisibility(View.INVISIBLE);
			recordTimeText.setVisibility(View.INVISIBLE);
			recordHoldText.setVisibility(View.INVISIBLE);
		} else if (functionButton != null
				&& (functionButton == null || functionButton.getVisibility() != View.VISIBLE)) {
			// off the main thread the views are restored through the main looper
			new Handler(Looper.getMainLooper()).post(new InputBarShower(this));
		}
	}

	Timer recordTimer;

	/**
	 * Called with hold true on touch down, which shows the "to send" text without blinking. It is
	 * called with false on each timer tick, which hides that text and starts a 500 ms fade loop
	 * once. It does nothing after release.
	 */
	void showRecordButtons(boolean hold) {
		if (functionButton != null) {
			if (!inputLocked) {
				functionButton.setVisibility(View.INVISIBLE);
				emoticonButton.setVisibility(View.INVISIBLE);
			} else {
				functionButton.setVisibility(View.GONE);
				emoticonButton.setVisibility(View.GONE);
			}
			inputEditor.setVisibility(View.INVISIBLE);
			voiceImage.setVisibility(View.VISIBLE);
			if (!hold) {
				recordHoldText.setVisibility(View.GONE);
				if (blinkAnimation == null) {
					Animation animation = new AlphaAnimation(1.0f, 0.0f);
					animation.setDuration(500);
					animation.setInterpolator(new LinearInterpolator());
					animation.setRepeatCount(Animation.INFINITE);
					animation.setRepeatMode(Animation.REVERSE);
					blinkAnimation = animation;
					voiceImage.startAnimation(blinkAnimation);
				}
			} else if (recordHoldText != null) {
				recordHoldText.setText(SessionManager.getContext().getString(
						R.string.chatroom_hug_record_toSend));
				voiceImage.clearAnimation();
				recordHoldText.setVisibility(View.VISIBLE);
			}
		}
	}

	private void cancelTimer() {
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}
	}

	/**
	 * Restores the views and clears the timer, the recording flag and any pending clip without
	 * sending anything.
	 */
	final void resetRecording() {
		cancelTimer();
		updateRecordViews();
		recording = false;
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}
		if (recordSession != null) {
			recordSession = null;
		}
	}

	private void stopRecordingInternal() {
		// Passes false when the slide was cancelled. A false return resets the bar and shows the
		// short-recording toast, unless the recording was cancelled or no chat activity is active.
		if (!RecordUtils.getInstance().stopRecording(!slideCancelled)) {
			resetRecording();
			if (ChatRoomHugActivity.getActiveInstance() != null && !slideCancelled) {
				MessageDispatcher.showToast(R.string.record_warning_msg_short, 0);
			}
		}
		if (slideCancelled) {
			RecordUtils.getInstance().cancel();
		}
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}
		recording = false;
	}

	final void stopRecording() {
		stopRecordingInternal();
		updateRecordViews();
	}

	final int getRecordTime() {
		return RecordUtils.getInstance().getRecordedSeconds();
	}

	/**
	 * Requires recordSession to be non-null, which RecordEventHandler checks. It clears the
	 * session afterwards so that the same clip is not sent twice.
	 */
	final void sendRecording() {
		new AudioHugAction(recordSession, DataContainer.currentRoomID).execute(true);
		recordSession = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP is handled among the non-down actions; it stops an active recording and
		// returns focus to the editor.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (recording) {
					stopRecording();
				}
				inputEditor.requestFocus();
			}
		} else {
			// Returning true consumes the press, so the slider's own touch handling never starts.
			// This happens before setup, in anybody mode, when sending is blocked, or when
			// RecordUtils is already recording.
			if (activity == null) {
				return true;
			}

			if (activity != null && activity.isAnybodyMode()) {
					Toast.makeText(activity, R.string.anybody_friend_need_tictoc,
							Toast.LENGTH_SHORT).show();
				return true;
			}

		    if (activity.checkSendBlocked(voiceSlider) || 
		    		RecordUtils.getInstance().isRecording()) {
		        return true;
		    }

			// The listener is installed before showing the hold state, so results from this
			// recording reach RecordEventHandler.
			RecordUtils.getInstance().setListener(recordListener);
			showRecordButtons(true);
			if (!recording) {
				recording = true;
			}
			((Vibrator) SessionManager.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(22L);
		}

		// Returning false lets the slider process the same events, which is how onSlideStart and
		// onSlideCancel get triggered.
		return false;
	}

	@Override
	public View makeView() {
		// Makes each label for the ViewSwitcher as right-aligned 16 dp grey text, using the active
		// chat activity as the context.
		TextView tv = new TextView(ChatRoomHugActivity.getActiveInstance());
        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
        tv.setTextColor(Color.parseColor("#686b70"));
        return tv;
	}

	@Override
	public void onSlideCancel() {
		// The flag is set first, so that a timer tick or record result arriving after this already
		// sees the cancel.
		slideCancelled = true;
		((Vibrator) SessionManager.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(22L);
		updateRecordViews();
		cancelTimer();
		RecordUtils.getInstance().abortRecording(true);
	}

	public void cancelRecording() {
		// Does nothing unless a recording is active. stopRecording then sees slideCancelled as
		// true, so the clip is discarded and not sent.
		if (recording) {
			onSlideCancel();
			voiceSlider.reset();
			stopRecording();
			inputEditor.requestFocus();
		}
	}

	@Override
	public void onSlideStart() {
		if (!checkVoiceCall()) {
			startRecording();
			recordTimeText.setVisibility(View.VISIBLE);
			recordTimeText.setText("00:00");
			recordHoldText.setVisibility(View.GONE);
			// Cleared only after recording starts, so a cancel from an earlier slide no longer
			// blocks this clip.
			slideCancelled = false;
			if (sendButton != null) {
				sendButton.setVisibility(View.GONE);
			}
			return;
		}
	}

	public void lockInput() {
		inputLocked = true;
		// Refreshes the views so that the function and emoticon buttons become GONE at once.
		updateRecordViews();
		inputEditor.lockSendButton();
	}

	public void setMaxLength(int maxLength) {
		inputEditor.setMaxLength(maxLength);
	}

	public void setMaxLines(int maxLines) {
		inputEditor.setMaxLine(maxLines);
	}

	public void setSizeListener(ChatRoomEditText.SizeChangedListener listener) {
		inputEditor.setSizeChangedListener(listener);
	}

}
