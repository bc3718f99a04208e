/*
 * Finishes the sliding bar's expansion when it receives message 0. It widens the bar to
 * expandedWidth, clears the bar's background and padding, and moves the slide view's content so
 * the thumb sits at the far end. It then sets expanded and expandFinished and notifies the
 * listener.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

class BarExpandHandler extends Handler {
    final AudioRecodrSlidingBar slidingBar;

    BarExpandHandler(AudioRecodrSlidingBar slidingBar) {
        this.slidingBar = slidingBar;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                slidingBar.expanded = true;
                ViewGroup.LayoutParams params = slidingBar.getLayoutParams();
                params.width = slidingBar.expandedWidth;
                slidingBar.setBackgroundColor(Color.TRANSPARENT);
                slidingBar.setPadding(0, 0, 0, 0);
                // The LayoutParams object is changed in place, so this requestLayout is what
                // applies the new width.
                slidingBar.requestLayout();

                // A left padding of expandedWidth minus thumbWidth puts the thumb at the right
                // edge; with 300 and 60 the thumb starts at 240.
                slidingBar.slideView.setPadding(slidingBar.expandedWidth - slidingBar.thumbWidth, 0, 0, 0);
                slidingBar.slideView.requestLayout();
                slidingBar.slideView.invalidate();


                slidingBar.expandFinished = true;

                if (slidingBar.expandListener != null)
                    slidingBar.expandListener.onExpandFinished();
                break;
        }
    }
}
