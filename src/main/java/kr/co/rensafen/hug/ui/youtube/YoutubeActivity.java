/*
 * Hosts the YouTube screen and swaps one fragment in its list container among three types: 0
 * popular list, 1 search results, 2 video detail. The action-bar search view submits queries
 * through YoutubeQueryListener into search, and list rows call openEntry. currentType and
 * previousType track the shown screen, so back and home step from detail to the screen it came
 * from, and from search to the popular list. The popular and search fragments are kept and reused,
 * while each detail gets a new fragment.
 */
package kr.co.rensafen.hug.ui.youtube;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.hug.youtube.YouTubeEntry;
import kr.co.rensafen.sticker.image.StickerSettings;

public class YoutubeActivity extends TTBaseActionBarActivity {

	private Fragment currentFragment = null; //화면 Fragmnet
	private int currentType = -1; //Fragment 타입
	private int previousType = -1; //백버튼으로 back시 처리로직을 위함
	/**
	 * Action-bar title saved when the search view opens and restored when it closes.
	 */
	CharSequence savedQuery = null;
	private Fragment popularFragment = null; //YoutubeMainFragment 재활용을 위함
	private Fragment searchFragment = null; //YoutubeSearchFragment 재활용을 위함
	SearchView searchView = null; //searchview
	MenuItem searchMenuItem = null; //search menuitem
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
    	setContentView(R.layout.hug_youtube_activity);
    	// Type 0 differs from the initial currentType of -1, so the popular list is shown first.
    	showFragment(0, null, null);
    }
	
	/**
	 * Fragment 화면에 보여줌
	 */
	private void showFragment(int type, String query, YouTubeEntry entry) {
		// Asking for the screen already shown does nothing, which also keeps previousType from
		// being overwritten with the same type.
		if (type == currentType) return;
		// Recorded before switching so onBackPressed can return to it.
		previousType = currentType;
		currentType = type;
		currentFragment = createFragment(type, query, entry);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.youtube_list, currentFragment);
		ft.commit();
	}
	
	/**
	 * Fragment를 생성함(popularFragment와 searchFragment는 새로 생성하지 않고 활용함)
	 */
	private Fragment createFragment(int type, String query, YouTubeEntry entry) {
		Fragment curFragment = null;
		switch(type) {
		case 0: //인기 목록
			if (popularFragment == null) popularFragment = new YoutubeMainFragment();
			curFragment = popularFragment;
			break;
		case 1: //검색
			if (searchFragment == null) {
				searchFragment = new YoutubeSearchFragment(query);
			} else {
				YoutubeSearchFragment fragment = (YoutubeSearchFragment)searchFragment;
				// The query is rerun when the kept fragment has none yet, or when a non-empty new
				// query differs from it (&& binds before ||). A null or empty new query reuses the
				// old results.
				if (org.apache.commons.lang3.StringUtils.isEmpty(fragment.getQuery()) || org.apache.commons.lang3.StringUtils.isNotEmpty(query) && !fragment.getQuery().equals(query)) {
					fragment.search(query);
				}
			}
			curFragment = searchFragment;
			break;
		case 2: //상세
			//Action hidden
			if(searchView.isShown()) {
				searchView.clearFocus();
				searchView.setIconified(true);
				if(searchMenuItem != null){
					MenuItemCompat.collapseActionView(searchMenuItem);
				}
				actionBar.setTitle(R.string.main_hug_service_youtube);
			}
			curFragment = new VideoDetailFragment(entry);
			break;
		}
		return curFragment;
	}

	/**
	 * 검색
	 */
	void search(String query) {
		// Outside the search screen this switches to it and createFragment passes the query on. On
		// the search screen it searches in place, because showFragment ignores the same type.
		if(currentType != 1) {
			showFragment(1, query, null);
		} else {
			((YoutubeSearchFragment)currentFragment).search(query);
		}
	}
	
	/**
	 * Entry를 선택했을때
	 */
	public void openEntry(YouTubeEntry entry) {
		showFragment(2, null, entry);
	}
	
	@Override
	public void onBackPressed() {
		// From search, back closes the search view, resets the title and returns to the popular
		// list.
		if(currentType == 1) {
			if(searchView.isShown()) {
				searchView.clearFocus();
				searchView.setIconified(true);
				if(searchMenuItem != null){
					MenuItemCompat.collapseActionView(searchMenuItem);
				}
			}
			actionBar.setTitle(R.string.main_hug_service_youtube);
			showFragment(0, null, null);
		} else if(currentType == 2 && previousType != -1) {
			if((previousType == 1) && (searchFragment != null)){
				String searchValue = ((YoutubeSearchFragment)searchFragment).getQuery();
				actionBar.setTitle(searchValue);
			}
			showFragment(previousType, null, null);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onRetry() {
		// Sets up the inherited actionBar field, which onCreateOptionsMenu and the title changes
		// here use.
		actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.main_hug_service_youtube);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the single search item (group 1, id 1), whose action view is a SearchView wired to
		// the query, close and search-click listeners.
		searchMenuItem = menu.add(1, 1, 0, R.string.account_country_search);
		searchView = new SearchView(actionBar.getThemedContext());
		searchView.setOnQueryTextListener(new YoutubeQueryListener(this));
		searchView.setOnCloseListener(new YoutubeCloseListener(this));
		searchView.setOnSearchClickListener(new YoutubeSearchClickListener(this));
		searchMenuItem.setIcon(R.drawable.ico_search_black);
		// The native MenuItem calls are used when StickerSettings reports native action view
		// support. Otherwise the MenuItemCompat equivalents apply the same flags and view.
		if (StickerSettings.NATIVE_ACTION_VIEW_SUPPORTED) {
			searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			searchMenuItem.setActionView(searchView);
		} else {
			MenuItemCompat.setShowAsAction(searchMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			MenuItemCompat.setActionView(searchMenuItem, searchView);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		// Home acts like back, and every item is reported as handled by returning true.
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return true;
	}

	@Override
	public void onPostsUpdated(String s) {
	    
    }

}
