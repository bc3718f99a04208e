/*
 * List screen built on AlarmListFragment that shows a user list in the common list layout.
 * onCreateView inflates the layout and then runs setupViews. setupViews binds listView and the
 * empty view before updateEmptyState builds the adapter, so listView is set before it is used.
 * Empty-view visibility follows SocialDataStore.getAlarmCount after each data change.
 */
package kr.co.rensafen.social.ui.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import kr.co.rensafen.R;
import kr.co.rensafen.social.ui.adapter.UserListAdapter;
import kr.co.rensafen.social.ui.data.SocialDataStore;

public class FriendListFragment extends AlarmListFragment
{
	private View rootView;
	private ListView listView;
	private UserListAdapter adapter;

	public static FriendListFragment newInstance()
	{
		FriendListFragment alarm = new FriendListFragment();
		return alarm;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_common_listview, null);

		setupViews();

		return rootView;
	}

	private void setupViews()
	{
		setupHeader();
		bindListView();

		updateEmptyState();
	}

	private void setupHeader()
	{
	}

	private void bindListView()
	{
		listView = (ListView) rootView.findViewById(android.R.id.list);
		setListView(listView);
		showEmptyView((RelativeLayout) rootView.findViewById(R.id.view_empty), 1214);
	}

	@Override
	protected void updateEmptyState()
	{
		// A new adapter is built on every call. It is registered with the parent through
		// setAdapter and with the ListView, and this fragment listens for its events and for list
		// clicks and long clicks.
		adapter = new UserListAdapter(getActivity(), 0);
		adapter.setListener(this);
		setAdapter(adapter);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		super.updateEmptyState();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// adapter stays null if the view was never created, but the parent still receives the
		// result.
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void notifyDataChanged()
	{		
		super.notifyDataChanged();
		// This runs after the parent's refresh; the empty view shows when the store reports no
		// alarms, for example a count of 0.
		setEmptyVisible(SocialDataStore.getAlarmCount() < 1);
	}
}
