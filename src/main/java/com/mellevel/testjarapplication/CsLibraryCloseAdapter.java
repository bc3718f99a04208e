/*
 * Finishes the hosting activity when the view reports that it has closed.
 */
package com.mellevel.testjarapplication;

import com.fenlevia.sa.sat.skp.view.csinfraView;

class CsLibraryCloseAdapter implements csinfraView.csLibraryClose {
    final TictocCSActivity activity;

    CsLibraryCloseAdapter(TictocCSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCsLibraryClose() {
        activity.finish();
    }
}
