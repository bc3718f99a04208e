package kr.co.rensafen.library;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks the sticker packages: gzip files and plain (ustar) tar archives.
 */
public class ArchiveExtractor {

	public static void gunzip(File source, File target) throws IOException {
		InputStream in = new GZIPInputStream(new BufferedInputStream(new FileInputStream(source)));
		try {
			copy(in, target, Long.MAX_VALUE);
		} finally {
			in.close();
		}
	}

	/**
	 * Writes each file of the tar archive under the target directory. Entries that would leave the
	 * directory are refused.
	 */
	public static void extractTar(File source, File targetDir) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(source));
		try {
			String root = targetDir.getCanonicalPath() + File.separator;
			byte[] header = new byte[512];
			while (true) {
				readFully(in, header);
				if (header[0] == 0) break;
				String name = field(header, 0, 100);
				String prefix = field(header, 345, 155);
				if (prefix.length() > 0) name = prefix + "/" + name;
				long size = Long.parseLong(field(header, 124, 12).trim().isEmpty() ? "0" : field(header, 124, 12).trim(), 8);
				char kind = (char) header[156];
				File out = new File(targetDir, name);
				if (!out.getCanonicalPath().startsWith(root)) {
					throw new IOException("entry outside target: " + name);
				}
				if (kind == '5') {
					out.mkdirs();
				} else if (kind == '0' || kind == 0) {
					out.getParentFile().mkdirs();
					copy(in, out, size);
				} else {
					skip(in, size);
				}
				long pad = (512 - (size % 512)) % 512;
				if (kind == '5') pad = 0;
				skip(in, pad);
			}
		} finally {
			in.close();
		}
	}

	private static String field(byte[] header, int offset, int length) {
		int end = offset;
		while (end < offset + length && header[end] != 0) end++;
		return new String(header, offset, end - offset);
	}

	private static void readFully(InputStream in, byte[] buffer) throws IOException {
		int read = 0;
		while (read < buffer.length) {
			int n = in.read(buffer, read, buffer.length - read);
			if (n < 0) {
				if (read == 0) {
					buffer[0] = 0;
					return;
				}
				throw new EOFException();
			}
			read += n;
		}
	}

	private static void skip(InputStream in, long count) throws IOException {
		while (count > 0) {
			long n = in.skip(count);
			if (n <= 0) {
				if (in.read() < 0) throw new EOFException();
				n = 1;
			}
			count -= n;
		}
	}

	private static void copy(InputStream in, File target, long size) throws IOException {
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			long left = size;
			while (left > 0) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
				if (n < 0) {
					if (size == Long.MAX_VALUE) break;
					throw new EOFException();
				}
				out.write(buffer, 0, n);
				left -= n;
			}
		} finally {
			out.close();
		}
	}
}
