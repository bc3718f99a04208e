/*
 * Base panel for one chat-room setting: every constructor calls the subclass's initViews, and
 * subclasses report choices through Callback and flag user taps in userChanged.
 */
package kr.co.rensafen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 채팅방 설정 항목 화면의 기반 클래스.
 */
public abstract class ChatroomSetting_Attr extends RelativeLayout {

	/**
	 * 채팅방 설정값을 저장할 말풍선, 패턴 등을 선언한다.
	 */
	protected int balloonType = 0;
	protected int patternType = 0;
	protected int itemCount = 4;
	protected boolean userChanged = false;
	protected Callback callback;

	/**
	 * 설정값이 바뀌었을 때 호출되는 callback.
	 */
	protected interface Callback {
		/**
		 * The balloon panel passes its selected index with subtype 0, the pattern panel with
		 * subtype 1; data is null in both.
		 */
		void onValueChanged(int attr, int subtype, Object data);
	}
	
	protected boolean isUserChanged() {
		return userChanged;
	}

	/**
	 * initViews runs inside this constructor, before subclass field initializers, so a subclass
	 * field set in initViews must not have an initializer of its own or it would be overwritten.
	 */
	public ChatroomSetting_Attr(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	public ChatroomSetting_Attr(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ChatroomSetting_Attr(Context context) {
		super(context);
		initViews();
	}
	
	protected void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	protected abstract void initViews();
	protected abstract int getAttr();
}
