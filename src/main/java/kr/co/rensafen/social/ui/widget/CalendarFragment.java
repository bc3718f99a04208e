/*
 * Shows one month as a grid of day cells and reports the day the user taps. The calendar passed to
 * newInstance is kept in the arguments, and buildDays turns it into DateSection items: leading
 * days before it, then one item per day of the month. The adapter draws those items with the event
 * days from setEventDays and calls back into onDayClick. onItemClick restyles the previous
 * selection, highlights the tapped cell, encodes the date as an int, stores it in
 * SocialDataStore.lastGalleryIndex and passes it to the listener. The selected cell lives in
 * static fields, so every CalendarFragment instance shares one selection.
 */
package kr.co.rensafen.social.ui.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

import kr.co.rensafen.R;
import kr.co.rensafen.social.ui.adapter.CalendarAdapter;
import kr.co.rensafen.social.ui.data.DateSection;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.widget.ContentWrappedGridView;
import kr.co.rensafen.ui.widget.RoundedImageView;

public class CalendarFragment extends Fragment implements AdapterView.OnItemClickListener, CalendarAdapter.DayClickListener {

    private ContentWrappedGridView gridView;
    private CalendarAdapter adapter;
    private Calendar calendar;
    private ArrayList<DateSection> days;
    private View rootView;

    /**
     * Static, so a selection made on one month page is still the cell restyled when a day on
     * another page is tapped; its tag carries the DateSection that the deselect step reads.
     */
    public static View selectedDateView = null;
    public static RelativeLayout selectedCell = null;

    /**
     * Event entries keyed by day of month (1 to 31), shared with the adapter by reference.
     */
    private SparseArray<DateSection> eventDays = new SparseArray<DateSection>();
    /**
     * Receives the encoded date from onItemClick; when it is null the selection is still stored in
     * SocialDataStore.
     */
    public OnDateSelectedListener listener;

    private ColorDrawable todayBackground, selectedBackground;

    public interface OnDateSelectedListener {
        public void onDateSelected(int dateTime);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Goes through the argument-storing constructor, so the calendar survives when the system
     * recreates the fragment with the no-argument constructor.
     */
    public static CalendarFragment newInstance(Calendar calendar) {
        return new CalendarFragment(calendar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is itself the grid; findGrid casts it. The calendar comes from the
        // arguments, which a page that the system recreates keeps.
        rootView = inflater.inflate(R.layout.fragment_calendar, null);
        calendar = (Calendar) getArguments().getSerializable("calendar");
        setupViews();
        return rootView;
    }

    public CalendarFragment() {

    }

    /**
     * Puts the calendar into the arguments so onCreateView can read it back under the key
     * "calendar".
     */
    public CalendarFragment(Calendar calendar) {
        this.calendar = calendar;
        Bundle args = new Bundle();
        args.putSerializable("calendar", calendar);
        setArguments(args);
    }

    /**
     * The order matters: findGrid and setupAdapter use the days list and drawables that buildDays
     * creates.
     */
    private void setupViews() {
        buildDays();
        findGrid();
        setupAdapter();
    }

    /**
     * Builds the cell list from a clone so the fragment's calendar is not moved. For a calendar on
     * a Wednesday, DAY_OF_WEEK is 4, so firstWeek is 3 and three earlier days are inserted first.
     * After that come maxDays days starting at the calendar's own date, so the grid shows the
     * whole month when that date is the 1st. Also creates the two background drawables used in
     * onItemClick.
     */
    private void buildDays() {
        days = new ArrayList<>();

        Calendar cal = (Calendar) this.calendar.clone();
        int firstWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (firstWeek < 0) {
            firstWeek = 6;
        }

        // padding days of the previous month before the first day
        for (int i = 0; i < firstWeek; i++) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
            // Inserting at index 0 while stepping backwards keeps the list in ascending date
            // order.
            days.add(0, new DateSection(cal.getTimeInMillis(), DateSection.KIND_NONE));
        }

        // Moves the clone forward by the days it stepped back, returning it to the calendar's own
        // date.
        cal.add(Calendar.DAY_OF_MONTH, firstWeek);
        int maxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < maxDays; i++) {
            days.add(new DateSection(cal.getTimeInMillis(), DateSection.KIND_DEFAULT));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        selectedBackground = new ColorDrawable(getResources().getColor(R.color.theme_color));
        todayBackground = new ColorDrawable(getResources().getColor(R.color.c_6a6f74));
    }

    private void findGrid() {
        gridView = (ContentWrappedGridView) rootView;
        // Tags the grid with its month's calendar so code holding the view can tell which month it
        // shows.
        gridView.setTag(this.calendar);
    }

    /**
     * eventDays is still empty if setEventDays was not called before the view was created, as for
     * a page that the system recreated.
     */
    private void setupAdapter() {
        // Passes this fragment as the DayClickListener, so the adapter can report a tapped cell
        // through onDayClick.
        adapter = new CalendarAdapter(getActivity(), this.days, eventDays, this);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only items whose rank is 0 can be selected; any other rank leaves the current selection
        // untouched.
        final DateSection date = (DateSection) parent.getAdapter().getItem(position);
        if (date.getRank() != 0) {
            return;
        }

        if (selectedCell != null) { // deselect
            // The tag is a DateSection only when the cell was selected here, since onDayClick sets
            // the cell without setting a tag; with no tag, only the selected state is cleared.
            final DateSection selectedDate = (DateSection) selectedDateView.getTag();
            if (selectedDate != null) {
                // Today's cell goes back to its today background with white text; other days hide
                // the background and use a lighter grey on Saturday and Sunday than on weekdays.
                if (selectedDate.isToday()) {
                    ((RoundedImageView) selectedCell.findViewById(R.id.img_back)).setImageDrawable(todayBackground);
                    ((TextView) selectedCell.findViewById(R.id.txt_date)).setTextColor(Color.WHITE);
                } else {
                    selectedCell.findViewById(R.id.img_back).setVisibility(View.INVISIBLE);
                    if(selectedDate.getWeekday() == Calendar.SUNDAY || selectedDate.getWeekday() == Calendar.SATURDAY) {
                        ((TextView) selectedCell.findViewById(R.id.txt_date)).setTextColor(getResources().getColor(R.color.c_9ea1a4));
                    } else {
                        ((TextView) selectedCell.findViewById(R.id.txt_date)).setTextColor(getResources().getColor(R.color.gray_33));
                    }
                }
                ((ImageView)selectedCell.findViewById(R.id.img_event)).setImageResource(R.drawable.icon_club_event_dot_2);
            }

            selectedCell.setSelected(false);
        }

        // The new cell must be stored before styling, since the next tap restores its look from
        // these static fields.
        selectedCell = (RelativeLayout) view;
        selectedDateView = selectedCell.findViewById(R.id.txt_date);
        selectedDateView.setTag(date);

        selectedCell.setSelected(true);
        selectedCell.findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        ((RoundedImageView) selectedCell.findViewById(R.id.img_back)).setImageDrawable(selectedBackground);
        ((TextView) selectedCell.findViewById(R.id.txt_date)).setTextColor(getResources().getColor(R.color.white));

        ((ImageView)selectedCell.findViewById(R.id.img_event)).setImageResource(R.drawable.icon_club_event_dot_1);

        // date encoded as year * 10000 + month * 100 + day
        int calendar = date.getCalendar().get(Calendar.YEAR) * 10000 + date.getCalendar().get(Calendar.MONTH) * 100;
        // Calendar.MONTH counts from 0, so 15 March 2020 gives 2020 * 10000 + 2 * 100 + 15 =
        // 20200215.
        int dateTime = SocialDataStore.lastGalleryIndex = calendar + date.getCalendar().get(Calendar.DAY_OF_MONTH);

        if (listener != null) {
            listener.onDateSelected(dateTime);
        }
    }

    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * Only entries with a calendar are added, keyed by their day of month; a later entry for the
     * same day replaces the earlier one.
     */
    public void setEventDays(LinkedList<DateSection> eventDays) {
        if (this.eventDays == null) {
            this.eventDays = new SparseArray<DateSection>();
        }

        for (DateSection date : eventDays) {
            if (date.getCalendar() != null) {
                int day = date.getCalendar().get(Calendar.DAY_OF_MONTH);
                this.eventDays.append(day, date);
            }
        }
    }

    @Override
    public void onDayClick(View view) {
        // Records the tapped cell as the current selection without styling it or tagging its date
        // view.
        selectedCell = (RelativeLayout) view;
        selectedDateView = selectedCell.findViewById(R.id.txt_date);
    }
}
