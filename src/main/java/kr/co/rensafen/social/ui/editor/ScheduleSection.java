/*
 * Holds the event-schedule part of the post editor: a title field, date and time buttons backed by
 * one Calendar, and a join checkbox. bindViews must run before initialize, which wires the buttons
 * to pickers and shows the calendar's current date and time. Picker results come back through
 * onPicked, which updates the calendar and button text and then tells the ValidityListener whether
 * the title is non-blank. Callers set and read the label, note, value and selected fields, and
 * reset clears them.
 */
package kr.co.rensafen.social.ui.editor;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.library.DateFormats;
import kr.co.rensafen.library.PickerDialogFragment;

public class ScheduleSection extends EditorSectionBase implements PickerDialogFragment.Callback {

    private String label, note;

    /**
     * Replaced on every pick, so after a time pick it holds only hour, minute and isAm.
     */
    private PickedDateTime dateTime;

    private Double valueLow, valueHigh;

    private boolean selected;

    private EditText titleEdit;

    private Button dateButton;

    private Button timeButton;

    /**
     * The one source for the shown date and time. getDateMillis reads it, and the date and time
     * listeners seed their pickers from it directly.
     */
    Calendar calendar = null;

    private FragmentActivity activity;

    /**
     * Only read and written through setLocked and isLocked here.
     */
    boolean locked = false;
    
    private CheckedTextView joinCheck;
    
    /**
     * Each constructor fills one half, either the date fields or the time fields; the other half
     * keeps 0 or false.
     */
    class PickedDateTime {
        public int year;

        public int month;

        public int day;

        public int hour;

        public int minute;

        public boolean isAm;

        public PickedDateTime(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public PickedDateTime(int hour, int minute, boolean isAm) {
            this.hour = hour;
            this.minute = minute;
            this.isAm = isAm;
        }

    };

    private ValidityListener listener = null;

    /**
     * The calendar starts at the current time, so getDateMillis returns the creation moment until
     * a pick changes it.
     */
    public ScheduleSection(FragmentActivity activity, ValidityListener listener) {
        this.activity = activity;
        this.context = this.activity;
        this.calendar = Calendar.getInstance();
        this.listener = listener;
    }

    public void bindViews(View view) {
        this.view = view;
        this.titleEdit = (EditText) view.findViewById(R.id.edt_title);
        this.dateButton = (Button) view.findViewById(R.id.btn_date);
        this.timeButton = (Button) view.findViewById(R.id.btn_time);
        this.joinCheck = (CheckedTextView) view.findViewById(R.id.chk_join);

    }

    public void initialize() {
        // Puts the cursor after any preset title.
        this.titleEdit.setSelection(this.titleEdit.getText().toString().length());
        dateButton.setOnClickListener(new ScheduleDateClickListener(this));
        timeButton.setOnClickListener(new ScheduleTimeClickListener(this));
        joinCheck.setOnClickListener(new JoinCheckClickListener(this));
        // The buttons show whatever calendar is set at this point, including one passed to
        // setCalendar beforehand.
        dateButton.setText(DateFormats.dateMedium.format(calendar.getTimeInMillis()));
        timeButton.setText(DateFormats.localeTimeFormat.format(calendar.getTimeInMillis()));

    }

    public String getTitle() {
        // Returns an empty string before bindViews, while hasTitle and setTitle need the field to
        // exist.
        return (titleEdit == null) ? "" : titleEdit.getText().toString();
    }
    public String getTitleText(){
        return getTitle();
    }

    public long getDateMillis() {
        return calendar.getTimeInMillis();
    }

    public void showPicker(int type, int year, int month, Object day) {
        PickerDialogFragment datePicker;

        // Type 0 needs the day as an Integer; every other type needs a Boolean, as the time
        // listener passes false. A wrongly boxed value throws ClassCastException.
        if (type == 0)
            datePicker = new PickerDialogFragment(type, year, month, (Integer) day);
        else
            datePicker = new PickerDialogFragment(type, year, month, (Boolean) day);

        datePicker.setListener(this);
        datePicker.show(activity.getSupportFragmentManager(), "datePicker");
    }

    public boolean hasTitle() {
        // The title is trimmed, so spaces alone count as no title; isTitleEmpty does not trim.
        return !TextUtils.isEmpty(titleEdit.getText().toString().trim());
    }

    public Calendar getCalendar() {
        return this.calendar;
    }

    public void setCalendar(Calendar calendar) {
        // Replaces the calendar reference but does not refresh the button text.
        this.calendar = calendar;
    }

    public void setTitle(String title) {
        titleEdit.setText(title);
    }

    public void setValueHigh(Double valueHigh) {
        this.valueHigh = valueHigh;
    }

    public void setValueLow(Double valueLow) {
        this.valueLow = valueLow;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public Double getValueLow() {
        return this.valueLow;
    }

    public Double getValueHigh() {
        return this.valueHigh;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLocked(boolean flag) {
        locked = flag;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getNote() {
        return this.note;
    }

    public void reset() {
        this.selected = false;
        // Values become 0.0 rather than null. The title, calendar and locked flag are not touched.
        this.valueLow = 0.0;
        this.valueHigh = 0.0;
        this.note = "";
        this.label = "";
    }

    @Override
    public void onPicked(int tag, int pickedValue1, int pickedValue2, Object pickedValue3) {
        // Tag 0 carries year, month and day, with the day boxed in pickedValue3. The month uses
        // Calendar's 0-based numbering, as the date listener seeds it.
        if (tag == 0) {
            calendar.set(Calendar.YEAR, pickedValue1);
            calendar.set(Calendar.MONTH, pickedValue2);
            calendar.set(Calendar.DAY_OF_MONTH, (Integer) pickedValue3);
            dateTime = new PickedDateTime(pickedValue1, pickedValue2, (Integer) pickedValue3);
            dateButton.setText(DateFormats.dateMedium.format(calendar.getTimeInMillis()));

        } else if (tag == 1) {

            // Logs the raw picked hour on each time pick.
            DebugLog.error("asldfkjsldfj", pickedValue1 + "");
            // pickedValue1 is the hour of day (0-23)
            calendar.set(Calendar.HOUR, (pickedValue1 % 12));
            calendar.set(Calendar.MINUTE, pickedValue2);
            // HOUR together with AM_PM encodes the 24-hour pick: 15 gives HOUR 3 and PM, 0 gives
            // HOUR 0 and AM, and 12 gives HOUR 0 and PM.
            calendar.set(Calendar.AM_PM, (pickedValue1 >= 12) ? Calendar.PM : Calendar.AM);
            // Seconds go to 59, putting the time at the end of the picked minute; milliseconds
            // keep their earlier value.
            calendar.set(Calendar.SECOND, 59);

            // isAm is true for hours 0 through 11.
            dateTime = new PickedDateTime(pickedValue1, pickedValue2, (pickedValue1 < 12));
            timeButton.setText(DateFormats.localeTimeFormat.format(calendar.getTimeInMillis()));
        }

        // Runs after either kind of pick and judges validity only by the trimmed title; the date
        // or time never makes it invalid.
        if (listener != null)
            listener.onValidityChanged(!TextUtils.isEmpty(titleEdit.getText().toString().trim()));

    }

    public boolean isTitleEmpty() {
        return TextUtils.isEmpty(getTitle());
    }

    public void showLabelIn(TextView v) {
        v.setText(label);
    }

    /**
     * Told after each pick whether the trimmed title is non-blank.
     */
    public interface ValidityListener {

        void onValidityChanged(boolean isValid);

    }

    public void addTitleWatcher(TextWatcher watcher) {
        titleEdit.addTextChangedListener(watcher);
    }

    public void hideJoinOption() {
        joinCheck.setVisibility(View.GONE);
        // The divider is hidden along with the checkbox, both with GONE so neither takes space.
        view.findViewById(R.id.div1).setVisibility(View.GONE);
    }
}
