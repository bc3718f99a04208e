/*
 * Shows the progress_cs spinner when the view reports that a page has started loading.
 */
package com.mellevel.testjarapplication;

import android.view.View;

import com.fenlevia.sa.sat.skp.view.csinfraView;

import kr.co.rensafen.R;

class PageStartedAdapter implements csinfraView.pageStarted {
    final TictocCSActivity activity;

    PageStartedAdapter(TictocCSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted() {
        activity.findViewById(R.id.progress_cs).setVisibility(View.VISIBLE);
    }
}
