/*
 * List screen built on AlarmListFragment, wired like FriendListFragment but with adapter type 1.
 * The empty view follows SocialDataStore.getInviteAlarmCount. Besides refreshing the list,
 * onActivityResult handles request 9124 using the inherited selectedAlarm, which it can delete and
 * then clears.
 */
package kr.co.rensafen.social.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.adapter.UserListAdapter;
import kr.co.rensafen.social.ui.data.SocialDataStore;

public class RoomListFragment extends AlarmListFragment
{
	private View rootView;
	private ListView listView;
	private UserListAdapter adapter;

	public static RoomListFragment newInstance()
	{
		RoomListFragment listFrag = new RoomListFragment();
		return listFrag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_common_listview, null);

		setupViews();

		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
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
		showEmptyView((RelativeLayout) rootView.findViewById(R.id.view_empty), 3532);
	}

	@Override
	protected void updateEmptyState()
	{
		// The adapter is rebuilt on each call, with type 1 here and type 0 in FriendListFragment.
		adapter = new UserListAdapter(getActivity(), 1);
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
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
			// Shows the empty view when the refreshed adapter has no rows, before the result code
			// is checked.
			if (adapter.getCount() < 1)
			{
				setEmptyVisible(true);
			}
		}

		// Any result other than RESULT_OK drops the selection and returns without calling
		// super.onActivityResult.
		if (resultCode != Activity.RESULT_OK)
		{
			selectedAlarm = null;
			return;
		}

		if (requestCode == 9124)
		{
			if (data != null)
			{				
				// roomId defaults to -1 when the extra is absent, and with noRoom set that value
				// still goes to submitCount.
				int roomId = data.getIntExtra("extra.social.id", -1);				
				boolean isEmptyRoom = data.getBooleanExtra("noRoom", false);
				if(isEmptyRoom)
				{
					ControllerDispatcher.submitCount(roomId);
				}
				// Deletes only when asked and while a selection is held; clearing selectedAlarm
				// prevents a second delete.
				if (data.getBooleanExtra("s.invitation.remove", false) && selectedAlarm != null)
				{
					SocialTaskQueue.deleteAlarm(selectedAlarm);
					selectedAlarm = null;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void notifyDataChanged()
	{
		super.notifyDataChanged();
		// The empty view shows when the store reports fewer than one invite alarm.
		setEmptyVisible(SocialDataStore.getInviteAlarmCount() < 1);
	}
}
