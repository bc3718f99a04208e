/*
 * Provides two notification tabs. Position 0 is a FriendListFragment titled with the alarm-news
 * string, and position 1 is a RoomListFragment titled with the invitation string; both are typed
 * as AlarmListFragment. Pages are built on first request and kept in a HashMap. getFragmentAt
 * returns the same instance, or null before it has been built.
 */
package kr.co.rensafen.social.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.HashMap;

import kr.co.rensafen.R;
import kr.co.rensafen.social.ui.widget.AlarmListFragment;
import kr.co.rensafen.social.ui.widget.FriendListFragment;
import kr.co.rensafen.social.ui.widget.RoomListFragment;

public class NotificationPagerAdapter extends FragmentPagerAdapter {

	private Context context;
	
	private HashMap<Integer, AlarmListFragment> pages;
	
	public NotificationPagerAdapter(FragmentManager fragmentManager, Context context) {
		super(fragmentManager);
		this.context = context;
		pages = new HashMap<Integer, AlarmListFragment>();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Any position other than 0 or 1 gets an empty title.
		String title = "";
		switch(position) {
		case 0:
			title = context.getString(R.string.club_str_alarm_tab_news);
			break;
		case 1:
			title = context.getString(R.string.club_tab_invitation);
			break;
		}
		return title;
	}
	
	@Override
	public Fragment getItem(int position) {
		AlarmListFragment page = pages.get(position);
        if (page == null) {
            switch (position) {
            case 0:
                page = FriendListFragment.newInstance();
                break;
            case 1:
                page = RoomListFragment.newInstance();
                break;
            }
            pages.put(position, page);
        }
        return page;
	}

	@Override
	public int getCount() {
		return 2;
	}
	
	public AlarmListFragment getFragmentAt(int index) {
		return pages.get(index);
	}
	

}
