package com.fenlevia.sa.sat.skp.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes and reads whole packet parts on the terminal socket's streams.
 */
public class SocketUtil {

	public static void setbytes(OutputStream out, byte[] data, int length) throws IOException {
		out.write(data, 0, length);
		out.flush();
	}

	/** Blocks until length bytes have arrived; the peer closing first throws EOFException. */
	public static byte[] getbytes(InputStream in, int length) throws IOException {
		byte[] data = new byte[length];
		int read = 0;
		while (read < length) {
			int n = in.read(data, read, length - read);
			if (n < 0) {
				throw new EOFException("socket closed after " + read + " of " + length + " bytes");
			}
			read += n;
		}
		return data;
	}
}
