/*
 * Click listener that starts recording in the movie sticker maker on every click.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

class CaptureClickListener implements View.OnClickListener {
    final TestMovieStickerMaker maker;

    CaptureClickListener(TestMovieStickerMaker maker) {
        this.maker = maker;
    }

    public void onClick(View view) {
        this.maker.startRecording();
    }
}
