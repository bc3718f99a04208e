/*
 * Shows an in-call screen driven by the shared SoraEngineDriver singleton. onCreate registers the
 * Popup* observer helpers, each given this activity, and then runs onStageChanged once with the
 * driver's current stage and flow. onStageChanged does the main work: CONNECT and CALL start a 500
 * ms timer, hold the wake lock, register the proximity sensor and fill in the peer and toggle
 * state, while any other stage undoes these and finishes. onDestroy calls release, which detaches
 * every observer and frees the timer, sensor and wake lock, then re-enables the keyguard.
 */
package kr.co.rensafen.ui.voip;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.cymetor.sora.util.AppUtil;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.voip.SoraEngineDriver;
import kr.co.rensafen.library.voip.SoraEngineDriver.CallFlow;
import kr.co.rensafen.library.voip.SoraEngineDriver.CallStage;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.ui.widget.RoundedImageView;

public class MvoipPopupActivity extends Activity {

	/**
	 * Fetched in onCreate before initViews, because initViews registers observers on it straight
	 * away.
	 */
	SoraEngineDriver engineDriver;

	View grandmaView;
	View headerLayout;
	View recvButtonsLayout;
	RoundedImageView friendThumbnail;
	Button muteButton;
	Button speakerButton;
	TextView friendNameView;
	TextView callStateView;
	Button endButton;
	Button answerButton;
	Button rejectButton;

	SensorManager sensorManager;
	Sensor proximitySensor;
	PowerManager powerManager;
	PowerManager.WakeLock wakeLock;
	KeyguardManager.KeyguardLock keyguardLock;
	/**
	 * Set only when a proximity sensor exists, otherwise it stays 0.
	 */
	float proximityMaxRange;

	/**
	 * Non-null only between startTimer and stopTimer, so startTimer can tell whether a timer is
	 * already running.
	 */
	Timer timer;
	TimerTask timerTask;

	boolean paused = false; // pause state
	CharSequence friendId = ""; // friend id
	CharSequence friendIdDisplay = ""; // friend id display format
	CharSequence friendName = ""; // friend name
	String stateText = ""; // call state text
	String stateSuffix = ""; // call state suffix
	String durationText = ""; // call duration text

	/**
	 * Starts at ENTRY, so the first stage that differs is processed; if the driver is still at
	 * ENTRY when onCreate runs, the first call does nothing.
	 */
	CallStage callStage = CallStage.ENTRY;

	// driver listeners
	SoraEngineDriver.UiObserver engineListener = new PopupUiObserver(this);
	SoraEngineDriver.CallObserver engineEventListener = new PopupCallObserver(this);
	SoraEngineDriver.StatusObserver connectionListener = new PopupCallStageListener(this);
	SoraEngineDriver.SessionObserver flowListener = new PopupSessionObserver(this);
	SoraEngineDriver.StateObserver stageListener = new PopupStateObserver(this);
	/**
	 * The same instance must be passed to removeEventObserver in release, so it is kept in a final
	 * field.
	 */
	final SoraEngineDriver.EventObserver mediaListener = new PopupPacketLossListener(this);
	final SensorEventListener sensorListener = new PopupProximitySensorListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		engineDriver = SoraEngineDriver.getInstance();
		initViews();
		dismissKeyguard(); // 현재의 KeyguardLock을 비활성화 시킨다.
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		release();
		restoreKeyguard(); //비활성화 된 Keyguard를 다시 활성화 시킨다.
	}

	// initialize views
	void initViews() {
		setContentView(R.layout.mvoip_popup);
		grandmaView = findViewById(R.id.mv_grandma);
		headerLayout = findViewById(R.id.layout_voip_header);
		recvButtonsLayout = findViewById(R.id.mv_recv_buttons);
		friendThumbnail = (RoundedImageView) findViewById(R.id.mv_friend_thumbnail);
		muteButton = (Button) findViewById(R.id.mv_mute);
		speakerButton = (Button) findViewById(R.id.mv_speaker);
		friendNameView = (TextView) findViewById(R.id.mv_friend_name);
		callStateView = (TextView) findViewById(R.id.mv_call_state);
		endButton = (Button) findViewById(R.id.mv_end_button);
		answerButton = (Button) findViewById(R.id.mv_answer_button);
		rejectButton = (Button) findViewById(R.id.mv_reject_button);

		// voip driver listener
		engineDriver.setStateObserver(stageListener);
		engineDriver.setCallObserver(engineEventListener);
		engineDriver.setStatusObserver(connectionListener);
		engineDriver.setSessionObserver(flowListener);

		// init sensor
		sensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		// init wakelock
		powerManager = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
		// Lets the window show over the lock screen, turn the screen on and keep it on while
		// visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		// Created here but not held; acquireWakeLock takes it on CONNECT or CALL, and
		// ON_AFTER_RELEASE keeps the screen on for a short time after it is released.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "tictoc_mvoip");
		if (wakeLock != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			}, 1000);
		}

		getWindow().getDecorView().setBackgroundResource(android.R.color.black);

		// bind button listeners
		bindClickListeners();

		// VOIP STAGE LISTENER
		engineDriver.addStageObserver(sessionListener);
		engineDriver.addEventObserver(mediaListener);

		// init state
		onStageChanged(engineDriver, engineDriver.getStage(), engineDriver.getFlow()); //초기 viewmode 지정

		// proximity sensor
		if (proximitySensor != null) {
			// Keeps the threshold just under the sensor's range and caps it at 3: a range of 5.0
			// gives 3.0, and a range of 1.0 gives 0.9.
			proximityMaxRange = Math.min((proximitySensor.getMaximumRange() - 0.1f), 3.0f);
		}
	}

	// release resources
	public void release() {
		// Clears every hook initViews set, so driver callbacks no longer reach this activity after
		// it is destroyed.
		if (engineDriver != null) {
			engineDriver.removeStageObserver(sessionListener);
			engineDriver.removeEventObserver(mediaListener);
			engineDriver.setStateObserver(null);
			engineDriver.setCallObserver(null);
			engineDriver.setStatusObserver(null);
			engineDriver.setSessionObserver(null);
		}

		// stopTimer and releaseWakeLock check their state first, so running them again after the
		// default branch has already done so does nothing.
		stopTimer();
		unregisterSensor();
		releaseWakeLock();
	}

	private void unregisterSensor() {
		sensorManager.unregisterListener(sensorListener);
	}

	//Stage Listener
	final SoraEngineDriver.StageObserver sessionListener = new PopupDriverForwarder(this);
	/**
	 * Reacts only when the stage differs from the last one seen, so a repeated notice for the same
	 * stage does not restart the timer or reset the views.
	 */
	void onStageChanged(SoraEngineDriver engine, CallStage stage, CallFlow flow){
		if (callStage != stage) {
			callStage = stage;

			DebugLog.debug("MvoipPopupActivity", "MVOIP VIEW MODE : " + stage);
			if (this != null) {
				//플류별 볼륨 지정
				if ((stage == CallStage.CONNECT) && (flow == CallFlow.VOICE_OUTGOING) ) {
					setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
				} else if ( (stage == CallStage.CONNECT) && (flow == CallFlow.INCOMING)) {
					setVolumeControlStream(AudioManager.STREAM_RING);
				} else if ( (stage == CallStage.CALL) && (flow == CallFlow.INCOMING)){
					AppUtil.setAudioForCall(this, 0);
				} else {
					setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
				}
			}

			switch (stage) {
			case CONNECT:
				// startTimer and acquireWakeLock do nothing if already active, so moving from
				// CONNECT to CALL keeps the same timer and lock.
				startTimer();
				acquireWakeLock();
				registerSensor();

				if (flow == CallFlow.INCOMING) {
					recvButtonsLayout.setVisibility(View.VISIBLE);
					// INVISIBLE keeps the end button's space in the layout, while GONE is used for
					// the receive buttons.
					endButton.setVisibility(View.INVISIBLE);
					stateText = getResources().getString(R.string.mvoip_received);
					stateSuffix = getResources().getString(R.string.mvoip_received_from);
				} else {
					// Only outgoing calls reset the duration here; an incoming CONNECT keeps the
					// current value, which starts as "".
					durationText = "00:00";
					recvButtonsLayout.setVisibility(View.GONE);
					endButton.setVisibility(View.VISIBLE);
					stateText = getResources().getString(R.string.mvoip_connecting);
					stateSuffix = getResources().getString(R.string.mvoip_connecting_to);
				}

				setFriendId(engine.getPeerUsn());
				setFriendName(engine.getPeerName());
				DebugLog.debug("MvoipPopupActivity", "FRIEND="+friendId+", "+friendName);
				updateStateText();
				setMuted(engine.isMuted());
				setSpeakerOn(engine.isSpeakerOn());
				break;

			case CALL:
				// The duration starts over at "00:00" when the call is answered, even if it was
				// already counting during an outgoing CONNECT.
				durationText = "00:00";
				startTimer();
				acquireWakeLock();
				registerSensor();

				recvButtonsLayout.setVisibility(View.GONE);
				endButton.setVisibility(View.VISIBLE);
				stateText =  getString(R.string.mvoip_engaged);
				stateSuffix = getString(R.string.mvoip_engaged_with);

				setFriendId(engine.getPeerUsn());
				setFriendName(engine.getPeerName());
				DebugLog.debug("MvoipPopupActivity", "FRIEND="+friendId+", "+friendName);
				updateStateText();
				setMuted(engine.isMuted());
				setSpeakerOn(engine.isSpeakerOn());
				break;

			default:
				stopTimer();
				releaseWakeLock();
				unregisterSensor();
				durationText = "";
				// Tells the engine the call is no longer active before the screen closes.
				engine.setCallState(false);
				finish();
				break;
			}
		}
	}

	// bind click listeners to buttons
	void bindClickListeners() {
		// Each listener gets the activity so it can act on the engine and on these views.
		answerButton.setOnClickListener(new PopupAcceptCallListener(this));		
		rejectButton.setOnClickListener(new PopupRejectCallListener(this));		
		endButton.setOnClickListener(new PopupEndCallListener(this));		
		muteButton.setOnClickListener(new PopupMuteToggleListener(this));
		speakerButton.setOnClickListener(new PopupSpeakerToggleListener(this));
		headerLayout.setOnClickListener(new PopupFinishClickListener(this));
	}

	private void registerSensor() {
		// Without a proximity sensor, nothing is registered and unregisterSensor is the only
		// sensor call left.
		if (proximitySensor != null) {
			sensorManager.registerListener(sensorListener, proximitySensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	// set mute toggle
	void setMuted(boolean isMuted) {
		muteButton.setSelected(isMuted);
	}

	// set speaker toggle
	void setSpeakerOn(boolean speakerOn) {
		speakerButton.setSelected(speakerOn);
	}

	void handleVolume(int volume) {  }

	int packetLoss; // last voice packet loss rate the engine reported

	void updatePacketLoss(int lossRate) {
		packetLoss = lossRate;
	}

	// timer task
	void startTimer() {
		// The first run is immediate and later runs come every 500 ms on the Timer's own thread,
		// not the UI thread.
		if (timer == null) {
			timer = new Timer();
			timerTask = new PopupElapsedTask(this);
			timer.scheduleAtFixedRate(timerTask, 0, 500);
		}
	}

	// stop timer
	void stopTimer() {
		// Cancels and nulls both the task and the timer, so a later startTimer builds fresh ones;
		// a cancelled Timer cannot be scheduled again.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	// set friend id
	public void setFriendId(CharSequence friendId) {

		if (this.friendId.equals(friendId)) {
		}
		this.friendId = friendId;
		// load the contact's profile image
		DataContact contact = SessionManager.getConnection().getContact(friendId.toString());
		if (FileManager.getBitmapCache().get(contact.getProfileImageName()) != null) {
			friendThumbnail.setImageBitmap(FileManager.getBitmapCache().get(contact.getProfileImageName()));
		} else {
			ImageLoaderThread.loadThumbnail(contact.getProfileImageName(), friendThumbnail, -1);
		}
	}

	// set friend name
	public void setFriendName(CharSequence name) {
		this.friendName = name;
		friendNameView.setText(name);
	}

	// update state text
	void updateStateText() {
		// Joins the state and the duration with a space: a state "X" and duration "00:05" give "X
		// 00:05". stateSuffix is not used here.
		String text = (durationText == null) ? stateText : stateText+' '+durationText;
		callStateView.setText(text);
	}

	// keyguard 해제
	private void dismissKeyguard() {
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// Only acts when the lock screen is up; otherwise keyguardLock stays null and
		// restoreKeyguard skips it.
		if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
			this.keyguardLock = mKeyguardManager.newKeyguardLock("keyguard");    
			// Disables the keyguard one second later through a Handler on the main thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					keyguardLock.disableKeyguard();
				}
			}, 1000);
		}
	}

	// keyguard 복원
	private void restoreKeyguard() {
		if (this.keyguardLock != null) {
			this.keyguardLock.reenableKeyguard();
		}    	
	}

	// hold wakelock
	void acquireWakeLock() {
		if (wakeLock != null) {
			// Wake locks are reference-counted by default, so the isHeld check keeps a second
			// CONNECT or CALL from needing two releases.
			synchronized (wakeLock) {
				if (!wakeLock.isHeld()) {
					wakeLock.acquire();
				}
			}
		}
	}

	// release wakelock
	void releaseWakeLock() {
		if (wakeLock != null) {
			synchronized (wakeLock) {
				// Releasing a lock that is not held throws, so the lock is released only if it is
				// currently held.
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
			}
		}
	}
}
