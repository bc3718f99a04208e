/*
 * Camera preview callback that, while the maker is recording, samples preview frames into the
 * sequence buffer at a fixed interval, drives the progress bar with elapsed time, and ends the
 * recording once the maximum duration is passed.
 */
package kr.co.rensafen.sticker.app;

import android.hardware.Camera;
import android.util.Log;

import kr.co.rensafen.sticker.DefSelfSticker;
import kr.co.rensafen.sticker.model2.SequenceBuffer;
import kr.co.rensafen.sticker.ui.AnimationClock;

class CapturePreviewCallback implements Camera.PreviewCallback {
    final TestMovieStickerMaker maker;

    CapturePreviewCallback(TestMovieStickerMaker maker) {
        this.maker = maker;
    }

    public void onPreviewFrame(byte[] data, Camera camera) {
        if (this.maker.recording) {
            AnimationClock.updateTime();
            long elapsed = AnimationClock.getTime() - this.maker.startTime;
            // Keep one frame per interval
            if (elapsed > (this.maker.frameCount * DefSelfSticker.FRAME_INTERVAL)) {
                Log.i("sticker", "capture : " + elapsed);
                // Example: if FRAME_INTERVAL were 100, frame 0 is kept at any elapsed above 0, the
                // next once elapsed passes 100, then 200; each callback adds at most one frame.
                this.maker.frameCount++;
                SequenceBuffer.addFrame(data);
            }
            this.maker.progressBar.setProgress((int) elapsed);
            if (elapsed > DefSelfSticker.MAX_DURATION) {
                Camera.Parameters parameters = camera.getParameters();
                // Frame size and format are read from the camera and stored once, at the end,
                // before stopRecording.
                SequenceBuffer.setFrameInfo(parameters.getPreviewSize().width, parameters.getPreviewSize().height, parameters.getPreviewFormat());
                this.maker.stopRecording();
            }
        }
    }
}
