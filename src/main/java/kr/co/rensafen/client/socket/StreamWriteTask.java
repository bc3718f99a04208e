/*
 * Wraps one write of the first length bytes of data to a stream, followed by a flush, as a
 * Callable that returns null, so the write can run on another thread; call throws any IOException
 * from the write or the flush.
 */
package kr.co.rensafen.client.socket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

class StreamWriteTask implements Callable {

	private final OutputStream stream;
	private final byte[] data;
	private final int length;

	final FileTransferConnection owner;

	StreamWriteTask(FileTransferConnection connection, OutputStream stream, byte[] data, int length) {
		owner = connection;
		this.stream = stream;
		this.data = data;
		this.length = length;
	}

	@Override
	public Object call() throws IOException {
		return writeData();
	}

	public Void writeData() throws IOException {
		stream.write(data, 0, length);
		stream.flush();
		return null;
	}
}
