/*
 * Screen that shows a reply video's thumbnail with a play button and downloads the file on tap.
 * onCreate builds the title bar, reads the mediaFileName extra and sets up the thumbnail and
 * controls. setLoading switches between a clickable play button and a visible progress bar. It is
 * turned on both when a download of the same file is already running on open and when openFile
 * starts a new one. Download results go to downloadListener, and postDownloadStatus passes them to
 * the UI thread.
 */
package kr.co.rensafen.social.ui.replylist;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.library.SocialImageLoader;
import kr.co.rensafen.social.ui.mediaops.MediaActions;
import kr.co.rensafen.ui.TitleLayer;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.setting.TTBaseActivity;

public class SocialReplyMediaDetailActivity extends TTBaseActivity implements View.OnClickListener {
	private String mediaFileName;
	private PositionedImageView videoView;
	private View playButton;
	private ProgressBar progressBar;
	/**
	 * Built at field initialization, so it exists before onCreate and the same instance goes to
	 * every openFile call.
	 */
	private ResultCallback downloadListener = new MediaDetailCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ViewUtils.init(this);
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.social_reply_media_detail);

		setupTitleBar();
		loadMedia();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The play button's listener is cleared on destroy; any exception is printed and ignored.
		try {
			if (playButton != null) {
				playButton.setOnClickListener(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupTitleBar() {
		TitleLayer.enableCustomTitle(this, R.layout.g_title);
		TitleLayer titleLayer = new TitleLayer(this);
		titleLayer.bindTitleContainer(this);
		titleLayer.setTitle(R.string.social_post_detail_title);
		titleLayer.setButtonL(R.drawable.title_button_back_light);
		titleLayer.setOnActionListener(new TitleLayerListener(this));
	}

	private void loadMedia() {
		readIntentExtras();
		setupVideoView();
	}

	private void readIntentExtras() {
		mediaFileName = getIntent().getStringExtra("mediaFileName");
	}

	private void setupVideoView() {
		videoView = (PositionedImageView) findViewById(R.id.img_moim_reply_video);
		videoView.setPosition(0);
		videoView.setSocialPhoto(true);

		// Thumbnail name is "V_T_" plus the media name with every ".mp4" removed, so clip.mp4
		// gives V_T_clip; a missing mediaFileName extra makes replace throw a
		// NullPointerException.
		String filename = "V_T_" + mediaFileName.replace(".mp4", "");
		SocialImageLoader.loadImageWithFallback(filename, videoView, 0, true);

		playButton = findViewById(R.id.btn_moim_reply_video_play);
		playButton.setOnClickListener(this);

		findViewById(R.id.prg_moim_reply_video).setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.progress_download);
		// When this file is already downloading, the screen opens in the loading state and the
		// progress bar is handed to unbindProgressBar.
		if (ThreadDownloadManager.isRunning(mediaFileName)) {
			setLoading(true);
			ThreadDownloadManager.unbindProgressBar(mediaFileName, progressBar);
		} else {
			setLoading(false);
		}
	}

	/**
	 * Can be called off the UI thread, since the notifier is queued with runOnUiThread.
	 */
	void postDownloadStatus(int resultCode, String mediaFileName, int listMode) {
		runOnUiThread(new DownloadResultNotifier(this, mediaFileName, listMode, resultCode));
	}

	/**
	 * true makes the play button unclickable and shows the progress bar, false does the reverse;
	 * the null checks let it run before the views are found.
	 */
	void setLoading(boolean on) {
		if (on) {
			if (playButton != null) {
				playButton.setClickable(false);
			}
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		} else {
			if (playButton != null) {
				playButton.setClickable(true);
			}
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == playButton) {
			// Taps while a download of the same file is running do nothing, and loading is shown
			// only when openFile returns true.
			boolean needDownload = !ThreadDownloadManager.isRunning(mediaFileName);
			if (needDownload) {
				if (MediaActions.openFile(this, mediaFileName, progressBar, 0, downloadListener)) {
					setLoading(true);
				}
			}
		}
	}

	/**
	 * Required override, left empty.
	 */
	@Override
	public void onContactIdReceived(String packagename) {
	}

}
