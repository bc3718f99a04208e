/*
 * Shows four balloon styles, each button paired by index with a selection mark.
 * setCurrentBalloonType must be called after construction: it marks the current type, reports it
 * through the callback and only then attaches the button click listeners. A tap sets userChanged
 * and selects that index; saveBalloon stores the index under "Theme.balloon".
 */
package kr.co.rensafen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PrefManager;

/**
 * 채팅방 설정 화면중 채팅방 말풍선 설정 UI를 담당하는 클래스.
 */
public class ChatroomSetting_Balloon extends ChatroomSetting_Attr implements View.OnClickListener {

	private final int balloonCount = 4;
	/**
	 * The two id arrays are parallel: index i holds both balloon type i's button and its mark.
	 */
	private static final int[] balloonIds = { R.id.balloon_01, R.id.balloon_02, R.id.balloon_03, R.id.balloon_04 };
	private static final int[] balloonSelectedIds = { R.id.balloon_selected_01, R.id.balloon_selected_02, R.id.balloon_selected_03, R.id.balloon_selected_04 };
	private Button[] balloonButtons;
	private ImageView[] balloonImages;

	public ChatroomSetting_Balloon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChatroomSetting_Balloon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatroomSetting_Balloon(Context context) {
		super(context);
	}

	@Override
	public void initViews() {
		inflateViews();
	}

	public void setCurrentBalloonType(int currentBalloonType) {
		balloonType = currentBalloonType;
		bindClicks();
	}

	private void inflateViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.chatroom_setting_balloon, this, true);

		balloonImages = new ImageView[balloonCount];
		balloonButtons = new Button[balloonCount];

		// Runs from the base constructor through initViews, so both arrays exist before
		// setCurrentBalloonType is called.
		for (int i = 0; i < balloonImages.length; i++) {
			balloonImages[i] = (ImageView) findViewById(balloonSelectedIds[i]);
		}

		for (int i = 0; i < balloonButtons.length; i++) {
			balloonButtons[i] = (Button) findViewById(balloonIds[i]);
		}
	}

	private void bindClicks() {
		selectBalloon(balloonType);
		for (int i = 0; i < balloonButtons.length; i++) {
			balloonButtons[i].setOnClickListener(this);
		}
	}

	/**
	 * A type outside 0 to 3 hides every mark yet is still stored and reported.
	 */
	private void selectBalloon(int type) {
		balloonType = type;
		for (int i = 0; i < balloonImages.length; i++) {
			if (balloonType == i) {
				balloonImages[i].setVisibility(VISIBLE);
			} else {
				balloonImages[i].setVisibility(GONE);
			}
		}
		// Fires on every selection, including the initial one from setCurrentBalloonType and the
		// one from resetBalloon.
		if (callback != null) {
			callback.onValueChanged(balloonType, 0, null);
		}
	}
	
	@Override
	public int getAttr() {
		return balloonType;
	}

	public void saveBalloon() {
		PrefManager preferences = PrefManager.getInstance();
		preferences.putInt(getContext(), "Theme.balloon", balloonType);
	}

	@Override
	public void onClick(View v) {
		userChanged = true;
		// A view id not in balloonIds selects nothing but still sets userChanged.
		for (int i = 0; i < balloonCount; i++) {
			if (v.getId() == balloonIds[i]) {
				selectBalloon(i);
				break;
			}
		}
	}

	/**
	 * Returns to type 0 without setting userChanged.
	 */
	public void resetBalloon() {
		selectBalloon(0);
	}

}
