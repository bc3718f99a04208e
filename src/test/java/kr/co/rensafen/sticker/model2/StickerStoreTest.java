/*
 * Drives a sticker upload end to end against local stub servers. setUp points the region map's web
 * and file entries at the stub ports, signs a user up and empties any self stickers, and then the
 * test writes two PNGs and hands them to StickerStore.startUpload. The callback's arguments pass
 * from whatever thread runs it to the test thread through a blocking queue. Once they arrive, the
 * test checks the uploaded bytes, the reloaded self-sticker list, and a sync into a connection
 * that was just cleared.
 */
package kr.co.rensafen.sticker.model2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.selfsticker.SelfStickerManager;
import kr.co.rensafen.selfsticker.StickerSyncManager;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.network.SocialHttpClient;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.file.FileManager;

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
 * A sticker made in the editor is saved as the editor saves it: the strip and its thumbnail go to
 * the file server, its description to the web API, and it then stands in my self-sticker list;
 * a sync brings it back from the server's list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerStoreTest {
	/**
	 * Started fresh in each setUp and stopped in tearDown, so every test runs against its own
	 * servers.
	 */
	private StubServers servers;

	@Before
	public void setUp() throws Exception {
		servers = new StubServers();
		// The ports are read back afterwards through getHost, getWebPort and getFilePort, so the
		// server map below follows whatever ports this start gives.
		servers.start(0);
		Application app = RuntimeEnvironment.getApplication();
		SessionManager.init(app);
		FileManager.init();
		MessageDispatcher.init();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Gives the shadowed external storage a nonzero size (1000 blocks, all free), so any
		// free-space check before writing finds room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		RegionManager regions = RegionManager.getInstance();
		regions.processRegionMap("7:KR=82");
		regions.setMyCountry("+82", "KR");
		// Points the WAS entry at the stub web port and the PRF_F entry at the stub file port.
		regions.processServerIpMap(System.nanoTime() + ":KR,WAS," + servers.getHost() + "," + servers.getWebPort()
				+ ":KR,PRF_F," + servers.getHost() + "," + servers.getFilePort());
		// no self stickers yet (the connection outlives earlier tests)
		SessionManager.getConnection().clearStickers();
		SelfStickerManager.getInstance().clear();
		SignedInClient.signUp(servers, "+821055508888", "Ann");
		// The user number comes from the chat server's record of the sign-up just made.
		DataContainer.setMyInfo(servers.getChatServer().findUsn("+821055508888"), "Ann", "", "", 0);
		SocialHttpClient.getInstance().reset();
		// Only the constructor's effect matters here, since the reference is dropped at once.
		new SocialTaskQueue();
	}

	@After
	public void tearDown() {
		SocialApi.release();
		servers.stop();
	}

	/**
	 * Writes a blank 16 x 16 ARGB PNG at path, making its parent directories first, and returns
	 * the same path.
	 */
	private static String png(String path) throws Exception {
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return path;
	}

	@Test
	public void savedStickerIsUploadedAndListed() throws Exception {
		String dir = StorageDirectories.getSnapshotDirectory();
		String key = StickerItem.generateKey(RuntimeEnvironment.getApplication().getContentResolver());
		String name = StickerItem.buildPackKey(key, 1, 1, 0, 0, 0);
		// The strip goes at dir + name and its thumbnail beside it with a "T_" prefix; both paths
		// are handed to startUpload.
		png(dir + name);
		png(dir + "T_" + name);

		// The callback may run off the test thread; the queue hands its arguments over and lets
		// the test wait with a timeout.
		final BlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();
		StickerStore.startUpload(null, dir + name, dir + "T_" + name, key, name, 0, 'S', 1, 0, 0, false, new ResultCallback() {
			public void onResult(int result, Object id, Object fileName) {
				results.add(new Object[] { result, id, fileName });
			}
		});
		// poll returns null after 20 seconds without a result, which the next assertion reports as
		// an unfinished upload.
		Object[] result = results.poll(20, TimeUnit.SECONDS);
		assertNotNull("upload finished", result);
		assertEquals(0, result[0]);
		assertEquals(name, result[2]);
		// Only the strip is compared byte for byte with what the file server stored under name.
		assertArrayEquals(Files.readAllBytes(new File(dir + name).toPath()), servers.getFileServer().getFile(name));

		// Reloading makes the manager read its list again, so the id from the callback can be
		// found.
		SelfStickerManager.getInstance().reload();
		StickerItem made = SelfStickerManager.getInstance().findById((Integer) result[1]);
		assertNotNull(made);
		assertEquals(name, made.getFileName());

		// sync: a phone that lost it (reinstalled) gets it back from the server's list
		SessionManager.getConnection().clearStickers();
		StickerSyncManager sync = StickerSyncManager.getInstance();
		sync.startSync();
		// Waits up to 10 seconds for isSyncing to turn false, idling the main looper on each pass
		// so tasks posted to it run, with a 20 ms sleep between passes.
		long end = System.currentTimeMillis() + 10000;
		while (sync.isSyncing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle runs any tasks still queued when the loop ended.
		shadowOf(Looper.getMainLooper()).idle();
		// The connection was cleared just before the sync, so finding the sticker by file name
		// shows the sync put it back.
		StickerItem back = SessionManager.getConnection().getSticker(name);
		assertNotNull("synced", back);
		assertEquals(made.getStickerNo(), back.getStickerNo());
		assertEquals(made.getName(), back.getName());
	}
}
