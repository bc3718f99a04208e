/*
 * Lets the user edit either a chat room's name or its description, chosen by the "editType" intent
 * extra, and sends a changed value to the server. onCreate reads the room ID, looks the open room
 * up in SocialDataStore, and closes with a failure toast when the ID is 0 or nothing is cached;
 * otherwise it builds the title bar and prefills the input field with the current value.
 * saveRoomName and saveRoomDescription compare the edited text with the cached room and either
 * just finish or queue SocialTaskQueue.updateRoom with the shared callback, showing progress
 * first.
 */
package kr.co.rensafen.social.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.TitleLayer;
import kr.co.rensafen.ui.setting.TTBaseActivity;

/**
 * 모임 정보 입력 화면<br>
 * 분류 : Activity<br>
 * 부모 클래스 : TTBaseActivity<br>
 */
@Deprecated
public class SocialInfoInputActivity extends TTBaseActivity implements View.OnClickListener {
	/** 대화방 정보. */
	private DataSocialRoom room;
	/** 대화방 ID. */
	private int socialId;
	/** 입력 항목. 1:대화방 이름, 그 외:대화방 소개 텍스트. */
	int editType;
	/** 입력 필드 상단 텍스트. */
	private TextView descriptionView;
	/** 입력 필드. */
	private EditText inputView;
	/** 입력값 글자수 표시 텍스트. */
	TextView lengthView;
	/** 입력 필드 클리어 버튼. */
	View clearButton;
	/** 서버 요청 작업 결과 콜백 핸들러. */
	private ResultCallback callback = new InfoInputCallback(this);

	/** 액티비티 생성자. */
	public SocialInfoInputActivity() {}

	@Override
	public void onContactIdReceived(String action) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		applyTheme();
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features requested after content has been added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.social_info_input);

		this.readIntent();
		// On failure the views are never set up, so setupTitle and setupViews only ever run with a
		// non-null room.
		if (!this.loadRoom()) {
			MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
			this.finish();
		}
		else {
			this.setupTitle();
			this.setupViews();
		}
	}

	/** 액티비티 시작 Intent 전달값 읽기. */
	private void readIntent() {
		Intent intent = this.getIntent();
		// A missing extra defaults to 1, so the screen then edits the room name.
		this.editType = intent.getIntExtra("editType", 1);
		// A missing ID defaults to 0, which loadRoom treats as a failed lookup.
		this.socialId = intent.getIntExtra("extra.social.id", 0);
	}

	/** 캐시에서 대화방 정보 가져오기 시도. */
	private boolean loadRoom() {
		this.room = SocialDataStore.getOpenRoom(this.socialId);
		// Both checks are needed: ID 0 fails even if the store returned a room for it.
		return (this.socialId != 0 && this.room != null);
	}

	/** 타이틀바관련 설정 */
	private void setupTitle() {
		TitleLayer.enableCustomTitle(this, R.layout.g_title);
		TitleLayer tl = new TitleLayer(this);
		tl.bindTitleContainer(this);

		// Any editType other than 1, for example 2 or 0, gets the description title.
		if(editType == 1) {
			tl.setTitle(R.string.social_info_input_name_title);
		}
		else {
			tl.setTitle(R.string.social_info_input_desc_title);
		}
		tl.setButtonL(R.drawable.title_button_back_light);
		tl.setButtonR1(R.drawable.title_button_confirm);
		tl.setOnActionListener(new InfoInputTitleListener(this));
	}

	/** 뷰 요소 설정. */
	private void setupViews() {
		String value;
		this.descriptionView = (TextView) this.findViewById(R.id.textInputDescription);
		this.inputView = (EditText) this.findViewById(R.id.input);
		this.clearButton = this.findViewById(R.id.buttonInputClear);
		this.lengthView = (TextView) this.findViewById(R.id.textLength);

		// The watcher is attached before setText below, so it also receives the change events from
		// the prefilled value.
		this.inputView.addTextChangedListener(new SocialInfoInputTextWatcher(this));
		this.inputView.setOnKeyListener(new SocialInfoInputKeyListener(this));

		this.clearButton.setOnClickListener(this);

		if(this.editType == 1) {
			// 대화방 이름 입력값 설정
			value = this.room.getRoomName();
			this.descriptionView.setText(R.string._hint_input_moim_name);
			// TextView applies input filters to setText as well, so a cached name longer than 40
			// characters is cut to 40 when prefilled.
			this.inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
			this.inputView.setText(value);
			// Puts the cursor after the prefilled text.
			this.inputView.setSelection(this.inputView.length());
		}
		else {
			// 대화방 설명 입력값 설정
			value = this.room.getDescription();
			this.descriptionView.setText(R.string._hint_input_moim_description);
			// Descriptions are limited to 80 characters, twice the name limit.
			this.inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(80) });
			this.inputView.setText(value);
			this.inputView.setSelection(this.inputView.length());
		}
	}

	/**
	 * 모임명 수정 작업 요청.
	 */
	final void saveRoomName() {
		try{
			String name = this.inputView.getText().toString();
			// A name of only spaces, such as "   ", trims to length 0, so the user gets a toast
			// and the screen stays open.
			if (name.trim().length() == 0) {
				MessageDispatcher.showToastRes(R.string.social_room_info_change_empty_name, Toast.LENGTH_SHORT);
			}
			else if (!this.room.getRoomName().equals(name)) {
				this.showProgress();
				SocialTaskQueue.updateRoom(this.room, name, "", -1, null, -1, this.callback);
			}
			else {
				this.finish();
			}
		}
		catch(NullPointerException e){
			e.printStackTrace();
		}
	}

	/** 
	 * 모임 설명 수정 작업 요청. 
	 */
	final void saveRoomDescription() {
		try {
			String desc = this.inputView.getText().toString();
			// There is no empty check here, so clearing a non-empty description sends "" to the
			// server.
			if (!this.room.getDescription().equals(desc)) {
				this.showProgress();
				SocialTaskQueue.updateRoom(this.room, null, desc, 0, null, 0, this.callback);
			}
			else {
				this.finish();
			}
		}
		catch(NullPointerException e){
			e.printStackTrace();
		}
	}

	/** 작업 진행 중 다이얼로그 표시 요청. */
	private void showProgress() {
		// runOnUiThread lets this be called from any thread; on the UI thread the task runs at
		// once.
		this.runOnUiThread(new SocialInfoInputShowDialogTask(this));
	}

	/** 작업 진행 중 다이얼로그 제거 요청. */
	final void hideProgress() {
		this.runOnUiThread(new SocialInfoInputRemoveDialogTask(this));
	}

	/** Dialog 화면 생성 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		switch (id) {
			case 100: {
				// Dialog id 100 is the wait dialog configured in onPrepareDialog.
				result = new WaitDialog(this, 7000);
				break;
			}
			default: {
				result = super.onCreateDialog(id);
				break;
			}
		}
		return result;
	}

	/** Dialog 화면이 뜨기전 호출 */
	@Override
	protected void onPrepareDialog(int id, final Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch(id) {
			case 100: {
				WaitDialog waitDialog = (WaitDialog) dialog;
				// The back key can cancel the dialog but a touch outside cannot; cancellation goes
				// to the listener.
				waitDialog.setCancelable(true);
				waitDialog.setCanceledOnTouchOutside(false);
				waitDialog.setOnCancelListener(new SocialInfoInputCancelListener(this));
				break;
			}
		}
	}

	@Override
	public void finish() {
		// Every finish() in this class, including the failed-load path in onCreate, goes through
		// finishWithTransition(true).
		super.finishWithTransition(true);
	}

	@Override
	public void onClick(View view) {
		// Clears the field only for the clear button and only once setupViews has assigned the
		// input field.
		if (view == this.clearButton && this.inputView != null) {
			this.inputView.setText("");
		}
	}

}
