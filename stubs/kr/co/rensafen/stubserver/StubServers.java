package kr.co.rensafen.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Starts the stand-ins of the app's servers on this machine: the chat server (ChatServer, legend
 * CHAT), the file server (FileServer, MSG_F / PRF_F / SC_F) and the web API (WebApiServer, WAS /
 * WAS_BRAND / WAS_LOCAL / WEB / H), the call switch (SswServer, SSW) and the customer-service
 * terminal server (CsTerminalServer, the host and port of SeConfig; its 3DES key is
 * rensafen.cs.key, made up when unset). Host and ports
 * come from the same system properties that the app reads to point its sockets at this machine:
 * rensafen.server.host (default 127.0.0.1),
 * rensafen.chat.port, rensafen.file.port, rensafen.web.port, rensafen.cs.port; start(basePort) uses
 * basePort to basePort + 4 (0 picks free ports) and sets those properties, so the app in the
 * same JVM (Robolectric tests, the README start) talks to these servers. The region map of the
 * chat server hands out the same host and ports.
 *
 * Run: java kr.co.rensafen.stubserver.StubServers [basePort] (default 23018); Ctrl-C stops.
 */
public class StubServers {
	private ChatServer chat;
	private FileServer file;
	private WebApiServer web;
	private CsTerminalServer cs;
	private SswServer ssw;
	private String host;

	public synchronized void start(int basePort) throws IOException {
		host = System.getProperty("rensafen.server.host", "127.0.0.1");
		// 0 picks free ports, even when an earlier start in this JVM has set the properties
		int chatPort = basePort == 0 ? 0 : Integer.getInteger("rensafen.chat.port", basePort);
		int filePort = basePort == 0 ? 0 : Integer.getInteger("rensafen.file.port", basePort + 1);
		int webPort = basePort == 0 ? 0 : Integer.getInteger("rensafen.web.port", basePort + 2);
		int csPort = basePort == 0 ? 0 : Integer.getInteger("rensafen.cs.port", basePort + 3);
		file = new FileServer(host);
		filePort = file.start(filePort);
		ssw = new SswServer(host);
		int sswPort = ssw.start(basePort == 0 ? 0 : basePort + 4);
		// the web API needs the chat server's accounts and the chat server hands out the web port
		webPort = startWeb(webPort, filePort, chatPort, sswPort);
		System.setProperty("rensafen.server.host", host);
		System.setProperty("rensafen.chat.port", String.valueOf(chat.getPort()));
		System.setProperty("rensafen.file.port", String.valueOf(filePort));
		System.setProperty("rensafen.web.port", String.valueOf(webPort));
		if (System.getProperty("rensafen.cs.key") == null) {
			System.setProperty("rensafen.cs.key", CsTerminalServer.newKey());
		}
		cs = new CsTerminalServer(host, System.getProperty("rensafen.cs.key").getBytes("US-ASCII"));
		System.setProperty("rensafen.cs.port", String.valueOf(cs.start(csPort)));
		addStarterData();
		System.out.println("[stub] chat " + host + ":" + chat.getPort() + ", file " + host + ":" + filePort + ", web http://" + host + ":"
				+ webPort + "/, cs " + host + ":" + cs.getPort());
	}

	private int startWeb(int webPort, int filePort, int chatPort, int sswPort) throws IOException {
		// the web port must be known before the chat server is made (its region map names it)
		java.net.ServerSocket probe = null;
		if (webPort == 0) {
			probe = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName(host));
			webPort = probe.getLocalPort();
			probe.close();
		}
		chat = new ChatServer(host, filePort, webPort, sswPort);
		chat.start(chatPort);
		ssw.chat = chat;
		web = new WebApiServer(host, chat, file);
		return web.start(webPort);
	}

	public synchronized void stop() {
		if (cs != null) {
			cs.stop();
		}
		if (web != null) {
			web.stop();
		}
		if (chat != null) {
			chat.stop();
		}
		if (ssw != null) {
			ssw.stop();
		}
		if (file != null) {
			file.stop();
		}
	}

	public ChatServer getChatServer() {
		return chat;
	}

	public FileServer getFileServer() {
		return file;
	}

	public WebApiServer getWebApiServer() {
		return web;
	}

	public CsTerminalServer getCsTerminalServer() {
		return cs;
	}

	public String getHost() {
		return host;
	}

	public int getChatPort() {
		return chat.getPort();
	}

	public int getFilePort() {
		return file.getPort();
	}

	public int getWebPort() {
		return web.getPort();
	}

	/** The call switch's port (the region map's SSW). */
	public int getSswPort() {
		return ssw.getPort();
	}

	/** The verification code "sent" (by SMS or mail) to a phone number or e-mail address during sign-up. */
	public String getVerificationCode(String phoneOrEmail) {
		return chat.getVerificationCode(phoneOrEmail);
	}

	/** The small data set the stand-ins ship: a free sticker pack of two plain images, the images of the built-in packs and one notice. */
	private void addStarterData() {
		Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();
		images.put("basic.01.png", solidPng(0xFF8A65));
		images.put("basic.02.png", solidPng(0x4FC3F7));
		web.addStickerPack("basic", "Basic", 0, images);
		// the built-in packs "(스티커_색색괴물)" and, for Turkish users, "(siparis)" that the app names in
		// its resources; their images and "T_" thumbnails are got by name from the file server
		putBuiltInPack("monster", 0x66BB6A, "hello", "cheese", "heng", "heuk", "love", "shinee", "sleep", "stunned", "happybirth", "yes", "no",
				"melong", "angry", "gazing", "sad", "what");
		putBuiltInPack("siparis", 0x8D6E63, "kebap", "doner", "lahmacun", "pide", "simit", "cay", "ayran", "baklava");
		web.addNotice("newnotice", "Stand-in servers", "This notice comes from the stand-in web API on " + host + ".");
	}

	/** A built-in pack's images (PACK.NAME.N.png, as StickerMessageConverter names them) and their "T_" thumbnails, each a colour of its own. */
	private void putBuiltInPack(String pack, int rgb, String... names) {
		for (int i = 0; i < names.length; i++) {
			byte[] png = solidPng(rgb + i * 0x0A0A00);
			file.putFile(pack + "." + names[i] + "." + i + ".png", png);
			file.putFile("T_" + pack + "." + names[i] + "." + i + ".png", png);
		}
	}

	/** A 32x32 PNG of one colour. */
	static byte[] solidPng(int rgb) {
		try {
			int size = 32;
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < size; y++) {
				raw.write(0);
				for (int x = 0; x < size; x++) {
					raw.write((rgb >> 16) & 0xff);
					raw.write((rgb >> 8) & 0xff);
					raw.write(rgb & 0xff);
				}
			}
			Deflater deflater = new Deflater();
			deflater.setInput(raw.toByteArray());
			deflater.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!deflater.finished()) {
				z.write(buf, 0, deflater.deflate(buf));
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			writeInt(ihdr, size);
			writeInt(ihdr, size);
			ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(png, "IHDR", ihdr.toByteArray());
			chunk(png, "IDAT", z.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		writeInt(out, data.length);
		byte[] t = type.getBytes("US-ASCII");
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write((v >>> 24) & 0xff);
		out.write((v >>> 16) & 0xff);
		out.write((v >>> 8) & 0xff);
		out.write(v & 0xff);
	}

	public static void main(String[] args) throws Exception {
		int base = args.length > 0 ? Integer.parseInt(args[0]) : 23018;
		final StubServers servers = new StubServers();
		servers.start(base);
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				servers.stop();
			}
		}));
		Thread.currentThread().join();
	}
}
