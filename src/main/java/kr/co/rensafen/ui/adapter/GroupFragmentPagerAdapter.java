/*
 * Serves three picker pages backed by the PickFriends, RoomPick and MoimPick fragments, creating
 * each fragment on first request and caching it by index. The bundle and result listener must be
 * set before a page is first requested, because they are passed only when its fragment is created.
 */
package kr.co.rensafen.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import java.util.HashMap;

import kr.co.rensafen.ui.group.MoimPickFragment;
import kr.co.rensafen.ui.group.PickFriendsFragment;
import kr.co.rensafen.ui.group.PickResultListener;
import kr.co.rensafen.ui.group.RoomPickFragment;

public class GroupFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Cache of created fragments by page index; getFragment reads it without creating anything.
     */
    private HashMap<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
    private Bundle bundle;
    private PickResultListener listener;
    /**
     * Defaults to three pages; setCount can change it, but only indices 0 to 2 produce a fragment.
     */
    private int count = 3;

    private SparseArray<String> titles;

    public GroupFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setGroupArguments(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setTitles(SparseArray<String> titles) {
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws if setTitles was never called; an index with no title returns null.
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = fragments.get(i);
        if (fragment == null) {
            switch (i) {
                case 0: {
                    fragment = PickFriendsFragment.newInstance(bundle, listener);
                    break;
                }
                case 1: {
                    fragment = RoomPickFragment.newInstance(listener);
                    break;
                }
                case 2: {
                    fragment = MoimPickFragment.newInstance(listener);
                    break;
                }
            }
            // Any index outside 0 to 2 caches and returns null.
            fragments.put(i, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }

    public Fragment getFragment(int position) {
        return fragments == null ? null : fragments.get(position);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGroup(PickResultListener listener) {
        this.listener = listener;
    }
}
