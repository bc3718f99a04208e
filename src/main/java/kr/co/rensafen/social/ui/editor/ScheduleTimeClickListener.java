/*
 * Opens the time picker (type 1), seeded with the calendar's 24-hour hour and minute. The false
 * fills showPicker's Boolean slot for non-date pickers.
 */
package kr.co.rensafen.social.ui.editor;

import android.view.View;

import java.util.Calendar;

class ScheduleTimeClickListener implements View.OnClickListener {

    private final ScheduleSection timeSection;

    ScheduleTimeClickListener(ScheduleSection timeSection) {
        this.timeSection = timeSection;
    }

    @Override
    public void onClick(View v) {
        timeSection.showPicker(1, timeSection.calendar.get(Calendar.HOUR_OF_DAY),
                timeSection.calendar.get(Calendar.MINUTE), false);
    }

}
