package kr.co.rensafen.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the customer-service terminal server that com.fenlevia.sa.sat.skp.service.SeTerminalService
 * (the visual ARS terminal of the help desk) connects to. It speaks the terminal's binary protocol:
 * a 14-byte header (major, minor, request type, message id, encryption, reserved, body length; big
 * endian) and a body that is DESede/ECB/PKCS5 encrypted when the header's encryption byte is 0x02,
 * with the 24-byte key that both sides take from the setting rensafen.cs.key.
 * <ul>
 * <li>1002 sign-in (session key, MDN, version, terminal type): a new session key is handed out with
 * the ping interval and time-out (answer 1002, plain).</li>
 * <li>2001 ping: refreshes the session; answered with an empty 2001.</li>
 * <li>2002 service request (session key, service type, receiver type, content): the content is a
 * message (type 0x02 identity info, 0x04 a key pressed or texts); the server answers with a
 * CMD_ACK screen ({"TYPE":"HTML","MSG":base64}) of its menu: the main menu after the identity, the
 * chosen item after a key. A wrong session key gets a 1004 error (1 INVALID_SESSION), a body it
 * can't read 1004 (2 INVALID_PACKET).</li>
 * <li>push(mdn, text): an agent pushes a screen to the signed-in terminal of that number.</li>
 * </ul>
 * All data (sessions, menu) is kept in memory.
 */
public class CsTerminalServer {
	static final int HEADER_SIZE = 14;
	static final int INTERVAL = 30;
	static final int TIMEOUT = 90;

	private final String host;
	private final byte[] key;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> menu = new LinkedHashMap<String, String>();
	private final Map<String, Session> sessions = Collections.synchronizedMap(new HashMap<String, Session>());
	private ServerSocket server;

	public CsTerminalServer(String host, byte[] key) {
		this.host = host;
		this.key = key.clone();
		menu.put("1", "요금 조회");
		menu.put("2", "분실 신고");
		menu.put("0", "상담원 연결");
	}

	/** A 24-character key for the 3DES bodies. */
	static String newKey() {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		SecureRandom r = new SecureRandom();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 24; i++) {
			b.append(chars.charAt(r.nextInt(chars.length())));
		}
		return b.toString();
	}

	public int start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName(host));
		Thread accept = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						Thread t = new Thread(new Runnable() {
							public void run() {
								serve(s);
							}
						}, "cs-terminal");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "cs-accept");
		accept.setDaemon(true);
		accept.start();
		return server.getLocalPort();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() {
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
		}
		synchronized (sessions) {
			for (Session s : sessions.values()) {
				s.close();
			}
			sessions.clear();
		}
	}

	/** Whether a terminal of this number is signed in. */
	public boolean isSignedIn(String mdn) {
		return sessionOf(mdn) != null;
	}

	/** An agent pushes a screen with text to the signed-in terminal of mdn; false when none is signed in. */
	public boolean push(String mdn, String text) {
		Session s = sessionOf(mdn);
		if (s == null) {
			return false;
		}
		try {
			s.sendScreen("<p>" + text + "</p>");
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private Session sessionOf(String mdn) {
		synchronized (sessions) {
			for (Session s : sessions.values()) {
				if (s.mdn.equals(mdn) && !s.socket.isClosed()) {
					return s;
				}
			}
		}
		return null;
	}

	void serve(Socket socket) {
		Session session = new Session(socket);
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				byte[] header = new byte[HEADER_SIZE];
				in.readFully(header);
				int major = header[0] & 0xff;
				int minor = header[1] & 0xff;
				boolean encrypted = header[5] == 0x02;
				byte[] body = new byte[getInt(header, 10)];
				in.readFully(body);
				try {
					if (encrypted) {
						body = cipher(Cipher.DECRYPT_MODE).doFinal(body);
					}
				} catch (GeneralSecurityException e) {
					session.sendError(2);
					continue;
				}
				if (major == 0x10 && minor == 0x02) {
					signIn(session, body);
				} else if (major == 0x20 && minor == 0x01) {
					if (session.key == null) {
						session.sendError(1);
					} else {
						session.send(0x20, 0x01, false, new byte[0]);
					}
				} else if (major == 0x20 && minor == 0x02) {
					request(session, body);
				} else {
					session.sendError(2);
				}
			}
		} catch (IOException e) {
			// the terminal hung up
		} finally {
			if (session.key != null) {
				sessions.remove(session.key);
			}
			session.close();
		}
	}

	private void signIn(Session session, byte[] body) throws IOException {
		if (body.length < 24 + 12 + 9 + 16) {
			session.sendError(2);
			return;
		}
		String mdn = text(body, 24, 12);
		if (mdn.length() == 0) {
			session.sendError(2);
			return;
		}
		session.mdn = mdn;
		session.version = text(body, 36, 9);
		session.key = newSessionKey();
		sessions.put(session.key, session);
		byte[] answer = new byte[24 + 4 + 4];
		System.arraycopy(session.key.getBytes("US-ASCII"), 0, answer, 0, 24);
		putInt(answer, 24, INTERVAL);
		putInt(answer, 28, TIMEOUT);
		session.send(0x10, 0x02, false, answer);
	}

	private void request(Session session, byte[] body) throws IOException {
		if (body.length < 24 + 10 + 1 + 4) {
			session.sendError(2);
			return;
		}
		String sessKey = text(body, 0, 24);
		if (session.key == null || !session.key.equals(sessKey)) {
			session.sendError(1);
			return;
		}
		int contentLen = getInt(body, 35);
		if (contentLen < 6 || 39 + contentLen > body.length) {
			session.sendError(2);
			return;
		}
		int msgType = body[39];
		int msgLen = getInt(body, 41);
		if (msgLen < 0 || msgLen > contentLen - 6) {
			session.sendError(2);
			return;
		}
		String msg = new String(body, 45, msgLen, "UTF-8");
		if (msgType == 0x02) {
			session.sendScreen(menuHtml());
		} else if (msgType == 0x04) {
			String pressed = field(msg, "MSG");
			String item = pressed == null ? null : menu.get(pressed);
			session.sendScreen(item == null ? menuHtml() : "<h1>" + item + "</h1><p>" + session.mdn + "</p>");
		}
	}

	private String menuHtml() {
		StringBuilder b = new StringBuilder("<ul>");
		for (Map.Entry<String, String> e : menu.entrySet()) {
			b.append("<li>").append(e.getKey()).append(". ").append(e.getValue()).append("</li>");
		}
		return b.append("</ul>").toString();
	}

	/** The string value of name in a flat JSON object, or null. */
	static String field(String json, String name) {
		int i = json.indexOf("\"" + name + "\"");
		if (i < 0) {
			return null;
		}
		int start = json.indexOf('"', json.indexOf(':', i) + 1);
		int end = start < 0 ? -1 : json.indexOf('"', start + 1);
		return end < 0 ? null : json.substring(start + 1, end);
	}

	private String newSessionKey() {
		StringBuilder b = new StringBuilder();
		while (b.length() < 24) {
			b.append(Integer.toHexString(random.nextInt(16)).toUpperCase());
		}
		return b.toString();
	}

	Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "DESede"));
		return c;
	}

	static String text(byte[] data, int offset, int length) throws IOException {
		return new String(data, offset, length, "US-ASCII").replace('\0', ' ').trim();
	}

	static int getInt(byte[] data, int offset) {
		return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16) | ((data[offset + 2] & 0xff) << 8)
				| (data[offset + 3] & 0xff);
	}

	static void putInt(byte[] data, int offset, int value) {
		data[offset] = (byte) (value >>> 24);
		data[offset + 1] = (byte) (value >>> 16);
		data[offset + 2] = (byte) (value >>> 8);
		data[offset + 3] = (byte) value;
	}

	class Session {
		final Socket socket;
		String mdn = "";
		String version;
		String key;
		short msgId;

		Session(Socket socket) {
			this.socket = socket;
		}

		/** A CMD_ACK service answer holding a message {"TYPE":"HTML","MSG":base64 of html}. */
		void sendScreen(String html) throws IOException {
			String json = "{\"TYPE\":\"HTML\",\"MSG\":\"" + java.util.Base64.getEncoder().encodeToString(html.getBytes("UTF-8")) + "\"}";
			byte[] msg = json.getBytes("UTF-8");
			byte[] content = new byte[6 + msg.length];
			content[0] = 0x01;
			content[1] = 0x01;
			putInt(content, 2, msg.length);
			System.arraycopy(msg, 0, content, 6, msg.length);
			byte[] body = new byte[24 + 10 + 4 + content.length];
			System.arraycopy(key.getBytes("US-ASCII"), 0, body, 0, 24);
			System.arraycopy("CMD_ACK".getBytes("US-ASCII"), 0, body, 24, 7);
			putInt(body, 34, content.length);
			System.arraycopy(content, 0, body, 38, content.length);
			send(0x20, 0x02, true, body);
		}

		void sendError(int result) throws IOException {
			byte[] body = new byte[24 + 1];
			if (key != null) {
				System.arraycopy(key.getBytes("US-ASCII"), 0, body, 0, 24);
			}
			body[24] = (byte) result;
			send(0x10, 0x04, false, body);
		}

		synchronized void send(int major, int minor, boolean encrypt, byte[] body) throws IOException {
			if (encrypt) {
				try {
					body = cipher(Cipher.ENCRYPT_MODE).doFinal(body);
				} catch (GeneralSecurityException e) {
					throw new IOException(e);
				}
			}
			byte[] header = new byte[HEADER_SIZE];
			header[0] = (byte) major;
			header[1] = (byte) minor;
			header[3] = (byte) (++msgId >> 8);
			header[4] = (byte) msgId;
			header[5] = (byte) (encrypt ? 0x02 : 0x00);
			putInt(header, 10, body.length);
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			frame.write(header);
			frame.write(body);
			OutputStream out = socket.getOutputStream();
			out.write(frame.toByteArray());
			out.flush();
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
