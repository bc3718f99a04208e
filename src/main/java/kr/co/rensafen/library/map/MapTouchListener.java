package kr.co.rensafen.library.map;

import android.view.MotionEvent;
import android.view.View;

import kr.co.rensafen.DebugLog;

/**
 * Hides the search panel when the map is dragged.
 */
class MapTouchListener implements View.OnTouchListener {
    final Map map;

    MapTouchListener(Map map) {
        this.map = map;
    }

    public boolean onTouch(View v, MotionEvent event) {
        DebugLog.debug("aaa", "event.getAction() : " + event.getAction());
        // Hide the search panel once the map is dragged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            	// Hides the panel only when it exists and is visible.
            	if(map.findResultLayout!=null&&map.findResultLayout.getVisibility()==View.VISIBLE)
            		map.findResultLayout.setVisibility(View.GONE);
            	break;
            default:
                break;
        }

        // Returns false so the map still receives the touch and can scroll.
        return false;
    }
}
