package com.fenlevia.sa.sat.skp.service.thread;

import java.io.IOException;
import java.io.OutputStream;

import com.fenlevia.sa.sat.skp.dto.SatReq2001;
import com.fenlevia.sa.sat.skp.dto.SatReqHeader;
import com.fenlevia.sa.sat.skp.service.process.ProcessRequest;
import com.fenlevia.sa.sat.skp.util.SocketUtil;

/**
 * Keeps the terminal session alive: every interval seconds (as the server's 1002 answer gave) it
 * sends a ping (2001) carrying the current time, until stopped or interrupted.
 */
public class PingThread extends Thread {
	private final OutputStream out;
	private final int interval;
	private volatile boolean running = true;

	public PingThread(OutputStream out, int interval) {
		this.out = out;
		// An interval the server left at 0 falls back to 30 seconds.
		this.interval = interval > 0 ? interval : 30;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		byte[] code = { 0x20, 0x01 };
		try {
			while (running) {
				Thread.sleep(interval * 1000L);
				if (!running) {
					break;
				}
				SatReq2001 ping = new SatReq2001();
				ping.setTimeStamp(System.currentTimeMillis());
				byte[] body = ping.getData();
				SatReqHeader header = ProcessRequest.setReqHeader(body.length, code, (byte) 0x00);
				synchronized (out) {
					SocketUtil.setbytes(out, header.getData(), header.getDataSize());
					SocketUtil.setbytes(out, body, body.length);
				}
			}
		} catch (InterruptedException e) {
			// stopped
		} catch (IOException e) {
			running = false;
		}
	}
}
