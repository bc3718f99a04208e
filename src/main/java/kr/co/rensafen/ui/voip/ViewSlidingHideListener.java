/*
 * Click listener that passes View.GONE to the call view's setSlidingDrawerVisibility on every tap,
 * whatever the drawer's current state.
 */
package kr.co.rensafen.ui.voip;

import android.view.View;

class ViewSlidingHideListener implements View.OnClickListener {
    final MvoipView mvoipView;

    ViewSlidingHideListener(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

    @Override
    public void onClick(View view) {
        mvoipView.setSlidingDrawerVisibility(View.GONE);
    }
}
