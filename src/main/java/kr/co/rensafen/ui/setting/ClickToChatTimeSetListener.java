/*
 * Takes the time picked in a TimePickerDialog and stores it as either the break start or the break
 * end, then shows it formatted with the activity's timeFormat.
 */
package kr.co.rensafen.ui.setting;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class ClickToChatTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final ClickToChatSettingActivity activity;

    ClickToChatTimeSetListener(final ClickToChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // editingBreakStart must be set before the picker opens, because it alone decides which
        // hour and minute pair this pick overwrites; false means the end pair.
        if (this.activity.editingBreakStart == true) {
            this.activity.breakStartHour = hourOfDay;
            this.activity.breakStartMinute = minute;
            // timeFormat receives the hour, then the minute, as its two arguments.
            this.activity.breakStartTimeText.setText(String.format(this.activity.timeFormat, this.activity.breakStartHour, this.activity.breakStartMinute));
        } else {
            this.activity.breakEndHour = hourOfDay;
            this.activity.breakEndMinute = minute;
            this.activity.breakEndTimeText.setText(String.format(this.activity.timeFormat, this.activity.breakEndHour, this.activity.breakEndMinute));
        }
    }

}
