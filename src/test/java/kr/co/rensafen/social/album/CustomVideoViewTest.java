package kr.co.rensafen.social.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import kr.co.rensafen.R;

/**
 * The album video player (job 4.6): a video opened in CustomVideoView plays once its surface
 * exists, the controller follows it, and a player error ends in the error dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomVideoViewTest {
	private static final String PATH = "/sdcard/club/video.mp4";

	private Activity activity;
	private CustomVideoView videoView;
	private CustomMediaController controller;
	private boolean completed;

	@Before
	public void setUp() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity(), Uri.parse(PATH)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		LinearLayout root = new LinearLayout(activity);
		videoView = new CustomVideoView(activity);
		controller = new CustomMediaController(activity);
		root.addView(controller);
		root.addView(videoView);
		activity.setContentView(root);
		controller.setMediaPlayer(videoView);
		controller.setIsPrepared(true);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				completed = true;
			}
		});
	}

	private Activity activity() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		return activity;
	}

	/** Plays PATH: the surface appears, the player prepares and starts. */
	private void play() {
		videoView.setVideoPath(PATH);
		videoView.start();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(videoView).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void videoPlaysThenCompletionHidesTheControls() {
		play();
		assertTrue(videoView.isPlaying());
		assertEquals(60000, videoView.getDuration());

		controller.show();
		assertEquals(View.VISIBLE, controller.getVisibility());

		shadowOf(videoView.mediaPlayer).invokeCompletionListener();
		assertEquals(5, videoView.currentState);
		assertEquals(View.INVISIBLE, controller.getVisibility());
		assertTrue(completed);
	}

	@Test
	public void playerErrorShowsTheErrorDialog() {
		play();
		shadowOf(videoView.mediaPlayer).invokeErrorListener(200, 0);
		ShadowLooper.idleMainLooper();

		assertEquals(-1, videoView.currentState);
		assertFalse(completed);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(activity.getString(R.string.VideoView_error_text_invalid_progressive_playback),
				shadowOf(dialog).getMessage().toString());
	}
}
