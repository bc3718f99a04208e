/*
 * Backs an expandable list of club schedules whose groups are integer keys from groupKeys and
 * whose children are the DateSection lists stored under those keys in eventsByGroup. setData
 * supplies both collections and must run before the list queries the adapter, since they stay null
 * until then. getChildView turns each section's items into rows that carry an
 * EventPostClickListener. The getFlatPosition methods turn a group key, or a key combined with a
 * day, into a flat row index that counts every group header plus its children.
 */
package kr.co.rensafen.social.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import kr.co.rensafen.R;
import kr.co.rensafen.library.DateFormats;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.ui.data.DateSection;

public class ClubEventAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Group order is the order of this list; every key in it needs a list in eventsByGroup,
	 * because getChildrenCount and the flat-position loops read its size without a null check.
	 */
	private ArrayList<Integer> groupKeys;
	private HashMap<Integer , LinkedList<DateSection>> eventsByGroup; 
	Context context;
	private LayoutInflater inflater;
	int clubId;
	
	public ClubEventAdapter(Context context, int clubID) {
		super();
		this.context = context;
		this.clubId = clubID;		
		inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getGroupCount() {
		return groupKeys.size();
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		return eventsByGroup.get(getGroupKey(groupPosition)).size();
	}

	public Integer getGroupKey(int position) {
		return groupKeys.get(position);
	}
	
	/**
	 * Returns null instead of throwing when the key has no list or childPosition is past its end,
	 * and getChildView then leaves the row unbound.
	 */
	public DateSection getEvent(int groupPosition, int childPosition) {
		int groupKey = getGroupKey(groupPosition);
		DateSection event = null;
		if (eventsByGroup.containsKey(groupKey) && eventsByGroup.get(groupKey).size() > 0 
				&& eventsByGroup.get(groupKey).size() > childPosition) {
			event = eventsByGroup.get(groupKey).get(childPosition);
		}
		return event;
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return getGroupKey(groupPosition);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getEvent(groupPosition, childPosition);
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs both positions into one id, so group 2, child 5 gives 205; ids stay distinct only
		// while a group has fewer than 100 children.
		return groupPosition * 100 + childPosition;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// A new header view keeps its title TextView in a holder stored as the tag, so recycled
		// views skip findViewById.
		if(convertView == null){
			holder = new GroupViewHolder();
    		convertView = inflater.inflate(R.layout.item_club_event_group, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.txt_title);
			convertView.setTag(holder);
    	}else{
    		holder = (GroupViewHolder) convertView.getTag();
    	}
		
		int groupKey = getGroupKey(groupPosition);
		
		Calendar now = Calendar.getInstance(Locale.getDefault());
		int year = groupKey / 100;
		int month = groupKey % year + 1;
	    	    
	    // The Korean locale shows the year before the month; every other locale shows the month
	    // first.
	    if (Locale.getDefault().equals(Locale.KOREA)) {
	    	holder.titleText.setText(year + ". " + month);    	
	    } else {
	    	holder.titleText.setText(month + ". " + year);
	    }
	    
		now.set(Calendar.YEAR, year);
		now.set(Calendar.MONTH, month);
		// A new GroupClickListener is attached on each bind so that it carries the current group
		// position rather than one from a recycled view.
		holder.titleText.setTag(groupKey);
		convertView.setOnClickListener(new GroupClickListener(this, groupPosition));
		
		return convertView;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if(convertView == null){
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.item_club_event_child, null);
			
			holder.dateText = (TextView) convertView.findViewById(R.id.txt_date);
			holder.weekText = (TextView) convertView.findViewById(R.id.txt_week);
			holder.container = (LinearLayout) convertView.findViewById(R.id.container);
			
    		convertView.setTag(holder);
    	}else{    		
    		holder = (ChildViewHolder) convertView.getTag();
    	}
		
		DateSection childEvent = getEvent(groupPosition, childPosition);
		if (childEvent != null) {
			final ArrayList<DateSection.DateSectionItem> posts = childEvent.getItems();
			View rlDate = convertView.findViewById(R.id.ct_date);
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rlDate.getLayoutParams();
			
			// Sections with several items top-align the date block with a 13 dp margin; a single
			// item keeps it vertically centered. Passing 0 to addRule clears the CENTER_VERTICAL
			// rule.
			if (posts.size() > 1) {
				rl.addRule(RelativeLayout.CENTER_VERTICAL, 0);
				rl.topMargin = ViewUtils.dpToPx(context, 13);
			} else {
				rl.addRule(RelativeLayout.CENTER_VERTICAL);
				rl.topMargin = 0;
			}

			// 일정 내용
			holder.container.removeAllViews();
			
			// The container was emptied just before because a recycled view still holds the rows
			// of its earlier section. Each item then gets its own inflated row with a bold title,
			// a formatted time and a listener holding its index.
			if (posts != null && posts.size() > 0) {
				for (int i=0; i<posts.size(); i++) {
					RelativeLayout rl2 = (RelativeLayout) inflater.inflate(R.layout.item_club_event_list, null);
					String title = posts.get(i).getTitle();
					((TextView) rl2.findViewById(R.id.txt_title)).setTypeface(null, Typeface.BOLD);
					((TextView) rl2.findViewById(R.id.txt_title)).setText(posts.get(i).getTitle());
					((TextView) rl2.findViewById(R.id.txt_time)).setVisibility(View.VISIBLE);
					((TextView) rl2.findViewById(R.id.txt_time)).setText(DateFormats.localeTimeFormat.format(posts.get(i).getTimeMillis()));
					holder.container.addView(rl2);
					// Only the last row hides its divider, so separators appear between rows but
					// not after the final one.
					if (i == posts.size() -1) {
						rl2.findViewById(R.id.div).setVisibility(View.INVISIBLE);
					} else {
						rl2.findViewById(R.id.div).setVisibility(View.VISIBLE);
					}
					rl2.setOnClickListener(new EventPostClickListener(this, childEvent, posts, i));
					((TextView) rl2.findViewById(R.id.txt_title)).setTextColor(context.getResources().getColor(R.color.gray_33));
				}
			} else {
				// An empty item list still shows one row: the no-event text in normal weight and a
				// lighter color, with the time hidden and no click listener.
				RelativeLayout rl2 = (RelativeLayout) inflater.inflate(R.layout.item_club_event_list, null);
				holder.container.addView(rl2);
				((TextView) rl2.findViewById(R.id.txt_title)).setText(context.getString(R.string.club_srt_no_event));
				((TextView) rl2.findViewById(R.id.txt_title)).setTypeface(null, Typeface.NORMAL);
				((TextView) rl2.findViewById(R.id.txt_time)).setVisibility(View.GONE);
				((TextView) rl2.findViewById(R.id.txt_title)).setTextColor(context.getResources().getColor(R.color.c_9ea1a4));
				rl2.findViewById(R.id.div).setVisibility(View.INVISIBLE);
			}
			
			holder.dateText.setText(childEvent.getDay() > 0 ? childEvent.getDay() + "" : "");
			holder.weekText.setText(TextUtils.isEmpty(childEvent.getWeekdayName()) ? "" : childEvent.getWeekdayName());
			// Date and weekday show only when kind is above -1 or the section is special;
			// otherwise both leave the layout.
			if (childEvent.getKind() > -1 || childEvent.isSpecial()) { 
				holder.dateText.setVisibility(View.VISIBLE);
				holder.weekText.setVisibility(View.VISIBLE);
			} else {
				holder.dateText.setVisibility(View.GONE);
				holder.weekText.setVisibility(View.GONE);
			}
			
			holder.dateText.setTag(childEvent.getId());
			convertView.setOnClickListener(new ChildClickListener(this, groupPosition, childPosition));
		}		
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}	

	class GroupViewHolder{
		TextView titleText;
	}
	
	class ChildViewHolder{
		TextView dateText;
		TextView weekText;
		LinearLayout container;
	}

	public void setData(ArrayList<Integer> groupKeys, HashMap<Integer, LinkedList<DateSection>> events) {
		this.groupKeys = groupKeys;
		this.eventsByGroup = events;
	}
	
	/**
	 * Each earlier group adds one header plus its children. With child counts 2 and 3, the third
	 * group's header sits at (1+2)+(1+3)=7. An unknown key leaves groupPosition at 0 and returns
	 * 0.
	 */
	public int getFlatPositionOfGroup(int groupKey) {
		int position = 0;
		int groupPosition = 0;
		for(int i=0; i<groupKeys.size(); i++){
			if(groupKey == groupKeys.get(i)) {
				groupPosition = i;
				break;
			}
		}
		
		for (int i=0; i<groupPosition; i++) {
			position += 1 + eventsByGroup.get(groupKeys.get(i)).size();
		}
		
		return position;
	}
	
	// cId holds the group key and the day as groupKey * 100 + day
	public int getFlatPositionOfEvent(int cId) {
		// For example, cId 201503 gives group key 2015 and day 3. The result starts at the group's
		// header index and, when a child with that day exists, adds its index plus one to step
		// past the header.
		int position = 0;
		int groupPosition = 0;
		int groupKey = cId / 100;
		int eventKey = cId % 100;

		for(int i=0; i<groupKeys.size(); i++){
			if(groupKey == groupKeys.get(i)) {
				groupPosition = i;
				break;
			}
		}
		
		int newPosition = 0;
		boolean found = false;
		for (int i=0; i<groupPosition; i++) {
			newPosition += 1 + eventsByGroup.get(groupKeys.get(i)).size();
		}
		
		LinkedList<DateSection> children = eventsByGroup.get(groupKey);
		if (children != null) {
			for (DateSection child : children) {
				// The scan stops at the first child whose day is past the target, so it relies on
				// ascending day order. With days 1, 3, 7 and target 3, position ends at 2.
				if (child.getDay() > eventKey) {
					break;
				} else if(child.getDay() == eventKey){
					found = true;
					position++;
					break;
				}
				
				position++;
			}
		}
		
		// When the day is not found, the group header's flat index is returned.
		if(found) {
			newPosition += position;
		}
		
		return newPosition;
	}
}
