/*
 * Lists the user's chat rooms for a single pick and returns the choice through a
 * PickResultListener. A row tap makes the tapped room the only entry of selectedRooms, moves the
 * checked flag to it, reports a count of 1 and slides in the button bar. OK puts the room list
 * into an Intent and hands it over only when validateSelection finds no problem. Cancel reports
 * RESULT_CANCELED with no Intent. onResume empties the selection list, so after each resume a row
 * must be tapped before OK can succeed.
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

import java.util.LinkedList;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.ui.AnimatedFragment;
import kr.co.rensafen.ui.adapter.RoomListAdapter;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;

public class RoomPickFragment extends AnimatedFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

	private PickResultListener listener;
	private ListView roomListView;
	private RoomListAdapter adapter;
	private View rootView;
	private View emptyView;
	private Button okButton;
	private Button cancelButton;
	private DataRoom selectedRoom;
	private LinkedList<DataRoom> selectedRooms;
	private LinearLayout buttonLayout;

	public void setListener(PickResultListener listener) {
		this.listener = listener;
	}

	public static RoomPickFragment newInstance(PickResultListener listener){
		RoomPickFragment fragment = new RoomPickFragment();
		fragment.setListener(listener);
		fragment.setArguments(new Bundle());
		return fragment;
	}

	public RoomPickFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_pick_room, container, false);
		initialize();
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onDestroy() {
		// The click listener and the adapter are detached from the list before the adapter is
		// released, so the list keeps no reference to it.
		if(roomListView!=null){
			roomListView.setOnItemClickListener(null);
			roomListView.setAdapter(null);
			roomListView = null;
		}
		if(adapter!=null){
			adapter.release();
			adapter = null;
		}
		// The checked flag is stored on the room object, so it is cleared here rather than left
		// set.
		if(selectedRoom != null){
			selectedRoom.setChecked(false);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Emptying the list makes selectedRooms.get(0) in validateSelection throw, so OK shows the
		// guide toast until a new row tap refills it.
		if(selectedRooms != null){
			selectedRooms.clear();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void initViews()
	{
		roomListView= (ListView)rootView.findViewById(R.id.lv_invite_room);
		emptyView = rootView.findViewById(R.id.ly_invite_no_room);
		((ImageView)emptyView.findViewById(R.id.iconInvite)).setImageResource(R.drawable.icon_empty_chat);
		((TextView)emptyView.findViewById(R.id.textEmptyTitle)).setText(R.string.invite_empty_my_rooms);
		emptyView.findViewById(R.id.textEmptyDetail).setVisibility(View.GONE);
		emptyView.findViewById(R.id.buttonEmpty).setVisibility(View.GONE);
		buttonLayout = (LinearLayout)rootView.findViewById(R.id.ly_invite_room_button);
		okButton = (Button)rootView.findViewById(R.id.btn_invite_room_ok);
		cancelButton = (Button)rootView.findViewById(R.id.btn_invite_room_cancel);
	}

	private void setupList()
	{
		// Single-choice mode matches onItemClick, which keeps at most one room in selectedRooms.
		roomListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new RoomListAdapter(getActivity(), getActivity().getLayoutInflater(), false, 9998);
		roomListView.setAdapter(adapter);
		roomListView.setOnItemClickListener(this);

		if(adapter.isEmpty())
		{
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
		}
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	private void initialize()
	{
		initViews();
		setupList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		DataRoom room = adapter.getRoom(position);

		if(selectedRooms == null)
			selectedRooms = new LinkedList<DataRoom>();
		// Clearing before adding keeps exactly one room in the list: the one tapped last.
		selectedRooms.clear();
		selectedRooms.add(room);
		room.setChecked(true);
		// The old room is unchecked only if it differs from the new one, so retapping the same row
		// leaves it checked.
		if(this.selectedRoom != null && room != this.selectedRoom)
			this.selectedRoom.setChecked(false);
		this.selectedRoom = room;
		listener.onSelectionChanged(1);
		if(buttonLayout.getVisibility() == View.GONE||selectedRoom!=null){
			if(buttonLayout.getVisibility() != View.VISIBLE) {
				buttonLayout.setVisibility(View.VISIBLE);
				buttonLayout.startAnimation(createEnterAnimation());
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_invite_room_ok:
			// The Intent is filled before validation and is simply dropped if the check fails.
			// LinkedList is Serializable, so the list goes in as a Serializable extra.
			Intent intent = new Intent();
			intent.putExtra("key","room");
			intent.putExtra("roomList",selectedRooms);
			if(!validateSelection()){
				// validateSelection returns true when there is a problem, so the result is
				// delivered only when it returns false.
				listener.onResult(view, intent, Activity.RESULT_OK);
				selectedRoom.setChecked(false);
			}
			break;
		case R.id.btn_invite_room_cancel:
			listener.onResult(view, null, Activity.RESULT_CANCELED);
			break;
		}
	}

	// Returns true (after showing a toast) when the selected room cannot be used.
	private boolean validateSelection(){
		// valid stays false, so reaching the end means the room passed.
		boolean valid = false;
		try{
			DataRoom room = selectedRooms.get(0);
			// Only a one-on-one private room is checked, against its first member; every other room
			// passes.
			if(room!=null && room.isPrivateRoom() && room.getType() == DataRoom.MessageTypeOneOnOne){
				DataContact target  = room.getMember(0);
				// INSTALLED and BLOCK together give the blocked toast; INSTALLED missing gives the
				// uninstalled toast.
				if(target.hasState(DataContact.CONTACT_STATE_INSTALLED) && target.hasState(DataContact.CONTACT_STATE_BLOCK)){
					Toast.makeText(getActivity(), getString(R.string.send_message_failed_reason_blocked), Toast.LENGTH_SHORT).show();
					return true;
				}else if(!target.hasState(DataContact.CONTACT_STATE_INSTALLED)){
					Toast.makeText(getActivity(), getString(R.string.send_message_failed_reason_uninstalled), Toast.LENGTH_SHORT).show();
					return true;
				}
			}
		}catch(Exception e){
			// A null or empty selectedRooms, or any exception while reading the room or its
			// member, ends here. The room is then treated as unusable and the generic guide toast
			// is shown.
			e.printStackTrace();
			Toast.makeText(getActivity(),getString(R.string.Share_guide),Toast.LENGTH_SHORT).show();
			return true;
		}
		return valid;
	}

	/**
	 * Unchecks the current room and hides the bar, leaving selectedRooms as it is.
	 */
	public void hideButtons(){
		if(selectedRoom != null){
			selectedRoom.setChecked(false);
		}
		buttonLayout.setVisibility(View.GONE);
	}


	public void onScrollProgress(float progress) {
	}



	/**
	 * Redraws the list from the adapter's current data without touching the selection.
	 */
	public void refreshList(){
		adapter.notifyDataSetChanged();
	}
}
