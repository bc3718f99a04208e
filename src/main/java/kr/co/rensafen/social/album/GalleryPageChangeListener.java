/*
 * Keeps the gallery description in step with paging. Each newly selected page refreshes it and
 * sets extra.need.update on the activity's intent. When scrolling settles, it refreshes again,
 * except for album types 0, 3, 4, 6 and 7.
 */
package kr.co.rensafen.social.album;

import android.support.v4.view.ViewPager;

class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {

    final GalleryActivity activity;

    GalleryPageChangeListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        switch (arg0) {
        // Scroll state 0 is the pager's idle state.
        case 0:
            if (activity.albumType != 0
                    && activity.albumType != 4
                    && activity.albumType != 7
                    && activity.albumType != 3
                    && activity.albumType != 6) {
                activity.updateDescription();
            }
            break;
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        activity.updateDescription();
        activity.getIntent().putExtra("extra.need.update", true);
    }

}
