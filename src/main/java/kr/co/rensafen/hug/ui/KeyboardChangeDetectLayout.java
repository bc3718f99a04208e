/*
 * Detects whether the soft keyboard covers the layout by checking its geometry on every layout
 * pass. Each pass is forwarded first to an optional LayoutChangeListener, then to an inner
 * Observable that estimates keyboard state and notifies registered Observers with the Integer 1 or
 * 0. release tears the observer down, after which the add methods have no observer to use.
 */
package kr.co.rensafen.hug.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Observable;
import java.util.Observer;

/**
 * 키보드가 올라 왔는지 여부를 알 수 있는 레이아웃
 *
 */
public class KeyboardChangeDetectLayout extends FrameLayout {


    public KeyboardChangeDetectLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initObserver(context);
    }

    public KeyboardChangeDetectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initObserver(context);
    }

    public KeyboardChangeDetectLayout(Context context) {
        super(context);
        initObserver(context);
    }

    /**
     * Inner class so it can read the enclosing layout's on-screen position.
     */
    public class KeyboardObserver extends Observable implements LayoutChangeListener {

        Context context;

        public KeyboardObserver(Context context) {
            this.context = context;
        }

        @Override
        public void onLayoutChanged(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob, boolean changed) {
            int heightView = b - t;
            int widthView = r - l;

            Rect offset = new Rect();
            // offset.top is the visible top of this layout in screen coordinates, used as the
            // space above it.
            KeyboardChangeDetectLayout.this.getGlobalVisibleRect(offset);

            int heightViewOffset = offset.top;

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int myHeight = display.getHeight();
            int myWidth = display.getWidth();
            if (myHeight >= myWidth) {
            }

            // 1: view width equals display height, or free space below the view is at most 128px
            if (myHeight == widthView || myHeight - heightViewOffset - heightView <= 128) {
                notifyState(1);
            } else {
                notifyState(0);
            }
        }

        void notifyState(int visibility) {
            // Observable only delivers when the changed flag is set, so it is set before every
            // notify, including repeats of the same state.
            setChanged();
            notifyObservers(visibility);
        }
    }

    KeyboardObserver keyboardObserver;

    private LayoutChangeListener layoutListener = null;

    /**
     * Only one listener is kept; a new call replaces the old one.
     */
    public void setViewLayoutChangeListener(LayoutChangeListener l) {
        this.layoutListener = l;
    }

    public interface LayoutChangeListener {
        void onLayoutChanged(View v, int l, int t, int r, int b,
                             int ol, int ot, int or, int ob, boolean changed);
    }


    private void initObserver(Context context) {
        keyboardObserver = new KeyboardObserver(context);
    }


    public void addKeyboardObserver(Observer observer) {
        keyboardObserver.addObserver(observer);
    }

    public void removeKeyboardObserver(Observer observer) {
        if (keyboardObserver != null) {
            keyboardObserver.deleteObserver(observer);
        }
    }

    public void release() {
        // After this keyboardObserver is null, so addObserver and addKeyboardObserver require it
        // not to have been called yet.
        keyboardObserver.context = null;
        keyboardObserver.deleteObservers();
        keyboardObserver = null;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int ol = getLeft();
        int ot = getTop();
        int ob = getBottom();
        int or = getRight();

        // The listener and observer run before super.onLayout lays out the children.
        if(layoutListener != null) {
            layoutListener.onLayoutChanged(this, l, t, r, b, ol, ot, or, ob, changed);
        }

        if(keyboardObserver != null) {
            keyboardObserver.onLayoutChanged(this, l, t, r, b, ol, ot, or, ob, changed);
        }

        super.onLayout(changed, l, t, r, b);
    }

    public void addObserver(Observer observer) {
        keyboardObserver.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        if(keyboardObserver != null) {
            keyboardObserver.deleteObserver(observer);
        }
    }
}
