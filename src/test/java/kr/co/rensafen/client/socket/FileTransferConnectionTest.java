/*
 * Checks that the chat socket follows the host and port system properties. A loopback server
 * socket on a free port must receive the line sent by a protocol built for a different fixed
 * address.
 */
package kr.co.rensafen.client.socket;

import static org.junit.Assert.assertEquals;


import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host setting sends a chat socket opened for a fixed address to this machine instead.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferConnectionTest {

	@After
	public void clearSetting() {
		// Cleared after each test so that later tests in the same JVM use the addresses they are
		// given.
		System.clearProperty("rensafen.server.host");
		System.clearProperty("rensafen.chat.port");
	}

	@Test
	public void chatSocketGoesToTheConfiguredHost() throws Exception {
		// Port 0 lets the system pick a free port; the server listens only on loopback, with a
		// backlog of one.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("rensafen.server.host", "127.0.0.1");
			System.setProperty("rensafen.chat.port", String.valueOf(server.getLocalPort()));

			EncryptedProtocol protocol = new EncryptedProtocol("203.0.113.10", 443, "203.0.113.10", 443, false);
			protocol.sendLine("A:Z");

			try (Socket accepted = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(accepted.getInputStream()));
				assertEquals("A:Z", in.readLine());
			}
			protocol.close();
		}
	}
}
