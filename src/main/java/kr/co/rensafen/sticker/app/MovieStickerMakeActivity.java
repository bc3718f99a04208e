/*
 * Records a short movie sticker from the camera preview. The capture button starts a recording,
 * which clears the frame buffer, attaches a preview callback and shows the recording indicators.
 * Stopping detaches the callback and saves the buffered frames asynchronously with the camera
 * rotation, mirroring and crop. Results return as messages on RecordHandler, which on success
 * opens the confirm screen with the frame count and finishes this activity. Orientation, layout
 * and crop handling differ when aceDevice is set at startup.
 */
package kr.co.rensafen.sticker.app;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.sticker.DefSelfSticker;
import kr.co.rensafen.sticker.model2.SequenceBuffer;
import kr.co.rensafen.sticker.model2.StickerStore;
import kr.co.rensafen.sticker.model2.ThumbnailScale;
import kr.co.rensafen.sticker.ui.AnimationClock;
import kr.co.rensafen.sticker.ui.Preview;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.setting.TTBaseActivity;

public class MovieStickerMakeActivity extends TTBaseActivity {
    View videoLayout;
    ProgressBar progressBar;
    Preview preview;
    Button cameraRotateButton;
    Button recordButton;

    ImageView recordPointView;
    ImageView recordTimeView;

    long startTime;

    /**
     * Keeps startRecording from starting twice during one recording; onPause clears it.
     */
    boolean recording = false;
    int recordState = 0;
    int frameCount = 0;

    /**
     * Given to the preview in onCreate. The no-argument Handler binds to the looper of the thread
     * that constructs the activity, so handleMessage runs on that thread.
     */
    final MovieStickerMakeActivity.RecordHandler recordHandler = new MovieStickerMakeActivity.RecordHandler();
    private final int messageCode = 257;

    private MediaPlayer mediaPlayer;

    class RecordHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // -1 only dismisses the wait dialog. 0 opens the confirm screen with the frame count,
            // forwards the result target and finishes this activity. 258 shows an error toast and
            // finishes.
            switch (msg.what) {

                case -1:
                    onRecordingDone();
                    break;

                case 0:

                    final int savedCount = frameCount;
                    Intent intent = new Intent(getApplicationContext(), MovieStickerConfirmActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

                    intent.putExtra("selfsticker_frame_count", savedCount);
                    startActivity(intent);
                    finish();
                    onRecordingDone();

                    break;

                case 258:
                    Toast.makeText(MovieStickerMakeActivity.this, R.string.error_unkown, Toast.LENGTH_SHORT).show();
                    finish();

                    break;
            }
        }
    }

    /**
     * Built at each recording start unless aceDevice is set; saveCapturedFrames passes it on, null
     * included, and then clears it.
     */
    private ThumbnailScale cropRect;
    boolean popupShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Decided first, because the orientation, the layout and the preview's orientation lock
        // below all depend on it.
        aceDevice = isGalaxyAce();

        if (aceDevice) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            lockLandscape();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            lockPortrait();
        }

        setContentView((aceDevice ? R.layout.movie_sticker_editor__for_ace : R.layout.movie_sticker_editor));

        setupTitleBar();

        progressBar = (ProgressBar) findViewById(R.id.progress);
        preview = (Preview) findViewById(R.id.preview);
        cameraRotateButton = (Button) findViewById(R.id.btnCameraRotate);
        recordButton = (Button) findViewById(R.id.btnVideoStart);
        recordPointView = (ImageView) findViewById(R.id.recordPoint);
        recordTimeView = (ImageView) findViewById(R.id.recordTime);
        videoLayout = findViewById(R.id.videoLayout);

        preview.setHandler(recordHandler);

        recordButton.setOnClickListener(new CaptureButtonClickListener(this));

        if (aceDevice) {
            preview.lockOrientation();
        }

        // Below API level 11, as reported by SessionManager, the camera switch button is hidden
        // and gets no listener.
        if (SessionManager.sdkVersion < 11) {
            // can not change camera
            cameraRotateButton.setVisibility(View.GONE);
        } else {
            cameraRotateButton.setOnClickListener(new StartClickListener(this));
        }

        setupPopup();

        mediaPlayer = new MediaPlayer();
    }

    boolean aceDevice = false;

    /**
     * True for devices whose Build.DEVICE starts with the given prefix.
     */
    private boolean isGalaxyAce() {
        return Build.DEVICE.startsWith("GT-S5830");
    }

    void setupTitleBar() {
        View titleView = findViewById(R.id.titleLayer);
        TextView title = (TextView) titleView.findViewById(R.id.textTitle);
        ImageButton rightBtn = (ImageButton) titleView.findViewById(R.id.buttonR);
        ImageButton leftBtn = (ImageButton) titleView.findViewById(R.id.buttonL);
        title.setText(R.string.ss_title_record_video);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.title_button_back_dark);
        leftBtn.setOnClickListener(new FinishClickListener(this));
    }

    private void setupPopup() {
        // The preference is only read here. When it is false, the popup is shown and a fade-out
        // task is posted to run after 3000 ms.
        popupShown = PrefManager.getInstance().getBoolean2(this, "selfsticker.popup.2", false);
        View popup = findViewById(R.id.popup);

        if (popupShown) {
            popup.setVisibility(View.GONE);
        } else {

            TextView tv = (TextView) popup.findViewById(R.id.textPopupContents);
            Button closeBtn = (Button) popup.findViewById(R.id.btnPopupClose);

            tv.setText(R.string.ss_popup_click_record_button);
            closeBtn.setOnClickListener(new PopupDismissClickListener2(this));

            MessageDispatcher.getInstance().postDelayed(new MakePopupFadeOutTask(this), 3000);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressBar.setProgress(0);

        // Frames are cleared on resume, on pause and at each recording start, so each recording
        // begins with an empty buffer.
        SequenceBuffer.clearFrames();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Returns the screen to idle: the callback is detached before the preview stops, the time
        // icon goes back to its first image, the indicators are hidden and the crop is dropped.
        SequenceBuffer.clearFrames();
        recording = false;
        preview.setPreviewCallback(null);
        preview.stopPreview();

        recordTimeView.setImageResource(R.drawable.video_record_02);
        recordPointView.setVisibility(View.GONE);
        recordTimeView.setVisibility(View.GONE);
        recordButton.setSelected(false);
        cropRect = null;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released and cleared; playSound creates a new one if it is called
        // afterwards.
        preview = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    void startRecording() {

        if (!recording) {
            Rect videoWindow = new Rect();
            Rect videoControls = new Rect();
            preview.getGlobalVisibleRect(videoWindow);
            videoLayout.getGlobalVisibleRect(videoControls);

            if (!aceDevice) {
                // The arguments are the preview height, the gap from the preview top to the
                // controls top, and the gap from the controls bottom to the preview bottom.
                // Example: a preview spanning y 100 to 900 with controls at 700 to 900 gives (800,
                // 600, 0).
                cropRect = new ThumbnailScale(videoWindow.bottom - videoWindow.top, videoControls.top - videoWindow.top, videoWindow.bottom - videoControls.bottom);
            }

            recordState = 1;
            frameCount = 0;
            cameraRotateButton.setVisibility(View.GONE);
            progressBar.setMax(DefSelfSticker.MAX_RECORD_TIME);
            SequenceBuffer.clearFrames();
            startTime = AnimationClock.refreshTime();
            // The buffer, frame count and start time are reset before the callback is attached, so
            // this recording counts from zero.
            preview.setPreviewCallback(previewCallback);
            recording = true;
            progressBar.setProgress(0);

            recordPointView.setVisibility(View.VISIBLE);
            recordTimeView.setVisibility(View.VISIBLE);
            playSound(R.raw.beep_30, 0.8f);
        }
    }

    void stopRecording() {
        // Detaches the frame callback first, then stops the preview, plays the stop sound and
        // starts the save.
        preview.setPreviewCallback(null);
        preview.stopPreview();
        playSound(R.raw.m1, 0.4f);
        saveCapturedFrames();
    }

    private void saveCapturedFrames() {
        // Rotation and mirroring are read from the preview's current camera and passed with the
        // crop into the sequence source.
        final int rotation = preview.getCameraAngle();
        final boolean flipHorizontal = preview.isFrontFacing();

        StickerStore.saveAsync(Bitmap.CompressFormat.JPEG, new StatusMessageCallback(this),
                StickerStore.createSequenceSource(rotation, flipHorizontal, cropRect));
        // Cleared after it is handed over, so the next recording computes a fresh crop.
        cropRect = null;
    }

    Camera.PreviewCallback previewCallback = new PreviewFrameCallback(this);

    int lastSecond = 0;

    /**
     * Whole seconds change the icon only when the second changes. For example, 2500 ms gives
     * second 2 and video_record_04; seconds 0 and 5 or more leave the icon as it is.
     */
    void updateTimeIcon(int timestamp) {

        int currentsecond = timestamp / 1000;

        if (lastSecond != currentsecond) {
            lastSecond = currentsecond;

            switch (lastSecond) {
                case 1:
                    recordTimeView.setImageResource(R.drawable.video_record_03);
                    break;
                case 2:
                    recordTimeView.setImageResource(R.drawable.video_record_04);
                    break;
                case 3:
                    recordTimeView.setImageResource(R.drawable.video_record_05);
                    break;
                case 4:
                    recordTimeView.setImageResource(R.drawable.video_record_06);
            }
        }
    }

    /**
     * Only id 2000 builds a WaitDialog, with 7000 passed to it, and cancelling it finishes the
     * activity; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        super.onCreateDialog(id);
        WaitDialog d;
        switch (id) {

            case 2000:
                d = new WaitDialog(this, 7000);
                d.setOnCancelListener(new CancelFinishListener(this));
                break;

            default:
                d = null;
                break;
        }

        return d;
    }

    public void onRecordingDone() {

        // The dismissal is posted with runOnUiThread, so it runs on the UI thread whichever thread
        // calls this method.
        runOnUiThread(new DismissDialogTask(this));
    }

    /**
     * Reuses one MediaPlayer: it resets the player, loads the raw resource's byte range, sets the
     * stream type and volume, prepares synchronously and starts. Any exception is logged instead
     * of thrown, so the caller carries on without the sound.
     */
    private void playSound(int soundId, float fVolume) {
        final AssetFileDescriptor afd = getResources().openRawResourceFd(soundId);
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            mediaPlayer.setAudioStreamType(7);
            mediaPlayer.setVolume(fVolume, fVolume);
            mediaPlayer.prepare();
            mediaPlayer.start();

            afd.close();

        } catch (final Exception e) {
            Log.e("sticker", "Unable to play audio queue do to exception: " + e.getMessage(), e);
        }
    }

    @Override
    public void onContactIdReceived(String msg) {
    }
}
