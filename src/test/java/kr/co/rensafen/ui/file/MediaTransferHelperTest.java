/*
 * Starts stub servers and makes the emulated external storage mounted with free space. It sets up
 * RegionManager so that its file server entry names the stub's host and file port. The test stores
 * two files on the stub file server. It queues a TransferItem on ThreadDownloadManager and waits
 * on a blocking queue for the listener's first event, then compares the downloaded bytes. Next it
 * asks FileThumbnailCache for a video thumbnail and polls the file system until the file appears.
 */
package kr.co.rensafen.ui.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.stubserver.StubServers;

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
 * A picture of a message that is not on the phone yet is fetched from the file server into the
 * path its loader names, and the loader's listener hears that it completed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaTransferHelperTest {
	private StubServers servers;

	@Before
	public void setUp() throws Exception {
		servers = new StubServers();
		servers.start(0);
		Application app = RuntimeEnvironment.getApplication();
		SessionManager.init(app);
		// the phone's card is mounted and has room
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers the same count for total, free and available blocks, so a check for free space
		// passes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		RegionManager regions = RegionManager.getInstance();
		regions.processRegionMap("7:KR=82");
		regions.setMyCountry("+82", "KR");
		// The entry carries the stub's host and file port, so downloads reach the stub file
		// server.
		regions.processServerIpMap(System.nanoTime() + ":KR,MSG_F," + servers.getHost() + "," + servers.getFilePort());
	}

	@After
	public void tearDown() {
		servers.stop();
	}

	@Test
	public void missingPictureIsDownloadedToItsPath() throws Exception {
		byte[] picture = "jpeg bytes of a picture".getBytes(StandardCharsets.UTF_8);
		servers.getFileServer().putFile("T_S_pic1.jpg", picture);
		// Stored now for the thumbnail step: the test expects a request for B_S_vod1.jpg to be
		// served by, and saved as, S_vod1.jpg.
		servers.getFileServer().putFile("S_vod1.jpg", picture);

		// The listener's callbacks may come from another thread; the blocking queue lets the test
		// wait for the first one.
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		String path = StorageDirectories.getTempDirectory() + "T_S_pic1.jpg";
		// The parent directory is made first so the download has somewhere to write.
		new File(path).getParentFile().mkdirs();
		TransferItem job = MediaTransferHelper.createTransferWithListener(path, "T_S_pic1.jpg", 0, new MessageStateCallback() {
			public void onStarted(TransferItem item) {
			}

			public void onUpdated(TransferItem item) {
			}

			public void onProgress(TransferItem item, int progress) {
			}

			public void onCompleted(TransferItem item) {
				events.add("completed");
			}

			public void onFailed(TransferItem item) {
				events.add("failed");
			}

			public void onCancelled(TransferItem item) {
				events.add("cancelled");
			}
		});
		ThreadDownloadManager.enqueue(job);
		// poll gives null after 10 s, so a stalled download fails this assert rather than hanging
		// the test.
		assertEquals("completed", events.poll(10, TimeUnit.SECONDS));
		assertArrayEquals(picture, Files.readAllBytes(new File(path).toPath()));

		// the video thumbnail of the file box takes the same way into the room's video folder
		new FileThumbnailCache(RuntimeEnvironment.getApplication(), 10).loadVodThumbnail("B_S_vod1.jpg", "+8210", 100, null, null);
		File vod = new File(StorageDirectories.getVideoUserDirectory("+8210") + "S_vod1.jpg");
		// Both listener arguments are null, so nothing reports completion; the test polls every 50
		// ms for up to 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (!vod.exists() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue("the thumbnail lies in the room's video folder", vod.exists());
	}
}
