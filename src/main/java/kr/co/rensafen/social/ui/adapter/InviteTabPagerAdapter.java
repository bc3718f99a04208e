/*
 * Supplies the two tabs of an invite screen. Position 0 is a SocialInviteFragment built with the
 * friend and invite name lists, and position 1 is an InviteOthersFragment; both receive the
 * position, tabType and showInvite. Each page is created once and cached in a SparseArray.
 * getFragmentAt returns that cached page, or null if the pager has not yet asked for that
 * position.
 */
package kr.co.rensafen.social.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import java.util.ArrayList;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.ui.AnimatedFragment;
import kr.co.rensafen.social.ui.widget.InviteOthersFragment;
import kr.co.rensafen.social.ui.widget.SocialInviteFragment;

public class InviteTabPagerAdapter extends FragmentPagerAdapter {

	private Context context;
	
	private SparseArray<AnimatedFragment> fragments;
	
	private int tabType;
	private boolean showInvite;
    private ArrayList<String> memberNames;	
	private ArrayList<String> friendNames;
	private ArrayList<String> inviteNames;
	
	public InviteTabPagerAdapter(FragmentManager fragmentManager, Context context, int tabType, boolean showInvite, ArrayList<String> friendNames, ArrayList<String> inviteNames) {
		super(fragmentManager);
		this.context = context;
		this.tabType = tabType;
		this.showInvite = showInvite;
		memberNames = memberNames;
		this.friendNames = friendNames;
		this.inviteNames = inviteNames;
		
		fragments = new SparseArray<AnimatedFragment>();
		
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title;
		// Every position other than 1 gets the member/friend title, so position 1 is the only one
		// with a different title.
		switch(position) {
		case 0:
			title = context.getString(R.string.club_str_member_friend);
			break;
		case 1:
			title = context.getString(R.string.club_str_invite_others);
			break;
		default:
			title = context.getString(R.string.club_str_member_friend);
			break;
		}
		return title;
	}
	
	@Override
	public Fragment getItem(int position) {
		// A cached page is reused, so each position is built at most once per adapter.
		AnimatedFragment page = fragments.get(position);
        if (page == null) {
            switch (position) {
            case 0:
                page = SocialInviteFragment.newInstance(position, tabType, showInvite, this.friendNames, this.inviteNames);
                break;
            case 1:
                page = InviteOthersFragment.newInstance(position, tabType, showInvite);
                break;
            }
            fragments.append(position, page);
        }
        
        return page;
	}

	@Override
	public int getCount() {
		
		// Fixed at two, which matches the two cases that getItem and getPageTitle handle.
		return 2;
	}
	
	public AnimatedFragment getFragmentAt(int index) {
		return fragments.get(index);
	}
	
}
