/*
 * Opens a post's video the way the feed does and drives GalleryVideoPlayerActivity through
 * Robolectric's media player. setUp writes a small file, registers a 60000 ms MediaInfo for its
 * path, passes the file through MediaActionHandler into GalleryActivity, taps play and builds the
 * player from the started Intent. It then reports the surface as created so that playback begins.
 * The tests reach into the view's mediaPlayer and currentState to fire completion or an error and
 * to check the result.
 */
package kr.co.rensafen.social.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.SignedInClient;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.social.ui.media.MediaActionHandler;
import kr.co.rensafen.stubserver.StubServers;

/**
 * The album video player: a post's video, opened in the album viewer, plays from the
 * page's play button in GalleryVideoPlayerActivity once its surface exists; the end of the video
 * closes the player, and a player error ends in the error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomVideoViewTest {
	private final StubServers servers = new StubServers();
	private GalleryVideoPlayerActivity player;

	@Before
	public void setUp() throws Exception {
		servers.start(0);
		new SignedInClient(servers, "+821055507777", "Ann");
		// the post's video, downloaded to the temp folder
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File video = new File(StorageDirectories.getTempDirectory() + "clip.mp4");
		// The temp directory may not exist yet, so it is created before the file is written.
		video.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(video);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		// The shadow player takes the duration and the preparation delay for this path from here:
		// 60000 ms and no delay. The duration is what getDuration reports later.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video.getPath())),
				new ShadowMediaPlayer.MediaInfo(60000, 0));

		Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
		MediaActionHandler.handleAction(feed, 7, 2, new Object[] { "clip.mp4", null, null, 0, 7, 3 }, true, null);
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
		// Lets the gallery's pending main-thread work run before the play button is clicked.
		ShadowLooper.idleMainLooper();
		gallery.findViewById(R.id.pinchView_play).performClick();
		Intent play = shadowOf(gallery).getNextStartedActivity();
		assertEquals(GalleryVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		player = Robolectric.buildActivity(GalleryVideoPlayerActivity.class, play).setup().get();

		// the surface appears, and the player prepares and starts
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(player.videoView).getFakeSurfaceHolder();
		// Each callback the view registered is told that the surface exists, as it would be when a
		// real surface appears; preparing and starting follow from that.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		ShadowLooper.idleMainLooper();
	}

	@After
	public void tearDown() {
		// The client's socket is closed before the servers it talks to are stopped.
		SignedInClient.closeSocket();
		servers.stop();
	}

	@Test
	public void videoPlaysAndItsEndClosesThePlayer() {
		assertTrue(player.videoView.isPlaying());
		assertEquals(60000, player.videoView.getDuration());

		// Fires the completion listener directly, as the end of the 60-second clip would.
		shadowOf(player.videoView.mediaPlayer).invokeCompletionListener();
		assertEquals(5, player.videoView.currentState);
		assertTrue(player.isFinishing());
	}

	@Test
	public void playerErrorShowsTheErrorDialog() {
		// Error code 200 is MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK, which is
		// why the invalid progressive playback text is expected.
		shadowOf(player.videoView.mediaPlayer).invokeErrorListener(200, 0);
		// Idling lets the main thread's pending work run before the dialog is looked up.
		ShadowLooper.idleMainLooper();

		assertEquals(-1, player.videoView.currentState);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(player.getString(R.string.VideoView_error_text_invalid_progressive_playback),
				shadowOf(dialog).getMessage().toString());
	}
}
