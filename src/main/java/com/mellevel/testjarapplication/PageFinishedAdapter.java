/*
 * Hides the progress_cs spinner when the view reports that a page has finished loading.
 */
package com.mellevel.testjarapplication;

import android.view.View;

import com.fenlevia.sa.sat.skp.view.csinfraView;

import kr.co.rensafen.R;

class PageFinishedAdapter implements csinfraView.pageFinished {
    final TictocCSActivity activity;

    PageFinishedAdapter(TictocCSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished() {
        activity.findViewById(R.id.progress_cs).setVisibility(View.GONE);
    }

}
