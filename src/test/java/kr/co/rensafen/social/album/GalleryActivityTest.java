package kr.co.rensafen.social.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import kr.co.rensafen.Phone;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.controller.ProtocolReaderThread;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.social.ui.media.MediaActionHandler;
import kr.co.rensafen.stubserver.StubServers;
import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.data.DataMessageMediaVideo;

/**
 * Tapping a photo of a post opens the club album viewer on that photo, with every photo
 * of the post as a page; also the room album, and a received video saved from its viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
	private final StubServers servers = new StubServers();
	/** Ann's app, signed in on the stand-in servers. */
	private SignedInClient ann;

	@After
	public void tearDown() {
		SignedInClient.closeSocket();
		servers.stop();
	}

	@Test
	public void postPhotosOpenInTheViewerAtTheTappedPhoto() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		String[] paths = { photo(dir, "a.jpg"), photo(dir, "b.jpg") };
		String[] sizes = { "3", "3" };
		Activity feed = Robolectric.buildActivity(Activity.class).setup().get();

		MediaActionHandler.handleAction(feed, 7, 1, new Object[] { paths, 1, 7, "Club", sizes }, true, null);
		Intent open = shadowOf(feed).getNextStartedActivity();
		assertNotNull(open);
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();

		ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	/**
	 * A double tap on a tall photo of a post (a long screenshot, fitted to the width)
	 * zooms it in to three times the fit.
	 */
	@Test
	public void aDoubleTapZoomsATallPostPhotoIn() throws Exception {
		new ImageLoaderThread().start();
		File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.png");
		Bitmap picture = Bitmap.createBitmap(600, 2400, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GRAY);
		FileOutputStream out = new FileOutputStream(shot);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
		MediaActionHandler.handleAction(feed, 7, 1, new Object[] { new String[] { shot.getPath() }, 0, 7, "Club",
				new String[] { String.valueOf(shot.length()) } }, true, null);
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewPager);
		// the photo itself shows, loaded
		assertTrue(Phone.awaitUi(() -> pager.getChildCount() > 0 && tall((ImageView) pager.getChildAt(0).findViewById(R.id.imageView))
				&& !pager.getChildAt(0).findViewById(R.id.loadOriginProgressBar).isShown()));
		View viewer = pager.getChildAt(0);
		ImageView image = (ImageView) viewer.findViewById(R.id.imageView);
		float fit = scaleOf(image);

		long now = SystemClock.uptimeMillis();
		int[] times = { 0, 50, 150, 200 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			MotionEvent tap = MotionEvent.obtain(now, now + times[i], actions[i], viewer.getWidth() / 2f, viewer.getHeight() / 2f, 0);
			viewer.dispatchTouchEvent(tap);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(3 * fit, scaleOf(image), 0.1f * fit);
	}

	/** Whether the image shows a picture over twice as high as wide. */
	private static boolean tall(ImageView image) {
		return image.getDrawable() instanceof BitmapDrawable
				&& image.getDrawable().getIntrinsicHeight() > 2 * image.getDrawable().getIntrinsicWidth();
	}

	/** The scale the viewer's image is drawn at. */
	private static float scaleOf(ImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * The room album (room menu, Gallery) shows the photo a friend sent, on a page of its
	 * own, instead of closing as empty; the viewer fetches it into the phone and its centre button
	 * hands it to another app; the grid starts below the title bar, and its cell opens the photo in
	 * the viewer.
	 */
	@Test
	public void theRoomAlbumShowsAReceivedPhoto() throws Exception {
		String bob = friendOfBob("+821055507601", "+821055507602");
		// Bob's phone has put the photo on the file server; its message comes in
		byte[] sea = { 1, 2, 3 };
		servers.getFileServer().putFile("p1_bob@KR", sea);
		new ProtocolReaderThread(null).processMessage("M:" + bob + ":Bob:100:I:" + new DataMessageMediaImage(3, "p1_bob@KR", "sea.jpg", 0, "", 64, 48).getContent());
		ann.runJobs();

		GalleryActivity album = openAlbum(bob);
		ViewPager pager = (ViewPager) album.findViewById(R.id.viewPager);
		long end = System.currentTimeMillis() + 5000;
		while (pager.getAdapter().getCount() == 0 && !album.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(1, pager.getAdapter().getCount());
		assertFalse(album.isFinishing());
		File fetched = new File(StorageDirectories.getImageUserDirectory(bob) + "p1_bob@KR");
		assertTrue(Phone.awaitUi(() -> fetched.length() == sea.length));
		album.findViewById(R.id.gallery_viewer_menu_center_button).performClick();
		Intent share = shadowOf(album).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertArrayEquals(sea, Files.readAllBytes(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath()));

		GridView grid = (GridView) album.findViewById(R.id.gallery_viewer_gridView);
		shadowOf(Looper.getMainLooper()).idle();
		int[] cell = new int[2];
		int[] bar = new int[2];
		grid.getChildAt(0).getLocationInWindow(cell);
		View titleBar = album.findViewById(R.id.action_bar);
		titleBar.getLocationInWindow(bar);
		assertTrue(cell[1] >= bar[1] + titleBar.getHeight());
		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(View.INVISIBLE, grid.getVisibility());
	}

	/**
	 * A video a friend sent (on the file server), saved from the room album's
	 * viewer, comes under the viewer's wait dialog, which closes once the video is on the phone.
	 */
	@Test
	public void aReceivedVideoSavedFromTheViewerClosesItsWaitDialogOnceDownloaded() throws Exception {
		String bob = friendOfBob("+821055507401", "+821055507402");
		byte[] clip = "....ftypmp42 a walk by the sea".getBytes(StandardCharsets.UTF_8);
		servers.getFileServer().putFile("m1_bob@KR.mp4", clip);
		ChatJobQueue.handleMessage(bob + ":Bob:100:V:" + new DataMessageMediaVideo(clip.length, "V_T_m1_bob@KR", "m1_bob@KR.mp4", "walk.mp4", 0, "", "").getContent());
		ann.runJobs();

		GalleryActivity album = openAlbum(bob);
		ViewPager pager = (ViewPager) album.findViewById(R.id.viewPager);
		ann.await(() -> pager.getAdapter().getCount() == 1);
		album.findViewById(R.id.gallery_viewer_menu_left_button).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		File saved = new File(StorageDirectories.getVideoUserDirectory(bob) + "m1_bob@KR.mp4");
		ann.await(() -> saved.length() == clip.length && !wait.isShowing());
	}

	/**
	 * Ann's app on the stand-in servers, Bob's friend, with its loader threads (the room's stored
	 * messages, the viewer's pictures); Bob's usn. Each test has its own numbers (the app's database
	 * outlives a test).
	 */
	private String friendOfBob(String annPhone, String bobPhone) throws Exception {
		servers.start(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		SignedInClient.signUp(servers, bobPhone, "Bob");
		String bob = servers.getChatServer().findUsn(bobPhone);
		ann = new SignedInClient(servers, annPhone, "Ann");
		ann.befriend(bob, "Bob");
		new ControllerDispatcher().start();
		new ImageLoaderThread().start();
		Phone.onTop(ChatRoomHugActivity.class);
		return bob;
	}

	/** The room with Bob, and the album its menu opens. */
	private static GalleryActivity openAlbum(String bob) {
		Application app = RuntimeEnvironment.getApplication();
		ChatNavigator.getInstance().enterChatRoom(app, bob);
		ChatRoomHugActivity room = Robolectric.buildActivity(ChatRoomHugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		room.findViewById(R.id.buttonR1).performClick();
		room.findViewById(R.id.btn_chat_album).performClick();
		Intent open = shadowOf(room).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
	}

	private static String photo(File dir, String name) throws Exception {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return f.getPath();
	}
}
