package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import kr.co.rensafen.client.api.SessionManager;

/**
 * Decides whether a one-finger gesture stays within touch slop of its down point. Lazily created,
 * so SessionManager's context must be available on first use.
 */
public class TouchSlopDetector {
    public static TouchSlopDetector instance;

    private boolean tracking = false;
    private int touchSlop;

    private float downX, downY;

    public static synchronized TouchSlopDetector getInstance() {
        if(instance == null) {
            synchronized(TouchSlopDetector.class) {
                instance = new TouchSlopDetector();
            }
        }
        return instance;
    }

   private TouchSlopDetector() {
        super();
        touchSlop = ViewConfiguration.get(SessionManager.getContext()).getScaledTouchSlop();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // handle pointers
        if (event.getPointerCount() > 1) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tracking = true;
                return true;

            case MotionEvent.ACTION_MOVE:
                boolean slopTouch = isWithinSlop((int) event.getX(), (int) event.getY());
                // Every move re-evaluates the slop check. Once the finger leaves the box, tracking
                // stays false until the next DOWN.
                tracking = tracking && slopTouch;
                return slopTouch;

            case MotionEvent.ACTION_UP:
                // UP reports whether every move stayed inside the box. An UP with no prior DOWN returns
                // whatever tracking was left at.
                return tracking;
        }
        return false;
    }

    private boolean isWithinSlop(int currentX, int currentY) {
        // The box is touchSlop wide, centred on the down point. For example, slop 16 at (100,100)
        // gives left/top 92 and right/bottom 108. Rect.contains excludes the right and bottom
        // edges.
        Rect slopRect = new Rect(
                (int) downX - (touchSlop / 2),
                (int) downY - (touchSlop / 2),
                (int) downX + (touchSlop / 2),
                (int) downY + (touchSlop / 2)
        );

        return slopRect.contains(currentX, currentY);
    }
}
