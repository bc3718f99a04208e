/*
 * Hosts the in-call voice screen. It inflates a layout whose body is a MvoipViewBody, registers
 * its listener objects on the shared SoraEngineDriver singleton, and turns each change of call
 * stage into UI and device changes. Entering CONNECT or CALL starts a 500 ms timer, shows the
 * body, holds a full wake lock, listens to the proximity sensor, loads the peer's name and picture
 * and broadcasts toggle=true; any other stage undoes these and broadcasts toggle=false. Stage
 * changes arrive by pulling from the driver (updateFromDriver) or through updateState with given
 * values. release(), also run on detach, detaches every driver observer and frees the lock, timer
 * and sensor.
 */
package kr.co.rensafen.ui.voip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Parcelable;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.cymetor.sora.util.AppUtil;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.voip.SoraEngineDriver;
import kr.co.rensafen.library.voip.SoraEngineDriver.CallFlow;
import kr.co.rensafen.library.voip.SoraEngineDriver.CallStage;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class MvoipView extends RelativeLayout {
	public final SoraEngineDriver driver;
	MvoipViewBody body; // layout/mvoip_body
	private OnVisibilityChangedListener visibilityListener;
	/**
	 * Last stage applied. It starts at ENTRY, so the first pull only acts if the driver is already
	 * past ENTRY, and both update methods ignore a stage equal to this one.
	 */
	CallStage callStage = CallStage.ENTRY;
	/**
	 * True while currentRoomId differs from friendPhoneNumber; while true, recheckOtherRoom hides
	 * the body and showing it sends no onSlidingDrawerChanged.
	 */
	private boolean inOtherRoom = false;
	/**
	 * Empty rather than null, so recheckOtherRoom's equals and the logging always have a value to
	 * work with.
	 */
	private String friendPhoneNumber = "";
	private String currentRoomId = "";
	private String friendDisplayName = "";
	ScreenModeListener screenModeListener = null;
	/**
	 * Value pushed to the body by updateElapsedTime; the update methods reset it to 0 when the
	 * stage leaves CONNECT/CALL.
	 */
	long elapsedTime = 0;
	public interface OnVisibilityChangedListener {
		public void onVisibilityChanged(int newVisibility);
	}
	public interface ScreenModeListener {
		public void onScreenModeChanged(boolean fullScreen, boolean animate);
		public void onSlidingDrawerChanged(boolean opened);
	}
	
	private Activity activity;
	Timer timer;
	TimerTask timerTask;
	/**
	 * Stays 0 when the device has no proximity sensor, because initSensorAndWakeLock only sets it
	 * when a sensor exists.
	 */
	float proximityThreshold;
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	private PowerManager.WakeLock wakeLock;
	private PowerManager powerManager;
	private Context context;

	/**
	 * Lets a stage change be handed on as a Runnable; stage and flow are fixed when it is built
	 * and are not re-read from the driver when it runs.
	 */
	public class StateUpdateTask implements Runnable {
		private SoraEngineDriver driver;
		private CallStage stage;			
		private CallFlow flow;
		public StateUpdateTask(SoraEngineDriver driver, CallStage stage, CallFlow flow) {
			this.driver = driver;
			this.stage = stage;
			this.flow = flow;
		}
		@Override public void run() {
			updateState(this.driver, this.stage, this.flow);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();

	}

	public MvoipView(Context context) {
		super(context);
		this.context = context;
		// The driver must be set before init(), which registers observers on it.
		driver = SoraEngineDriver.getInstance();
		init();
	}

	public MvoipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		driver = SoraEngineDriver.getInstance();
		init();
	}

	/**
	 * Order matters: the body must be inflated and its children found before the drawer, the
	 * buttons, updateFromDriver and onConfigurationChanged touch them. The body starts GONE so
	 * nothing shows until a CONNECT or CALL stage.
	 */
	void init() {
		DebugLog.error(SoraEngineDriver.LOG_TAG, "========= MvoipView int ============");
		LayoutInflater.from(getContext()).inflate(R.layout.mvoip_view, this);
		body = (MvoipViewBody) findViewById(R.id.mv_content_area);
		body.initViews();
		setSlidingDrawerVisibility(GONE);
		initSensorAndWakeLock();
		bindButtons();

		// The driver is initialised before the observers are attached to it.
		driver.init();
		driver.addStageObserver(wakeStateListener);
		driver.addEventObserver(audioStateListener);
		driver.setStateObserver(statusListener);
		driver.setCallObserver(stageListener);
		driver.setStatusObserver(eventListener);
		driver.setSessionObserver(flowListener);
		driver.setUiObserver(connectionListener);

		// Pulls the current stage so a view created mid-call shows it at once; e.g. a driver
		// already in CALL differs from ENTRY, so the timer, wake lock and sensor start
		// immediately.
		updateFromDriver(driver);

		this.body.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Button이 아닌 다른 영역(POP-UP 배경 등)의 터치는 버블링을 하지 않는다 */
			}
		});

		// Applies the current orientation once, since the system calls onConfigurationChanged only
		// on later changes.
		this.onConfigurationChanged(this.context.getResources()
				.getConfiguration());
	}
	private void initSensorAndWakeLock() {
		sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY); // Sensor.TYPE_PROXIMITY(8)
		powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on at full brightness, ACQUIRE_CAUSES_WAKEUP turns it on
		// when acquired, and ON_AFTER_RELEASE keeps it on a little longer after release.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "tictoc_mvoip");
		
		if (proximitySensor != null) {
			// Range minus 0.1, capped at 3.0: a maximum range of 5.0 gives min(4.9, 3.0) = 3.0,
			// and a maximum range of 1.0 gives 0.9.
			proximityThreshold = Math.min(proximitySensor.getMaximumRange() - 0.1f, 3.0f);
		}
	}

	/**
	 * Field initialisers run right after super(), so this listener and those created below already
	 * exist when init() registers them.
	 */
	final SensorEventListener proximityListener = new ViewProximitySensorListener(this);

	private void registerProximitySensor() {
		DebugLog.error("caravan_debug", "MvoipView.readySensor()");
		if (proximitySensor != null) {
			// Devices without a proximity sensor skip registration; events come at the
			// SENSOR_DELAY_UI rate.
			sensorManager.registerListener(proximityListener, proximitySensor,	SensorManager.SENSOR_DELAY_UI);
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching from the window always releases driver observers, the timer, the wake lock and
		// the sensor.
		release();
	}
	/**
	 * Observers held in lists are removed one by one; the single-slot observers are cleared by
	 * setting them to null.
	 */
	public void release() {
		if (null != driver) {
			driver.removeStageObserver(wakeStateListener);
			driver.removeEventObserver(audioStateListener);
			driver.setStateObserver(null);
			driver.setCallObserver(null);
			driver.setStatusObserver(null);
			driver.setSessionObserver(null);
			driver.setUiObserver(null);
		}

		friendPhoneNumber="";

		stopTimer();
		releaseWakeLock();
		unregisterProximitySensor();
	}

	private void unregisterProximitySensor() {
		DebugLog.error("caravan_debug", "MvoipView.releaseSensor()");
		// Runs even if the listener was never registered; sensorManager is set in init(), so it is
		// non-null here.
		sensorManager.unregisterListener(proximityListener);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		XmlResourceParser parser;

		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			// Voip Header 배경 제거
			body.getVoipHeader().setVisibility(View.GONE);

			// portrait와 landscape 스위칭
			body.getPortraitLayout().setVisibility(View.GONE);
			body.getLandscapeLayout().setVisibility(View.VISIBLE);

			// text 제거..
			body.getMuteButton_land().setTextSize(0.1f);
			body.getMuteButton_land().setTextColor(getResources().getColor(android.R.color.transparent));
			body.getSpeakerButton_land().setTextSize(0.1f);
			body.getSpeakerButton_land().setTextColor(getResources().getColor(android.R.color.transparent));

			break;
		case Configuration.ORIENTATION_PORTRAIT:
			// Voip Header 배경 복구
			body.getVoipHeader().setVisibility(View.VISIBLE);

			// portrait와 landscape 스위칭
			body.getPortraitLayout().setVisibility(View.VISIBLE);
			body.getLandscapeLayout().setVisibility(View.GONE);

			// text 복구
			body.getMuteButton().setTextSize(17.0f);
			// A fresh parser is opened for each button because createFromXml reads a parser to its
			// end; if parsing fails, the button keeps its previous colour, and the parser is still
			// closed.
			parser = getResources().getXml(R.color.tictok_mvoip_option_text);
			try {
				ColorStateList ret = ColorStateList.createFromXml(getResources(), parser);
				body.getMuteButton().setTextColor(ret);
			} catch (Exception ex) {

			}
			parser.close();

			body.getSpeakerButton().setTextSize(17.0f);
			parser = getResources().getXml(R.color.tictok_mvoip_option_text);
			try {
				ColorStateList ret = ColorStateList.createFromXml(getResources(), parser);
				body.getSpeakerButton().setTextColor(ret);
			} catch (Exception ex) {
			}
			parser.close();
			break;
		}
	}

	public void setScreenModeListener(ScreenModeListener listener) {
		DebugLog.error("MvoipView", "setScreenModeListener");
		screenModeListener = listener;
	}

	/**
	 * Synchronized with updateState so that two stage changes cannot interleave their UI and lock
	 * steps. Stage and flow are read from the driver at call time.
	 */
	public synchronized void updateFromDriver(SoraEngineDriver driver) {
		final CallStage stage = driver.getStage();
		CallFlow flow = driver.getFlow();

		if (callStage != stage) { // 새로 들어온 이벤트가 이전 이벤트랑 같으면 안한다.
			callStage = stage;
			body.updateCallStage(callStage, flow);
			
			// 마이크 버튼 모드 확인
			body.getMuteButton().setSelected(driver.isMuted());
			body.getSpeakerButton().setSelected(driver.isSpeakerOn());
			body.getMuteButton_land().setSelected(driver.isMuted());
			body.getSpeakerButton_land().setSelected(driver.isSpeakerOn());

			// The volume stream is chosen only after setActivity has supplied an activity. An
			// outgoing call that is connecting uses the voice-call stream, an incoming one uses
			// the ring stream, and an answered incoming call goes through AppUtil.setAudioForCall.
			// Every other pair, including an outgoing call in CALL, uses the default stream.
			if (null != activity) {
				if (callStage == CallStage.CONNECT && flow == CallFlow.VOICE_OUTGOING) {
					activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
				} else if (callStage == CallStage.CONNECT && flow == CallFlow.INCOMING) {
					activity.setVolumeControlStream(AudioManager.STREAM_RING);
				} else if (callStage == CallStage.CALL && flow == CallFlow.INCOMING) {
					AppUtil.setAudioForCall(activity, 0);
				} else {
					activity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
				}
			}
			
			DebugLog.error("MVOIP_VIEW", "stage : " + stage.toString() + ", flow : " + flow.toString());

			// CONNECT and CALL share one branch. On CONNECT→CALL the branch runs again, but
			// startTimer and acquireWakeLock do nothing then, because the timer already exists and
			// the lock is already held.
			switch (callStage) {
			case CONNECT:
			case CALL:
				startTimer();
				setSlidingDrawerVisibility(VISIBLE);
				
				acquireWakeLock();
				registerProximitySensor();
				// Peer number and name are refreshed on each entry to CONNECT or CALL; the number
				// also re-runs recheckOtherRoom and the thumbnail load.
				setFriendPhoneNumber(driver.getPeerUsn());
				setFriendDisplayName(driver.getPeerName());
				DebugLog.debug("MVOIP_VIEW", "FRIEND=" + friendPhoneNumber + ", " + friendDisplayName);
				updateElapsedTime();
				sendCallBroadcast(true);
				break;
				
			// Any stage other than CONNECT or CALL ends the call screen, tells the driver the call
			// state is off and returns the listener to normal screen mode without animation.
			default:
				DebugLog.debug("MVOIP_VIEW", " default FRIEND=" + friendPhoneNumber + ", " + friendDisplayName);
				stopTimer();
				setSlidingDrawerVisibility(GONE);
				releaseWakeLock();
				unregisterProximitySensor();
				driver.setCallState(false);
				elapsedTime = 0;
				friendPhoneNumber = "";
				if (null != screenModeListener) {
					screenModeListener.onScreenModeChanged(false, false);
				}
				sendCallBroadcast(false);
			}
		}
	}
	
	// voip call 화면 갱신 
	public synchronized void updateState(SoraEngineDriver driver, CallStage stage, CallFlow flow) {		
		if (callStage != stage) { // 새로 들어온 이벤트가 이전 이벤트랑 같으면 안한다.
			callStage = stage;
			body.updateCallStage(callStage, flow);
			
			// 마이크 버튼 모드 확인
			body.getMuteButton().setSelected(driver.isMuted());
			body.getSpeakerButton().setSelected(driver.isSpeakerOn());
			body.getMuteButton_land().setSelected(driver.isMuted());
			body.getSpeakerButton_land().setSelected(driver.isSpeakerOn());

			if (null != activity) {
				if (callStage == CallStage.CONNECT && flow == CallFlow.VOICE_OUTGOING) {
					activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
				} else if (callStage == CallStage.CONNECT && flow == CallFlow.INCOMING) {
					activity.setVolumeControlStream(AudioManager.STREAM_RING);
				} else if (callStage == CallStage.CALL && flow == CallFlow.INCOMING) {
					AppUtil.setAudioForCall(activity, 0);
				} else {
					activity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
				}
			}
			
			DebugLog.error("MVOIP_VIEW", "stage : " + stage.toString() + ", flow : " + flow.toString());

			switch (callStage) {
			case CONNECT:
			case CALL:
				startTimer();
				setSlidingDrawerVisibility(VISIBLE);
				
				acquireWakeLock();
				registerProximitySensor();
				setFriendPhoneNumber(driver.getPeerUsn());
				setFriendDisplayName(driver.getPeerName());
				DebugLog.debug("MVOIP_VIEW", "FRIEND=" + friendPhoneNumber + ", " + friendDisplayName);
				updateElapsedTime();
				sendCallBroadcast(true);
				break;
				
			default:
				DebugLog.debug("MVOIP_VIEW", " default FRIEND=" + friendPhoneNumber + ", " + friendDisplayName);
				stopTimer();
				setSlidingDrawerVisibility(GONE);
				releaseWakeLock();
				unregisterProximitySensor();
				driver.setCallState(false);
				elapsedTime = 0;
				friendPhoneNumber = "";
				if (null != screenModeListener) {
					screenModeListener.onScreenModeChanged(false, false);
				}
				sendCallBroadcast(false);
			}
		}
	}

	public void setOnVisibilityChangedListner(OnVisibilityChangedListener l) {
		visibilityListener = l;
	}

	/**
	 * Every call notifies the visibility listener. onSlidingDrawerChanged(true) fires only when
	 * showing while not in another room; hiding never calls it.
	 */
	final void setSlidingDrawerVisibility(int newVisibility) {
		DebugLog.error("MVOIP_VIEW", "setSlidingDrawerVisibility visibility :: " + (newVisibility == VISIBLE ? "VISIBLE" : "GONE"));
		body.setVisibility(newVisibility);

		if (visibilityListener != null) {
			visibilityListener.onVisibilityChanged(newVisibility);
		}
		if (!inOtherRoom && newVisibility == VISIBLE && screenModeListener != null) {
			DebugLog.error("MvoipView", "MvoipView setSlidingDrawerVisibility");
			screenModeListener.onSlidingDrawerChanged(true);
		}
	}

	/**
	 * Each listener gets this view; they exist before init() because instance initialisers run
	 * first.
	 */
	SoraEngineDriver.UiObserver connectionListener = new ViewUiObserver(this);
	SoraEngineDriver.CallObserver stageListener = new ViewCallObserver(this);
	SoraEngineDriver.StatusObserver eventListener = new ViewSpeakerStateListener(this);
	SoraEngineDriver.SessionObserver flowListener = new ViewSessionObserver(this);
	SoraEngineDriver.StateObserver statusListener = new ViewStateObserver(this);

	final SoraEngineDriver.StageObserver wakeStateListener = new ViewCallStateListener(this);
	final SoraEngineDriver.EventObserver audioStateListener = new ViewNetworkListener(this);
	final Runnable clearStateRunnable = new ViewRefreshRunnable(this);

	/**
	 * The portrait and landscape button sets each get their own listener instance, all bound to
	 * this view.
	 */
	void bindButtons() {
		// 수신 Answer 버튼
		body.getAnswerButton().setOnClickListener(
				new ViewLandAcceptCallListener(this));

		// 거절 REJECT 버튼
		body.getRejectButton().setOnClickListener(
				new ViewLandRejectCallListener(this));

		// 송신 종료 버튼
		body.getEndButton().setOnClickListener(
				new ViewLandEndCallListener(this));

		// 스피커 toggle
		body.getSpeakerButton().setOnClickListener(
				new ViewLandSpeakerToggleListener(this));

		// 마이크 toggle
		body.getMuteButton().setOnClickListener(
				new ViewLandMuteToggleListener(this));

		// Sliding Drawer 접기/열기
		body.getVoipHeader().setOnClickListener(
				new ViewSlidingHideListener(this));

		// 수신 Answer 버튼
		body.getAnswerButton_land().setOnClickListener(
				new ViewAcceptCallListener(this));

		// 거절 REJECT 버튼
		body.getRejectButton_land().setOnClickListener(
				new ViewRejectCallListener(this));

		// 송신 종료 버튼
		body.getEndButton_land().setOnClickListener(
				new ViewEndCallListener(this));

		// 스피커 toggle
		body.getSpeakerButton_land().setOnClickListener(
				new ViewSpeakerToggleListener(this));

		// 마이크 toggle
		body.getMuteButton_land().setOnClickListener(
				new ViewMuteToggleListener(this));
		
	}
	
	public void reset() {

	}

	/**
	 * A timer is only created when none exists. The first run is immediate (delay 0), then every
	 * 500 ms on the Timer's own thread. Fixed-rate scheduling makes up for late runs.
	 */
	void startTimer() {
		if (timer == null) {
			timer = new Timer();
			timerTask = new ViewElapsedTask(this);
			timer.scheduleAtFixedRate(timerTask, 0, 500);
		}
	}

	/**
	 * Both references are nulled because a cancelled Timer cannot be scheduled again; startTimer
	 * then builds a fresh one.
	 */
	void stopTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Stores the number as a String and rechecks the room, then looks up the contact by number. A
	 * cached bitmap is set on both thumbnails directly; otherwise ImageLoaderThread loads the
	 * image into each one.
	 */
	public void setFriendPhoneNumber(CharSequence phoneNumber) {
		DebugLog.error("MVOIP_VIEW", "setFriendPhoneNumber phoneNumber :: " + phoneNumber);

	    if (friendPhoneNumber.equals(phoneNumber)) {

		}
		if ((phoneNumber instanceof String)) {
			friendPhoneNumber = ((String) phoneNumber);
		} else {
			friendPhoneNumber = phoneNumber.toString();
		}
		recheckOtherRoom();
		
		final DataContact contact = SessionManager.getConnection().getContact(phoneNumber.toString());

		if(FileManager.getBitmapCache().get(contact.getProfileImageName()) != null) {
			body.getFriendThumbnail().setImageBitmap(FileManager.getBitmapCache().get(contact.getProfileImageName()));
			body.getFriendThumbnail_land().setImageBitmap(FileManager.getBitmapCache().get(contact.getProfileImageName()));
		}else{
			ImageLoaderThread.loadPositionedImageAt(contact.getProfileImageName(), body.getFriendThumbnail(), -1);
			ImageLoaderThread.loadPositionedImageAt(contact.getProfileImageName(), body.getFriendThumbnail_land(), -1);
		}
	}

	/**
	 * Converts the id to a String the same way as the phone number, then re-evaluates whether the
	 * call belongs to another room.
	 */
	public void setCurrentRoomId(CharSequence roomId) {
		if ((roomId instanceof String)) {
			currentRoomId = ((String) roomId);
		} else {
			currentRoomId = roomId.toString();
		}
		recheckOtherRoom();
	}

	/**
	 * Acts only on a change. With room "" and friend "" the new state is false, equal to the
	 * initial false, so nothing happens; with room "A" and friend "B" it becomes true and the body
	 * is hidden. After a change the elapsed display is refreshed.
	 */
	private void recheckOtherRoom() {
		DebugLog.error("MVOIP_VIEW", "recheckOtherRoom");
		if (currentRoomId != null) {
			DebugLog.error("MVOIP_VIEW", "recheckOtherRoom currentRoomId :: " + currentRoomId + ", friendPhoneNumber :: " + friendPhoneNumber);
			boolean newState = !currentRoomId.equals(friendPhoneNumber);
			DebugLog.error("MVOIP_VIEW", "recheckOtherRoom newState :: " + newState + ", inOtherRoom :: " + inOtherRoom);
			
			if (inOtherRoom != newState) {
				inOtherRoom = newState;
				if (inOtherRoom) {
					body.setVisibility(GONE);
				} 
				else {
					body.setVisibility(VISIBLE);
				}
				updateElapsedTime();
			}
		}
	}

	public void setFriendDisplayName(String displayName) {
		friendDisplayName = displayName;
		// The body posts the text, so both name views update on the UI thread.
		body.setFriendName(friendDisplayName);
	}

	/**
	 * The body stores the value and posts its update runnable, so this can be called off the UI
	 * thread.
	 */
	void updateElapsedTime() {
		body.setEllapsed(elapsedTime);
	}

	/**
	 * Locking on the wake lock together with the isHeld check keeps at most one acquire
	 * outstanding. A reference-counted lock would otherwise need one release per acquire, and
	 * releaseWakeLock releases only once.
	 */
	void acquireWakeLock() {
		if (null != wakeLock) {
			synchronized (wakeLock) {
				if (!wakeLock.isHeld()) {
					wakeLock.acquire();
				}
			}
		}
	}

	void releaseWakeLock() {
		if (null != wakeLock) {
			synchronized (wakeLock) {
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
			}
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public boolean isDrawerVisible() {
		// The null check on body keeps this safe to call before init() has found the body.
		return null != body && body.getVisibility() == View.VISIBLE;
	}

	private void sendCallBroadcast(boolean toggle) {
    	// The broadcast goes out on each entry to CONNECT/CALL (toggle=true) and on each leave
    	// (toggle=false), sent through SessionManager's context rather than this view's.
    	Intent intent = new Intent(EventNames.mvoipSensor);
    	intent.putExtra("toggle", toggle);
    	SessionManager.getContext().sendBroadcast(intent);
	}
	
}
