package kr.co.rensafen.stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's chat server (Common.serverHost:serverPort, legend code CHAT), written from
 * the client's code: the text line protocol of client.socket.EncryptedProtocol, the sign-up socket
 * of service.InstallService (join by phone number or e-mail with a verification code, e-mail log-in,
 * the region map "!:C" / server map "!:D" of client.controller.RegionManager), the log-in of
 * ProtocolReaderThread.sendLogin / MessageSender.onReceiveProtocol, and, once logged in, the
 * encrypted lines that MessageSender writes: 1:1 messages ("M"), group rooms ("B" create, "I"
 * invite, "G" message, "E" leave), read states ("N", "t:t" told to the group as "g", "h:c"), room
 * events ("J"), address-book matching and friend notices ("!:?:...:F|Q|D|X"), profile and status ("usn:time:N|S|I:value"),
 * account changes (library.AccountManager2: "*:N:LINK" phone number or e-mail, "*:N:REPASS" password,
 * "*:U:UNREG" withdrawal), devices and PC version (ui.setting.EditMultiDeviceList, PcAlarmManager: "s:d",
 * "s:p", "s:w", "Y:M", "Y:V", "Y:P"), the web API's newest notice id ("i:N"), temporary chats by SMS
 * with numbers that have no app ("!:A", the SMS kept in an outbox) and acknowledgements
 * ("A:x"). Everything is kept in memory; every reply is computed from the requests.
 */
public class ChatServer {

	static class Account {
		String usn;
		String userId;
		String authId;
		String authHash;
		String authSecret;
		String name;
		String phone = "";
		String email = "";
		String passwordHash = "";
		/** The Facebook user id linked to the account or signed up with. */
		String facebookId = "";
		String iso = "KR";
		String status = "";
		String image = "";
		String pushToken = "";
		long lastSeen;
		final Set<String> friends = Collections.synchronizedSet(new LinkedHashSet<String>());
		/** Friends' states as the user's app flags them ("!:?:time:usn:state:F:usn"). */
		final Map<String, Integer> friendStates = Collections.synchronizedMap(new HashMap<String, Integer>());
		/** Address-book keys (phone numbers, e-mails) uploaded by this user, with the book's name. */
		final Map<String, String> addressBook = Collections.synchronizedMap(new LinkedHashMap<String, String>());
		final List<Session> sessions = new CopyOnWriteArrayList<Session>();
		final List<String> pending = Collections.synchronizedList(new LinkedList<String>());
		/** Profile images set so far: {image key, time}. */
		final List<String[]> images = Collections.synchronizedList(new ArrayList<String[]>());
		/** Devices signed up to the account: authId -> {install time (s), callee "Y" or "N"}. */
		final Map<String, String[]> devices = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
		/** Multi-device mode ("Y:M:O"), PC version switched on ("Y:P:U"), last PC log-in (s). */
		boolean multiDevice;
		boolean pcEnabled;
		long pcLogin;
		/** The phone number, e-mail or Facebook id being linked ("*:N:LINK"): {type, value, code, password, verified}. */
		String[] link;
		/** Temporary chats by SMS with numbers that have no app ("!:A"): number -> {name, expiry in AppClock ticks}. */
		final Map<String, String[]> anybodyRooms = Collections.synchronizedMap(new HashMap<String, String[]>());
		/** SMS sent so far for invites into temporary chats. */
		int smsSent;
		/** The call password ("!:a") that the SSW checks when the user's call engine registers. */
		String voipPassword;

		byte[] secretKey() {
			return StubCodec.fromHex(authSecret);
		}
	}

	static class Room {
		final String id;
		final Set<String> members = Collections.synchronizedSet(new LinkedHashSet<String>());
		/** Message date -> sender, for the group read counts. */
		final TreeMap<Long, String> messages = new TreeMap<Long, String>();
		/** Member -> date of the last message read. */
		final Map<String, Long> readTimes = Collections.synchronizedMap(new HashMap<String, Long>());

		Room(String id) {
			this.id = id;
		}
	}

	/** A join in progress on the sign-up socket. */
	static class Join {
		String mode;
		String account;
		String code;
		String iso = "KR";
		String passwordHash = "";
		boolean verified;
	}

	class Session implements Runnable {
		final Socket socket;
		final InputStream in;
		final OutputStream out;
		final Object writeLock = new Object();
		volatile boolean encrypted;
		byte[] key;
		Account account;
		Join join;
		/** Key of the last e-mail log-in step, for its commit. */
		Account loginAccount;
		/** The device (authId) this session logged in with. */
		String device = "";
		/** A password reset in progress ("*:N:REPASS"): {e-mail, code, verified}. */
		String[] repass;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.in = socket.getInputStream();
			this.out = socket.getOutputStream();
		}

		public void run() {
			try {
				String line;
				while ((line = readLine()) != null) {
					try {
						handle(this, line);
					} catch (RuntimeException e) {
						log("error on line from " + who() + ": " + e);
					}
				}
			} catch (IOException e) {
				// connection closed
			} finally {
				close();
			}
		}

		/** One line; while encrypted the key is added back byte by byte, restarting on each line. */
		String readLine() throws IOException {
			byte[] buffer = new byte[8192];
			int n = 0;
			int k = 0;
			int prev = 0;
			while (true) {
				int ch = in.read();
				if (ch == -1) {
					return null;
				}
				byte val = (byte) ch;
				if (encrypted) {
					val += key[k++];
					if (k >= key.length) {
						k = 0;
					}
				}
				if (n < buffer.length) {
					buffer[n++] = val;
				}
				if (prev == 13 && val == 10) {
					return new String(buffer, 0, n - 2, StubCodec.UTF8);
				}
				prev = val;
			}
		}

		boolean send(String line) {
			synchronized (writeLock) {
				try {
					byte[] data = (line + "\r\n").getBytes(StubCodec.UTF8);
					if (encrypted) {
						data = StubCodec.subtract(data, key);
					}
					out.write(data);
					out.flush();
					return true;
				} catch (IOException e) {
					close();
					return false;
				}
			}
		}

		/** A "Z:n" batch, written without any other line in between. */
		void sendBatch(List<String> lines) {
			if (lines.isEmpty()) {
				return;
			}
			synchronized (writeLock) {
				send("Z:" + lines.size());
				for (String line : lines) {
					send(line);
				}
			}
		}

		String who() {
			return account != null ? account.usn : String.valueOf(socket.getRemoteSocketAddress());
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// ignore
			}
			Account a = account;
			if (a != null) {
				a.sessions.remove(this);
				a.lastSeen = System.currentTimeMillis();
			}
			sessions.remove(this);
		}
	}

	private final String host;
	private final int filePort;
	private final int webPort;
	private final int sswPort;
	private ServerSocket serverSocket;
	private Thread acceptThread;
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	private final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<String, Account>());
	private final Map<String, Room> rooms = Collections.synchronizedMap(new HashMap<String, Room>());
	private final Map<String, String> lastCodes = Collections.synchronizedMap(new HashMap<String, String>());
	private final AtomicLong numbers = new AtomicLong(1000);
	/** Number -> texts sent to it by SMS (temporary chats with numbers that have no app). */
	private final Map<String, List<String>> smsOutbox = new HashMap<String, List<String>>();
	/** SMS invites each user may send, and how long a temporary chat stays open (AppClock ticks: 24 h). */
	static final int SMS_PER_USER = 10;
	static final long ANYBODY_TICKS = 24L * 3600 * 100;
	/** Id of the web API's newest notice ("i:N"), 0 while there is none. */
	private volatile int noticeId;

	/**
	 * Region name -> calling code; the region map hands these out ("!:C"), for every country of the
	 * app's country list (CA shares US's +1).
	 */
	static final String[][] REGIONS = { { "KR", "82" }, { "US", "1" }, { "JP", "81" }, { "CN", "86" },
			{ "TW", "886" }, { "HK", "852" }, { "SG", "65" }, { "ID", "62" }, { "VN", "84" }, { "TH", "66" },
			{ "PH", "63" }, { "MY", "60" }, { "IN", "91" }, { "TR", "90" }, { "GB", "44" }, { "DE", "49" },
			{ "FR", "33" }, { "ES", "34" }, { "IT", "39" }, { "RU", "7" }, { "BR", "55" }, { "AU", "61" },
			{ "NL", "31" } };

	/**
	 * Official brand accounts (usn "+091...", as DataContact.isServiceContact reads a brand): every
	 * new user has them in the friend list (state 1 and 64), talks to them over the web API's brand
	 * rooms and may block them.
	 */
	static final String[][] BRANDS = { { "+0910001", "Cafe Aroma" }, { "+0910002", "Book Corner" } };

	/** Server types of the server map ("!:D"), as RegionManager looks them up. */
	static final String[] WEB_TYPES = { "WAS", "WAS_BRAND", "WAS_LOCAL", "WEB", "H" };
	static final String[] FILE_TYPES = { "MSG_F", "PRF_F", "SC_F", "PF_MSG_F", "PF_PRF_F", "PF_SC_F" };

	public ChatServer(String host, int filePort, int webPort, int sswPort) {
		this.host = host;
		this.filePort = filePort;
		this.webPort = webPort;
		this.sswPort = sswPort;
	}

	public int start(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName(host));
		acceptThread = new Thread(new Runnable() {
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						Socket s = serverSocket.accept();
						s.setTcpNoDelay(true);
						Session session = new Session(s);
						sessions.add(session);
						Thread t = new Thread(session, "stub-chat-" + s.getPort());
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, "stub-chat-accept");
		acceptThread.setDaemon(true);
		acceptThread.start();
		return serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			// ignore
		}
		for (Session s : sessions) {
			s.close();
		}
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** The last verification code sent to a phone number or e-mail address (the SMS / mail it stands for). */
	public String getVerificationCode(String account) {
		return lastCodes.get(account);
	}

	/** The usn of the account joined with this phone number or e-mail, or null. */
	public String findUsn(String phoneOrEmail) {
		Account a = findByKey(phoneOrEmail);
		return a == null ? null : a.usn;
	}

	/** The texts sent so far by SMS to a number that has no app (temporary chats). */
	public List<String> getSms(String number) {
		synchronized (smsOutbox) {
			List<String> texts = smsOutbox.get(number);
			return texts == null ? new ArrayList<String>() : new ArrayList<String>(texts);
		}
	}

	/**
	 * A text from a number without the app, written on the web chat its SMS links to: it goes to
	 * every user whose temporary chat with the number is still open ("!:A:M").
	 */
	public void replyBySms(String number, String text) {
		long now = System.currentTimeMillis() / 10;
		List<Account> all;
		synchronized (accounts) {
			all = new ArrayList<Account>(accounts.values());
		}
		for (Account a : all) {
			String[] room = a.anybodyRooms.get(number);
			if (room != null && Long.parseLong(room[1]) > now) {
				deliver(a.usn, "!:A:M:" + now + ":" + a.usn + ":" + number + ":Y0:" + room[0] + ":T:" + room[1] + ":" + text);
			}
		}
	}

	/** Whether each of the two users has the other in its friend list. */
	public boolean areFriends(String usn, String other) {
		Account a = accounts.get(usn);
		Account b = accounts.get(other);
		return a != null && b != null && a.friends.contains(other) && b.friends.contains(usn);
	}

	/** The state that the user's app last flagged for the friend, or null. */
	public Integer getFriendState(String usn, String friend) {
		Account a = accounts.get(usn);
		return a == null ? null : a.friendStates.get(friend);
	}

	static void log(String text) {
		System.out.println("[stub-chat] " + text);
	}

	// ------------------------------------------------------------------ dispatch

	void handle(Session s, String line) {
		if (line.length() == 0) {
			return;
		}
		if (s.account == null) {
			handleBeforeLogin(s, line);
			return;
		}
		Account me = s.account;
		char code = line.charAt(0);
		switch (code) {
		case 'A':
			// the client's own acknowledgements ("A:Z")
			break;
		case 'M':
			onMessage(s, me, line);
			break;
		case 'G':
			onGroupMessage(s, me, line);
			break;
		case 'B':
			onGroupCreate(s, me, line);
			break;
		case 'I':
			onGroupInvite(s, me, line);
			break;
		case 'E':
			onGroupLeave(s, me, line);
			break;
		case 'N':
			onRead(s, me, line);
			break;
		case 't':
			onGroupRead(s, me, line);
			break;
		case 'h':
			onGroupReadCounts(s, me, line);
			break;
		case 'J':
			onRoomEvent(s, me, line);
			break;
		case '!':
			onBang(s, me, line);
			break;
		case '+':
			onProfile(s, me, line);
			break;
		case 'W':
			me.pushToken = line.substring(2);
			s.send("A:W");
			break;
		case '*':
			onAccountCommand(s, me, line);
			break;
		case 's':
			onSettingQuery(s, me, line);
			break;
		case 'Y':
			onDeviceSetting(s, me, line);
			break;
		default:
			s.send("A:" + code);
			break;
		}
	}

	void handleBeforeLogin(Session s, String line) {
		if (line.startsWith("*:L:USN:")) {
			onLogin(s, line);
		} else if (line.startsWith("*:R:MDN:")) {
			onJoin(s, line, "MDN");
		} else if (line.startsWith("*:R:EMAIL:")) {
			onJoin(s, line, "EMAIL");
		} else if (line.startsWith("*:R:FACEBOOK:")) {
			onJoin(s, line, "FACEBOOK");
		} else if (line.startsWith("*:L:EMAIL:") || line.startsWith("*:L:FACEBOOK:")) {
			onEmailLogin(s, line);
		} else if (line.startsWith("*:N:REPASS:EMAIL:")) {
			onRepass(s, null, line);
		} else if (line.startsWith("!:C:")) {
			s.send("A:!:C:" + regionMap());
		} else if (line.startsWith("!:D:")) {
			String[] f = line.split(":");
			s.send("A:!:D:" + serverMap(f.length > 3 ? f[3] : "KR"));
		} else if (line.startsWith("*:")) {
			s.send("*:R:ERR:500");
		}
	}

	// ------------------------------------------------------------------ sign-up (InstallService)

	void onJoin(Session s, String line, String mode) {
		// "*:R:MDN:1:phone:svc:iso:A:device::version:voice:policy", "*:R:EMAIL:1:email:hex",
		// "*:R:xxx:2:hex" (the code), "*:R:xxx:3:nickname"; "*:R:FACEBOOK:1:id:hex" (the access token
		// stands for the code) and "*:R:FACEBOOK:2:nickname"
		String[] f = line.split(":", 5);
		boolean facebook = mode.equals("FACEBOOK");
		String step = f.length > 3 ? f[3] : "";
		String rest = f.length > 4 ? f[4] : "";
		String prefix = "*:R:" + mode + ":";
		if (step.equals("1")) {
			Join join = new Join();
			join.mode = mode;
			if (mode.equals("MDN")) {
				String[] p = rest.split(":");
				join.account = p[0];
				if (p.length > 2 && p[2].length() > 0) {
					join.iso = p[2];
				}
			} else {
				String[] p = rest.split(":", 2);
				join.account = p[0];
				String decoded = StubCodec.decodeHex(p[1], StubCodec.accountKey(join.account));
				String[] d = decoded.split(":");
				if (facebook) {
					join.verified = d[0].length() > 0;
				} else {
					join.passwordHash = d[0];
				}
				if (d.length > 1 && d[1].length() > 0) {
					join.iso = d[1];
				}
				if (!facebook && findByKey(join.account) != null) {
					s.send("*:R:ERR:302");
					return;
				}
			}
			join.code = StubCodec.randomDigits(4);
			s.join = join;
			lastCodes.put(join.account, join.code);
			log("verification code for " + join.account + ": " + join.code);
			Account existing = findByKey(join.account);
			s.send(prefix + "1:" + mode + ":" + join.account + ":" + (existing != null ? "S:O" : "N:N"));
		} else if (step.equals("2") && !facebook) {
			Join join = s.join;
			if (join == null) {
				s.send("*:R:ERR:500");
				return;
			}
			String entered = StubCodec.decodeHex(rest, StubCodec.joinKey(join.account, join.code));
			join.verified = entered.equals(join.code);
			s.send(prefix + "2:" + (join.verified ? "100" : "301"));
		} else if (step.equals(facebook ? "2" : "3")) {
			Join join = s.join;
			if (join == null || !join.verified) {
				s.send("*:R:ERR:500");
				return;
			}
			String nickname = rest;
			Account a = findByKey(join.account);
			String status = "S:O";
			if (a == null) {
				a = newAccount(join, nickname);
				status = "N:N";
			} else if (nickname.length() > 0) {
				a.name = nickname;
			}
			// the number now signs up on another phone: a phone still signed in with it learns that
			// its account is gone ("D:C", client.controller.ContactUpdateJob); in multi-device mode
			// the phone becomes one more device of the account
			String authId = a.authId;
			if (status.equals("S:O") && a.multiDevice) {
				authId = addDevice(a);
				for (Session t : a.sessions) {
					t.send("s:d:n:" + authId + ":" + a.devices.get(authId)[0]);
					t.send("s:d:p");
				}
			} else if (status.equals("S:O")) {
				for (Session t : a.sessions) {
					t.send("D:C");
				}
			}
			s.send("2:" + distribution());
			String secret = a.userId + ":" + a.authHash + ":" + a.authSecret + ":" + a.name + ":" + authId;
			s.send("*:R:RES:" + a.usn + ":" + status + ":" + join.code + ":" + StubCodec.encodeHex(secret,
					facebook ? StubCodec.accountKey(join.account) : StubCodec.joinKey(join.account, join.code)));
			s.join = null;
		}
	}

	Account newAccount(Join join, String nickname) {
		Account a = new Account();
		long n = numbers.incrementAndGet();
		if (join.mode.equals("MDN")) {
			String digits = StubCodec.digitsOf(join.account);
			a.usn = "+" + (digits.length() > 0 ? digits : "99" + n);
			a.phone = join.account;
		} else if (join.mode.equals("FACEBOOK")) {
			a.usn = "+99" + n;
			a.facebookId = join.account;
		} else {
			a.usn = "+99" + n;
			a.email = join.account;
			a.passwordHash = join.passwordHash;
		}
		a.userId = "u" + n;
		a.authHash = StubCodec.randomHex(16);
		a.authSecret = StubCodec.randomHex(16);
		a.name = nickname;
		a.iso = join.iso;
		a.authId = addDevice(a);
		accounts.put(a.usn, a);
		log("joined " + a.usn + " (" + join.account + ")");
		announceNewUser(a);
		// the brand accounts as new contacts ("!:F:usn:name:status:state", ProtocolJob)
		StringBuilder brands = new StringBuilder("!:F:");
		for (String[] b : BRANDS) {
			brands.append(brands.length() > 4 ? "," : "").append(b[0]).append(':').append(b[1]).append("::65");
		}
		deliver(a.usn, brands.toString());
		return a;
	}

	void onEmailLogin(Session s, String line) {
		// "*:L:EMAIL:1:email:hex:S|M" and "*:L:EMAIL:2:COMMIT"; "*:L:FACEBOOK:1:id:hex" (coded with the
		// id's key, the access token last) and "*:L:FACEBOOK:2:COMMIT"
		String[] f = line.split(":");
		boolean facebook = f[2].equals("FACEBOOK");
		if (f.length > 3 && f[3].equals("2")) {
			Account a = s.loginAccount;
			if (a == null) {
				s.send("*:L:ERR:300");
				return;
			}
			s.send("*:L:" + f[2] + ":2:" + a.authId + ":OK");
			s.loginAccount = null;
			return;
		}
		if (f.length < 6) {
			s.send("*:L:ERR:500");
			return;
		}
		Account a = findByKey(f[4]);
		if (a == null || (facebook ? !a.facebookId.equals(f[4]) : a.email.length() == 0)) {
			s.send("*:L:ERR:300");
			return;
		}
		byte[] key = facebook ? StubCodec.accountKey(f[4]) : StubCodec.shaKey(a.passwordHash);
		String decoded = StubCodec.decodeHex(f[5], key);
		if (!decoded.matches("\\d+:A:.*")) {
			s.send("*:L:ERR:201");
			return;
		}
		s.loginAccount = a;
		s.send("2:" + distribution());
		String body = a.usn + ":S:O:" + (a.phone.length() > 0 ? a.phone : "0") + ":" + a.email + ":" + a.userId
				+ ":" + a.authHash + ":" + a.authSecret + ":" + a.name + ":" + a.authId;
		s.send("*:L:" + f[2] + ":1:" + StubCodec.encodeHex(body, key));
	}

	/** "count:weight,host,port:weight,host,port" for InstallActivity.distributeServer. */
	String distribution() {
		return "1:1," + host + "," + getPort() + ":1," + host + "," + getPort();
	}

	// ------------------------------------------------------------------ log-in

	void onLogin(Session s, String line) {
		// "*:L:USN:usn:authId:hex(version:deviceId:authHash)"
		String[] f = line.split(":", 6);
		Account a = f.length == 6 ? accounts.get(f[3]) : null;
		if (a == null) {
			log("log-in of unknown usn refused");
			s.close();
			return;
		}
		String[] param = StubCodec.decodeHex(f[5], a.secretKey()).split(":");
		if (param.length < 3 || !param[2].equals(a.authHash) || !a.devices.containsKey(f[4])) {
			log("log-in of " + a.usn + " refused: wrong auth or removed device");
			s.close();
			return;
		}
		s.device = f[4];
		// the app's clock counts in 10 ms ticks (AppClock); the app takes its own lines dated up to
		// 'since' as delivered, so an account never connected before answers 0
		long now = System.currentTimeMillis() / 10;
		long since = a.lastSeen / 10;
		String body = a.usn + ":" + a.name + ":0:" + now + ":" + since + ":0:0:0:0:0:" + a.iso + ":" + a.iso;
		synchronized (s.writeLock) {
			s.send("*:L:OK:" + StubCodec.encodeHex(body, a.secretKey()));
			s.key = a.secretKey();
			s.account = a;
			s.encrypted = true;
		}
		a.sessions.add(s);
		List<String> queued;
		synchronized (a.pending) {
			queued = new ArrayList<String>(a.pending);
			a.pending.clear();
		}
		for (String q : queued) {
			s.send(q);
		}
		announceLogin(s, a);
		log("logged in " + a.usn + " (" + queued.size() + " queued lines)");
	}

	// ------------------------------------------------------------------ messages

	/** Sends to every session of the user, or keeps the line until the user logs in. */
	void deliver(String usn, String line) {
		Account a = accounts.get(usn);
		if (a == null) {
			return;
		}
		if (a.sessions.isEmpty()) {
			a.pending.add(line);
		} else {
			for (Session t : a.sessions) {
				t.send(line);
			}
		}
	}

	/** A club alert of the web API to a member, as HandleAlarmTask reads it: "n:usn:name:_:club:time:type:body". */
	void clubAlert(String to, String from, int club, long time, String type, String body) {
		deliver(to, "n:" + from + ":" + nameOf(from) + ":_:" + club + ":" + time + ":" + type + ":" + body);
	}

	/** The call password handed out to a user ("" before "!:a"), or null when there is no such user. */
	String voipPassword(String usn) {
		Account a = accounts.get(usn);
		return a == null ? null : a.voipPassword == null ? "" : a.voipPassword;
	}

	/** The SSW's call notice to the callee's app: a message of type 'O' from the caller with the call's "host:port:caller:session". */
	void callNotice(String caller, String callee, String info) {
		Account a = accounts.get(caller);
		deliver(callee, "M:" + caller + ":" + (a == null ? "" : a.name) + ":" + System.currentTimeMillis() / 10 + ":O:" + info);
	}

	void toOwnOtherSessions(Session s, Account me, String line) {
		for (Session t : me.sessions) {
			if (t != s) {
				t.send(line);
			}
		}
	}

	void onMessage(Session s, Account me, String line) {
		// "M:target:date:type:content" -> target gets "M:senderUsn:senderName:date:type:content"
		String[] f = line.split(":", 5);
		s.send("A:M");
		if (f.length < 5) {
			return;
		}
		String target = f[1];
		if (!target.equals(me.usn)) {
			deliver(target, "M:" + me.usn + ":" + me.name + ":" + f[2] + ":" + f[3] + ":" + f[4]);
		}
		toOwnOtherSessions(s, me, "Y:" + target + ":" + f[2] + ":" + f[3] + ":" + f[4]);
	}

	Room room(String id) {
		synchronized (rooms) {
			Room r = rooms.get(id);
			if (r == null) {
				r = new Room(id);
				rooms.put(id, r);
			}
			return r;
		}
	}

	/** Usns of "usn:name,usn:name,..." (the member list of "B" and "I"). */
	static List<String> memberUsns(String list) {
		List<String> usns = new ArrayList<String>();
		for (String pair : list.split(",")) {
			String usn = pair.split(":", 2)[0];
			if (usn.length() > 0) {
				usns.add(usn);
			}
		}
		return usns;
	}

	void toMembers(Room r, String except, String line) {
		List<String> members;
		synchronized (r.members) {
			members = new ArrayList<String>(r.members);
		}
		for (String usn : members) {
			if (!usn.equals(except)) {
				deliver(usn, line);
			}
		}
	}

	void onGroupCreate(Session s, Account me, String line) {
		// "B:room:date_usn:name,usn:name,..." -> the members get it as an invite ("I")
		String[] f = line.split(":", 3);
		s.send("A:B");
		if (f.length < 3) {
			return;
		}
		Room r = room(f[1]);
		String[] dateRest = f[2].split("_", 2);
		r.members.add(me.usn);
		if (dateRest.length > 1) {
			r.members.addAll(memberUsns(dateRest[1]));
		}
		toMembers(r, me.usn, "I:" + f[1] + ":" + f[2]);
		toOwnOtherSessions(s, me, line);
	}

	void onGroupInvite(Session s, Account me, String line) {
		// "I:room:date_usn:name,usn:name,..." (the first pair is the inviter)
		String[] f = line.split(":", 3);
		s.send("A:I");
		if (f.length < 3) {
			return;
		}
		Room r = room(f[1]);
		String[] dateRest = f[2].split("_", 2);
		r.members.add(me.usn);
		List<String> before;
		synchronized (r.members) {
			before = new ArrayList<String>(r.members);
		}
		List<String> joining = new ArrayList<String>();
		if (dateRest.length > 1) {
			for (String usn : memberUsns(dateRest[1])) {
				if (!before.contains(usn)) {
					joining.add(usn);
				}
			}
		}
		r.members.addAll(joining);
		// members already in the room learn who joined
		for (String usn : before) {
			if (!usn.equals(me.usn)) {
				deliver(usn, line);
			}
		}
		// the joiners learn the whole member list, with the inviter first
		StringBuilder all = new StringBuilder("I:" + f[1] + ":" + dateRest[0] + "_" + me.usn + ":" + me.name);
		synchronized (r.members) {
			for (String usn : r.members) {
				if (!usn.equals(me.usn)) {
					Account a = accounts.get(usn);
					all.append(',').append(usn).append(':').append(a != null ? a.name : usn);
				}
			}
		}
		for (String usn : joining) {
			deliver(usn, all.toString());
		}
	}

	void onGroupMessage(Session s, Account me, String line) {
		// "G:room:date_usn:name:type:content"
		String[] f = line.split(":", 3);
		s.send("A:G");
		if (f.length < 3) {
			return;
		}
		Room r = room(f[1]);
		r.members.add(me.usn);
		try {
			long date = Long.parseLong(f[2].split("_", 2)[0]);
			synchronized (r.messages) {
				r.messages.put(date, me.usn);
			}
			Long read = r.readTimes.get(me.usn);
			if (read == null || read < date) {
				r.readTimes.put(me.usn, date);
			}
		} catch (NumberFormatException e) {
			// keep relaying
		}
		toMembers(r, me.usn, line);
	}

	void onGroupLeave(Session s, Account me, String line) {
		// "E:room:date_usn"
		String[] f = line.split(":", 3);
		s.send("A:E");
		if (f.length < 3) {
			return;
		}
		Room r = room(f[1]);
		String leaving = f[2].split("_", 2).length > 1 ? f[2].split("_", 2)[1] : me.usn;
		r.members.remove(leaving);
		r.readTimes.remove(leaving);
		toMembers(r, me.usn, line);
	}

	void onRead(Session s, Account me, String line) {
		// "N:otherUsn:R:date" -> the other gets "N:readerUsn:R:date" (the room id on its side)
		String[] f = line.split(":", 4);
		s.send("A:N");
		if (f.length < 4) {
			return;
		}
		deliver(f[1], "N:" + me.usn + ":" + f[2] + ":" + f[3]);
		toOwnOtherSessions(s, me, line);
	}

	void onGroupRead(Session s, Account me, String line) {
		// "t:t:room:date_usn" of the last message read
		String[] f = line.split(":", 4);
		s.send("A:t");
		if (f.length < 4) {
			return;
		}
		Room r = rooms.get(f[2]);
		if (r == null) {
			return;
		}
		try {
			long date = Long.parseLong(f[3].split("_", 2)[0]);
			Long read = r.readTimes.get(me.usn);
			if (read == null || read < date) {
				r.readTimes.put(me.usn, date);
			}
		} catch (NumberFormatException e) {
			return;
		}
		// the other members learn that the room's read state changed ("g:room"); one that looks at
		// the room asks for its counts again ("h:c")
		toMembers(r, me.usn, "g:" + r.id);
	}

	void onGroupReadCounts(Session s, Account me, String line) {
		// "h:c:room:headDate_usn:headId,0;diff,dateDiff;..." -> "h:c:room:hcId:key,unread;..."
		String[] f = line.split(":", 5);
		s.send("A:h");
		if (f.length < 5) {
			return;
		}
		Room r = rooms.get(f[2]);
		if (r == null) {
			return;
		}
		String reply = readCounts(r, line);
		if (reply != null) {
			s.send(reply);
		}
	}

	/** The answer to an "h:c" request: each listed message with the number of members who have not read it. */
	String readCounts(Room r, String line) {
		String[] f = line.split(":", 5);
		long headDate;
		try {
			headDate = Long.parseLong(f[3].split("_", 2)[0]);
		} catch (NumberFormatException e) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String item : f[4].split(";")) {
			String[] kv = item.split(",");
			if (kv.length < 2) {
				continue;
			}
			long date = headDate - Long.parseLong(kv[1].trim());
			String sender;
			synchronized (r.messages) {
				sender = r.messages.get(date);
			}
			int unread = 0;
			synchronized (r.members) {
				for (String m : r.members) {
					if (m.equals(sender)) {
						continue;
					}
					Long read = r.readTimes.get(m);
					if (read == null || read < date) {
						unread++;
					}
				}
			}
			sb.append(kv[0]).append(',').append(unread).append(';');
		}
		return "h:c:" + f[2] + ":" + f[3] + ":" + sb;
	}

	void onRoomEvent(Session s, Account me, String line) {
		// "J:target:letter:arg" (arg ends with the room as the target knows it) -> "J:sender:letter:arg"
		String[] f = line.split(":", 4);
		s.send("A:J");
		if (f.length < 4) {
			return;
		}
		deliver(f[1], "J:" + me.usn + ":" + f[2] + ":" + f[3]);
	}

	// ------------------------------------------------------------------ region map, friends

	void onBang(Session s, Account me, String line) {
		String[] f = line.split(":", 6);
		String type = f.length > 1 ? f[1] : "";
		if (type.equals("C")) {
			s.send("A:!:C:" + regionMap());
		} else if (type.equals("D")) {
			s.send("A:!:D:" + serverMap(f.length > 3 ? f[3] : me.iso));
		} else if (type.equals("?") && f.length == 6) {
			onQuery(s, me, f);
		} else if (type.equals("A")) {
			onAnybody(s, me, line);
		} else if (type.equals("a")) {
			// the call password, as AuthLogJob reads it ("!:a:Y:password")
			if (me.voipPassword == null) {
				me.voipPassword = StubCodec.randomHex(8);
			}
			s.send("A:!:a:Y:" + me.voipPassword);
		} else if (type.equals("F")) {
			// "!:F:RECOVER": the whole friend list again
			s.send("A:!:F");
			s.sendBatch(friendLines(me, new ArrayList<String>(me.friends), null));
		} else {
			s.send("A:!:" + type);
		}
	}

	/**
	 * A temporary chat with a number that has no app (ChatJobQueue.sendAnybodyInvite, the 8192
	 * messages of DataMessage): the invite "!:A:N:time:room:key:MDN:number:messageId:name:text"
	 * sends the text by SMS and answers "!:A:I:messageId:status:number:smsLeft:expiry" (status 0,
	 * -14 no SMS left, -16 no phone number to send from); "!:A:M:time:number:Y0:T:expiry:text"
	 * relays a text to the number.
	 */
	void onAnybody(Session s, Account me, String line) {
		String[] f = line.split(":", 11);
		s.send("A:!:A");
		long now = System.currentTimeMillis() / 10;
		if (f.length == 11 && f[2].equals("N")) {
			String number = f[7];
			String status = me.phone.length() == 0 ? "-16" : me.smsSent >= SMS_PER_USER ? "-14" : "0";
			long expiry = 0;
			if (status.equals("0")) {
				me.smsSent++;
				expiry = now + ANYBODY_TICKS;
				me.anybodyRooms.put(number, new String[] { f[9], String.valueOf(expiry) });
				sms(number, f[10]);
			}
			s.send("!:A:I:" + f[8] + ":" + status + ":" + (status.equals("0") ? number : "0") + ":"
					+ (SMS_PER_USER - me.smsSent) + ":" + expiry);
		} else if (f.length >= 9 && f[2].equals("M")) {
			String[] room = me.anybodyRooms.get(f[4]);
			String text = line.split(":", 9)[8];
			if (room != null && Long.parseLong(room[1]) > now) {
				sms(f[4], text);
			}
		}
	}

	void sms(String number, String text) {
		log("SMS to " + number + ": " + text);
		synchronized (smsOutbox) {
			if (!smsOutbox.containsKey(number)) {
				smsOutbox.put(number, new CopyOnWriteArrayList<String>());
			}
			smsOutbox.get(number).add(text);
		}
	}

	/** "!:?:time:source:state:TYPE:message" */
	void onQuery(Session s, Account me, String[] f) {
		String time = f[2];
		int state;
		try {
			state = Integer.parseInt(f[4]);
		} catch (NumberFormatException e) {
			state = 0;
		}
		char type = f[5].charAt(0);
		String message = f[5].length() > 2 ? f[5].substring(2) : "";
		s.send("A:" + type);
		if (type == 'F') {
			// a flag notice on one user ("!:?:time:usn:state:F:usn", SendFlagNoticeTask) is no
			// address book: the user's entry goes back only when the notice makes the friendship
			boolean notice = f[3].equals(message) && !message.equals(me.usn);
			if (notice) {
				me.friendStates.put(message, state);
			}
			matchAddressBook(s, me, message, state, !notice || !me.friends.contains(message));
		} else if (type == 'Q') {
			// add a friend (by id or from a room): the friend learns about the new "fan"
			String target = message.split(":")[0];
			Account other = accounts.get(target);
			if (other != null && !other.usn.equals(me.usn)) {
				me.friends.add(other.usn);
				List<String> one = new ArrayList<String>();
				one.add(other.usn);
				s.sendBatch(friendLines(me, one, null));
				deliver(other.usn, "!:?:" + time + ":" + me.usn + ":" + state + ":Q:" + me.usn);
			}
		} else if (type == 'D') {
			String target = message.split(":")[0];
			if (state != 0) {
				me.friends.remove(target);
			}
		}
	}

	/**
	 * An address book or a user added by ID ("F"): the users found become friends, and each learns
	 * of the new "fan" (a new contact, "!:F:usn:name:status:state", with 1 and 32: has the app, is
	 * my fan); the users found go back as F lines when answer is set.
	 */
	void matchAddressBook(Session s, Account me, String message, int state, boolean answer) {
		if (message.startsWith("F:")) {
			message = message.substring(2);
		}
		List<String> found = new ArrayList<String>();
		Map<String, String[]> keys = new HashMap<String, String[]>();
		for (String entry : message.split(",")) {
			String[] kv = entry.split(";", 2);
			String key = kv[0].trim();
			if (key.length() == 0) {
				continue;
			}
			String bookName = kv.length > 1 ? kv[1] : "";
			if (key.equals(me.usn)) {
				// the user's own key asks for the list it already has
				for (String f : me.friends) {
					if (!found.contains(f)) {
						found.add(f);
					}
				}
				continue;
			}
			me.addressBook.put(key, bookName);
			Account other = findByKey(key);
			if (other != null && !other.usn.equals(me.usn)) {
				if (me.friends.add(other.usn)) {
					deliver(other.usn, "!:F:" + me.usn + ":" + me.name + ":" + me.status + ":33");
				}
				if (!found.contains(other.usn)) {
					found.add(other.usn);
				}
				keys.put(other.usn, new String[] { key, bookName });
			}
		}
		if (answer) {
			s.sendBatch(friendLines(me, found, keys));
		}
	}

	/** "F:usn:name:status:state:key:bookName,..." lines, each under 700 bytes. */
	List<String> friendLines(Account me, List<String> usns, Map<String, String[]> keys) {
		List<String> lines = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (String usn : usns) {
			Account a = accounts.get(usn);
			if (a == null) {
				continue;
			}
			String[] kv = keys != null ? keys.get(usn) : null;
			String key = kv != null ? kv[0] : (a.phone.length() > 0 ? a.phone : a.usn);
			String bookName = kv != null ? kv[1] : "";
			if (kv == null) {
				for (Map.Entry<String, String> e : new ArrayList<Map.Entry<String, String>>(me.addressBook.entrySet())) {
					if (findByKey(e.getKey()) == a) {
						key = e.getKey();
						bookName = e.getValue();
					}
				}
			}
			String entry = a.usn + ":" + a.name + ":" + a.status + ":1:" + key + ":" + bookName;
			if (sb.length() > 0 && sb.length() + entry.length() > 700) {
				lines.add("F:" + sb);
				sb.setLength(0);
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(entry);
		}
		if (sb.length() > 0) {
			lines.add("F:" + sb);
		}
		return lines;
	}

	/**
	 * Users who had the new user's phone or e-mail in their address book learn of him (his entry
	 * flagged N); their app's flag notice on him makes the friendship and gets his entry back.
	 */
	void announceNewUser(Account joined) {
		List<Account> all;
		synchronized (accounts) {
			all = new ArrayList<Account>(accounts.values());
		}
		for (Account a : all) {
			if (a == joined) {
				continue;
			}
			String matchedKey = null;
			synchronized (a.addressBook) {
				for (String key : a.addressBook.keySet()) {
					if (matches(joined, key)) {
						matchedKey = key;
					}
				}
			}
			if (matchedKey != null) {
				Map<String, String[]> keys = new HashMap<String, String[]>();
				keys.put(joined.usn, new String[] { matchedKey, a.addressBook.get(matchedKey) });
				List<String> one = new ArrayList<String>();
				one.add(joined.usn);
				for (String l : friendLines(a, one, keys)) {
					deliver(a.usn, l + ":N");
				}
			}
		}
	}

	Account findByKey(String key) {
		synchronized (accounts) {
			Account a = accounts.get(key);
			if (a != null) {
				return a;
			}
			for (Account c : accounts.values()) {
				if (matches(c, key)) {
					return c;
				}
			}
		}
		return null;
	}

	/** A phone number matches on its digits without the trunk zero (+82 10... and 010...), an e-mail ignoring case, a Facebook id as it is. */
	static boolean matches(Account a, String key) {
		if (key.equals(a.facebookId)) {
			return true;
		} else if (key.indexOf('@') >= 0) {
			return key.equalsIgnoreCase(a.email);
		}
		String digits = StubCodec.digitsOf(key);
		while (digits.startsWith("0")) {
			digits = digits.substring(1);
		}
		String mine = StubCodec.digitsOf(a.phone);
		return digits.length() >= 7 && mine.length() > 0 && mine.endsWith(digits);
	}

	void onProfile(Session s, Account me, String line) {
		// "usn:time:N|S|I:value" -> friends get "p:usn:time:type:value"
		String[] f = line.split(":", 4);
		s.send("A:+");
		if (f.length < 4 || !f[0].equals(me.usn)) {
			return;
		}
		if (f[2].equals("N")) {
			me.name = f[3];
		} else if (f[2].equals("S")) {
			me.status = f[3];
		} else if (f[2].equals("I")) {
			me.image = f[3].equals("D") ? "" : f[3];
			if (!f[3].equals("D")) {
				me.images.add(new String[] { f[3], String.valueOf(System.currentTimeMillis()) });
			}
		}
		String notice = "p:" + line;
		Set<String> targets = new LinkedHashSet<String>();
		synchronized (accounts) {
			for (Account a : accounts.values()) {
				if (a != me && a.friends.contains(me.usn)) {
					targets.add(a.usn);
				}
			}
		}
		synchronized (rooms) {
			for (Room r : rooms.values()) {
				if (r.members.contains(me.usn)) {
					targets.addAll(r.members);
				}
			}
		}
		targets.remove(me.usn);
		for (String t : targets) {
			deliver(t, notice);
		}
		toOwnOtherSessions(s, me, notice);
	}

	/** Profile image key of a user, for the web API's profile history. */
	String profileImage(String usn) {
		Account a = accounts.get(usn);
		return a == null ? null : a.image;
	}

	/** Sets a user's profile image key ("" for none), for the web API's main image and delete. */
	void setProfileImage(String usn, String image) {
		Account a = accounts.get(usn);
		if (a != null) {
			a.image = image;
		}
	}

	/** Profile images a user has set ({key, time}, oldest first), for the web API's profile history. */
	List<String[]> profileImages(String usn) {
		Account a = accounts.get(usn);
		if (a == null) {
			return new ArrayList<String[]>();
		}
		synchronized (a.images) {
			return new ArrayList<String[]>(a.images);
		}
	}

	/** Members ({usn, name}) of a chat group room, or null if there is no such room; for the web API. */
	List<String[]> roomMembers(String roomId) {
		Room r = rooms.get(roomId);
		if (r == null) {
			return null;
		}
		List<String[]> members = new ArrayList<String[]>();
		synchronized (r.members) {
			for (String usn : r.members) {
				String name = nameOf(usn);
				members.add(new String[] { usn, name == null ? usn : name });
			}
		}
		return members;
	}

	/** Ids of the chat group rooms a user is a member of, for the web API. */
	List<String> roomsOf(String usn) {
		List<String> ids = new ArrayList<String>();
		synchronized (rooms) {
			for (Room r : rooms.values()) {
				if (r.members.contains(usn)) {
					ids.add(r.id);
				}
			}
		}
		return ids;
	}

	/** Name of a user, for the web API. */
	String nameOf(String usn) {
		Account a = accounts.get(usn);
		for (String[] b : BRANDS) {
			if (b[0].equals(usn)) {
				return b[1];
			}
		}
		return a == null ? null : a.name;
	}

	/** The account that the app's userId (the web API's "authkey") names. */
	String usnOfUserId(String userId) {
		synchronized (accounts) {
			for (Account a : accounts.values()) {
				if (a.userId.equals(userId)) {
					return a.usn;
				}
			}
		}
		return null;
	}

	boolean isUser(String usn) {
		return accounts.containsKey(usn);
	}

	// ------------------------------------------------------------------ account changes, devices, PC version

	/** A new device of the account: its authId, the letter of its OS and then digits, as DataDevice names it. */
	String addDevice(Account a) {
		String authId = "A" + StubCodec.randomDigits(8);
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		a.devices.put(authId, new String[] { now, a.devices.isEmpty() ? "Y" : "N", now });
		return authId;
	}

	/** After a log-in: the newest notice id ("i:N"), and a PC's log-in to the account's other sessions. */
	void announceLogin(Session s, Account a) {
		String[] d = a.devices.get(s.device);
		long now = System.currentTimeMillis() / 1000;
		if (d != null) {
			d[2] = String.valueOf(now);
		}
		if (noticeId > 0) {
			s.send("i:N:" + noticeId);
		}
		if (s.device.startsWith("C")) {
			a.pcLogin = now;
			toOwnOtherSessions(s, a, "s:p:c:" + now);
		}
	}

	/** The web API's newest notice: signed-in users learn its id now, the others at their next log-in. */
	public void announceNotice(int id) {
		noticeId = id;
		for (Session s : sessions) {
			if (s.account != null) {
				s.send("i:N:" + id);
			}
		}
	}

	void onAccountCommand(Session s, Account me, String line) {
		s.send("A:*");
		if (line.startsWith("*:N:LINK:")) {
			onLink(s, me, line);
		} else if (line.startsWith("*:U:UNREG:")) {
			onUnregister(s, me, line);
		} else if (line.startsWith("*:N:REPASS:EMAIL:")) {
			onRepass(s, me, line);
		}
	}

	/**
	 * Links a phone number or e-mail to the account (library.AccountManager2): "*:N:LINK:1:MDN|VCALL|EMAIL:value:password:x"
	 * sends a code and answers "1:200:type:value:X" ("X": another account holds it, "O": free), "*:N:LINK:2:code"
	 * answers "2:200" or "2:301", "*:N:LINK:3:COMMIT" moves the value to the account and answers "3:200".
	 * "*:N:LINK:1:FACEBOOK:id:token:x" needs no code (the access token stands for it): "1:200:FACEBOOK:id:O",
	 * or "1:494" when another account holds the Facebook id.
	 */
	void onLink(Session s, Account me, String line) {
		String[] f = line.split(":");
		String step = f.length > 3 ? f[3] : "";
		String prefix = "*:N:LINK:" + step + ":";
		String[] link = me.link;
		if (step.equals("1")) {
			String type = f.length > 4 ? f[4] : "";
			String value = f.length > 5 ? f[5] : "";
			boolean email = type.equals("EMAIL");
			if (type.equals("FACEBOOK") && value.length() > 0 && f.length > 6 && !f[6].equals("%00")) {
				Account holder = findByKey(value);
				if (holder != null && holder != me) {
					s.send(prefix + "494");
				} else {
					me.link = new String[] { type, value, "", "", "Y" };
					s.send(prefix + "200:" + type + ":" + value + ":O");
				}
				return;
			}
			if (!email && !type.equals("MDN") && !type.equals("VCALL")) {
				s.send(prefix + "500");
				return;
			}
			if (email ? value.indexOf('@') < 1 : !value.startsWith("+") || StubCodec.digitsOf(value).length() < 7) {
				s.send(prefix + (email ? "500" : "497"));
				return;
			}
			Account holder = findByKey(value);
			String code = StubCodec.randomDigits(4);
			me.link = new String[] { type, value, code, f.length > 6 && !f[6].equals("%00") ? f[6] : "", "N" };
			lastCodes.put(value, code);
			log("verification code for " + value + " (" + me.usn + "): " + code);
			s.send(prefix + "200:" + type + ":" + value + ":" + (holder != null && holder != me ? "X" : "O"));
		} else if (step.equals("2")) {
			if (link == null) {
				s.send(prefix + "500");
				return;
			}
			boolean right = f.length > 4 && f[4].equals(link[2]);
			link[4] = right ? "Y" : "N";
			s.send(prefix + (right ? "200" : "301"));
		} else if (step.equals("3")) {
			if (link == null || !link[4].equals("Y")) {
				s.send(prefix + "500");
				return;
			}
			Account holder = findByKey(link[1]);
			if (link[0].equals("FACEBOOK")) {
				me.facebookId = link[1];
			} else if (link[0].equals("EMAIL")) {
				if (holder != null && holder != me) {
					holder.email = "";
					holder.passwordHash = "";
				}
				me.email = link[1];
				if (link[3].length() > 0) {
					me.passwordHash = link[3];
				}
			} else {
				if (holder != null && holder != me) {
					holder.phone = "";
				}
				me.phone = link[1];
			}
			me.link = null;
			log("linked " + link[1] + " to " + me.usn);
			s.send(prefix + "200");
		} else {
			s.send(prefix + "500");
		}
	}

	/**
	 * Resets the password of an e-mail account: "*:N:REPASS:EMAIL:1:email" mails a code, "...:2:code" checks it,
	 * "...:3:passwordHash" sets the password; each answers "*:N:REPASS:EMAIL:step:status". Before log-in
	 * (InstallService) the code and the password come encoded with the e-mail's key, after it (AccountSearchPWActivity) plain.
	 */
	void onRepass(Session s, Account me, String line) {
		String[] f = line.split(":", 6);
		String step = f.length > 4 ? f[4] : "";
		String value = f.length > 5 ? f[5] : "";
		String prefix = "*:N:REPASS:EMAIL:" + step + ":";
		String[] r = s.repass;
		if (step.equals("1")) {
			Account a = findByKey(value);
			if (a == null || a.email.length() == 0 || (me != null && a != me)) {
				s.send(prefix + "300");
				return;
			}
			s.repass = new String[] { a.email, StubCodec.randomDigits(4), "N" };
			lastCodes.put(a.email, s.repass[1]);
			log("password reset code for " + a.email + ": " + s.repass[1]);
			s.send(prefix + "200");
			return;
		}
		if (r == null || !(step.equals("2") || step.equals("3") && r[2].equals("Y"))) {
			s.send(prefix + "500");
			return;
		}
		if (me == null) {
			value = StubCodec.decodeHex(value, StubCodec.accountKey(r[0]));
		}
		if (step.equals("2")) {
			r[2] = value.equals(r[1]) ? "Y" : "N";
			s.send(prefix + (r[2].equals("Y") ? "200" : "301"));
		} else {
			Account a = findByKey(r[0]);
			if (a == null) {
				s.send(prefix + "300");
				return;
			}
			a.passwordHash = value;
			s.repass = null;
			s.send(prefix + "200");
		}
	}

	/** "*:U:UNREG:usn": the account is withdrawn; answers "*:U:UNREG:usn:200" (client.controller.UnregisterJob). */
	void onUnregister(Session s, Account me, String line) {
		String usn = line.substring("*:U:UNREG:".length());
		if (!usn.equals(me.usn)) {
			s.send("*:U:UNREG:" + usn + ":403");
			return;
		}
		accounts.remove(me.usn);
		synchronized (accounts) {
			for (Account a : accounts.values()) {
				a.friends.remove(me.usn);
			}
		}
		synchronized (rooms) {
			for (Room r : rooms.values()) {
				r.members.remove(me.usn);
			}
		}
		log("withdrew " + me.usn);
		s.send("*:U:UNREG:" + me.usn + ":200");
		// the account's other devices learn that it is gone
		toOwnOtherSessions(s, me, "D:C");
	}

	/** "s:d:q" device list, "s:d:r:authId" removal, "s:d:l" last other device, "s:p|w:q" PC / web state, "s:p|w:a:exit" log-out. */
	void onSettingQuery(Session s, Account me, String line) {
		s.send("A:s");
		String[] f = line.split(":", 4);
		String what = f.length > 2 ? f[1] + ":" + f[2] : "";
		if (what.equals("d:q")) {
			List<Json> list = new ArrayList<Json>();
			synchronized (me.devices) {
				for (Map.Entry<String, String[]> e : me.devices.entrySet()) {
					list.add(Json.obj().put("di", e.getKey()).put("it", Long.parseLong(e.getValue()[0])).put("mv", e.getValue()[1]));
				}
			}
			s.send("s:d:q:" + Json.obj().put("mode", me.multiDevice ? "M" : "S").put("deviceList", list));
		} else if (what.equals("d:r") && f.length > 3) {
			String removed = f[3];
			if (me.devices.remove(removed) != null) {
				for (Session t : me.sessions) {
					if (t.device.equals(removed)) {
						t.send("s:d:r:" + s.device);
						t.close();
					}
				}
				toOwnOtherSessions(s, me, "s:d:p");
			}
		} else if (what.equals("d:l")) {
			String last = "";
			long latest = -1;
			synchronized (me.devices) {
				for (Map.Entry<String, String[]> e : me.devices.entrySet()) {
					if (!e.getKey().equals(s.device) && Long.parseLong(e.getValue()[2]) > latest) {
						latest = Long.parseLong(e.getValue()[2]);
						last = e.getKey();
					}
				}
			}
			s.send("s:d:l:" + last);
		} else if (what.equals("p:q") || what.equals("w:q")) {
			// PC devices' authIds begin with "C", web sessions' with "W"
			String letter = f[1].equals("p") ? "C" : "W";
			boolean online = false;
			for (Session t : me.sessions) {
				online |= t.device.startsWith(letter);
			}
			s.send("s:" + f[1] + ":q:" + Json.obj().put("state", online ? "g" : "x")
					.put("syncTime", String.valueOf(f[1].equals("p") ? me.pcLogin : 0)).put("enable", me.pcEnabled ? "1" : "0"));
		} else if ((what.equals("p:a") || what.equals("w:a")) && line.endsWith(":exit")) {
			String letter = f[1].equals("p") ? "C" : "W";
			for (Session t : me.sessions) {
				if (t.device.startsWith(letter)) {
					t.close();
				}
			}
			s.send("s:" + f[1] + ":b:x");
		}
	}

	/** "Y:M:O|X" multi-device on or off, "Y:V" this device takes the calls, "Y:P:U|D" PC version on or off. */
	void onDeviceSetting(Session s, Account me, String line) {
		if (line.startsWith("Y:M:")) {
			me.multiDevice = line.equals("Y:M:O");
			// every device of the account asks for the list again, the one that switched too (its wait ends on the list)
			for (Session t : me.sessions) {
				t.send("s:d:p");
			}
		} else if (line.equals("Y:V")) {
			synchronized (me.devices) {
				for (Map.Entry<String, String[]> e : me.devices.entrySet()) {
					e.getValue()[1] = e.getKey().equals(s.device) ? "Y" : "N";
				}
			}
		} else if (line.startsWith("Y:P:")) {
			me.pcEnabled = line.startsWith("Y:P:U");
			if (!me.pcEnabled) {
				for (Session t : me.sessions) {
					if (t.device.startsWith("C")) {
						t.close();
					}
				}
			}
		}
		s.send("A:Y");
	}

	// ------------------------------------------------------------------ region map

	/** Version of both maps: changes with the ports, so a client that saw other ports reloads them. */
	long mapVersion() {
		return Math.abs((host + ":" + getPort() + ":" + filePort + ":" + webPort).hashCode() % 1000000) + 1;
	}

	String regionMap() {
		StringBuilder sb = new StringBuilder().append(mapVersion());
		for (String[] r : REGIONS) {
			sb.append(':').append(r[0]).append('=').append(r[1]);
		}
		return sb.toString();
	}

	/** Every server type of the asked region, all at this machine. */
	String serverMap(String region) {
		StringBuilder sb = new StringBuilder().append(mapVersion());
		// Only the asked region and KR: the app reads at most 4096 bytes of one line.
		Set<String> regions = new LinkedHashSet<String>();
		if (region != null && region.length() > 0) {
			regions.add(region);
		}
		regions.add("KR");
		for (String r : regions) {
			for (String t : WEB_TYPES) {
				sb.append(':').append(r).append(',').append(t).append(',').append(host).append(',').append(webPort);
			}
			for (String t : FILE_TYPES) {
				sb.append(':').append(r).append(',').append(t).append(',').append(host).append(',').append(filePort);
			}
			sb.append(':').append(r).append(",SSW,").append(host).append(',').append(sswPort);
		}
		return sb.toString();
	}
}
