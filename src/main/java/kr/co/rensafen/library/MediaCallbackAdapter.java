/*
 * Forwards GifFrameListener events to a ResultCallback as codes: reset 1191, frame 1192, decode
 * complete 1193, frame ready 1195. Size changes are not forwarded, and a null callback is ignored.
 */
package kr.co.rensafen.library;

import android.graphics.Bitmap;

import kr.co.rensafen.social.controller.ResultCallback;

class MediaCallbackAdapter implements GifFrameListener {
    private final ResultCallback callback;

    MediaCallbackAdapter(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDecodeComplete() {
        if (callback != null)
            callback.onResult(1193, null, null);
    }

    @Override
    public void onSizeChanged(int w, int h, int frameCount) {

    }

    @Override
    public void onReset() {
        if (callback != null)
            callback.onResult(1191, null, null);
    }

    @Override
    public void onFrame(int w, int h, Bitmap frame) {
        if (callback != null)
            callback.onResult(1192, null, null);
    }

    @Override
    public void onFrameReady() {
        if (callback != null)
            callback.onResult(1195, null, null);
    }
}
