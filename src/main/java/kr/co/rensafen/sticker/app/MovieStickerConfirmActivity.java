/*
 * Acts as a pass-through step. On creation it reads the recorded frame count, derives a per-frame
 * play speed and opens StickerMaker for a result. A successful result is handed back to this
 * activity's caller. Any other result reopens the recording screen and forwards the result target
 * to it.
 */
package kr.co.rensafen.sticker.app;

import android.content.Intent;
import android.os.Bundle;

import kr.co.rensafen.sticker.DefSelfSticker;
import kr.co.rensafen.ui.setting.TTBaseActivity;

public class MovieStickerConfirmActivity extends TTBaseActivity {

    int frameCount;
    int playSpeed = 50;
    boolean sourceFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        lockPortrait();
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        frameCount = intent.getIntExtra("selfsticker_frame_count", 12);
        // Integer division of half the maximum record time across the frames. A frame-count extra
        // of 0 would throw ArithmeticException, while a missing extra defaults to 12.
        playSpeed = (DefSelfSticker.MAX_RECORD_TIME / 2 / frameCount);
        startStickerMaker();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void startStickerMaker() {

        Intent intent = new Intent(this, StickerMaker.class);

        intent.putExtra("selfsticker_exist_source", true);
        intent.putExtra("selfsticker_frame_count", frameCount);
        intent.putExtra("selfsticker_play_speed", playSpeed);
        intent.putExtra("selfsticker_subtype", 'M');

        // Request code 17 is the only one that onActivityResult handles.
        startActivityForResult(intent, 17);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 17:
                if (resultCode != RESULT_OK) {
                    Intent intent = new Intent(getApplicationContext(), MovieStickerMakeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                    finish();

                } else {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onContactIdReceived(String msg) {
    }
}
