/*
 * During a global layout pass, unregisters the listener held in viewFlow.globalLayoutListener,
 * then selects viewFlow.currentIndex.
 */
package kr.co.rensafen.ui;

import android.view.ViewTreeObserver;

class ViewFlowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ViewFlow viewFlow;

    ViewFlowLayoutListener(ViewFlow viewFlow) {
        this.viewFlow = viewFlow;
    }

    @Override
    public void onGlobalLayout() {
        viewFlow.getViewTreeObserver().removeGlobalOnLayoutListener(viewFlow.globalLayoutListener);
        viewFlow.setSelection(viewFlow.currentIndex);
    }
}
