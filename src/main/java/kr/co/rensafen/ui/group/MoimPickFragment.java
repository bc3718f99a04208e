/*
 * Shows the user's club rooms in a list, lets one be picked and reports the choice to a
 * PickResultListener. onCreateView inflates the layout and runs initialize. Tapping a row records
 * the room and its id, moves the checked flag to it, reports a count of 1 and slides in the button
 * bar. OK sends an Intent with the room id, and Cancel sends RESULT_CANCELED with no Intent. The
 * checked flag lives on the room object, so OK, hideButtons and onDestroy clear it.
 */
package kr.co.rensafen.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.ui.AnimatedFragment;
import kr.co.rensafen.social.ui.data.DataSocialRoom;

public class MoimPickFragment extends AnimatedFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	private View rootView;

	private ListView moimListView;
	private MoimListAdapter adapter;
	private View emptyView;
	private LinearLayout buttonLayout;
	private Button okButton;
	private Button cancelButton;
	private DataSocialRoom selectedRoom;
	/**
	 * -1 means nothing is picked; OK checks for it and onDetach resets to it.
	 */
	private int selectedRoomId = -1;
	private int pendingPosition = -1;

	private PickResultListener listener;

	public void setListener(PickResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The listener is set on the instance and not stored in the arguments Bundle, so only
	 * fragments built here or given one through setListener have it.
	 */
	public static MoimPickFragment newInstance(PickResultListener listener){
		MoimPickFragment fragment = new MoimPickFragment();
		fragment.setListener(listener);
		fragment.setArguments(new Bundle());
		return fragment;
	}

	public MoimPickFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_pick_moim, container, false);

		initialize();

		return rootView;
	}

	private void initViews()
	{
		moimListView = (ListView)rootView.findViewById(R.id.lv_invite_moim);
		// The shared empty-state layout is filled with a club icon and title here, and its detail
		// text and button are hidden.
		emptyView = rootView.findViewById(R.id.layout_no_social_room);
		((ImageView)emptyView.findViewById(R.id.iconInvite)).setImageResource(R.drawable.icon_empty_clubmembers);
		((TextView)emptyView.findViewById(R.id.textEmptyTitle)).setText(R.string.invite_empty_my_clubs);
		emptyView.findViewById(R.id.textEmptyDetail).setVisibility(View.GONE);
		emptyView.findViewById(R.id.buttonEmpty).setVisibility(View.GONE);
		buttonLayout = (LinearLayout)rootView.findViewById(R.id.ly_invite_moim_button);
		okButton = (Button)rootView.findViewById(R.id.btn_invite_moim_ok);
		cancelButton = (Button)rootView.findViewById(R.id.btn_invite_moim_cancel);
	}
	private void setupList()
	{
		adapter = new MoimListAdapter(getActivity());
		moimListView.setAdapter(adapter);
		moimListView.setOnItemClickListener(this);
		moimListView.setItemsCanFocus(false);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Whether the empty state shows is decided once, from the adapter's contents at creation.
		if(adapter.isEmpty())
		{
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
		}
	}

	private void initialize()
	{
		// initViews must run before setupList, which uses the list and buttons that initViews
		// looks up.
		resetSelection();
		initViews();
		setupList();
	}

	private void resetSelection()
	{
		selectedRoomId = -1;
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.btn_invite_moim_ok:
		{
			Intent intent = new Intent();
			// Both the id and the room reference must be set. After onDetach clears them, OK shows
			// the guide toast until a row is tapped again.
			if(selectedRoomId != -1 && selectedRoom != null)
			{
				intent.putExtra("key","moim");
				intent.putExtra("extra.social.id", selectedRoomId);

				listener.onResult(v,intent,Activity.RESULT_OK);
				selectedRoom.setChecked(false);
			}
			else
				Toast.makeText(getActivity(),getString(R.string.Share_guide),Toast.LENGTH_SHORT).show();
		}
		break;
		case R.id.btn_invite_moim_cancel:
			listener.onResult(v, null, Activity.RESULT_CANCELED);
			break;
		}
	}

	@Override
	public void onDetach() {
		resetSelection();
		selectedRoom = null;
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		// Clears the flag so the room object does not stay marked after the fragment is gone.
		if(selectedRoom != null){
			selectedRoom.setChecked(false);
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		DataSocialRoom room = adapter.getRoom(position);
		selectedRoomId = room.getRoomID();
		// The new room is checked before the old one is unchecked. Retapping the selected room
		// keeps it checked, because the identity test skips the uncheck.
		room.setChecked(true);
		if(selectedRoom != null && room != selectedRoom)
			selectedRoom.setChecked(false);

		selectedRoom = room;
		listener.onSelectionChanged(1);
		if(buttonLayout.getVisibility() == View.GONE||selectedRoom != null){
			// The bar animates in only when it is not already visible, so repeated taps do not
			// replay the animation.
			if(buttonLayout.getVisibility() != View.VISIBLE) {
				buttonLayout.setVisibility(View.VISIBLE);
				buttonLayout.startAnimation(createEnterAnimation());
			}

		}
		adapter.notifyDataSetChanged();
	}


	/**
	 * Unchecks the current room and hides the bar without clearing the stored selection.
	 */
	public void hideButtons(){
		if(selectedRoom != null){
			selectedRoom.setChecked(false);
		}
		buttonLayout.setVisibility(View.GONE);

	}


	public void onScrollProgress(float progress) {
	}
}
