/*
 * Posts an EditTextLayoutUpdateTask 10 ms later when the input's height changes between two
 * positive values. A first layout, where the old height is 0, and width-only changes are ignored.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.os.Handler;

import kr.co.rensafen.library.ChatRoomEditText;

class EditTextLayoutListener implements ChatRoomEditText.SizeChangedListener {
    final ChatRoomHugActivity activity;
    EditTextLayoutListener(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSizeChanged2(int w, int h, int oldw, int oldh) {
        // 높이가 바뀐 경우에만 레이아웃을 다시 잡는다
        if ((oldh > 0) && (h > 0) && (h != oldh)) {
            Handler updaterHandler = new Handler();
            updaterHandler.postDelayed(new EditTextLayoutUpdateTask(this), 10);
        }
    }
}
