/*
 * Handles a grid tap by moving the pager straight to the tapped position without animation. It
 * then leaves grid mode and refreshes the description, which by then reads the new page.
 */
package kr.co.rensafen.social.album;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {

    final GalleryActivity activity;

    GalleryItemClickListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.viewPager.setCurrentItem(position, false);
        activity.toggleGridView(false);
        activity.updateDescription();
    }

}
