/*
 * Runs one voice call at a time over a bound call service, as a lazily created singleton. A start
 * method checks the phone and the call numbers, then gets the password, then provisioning and then
 * registration. Engine events arrive in CallStateHandler, which calls the matching onSora… or
 * finish methods. changeStage moves the shared stage through ENTRY, CONNECT, CALL and END. On each
 * move it writes the chat call log, starts or stops the timers and posts observer notifications to
 * the main thread. The static running flag and its callState mirror gate new calls, and every
 * failure or finish path clears them together with the Wi-Fi lock.
 */
package kr.co.rensafen.library.voip;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.Closeable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;

import kr.co.cymetor.sora.common.CallServiceConnector;
import kr.co.cymetor.sora.config.Instrument;
import kr.co.cymetor.sora.media.VideoAndroidNative;
import kr.co.cymetor.sora.service.CallStateListener;
import kr.co.cymetor.sora.service.EventNotifier;
import kr.co.cymetor.sora.util.AppUtil;
import kr.co.cymetor.sora.util.LogUtil;
import kr.co.cymetor.sora.util.PreferenceUtil;
import kr.co.rensafen.Common;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.voip.CallLog.Type;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.setting.MvoipRingSelectActivity;

/**
 * Closeable so that close() can clear call state and observers, then detach the headset receiver
 * and the engine listener.
 */
public class SoraEngineDriver implements Closeable {

	/**
	 * Static so the flag survives between calls. pauseMusic sets it only when it actually paused
	 * playback, and resumeMusic acts only while it is set, then clears it.
	 */
	public static boolean musicPaused = false;

	/**
	 * Reads the static running flag under this instance's monitor. Because the driver is a
	 * singleton, this serializes all readers and writers.
	 */
	public synchronized boolean isRunning() {
		return running;
	}

	/**
	 * Writes the static flag and mirrors it into callState through setCallState, so isCallActive
	 * reports the same value that gates startIncoming and startOutgoingCall.
	 */
	public synchronized void setRunning(boolean running) {
		SoraEngineDriver.running = running;
		setCallState(running);
	}

	/**
	 * True from the moment a start method accepts a call until a failure or finishCall clears it.
	 * While it is set, a second startIncoming or startOutgoingCall is refused.
	 */
	private static boolean running = false;

	public static String logTag = "KMVOIP";
	public static String handlerTag = "KMVOIP_HANDLER";
	public static String btTag = "KMVOIP_BT";
	public static boolean callState = false;
	/**
	 * Static, so once registerListener succeeds, later startIncoming and startOutgoingCall calls
	 * skip registering again. A RemoteException sets it back to false.
	 */
	public static boolean listenerRegistered = false;

	/**
	 * A single worker thread, so PasswordFetcher tasks from submitPasswordFetch run one after
	 * another in submit order and never overlap.
	 */
	private static final ExecutorService executor = Executors
			.newSingleThreadExecutor();

	/**
	 * Besides posting to the main looper, this object is used as a monitor. The start, accept,
	 * reject and end methods and StageNotifyTask all synchronize on it.
	 */
	public static final Handler mainHandler = new Handler(
			Looper.getMainLooper());

	static final boolean debuggable = Common.isDebuggable();

	/**
	 * A SynchronousQueue has no capacity. In setPassword, offer hands the value over only if
	 * another thread is already blocked taking from it. Otherwise offer returns false and only the
	 * password field keeps the value.
	 */
	static final BlockingQueue<String> passwordQueue = new SynchronousQueue<String>();

	/**
	 * Set once by init(). It makes init idempotent, and while it is false isCallActive treats the
	 * driver as unusable.
	 */
	private static boolean initialized = false;

	private static SoraEngineDriver instance = null;
	public static boolean sessionFlag = false;

	private static final ServiceConnection serviceConnection = new CallServiceConnection();

	/**
	 * The first call builds the instance with the session context. Every call, even when the
	 * instance already exists, also calls CallServiceConnector.getInstance, which is the same call
	 * startEngine uses to bind the service.
	 */
	public static SoraEngineDriver getInstance() {
		if (instance == null) {
			synchronized (SoraEngineDriver.class) {
				if (instance == null) {
					instance = new SoraEngineDriver(
							SessionManager.getContext());
					VoipLog.write("KMVOIP Create SanckEngineDriver getInstance()");
				}
			}
		}
		VoipLog.write("KMVOIP Create SanckEngineDriver getInstance() is not null 0");
		CallServiceConnector.getInstance(SessionManager.getContext());
		VoipLog.write("KMVOIP Create SanckEngineDriver getInstance() is not null 1");
		return instance;
	}

	/**
	 * Resets audio first, then asks the service for its register state and sends unregister only
	 * when that state is not 0. It returns true whenever no RemoteException occurred, including
	 * when nothing had to be unregistered. A RemoteException releases the Wi-Fi lock and clears
	 * running. finishCall relies on this as its last engine step.
	 */
	final boolean unregister() {
		resetAudio();

		boolean isSuccess = false;
		try {
			if (CallServiceConnector.getCallService(getContext())
					.getRegisterState() != 0) {
				DebugLog.debug(logTag, "UnRegister");
				CallServiceConnector.getCallService(getContext()).unregister();
			} else {
				DebugLog.debug(logTag, "UnRegister");
			}

			isSuccess = true;
		} catch (RemoteException e) {
			e.printStackTrace();
			DebugLog.error(handlerTag,
					"UnRegister Failed. so, setRunning set false start");
			SoraEngineDriver.releaseWifiLock();
			setRunning(false);
			DebugLog.error(handlerTag,
					"UnRegister Failed. so, setRunning set false start");
		}
		return isSuccess;
	}

	public final int defaultStatus = 0;

	public final int defaultFlow = 0;

	private final int retryLimit = 3;


	/**
	 * Only stored and returned in this class.
	 */
	private int mode = 0;

	private final Context appContext;

	private final String[] regErrors;

	private final String[] callErrors;

	/**
	 * Notified on the main thread by StageNotifyTask after each completed changeStage.
	 * addStageObserver keeps entries unique.
	 */
	private final List<StageObserver> stageObservers = new ArrayList<StageObserver>();

	private final List<SnackStateListener> snackStateListeners = new ArrayList<SnackStateListener>();

	/**
	 * Receives the packet-loss rate and round-trip pairs that updateCallQuality posts through
	 * IntEventTask.
	 */
	private final List<EventObserver> eventObservers = new ArrayList<EventObserver>();

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	private StateObserver stateObserver;
	private CallObserver callObserver;
	StatusObserver statusObserver;
	private SessionObserver sessionObserver;
	private UiObserver uiObserver;

	private final List<MessageListener> messageListeners = new ArrayList<MessageListener>();

	/**
	 * One-shot stage handlers. StageNotifyTask removes a handler once it returns true and keeps it
	 * queued while it returns false. reset and onSoraPstnEnd drop them all.
	 */
	private final Queue<StageHandler> stageHandlers = new LinkedList<StageHandler>();

	private final Queue<SnackStateTask> snackStateTasks = new LinkedList<SnackStateTask>();

	/**
	 * Package-private so that CallStateHandler can read them. In this class stage is written only
	 * by changeStage, and flow only by the two start methods.
	 */
	CallStage stage = CallStage.ENTRY;
	CallFlow flow = CallFlow.NULL;


	/**
	 * Not null exactly while a packet-loss schedule is running. startPacketLossCheck creates it on
	 * entering CALL, and stopPacketLossCheck cancels it on leaving CALL.
	 */
	private Timer packetLossTimer = null;

	/**
	 * Observer notifications go through this main-looper handler, so observers run on the main
	 * thread whichever thread changed the stage.
	 */
	private final Handler postHandler = new Handler(Looper.getMainLooper());

	public void setStateObserver(StateObserver stateObserver) {
		this.stateObserver = stateObserver;
	}

	public void setCallObserver(CallObserver callObserver) {
		this.callObserver = callObserver;
	}

	public void setStatusObserver(StatusObserver statusObserver) {
		this.statusObserver = statusObserver;
	}

	public void setSessionObserver(SessionObserver sessionObserver) {
		this.sessionObserver = sessionObserver;
	}

	public void setUiObserver(UiObserver uiObserver) {
		this.uiObserver = uiObserver;
	}

	private TelephonyManager telephonyManager = null;

	/**
	 * Passed unchanged as the last argument of the service's register call in doRegistration.
	 */
	private String userContent = "";

	private String proxyHost;
	private int proxyPort = 5060;
	private String userAgent;
	/**
	 * Holds an IPv4 address packed into the low 32 bits. getServerIpString turns it into dotted
	 * form with longToIp before it goes to register and provisioning.
	 */
	private long serverIp = 0x01020304L;
	private int serverPort = 9998;

	public String serverAddressInfo;

	private String password = "";

	private String deviceName = "jsdjsdj-ANDROID";

	private String peerUsn;
	private String peerName;

	/**
	 * Declared here but not read in this class.
	 */
	int registerCount = 0;
	int provisionCount = 0;

	private String callIdentifier;

	/**
	 * Zero means not started. Non-zero values are SystemClock.elapsedRealtime readings, so the
	 * elapsed times survive wall-clock changes.
	 */
	private long connectStartTime = 0;
	private long callStartTime = 0;
	private String ackData;
	private String ackInfo;

	private final int codeZero = 0;

	/**
	 * Posts message 3 to engineHandler after 2 ms.
	 */
	final void scheduleDelayedCheck() {
		engineHandler.sendEmptyMessageDelayed(3, 2);
	}

	private final int codeOne = 1;

	private final int codeTwo = 2;

	private final int codeThree = 3;

	private final int codeTwoAlt = 2;

	private final int pollIntervalMs = 2000;

	private final boolean optionFlag = false;

	private final int codeFour = 4;

	private final int timeoutMs = 120000;

	private final int codeFive = 5;

	private final int codeSix = 6;

	private final int codeSeven = 7;


	/**
	 * This class posts messages 3, 5 and 7 to it. It is built with this driver, and the lint
	 * suppression covers a non-static handler holding that reference.
	 */
	@SuppressLint({ "HandlerLeak" })
	public Handler engineHandler = new EngineHandler(this);

	/**
	 * The object handed to the call service's registerListener. The engine's events reach the
	 * driver through its onHandleEvent.
	 */
	private CallStateListener callStateListener = new CallStateHandler(this);


	/**
	 * Set by onSoraProvisioningResult: true on success, false on failure.
	 */
	public boolean provisioned = false;
	public boolean busy = false;
	public boolean pstnEnded = false;
	boolean ready = false;
	public boolean audioEnabled = true;
	/**
	 * Guards playRingTone against starting a second ring and lets stopRingTone skip work when
	 * nothing rings.
	 */
	public boolean ringing = false;
	public boolean ringbackActive = false;
	/**
	 * Speaker and mute state are stored inverted. isSpeakerOn and isMuted negate them, and
	 * setSpeakerMode and setMute keep them in step with the device.
	 */
	public boolean speakerOff = true;
	public boolean notMuted = true;
	/**
	 * Cleared when a call starts. The first resetAudio after that sets it, and the next resetAudio
	 * resumes paused music. finishCall resets through its own stage branch and again inside
	 * unregister, so that pair resumes the music.
	 */
	public boolean alreadyReset = false;

	private int registerRetry = 0;
	private int provisionRetry = 0;
	/**
	 * Counts the one-second retries of startIncomingHandler while the call service is not yet
	 * connected. startIncoming zeroes it before the first retry.
	 */
	private int incomingRetry = 0;

	/**
	 * Set by startIncoming and consumed by onIncomingCallUi, so the ring and the CONNECT stage
	 * start once per incoming call.
	 */
	public boolean incomingPending = false;
	/**
	 * Chosen before the move to END so that writeCallLog can pick the call-log type. The start
	 * methods preset it to CALL_END.
	 */
	public CallEndReason endReason;

	/**
	 * Registered in init, with its matching unregister in close. It is constructed with this
	 * driver.
	 */
	private BroadcastReceiver headsetReceiver = new HeadsetReceiver(this);
	/**
	 * Subscribed for LISTEN_CALL_STATE on the TelephonyManager in init, or lazily in
	 * isTelephonyIdle.
	 */
	private PhoneStateListener phoneStateListener = new CallStateListener2(this);

	public synchronized int getProvisionRetry() {
		return provisionRetry;
	}

	public synchronized void setProvisionRetry(int val) {
		provisionRetry = val;
	}

	public synchronized int getRegisterRetry() {
		return registerRetry;
	}

	public synchronized void setRegisterRetry(int val) {
		registerRetry = val;
	}

	/**
	 * Private, so instances come only from getInstance. It loads the two error string arrays from
	 * resources once.
	 */
	private SoraEngineDriver(Context context) {
		appContext = context;
		regErrors = appContext.getResources().getStringArray(
				R.array.snack_engine_reg_err);
		callErrors = appContext.getResources().getStringArray(
				R.array.snack_engine_call_err);
	}

	/**
	 * Falls back to the session context only if the stored context is null. The constructor always
	 * sets it, so in practice the stored context is returned.
	 */
	public Context getContext() {
		if (appContext != null) {
			return appContext;
		} else {
			return SessionManager.getContext();
		}
	}

	public synchronized void onIncomingCall() {
	}

	/**
	 * Acts only if startIncoming left incomingPending set, and clears it first so a repeated UI
	 * call does nothing. It moves to CONNECT only for an incoming flow that is not already in
	 * CONNECT or CALL, then unmutes and rings.
	 */
	public synchronized void onIncomingCallUi() {
		if (incomingPending) {
			incomingPending = false;
			if ((CallStage.CONNECT != stage && CallStage.CALL != stage)
					&& CallFlow.INCOMING == flow) {
				changeStage(CallStage.CONNECT);
				setMute(false);
				playRingTone();
				
				// The log line reads roughly "call received (Invite) – peer number: …, own number:
				// …".
				String incomingCallStr = "호 착신(Invite) - 상대방 번호 : ";
				incomingCallStr+=getPeerPhoneNumber()+ ", 자신의 번호 : ";
				incomingCallStr+=getMyPhoneNumber();
				VoipLog.write(incomingCallStr);
			} else {
				DebugLog.debug(handlerTag, "CallStage is " + stage.toString()
						+ ", CallFlow is " + flow.toString());
			}
		} else {
			DebugLog.debug(handlerTag, "onSORAIncomingCallUI but, Sora notRunning");
		}
	}

	/**
	 * This is the retry path reached through engineHandler message 5, the same message
	 * startIncoming posts when the service is not connected. It retries up to 3 times, 1 s apart.
	 * After the third failure it clears the counter, the Wi-Fi lock and running, as a failed guard
	 * does. It returns true once password fetch or provisioning/registration has been started.
	 */
	public synchronized boolean startIncomingHandler() {
		boolean isInvite = false;

		DebugLog.info(logTag, "startIncoimingHandler");
		if (CallServiceConnector.getInstance(getContext())
				.isServiceConnected() == true) {
			VoipLog.write("KMVOIP startIncomingHandler true");
			DebugLog.info(logTag, "KMVOIP startIncomingHandler true");

			try {
				CallServiceConnector.getCallService(getContext())
						.registerListener(callStateListener);
			} catch (RemoteException e) {
				DebugLog.error(logTag, "[onStart] registerListener ERROR!!!");
				VoipLog.write("Error CallServiceConnector Error");
				e.printStackTrace();
			}

			VoipLog.write("KMVOIP startIncomingHandler");

			// The same callee-device preference check as startIncoming. It defaults to true when
			// the key is absent.
			boolean use_recall_device = PrefManager.getInstance().getBoolean2(
					getContext(), "mVoip.callee.device", true);
			if (use_recall_device == false) {
				DebugLog.error("KMVOIP",
						"================== Use Callee Device = false ============");
				VoipLog.write("KMVOIP startIncoming 1");
			} else {
				DebugLog.info("KMVOIP",
						"================== Use Callee Device = true ============");
				if (isTelephonyIdle() == false) {
					DebugLog.error("KMVOIP", "Call State is not null");
					VoipLog.write("KMVOIP startIncoming 2");

				} else if (org.apache.commons.lang3.StringUtils.isEmpty(getMyPhoneNumber())) {
					DebugLog.error("KMVOIP", "My Number is null");
					VoipLog.write("KMVOIP startIncoming 3");
				} else if (org.apache.commons.lang3.StringUtils.isEmpty(getPeerPhoneNumber())) {
					DebugLog.debug("KMVOIP", "Friend Number is null");
					VoipLog.write("KMVOIP startIncoming 4");
				} else {
					alreadyReset = false;

					String incomingStr = "착신 Process 시작 - 자신의 번호 : ";
					incomingStr += getMyPhoneNumber();
					incomingStr += ", 상대방 번호 : ";
					// getPeerUsn drops nothing, so substring(1) strips the first character to log
					// the bare number. It cannot throw here because getPeerPhoneNumber was checked
					// as non-empty above.
					incomingStr += getPeerUsn().substring(1);
					VoipLog.write(incomingStr);

					// With no password yet, the fetch runs on the executor and this returns at
					// once. Provisioning or registration resumes later, when the password arrives.
					if (getPassword().equals("")) {
						submitPasswordFetch();
						return true;
					} else {

						// checkProvisioning returns false after starting provisioning.
						// Registration then waits for onSoraProvisioningResult, which calls
						// doRegistration itself.
						if (checkProvisioning()) {
							DebugLog.debug(
									logTag,
									"Provisioning 이 이미 되었으므로 Registration 을 진행한다.");
							PreferenceUtil.initConfig(getContext());
							setRegisterRetry(0);
							doRegistration();
						} else {
							DebugLog.debug(
									logTag,
									"Provisioning 이 필요하므로 Provisioning 결과에 따라서 Registration 을 진행한다.");
						}
					}
					return true;
				}
			}
			// Reached when a guard above failed with the service connected. Running had been set
			// by startIncoming, so it and the Wi-Fi lock are released here.
			SoraEngineDriver.releaseWifiLock();
			setRunning(false);
		} else {
			VoipLog.write("KMVOIP startIncomingHandler false");
			DebugLog.error(logTag, "KMVOIP startIncomingHandler false");

			if (incomingRetry < 3) {
				DebugLog.info(logTag, "KMVOIP startIncomingHandler Retrying");
				incomingRetry++;
				engineHandler.sendEmptyMessageDelayed(5, 1000);
			} else {
				DebugLog.error(logTag,
						"KMVOIP startIncomingHandler Retrying Stop");
				incomingRetry = 0;
				SoraEngineDriver.releaseWifiLock();
				setRunning(false);
			}
		}

		return isInvite;
	}

	/**
	 * Incoming entry point. It holds this monitor and then mainHandler, in the same order as the
	 * other synchronized call methods. The guards run in order: callee-device preference, idle
	 * phone, both numbers, no call running. It returns true once the flow has started, including
	 * the case where it waits for the service.
	 */
	public synchronized boolean startIncoming() {
		synchronized (mainHandler) {
			boolean isInvite = false;
			VoipLog.write("KMVOIP startIncoming");

			boolean use_recall_device = PrefManager.getInstance().getBoolean2(
					getContext(), "mVoip.callee.device", true);
			if (use_recall_device == false) {
				DebugLog.error("KMVOIP",
						"================== Use Callee Device = false ============");
				VoipLog.write("KMVOIP startIncoming 1");
			} else {
				DebugLog.info("KMVOIP",
						"================== Use Callee Device = true ============");
				// A busy phone is reported to the caller right away as an ABSENT system message,
				// so the caller is not left waiting.
				if (isTelephonyIdle() == false) {
					DebugLog.error("KMVOIP", "PhoneState is not IDEL");
					VoipLog.write("KMVOIP startIncoming 2");
					ChatJobQueue.sendSystemMessage(peerUsn, peerName, CallLog
							.encodeType(Type.ABSENT));
				} else if (org.apache.commons.lang3.StringUtils.isEmpty(getMyPhoneNumber())) {
					DebugLog.error("KMVOIP", "My Number is null");
					VoipLog.write("KMVOIP startIncoming 3");
				} else if (org.apache.commons.lang3.StringUtils.isEmpty(getPeerPhoneNumber())) {
					DebugLog.error("KMVOIP", "Friend Number is null");
					VoipLog.write("KMVOIP startIncoming 4");
				} else if (isRunning()) {
					DebugLog.error("KMVOIP", "이미 호가 진행 중이다 : getRunning is true");
					VoipLog.write("KMVOIP startIncoming 5");
				} else {
					// Running is set before anything that can block or wait, so a second
					// startIncoming arriving meanwhile is refused by the isRunning guard.
					setRunning(true);
					pauseMusic();
					String incomingStr = "착신 Process 시작 - 자신의 번호 : ";

					// The stage stays ENTRY here. onIncomingCallUi later moves to CONNECT and
					// rings once the UI is up.
					incomingPending = true;
					pstnEnded = false;
					flow = CallFlow.INCOMING;
					endReason = CallEndReason.CALL_END;

					acquireWifiLock();

					if (!listenerRegistered) {
						try {
							if (CallServiceConnector.getInstance(getContext())
									.isServiceConnected() == true) {
								CallServiceConnector.getCallService(
										getContext()).registerListener(
										callStateListener);
								listenerRegistered = true;
								VoipLog.write("CallServiceConnector Success");
							} else {
								// When the service is not yet bound, running and the Wi-Fi lock
								// stay held. Message 5 after 1 s leads to startIncomingHandler,
								// which retries up to three times before giving up.
								incomingRetry = 0;
								engineHandler.sendEmptyMessageDelayed(codeFive,
										1000);
								return true;
							}

						} catch (RemoteException e) {
							DebugLog.error(logTag,
									"[onStart] registerListener ERROR!!!");
							VoipLog.write("CallServiceConnector Error");
							listenerRegistered = false;
							e.printStackTrace();
							SoraEngineDriver.releaseWifiLock();
							setRunning(false);
							resumeMusic();
							return false;
						}
					}

					VoipLog.write("KMVOIP startIncoming2");

					alreadyReset = false;

					incomingStr += getMyPhoneNumber();
					incomingStr += ", 상대방 번호 : ";
					incomingStr += getPeerUsn().substring(1);
					VoipLog.write(incomingStr);

					if (getPassword().equals("")) {
						submitPasswordFetch();
						return true;
					} else {

						if (checkProvisioning()) {
							DebugLog.debug(
									logTag,
									"Provisioning 이 이미 되었으므로 Registration 을 진행한다.");
							PreferenceUtil.initConfig(getContext());
							setRegisterRetry(0);
							doRegistration();
						} else {
							DebugLog.debug(
									logTag,
									"Provisioning 이 필요하므로 Provisioning 결과에 따라서 Registration 을 진행한다.");
						}
					}
					return true;
				}
			}
			return isInvite;
		}
	}

	/**
	 * First passes the stored password to the service. If provisioning needs an update, it starts
	 * one and returns false, so the caller must not register yet. Otherwise it returns true and
	 * the caller registers at once.
	 */
	private boolean checkProvisioning() {
		DebugLog.info("KMVOIP TODO",
				"setPassword 를 하면 Provisioning 이 완료가 되지 않아서.. 일단 빼고 처리함..");
		try {
			DebugLog.info(logTag, ">>> setPassword");
			CallServiceConnector.getCallService(getContext()).setPassword(
					getPassword());
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		if (AppUtil.needProvisioningUpdate(getContext())) {
			provision();
			return false;
		} else {

			DebugLog.debug("KMVOIP", "Already Provisioned");
			return true;
		}
	}

	final void doRegistration() {

		PreferenceUtil.getPreference(getContext(), "signaling_server_count", 0L);

		try {
			String mdn = getMyPhoneNumber();
			String signalingServerAddress = PreferenceUtil
					.getPreference(getContext(), "signaling_server_1", "empty");

			String address = signalingServerAddress.split(":")[0];
			int port = Integer.parseInt(signalingServerAddress.split(":")[1]);

			DebugLog.info(logTag,
					"[doRegistration] Signaling Server ipAddress = " + address);
			DebugLog.info(logTag,
					"[doRegistration] Signaling Server portNumber = " + port);
			DebugLog.info(logTag, "[doRegistration] fromNumber = " + mdn);

			DebugLog.info(logTag, "[doRegistration] mserverIp = "
					+ getServerIpString());
			DebugLog.info(logTag, "[doRegistration] mserverPort = "
					+ getServerPort());
			DebugLog.info(logTag, "[doRegistration] mUserContent = "
					+ getUserContent());

			// Only sends the request. Success or failure comes back asynchronously as an engine
			// event, handled by onSoraRegistrationResult.
			CallServiceConnector.getCallService(getContext()).register(address,
					port, mdn, 5000, getServerIpString(), getServerPort(),
					getUserContent());

			// The address is saved only after register returned without an exception.
			PreferenceUtil.savePreference(getContext(),
					"signaling_server_address", signalingServerAddress);
		} catch (Exception e) {
			AppUtil.showToast(getContext(),
					R.string.popup_error_registration);
			e.printStackTrace();
		}
	}

	/**
	 * Sends the provisioning request with the proxy and media server settings and returns true
	 * once it was sent. The result arrives as an engine event (provisioned, fail or timeout) and
	 * is handled in onSoraProvisioningResult.
	 */
	final boolean provision() {
		boolean isSuccess = false;

		String fromNumber = getMyPhoneNumber();

		if (null != fromNumber) {
			try {
				PreferenceManager.getDefaultSharedPreferences(getContext());

				DebugLog.debug("KMVOIP", "getProxyHost : " + getProxyHost());
				DebugLog.debug("KMVOIP", "getProxyPort : " + getProxyPort());
				DebugLog.debug("KMVOIP", "mdn : " + fromNumber);
				DebugLog.debug("KMVOIP", "getMserverIp : " + getServerIpString());
				DebugLog.debug("KMVOIP", "getMserverPort : " + getServerPort());

				CallServiceConnector.getCallService(getContext())
						.provisioning(getProxyHost(), getProxyPort(),
								fromNumber, getServerIpString(), getServerPort());

				// Saved as "host:port", for example "proxy.example:5060".
				String provisioningServerAddress = getProxyHost() + ":"
						+ getProxyPort();
				PreferenceUtil.savePreference(getContext(),
						"provisioning_server_address",
						provisioningServerAddress);

				isSuccess = true;
			} catch (RemoteException e) {
				e.printStackTrace();
				isSuccess = false;
			} catch (Exception e) {
				e.printStackTrace();
				isSuccess = false;
			}
		}

		return isSuccess;
	}

	/**
	 * Picks the next relay server round-robin, starting after the stored index and wrapping to 0.
	 * Example with count 3 and index 0: it tries relay_server_2, then relay_server_3, then
	 * relay_server_1, and stops at the first non-empty one. With count 0 nothing changes.
	 */
	void selectRelayServer() {
		final long relayServerCount = PreferenceUtil.getPreference(
				getContext(), "relay_server_count", 0L);
		long relayServerSetIndex = PreferenceUtil.getPreference(
				getContext(), "relay_server_set_index", 0L);

		String selectedRelayServer = null;
		String[] address = null;
		/**
		 * Provisioning record가 있는 relay server 중에서 index 순서대로 하나 선택.
		 **/
		for (int i = 0; i < relayServerCount; i++) {
			relayServerSetIndex++;
			// The index is 0-based while preference keys are 1-based, hence the +1 in the key.
			if (relayServerSetIndex >= relayServerCount)
				relayServerSetIndex = 0;
			selectedRelayServer = PreferenceUtil.getPreference(
					getContext(), "relay_server_" + (relayServerSetIndex + 1),
					"");
			if (!TextUtils.isEmpty(selectedRelayServer)) {
				address = selectedRelayServer.split(":");
				break;
			}
		}

		if (address != null) {
			try {
				CallServiceConnector.getCallService(getContext())
						.setRelayServer(address[0],
								Integer.parseInt(address[1]));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			// The new index and address are saved even if setRelayServer threw, since both
			// exceptions are only printed.
			PreferenceUtil.savePreference(getContext(),
					"relay_server_set_index", relayServerSetIndex);

			PreferenceUtil.savePreference(getContext(), "relay_server_address",
					selectedRelayServer);

		}
	}

	/**
	 * Removes keys relay_server_1 up to the stored count, then zeroes the count and the index.
	 * updateProvisioningInfo calls it so that entries from a longer old list do not survive under
	 * a shorter new count.
	 */
	private void clearRelayServers() {
		final long relayServerCount = PreferenceUtil.getPreference(
				getContext(), "relay_server_count", 0L);
		for (int i=0;i<relayServerCount;i++) {
			PreferenceUtil.removePreference(getContext(), "relay_server_"+(i+1));
		}
		PreferenceUtil.savePreference(getContext(), "relay_server_count", 0L);
		PreferenceUtil.savePreference(getContext(), "relay_server_set_index", 0L);
	}

	/**
	 * Runs after successful provisioning, before doRegistration, which reads the
	 * signaling_server_1 entry stored here. It stops at once if the provisioning time cannot be
	 * saved.
	 */
	private void updateProvisioningInfo() {
		if (!PreferenceUtil.savePreference(getContext(),
				"provision_time", System
						.currentTimeMillis())) {
			return;
		}

		PreferenceManager.getDefaultSharedPreferences(getContext());

		// get signaling server list from mVoip service.
		String[] signalingServerListString = null;
		try {
			// The service returns servers joined by ";". "a:1;b:2" becomes
			// signaling_server_1="a:1" and signaling_server_2="b:2" with count 2. An empty string
			// splits into one empty entry, so the count is then 1.
			signalingServerListString = CallServiceConnector
					.getCallService(getContext()).getSignalingServers().split(";");

			ArrayList<String> valArray = new ArrayList<String>();
			ArrayList<String> prefKeyArray = new ArrayList<String>();

			for (int i = 0; i < signalingServerListString.length; i++) {
				prefKeyArray.add("signaling_server_" + (i + 1));
				valArray.add(signalingServerListString[i]);
			}

			PreferenceUtil.savePreference(getContext(),
					"signaling_server_count",
					signalingServerListString.length);
			PreferenceUtil.savePreference(getContext(),
					"signaling_server_address",
					signalingServerListString[0]);

			PreferenceUtil.savePreference(getContext(), prefKeyArray, valArray);

		} catch (Exception e) {
			DebugLog.error(logTag,
					"[updateProvisioningInfo] getSignalingServers RemoteException!!!");
			e.printStackTrace();
		}

		// The relay list is cleared before it is re-read, so a failure below leaves no stale relay
		// entries.
		this.clearRelayServers();
		// get relay server list from mVoip service.
		String[] relayServerListString = null;
		try {
			relayServerListString = CallServiceConnector.getCallService(
					getContext()).getRelayServers().split(";");
			ArrayList<String> valArray = new ArrayList<String>();
			ArrayList<String> prefKeyArray = new ArrayList<String>();

			for (int i = 0; i < relayServerListString.length; i++) {
				prefKeyArray.add("relay_server_" + (i + 1));
				valArray.add(relayServerListString[i]);
			}

			PreferenceUtil.savePreference(getContext(),
					"relay_server_count",
					relayServerListString.length);
			PreferenceUtil.savePreference(getContext(), prefKeyArray, valArray);
			// After a refresh the round-robin restarts at index 0, so the first listed relay is
			// applied immediately and selectRelayServer continues from there.
			PreferenceUtil.savePreference(getContext(),
					"relay_server_set_index", 0L);

			long relayServerSetIndex = PreferenceUtil.getPreference(
					getContext(), "relay_server_set_index", 0L);
			String relayServerAddress = PreferenceUtil.getPreference(
					getContext(), "relay_server_" + (relayServerSetIndex + 1L),
					"");
			if (!TextUtils.isEmpty(relayServerAddress)) {
				String[] address = relayServerAddress.split(":");
				CallServiceConnector.getCallService(getContext())
						.setRelayServer(address[0],
								Integer.parseInt(address[1]));
				PreferenceUtil.savePreference(getContext(),
						"relay_server_address", relayServerAddress);
			} else {
				DebugLog.error(logTag, "Relay Server Address is NULL");
			}
		} catch (RemoteException e) {
			DebugLog.error(logTag,
					"[updateProvisioningInfo] getRelayServers RemoteException!!!");
			e.printStackTrace();
		}

		// get provisioning period value from mVoip service.
		try {
			// getTimerCount(3) is logged as the provisioning expiry. A value of 0 or below is
			// replaced by 60, and the value is stored as a string.
			int nPSExpires = CallServiceConnector.getCallService(getContext())
					.getTimerCount(3);
			DebugLog.info(logTag, "[updateProvisioningInfo] nPSExpires = "
					+ nPSExpires);
			if (0 >= nPSExpires)
				nPSExpires = Integer
						.valueOf("60");

			PreferenceUtil.savePreference(getContext(),
					"provisioning_period",
					String.valueOf(nPSExpires));
		} catch (RemoteException e) {
			DebugLog.error(logTag,
					"[updateProvisioningInfo] getTimerCounts RemoteException!!!");
			e.printStackTrace();
		}
	}

	/**
	 * Dials the peer after registration succeeded on an outgoing flow. It does nothing and returns
	 * false when the peer number is blank. Otherwise it starts the dial-up timing, sends makeCall
	 * and returns true even if makeCall raised a RemoteException.
	 */
	private boolean doVoiceCall() {
		boolean bRet = false;
		DebugLog.debug("KMVOIP", "=========== doVoiceCall =============");
		String myMdn = getMyPhoneNumber();
		String peerMdn = getPeerPhoneNumber();
		if (peerMdn.trim().length() > 0) {

			Instrument.getInstance().startDialupTime();
			Instrument.getInstance().setCaller(true);

			VideoAndroidNative.getInstance().setMediaConfig(200, "false");

			try {
				DebugLog.debug("KMVOIP", "getPeerDisplayName() : "
						+ getPeerName());
				DebugLog.debug("KMVOIP", "fromNumber : " + myMdn);
				DebugLog.debug("KMVOIP", "toNumber : " + peerMdn);
				CallServiceConnector.getCallService(getContext()).makeCall(
						getPeerName(), myMdn, peerMdn, 90,
						false);

			} catch (RemoteException e) {
				e.printStackTrace();
			}
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Accepts only an incoming call that is ringing in CONNECT. The ring stops before the answer
	 * is sent. Moving to CALL then starts the call timer and the packet-loss schedule.
	 */
	public synchronized void acceptCall() {
		synchronized (mainHandler) {
			if ((CallStage.CONNECT == stage && CallFlow.INCOMING == flow)) {
				DebugLog.info("KMVOIP", "doAccept");
				VoipLog.write("Pickup Start");
				stopRingTone();

				answerCall();

				DebugLog.info("KMVOIP_VIEW", "updateStage START");
				changeStage(CallStage.CALL);
				DebugLog.info("KMVOIP_VIEW", "updateStage END");
			} else {
				DebugLog.error("KMVOIP_VIEW",
						"doAccept CallStage : " + stage.toString()
								+ ", CallFlow : " + flow.toString()
								+ ", getRunning() : " + isRunning());
			}
		}
	}

	public void answerCall() {
		synchronized (mainHandler) {

			try {
				CallServiceConnector.getCallService(getContext()).answerCall(0);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ends the call because a phone call took over, sending 11 as both terminate reason and end
	 * code. The finally block makes sure the stage goes to END and audio is reset even if the
	 * service call failed.
	 */
	public void endPstnCall() {
		synchronized (mainHandler) {

			// The same guard as the other end methods: CONNECT or CALL, or an incoming call still
			// in ENTRY (before onIncomingCallUi ran).
			if ((CallStage.CONNECT == stage || CallStage.CALL == stage || (CallStage.ENTRY == stage && CallFlow.INCOMING == flow))) {
				DebugLog.debug(handlerTag,
						"===== doSORAPstnEndCall() ====== SIG_REASON_CSCALL_CONNECTED");
				try {
					CallServiceConnector.getCallService(getContext())
							.setTerminateReason(11);
					CallServiceConnector.getCallService(getContext()).endCall(
							11);
				} catch (RemoteException e) {
					e.printStackTrace();
				} finally {
					changeStage(CallStage.END);
					stopRingbackTone();
					stopRingTone();
					resetAudio();
				}
			} else {
				DebugLog.debug("KMVOIP", "===== endCall() ====== : but CallStage is Entry or END");
				DebugLog.debug(handlerTag, "CallStage is " + stage.toString());
			}
		}
	}

	/**
	 * Ends only locally, without telling the service. In CALL the reason becomes CALL_END and in
	 * CONNECT it becomes NO_RESPONSE. An incoming call still in ENTRY keeps its earlier reason.
	 */
	public void endCallNoResponse() {
		if (CallStage.CALL == stage) {
			endReason = CallEndReason.CALL_END;
		} else if (CallStage.CONNECT == stage) {
			endReason = CallEndReason.NO_RESPONSE;
		}
		if ((CallStage.CONNECT == stage || CallStage.CALL == stage || (CallStage.ENTRY == stage && CallFlow.INCOMING == flow))) {
			DebugLog.debug("KMVOIP", "===== endCall() ======");
			changeStage(CallStage.END);

			stopRingbackTone();
			stopRingTone();
			resetAudio();

		} else {
			DebugLog.debug("KMVOIP", "===== endCall() ====== : but CallStage is Entry or END");
			DebugLog.debug(handlerTag, "CallStage is " + stage.toString());
		}

	}

	/**
	 * Like endCallNoResponse, but an end during CONNECT is logged as SIG_REASON_BUSY_HERE.
	 */
	public void endCall() {
		if (CallStage.CALL == stage) {
			endReason = CallEndReason.CALL_END;
		} else if (CallStage.CONNECT == stage) {
			endReason = CallEndReason.SIG_REASON_BUSY_HERE;
		}
		if ((CallStage.CONNECT == stage || CallStage.CALL == stage || (CallStage.ENTRY == stage && CallFlow.INCOMING == flow))) {
			DebugLog.debug("KMVOIP", "===== endCall() ======");
			changeStage(CallStage.END);

			stopRingbackTone();
			stopRingTone();
			resetAudio();

		} else {
			DebugLog.debug("KMVOIP", "===== endCall() ====== : but CallStage is Entry or END");
			DebugLog.debug(handlerTag, "CallStage is " + stage.toString());
		}

	}

	/**
	 * Tells the service to end with code 0 and marks SIG_REASON_CSCALL_CONNECTED, unless the
	 * reason is already PSTN. In that case endPstnCall has already ended the call, and this skips
	 * it so the PSTN log entry stays.
	 */
	public void endCallConnected() {
		if ((CallStage.CONNECT == stage || CallStage.CALL == stage || (CallStage.ENTRY == stage && CallFlow.INCOMING == flow))) {
			DebugLog.info(handlerTag,
					"m_enumCallEndReason is SIG_REASON_CSCALL_CONNECTED");
			if (endReason != CallEndReason.PSTN) {
				endReason = CallEndReason.SIG_REASON_CSCALL_CONNECTED;
				try {
					CallServiceConnector.getCallService(getContext())
							.setTerminateReason(0);
					CallServiceConnector.getCallService(getContext()).endCall(
							0);
				} catch (RemoteException e) {
					e.printStackTrace();
				} finally {
					changeStage(CallStage.END);
					stopRingbackTone();
					stopRingTone();
					resetAudio();
				}
			}

		} else {
			DebugLog.debug("KMVOIP", "===== endCall() ====== : but CallStage is Entry or END");
			DebugLog.debug(handlerTag, "CallStage is " + stage.toString());
		}
	}

	/**
	 * Unconditional end with terminate reason 0, keeping whatever endReason is set. Outside the
	 * active stages it only stops a ringback that may still play.
	 */
	public synchronized void forceEndCall() {
		if ((CallStage.CONNECT == stage || CallStage.CALL == stage || (CallStage.ENTRY == stage && CallFlow.INCOMING == flow))) {
			DebugLog.debug("KMVOIP", "===== endCall() ======");
			try {
				CallServiceConnector.getCallService(getContext())
						.setTerminateReason(0);
				CallServiceConnector.getCallService(getContext()).endCall(0);
			} catch (RemoteException e) {
				e.printStackTrace();
			} finally {
				changeStage(CallStage.END);
				stopRingbackTone();
				stopRingTone();
				resetAudio();
			}
		} else {
			DebugLog.debug("KMVOIP", "===== endCall() ====== : but CallStage is Entry or END");
			DebugLog.debug(handlerTag, "CallStage is " + stage.toString());
			try {
				stopRingbackTone();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Rejects only an incoming call ringing in CONNECT. REJECT is set before cancelCall, so the
	 * END transition inside forceEndCall logs REJECTED. The later changeStage(END) calls start
	 * from ENTRY and write no second log entry.
	 */
	public synchronized void rejectCall() {
		synchronized (mainHandler) {
			if ((CallStage.CONNECT == stage && CallFlow.INCOMING == flow)) {
				endReason = CallEndReason.REJECT;
				stopRingTone();
				cancelCall();
				changeStage(CallStage.END);
			} else {
				DebugLog.error("KMVOIP_VIEW",
						"doReject CallStage : " + stage.toString()
								+ ", CallFlow : " + flow.toString()
								+ ", getRunning() : " + isRunning());
			}
		}
	}

	/**
	 * CANCEL is recorded only for an outgoing call. An incoming call keeps its own reason, such as
	 * REJECT from rejectCall.
	 */
	public synchronized void cancelCall() {
		synchronized (mainHandler) {
			if (CallFlow.VOICE_OUTGOING == flow) {
				endReason = CallEndReason.CANCEL;
			}
			forceEndCall();
			changeStage(CallStage.END);
		}
	}

	/**
	 * Starts the chosen ringtone once per ring. On the two listed devices the ring stream is set
	 * explicitly first.
	 */
	public synchronized void playRingTone() {
		if (!ringing) {
			ringing = true;
			DebugLog.info("KMVOIP", "doPlayRingTone");
			Uri ringUri = MvoipRingSelectActivity.getRingtoneUri(getContext());
			if (Build.DEVICE.equals("ef51s")
					|| Build.DEVICE.equals("EF59S")) {
				AppUtil.setAudioForRingTone(AudioManager.STREAM_RING);
				DebugLog.info(logTag,
						"[SKP] setAudioForCall(AudioManager.STREAM_RING)");
			} else {
				DebugLog.info(logTag,
						"[SKP] fix bt operation for incoming call");
			}
			AppUtil.playRingTone_withoutBlueTooth(getContext(),
					ringUri.toString());
		}
	}

	/**
	 * Restores the current speaker setting after stopping, so the routing in use during the call
	 * matches speakerOff again.
	 */
	public synchronized void stopRingTone() {
		DebugLog.info("KMVOIP", "doPlayRingToneStop");
		if (ringing) {
			ringing = false;
			AppUtil.stopRingTone();
			setSpeakerMode(isSpeakerOn());
		}
	}

	public synchronized void playRingbackTone() {
		DebugLog.info("KMVOIP", "doPlayRingBackTone");
		Uri ringUri = MvoipRingSelectActivity.getRingtoneUri(false);
		AppUtil.playRingbackTone(getContext(), ringUri.toString());
	}

	public synchronized void stopRingbackTone() {
		DebugLog.info("KMVOIP", "doPlayRingBackToneStop");
		AppUtil.stopRingbackTone();
	}

	/**
	 * Turns off the speaker and mute, then resets the audio route. Music resumes only when
	 * alreadyReset was already true, meaning this is at least the second reset since the call
	 * started.
	 */
	public synchronized void resetAudio() {
		if (isSpeakerOn()) {
			setSpeakerMode(false);
		}
		if (isMuted()) {
			setMute(false);
		}

		// The log reads "audio must be reset when the call ends".
		DebugLog.info("KMVOIP",
				"resetAudio :  호 종료시 오디오를 초기화 해 줘야 한다.1");
		AppUtil.resetAudio_withoutBlueTooth(getContext());
		DebugLog.info("KMVOIP",
				"resetAudio :  호 종료시 오디오를 초기화 해 줘야 한다.2");

		if (alreadyReset) {
			DebugLog.info(btTag, "already Reset");
			resumeMusic();
		} else {
			DebugLog.info(btTag, "Reset Processing");
		}

		alreadyReset = true;
	}

	/**
	 * Runs its setup only once per process, because initialized is static. The first call
	 * registers the headset receiver and subscribes the phone-state listener, then returns true.
	 * Later calls return false without doing anything.
	 */
	public boolean init() {
		boolean bInit = false;
		DebugLog.info("KMVOIP", "=init() Start ==");
		if (initialized) {
			DebugLog.info("KMVOIP", "init() 0");
			return bInit;
		}

		VoipLog.write("SnackEngine init Start");
		ready = false;

		IntentFilter headsetFilter = new IntentFilter(
				Intent.ACTION_HEADSET_PLUG);
		getContext().registerReceiver(headsetReceiver, headsetFilter);

		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}

		// Built as "host:port" from the app's common server settings.
		serverAddressInfo = "";
		serverAddressInfo = Common.serverHost;
		serverAddressInfo += ":";
		serverAddressInfo += Common.serverPort;

		initialized = true;
		VoipLog.write("SnackEngine init End");
		DebugLog.info("KMVOIP", "=init() END==");
		bInit = true;
		return bInit;
	}

	public void setUserContent(String userContent) {
		this.userContent = userContent;
	}

	public String getUserContent() {
		return userContent;
	}

	public void setPeerUsn(String peerUsn) {
		this.peerUsn = peerUsn;

	}

	/**
	 * Drops the first character of the stored USN to get the dialable number, for example "u1234"
	 * gives "1234". With no USN the result is "", which the start guards treat as missing.
	 */
	public String getPeerPhoneNumber() {
		if (peerUsn != null) {
			return peerUsn.substring(1);
		} else {
			return "";
		}
	}

	/**
	 * Same rule applied to the user's own USN, read from DataContainer on each call.
	 */
	public String getMyPhoneNumber() {
		if (DataContainer.getMyInfo().getUsn() != null) {
			return DataContainer.getMyInfo().getUsn().substring(1);
		} else {
			return "";
		}
	}

	public String getPeerUsn() {
		if (peerUsn != null) {
			return peerUsn;
		} else {
			return "";
		}
	}

	public void setPeerName(String peerName) {
		this.peerName = peerName;

	}

	public String getPeerName() {
		if (peerName != null) {
			return peerName;
		} else {
			return "";
		}
	}

	/**
	 * The only writer of stage in this class. Moving to the current stage does nothing. Otherwise
	 * it writes the call log, runs the exit step of the old stage, then the entry step of the new
	 * one. If the entry step returns a redirect, it recurses instead of storing.
	 */
	private void changeStage(CallStage newStage) {
		DebugLog.info("KMVOIP_VIEW", "oldStage : " + stage.toString());
		DebugLog.info("KMVOIP_VIEW", "newStage : " + newStage.toString());
		DebugLog.logToFile("voip", "oldState : " + stage.toString()
				+ " newState : " + newStage.toString());
		CallStage oldStage = stage;

		if (oldStage == newStage) {
			if (!isRunning()) {
				DebugLog.error(handlerTag, "updateStage getRunning is false");
			}
			DebugLog.debug("KMVOIP_VIEW", "oldStage equal newStage");
		} else {
			boolean incoming = flow == CallFlow.INCOMING;

			// This runs before handleStageExit because leaving CALL clears callStartTime, after
			// which getCallElapsed would report 0 for the logged call.
			writeCallLog(oldStage, newStage, incoming, endReason,
					getCallElapsed());
			handleStageExit(oldStage);
			CallStage redirect = handleStageEntry(newStage);

			// END returns the redirect ENTRY, so this method never leaves stage at END. A CALL to
			// END move stores ENTRY, and the observers are cast ENTRY, not END. The exit step of
			// the old stage runs again in the nested call, with no further effect.
			if (redirect == null) {
				DebugLog.debug("KMVOIP_VIEW", "newStage is : "
						+ newStage.toString());
				stage = newStage;
				if (debuggable) {
					DebugLog.debug("caravan", "stage: " + oldStage + " -> "
							+ newStage);
				}

				castStage(newStage);
			} else {
				changeStage(redirect);
			}
		}

	}

	/**
	 * Sends a notification only when a peer, a user agent and a flow are all set.
	 */
	public void notifyCallState() {
		if (!getPeerUsn().equals("") && !getUserAgent().equals("")
				&& flow != CallFlow.NULL) {
			AlarmNotifier.getInstance().notifyCall(peerUsn, peerName, stage, flow);
		} else {
			DebugLog.info(logTag,
					"getPeerPhoneNumber is Null or getDisplayname is NULL of callFlow is NULL");
		}
	}

	/**
	 * Logs only transitions into END, and only from CALL (with the elapsed time) or CONNECT (type
	 * only). Incoming calls go out as system messages with the peer name, and outgoing ones as
	 * call-log messages. Example: an outgoing call cancelled while dialling has reason CANCEL, so
	 * CANCELED is logged. An outgoing CONNECT failure with reason NO_REGISTER has no own branch
	 * and falls back to NO_RESPONSE.
	 */
	private void writeCallLog(CallStage oldStage, CallStage newStage,
			boolean incoming, CallEndReason reason, long elapsed) {
		if (newStage == CallStage.END) {
			if (oldStage == CallStage.CALL) {
				if (incoming) {
					if (reason == CallEndReason.PSTN) {
						ChatJobQueue.sendSystemMessage(peerUsn, peerName,
								CallLog.encode(Type.PSTN, elapsed));
					} else if (reason == CallEndReason.SIG_REASON_CSCALL_CONNECTED) {
						ChatJobQueue.sendSystemMessage(peerUsn, peerName,
								CallLog.encode(
										Type.SIG_REASON_CSCALL_CONNECTED,
										elapsed));
					} else {
						ChatJobQueue.sendSystemMessage(peerUsn, peerName,
								CallLog.encode(Type.INCOMING, elapsed));
					}
				} else {
					if (CallEndReason.NO_RESPONSE == reason) {
						ChatJobQueue.sendCallLogMessage(peerUsn,
								CallLog.encode(Type.NO_RESPONSE, elapsed));
					} else if (CallEndReason.CALL_END == reason) {
						ChatJobQueue.sendCallLogMessage(peerUsn,
								CallLog.encode(Type.OUTGOING, elapsed));
					} else if (CallEndReason.PSTN == reason) {
						ChatJobQueue.sendCallLogMessage(peerUsn,
								CallLog.encode(Type.PSTN, elapsed));
					} else if (reason == CallEndReason.SIG_REASON_CSCALL_CONNECTED) {
						ChatJobQueue.sendCallLogMessage(peerUsn,
								CallLog.encode(
										Type.SIG_REASON_CSCALL_CONNECTED,
										elapsed));
					} else {
						ChatJobQueue.sendCallLogMessage(peerUsn,
								CallLog.encode(Type.OUTGOING, elapsed));
					}
				}

			} else if (oldStage == CallStage.CONNECT) {
				if (incoming) {
					if (reason == CallEndReason.REJECT) {
						ChatJobQueue.sendSystemMessage(peerUsn, peerName,
								CallLog.encodeType(Type.REJECTED));
					} else if (reason == CallEndReason.NO_PROVISIONING) {
						ChatJobQueue.sendSystemMessage(peerUsn, peerName,
								CallLog.encodeType(Type.NO_PROVISIONING));
					} else if (reason == CallEndReason.NO_REGISTER) {
						ChatJobQueue.sendSystemMessage(peerUsn, peerName,
								CallLog.encodeType(Type.NO_REGISTER));
					} else if (reason == CallEndReason.NO_GETPASSWORD) {
						ChatJobQueue.sendSystemMessage(peerUsn, peerName,
								CallLog.encodeType(Type.NO_GETPASSWORD));
					} else if (reason == CallEndReason.PSTN) {
						ChatJobQueue.sendSystemMessage(peerUsn, peerName,
								CallLog.encodeType(Type.PSTN));
					} else {
						ChatJobQueue.sendSystemMessage(peerUsn, peerName,
								CallLog.encodeType(Type.ABSENT));
					}

				} else {
					if (reason == CallEndReason.CANCEL) {
						ChatJobQueue.sendCallLogMessage(peerUsn,
								CallLog.encodeType(Type.CANCELED));
					} else if (reason == CallEndReason.NO_RESPONSE) {
						ChatJobQueue.sendCallLogMessage(peerUsn,
								CallLog.encodeType(Type.NO_RESPONSE));
					} else if (reason == CallEndReason.PSTN) {
						ChatJobQueue.sendCallLogMessage(peerUsn,
								CallLog.encodeType(Type.PSTN));
					} else if (reason == CallEndReason.SIG_REASON_BUSY_HERE) {
						ChatJobQueue.sendCallLogMessage(peerUsn,
								CallLog.encodeType(Type.SIG_REASON_BUSY_HERE));
					} else if (reason == CallEndReason.SIG_REASON_CSCALL_CONNECTED) {
						ChatJobQueue.sendCallLogMessage(peerUsn,
								CallLog.encodeType(Type.SIG_REASON_CSCALL_CONNECTED));
					} else {
						ChatJobQueue.sendCallLogMessage(peerUsn,
								CallLog.encodeType(Type.NO_RESPONSE));
					}

				}

			}
		}
	}

	/**
	 * CONNECT clears its start time. CALL stops the packet-loss timer and clears the call start
	 * time. ENTRY and END have nothing to undo.
	 */
	private void handleStageExit(CallStage oldStage) {
		switch (oldStage) {
		case CONNECT:
			clearConnectStart();
			break;
		case CALL:
			stopPacketLossCheck();
			clearCallStart();
			break;
		case ENTRY:
		default:
			break;
		}
	}

	/**
	 * Every entry notifies AlarmNotifier first, END included, even though END is then redirected.
	 */
	private CallStage handleStageEntry(CallStage newStage) {
		CallStage redirect = null;

		AlarmNotifier.getInstance().notifyCall(peerUsn, peerName, newStage, flow);

		switch (newStage) {
		case CONNECT:
			DebugLog.info("KMVOIP TODO",
					"스택에서 올라오는 Call Statue 가 없다..");
			markConnectStart();
			break;
		case CALL:
			// The first packet-loss check runs immediately, then every 2 s.
			startPacketLossCheck(2);
			markCallStart();
			break;
		case END:
			DebugLog.info("KMVOIP_VIEW", "goInto is END");

			// 전화 끊겼을때 Turn off Proximity
			Intent mvoip_intent = new Intent(EventNames.mvoipSensor);
			mvoip_intent.putExtra("toggle", false);
			SessionManager.getContext().sendBroadcast(mvoip_intent);

			// END always falls back to ENTRY
			redirect = CallStage.ENTRY;
			break;
		default:
			DebugLog.info("KMVOIP_VIEW", "goInto is Default");
			break;
		}
		return redirect;
	}

	/**
	 * The current flow is captured now, so the observer sees the flow as it was at the transition
	 * even if it runs later.
	 */
	private void castStage(CallStage firedState) {
		DebugLog.debug(handlerTag,
				"================= castStage Call ================ ");
		postHandler.post(new StageNotifyTask(firedState, getFlow()));
	}

	/**
	 * Returns false without adding when the observer is already present, so no observer is
	 * notified twice.
	 */
	public boolean addStageObserver(StageObserver observer) {
		return stageObservers.contains(observer) ? false : stageObservers
				.add(observer);
	}

	public boolean removeStageObserver(StageObserver observer) {
		return stageObservers.remove(observer);
	}

	public boolean addEventObserver(EventObserver observer) {
		return eventObservers.contains(observer) ? false : eventObservers
				.add(observer);
	}

	public boolean removeEventObserver(EventObserver observer) {
		return eventObservers.remove(observer);
	}

	public CallStage getStage() {
		return stage;
	}

	public CallFlow getFlow() {
		return flow;
	}

	public void setCallIdentifier(String callIdentifier) {
		this.callIdentifier = callIdentifier;
	}

	public synchronized String getPassword() {
		return password;
	}

	/**
	 * The value goes to the hand-off queue and is also stored, so getPassword sees it even when no
	 * thread was waiting on the queue.
	 */
	public synchronized void setPassword(String password) {
		passwordQueue.offer(password);
		this.password = password;
	}

	public void setAckData(String ackData) {
		this.ackData = ackData;
	}

	public void setAckInfo(String ackInfo) {
		this.ackInfo = ackInfo;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getServerIpString() {
		return longToIp(this.serverIp);
	}

	public void setServerIp(long serverIp) {
		this.serverIp = serverIp;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * Only the first mark counts until clearConnectStart resets it, so re-entering the same stage
	 * does not restart the timer.
	 */
	private void markConnectStart() {
		if (connectStartTime == 0) {
			connectStartTime = now();
		}
	}

	private void clearConnectStart() {
		connectStartTime = 0;
	}

	/**
	 * Milliseconds since the mark, or 0 if none is set.
	 */
	public long getConnectElapsed() {
		return connectStartTime != 0 ? now() - connectStartTime : 0;
	}

	private void markCallStart() {
		if (callStartTime == 0) {
			callStartTime = now();
		}
	}

	private void clearCallStart() {
		callStartTime = 0;
	}

	/**
	 * Milliseconds since entering CALL, or 0 outside a call. changeStage passes this into the call
	 * log.
	 */
	public long getCallElapsed() {
		return callStartTime != 0 ? now() - callStartTime : 0;
	}

	public long now() {
		return SystemClock.elapsedRealtime();
	}

	/**
	 * Before init() has run, this also releases the Wi-Fi lock and clears running, and returns
	 * false. Afterwards it returns callState, which setRunning keeps equal to running.
	 */
	public synchronized boolean isCallActive() {

		DebugLog.info(logTag, "getCallState : return " + callState);
		DebugLog.debug("KMVOIP TODO", "getCallState() ");
		if (!initialized) {
			DebugLog.error("KMVOIP", "not initialized");
			SoraEngineDriver.releaseWifiLock();
			setRunning(false);
			return false;
		} else {
			boolean result = false;
			if (callState)
				result = true;

			if (result) {
				DebugLog.info(logTag, "m_bCallling is true");

			} else {
				DebugLog.info(logTag, "m_bCalling is false");
			}

			return result;
		}
	}

	/**
	 * Calls isCallActive twice, once for the log and once for the result, so its side effects and
	 * logs happen twice.
	 */
	public boolean isCallActiveCheck() {
		DebugLog.info("KMVOIP TODO", "isRunning() " + isCallActive());
		return isCallActive();
	}

	public static synchronized void setCallState(boolean set) {
		DebugLog.debug("KMVOIP", "setCallState : " + set);
		callState = set;
	}

	/**
	 * Success stops the ringback and moves CONNECT to CALL. A success in any other stage is only
	 * logged. Failure forces an end with code 0 and frees the driver for the next call.
	 */
	public synchronized void onSoraInviteResult(boolean isSuccess,
			String resultDesc) {
		if (isSuccess) {
			DebugLog.info(logTag, "Invite Succeeded");
			stopRingbackTone();
			DebugLog.debug("KMVOIP_VIEW", "updateStage START");
			if (stage == CallStage.CONNECT) {
				changeStage(CallStage.CALL);
			} else {
				DebugLog.warn("KMVOIP_VIEW",
						"onSoraInviteResult but CallStage already Entry or End : CallStage is"
								+ stage.toString());
			}
			DebugLog.debug("KMVOIP_VIEW", "updateStage END");
		} else {
			DebugLog.error(logTag, "Invite Failed");
			forceEndCall();
			SoraEngineDriver.releaseWifiLock();
			setRunning(false);
		}
	}

	public static long ipToLong(String addrString) {
		try {
			InetAddress address;
			address = InetAddress.getByName(addrString);
			addrString = address.getHostAddress();
		} catch (Exception e) {
		}

		DebugLog.info(handlerTag, "inet_aton : " + addrString);

		String[] parts = addrString.split("\\.");
		long ip = 0;
		try {
			for (int i = 0; i < parts.length; i++) {
				ip = ip << 8 | Long.parseLong(parts[i]) & 0xFF;
			}

		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(e);
		}
		return ip;
	}

	public static String longToIp(long long_inet_aton) {
		DebugLog.info(handlerTag, "inet_ntoa1 : " + long_inet_aton);
		StringBuilder result = new StringBuilder();
		for (int i = 24; i >= 8; i -= 8) {
			result.append((long_inet_aton >> i) & 0xFF);
			result.append('.');
		}
		result.append(long_inet_aton & 0xFF);

		DebugLog.info(handlerTag, "inet_ntoa2 : " + result.toString());
		return result.toString();
	}

	/**
	 * On success only an outgoing flow dials. An incoming flow waits for the peer's invite. On
	 * failure, a retry counter below 0 triggers another password fetch. With the counter at its
	 * reset value 0, the call ends at once with NO_REGISTER and the driver is freed.
	 */
	public synchronized void onSoraRegistrationResult(boolean isSuccess,
			String resultDesc) {
		if (isSuccess) {
			DebugLog.info(logTag, "Registration Succeeded");
			if (this.flow == CallFlow.VOICE_OUTGOING) {
				DebugLog.debug(logTag, "Call doSORAVoiceCall");
				doVoiceCall();
			} else {
				DebugLog.error(logTag,
						"callFlow is not VOICE_OUTGOING ==> VOICE_INCOMING");
			}
		} else {
			DebugLog.error(logTag, "Registration Failed");
			if (getRegisterRetry() < 0) {
				DebugLog.info(logTag, "Retrying Registration");
				setRegisterRetry(getRegisterRetry() + 1);
				submitPasswordFetch();
			} else {
				DebugLog.error(logTag, "Retrying Registration Stop");
				setRegisterRetry(0);
				stopRingbackTone();
				stopRingTone();
				resetAudio();
				// The reason is set before changeStage, so the END log of an incoming call records
				// NO_REGISTER.
				endReason = CallEndReason.NO_REGISTER;
				changeStage(CallStage.END);
				SoraEngineDriver.releaseWifiLock();
				setRunning(false);
			}
		}
	}

	/**
	 * Success first stores the new server lists, because doRegistration reads signaling_server_1,
	 * then reloads the config and registers. Failure follows the same counter rule as registration
	 * and ends the call with NO_PROVISIONING.
	 */
	public synchronized void onSoraProvisioningResult(boolean isSuccess,
			String resultDesc) {
		if (isSuccess) {
			DebugLog.info(logTag, "Provisioing Succeeded");
			provisioned = true;
			updateProvisioningInfo();
			PreferenceUtil.initConfig(getContext());
			setProvisionRetry(0);
			doRegistration();
		} else {
			DebugLog.error(logTag, "Provisioing Failed");
			provisioned = false;
			if (getProvisionRetry() < 0) {
				DebugLog.info(logTag, "Retrying Provisioing");
				setProvisionRetry(getProvisionRetry() + 1);
				submitPasswordFetch();
			} else {
				DebugLog.error(logTag, "Retrying Provisioing Stop");
				stopRingbackTone();
				stopRingTone();

				resetAudio();
				endReason = CallEndReason.NO_PROVISIONING;
				changeStage(CallStage.END);
				provisioned = false;
				SoraEngineDriver.releaseWifiLock();
				setRunning(false);
			}
		}

	}

	/**
	 * Returns true when the device reports no phone call in progress. If the manager was never set
	 * up (init not run), it also releases the Wi-Fi lock and clears running, then subscribes the
	 * listener and checks once.
	 */
	public synchronized boolean isTelephonyIdle() {
		boolean bCheck = true;
		if (telephonyManager != null) {
			if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
				VoipLog.write("TelephonyManager.CALL_STATE_IDLE is not");
				DebugLog.error("KMVOIP",
						"================== 전화기가 사용 중이다.============");
				bCheck = false;
			}
		} else {
			SoraEngineDriver.releaseWifiLock();
			setRunning(false);
			telephonyManager = (TelephonyManager) getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);

			if (telephonyManager == null) {
				VoipLog.write("telephony is null");
				DebugLog.error("KMVOIP", "================== telephony is null============");
				bCheck = false;
			} else {
				DebugLog.debug(logTag, "telephony.getCallState() "
						+ telephonyManager.getCallState());
				if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
					VoipLog.write("TelephonyManager.CALL_STATE_IDLE is not");
					DebugLog.error("KMVOIP",
							"================== 전화기가 사용 중이다.============");
					bCheck = false;
				}
			}
		}
		return bCheck;
	}

	/**
	 * Returns true unconditionally.
	 */
	public synchronized boolean acquireWifiLock() {
		AppUtil.acquireWifiLock(getContext());
		return true;
	}

	/**
	 * Static so that static and callback paths can release the lock without an instance.
	 */
	public static synchronized void releaseWifiLock() {
		AppUtil.releaseWifiLock();
	}

	/**
	 * Outgoing entry point, holding this monitor then mainHandler. It registers the engine
	 * listener first and returns false with nothing else changed if that fails. Unlike the
	 * incoming path it moves to CONNECT right away, sets voice-call audio, and only then fetches
	 * the password or provisions and registers.
	 */
	public synchronized boolean startOutgoingCall(Context context) {
		synchronized (mainHandler) {
			boolean isInvite = false;

			if (!listenerRegistered) {
				try {
					CallServiceConnector.getCallService(getContext())
							.registerListener(callStateListener);
					listenerRegistered = true;
					VoipLog.write("CallServiceConnector Success");
				} catch (RemoteException e) {
					DebugLog.error(logTag,
							"[onStart] registerListener ERROR!!!");
					DebugLog.logToFile("voip",
							"[onStart] registerListener ERROR!!! ");
					VoipLog.write("CallServiceConnector Error");
					listenerRegistered = false;
					e.printStackTrace();
					return isInvite;
				}
			}

			// The guards run in the same order as startIncoming: idle phone, own number, peer
			// number, no running call.
			if (isTelephonyIdle() == false) {
				DebugLog.info(logTag, "전화 통화 중입니다. return false");
				DebugLog.logToFile("voip", "전화 통화 중입니다. return false ");
			} else if (org.apache.commons.lang3.StringUtils.isEmpty(getMyPhoneNumber())) {
				DebugLog.debug(logTag, "My Number is null");
				DebugLog.logToFile("voip", "My Number is null ");
			} else if (org.apache.commons.lang3.StringUtils.isEmpty(getPeerPhoneNumber())) {
				DebugLog.debug(logTag, "Friend Number is null");
				DebugLog.logToFile("voip", "Friend Number is null ");

			} else if (isRunning()) {
				VoipLog.write("이미 호가 진행 중이다");
				DebugLog.error(logTag, "이미 호가 진행 중이다");
				DebugLog.logToFile("voip", "이미 호가 진행 중이다 ");
			} else {
				setRunning(true);
				pauseMusic();
				acquireWifiLock();
				pstnEnded = false;
				flow = CallFlow.VOICE_OUTGOING;
				endReason = CallEndReason.CALL_END;
				changeStage(CallStage.CONNECT);
				alreadyReset = false;
				AppUtil.setAudioForCall(getContext(),
						AudioManager.STREAM_VOICE_CALL);
				setMute(false);

				String outgoingStr = "발신 Process 시작 - 자신의 번호 : ";
				outgoingStr += getMyPhoneNumber();
				outgoingStr += ", 상대방 번호 : ";
				outgoingStr += getPeerPhoneNumber();
				VoipLog.write(outgoingStr);

				if (getPassword().equals("")) {
					submitPasswordFetch();
					return true;
				} else {
					if (checkProvisioning()) {
						DebugLog.debug(logTag,
								"Provisioning 이 이미 되었으므로 Registration 을 진행한다.");
						PreferenceUtil.initConfig(getContext());
						setRegisterRetry(0);
						doRegistration();
					} else {
						DebugLog.debug(logTag,
								"Provisioning 이 필요하므로 Provisioning 결과에 따라서 Registration 을 진행한다.");
					}
				}
				return true;
			}
			return isInvite;
		}
	}

	/**
	 * Each call queues a new PasswordFetcher on the single-thread executor, so repeated fetches
	 * run one after another.
	 */
	private synchronized void submitPasswordFetch() {
		PasswordFetcher passwordFetcher = new PasswordFetcher(this);
		executor.submit(passwordFetcher);
	}

	/**
	 * Delivers one stage change on the main thread while holding the mainHandler monitor, so it
	 * does not overlap the start, accept or reject methods. It calls the observers first, then
	 * polls every stage handler once. Handlers that return false are re-queued in their original
	 * order.
	 */
	private final class StageNotifyTask implements Runnable {

		CallStage stage;
		CallFlow flow;

		public StageNotifyTask(CallStage stage, CallFlow flow) {
			super();
			this.stage = stage;
			this.flow = flow;
		}

		@Override
		public void run() {
			synchronized (mainHandler) {
				for (StageObserver observer : stageObservers) {
					observer.onStageChanged(SoraEngineDriver.this, stage, flow);
				}

				if (!stageHandlers.isEmpty()) {
					Queue<StageHandler> retain = new LinkedList<StageHandler>();
					while (true) {
						if (stageHandlers.isEmpty()) {
							break;
						}
						StageHandler handler = stageHandlers.poll();

						if (!handler.handleStage(SoraEngineDriver.this, stage)) {
							retain.add(handler);
						}
					}
					stageHandlers.addAll(retain);
				}
			}
		}
	}

	/**
	 * Carries a loss rate and round-trip pair from updateCallQuality to every event observer, on
	 * the main thread.
	 */
	private final class IntEventTask implements Runnable {

		int eventArg1, eventArg2;

		public IntEventTask(int eventArg1, int eventArg2) {
			super();
			this.eventArg1 = eventArg1;
			this.eventArg2 = eventArg2;
		}

		@Override
		public void run() {
			for (EventObserver observer : eventObservers) {
				observer.onEvent(SoraEngineDriver.this, eventArg1, eventArg2);
			}
		}
	}

	/**
	 * Creates at most one timer, so a repeated entry into CALL does not stack schedules. The
	 * period is checkTime seconds, for example 2 gives 2000 ms, and the first run is immediate.
	 */
	public void startPacketLossCheck(int checkTime) {

		if (packetLossTimer == null) {
			packetLossTimer = new Timer();
			PacketLossTask packetLossTask = new PacketLossTask(this);
			packetLossTimer.scheduleAtFixedRate(packetLossTask, 0, checkTime
					* 1000L);
		}
	}

	/**
	 * Cancels and drops the timer so the next startPacketLossCheck creates a fresh one. A
	 * cancelled Timer cannot be scheduled again.
	 */
	private void stopPacketLossCheck() {

		try {
			if (packetLossTimer != null) {
				packetLossTimer.cancel();
				packetLossTimer = null;
			}
		} catch (Exception e) {
			DebugLog.error("Winnerstek",
					"voice packet loss check stop error :" + e.getMessage());
		}
	}

	public boolean isSpeakerOn() {
		boolean isCheck = true;
		isCheck = !speakerOff;
		return isCheck;
	}

	/**
	 * Stores the inverted flag before changing the route, so isSpeakerOn matches the requested
	 * state right away.
	 */
	public void setSpeakerMode(boolean isCheck) {
		speakerOff = !isCheck;
		AppUtil.setSpeakerMode_withoutBlueTooth(getContext(), isCheck);
	}

	public boolean isMuted() {
		return !notMuted;
	}

	/**
	 * Keeps notMuted as the inverse and forwards the mute to the native media layer.
	 */
	public void setMute(boolean val) {
		notMuted = !val;
		VideoAndroidNative.getInstance().setMute(getContext(), val);
	}

	public boolean isSpeakerOnCompat() {
		return isSpeakerOn();
	}

	public void setSpeakerCompat(boolean isCheck) {
		setSpeakerMode(isCheck);
	}

	public boolean isMutedCompat() {
		return isMuted();
	}

	public void setMuteCompat(boolean val) {
		setMute(val);
	}

	private void postIntEvent(int eventArg1, int eventArg2) {
		postHandler.post(new IntEventTask(eventArg1, eventArg2));
	}

	/**
	 * Ends any active call through cancelCall, drops the pending stage handlers and tasks, then
	 * forces ENTRY. That last step does nothing if the end already redirected to ENTRY.
	 */
	public synchronized void reset() {
		DebugLog.info("KMVOIP", "reset");
		cancelCall();
		stageHandlers.clear();
		snackStateTasks.clear();
		changeStage(CallStage.ENTRY);
	}

	/**
	 * Also drops every observer and listener, so no UI gets stage or event callbacks until it
	 * registers again.
	 */
	public void clear() {
		DebugLog.info("KMVOIP", "clear");
		reset();
		resetAudio();
		stageObservers.clear();
		snackStateListeners.clear();
		messageListeners.clear();
		eventObservers.clear();
	}

	@Override
	public void close() {

		DebugLog.info("KMVOIP", "close");
		clear();

		try {
			// Exceptions are swallowed because the receiver may not be registered, for example
			// when init never ran, and Android then throws IllegalArgumentException.
			getContext().unregisterReceiver(headsetReceiver);
		} catch (Exception e) {
		}

		try {
			CallServiceConnector.getCallService(getContext())
					.unregisterListener(callStateListener);
		} catch (RemoteException e) {
			DebugLog.error(logTag, "[onStop] RemoteException ERROR!!!");
			e.printStackTrace();
		}
	}

	/**
	 * Marks the reason PSTN before ending, so the call log records it, and endCallConnected later
	 * skips this call. Pending handlers and tasks are dropped because the call will not continue.
	 */
	public void onSoraPstnEnd() {
		this.pstnEnded = true;
		DebugLog.info("KMVOIP", "onSoraPstnEnd");
		endReason = CallEndReason.PSTN;
		endPstnCall();

		snackStateTasks.clear();
		stageHandlers.clear();
	}

	/*
	 * The names under which the app's other classes and the engine callbacks reach the driver.
	 */
	public static final String LOG_TAG = "KMVOIP";
	public static final String TAG = LOG_TAG;
	public static final String DEBUG_TAG = LOG_TAG;
	public static final String NAT_LOG_TAG = "KMVOIP_NAT";
	static final boolean DEBUG = debuggable;
	/** Serializes the engine callbacks; taken only by CallStateHandler, so it never nests with mainHandler the other way round. */
	static final Object LOCK = new Object();

	/** Loss rate and round-trip time last read by PacketLossTask. */
	public int packetLossRate = 0;
	public int roundTripTime = 0;
	public boolean wiredHeadsetOn = false;
	/** When set, the end of a call ended in ENTRY or END is put off by 7 s (message 7). */
	boolean delayFinish = false;
	/**
	 * Set from the response code of the terminating event (state 17) and read when the terminated
	 * event (state 18) arrives to choose how the call ends.
	 */
	private int terminateReason = 0;
	private String domain;
	private String pnId;
	private String friendKey;

	/**
	 * Static shortcut: creates the singleton if needed and runs its one-time init.
	 */
	public static void initialize() {
		getInstance().init();
	}

	/** Binds the call service; the engine's events then reach the call state listener. */
	public void startEngine() {
		CallServiceConnector.getInstance(getContext());
	}

	/** The password has arrived (EngineHandler): provisioning, then registration, as in startOutgoingCall(Context). */
	public void startOutgoingCall() {
		provisionOrRegister();
	}

	/** The password has arrived for an incoming call: the same steps as in startIncoming. */
	public void startIncomingCall() {
		provisionOrRegister();
	}

	/**
	 * The same steps as the tail of the start methods. When checkProvisioning starts provisioning
	 * instead, registration follows from onSoraProvisioningResult.
	 */
	private void provisionOrRegister() {
		if (checkProvisioning()) {
			PreferenceUtil.initConfig(getContext());
			setRegisterRetry(0);
			doRegistration();
		}
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setPnId(String pnId) {
		this.pnId = pnId;
	}

	public void setFriendKey(String friendKey) {
		this.friendKey = friendKey;
	}

	/** The new loss rate and round-trip time go to the event observers. */
	void updateCallQuality(int packetLossRate, int roundTripTime) {
		postIntEvent(packetLossRate, roundTripTime);
	}

	/**
	 * The reason text is not used. The call is forced to end with terminate reason 0.
	 */
	public void endCall(String reason) {
		forceEndCall();
	}

	/**
	 * "host:port" as an address; a host without a port (the chat server's host that VoipCallStarter
	 * passes after the SSW address) is none, so the SSW address stays.
	 */
	public static InetSocketAddress parseAddress(String address) {
		int colon = TextUtils.isEmpty(address) ? -1 : address.lastIndexOf(':');
		if (colon < 0) {
			return null;
		}
		return InetSocketAddress.createUnresolved(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
	}

	public synchronized int getTerminateReason() {
		return terminateReason;
	}

	public synchronized void setTerminateReason(int reason) {
		terminateReason = reason;
	}

	/** Trying: the caller hears the ringback tone until the peer answers or the call ends. */
	void onTrying() {
		if (CallFlow.VOICE_OUTGOING == flow) {
			playRingbackTone();
		}
	}

	/**
	 * Only records the reason. The caller then runs finishCall, which writes the log with it.
	 */
	void handleBusyHere() {
		endReason = CallEndReason.SIG_REASON_BUSY_HERE;
	}

	void handleCsCallConnected() {
		endReason = CallEndReason.SIG_REASON_CSCALL_CONNECTED;
	}

	/**
	 * Silences both tones. The caller follows with finishCall for the rest of the teardown.
	 */
	void handleCallFailed() {
		stopRingbackTone();
		stopRingTone();
	}

	/**
	 * CallStateHandler calls this only for an outgoing call. The call is then logged as
	 * NO_RESPONSE and finished.
	 */
	void onNatAllocTimeout() {
		endReason = CallEndReason.NO_RESPONSE;
		finishCall();
	}

	/**
	 * The engine ended the call: END with the reason set so far, the engine leaves the switch (the
	 * next call registers again), then the driver is free again.
	 */
	void finishCall() {
		// The stage branch runs only for an active call. An incoming call still in ENTRY counts
		// only while running is set. The engine unregister, the Wi-Fi lock release and clearing
		// running happen in every case.
		if (CallStage.CONNECT == stage || CallStage.CALL == stage || (CallStage.ENTRY == stage && CallFlow.INCOMING == flow && isRunning())) {
			changeStage(CallStage.END);
			stopRingbackTone();
			stopRingTone();
			resetAudio();
		}
		unregister();
		SoraEngineDriver.releaseWifiLock();
		setRunning(false);
	}

	/**
	 * Only releases the Wi-Fi lock. The callers clear the session and running themselves.
	 */
	void closeConfiguration() {
		SoraEngineDriver.releaseWifiLock();
	}

	static void clearSession() {
		sessionFlag = false;
	}

	/**
	 * END is passed to changeStage but redirected, so the stored stage goes from CONNECT or CALL
	 * straight back to ENTRY.
	 */
	public enum CallStage {
		ENTRY, CONNECT, CALL, END
	}

	public enum CallFlow {
		NULL, INCOMING, VOICE_OUTGOING, VIDEO_OUTGOING
	}

	public enum CallEndReason {
		CANCEL, REJECT, NO_PROVISIONING, NO_REGISTER, NO_GETPASSWORD, NO_RESPONSE, CALL_END, ERROR, PSTN, SIG_REASON_BUSY_HERE, SIG_REASON_CSCALL_CONNECTED
	}

	/**
	 * Called on the main thread by StageNotifyTask while the mainHandler monitor is held.
	 */
	public static interface StageObserver {
		void onStageChanged(SoraEngineDriver engine, CallStage stage,
				CallFlow flow);
	}

	public static interface StateObserver {

	}

	public static interface CallObserver {

	}

	public static interface StatusObserver {

		void onStatusChanged(boolean status);
	}

	public static interface SessionObserver {

	}

	public static interface UiObserver {

	}

	/**
	 * Returning true means the handler is done and is removed. Returning false keeps it for the
	 * next stage change.
	 */
	public static interface StageHandler {

		boolean handleStage(SoraEngineDriver engine, CallStage stage);
	}

	public static interface EventObserver {

		void onEvent(SoraEngineDriver engine, int eventArg1, int eventArg2);
	}

	/**
	 * Shows mm:ss under one hour and h:mm:ss from one hour on. 65000 ms gives "01:05", and 3725000
	 * ms gives "1:02:05" (1 h, 62 min mod 60 = 2, 3725 s mod 60 = 5).
	 */
	public static String formatDuration(long when) {
		return when < 3600000L ? String.format("%02d:%02d", (when / 60000) % 60, (when / 1000) % 60) : String
				.format("%d:%02d:%02d", when / 3600000L, (when / 60000) % 60, (when / 1000) % 60);
	}

	/**
	 * Pauses only music that is actually playing, by sending the standard music service
	 * "togglepause" command, and notes that in musicPaused so that resumeMusic toggles only what
	 * this code paused.
	 */
	public  void pauseMusic() {
		DebugLog.info(logTag, "pauseMusic");
		try {
			AudioManager m = (AudioManager) (getContext()
					.getSystemService(Context.AUDIO_SERVICE));
			if (m.isMusicActive()) {
				DebugLog.info(logTag, "audio - music is playing");
				musicPaused = true;
				Intent service = new Intent("com.android.music.musicservicecommand");
				service.putExtra("command", "togglepause");
				getContext().sendBroadcast(service);
				DebugLog.info("M_TEST", "pause");
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the audio mode to normal first. It sends the toggle only if music is not already
	 * playing again, so music the user restarted is not paused. The flag is cleared either way.
	 */
	public  void resumeMusic() {
		DebugLog.info(logTag, "resumeMusic");
		try {
			if (musicPaused) {
				DebugLog.info(logTag, "audio - music is stoped before");

				AudioManager m = (AudioManager) getContext().getSystemService(
						Context.AUDIO_SERVICE);
				m.setMode(AudioManager.MODE_NORMAL);

				if (!m.isMusicActive()) {
					Intent service = new Intent(
							"com.android.music.musicservicecommand");
					service.putExtra("command", "togglepause");
					getContext().sendBroadcast(service);
					DebugLog.info("M_TEST", "resume");
				}
				musicPaused = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The engine listener. Each event runs under LOCK and is dispatched first by event code, then
	 * by state or response code, to the driver's result and finish methods.
	 */
	static class CallStateHandler extends CallStateListener {
		final SoraEngineDriver driver;

		CallStateHandler(SoraEngineDriver driver) {
			this.driver = driver;
		}

		@Override
		public void onCallStateChanged(int state) {
			// Call-state changes from the service are ignored here. Only onHandleEvent drives the
			// driver.
			switch (state) {
			default:
				return;
			}
		}

		@Override
		public void onHandleEvent(EventNotifier event) {
			synchronized (SoraEngineDriver.LOCK) {
				LogUtil.logEventNotifier(this.driver.getContext(), event);
				// The event logged as EVENT_SIGNALING_SUCCESS. Its state tells which step
				// succeeded: registration (3), invite (6), provisioning (24), or a terminating
				// (17) or terminated (18) call.
				if (event.getEvent() == 167772416) {
					DebugLog.info(SoraEngineDriver.LOG_TAG, "///// EVENT_SIGNALING_SUCCESS START");
					DebugLog.logToFile("voip", "///// EVENT_SIGNALING_SUCCESS START");
					switch (event.getState()) {
					// Registration is done. onSoraRegistrationResult dials if the flow is
					// outgoing.
					case 3:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_REGISTERED START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_REGISTERED START ");
						this.driver.onSoraRegistrationResult(true, "STATE_SIGNAILING_REGISTERD");
						break;
					case 6:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_INVITE_OFFERED START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_INVITE_OFFERED START ");
						this.driver.onSoraInviteResult(true, "");
						break;
					case 8:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_INVITE_ANSWERED START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_INVITE_ANSWERED START ");
						break;
					// Ringing has begun. This only closes dial-up timing and opens the ICE timing
					// counters, and the stage does not change.
					case 9:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_RINGING START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_RINGING START ");

						VoipLog.write("Dialup End");

						if(Instrument.getInstance().isCaller()) Instrument.getInstance().endIntentDialupTime();

						Instrument.getInstance().endDialupTime();
						Instrument.getInstance().startIceTime();

						Instrument.getInstance().startIceControllerHostComplete();
						Instrument.getInstance().startIceControllerSRComplete();
						Instrument.getInstance().startIceControllerNewSRComplete();
						Instrument.getInstance().startIceRelayedComplete();
						break;
					case 17:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_TERMINATING");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_TERMINATING");
						// The response code is kept for the terminated event that follows, which
						// uses it to pick the end reason.
						this.driver.setTerminateReason(event.getResponseCode());

						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- getTerminateReason : " + this.driver.getTerminateReason());
						DebugLog.logToFile("voip", "---- getTerminateReason : " + this.driver.getTerminateReason());
						break;
					case 18:
						DebugLog.warn(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_TERMINATED START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_TERMINATED START");
						// The stage is already ENTRY when the call was ended locally, since
						// changeStage redirects END. If delayFinish is set, finishing is deferred
						// once by 7 s through message 7 and the flag is cleared. Otherwise the
						// engine is released at once.
						if(SoraEngineDriver.CallStage.END == this.driver.stage || SoraEngineDriver.CallStage.ENTRY == this.driver.stage)
						{
							DebugLog.error(SoraEngineDriver.LOG_TAG, "CallStage.END == callStage || CallStage.ENTRY == callStage : " + this.driver.stage.toString());
							DebugLog.logToFile("voip", "CallStage.END == callStage || CallStage.ENTRY == callStage : " + this.driver.stage.toString());
							if(this.driver.delayFinish) {
								this.driver.engineHandler.sendEmptyMessageDelayed(7, 7000L);
								this.driver.delayFinish = false;
							}
							else this.driver.finishCall();
							break;
						}

						int nTerminateReason = this.driver.getTerminateReason();
						DebugLog.info(SoraEngineDriver.LOG_TAG, "nTerminateReason = " + nTerminateReason);
						DebugLog.logToFile("voip", "nTerminateReason = " + nTerminateReason);

						// The reason picks the end handling. 8 records BUSY_HERE, 11 records
						// CSCALL_CONNECTED, and 9, 13 and any other value stop the tones. Every
						// branch then runs finishCall.
						if(8 == nTerminateReason)
						{
							DebugLog.info(SoraEngineDriver.LOG_TAG, "EventNotifier.SIG_REASON_BUSY_HERE");
							DebugLog.logToFile("voip", "EventNotifier.SIG_REASON_BUSY_HERE ");
							this.driver.handleBusyHere();
							this.driver.finishCall();
						}
						else if(11 == nTerminateReason)
						{
							DebugLog.info(SoraEngineDriver.LOG_TAG, "EventNotifier.SIG_REASON_CSCALL_CONNECTED");
							DebugLog.logToFile("voip", "EventNotifier.SIG_REASON_CSCALL_CONNECTED ");
							this.driver.handleCsCallConnected();
							this.driver.finishCall();
						}
						else if(9 == nTerminateReason)
						{
							DebugLog.info(SoraEngineDriver.LOG_TAG, "EventNotifier.SIG_REASON_CSCALL_CONNECTED");
							DebugLog.logToFile("voip", "EventNotifier.SIG_REASON_CSCALL_CONNECTED ");
							this.driver.handleCallFailed();
							this.driver.finishCall();
						}
						else if(13 == nTerminateReason)
						{
							DebugLog.info(SoraEngineDriver.LOG_TAG,"EventNotifier.SIG_REASON_TEMPORARILY_UNAVAILABLE");
							DebugLog.logToFile("voip", "EventNotifier.SIG_REASON_TEMPORARILY_UNAVAILABLE ");
							this.driver.handleCallFailed();
							this.driver.finishCall();
						}
						else
						{
							DebugLog.error(SoraEngineDriver.LOG_TAG, "CallStage is :" + this.driver.stage.toString());
							DebugLog.logToFile("voip", "CallStage is :" + this.driver.stage.toString());
							this.driver.handleCallFailed();
							this.driver.finishCall();

						}

						break;

					case 19:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_TRYING START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_TRYING START ");
						this.driver.onTrying();
						break;
					// Unregistration succeeded, so only the Wi-Fi lock is released here.
					case 22:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_UNREGISTERED START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_UNREGISTERED START ");
						this.driver.closeConfiguration();
						break;
					case 23:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_PROVISIONING START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_PROVISIONING START ");
						break;
					case 24:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_PROVISIONED START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_PROVISIONED START ");
						this.driver.onSoraProvisioningResult(true, "EVENT_SIGNALING_SUCCESS");
						break;
					case 25 :
						DebugLog.error(SoraEngineDriver.LOG_TAG, "---- 25 -------------------");
						DebugLog.logToFile("voip", "---- 25 ------------------- ");
						break;
					default:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- EVENT_SIGNALING_SUCCESS default START : " + event.getState());
						DebugLog.logToFile("voip", "---- EVENT_SIGNALING_SUCCESS default START : " + event.getState());
						break;
					}
				} else if (event.getEvent() == 167772420) {
					DebugLog.info(SoraEngineDriver.LOG_TAG, "///// EVENT_SIGNALING_CLOSED START");
					DebugLog.logToFile("voip", "///// EVENT_SIGNALING_CLOSED START ");
					switch (event.getState()) {
					case 1:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_REGISTERING START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_REGISTERING START ");
						this.driver.onSoraRegistrationResult(false, "EVENT_SIGNALING_CLOSED");

						break;
					case 3:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_REGISTERED START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_REGISTERED START ");
						this.driver.onSoraRegistrationResult(false, "STATE_SIGNAILING_REGISTERD");

						break;
					case 6:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_INVITE_OFFERED START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_INVITE_OFFERED START ");
						this.driver.onSoraInviteResult(false, "EVENT_SIGNALING_CLOSED");
						break;
					case 11:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_INVITE_FAIL START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_INVITE_FAIL START ");
						this.driver.onSoraInviteResult(false, "EVENT_SIGNALING_CLOSED");
						break;
					// Closing in the unregistered state means the session is over: the lock is
					// released, the session flag cleared and running set false.
					case 22:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_UNREGISTERED START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_UNREGISTERED START ");
						DebugLog.debug(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_UNREGISTERED setRunning Start");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_UNREGISTERED setRunning Start ");
						this.driver.closeConfiguration();
						SoraEngineDriver.clearSession();
						this.driver.setRunning(false);
						DebugLog.debug(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_UNREGISTERED setRunning END");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_UNREGISTERED setRunning END ");
						break;
					case 23:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_PROVISIONING START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_PROVISIONING START ");
						this.driver.onSoraProvisioningResult(false, "EVENT_SIGNALING_CLOSED");
						break;
					case 24:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_PROVISIONED START");
						DebugLog.error(SoraEngineDriver.LOG_TAG, "EventNotifier.STATE_SIGNALING_PROVISIONED >>> event = " + event);
						DebugLog.error(SoraEngineDriver.LOG_TAG, "이 때는 넘어오면 Provision에 대한 실패 메세지가 넘어오면 안된다.");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_PROVISIONED START ");
						DebugLog.logToFile("voip", "EventNotifier.STATE_SIGNALING_PROVISIONED >>> event = " + event);
						DebugLog.logToFile("voip", "이 때는 넘어오면 Provision에 대한 실패 메세지가 넘어오면 안된다. ");
						break;
					case 27:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_PROVISION_FAIL START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_PROVISION_FAIL START ");
						this.driver.onSoraProvisioningResult(false, "EVENT_SIGNALING_CLOSED");
						break;
					default:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- EVENT_SIGNALING_CLOSED default START : " + event.getState());
						DebugLog.logToFile("voip", "---- EVENT_SIGNALING_CLOSED default START : " + event.getState());
						break;
					}
				} else if (event.getEvent() == 167772672) {
					DebugLog.info(SoraEngineDriver.LOG_TAG, "///// EVENT_NAT_SUCCESS START");
					DebugLog.logToFile("voip", "///// EVENT_NAT_SUCCESS START ");
					switch (event.getState()) {
					case 21:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_NAT_RECEIVED START");
						DebugLog.warn(SoraEngineDriver.LOG_TAG, "---- 미디어 시작 ");
						DebugLog.logToFile("voip", "---- STATE_NAT_RECEIVED START ");
						DebugLog.logToFile("voip", "---- 미디어 시작 ");

						VoipLog.write("Pickup End");
						Instrument.getInstance().endPickupTime();
						Instrument.getInstance().startCallConnectionTime();
						break;
					case 28:
						// A NAT allocation timeout ends only an outgoing call. An incoming call is
						// left to other events.
						DebugLog.error(SoraEngineDriver.NAT_LOG_TAG, "NAT_STATE_ALLOC_TIMEOUT!!!");
						DebugLog.logToFile("voip", "NAT_STATE_ALLOC_TIMEOUT!!! ");
						if( SoraEngineDriver.CallFlow.VOICE_OUTGOING == this.driver.flow )
						{
							this.driver.onNatAllocTimeout();
						}
						break;
					default:
						DebugLog.error(SoraEngineDriver.NAT_LOG_TAG, "Unknown state!!! : " + event.getState());
						DebugLog.logToFile("voip", "Unknown state!!! : " + event.getState());
						break;
					}
				} else if (event.getState() == 4) {
					DebugLog.info(SoraEngineDriver.LOG_TAG, "///// STATE_SIGNALING_REGISTER_FAIL START");
					DebugLog.logToFile("voip", "///// STATE_SIGNALING_REGISTER_FAIL START ");
					switch (event.getEvent()) {
					case 167772417:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- EVENT_SIGNALING_ERROR START");
						DebugLog.logToFile("voip", "---- EVENT_SIGNALING_ERROR START ");
						this.driver.onSoraRegistrationResult(false, "doRegistration() on EVENT_SIGNALING_ERROR");
						break;
					case 167772418:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- EVENT_SIGNALING_TIMEOUT START");
						DebugLog.logToFile("voip", "---- EVENT_SIGNALING_TIMEOUT START ");
						this.driver.onSoraRegistrationResult(false, "doRegistration() on EVENT_SIGNALING_TIMEOUT");
						break;
					case 167772420:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- EVENT_SIGNALING_CLOSED START");
						DebugLog.logToFile("voip", "---- EVENT_SIGNALING_CLOSED START ");
						this.driver.onSoraRegistrationResult(false, "doRegistration() on EVENT_SIGNALING_TIMEOUT");
						break;
					default:
						this.driver.onSoraRegistrationResult(false, "doRegistration() on EVENT_SIGNALING_TIMEOUT");
						break;
					}

				} else if(event.getEvent() == 167772418) {
					DebugLog.info(SoraEngineDriver.LOG_TAG, "///// EVENT_SIGNALING_TIMEOUT START");
					DebugLog.logToFile("voip", "///// EVENT_SIGNALING_TIMEOUT START ");
					// A timeout during invite or provisioning is reported as that step's failure.
					// Any other state frees the driver directly.
					switch (event.getState()) {
					case 6:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_INVITE_OFFERED START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_INVITE_OFFERED START ");
						this.driver.onSoraInviteResult(false, "EVENT_SIGNALING_TIMEOUT");
						break;
					case 11:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_INVITE_FAIL START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_INVITE_FAIL START ");
						this.driver.onSoraInviteResult(false, "EVENT_SIGNALING_TIMEOUT");
						break;
					case 23:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_PROVISIONING START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_PROVISIONING START ");
						this.driver.onSoraProvisioningResult(false, "EVENT_SIGNALING_TIMEOUT");
						break;
					default:
						DebugLog.error(SoraEngineDriver.LOG_TAG, "---- EventNotifier.EVENT_SIGNALING_TIMEOUT default START");
						DebugLog.logToFile("voip", "---- EventNotifier.EVENT_SIGNALING_TIMEOUT default START ");
						this.driver.closeConfiguration();
						SoraEngineDriver.clearSession();
						this.driver.setRunning(false);
						break;
					}
				} else if (event.getEvent() == 167772417) {
					DebugLog.info(SoraEngineDriver.LOG_TAG, "///// EVENT_SIGNALING_ERROR START");
					DebugLog.logToFile("voip", "///// EVENT_SIGNALING_ERROR START ");

					int nEvent = event.getResponseCode();
					DebugLog.error(SoraEngineDriver.LOG_TAG, "nEvent : " + nEvent);
					DebugLog.logToFile("voip", " ");
					// Response codes 0 and 1 report a registration failure and return, skipping
					// the shared cleanup below. The other codes show a toast or just log, then
					// fall through to the cleanup.
					switch (event.getResponseCode()) {
					case 0:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_NONE START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_NONE START ");
						this.driver.onSoraRegistrationResult(false, "STATE_SIGNALING_NONE");
						return;
					case 1:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_REGISTERING START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_REGISTERING START ");
						this.driver.onSoraRegistrationResult(false, "STATE_SIGNALING_REGISTERING");
						return;
					case 23:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- STATE_SIGNALING_PROVISIONING START");
						DebugLog.logToFile("voip", "---- STATE_SIGNALING_PROVISIONING START ");
						this.driver.onSoraProvisioningResult(false, "EVENT_SIGNALING_ERROR");
						break;
					case 1004:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- REASON_CREATE_MECONNECTION START");
						DebugLog.logToFile("voip", "---- REASON_CREATE_MECONNECTION START ");
						AppUtil.showToast(this.driver.getContext(), R.string.fail_create_connection);
						break;
					case 1005:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- REASON_DELETE_MECONNECTION START");
						DebugLog.logToFile("voip", "---- REASON_DELETE_MECONNECTION START ");
						AppUtil.showToast(this.driver.getContext(), R.string.fail_delete_connection);
						break;
					default:
						DebugLog.info(SoraEngineDriver.LOG_TAG, "---- EVENT_SIGNALING_ERROR default START");
						DebugLog.logToFile("voip", "---- EVENT_SIGNALING_ERROR default START ");
						break;
					}

					// Shared by the remaining response codes: release the lock, clear the session
					// flag and free the driver for the next call.
					this.driver.closeConfiguration();
					SoraEngineDriver.clearSession();
					this.driver.setRunning(false);

				}

			}
		}

		@Override
		public void onPeerInfoChanged(CallStateListener.PeerInfo peerInfo) {
		}

		@Override
		public void onServiceStateChanged(int serviceState) {
		}
	}
}
