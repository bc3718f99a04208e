/*
 * Shows a date or time picker dialog built from values a constructor stores, and passes the pick
 * to a Callback. The type field decides in onCreateDialog which dialog is built. The fragment is
 * that dialog's listener, so onDateSet or onTimeSet forwards the values tagged 0 or 1. setListener
 * must be called before the user picks, or the pick is dropped.
 */
package kr.co.rensafen.library;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TimePicker;

/**
 * Date (type 0: year, month, day) or time (type 1: hour of day, minute, 24-hour flag) picker. The
 * pick goes to Callback.onPicked(type, year or hour, month or minute, day or 24-hour flag).
 */
public class PickerDialogFragment extends DialogFragment
		implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

	public interface Callback {
		void onPicked(int tag, int pickedValue1, int pickedValue2, Object pickedValue3);
	}

	private int type;
	private int value1;
	private int value2;
	private int day;
	private boolean is24Hour;
	private Callback listener;

	public PickerDialogFragment() {
	}

	/**
	 * The boxed last parameter (Integer here, Boolean in the other constructor) is what selects
	 * the overload. day must not be null, since it is unboxed into an int.
	 */
	public PickerDialogFragment(int type, int year, int month, Integer day) {
		this.type = type;
		this.value1 = year;
		this.value2 = month;
		this.day = day;
	}

	public PickerDialogFragment(int type, int hourOfDay, int minute, Boolean is24Hour) {
		this.type = type;
		this.value1 = hourOfDay;
		this.value2 = minute;
		this.is24Hour = is24Hour;
	}

	public void setListener(Callback listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (type == 0) {
			return new DatePickerDialog(getActivity(), this, value1, value2, day);
		}
		return new TimePickerDialog(getActivity(), this, value1, value2, is24Hour);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		if (listener != null) listener.onPicked(0, year, month, Integer.valueOf(dayOfMonth));
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// The 24-hour flag sent back is the one given at construction, not one read from the
		// picker.
		if (listener != null) listener.onPicked(1, hourOfDay, minute, Boolean.valueOf(is24Hour));
	}
}
