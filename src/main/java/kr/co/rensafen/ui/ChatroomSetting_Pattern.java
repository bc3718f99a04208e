/*
 * Shows twelve background colors as swatches, each paired by index with a selection mark and an
 * entry of patternColors. setCurrentPattern marks the current index and attaches the swatch click
 * listeners without calling the callback. A tap moves the mark, stores and reports the index and
 * sets userChanged; savePattern writes the index under "Theme.pattern".
 */
package kr.co.rensafen.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PrefManager;

/**
 * 채팅방 설정 화면중, 채팅방 배경 패턴을 설정하는 UI를 담당하는 클래스.
 */
public class ChatroomSetting_Pattern extends ChatroomSetting_Attr implements View.OnClickListener {

	private final int patternCount = 12;
	private static final int[] patternSelectedIds = { R.id.pattern_selected_01, R.id.pattern_selected_02, R.id.pattern_selected_03,
			R.id.pattern_selected_04, R.id.pattern_selected_05, R.id.pattern_selected_06, R.id.pattern_selected_07, R.id.pattern_selected_08,
			R.id.pattern_selected_09, R.id.pattern_selected_10, R.id.pattern_selected_11, R.id.pattern_selected_12 };
	private static final int[] patternIds = { R.id.pattern_01, R.id.pattern_02, R.id.pattern_03, R.id.pattern_04, R.id.pattern_05, R.id.pattern_06,
			R.id.pattern_07, R.id.pattern_08, R.id.pattern_09, R.id.pattern_10, R.id.pattern_11, R.id.pattern_12 };
	/**
	 * Colors as ARGB ints for ColorDrawable, entry i painting swatch i; public and static, so it
	 * can be read without an instance.
	 */
	public static final int[] patternColors = { -1643281, -1903893, -464919, -462874, -9455449, -9659207, -4609333, -1865842,
			-3943519, -5716761, -1127274, -9670797 };
	private ImageView[] patternImages;
	private ImageView[] selectedImages;

	public ChatroomSetting_Pattern(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChatroomSetting_Pattern(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatroomSetting_Pattern(Context context) {
		super(context);
	}

	@Override
	public void initViews() {
		inflateViews();
	}

	public void setCurrentPattern(int currentPatternType) {
		patternType = currentPatternType;
		bindClicks();
	}

	private void inflateViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.chatroom_setting_pattern, this, true);

		patternImages = new ImageView[patternCount];
		selectedImages = new ImageView[patternCount];

		for (int i = 0; i < selectedImages.length; i++) {
			selectedImages[i] = (ImageView) findViewById(patternSelectedIds[i]);
		}

		for (int i = 0; i < patternImages.length; i++) {
			patternImages[i] = (ImageView) findViewById(patternIds[i]);
			// Each swatch is drawn as the flat color at its own index.
			patternImages[i].setImageDrawable(new ColorDrawable(patternColors[i]));
		}
	}

	private void bindClicks() {
		showSelectedPattern(patternType);
		for (int i = 0; i < patternImages.length; i++) {
			patternImages[i].setOnClickListener(this);
		}
	}

	/**
	 * Only moves the mark; patternType is changed by selectPattern alone.
	 */
	private void showSelectedPattern(int type) {
		for (int i = 0; i < selectedImages.length; i++) {
			if (i == type) {
				selectedImages[i].setVisibility(View.VISIBLE);
			} else {
				selectedImages[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Public; calling it without showSelectedPattern leaves the mark where it was, and it reports
	 * with subtype 1.
	 */
	public void selectPattern(int index) {
		patternType = index;
		if (callback != null) {
			callback.onValueChanged(patternType, 1, null);
		}
	}

	@Override
	public int getAttr() {
		return patternType;
	}

	public void savePattern() {
		PrefManager preferences = PrefManager.getInstance();
		preferences.putInt(getContext(), "Theme.pattern", patternType);
	}

	@Override
	public void onClick(View v) {
		// A click on a view not among patternIds changes nothing; userChanged is set only on a
		// match.
		for (int i = 0; i < patternCount; i++) {
			if (v.getId() == patternIds[i]) {
				showSelectedPattern(i);
				selectPattern(i);
				userChanged = true;
				break;
			}
		}
	}
	
	/**
	 * Unlike the balloon panel's reset, this one counts as a user change.
	 */
	public void resetPattern() {
		showSelectedPattern(0);
		selectPattern(0);
		userChanged = true;
	}

}
