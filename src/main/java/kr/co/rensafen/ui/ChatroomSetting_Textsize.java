/*
 * Presents a seek bar from 0 to 30 and two buttons that jump to either end, for picking a chat
 * text size. The inherited itemCount holds the chosen size: setCurrentTextSize seeds it and the
 * bar, getAttr reads it back, and reportFontSize writes it to preferences under "Font.size".
 * initViews must run first, because setCurrentTextSize uses the views it finds. Button taps and
 * the default reset set the inherited userChanged flag.
 */
package kr.co.rensafen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PrefManager;

public class ChatroomSetting_Textsize extends ChatroomSetting_Attr implements View.OnClickListener {

	private SeekBar seekBar;
	private Button smallestButton;
	private Button biggestButton;
	
	public ChatroomSetting_Textsize(Context context) {
		super(context);
	}
	
	public ChatroomSetting_Textsize(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ChatroomSetting_Textsize(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initViews() {
		inflateLayoutAndFindViews();
	}

	/**
	 * Listeners are attached only here, so the buttons and the bar do nothing until a starting
	 * size is given.
	 */
	public void setCurrentTextSize(int curTextSize) {
		itemCount = curTextSize;
		bindListeners();
	}

	private void inflateLayoutAndFindViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.chatroom_setting_textsize, this, true);
		
		seekBar = (SeekBar) findViewById(R.id.chatroom_setting_text_seekbar);
		seekBar.setMax(30);
		
		smallestButton = (Button) findViewById(R.id.chatroom_setting_text_smallest_button);
		biggestButton = (Button) findViewById(R.id.chatroom_setting_text_biggest_button);
	}

	private void bindListeners() {
		smallestButton.setOnClickListener(this);
		biggestButton.setOnClickListener(this);
		
		seekBar.setProgress(itemCount);
		seekBar.setOnSeekBarChangeListener(new TextSizeSeekListener(this));
	}

	@Override
	public int getAttr() {
		return itemCount;
	}

	public void reportFontSize() {
		PrefManager.getInstance().putInt(getContext(), "Font.size", itemCount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chatroom_setting_text_smallest_button:
			seekBar.setProgress(0);
			break;
		case R.id.chatroom_setting_text_biggest_button:
			seekBar.setProgress(30);
			break;
		}
		
		userChanged = true;
	}

	/**
	 * Resets the bar to 4 and flags the change, so the owner treats it as unsaved.
	 */
	public void setDefaultTextSize() {
		userChanged = true;
		seekBar.setProgress(4);
	}

}
