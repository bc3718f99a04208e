package com.fenlevia.sa.sat.skp;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Stack;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.fenlevia.sa.sat.skp.context.SeContext;
import com.fenlevia.sa.sat.skp.dto.SatReq1002;
import com.fenlevia.sa.sat.skp.dto.SatReqHeader;
import com.fenlevia.sa.sat.skp.dto.SatRes1002;
import com.fenlevia.sa.sat.skp.dto.SatRes2002;
import com.fenlevia.sa.sat.skp.dto.SatResHeader;
import com.fenlevia.sa.sat.skp.dto.content.ContentDTO;
import com.fenlevia.sa.sat.skp.dto.content.ContentResMsg;
import com.fenlevia.sa.sat.skp.listener.SeDataListener;
import com.fenlevia.sa.sat.skp.util.SecurityUtil3DES;
import com.fenlevia.sa.sat.skp.util.SocketUtil;

/**
 * The customer-service terminal signs in to the CS server named by its config and hands a message
 * the server pushes to its listener. The server is played by the test on a loopback socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeEngineTest {
	private static final byte[] KEY = "0123456789abcdefghijklmn".getBytes();

	@Test
	public void signsInAndReceivesAMessage() throws Exception {
		final ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		final BlockingQueue<String> seen = new LinkedBlockingQueue<String>();
		SecurityUtil3DES.setKey(KEY);
		SeContext.getInstance().setMdn("+821011112222");

		Thread cs = new Thread(new Runnable() {
			public void run() {
				try (Socket s = server.accept()) {
					InputStream in = s.getInputStream();
					OutputStream out = s.getOutputStream();
					SatReqHeader header = new SatReqHeader();
					header.setData(SocketUtil.getbytes(in, header.getDataSize()));
					SatReq1002 login = new SatReq1002();
					login.setData(SecurityUtil3DES.decrypt31(SocketUtil.getbytes(in, header.getBodyLen())));
					seen.add(header.getMajorCode() + "/" + header.getMinorCode() + " " + login.getMdn().trim());

					SatRes1002 answer = new SatRes1002();
					answer.setSessKey("SESSION-KEY-000000000000");
					answer.setInterval(60);
					answer.setTimeout(120);
					send(out, (byte) 0x10, (byte) 0x02, (byte) 0x00, answer.getData());

					ContentResMsg msg = new ContentResMsg();
					msg.setMsgType((byte) 1);
					msg.setMsgDetail((byte) 1);
					msg.setMsg("hello".getBytes());
					msg.setMsgLen(5);
					SatRes2002 push = new SatRes2002();
					push.setSessKey("SESSION-KEY-000000000000");
					push.setSvcType("CMD_ACK");
					byte[] content = msg.getData();
					push.setContents(content);
					push.setContentLen(content.length);
					send(out, (byte) 0x20, (byte) 0x02, (byte) 0x02, SecurityUtil3DES.encrypt31(push.getData()));
					s.getInputStream().read();
				} catch (Exception e) {
					seen.add("server: " + e);
				}
			}
		});
		cs.start();

		String config = "<se-terminal><server><server-ip>127.0.0.1</server-ip><server-port>" + server.getLocalPort()
				+ "</server-port></server><common-header><company>c</company><version>v</version><req-type>1</req-type>"
				+ "<encryption>true</encryption></common-header></se-terminal>";
		final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
		SeEngine engine = new SeEngine(config);
		engine.registerListener(new SeDataListener() {
			public void onServerConnectSuccess() { heard.add("connected"); }
			public void onServerDisconnected() { heard.add("disconnected"); }
			public void onSeMessageReceive(ContentDTO dto) { heard.add(dto.getSvcType() + ":" + dto.getData()); }
			public void onSeFileReceive(ContentDTO dto) { }
			public void onSeUiCommandReceive(ContentDTO dto) { }
			public void onSeErrorReceive(String message) { heard.add("error " + message); }
			public void onSeMatched(String id) { }
		});
		engine.startService(new Stack<Boolean>());

		assertEquals("16/2 01011112222", seen.poll(5, TimeUnit.SECONDS));
		// The receive thread starts before the connect event is emitted, so the two may come in either order.
		java.util.Set<String> events = new java.util.HashSet<String>();
		events.add(heard.poll(5, TimeUnit.SECONDS));
		events.add(heard.poll(5, TimeUnit.SECONDS));
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("connected", "CMD_ACK:hello")), events);
		engine.endService();
		server.close();
	}

	private static void send(OutputStream out, byte major, byte minor, byte encryption, byte[] body) throws Exception {
		SatResHeader header = new SatResHeader();
		header.setMajorCode(major);
		header.setMinorCode(minor);
		header.setEncryption(encryption);
		header.setBodyLen(body.length);
		out.write(header.getData());
		out.write(body);
		out.flush();
	}
}
