/*
 * Pager adapter for the four social tabs: news posts, photos, events and room settings. getItem
 * builds each tab's fragment on first request and caches it in a SparseArray by position.
 * Constructor arguments are handed to the tab factories: the callback goes only to the news tab
 * and the visibility value only to the event tab. Any ScrollListener set through setListener is
 * attached to each fragment the pager asks for.
 */
package kr.co.rensafen.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.util.SparseArray;

import com.b.scroll.ScrollListener;

import kr.co.rensafen.social.ui.widget.EventCalendarFragment;
import kr.co.rensafen.social.ui.widget.PhotosFragmentFactory;
import kr.co.rensafen.social.ui.widget.RoomSettingFragment;
import kr.co.rensafen.social.ui.widget.SocialMainFragment;
import kr.co.rensafen.social.ui.widget.SocialNewsFragment;

public class SocialTabPagerAdapter extends FragmentPagerAdapter {
	private String[] titles;
	/**
	 * Cache of created tab fragments keyed by position; getFragment reads it and returns null for
	 * a tab that has not been created yet.
	 */
	private SparseArray<SocialMainFragment> fragments = null;
	/**
	 * Receives the same fragments as the cache, with put replacing any earlier entry, but the
	 * adapter never reads it back.
	 */
	private SparseArrayCompat<ScrollListener> fragmentRefs;
	/**
	 * Only fragments returned by getItem after this is set receive it, so set it before the pager
	 * first asks for items.
	 */
	private ScrollListener listener;
	private int eventArg;
	private SocialNewsFragment.NewsCallback postCallback;
	private boolean editable;
	
	public SocialTabPagerAdapter(FragmentManager supportFragmentManager, String[] titles, int visibilitySet, SocialNewsFragment.NewsCallback callback, boolean editable) {
		super(supportFragmentManager);
		this.titles = titles;
		this.eventArg = visibilitySet;
		postCallback = callback;
		this.editable = editable;
		fragments = new SparseArray<SocialMainFragment>();
		fragmentRefs = new SparseArrayCompat<ScrollListener>();
	}
	
	public void setListener(ScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public Fragment getItem(int position) {
		SocialMainFragment tabFragment = fragments.get(position);
		
		// Positions 0 to 3 map to post, photos, event and setting, matching getCount.
		if (tabFragment == null) {
			switch (position) {
			case 0:
				tabFragment = SocialNewsFragment.newInstance(SocialMainFragment.Tab.POST, postCallback, editable);
				break;
			case 1:
				tabFragment = PhotosFragmentFactory.newInstance(SocialMainFragment.Tab.PHOTOS, editable);
				break;
			case 2:
				tabFragment = EventCalendarFragment.create(SocialMainFragment.Tab.EVENT, eventArg, editable);
				break;
			case 3:
				tabFragment = RoomSettingFragment.newInstance(SocialMainFragment.Tab.SETTING, editable);
				break;
			}
			// append is used on the assumption that this position has no entry yet, which the null
			// check above ensures.
			fragments.append(position, tabFragment);
		}
		
		fragmentRefs.put(position, tabFragment);
		if (listener != null) {
			tabFragment.setListener(listener);
		}
		
		return tabFragment;
	}

	@Override
	public int getCount() {
		// Fixed at four tabs, so titles must hold at least four entries or getPageTitle throws.
		return 4;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
	
	public SocialMainFragment getFragment(int position) {
		return fragments.get(position);
	}
}
