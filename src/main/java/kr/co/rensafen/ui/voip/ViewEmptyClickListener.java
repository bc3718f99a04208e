/*
 * Click listener bound to the call view whose onClick does nothing, so taps on its view have no
 * effect.
 */
package kr.co.rensafen.ui.voip;

import android.view.View;

class ViewEmptyClickListener implements View.OnClickListener {
    final MvoipView mvoipView;

    ViewEmptyClickListener(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

    @Override
    public void onClick(View view) {
    }
}
