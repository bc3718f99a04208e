/*
 * Supplies the four main tabs (contact, chat, club, more) to a ViewPager and to its sliding tab
 * strip. Titles come from the array passed in at construction, and icons come from a fixed switch
 * on position. getItem builds each fragment once per position and keeps it in a SparseArray, so
 * later calls and getCachedFragment return the same instance.
 */
package kr.co.rensafen.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.tabslide.PagerSlidingTabStrip;
import kr.co.rensafen.ui.widget.ChatFragmentFactory;
import kr.co.rensafen.ui.widget.ClubFragmentFactory;
import kr.co.rensafen.ui.widget.ContactFragmentFactory;
import kr.co.rensafen.ui.widget.FragmentMain;

public class MainPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TitleProvider
{
	/**
	 * Indexed by tab position, so it needs at least four entries; getPageTitle throws for any
	 * position past the end.
	 */
	private String[] titles;

	private SparseArray<FragmentMain> fragmentCache = null;

	public MainPagerAdapter(FragmentManager fm, String[] titles)
	{
		super(fm);
		this.titles = titles;
		this.fragmentCache = new SparseArray<FragmentMain>();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return titles[position];
	}

	@Override
	public int getTabIconResource(int position)
	{
		// Any position outside 0 to 3 returns -1.
		int drawableId = -1;
		switch (position) {
		case 0:
			drawableId = R.drawable.selector_tab_contact;
			break;
		case 1:
			drawableId = R.drawable.selector_tab_chat;
			break;
		case 2:
			drawableId = R.drawable.selector_tab_club;
			break;
		case 3:
			drawableId = R.drawable.selector_tab_more;
			break;
		}
		return drawableId;
	}

	@Override
	public Fragment getItem(int position)
	{
		FragmentMain fragment = fragmentCache.get(position);
		// Only a cache miss builds a fragment. For a position outside 0 to 3 the switch leaves it
		// null, and null is stored and returned.
		if (fragment == null) {
			switch (position) {
			case 0:
				fragment = ContactFragmentFactory.newInstance(FragmentMain.Tab.CONTACT);
				break;
			case 1:
				fragment = ChatFragmentFactory.newInstance(FragmentMain.Tab.CHAT);
				break;
			case 2:
				fragment = ClubFragmentFactory.newInstance(FragmentMain.Tab.CLUB);
				break;
			case 3:
				fragment = MoreTabFragment.newInstance(FragmentMain.Tab.MORE);
				break;
			default:
				break;
			}
			fragmentCache.append(position, fragment);
		}
		return fragment;
	}

	@Override
	public int getCount()
	{
		return 4;
	}

	/**
	 * Returns null for any position getItem has not yet been called for.
	 */
	public FragmentMain getCachedFragment(int position)
	{
		return fragmentCache.get(position);
	}
}
