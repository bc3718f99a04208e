/*
 * A Toast that carries a positioned image view and resets it to the small default icon on each
 * show, unless a caller sets the flag first.
 */
package kr.co.rensafen.library;

import android.util.TypedValue;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;

public class IconToast extends Toast {

    /**
     * Sizes are converted from dp to whole pixels once, at class load, using the session context's
     * display metrics; at density 2.0, 6 dp gives 12 px.
     */
    static final int MARGIN_TOP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, SessionManager.getContext().getResources().getDisplayMetrics());
    static final int MARGIN_BOTTOM = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, SessionManager.getContext().getResources().getDisplayMetrics());

    static final int WIDTH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170, SessionManager.getContext().getResources().getDisplayMetrics());
    static final int HEIGHT_LARGE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, SessionManager.getContext().getResources().getDisplayMetrics());
    static final int HEIGHT_SMALL = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, SessionManager.getContext().getResources().getDisplayMetrics());
    static final int OFFSET_Y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, SessionManager.getContext().getResources().getDisplayMetrics());

    PositionedImageView imageView;
    boolean pendingIconReset;
	
    protected IconToast() {
        super(null);
    }
	
	@Override
	public void show() {
	    // True means the icon was already chosen, so the default icon and position -1 are applied
	    // only when the flag is false.
	    if (!pendingIconReset) {
            imageView.setImageResource(R.drawable.icon_small);
            imageView.setPosition(-1);
	    }
	    
	    super.show();
	    // The flag covers a single show, so the next show resets the icon again.
	    pendingIconReset = false;
	}

}
