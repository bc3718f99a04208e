package kr.co.rensafen.stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SSW, the VoIP signalling switch that the region map names ("SSW"). The call
 * engines of the apps (the engine stand-in kr.co.cymetor.sora.service.SignalingEngine) connect to
 * it when they register, so two apps in two processes reach each other. One command a line; from
 * an engine: "R:id:password" registers (id: the usn without its first character; for a user of the
 * chat server the password must be the one it handed out with "!:a"), "I:id" invites, "G" (the
 * callee rings), "A" (answers) and "E:reason" (ends, rejects or is busy) go to the other side of
 * the call, "U" leaves; to an engine: "R:OK" or "R:FAIL", "I:caller", "G", "A", "E:reason". An
 * invite also gives the callee's app the call notice through the chat server (a message of type
 * 'O'), and waits for the callee to register; without that it ends as temporarily unavailable.
 */
public class SswServer {
	/** EventNotifier.SIG_REASON_BUSY_HERE and SIG_REASON_TEMPORARILY_UNAVAILABLE. */
	static final int BUSY_HERE = 8;
	static final int TEMPORARILY_UNAVAILABLE = 13;
	/** How long an invite waits for a callee that has not registered yet. */
	static final long INVITE_HOLD_MS = 30000L;

	private final String host;
	ChatServer chat;
	private ServerSocket server;
	private final List<Line> lines = new CopyOnWriteArrayList<Line>();
	private final Map<String, Line> registered = new HashMap<String, Line>();
	/** Callee id -> the caller whose invite waits for the callee to register. */
	private final Map<String, Line> held = new HashMap<String, Line>();
	private final AtomicInteger calls = new AtomicInteger();

	public SswServer(String host) {
		this.host = host;
	}

	/** One engine's connection. */
	class Line implements Runnable {
		final Socket socket;
		String id;
		Line peer;

		Line(Socket socket) {
			this.socket = socket;
		}

		synchronized void send(String line) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write((line + "\n").getBytes(StubCodec.UTF8));
				out.flush();
			} catch (IOException e) {
				// the engine is gone; its reader ends the line
			}
		}

		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StubCodec.UTF8));
				for (String line; (line = in.readLine()) != null && !line.equals("U");) {
					handle(this, line);
				}
			} catch (IOException e) {
				// closed
			}
			leave(this);
		}
	}

	public int start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName(host));
		Thread accept = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						Line line = new Line(server.accept());
						lines.add(line);
						Thread t = new Thread(line, "stub-ssw-" + line.socket.getPort());
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, "stub-ssw-accept");
		accept.setDaemon(true);
		accept.start();
		return server.getLocalPort();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// ignore
		}
		for (Line l : lines) {
			try {
				l.socket.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	void handle(Line from, String line) {
		String[] f = line.split(":", 3);
		if (f[0].equals("R") && f.length == 3) {
			String handed = chat.voipPassword("+" + f[1]);
			if (f[2].length() == 0 || handed != null && !handed.equals(f[2])) {
				from.send("R:FAIL");
				return;
			}
			Line caller;
			synchronized (this) {
				from.id = f[1];
				registered.put(from.id, from);
				caller = held.remove(from.id);
			}
			from.send("R:OK");
			if (caller != null) {
				invite(caller, from);
			}
		} else if (f[0].equals("I") && f.length > 1 && from.id != null) {
			final String callee = f[1];
			Line to;
			synchronized (this) {
				to = registered.get(callee);
				if (to == null) {
					held.put(callee, from);
				}
			}
			chat.callNotice("+" + from.id, "+" + callee, host + ":" + getPort() + ":" + from.id + ":call" + calls.incrementAndGet());
			if (to != null) {
				invite(from, to);
			} else {
				expire(callee, from);
			}
		} else if (f[0].equals("E")) {
			Line other;
			synchronized (this) {
				other = from.peer;
				from.peer = null;
				if (other != null) {
					other.peer = null;
				}
				held.values().remove(from);
			}
			if (other != null) {
				other.send(line);
			}
		} else if (from.peer != null) {
			// "G" and "A"
			from.peer.send(line);
		}
	}

	private void invite(Line caller, Line callee) {
		synchronized (this) {
			if (callee.peer == null) {
				caller.peer = callee;
				callee.peer = caller;
				callee = null;
			}
		}
		if (callee != null) {
			caller.send("E:" + BUSY_HERE);
		} else {
			caller.peer.send("I:" + caller.id);
		}
	}

	private void expire(final String callee, final Line caller) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(INVITE_HOLD_MS);
				} catch (InterruptedException e) {
					return;
				}
				boolean expired;
				synchronized (SswServer.this) {
					expired = held.get(callee) == caller;
					if (expired) {
						held.remove(callee);
					}
				}
				if (expired) {
					caller.send("E:" + TEMPORARILY_UNAVAILABLE);
				}
			}
		}, "stub-ssw-hold");
		t.setDaemon(true);
		t.start();
	}

	/** An engine that leaves ends its call. */
	void leave(Line line) {
		handle(line, "E:0");
		synchronized (this) {
			if (line.id != null && registered.get(line.id) == line) {
				registered.remove(line.id);
			}
		}
		lines.remove(line);
		try {
			line.socket.close();
		} catch (IOException e) {
			// ignore
		}
	}
}
