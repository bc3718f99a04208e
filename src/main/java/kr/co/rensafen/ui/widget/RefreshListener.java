/*
 * On a pull-to-refresh of the list, asks the owner to reload through loadRoomsIfLoggedIn.
 */
package kr.co.rensafen.ui.widget;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Reloads the content on pull-to-refresh. */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final ClubFragmentFactory owner;
	
	RefreshListener(ClubFragmentFactory owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		owner.loadRoomsIfLoggedIn();
	}
	
}
