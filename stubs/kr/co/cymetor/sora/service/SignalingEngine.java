// Stand-in for the native VoIP signalling engine (libsignalingengine/libvoiceclient, a device-level
// host that is not rebuilt). VoipCallService's engine calls land here. Registering connects it to
// the SSW, the call switch at the address the app registers with (the stand-in servers'
// kr.co.rensafen.stubserver.SswServer, named by the region map), so engines in different processes
// call each other; it reports to its sink the events the Java side listens for: provisioned,
// registered (login), incoming invite, trying/ringing, answered (and media start),
// terminating/terminated, unregistered. No audio flows.
package kr.co.cymetor.sora.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class SignalingEngine {

	/** Where the engine's events go: VoipCallService.handleEvent, or a test's peer. */
	public interface Sink {
		void handleEvent(int event, int state, int response);
	}

	private static final int SUCCESS = EventNotifier.EVENT_SIGNALING_SUCCESS;

	private static final Map<Object, SignalingEngine> engines = new WeakHashMap<Object, SignalingEngine>();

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

	/** The line to the switch while registered, and the thread that reads it. */
	private Socket socket;
	private volatile Thread reader;
	/** The other side of the call (the callee dialled, or the caller), null when there is no call. */
	private String peer;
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

	/**
	 * Registers userId at the switch (server:port); a missing password, a password the switch
	 * refuses or an unreachable switch fails as an authentication failure.
	 */
	public void register(String server, int port, String userId, int transport, String relayIp, int relayPort, String content) {
		registerState = EventNotifier.REGISTRATION_STATE_GOING;
		emit(SUCCESS, EventNotifier.STATE_SIGNALING_REGISTERING, 0);
		Socket s = null;
		BufferedReader in = null;
		try {
			if (password != null && password.length() > 0 && userId != null && userId.length() > 0) {
				// the native engine takes the port as an unsigned 16-bit value (RegisterTask casts to short)
				s = new Socket(server, port & 0xffff);
				in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				send(s, "R:" + userId + ":" + password);
				if (!"R:OK".equals(in.readLine())) {
					s.close();
					s = null;
				}
			}
		} catch (IOException e) {
			s = null;
		}
		if (s == null) {
			registerState = EventNotifier.REGISTRATION_STATE_NO;
			emit(EventNotifier.EVENT_SIGNALING_ERROR, EventNotifier.STATE_SIGNALING_REGISTER_FAIL, EventNotifier.SIG_REASON_AUTH_FAIL);
			return;
		}
		synchronized (this) {
			this.userId = userId;
			socket = s;
			registerState = EventNotifier.REGISTRATION_STATE_DONE;
		}
		emit(SUCCESS, EventNotifier.STATE_SIGNALING_REGISTERED, 0);
		final Socket line = s;
		final BufferedReader reader = in;
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					for (String l; (l = reader.readLine()) != null;) {
						if (socket == line) onLine(l);
					}
				} catch (IOException e) {
					// closed
				}
				boolean call;
				synchronized (SignalingEngine.this) {
					if (socket != line) return;
					socket = null;
					SignalingEngine.this.userId = null;
					registerState = EventNotifier.REGISTRATION_STATE_NO;
					call = peer != null;
				}
				if (call) terminate(EventNotifier.SIG_REASON_PACKET_TIMEOUT);
			}
		}, "voip-ssw-" + userId);
		t.setDaemon(true);
		this.reader = t;
		t.start();
	}

	private static void send(Socket s, String line) throws IOException {
		synchronized (s) {
			OutputStream out = s.getOutputStream();
			out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}

	private void send(String line) {
		Socket s = socket;
		if (s == null) return;
		try {
			send(s, line);
		} catch (IOException e) {
			// the reader sees the line close
		}
	}

	/** What the switch passes on from the other side of the call. */
	private void onLine(String line) {
		if (line.startsWith("I:")) {
			if (peer != null || forceBusyHere) {
				send("E:" + EventNotifier.SIG_REASON_BUSY_HERE);
				return;
			}
			synchronized (this) {
				peer = line.substring(2);
				from = peer;
				terminateReason = 0;
			}
			emit(SUCCESS, EventNotifier.STATE_SIGNALING_INVITE_ANSWERING, 0);
			send("G");
		} else if (line.equals("G")) {
			emit(SUCCESS, EventNotifier.STATE_SIGNALING_RINGING, 0);
		} else if (line.equals("A")) {
			connected = true;
			emit(SUCCESS, EventNotifier.STATE_SIGNALING_INVITE_OFFERED, 0);
			emit(EventNotifier.EVENT_NAT_SUCCESS, EventNotifier.STATE_NAT_RECEIVED, 0);
		} else if (line.startsWith("E:")) {
			int reason = Integer.parseInt(line.substring(2));
			terminateReason = reason;
			terminate(reason);
		}
	}

	/** Leaves the switch: unregistered once the switch has let the line go (it closes it), so no call reaches the old line. */
	public void unregister() {
		Socket s;
		synchronized (this) {
			s = socket;
			if (s == null) return;
			socket = null;
			userId = null;
		}
		try {
			send(s, "U");
			if (reader != Thread.currentThread()) reader.join(5000);
			s.close();
		} catch (IOException | InterruptedException e) {
			// gone already
		}
		registerState = EventNotifier.REGISTRATION_STATE_NO;
		emit(SUCCESS, EventNotifier.STATE_SIGNALING_UNREGISTERED, 0);
	}

	/** Invites the user registered under remoteMdn; the switch waits for a callee not registered yet. */
	public void makeCall(String remoteName, String myMdn, final String remoteMdn, int subject, boolean isInvite) {
		terminateReason = 0;
		peer = remoteMdn;
		emit(SUCCESS, EventNotifier.STATE_SIGNALING_INVITE_OFFERING, 0);
		emit(SUCCESS, EventNotifier.STATE_SIGNALING_TRYING, 0);
		if (socket == null) {
			terminate(EventNotifier.SIG_REASON_TEMPORARILY_UNAVAILABLE);
			return;
		}
		send("I:" + remoteMdn);
	}

	/** The callee takes the call: both sides are answered and media starts. */
	public void answerCall(int mediaType) {
		if (peer == null || connected) return;
		connected = true;
		emit(SUCCESS, EventNotifier.STATE_SIGNALING_INVITE_ANSWERED, 0);
		emit(EventNotifier.EVENT_NAT_SUCCESS, EventNotifier.STATE_NAT_RECEIVED, 0);
		send("A");
	}

	/** Ends the call on both sides with reason; without a call there is nothing to end. */
	public void endCall(int reason) {
		if (peer == null) return;
		send("E:" + reason);
		terminate(reason);
	}

	private void terminate(int reason) {
		synchronized (this) {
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
