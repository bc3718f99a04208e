/*
 * Line-based text protocol over a FileTransferConnection that can scramble each line with a
 * repeating byte key. sendLine appends CR LF, caps the line at 900 bytes and, when encrypted is
 * set, subtracts key bytes. readLine reads byte by byte, adds the same key bytes back and stops at
 * CR LF. Both methods restart the key at its first byte for every line, so sender and receiver
 * stay aligned line by line. setKey must run before encrypted is switched on, and writes and reads
 * are serialized on separate locks.
 */
package kr.co.rensafen.client.socket;

import java.io.IOException;

import kr.co.rensafen.DebugLog;

public class EncryptedProtocol extends FileTransferConnection {
	public static final int MAX_MESSAGE_SIZE = 900 - "\r\n".length();
	public boolean encrypted = false;
	public byte[] key = new byte[512];
	public int keyLength = 0;

	public EncryptedProtocol(String host, int port, String tunnelHost, int tunnelPort, boolean usetunnel) throws IOException {
		super(host, port, tunnelHost, tunnelPort, usetunnel);
	}

	/**
	 * Byte i of the line becomes itself minus key[i mod keyLength], wrapping in byte arithmetic,
	 * and readLine undoes it by addition; with key bytes 10 and 31, the text "AB" (65, 66) encodes
	 * as 55 and 35.
	 */
	public byte[] encrypt(String in) {
		byte[] result = in.getBytes();

		for (int i = 0, j = 0; i < result.length; i++) {
			result[i] -= key[j];
			j++;

			if (j >= keyLength) {
				j = 0;
			}
		}

		return result;
	}

	@Override
	public boolean sendLine(String data) {
		DebugLog.debug("m_protocol", "[C->M]" + data);
		DebugLog.logToFile("protcol Send", "[C->M]" + data);

		boolean bReturn = false;
		if (outputStream == null) {
			DebugLog.error("writeProtocol", "OutStream is null");
		} else {
			synchronized (writeLock) {
				try {
					data += "\r\n";
					// The limit includes the CR LF just appended and is checked on the plain
					// bytes, which have the same length as the encoded ones.
					if (data.getBytes().length <= 900) {
						byte[] temp;
						if (encrypted) {
							temp = encrypt(data);
						} else {
							temp = data.getBytes();
						}
						outputStream.write(temp);
						outputStream.flush();
						bReturn = true;
					} else {
						DebugLog.error("m_protocol",
								"ERROR : over max bytes (" + data + ")");
						DebugLog.logToFile("protcol Send",
								"ERROR : over max bytes (" + data + ")");
						bReturn = false;

					}
				} catch (Exception ex) {
					// On any write failure the connection is marked failed and closed, and the
					// method returns false.
					setFailed(true);
					ex.printStackTrace();
					close();
				}
			}

		}
		return bReturn;
	}

	@Override
	public String readLine() {

		String result = null;

		byte[] buffer = new byte[4096];
		synchronized (readLock) {
			try {
				int ch;
				int prevChar = 0;
				int i = 0;
				int j = 0;

				while (inputStream != null) {
					ch = inputStream.read();
					if (ch == -1) {
						setFailed(true);
						DebugLog.logToFile("readProtocol", "return null; - Result value reading through InputStream is -1");
						DebugLog.warn("readProtocol", "return null; - Result value reading through InputStream is -1");
						return null;
					} else {
						byte val = (byte)ch;

						// Each received byte is decoded before the terminator check, so CR LF is
						// matched on decoded bytes.
						if (encrypted) {
							val += key[i];
							i++;

							if (i >= keyLength)
								i = 0;
						}

						buffer[j++] = val;

						if (prevChar == 13 && val == 10) {
							// j - 2 drops the CR and LF from the returned text.
							result = new String(buffer, 0, j - 2);

							return result;
						}

						// A line with no CR LF within 4096 bytes is returned whole, and the rest
						// is read as the next line with the key restarting at its first byte.
						if (j >= 4096) {
							result = new String(buffer, 0, 4096);
							return result;
						}

						prevChar = val;
					}
				}

				setFailed(true);
				DebugLog.logToFile("readProtocol", "return null; - InputStream is null");
				DebugLog.warn("readProtocol", "return null; - InputStream is null");
				return null;

			} catch (Exception ex) {
				setFailed(true);
				ex.printStackTrace();
				DebugLog.logToFileWithException("readProtocol", "return null; - Occur exception", ex);
				DebugLog.warnWithDetail("readProtocol", "return null; - Occur exception", ex);
				return null;
			}

		}
	}

	// Parses a hex string into key bytes, two hex digits per byte
	public void setKey(String key) {
		// Each pair of characters becomes one byte, so "0A1F" gives key bytes 10 and 31 and
		// keyLength 2; a string of odd length makes charAt(i + 1) throw.
		char[] keyceak = new char[2];
		int num = 0;
		int i = 0;
		for (i = 0; i < key.length(); i += 2) {
			keyceak[0] = key.charAt(i);
			keyceak[1] = key.charAt(i + 1);
			this.key[num] = (byte) Integer.parseInt(new String(keyceak), 16);
			num++;
		}
		this.key[num] = 0;

		// keyLength counts only the parsed bytes, not the zero written after them.
		keyLength = num;
	}
}
