package kr.co.rensafen.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's file servers (region keys MSG_F, PRF_F, SC_F and the PF_* fallbacks),
 * written from client.socket.FileTransferConnection as FileSendThread, FileReceiveThread and
 * ThreadDownloadManager use it. Uploads: "s|r|I|i:name:size", "J|j:userId:hexName:size" (profile
 * image and its thumbnail) answered "A:s:offset" (the bytes already held, for a resumed upload),
 * then the bytes, then "A:C:name"; "y:source:target" copies a stored file. Downloads:
 * "g:name:offset" answered "A:g:total" and the bytes from the offset; "Q|q:userId:hexName:0",
 * "p:name:0" and other one-letter requests answered "A:x:total" and all bytes; a missing file
 * gives "A:N"; "GET /name" over HTTP (ui.file.WebImageTask) returns the file. Files are kept in
 * memory, so a download returns the uploaded bytes.
 */
public class FileServer {
	private ServerSocket serverSocket;
	private final String host;
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, ByteArrayOutputStream> partial = new ConcurrentHashMap<String, ByteArrayOutputStream>();
	private final List<Socket> sockets = new CopyOnWriteArrayList<Socket>();

	public FileServer(String host) {
		this.host = host;
	}

	public int start(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName(host));
		Thread accept = new Thread(new Runnable() {
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						final Socket s = serverSocket.accept();
						sockets.add(s);
						Thread t = new Thread(new Runnable() {
							public void run() {
								serve(s);
							}
						}, "stub-file-" + s.getPort());
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, "stub-file-accept");
		accept.setDaemon(true);
		accept.start();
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
		for (Socket s : sockets) {
			try {
				s.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** The stored bytes of a file, or null (the web API serves thumbnails from here too). */
	public byte[] getFile(String name) {
		return files.get(name);
	}

	public void putFile(String name, byte[] data) {
		files.put(name, data);
	}

	void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			String line;
			while ((line = readLine(in)) != null) {
				if (line.length() < 2) {
					continue;
				}
				if (line.startsWith("GET ")) {
					// ui.file.WebImageTask fetches club images over HTTP from the same host and port
					httpGet(line, in, out);
					return;
				}
				handle(line, in, out);
			}
		} catch (IOException e) {
			// connection ended
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// ignore
			}
			sockets.remove(s);
		}
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int ch;
		while ((ch = in.read()) != -1) {
			if (ch == '\n') {
				String text = new String(b.toByteArray(), StubCodec.UTF8);
				return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
			}
			b.write(ch);
		}
		return null;
	}

	static void write(OutputStream out, String line) throws IOException {
		out.write((line + "\r\n").getBytes(StubCodec.UTF8));
		out.flush();
	}

	void handle(String line, InputStream in, OutputStream out) throws IOException {
		String[] f = line.split(":");
		char c = line.charAt(0);
		switch (c) {
		case 's':
		case 'r':
		case 'I':
			upload(f[1], Long.parseLong(f[2]), in, out);
			break;
		case 'i':
			upload("T_" + f[1], Long.parseLong(f[2]), in, out);
			break;
		case 'J':
			upload("P_" + f[2], Long.parseLong(f[3]), in, out);
			break;
		case 'j':
			upload("PT_" + f[2], Long.parseLong(f[3]), in, out);
			break;
		case 'y':
			copy(f[1], f[2], out);
			break;
		case 'g':
			download(f[1], f.length > 2 ? Long.parseLong(f[2]) : 0, out);
			break;
		case 'Q':
			sendWhole("Q", "P_" + f[2], out);
			break;
		case 'q':
			sendWhole("q", files.containsKey("PT_" + f[2]) ? "PT_" + f[2] : "P_" + f[2], out);
			break;
		case 'p':
			sendWhole("p", files.containsKey(f[1]) ? f[1] : "T_" + f[1], out);
			break;
		default:
			sendWhole(String.valueOf(c), f.length > 1 ? f[1] : "", out);
			break;
		}
	}

	void httpGet(String requestLine, InputStream in, OutputStream out) throws IOException {
		String header;
		while ((header = readLine(in)) != null && header.length() > 0) {
			// skip the headers
		}
		String path = requestLine.split(" ")[1];
		String name = java.net.URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
		byte[] data = files.get(name);
		if (data == null) {
			out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StubCodec.UTF8));
		} else {
			out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + data.length
					+ "\r\n\r\n").getBytes(StubCodec.UTF8));
			out.write(data);
		}
		out.flush();
	}

	void upload(String name, long size, InputStream in, OutputStream out) throws IOException {
		ByteArrayOutputStream held = partial.get(name);
		if (held == null || held.size() > size) {
			held = new ByteArrayOutputStream();
			partial.put(name, held);
		}
		write(out, "A:s:" + held.size());
		byte[] buffer = new byte[32768];
		while (held.size() < size) {
			int n = in.read(buffer, 0, (int) Math.min(buffer.length, size - held.size()));
			if (n < 0) {
				// the rest can come with a resumed upload
				throw new IOException("upload cut at " + held.size());
			}
			held.write(buffer, 0, n);
		}
		files.put(name, held.toByteArray());
		partial.remove(name);
		write(out, "A:C:" + name);
	}

	void copy(String source, String target, OutputStream out) throws IOException {
		byte[] data = files.get(source);
		if (data == null) {
			write(out, "A:N:ERR_SOURCE_NOT_FOUND");
		} else if (files.containsKey(target)) {
			write(out, "A:N:ERR_TARGET_EXISTS");
		} else {
			files.put(target, data);
			write(out, "A:C:" + target);
		}
	}

	void download(String name, long offset, OutputStream out) throws IOException {
		byte[] data = files.get(name);
		if (data == null || offset > data.length) {
			write(out, "A:N");
			return;
		}
		write(out, "A:g:" + data.length);
		out.write(data, (int) offset, data.length - (int) offset);
		out.flush();
	}

	void sendWhole(String code, String name, OutputStream out) throws IOException {
		byte[] data = files.get(name);
		if (data == null) {
			write(out, "A:N");
			return;
		}
		write(out, "A:" + code + ":" + data.length);
		out.write(data);
		out.flush();
	}
}
