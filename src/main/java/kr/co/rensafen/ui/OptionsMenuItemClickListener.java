/*
 * On click, removes the coach overlay from the window's root view if one exists, then hands the
 * stored menu item to the club fragment's onOptionsItemSelected.
 */
package kr.co.rensafen.ui;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import kr.co.rensafen.ui.widget.ClubFragmentFactory;

class OptionsMenuItemClickListener implements View.OnClickListener {
	final MessengerMain activity;
	private final MenuItem menuItem;
	
	OptionsMenuItemClickListener(MessengerMain activity, MenuItem menuItem) {
		this.activity = activity;
		this.menuItem = menuItem;
	}
	
	public void onClick(View v) {
        if (activity.coachView != null) {
            ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().getRootView();
            root.removeView(activity.coachView);
            // coachView keeps its reference after removal, so a later click runs this block again
            // on a view that is no longer attached.
            activity.coachView.setVisibility(View.INVISIBLE);
        }

        ClubFragmentFactory fragment = activity.getClubFragment();
        if (fragment != null) fragment.onOptionsItemSelected(menuItem);
	}
}
