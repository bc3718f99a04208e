/*
 * Pages through a list of months. Each month is encoded as year times 100 plus a zero-based
 * Calendar month. Each page is a CalendarFragment set to the first day of that month, with that
 * month's DateSection events and the shared date listener. Built fragments are also kept in a map
 * keyed by month value. The helper methods convert between positions and month values:
 * indexOfMonth returns -1 for a month that is absent, while findMonthIndex and
 * getCurrentMonthIndex fall back to 0.
 */
package kr.co.rensafen.social.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import kr.co.rensafen.social.ui.data.DateSection;
import kr.co.rensafen.social.ui.widget.CalendarFragment;

public class CalendarPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Integer> months = new ArrayList<Integer>();
	private HashMap<Integer, LinkedList<DateSection>> itemsByMonth = new HashMap<Integer, LinkedList<DateSection>>();

	private HashMap<Integer, CalendarFragment> fragments = new HashMap<Integer, CalendarFragment>();
	private CalendarFragment.OnDateSelectedListener listener;
	
	public CalendarPagerAdapter(FragmentManager fm, ArrayList<Integer> months, HashMap<Integer, LinkedList<DateSection>> itemsByMonth) {
		super(fm);
		this.months = months;
		this.itemsByMonth = itemsByMonth;
	}
	
	@Override
	public Fragment getItem(int index) {
		CalendarFragment fragment = null;
		Calendar day = null;
		// With null or empty months no fragment is built, and null is returned.
		if(months != null && months.size() >= 1) {
			day = Calendar.getInstance(Locale.getDefault());
			int monthVal = months.get(index);
			if(fragment == null) {
				// For monthVal 201803 this sets year 2018 and Calendar.MONTH 3, which is April
				// because Calendar months start at 0, and then day 1.
				day.set(Calendar.YEAR, monthVal / 100);
				day.set(Calendar.MONTH, monthVal % 100);
				day.set(Calendar.DAY_OF_MONTH, 1);
				
				fragment = CalendarFragment.newInstance(day);
				fragment.setOnDateSelectedListener(listener);
				fragment.setEventDays(itemsByMonth.get(monthVal));
				fragments.put(monthVal, fragment);
			}
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return months.size();
	}

	public int getMonthAt(int position) {
		int month = months.get(position);
		return month;
	}
	
	public int indexOfMonth(int month) {
		int index = -1;
		for(int i = 0 ; i < months.size() ; i ++) {
			if(month == months.get(i)) {
				return i;
			}
		}
		return index;
	}
	
	public int getCurrentMonthIndex() {
		int index = 0;
		Calendar c = Calendar.getInstance(Locale.getDefault());
		int yearAndMonth = c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH);
		for(int i = 0 ; i < months.size() ; i ++) {
			if(months.get(i) == yearAndMonth) {
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * Only swaps the references; it does not call notifyDataSetChanged itself.
	 */
	public void setData(ArrayList<Integer> months, HashMap<Integer, LinkedList<DateSection>> itemsByMonth) {
		this.months = months;
		this.itemsByMonth = itemsByMonth;
	}
	
	public int findMonthIndex(int month) {
		int index = 0;
		for(int i = 0 ; i < months.size() ; i ++) {
			if(months.get(i) == month) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Only fragments built after this call receive the new listener.
	 */
	public void setListener(CalendarFragment.OnDateSelectedListener listener) {
		this.listener = listener;
	}
}
