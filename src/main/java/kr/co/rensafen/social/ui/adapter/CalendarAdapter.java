/*
 * Binds a list of DateSection day cells to calendar item views, and marks days that have an entry
 * in a SparseArray of events keyed by day of month. getView reuses views through a DayHolder kept
 * in the view tag. It then gives each cell one of three looks: today, the day whose encoded date
 * equals SocialDataStore.lastGalleryIndex, or a plain color that differs for weekday values 1 and
 * 7. Only rank-0 cells show their number, highlight or event mark. Binding the matching selected
 * day also calls the DayClickListener, so that listener runs each time the cell is drawn.
 */
package kr.co.rensafen.social.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import kr.co.rensafen.R;
import kr.co.rensafen.social.ui.data.DateSection;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.widget.RoundedImageView;

public class CalendarAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DateSection> items;
    /**
     * Looked up with getDay() alone, so an entry for any day number marks every shown rank-0 cell
     * with that same day number.
     */
    private SparseArray<DateSection> dateEvents;
    private DayClickListener listener;

    public interface DayClickListener {
    	void onDayClick(View view);
    }

    /**
     * Built once in the constructor and shared by every cell, so binding never allocates a
     * drawable.
     */
    private ColorDrawable todayDrawable;
    private ColorDrawable selectedDrawable;

    public CalendarAdapter(Context context, ArrayList<DateSection> dayList, SparseArray<DateSection> events, DayClickListener dayClickListener) {
        this.context = context;
        this.items = dayList;
        this.dateEvents = events;

        this.todayDrawable = new ColorDrawable(context.getResources().getColor(R.color.c_6a6f74));
        this.selectedDrawable = new ColorDrawable(context.getResources().getColor(R.color.theme_color));
        this.listener = dayClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public DateSection getDay(int position) {
        return items.get(position);
    } 

    @Override
    public Object getItem(int position) {
    	return getDay(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	DayHolder dayHolder = null;

        // Only a fresh view is inflated and has its children looked up; a recycled view brings its
        // DayHolder back through the tag.
        if (convertView == null) {
        	dayHolder = new DayHolder();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_calendar, null);
            dayHolder.dateText = (TextView) convertView.findViewById(R.id.txt_date);

            dayHolder.background = (RoundedImageView) convertView.findViewById(R.id.img_back);

            dayHolder.eventMark = (ImageView) convertView.findViewById(R.id.img_event);

            // The item layout's root must be a RelativeLayout, because this cast would fail
            // otherwise; this container is what the listener receives.
            dayHolder.container = (RelativeLayout) convertView;

            convertView.setTag(dayHolder);
        } else {
        	dayHolder = (DayHolder) convertView.getTag();
        }

        DateSection dateSection = getDay(position);
        dayHolder.date = dateSection.getCalendar(); 
        dayHolder.dateText.setText(dateSection.getDay() + "");
        DateSection e = dateEvents.get(dateSection.getDay());

        // A recycled view may still show the previous cell's highlight, so the background is
        // hidden before the branches below decide again.
        dayHolder.background.setVisibility(View.INVISIBLE);

        // Rank -1 and 1 hide the day number, rank 0 shows it; any other rank leaves the recycled
        // view's visibility as it was.
        if (dateSection.getRank() == -1) {
            dayHolder.dateText.setVisibility(View.INVISIBLE);
        } else if (dateSection.getRank() == 0) {
            dayHolder.dateText.setVisibility(View.VISIBLE);
        } else if (dateSection.getRank() == 1) {
            dayHolder.dateText.setVisibility(View.INVISIBLE);
        }

        // Today wins over the selected-day check, so a selected day that is also today gets the
        // today color and never calls the listener.
        if (dateSection.isToday() && dateSection.getRank() == 0 ) {
            convertView.setSelected(false);
            dayHolder.background.setImageDrawable(todayDrawable);
            dayHolder.background.setVisibility(View.VISIBLE);
            dayHolder.dateText.setTextColor(Color.WHITE);
        } else if (SocialDataStore.lastGalleryIndex == (dateSection.getCalendar().get(Calendar.YEAR) * 10000 +  dateSection.getCalendar().get(Calendar.MONTH) * 100 + dateSection.getCalendar().get(Calendar.DATE)) && dateSection.getRank() == 0) {
        	dayHolder.background.setImageDrawable(selectedDrawable);
        	dayHolder.background.setVisibility(View.VISIBLE);
        	dayHolder.dateText.setTextColor(Color.WHITE);

        	// Only the selected cell keeps its DateSection in the text tag; every other branch
        	// clears it to null, so a recycled view holds no stale day.
        	dayHolder.dateText.setTag(dateSection);

            convertView.setSelected(true);
            // Fires during binding, not on touch, so it runs again whenever the list redraws this
            // cell.
            listener.onDayClick(dayHolder.container);
        } else {
            dayHolder.background.setVisibility(View.INVISIBLE);
            // Non-highlighted cells get their text color back here, because a recycled view may
            // still carry the white set by a highlight branch.
            if (dateSection.getWeekday() == 1 || dateSection.getWeekday() == 7) {
            	dayHolder.dateText.setTextColor(context.getResources().getColor(R.color.c_9ea1a4));
            } else {
            	dayHolder.dateText.setTextColor(context.getResources().getColor(R.color.gray_33));
            }

            dayHolder.dateText.setTag(null);
            convertView.setSelected(false);
        }

        // 이벤트가 있는 경우
        if (e != null && dateSection.getRank() == 0) {
        	dayHolder.eventMark.setVisibility(View.VISIBLE);
        } else {
        	dayHolder.eventMark.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public class DayHolder {
        TextView dateText;
        Calendar date;
        RoundedImageView background;
        ImageView eventMark;
        RelativeLayout container;
    }
}
