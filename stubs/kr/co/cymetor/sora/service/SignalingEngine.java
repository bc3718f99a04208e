// Stand-in for the native VoIP signalling engine (libsignalingengine/libvoiceclient, a device-level
// host that is not rebuilt). VoipCallService's engine calls land here. It keeps one process-wide
// switch of registered users (by MDN) in place of the SSW server, and reports to each engine's
// sink the events the Java side listens for: provisioned, registered (login), incoming invite,
// trying/ringing, answered (and media start), terminating/terminated, unregistered. No audio flows.
package kr.co.cymetor.sora.service;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class SignalingEngine {

	/** Where the engine's events go: VoipCallService.handleEvent, or a test's peer. */
	public interface Sink {
		void handleEvent(int event, int state, int response);
	}

	private static final int SUCCESS = EventNotifier.EVENT_SIGNALING_SUCCESS;

	/** How long the switch holds an invite for a callee that has not registered yet. */
	static long inviteHoldMs = Long.getLong("voip.inviteHoldMs", 30000L);

	private static final Map<Object, SignalingEngine> engines = new WeakHashMap<Object, SignalingEngine>();
	private static final Map<String, SignalingEngine> registered = new HashMap<String, SignalingEngine>();
	private static final Map<String, SignalingEngine> heldInvites = new HashMap<String, SignalingEngine>();

	private final Sink sink;
	private String password = "";
	private String userId;
	private int registerState = EventNotifier.REGISTRATION_STATE_NO;
	private String signalingServers = "";
	private String relayServers = "";
	private boolean forceBusyHere;
	private int terminateReason;
	private final Map<Integer, Integer> iceRetry = new HashMap<Integer, Integer>();
	private final int[] timers = { 30, 30, 3600, 60 };

	private SignalingEngine peer;
	private String from;
	private boolean connected;

	public SignalingEngine(Sink sink) {
		this.sink = sink;
	}

	/** The engine of one VoipCallService. */
	static synchronized SignalingEngine get(final VoipCallService service) {
		SignalingEngine engine = engines.get(service);
		if (engine == null) {
			engine = new SignalingEngine(new Sink() {
				public void handleEvent(int event, int state, int response) {
					service.handleEvent(event, state, response);
				}
			});
			engines.put(service, engine);
		}
		return engine;
	}

	private void emit(int event, int state, int response) {
		sink.handleEvent(event, state, response);
	}

	public void init() {
	}

	public void shutdown() {
		unregister();
	}

	/** Provisioning answers the signalling server (the proxy given) and the relay server. */
	public void provisioning(String proxy, int port, String mdn, String relayIp, int relayPort) {
		emit(SUCCESS, EventNotifier.STATE_SIGNALING_PROVISIONING, 0);
		if (proxy == null || mdn == null || mdn.length() == 0) {
			emit(EventNotifier.EVENT_SIGNALING_CLOSED, EventNotifier.STATE_SIGNALING_PROVISION_FAIL, 0);
			return;
		}
		signalingServers = proxy + ":" + port;
		relayServers = relayIp + ":" + relayPort;
		emit(SUCCESS, EventNotifier.STATE_SIGNALING_PROVISIONED, 0);
	}

	/** Registers userId with the switch; a missing password is refused as an authentication failure. */
	public void register(String server, int port, String userId, int transport, String relayIp, int relayPort, String content) {
		registerState = EventNotifier.REGISTRATION_STATE_GOING;
		emit(SUCCESS, EventNotifier.STATE_SIGNALING_REGISTERING, 0);
		if (password == null || password.length() == 0 || userId == null || userId.length() == 0) {
			registerState = EventNotifier.REGISTRATION_STATE_NO;
			emit(EventNotifier.EVENT_SIGNALING_ERROR, EventNotifier.STATE_SIGNALING_REGISTER_FAIL, EventNotifier.SIG_REASON_AUTH_FAIL);
			return;
		}
		SignalingEngine caller;
		synchronized (SignalingEngine.class) {
			this.userId = userId;
			registered.put(userId, this);
			registerState = EventNotifier.REGISTRATION_STATE_DONE;
			caller = heldInvites.remove(userId);
		}
		emit(SUCCESS, EventNotifier.STATE_SIGNALING_REGISTERED, 0);
		if (caller != null) caller.deliverInvite(this);
	}

	public void unregister() {
		synchronized (SignalingEngine.class) {
			if (userId == null) return;
			registered.remove(userId);
			userId = null;
			registerState = EventNotifier.REGISTRATION_STATE_NO;
		}
		emit(SUCCESS, EventNotifier.STATE_SIGNALING_UNREGISTERED, 0);
	}

	/** Invites the user registered under remoteMdn; a callee not registered yet is waited for. */
	public void makeCall(String remoteName, String myMdn, final String remoteMdn, int subject, boolean isInvite) {
		terminateReason = 0;
		emit(SUCCESS, EventNotifier.STATE_SIGNALING_INVITE_OFFERING, 0);
		emit(SUCCESS, EventNotifier.STATE_SIGNALING_TRYING, 0);
		SignalingEngine callee;
		synchronized (SignalingEngine.class) {
			callee = registered.get(remoteMdn);
			if (callee == null) heldInvites.put(remoteMdn, this);
		}
		if (callee != null) {
			deliverInvite(callee);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(inviteHoldMs);
				} catch (InterruptedException e) {
					return;
				}
				boolean expired;
				synchronized (SignalingEngine.class) {
					expired = heldInvites.get(remoteMdn) == SignalingEngine.this;
					if (expired) heldInvites.remove(remoteMdn);
				}
				if (expired) terminate(EventNotifier.SIG_REASON_TEMPORARILY_UNAVAILABLE);
			}
		}, "voip-invite-hold").start();
	}

	private void deliverInvite(SignalingEngine callee) {
		if (callee.peer != null || callee.forceBusyHere) {
			terminate(EventNotifier.SIG_REASON_BUSY_HERE);
			return;
		}
		synchronized (SignalingEngine.class) {
			peer = callee;
			callee.peer = this;
			callee.from = userId;
			callee.terminateReason = 0;
		}
		callee.emit(SUCCESS, EventNotifier.STATE_SIGNALING_INVITE_ANSWERING, 0);
		emit(SUCCESS, EventNotifier.STATE_SIGNALING_RINGING, 0);
	}

	/** The callee takes the call: both sides are answered and media starts. */
	public void answerCall(int mediaType) {
		SignalingEngine caller = peer;
		if (caller == null || connected) return;
		connected = true;
		caller.connected = true;
		emit(SUCCESS, EventNotifier.STATE_SIGNALING_INVITE_ANSWERED, 0);
		caller.emit(SUCCESS, EventNotifier.STATE_SIGNALING_INVITE_OFFERED, 0);
		emit(EventNotifier.EVENT_NAT_SUCCESS, EventNotifier.STATE_NAT_RECEIVED, 0);
		caller.emit(EventNotifier.EVENT_NAT_SUCCESS, EventNotifier.STATE_NAT_RECEIVED, 0);
	}

	/** Ends the call on both sides with reason. */
	public void endCall(int reason) {
		SignalingEngine other;
		synchronized (SignalingEngine.class) {
			other = peer;
			heldInvites.values().remove(this);
		}
		if (other != null) {
			other.terminateReason = reason;
			other.terminate(reason);
		}
		terminate(reason);
	}

	private void terminate(int reason) {
		synchronized (SignalingEngine.class) {
			peer = null;
			from = null;
			connected = false;
		}
		if (terminateReason == 0) terminateReason = reason;
		emit(SUCCESS, EventNotifier.STATE_SIGNALING_TERMINATING, reason);
		emit(SUCCESS, EventNotifier.STATE_SIGNALING_TERMINATED, reason);
	}

	public boolean GetForceBusyHere() {
		return forceBusyHere;
	}

	public void SetForceBusyHere(boolean busy) {
		forceBusyHere = busy;
	}

	public String getFrom() {
		return from;
	}

	public String getIceReport() {
		return connected ? "host" : "";
	}

	public int getIceRetryConfig(int item) {
		Integer v = iceRetry.get(item);
		return v == null ? 0 : v;
	}

	public void setIceRetryConfig(int item, int value) {
		iceRetry.put(item, value);
	}

	public void clearDefault() {
		iceRetry.clear();
		signalingServers = "";
		relayServers = "";
	}

	public int getRegisterState() {
		return registerState;
	}

	public String getBuildVersion() {
		return "stand-in";
	}

	public String getBuildDate() {
		return "";
	}

	public String getBuildTime() {
		return "";
	}

	public String getUIName() {
		return null;
	}

	public String getSignalingServers() {
		return signalingServers;
	}

	public String getRelayServers() {
		return relayServers;
	}

	public int getTimerCounts(int[] timerCounts) {
		int n = Math.min(timerCounts.length, timers.length);
		System.arraycopy(timers, 0, timerCounts, 0, n);
		return n;
	}

	public int getTimerCount(int idx) {
		return idx >= 0 && idx < timers.length ? timers[idx] : 0;
	}

	public boolean setRelayServer(String server, int port) {
		relayServers = server + ":" + port;
		return true;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getPacketLossRate() {
		return 0;
	}

	public int getTerminateReason() {
		return terminateReason;
	}

	public void setTerminateReason(int reason) {
		terminateReason = reason;
	}
}
