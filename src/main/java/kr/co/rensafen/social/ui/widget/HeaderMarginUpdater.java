/*
 * Runnable that moves the calendar's event list below the first month page and the day-of-week
 * row, plus 8 dp. It uses translation or a top margin, chosen by a global flag, and records the
 * list as expanded.
 */
package kr.co.rensafen.social.ui.widget;

import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;

import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.sticker.image.StickerSettings;

class HeaderMarginUpdater implements Runnable {

    final EventCalendarFragment outer;

    HeaderMarginUpdater(EventCalendarFragment fragment) {
        outer = fragment;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) outer.eventListLayout.getLayoutParams();
        // It does nothing unless the list is marked expanded or the initialized flag is set;
        // because this run sets listExpanded, every later run keeps applying the offset.
        if (!outer.listExpanded && !outer.initialized) {
            return;
        }

        outer.listExpanded = true;
        outer.initialized = false;
        // For example, a 600 px month page, a 40 px weekday row and 8 dp converted to 16 px give
        // an offset of 656. Translation leaves the layout params untouched, and only the margin
        // branch writes them back.
        if (StickerSettings.useTranslation) {
            ViewHelper.setTranslationY(outer.eventListLayout,
                    outer.monthPager.getChildAt(0).getHeight() + outer.dayOfWeekLayout.getHeight()
                            + ViewUtils.dpToPx(outer.getActivity(), 8));
        } else {
            lp.topMargin = outer.monthPager.getChildAt(0).getHeight()
                    + outer.dayOfWeekLayout.getHeight() + ViewUtils.dpToPx(outer.getActivity(), 8);

            outer.listExpanded = true;
            outer.initialized = false;
            outer.eventListLayout.setLayoutParams(lp);
        }
    }
}
