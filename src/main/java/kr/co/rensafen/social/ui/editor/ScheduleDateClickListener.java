/*
 * Opens the date picker (type 0), seeded with the calendar's year, 0-based month and day of month.
 */
package kr.co.rensafen.social.ui.editor;

import android.view.View;

import java.util.Calendar;

class ScheduleDateClickListener implements View.OnClickListener {

    private final ScheduleSection dateSection;

    ScheduleDateClickListener(ScheduleSection dateSection) {
        this.dateSection = dateSection;
    }

    @Override
    public void onClick(View v) {
        dateSection.showPicker(0, dateSection.calendar.get(Calendar.YEAR), dateSection.calendar
                .get(Calendar.MONTH), dateSection.calendar.get(Calendar.DAY_OF_MONTH));
    }

}
