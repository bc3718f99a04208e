/*
 * Receives the time chosen in a time-picker dialog and writes it back into the owning
 * alarm-frequency screen, storing the hour and minute fields on the activity and refreshing the
 * matching label.
 */
package kr.co.rensafen.ui.setting;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import kr.co.rensafen.R;

class AlarmTimeSetListener implements TimePickerDialog.OnTimeSetListener
{
	final AlarmFrequencyActivity activity;

	AlarmTimeSetListener(AlarmFrequencyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	{
		// isStartTimePicker decides which end of the range is written. The other end keeps its value.
		if (activity.isStartTimePicker == true)
		{
			activity.startHour = hourOfDay;
			activity.startMinute = minute;
			// The label is rebuilt from the fields just written, so it shows the picked value
			// formatted through the _manner_start_time string resource.
			activity.mannerStartView.setText(activity.getString(R.string._manner_start_time, activity.startHour, activity.startMinute));
		}
		else
		{
			activity.endHour = hourOfDay;
			activity.endMinute = minute;
			activity.mannerEndView.setText(activity.getString(R.string._manner_end_time, activity.endHour, activity.endMinute));
		}
	}
}
