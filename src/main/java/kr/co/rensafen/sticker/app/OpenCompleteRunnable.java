/*
 * Debug task that opens the sticker completion screen with a fixed id, file name and subtype 'A',
 * using the same extra keys that StickerSaveHandler sends after a real save.
 */
package kr.co.rensafen.sticker.app;

import android.content.Intent;

class OpenCompleteRunnable implements Runnable {
    final TestSelfSticker.DbTestMenu menu;

    OpenCompleteRunnable(TestSelfSticker.DbTestMenu menu) {
        this.menu = menu;
    }

    public void run() {
        Intent intent = new Intent(this.menu.parent, SelfStickerCompleteActivity.class);
        intent.putExtra("selfsticker_id", 3763);
        intent.putExtra("selfsticker_filename", "PS_1_67bb599d0fb00ef21386047341468_0_2_0_300_1@KR");
        intent.putExtra("selfsticker_subtype", 'A');
        this.menu.parent.startActivity(intent);
    }
}
