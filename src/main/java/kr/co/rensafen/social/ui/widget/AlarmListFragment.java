/*
 * Shows a list of social alarms, either news or invitations, and turns taps into navigation. The
 * host supplies the ListView and adapter through the setters and must call showEmptyView before
 * updateEmptyState or setEmptyVisible, since those rely on emptyView, listView and type. When the
 * network is available, a tap marks the alarm read and, by alarm type, opens a reply list, a room,
 * its member list or an invitation screen; each target first checks that the room is in the
 * open-room store and not deleted. A long press keeps the alarm in selectedAlarm and offers a
 * delete dialog handled by ItemDeleteClickListener and DismissClickListener.
 */
package kr.co.rensafen.social.ui.widget;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.social.ui.dialog.TictocDialog;
import kr.co.rensafen.social.controller.SocialRoomTypeChecker;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.SocialInvitationActivity;
import kr.co.rensafen.social.ui.SocialRoomMemberActivity;
import kr.co.rensafen.social.ui.adapter.UserListAdapter;
import kr.co.rensafen.social.ui.data.DataSocialAlarm;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.replylist.SocialReplyListActivity;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.SocialMain;

public class AlarmListFragment extends Fragment implements android.widget.AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, UserListAdapter.AlarmListener {
	
	/**
	 * Alarm most recently tapped or long-pressed; handleInvitation deletes it and resets it to
	 * null when the room is already open.
	 */
	protected DataSocialAlarm selectedAlarm;
	
	protected ListView listView;
	
	BaseAdapter adapter;
	
	/**
	 * Set by showEmptyView; updateEmptyState compares it only with newsType, so any other value,
	 * including the default 0 before showEmptyView, counts invitation alarms.
	 */
	int type;
	protected final int newsType = 1214;
	protected final int invitationType = 3532;
	
	private RelativeLayout emptyView;
	
	public void setListView(ListView listView){
		this.listView = listView;
	}
	
	/**
	 * Must be called before any click or notifyDataChanged, since those read items from this
	 * adapter.
	 */
	public void setAdapter(UserListAdapter adapter){
		this.adapter = adapter;
	}
		
	/**
	 * 알림 빈 화면 표시를 설정한다.
	 * 
	 * @param emptyView 화면이 표시될 리이아웃 객체
	 * @param type 뉴스 표시인지 초대 알림 표시인지 설정한다.
	 */
	protected void showEmptyView(RelativeLayout emptyView, int type) {
		
		this.emptyView = emptyView;
		this.type = type;
		
		// A type other than the two constants leaves the image and first text untouched, but txt2
		// is still hidden below.
		switch (type) {
		case newsType: // 소식
			((ImageView)emptyView.findViewById(R.id.img)).setImageResource(R.drawable.icon_empty_news);
			((TextView)emptyView.findViewById(R.id.txt1)).setText(R.string.club_str_alarm_news);
			break;

		case invitationType: // 초대 알림
			((ImageView)emptyView.findViewById(R.id.img)).setImageResource(R.drawable.icon_empty_invitation);
			((TextView)emptyView.findViewById(R.id.txt1)).setText(R.string.club_str_alarm_no_invitaion);
			break;
		}
		// text2 영역을 지운다.
		emptyView.findViewById(R.id.txt2).setVisibility(View.GONE);
		
	}
	
	/**
	 * 알림 empty screen visible 상태를 업데이트한다.
	 */
	protected void updateEmptyState(){
		// Empty means no matching alarm: a news list with getAlarmCount() of 0 shows the empty
		// view, and with 3 shows the list.
		boolean flag = true;
		if (type == newsType) {
			// 전체 알림이 없는지
			if(SocialDataStore.getAlarmCount() >= 1) 
				flag = false;
		} else {
			if(SocialDataStore.getInviteAlarmCount() >= 1)
				flag = false;
		}
		
		setEmptyVisible(flag);
	}
	
	
	/**
	 * 소셜 방 화면을 연다.
	 * 
	 * @param socialId
	 */
	protected void openSocialRoom(int socialId) {
		// A room missing from the open-room store makes this do nothing, with no message, and a
		// deleted room only shows a toast; the three open methods below follow the same checks.
		DataSocialRoom socialRoom = SocialDataStore.getOpenRoom(socialId);
		if(socialRoom != null){
			if(SocialRoomTypeChecker.isRoomDeleted(socialRoom)){
				Toast.makeText(getActivity(), R.string.social_room_closed, Toast.LENGTH_SHORT).show();
			}else{
				Intent i = new Intent(getActivity(), SocialMain.class);
				i.putExtra("extra.social.id", socialId);
				startActivityForResult(i, 0);
			}
		}
	}

	
	protected void openReplyList(int postId, int socialId) {
		DataSocialRoom socialRoom = SocialDataStore.getOpenRoom(socialId);
		if(socialRoom != null){
			if(SocialRoomTypeChecker.isRoomDeleted(socialRoom)){
				Toast.makeText(getActivity(), R.string.social_room_closed, Toast.LENGTH_SHORT).show();
			}else{
				Intent i = new Intent(getActivity(), SocialReplyListActivity.class);
				i.putExtra("extra.social.id.post", postId);
				i.putExtra("extra.social.id", socialId);
				i.putExtra("extra.social.f.alarm", true);
				
				startActivityForResult(i, 0);
			}
		}
	}
	
	/**
	 * Same as openReplyList, with the reply number added as an extra.
	 */
	protected void openReplyListWithNo(int postId, int replyNo, int socialId) {
		DataSocialRoom socialRoom = SocialDataStore.getOpenRoom(socialId);
		if(socialRoom != null){
			if(SocialRoomTypeChecker.isRoomDeleted(socialRoom)){
				Toast.makeText(getActivity(), R.string.social_room_closed, Toast.LENGTH_SHORT).show();
			}else{
				Intent i = new Intent(getActivity(), SocialReplyListActivity.class);
				i.putExtra("extra.social.id.post", postId);
				i.putExtra("extra.social.reply.no", replyNo);
				i.putExtra("extra.social.id", socialId);
				i.putExtra("extra.social.f.alarm", true);
				
				startActivityForResult(i, 0);
			}
		}
	}

	protected void openRoomMembers(int socialId) {
		DataSocialRoom socialRoom = SocialDataStore.getOpenRoom(socialId);
		if(socialRoom != null){
			if(SocialRoomTypeChecker.isRoomDeleted(socialRoom)){
				Toast.makeText(getActivity(), R.string.social_room_closed, Toast.LENGTH_SHORT).show();
			}else{
				Intent i = new Intent(getActivity(), SocialRoomMemberActivity.class);
				i.putExtra("extra.social.id", socialId);
				i.putExtra("s.f.load.user", true);
				
				startActivityForResult(i, 0);
			}
		}
	}
	
	
	/**
	 * When the room is already in the open-room store, the room is opened and the alarm is deleted
	 * through the task queue; otherwise the accept/decline screen is started with request code
	 * 9124.
	 */
	private void handleInvitation(int socialId){
		DataSocialRoom socialRoom = SocialDataStore.getOpenRoom(socialId);
		if(socialRoom != null){
			openSocialRoom(socialId);
			if(selectedAlarm != null){
				SocialTaskQueue.deleteAlarm(selectedAlarm);
				selectedAlarm = null;
			}
			return;
		}
		//■ 수락/거절하는 화면
		Intent intent = new Intent(getActivity(), SocialInvitationActivity.class);
		intent.putExtra("extra.social.id", socialId);
		startActivityForResult(intent, 9124);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 알림 item을 클릭시 event를 처리한다.
		Object obj = adapter.getItem(position);
		// getClass() equality accepts only DataSocialAlarm itself, not subclasses; other items are
		// ignored but the press is still consumed.
		if(obj != null && obj.getClass() == DataSocialAlarm.class) {
			DataSocialAlarm alarm = (DataSocialAlarm) obj;
			selectedAlarm = alarm;
			// Type 2 alarms, which onItemClick routes to handleInvitation, get no delete dialog.
			if(selectedAlarm.getAlarmType() != 2){
				showDeleteDialog();
			}
		}
		
		return true; // 아래 메소드로 전달시키지 않는다.
	}
	
	/**
	 * 알림 삭제를 위한 다이얼로그를 생성한다.
	 */
	public void showDeleteDialog(){
		// Both buttons receive the dialog and this fragment; the tag delDlg names the dialog in
		// the fragment manager.
		TictocDialog dialog = new TictocDialog();
		dialog.setMessageRes(R.string.social_alarm_delete);
		dialog.setPositiveButton(R.string.ok,
				new ItemDeleteClickListener(this, dialog));
		dialog.setNegativeButton(R.string.cancel, new DismissClickListener(
				this, dialog));
		dialog.show(getFragmentManager(), "delDlg");
	}

	/**
	 * emptyView must be set by showEmptyView and listView by setListView, otherwise this throws
	 * NullPointerException; INVISIBLE keeps each view's layout space.
	 */
	protected void setEmptyVisible(boolean isEmpty) {
		emptyView.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
		listView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without network only the toast appears: the alarm is neither selected nor marked read.
		if(!SessionManager.isAvailableToNetwork()){
			MessageDispatcher.showToastRes(R.string.error_network_please_wait, Toast.LENGTH_SHORT);
			return;
		}
		
		Object obj = adapter.getItem(position);

		if(obj != null && obj.getClass() == DataSocialAlarm.class) {
			DataSocialAlarm alarm = (DataSocialAlarm) obj;
			selectedAlarm = alarm;
			
			// The index is submitted and the alarm marked read before navigation, so it counts as
			// read even when a room check below blocks opening.
			ControllerDispatcher.submitIndex(selectedAlarm.getAlarmId());
			
			// 아이템을 반드시 읽음 처리 한다.
			SocialDataStore.markAlarmsReadById(selectedAlarm.getAlarmId());
			
			// Types 5, 6 and 7 all open the member list; any type not listed is only marked read.
			switch(selectedAlarm.getAlarmType()) {
			case 0:
				openReplyList(selectedAlarm.getSocialPostId(), selectedAlarm.getSocialRoomId());
				break;
			case 1:
				openReplyListWithNo(selectedAlarm.getSocialPostId(), selectedAlarm.getSocialReplyNo(), selectedAlarm.getSocialRoomId());
				break;
			case 2:
				handleInvitation(selectedAlarm.getSocialRoomId());
				break;
			case 5:
			case 6:
			case 7:
				openRoomMembers(selectedAlarm.getSocialRoomId());
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only delegates, so results of the activities started here, including request code 9124,
		// are not handled in this class.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}
}
