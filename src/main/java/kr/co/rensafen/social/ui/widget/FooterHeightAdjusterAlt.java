/*
 * Runnable that runs only when the last visible position equals the last child index. It detaches
 * the footer placeholder, puts a fresh transparent view into it and attaches it again. It then
 * works out that view's height from the list height, where the last row ends and the two header
 * sizes.
 */
package kr.co.rensafen.social.ui.widget;

import android.view.View;
import android.widget.LinearLayout;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.ui.SocialMain;

class FooterHeightAdjusterAlt implements Runnable {

    final SocialNewsFragment outer;

    FooterHeightAdjusterAlt(SocialNewsFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public void run() {
        if (outer.listView.getLastVisiblePosition() == outer.listView.getChildCount() - 1) {
            outer.listView.removeFooterView(outer.placeholderLayout);
            View v = new View(outer.getActivity());
            v.setBackgroundColor(0);
            outer.placeholderLayout.addView(v);
            // This is measured between removing and re-adding the footer, using the child at the
            // last index.
            int lastItemHeight = outer.listView.getChildAt(outer.listView.getChildCount() - 1).getBottom();
            outer.listView.addFooterView(outer.placeholderLayout);
            DebugLog.info("hatti.social.ui.", lastItemHeight + " / " + outer.listView.getHeight());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
            // For example, a 1200 px list whose last row ends at 900, with a 60 px minimum header
            // and a 200 px current header, gives 1200 - 900 + 60 - 200 + 1 = 161.
            params.height = (int) ((((float) outer.listView.getHeight()) - ((float) lastItemHeight)) + outer.getResources().getDimension(R.dimen.min_header_height) - ((float) ((SocialMain) outer.getActivity()).getHeaderController().getHeaderHeight()) + 1.0f);
        }
    }
}
