/*
 * Lists pending room invitations from SocialDataStore.getInviteAlarms() in a grid and opens
 * SocialInvitationActivity for the tapped one. The broadcast receiver for two EventNames actions
 * is registered in onResume and unregistered in onPause, so it is active only while the screen is
 * resumed. Each resume also calls ControllerDispatcher.submitFlush and closes the screen when no
 * joined rooms remain. When the invitation screen returns RESULT_OK for request 9712, the room's
 * alarms are removed from the store and the grid is redrawn.
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.social.ui.adapter.SocialInvitationAdapter;
import kr.co.rensafen.social.ui.data.DataSocialAlarm;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.TitleLayer;
import kr.co.rensafen.ui.setting.TTBaseActivity;

/**
 * 모임 초대 리스트 화면.<br>
 * 분류 : Activity<br>
 * 부모 클래스 : TTBaseActivity<br>
 */
@Deprecated
public class SocialInvitationListActivity extends TTBaseActivity implements AdapterView.OnItemClickListener {
	/** 타이틀 영역 객체. 전체 화면 타이틀 관리 전용 객체. */
	private TitleLayer titleLayer;
	/** 초대 리스트 그리드 뷰. */
	private GridView gridView;
	/** 모임초대 리스트 어댑터. */
	SocialInvitationAdapter adapter;
	/** 초대 목록 갱신 이벤트 수신기. */
	private BroadcastReceiver receiver = new SocialInvitationListReceiver(this);

	/** 기본 생성자. */
	public SocialInvitationListActivity() {}

	@Override
	public void onContactIdReceived(String action) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		applyTheme();
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and initTitle later
		// relies on it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_invitations);

		this.initViews();
	}

	private void initViews() {
		// initContent must run before initAdapter, because initAdapter uses the grid view that
		// initContent looks up.
		this.initPlaceholder();
		this.initContent();
		this.initAdapter();
	}

	private void initPlaceholder() {
	}

	private void initContent() {
		this.initTitle();
		this.gridView = (GridView) this.findViewById(R.id.grd_invitations);
	}

	/** 타이틀 바 관련 설정 */
	private void initTitle() {
		TitleLayer.enableCustomTitle(this, R.layout.g_title);
		this.titleLayer = new TitleLayer(this.getApplicationContext());
		this.titleLayer.bindTitleContainer(this);
		this.titleLayer.setTitle(R.string.club_invitations);
		this.titleLayer.setButtonR1(R.drawable.title_button_cancel_light);
		this.titleLayer.setOnActionListener(new SocialInvitationListTitleListener(this));
	}

	private void initAdapter() {
		// The adapter is built over the invite alarm list, and later notifyDataSetChanged calls
		// redraw the grid from this adapter.
		this.adapter = new SocialInvitationAdapter(this.getApplicationContext(), SocialDataStore.getInviteAlarms());
		this.gridView.setAdapter(this.adapter);
		this.adapter.notifyDataSetChanged();
		this.gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position with no alarm returns null and the tap is ignored.
		DataSocialAlarm invite = this.adapter.getAlarm(position);
		if (invite != null) {
			Intent intent = new Intent(this, SocialInvitationActivity.class);
			// Only the ID and the animation flag are passed, so the invitation screen takes its
			// cache-or-server path rather than the serialized-room or notification path.
			intent.putExtra("extra.social.id", invite.getSocialRoomId());
			intent.putExtra("extra.social.u.animation", true);
			// Request code 9712 is the one onActivityResult checks.
			startActivityForResultWithAnimation(intent, 9712, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(EventNames.socialAlarmListInvalidate);
		filter.addAction(EventNames.socialInvitationListRefresh);

		// Registration here pairs with the unregister in onPause, so each resume registers exactly
		// once.
		this.registerReceiver(this.receiver, filter);
		this.refreshInvitations();
		// An empty joined-room list, size 0, closes the screen right after registering; onPause
		// then still unregisters the receiver.
		if (SocialDataStore.getJoinedRooms().size() < 1) {
			this.finishWithTransition(true);
		}
	}

	final void refreshInvitations() {
		ControllerDispatcher.submitFlush();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.unregisterReceiver(this.receiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a back press that reports RESULT_CANCELED, leave
		// the list untouched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 9712: {
					if (data != null) {
						// A missing ID yields -1, which is still passed to removeAlarmsForRoom.
						int rid = data.getIntExtra("extra.social.id", -1);
						SocialDataStore.removeAlarmsForRoom(rid);
						// Only a "noRoom" extra set to true triggers resubmitting the room's
						// count.
						if(data.getBooleanExtra("noRoom", false)) {
							ControllerDispatcher.submitCount(rid);
						}
					}
					// The grid is redrawn for every OK result, even when no data intent came back.
					this.adapter.notifyDataSetChanged();
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
