/*
 * Wraps one TCP socket that exchanges length-prefixed frames. write() puts a 4-byte little-endian
 * total length and a zero byte in front of each outgoing text. read() takes a 4-byte little-endian
 * length, reads that many bytes and gunzips them into a string. The constructor connects with the
 * given timeout, which also limits each read, and send() adds the extra parameters to the first
 * payload and again whenever setExtraParams() changes them. A failed write closes the socket; read
 * failures mark the connection failed, report through notifyError() and return null.
 */
package kr.co.rensafen.social.network;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.zip.GZIPInputStream;

import kr.co.rensafen.DebugLog;

public class SocketConnection {
	
	public interface ErrorListener {
		public void onError(Exception e);
	}

	private String host = "";
	private int port = 0;
	
	protected Socket socket = null;
	protected OutputStream output = null;
	protected InputStream input = null;
	
	protected Object writeLock = new Object();
	protected Object readLock = new Object();
	
	private String extraParams = "";
	protected boolean sendParams = true;
	
	protected boolean failed = false;
	
	private boolean closed = false;
	
	private ErrorListener listener = null;
	
	public SocketConnection(String host, int port, int timeout) throws IOException {
		this.host = host;
		this.port = port;
		
		this.sendParams = true;
		
		try {
			socket = new Socket();
			InetSocketAddress addr = new InetSocketAddress(this.host, this.port);
			socket.connect(addr, timeout);
			socket.setReuseAddress(true);
			socket.setSoTimeout(timeout);
			socket.setTcpNoDelay(true);
			DebugLog.logToFile("socket connect(S", "addr:" + addr + ", timeout:" + timeout);
			
			input = socket.getInputStream();
			output = socket.getOutputStream();
			failed = false;
		} catch (Exception e) {
			// Clears the partly set-up fields and rethrows, so the caller gets the exception
			// instead of an object without streams.
			failed = true;
			if (socket != null) socket = null;
			if (output != null) output = null;
			if (input != null) input = null;
			throw e;
		} 
	}
	
	public void setExtraParams(String params) {
		// Flags the params for resending only when they differ, so an unchanged cookie is not
		// repeated on every request.
		if (!params.equals(extraParams))
			sendParams = true;
		
		this.extraParams = params;
	}
	
	public boolean send(String payload) {
		boolean result = false;
		try {
			if (sendParams) {
				// The extra params follow the payload after one space.
				payload = payload + " " + extraParams;
			}
			DebugLog.error("SOCIAL", "protocol : " + payload);
			result = write(payload.getBytes());
			// sendParams clears only after a successful write, so params lost to a failed write
			// are tried again on the next send.
			if (result)
				sendParams = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	// 4바이트 길이(리틀 엔디언)와 0 한 바이트를 앞에 붙여 전송한다.
	private boolean write(byte[] payload) {
		boolean ret = false;
		if (output == null) {
			notifyError(null);
		} else {
			synchronized (readLock) {
				try {
					// The length counts the 5 header bytes too: a 20-byte payload gives c = 25, so
					// the bytes are 25, 0, 0, 0 and then the zero byte.
					byte[] wrapped = new byte[5 + payload.length];
					int c = payload.length + 5;
					wrapped[3] = (byte) ((c & 0xff000000) >> 24);
					wrapped[2] = (byte) ((c & 0xff0000) >> 16);
					wrapped[1] = (byte) ((c & 0xff00) >> 8);
					wrapped[0] = (byte) (c & 0xff);
					wrapped[4] = 0;
				
					System.arraycopy(payload, 0, wrapped, 5, payload.length);
				
					output.write(wrapped);
					output.flush();
					ret = true;
				} catch (Exception e) {
					failed = true;
					e.printStackTrace();
					notifyError(e);
					// A failed write closes the socket and nulls the streams, so later writes go
					// through notifyError(null) instead of throwing.
					close();
				}
			}
		}
		return ret;
	}
	
	public String read() {
		String ret = null;
		synchronized (writeLock) {
			try {
				if (input != null) {
					byte[] temp = new byte[4];
					int hr = 0;
					while (hr < 4) {
						int n = input.read(temp, hr, 4 - hr);
						if (n < 0) {
							throw new EOFException();
						}
						hr += n;
					}
					// The inbound length is little-endian and covers only the body: header bytes
					// 0x10 0x01 0x00 0x00 mean 16 + 1×256 = 272 body bytes.
					int rb = (temp[0] & 0xff) + (temp[1] & 0xff) * 256 + (temp[2] & 0xff) * 256 * 256
							+ (temp[3] & 0xff) * 256 * 256 * 256;
						
					// A top byte of 0x80 or more makes the sum overflow to a negative int, which
					// is rejected here before any buffer is sized.
					if (rb < 0) {
						throw new IOException("invalid length: " + rb);
					}
					ByteArrayOutputStream received = new ByteArrayOutputStream();
					// Reads in chunks of up to 8192 bytes and loops, because read() may return
					// fewer bytes than asked; end of stream before rb bytes raises EOFException. A
					// length of 0 skips the loop, and the empty body then fails in decompress, so
					// read() returns null.
					byte[] chunk = new byte[Math.min(rb, 8192)];
					int rsb = 0;
					while (rsb < rb) {
						int tmp = input.read(chunk, 0, Math.min(chunk.length, rb - rsb));
						if (tmp < 0) {
							throw new EOFException();
						}
						received.write(chunk, 0, tmp);
						rsb += tmp;
					}
					byte[] payload = received.toByteArray();
					ret = decompress(payload);
					DebugLog.error("SOCIAL", "response : " + ret);
				} else {
					failed = true;
					notifyError(null);
				}
			} catch (Exception e) {
				failed = true;
				e.printStackTrace();
				notifyError(e);
			}
			return ret;
		}
	}
	
	/**
	 * Gunzips the whole body in memory; ByteArrayOutputStream.toString() turns the bytes into text
	 * with the platform default charset.
	 */
	private String decompress(byte[] compressed) throws IOException {
		ByteArrayInputStream bain = new ByteArrayInputStream(compressed);
		GZIPInputStream gain = new GZIPInputStream(bain); 
		BufferedInputStream bin = new BufferedInputStream(gain); 

		ByteArrayOutputStream baout = new ByteArrayOutputStream();

		byte[] buffer = new byte[100];
		int n = 0;
		// A truncated or corrupt payload throws here; read() reports it.
		while ((n = bin.read(buffer)) > 0) {
			baout.write(buffer, 0, n);
		}
		
		bin.close();
		gain.close();
		bain.close();
		baout.close();
		
		return baout.toString();
	}
	
	/**
	 * Each close is tried on its own and failures are ignored, so a failing stream does not keep
	 * the socket open; afterwards write() and read() find null streams.
	 */
	public void close() {
		try {
			if (input != null) input.close();
		} catch (Exception e) {
		}
		try {
			if (output != null) output.close();
		} catch (Exception e) {
		}
		try {
			socket.close();
		} catch (Exception e) {
		}
		
		socket = null;
		input = null;
		output = null;
		closed = true;
	}

	/**
	 * Reports at most once per connection: closed is set by the first report and also by close(),
	 * so errors after close() reach no listener.
	 */
	private void notifyError(Exception e) {
		if (closed == false) {
			closed = true;
			if (listener != null)
				listener.onError(e);
		}
	}
}
