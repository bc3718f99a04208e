/*
 * Checks that a location message from a friend makes the app fetch its map picture. setUp starts
 * the stub servers, initialises the session and dispatcher, sets a local user and the server
 * clock, mounts storage with free space, and loads a region map whose MSG_F entry points at the
 * stub file server's host and port. The test stores the picture on the file server and feeds a
 * location line to the chat queue. It then runs each queued job's isEnabled step and waits for the
 * picture to appear, with the same bytes, in the sender's map folder.
 */
package kr.co.rensafen.client.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.NamedItem;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessageMediaMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A location a friend sends comes with its map picture, which is fetched from the file server into
 * the room's map folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IncomingMapMessageTest {
	private StubServers servers;
	private ChatJobQueue jobs;

	@Before
	public void setUp() throws Exception {
		servers = new StubServers();
		servers.start(0);
		Application app = RuntimeEnvironment.getApplication();
		SessionManager.init(app);
		MessageDispatcher.init();
		jobs = new ChatJobQueue();
		DataContainer.setMyInfo("+8299", "Me", "", "", 0);
		// The server clock is set from the wall clock so that the incoming line's timestamp, taken
		// from AppClock, is current.
		AppClock.setServerTime(System.currentTimeMillis() / 10);
		// the phone's card is mounted and has room
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		RegionManager regions = RegionManager.getInstance();
		// The country map, the phone's own country and the server map must all be loaded before
		// the job runs, because the job finds its file server through RegionManager.
		regions.processRegionMap("7:KR=82");
		regions.setMyCountry("+82", "KR");
		// The nanoTime prefix only makes the key differ from run to run.
		regions.processServerIpMap(System.nanoTime() + ":KR,MSG_F," + servers.getHost() + "," + servers.getFilePort());
	}

	@After
	public void tearDown() {
		servers.stop();
	}

	@Test
	public void mapPictureLandsInTheRoomsMapFolder() throws Exception {
		byte[] map = "png bytes of a map".getBytes(StandardCharsets.UTF_8);
		servers.getFileServer().putFile("S_map7.png", map);
		// getContent gives the location in the wire form that goes after ":M:" in the line below.
		String location = new DataMessageMediaMap(127.0, 37.5, "S_map7.png", "Seoul").getContent();
		// the reader's dispatch of the line "M:+8210:Bob:time:M:location"
		ChatJobQueue.handleMessage("+8210:Bob:" + AppClock.getServerTime() + ":M:" + location);
		NamedItem job;
		// Only isEnabled is called on each job here; refresh is not.
		while ((job = jobs.queue.poll()) != null) {
			job.isEnabled();
		}

		File picture = new File(StorageDirectories.getMapUserDirectory("+8210") + "S_map7.png");
		// The picture can appear after the queue is empty, so the test checks for it every 50 ms
		// for up to 10 s before asserting.
		long end = System.currentTimeMillis() + 10000;
		while (!picture.exists() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue("the map picture lies in the room's map folder", picture.exists());
		assertArrayEquals(map, Files.readAllBytes(picture.toPath()));
	}
}
