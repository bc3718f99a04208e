/*
 * Lets the user choose the club post order, either by registration or by latest update. The stored
 * choice under "pref_key_sort" (default "id") is read into the shared SocialDataStore.sharedText
 * and shown as one of two check marks. A tap on the unchecked option swaps the marks and writes
 * "id" or "time" to both the shared field and the preference, so other screens read the new order.
 */
package kr.co.rensafen.social.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.TitleLayer;
import kr.co.rensafen.ui.setting.TTBaseActivity;

public class SocialPostSortSettingActivity extends TTBaseActivity implements View.OnClickListener {

	private CheckedTextView newSortCheck;

	private CheckedTextView updateSortCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		lockPortrait();

		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.social_post_sort_setting);

		initTitle();
		initSortChecks();
	}

	private void initTitle() {

		TitleLayer.enableCustomTitle(this, R.layout.g_title); // 상위 Title Layer Layout

		TitleLayer title = new TitleLayer(this);

		title.bindTitleContainer(this);
		title.setTitle(R.string.social_info_setting_sort);
		title.setButtonL(R.drawable.title_button_back_light);
		title.setOnActionListener(new PostSortTitleListener(this));
	}

	@Override
	public void finish() {

		super.finishWithTransition(true);
	}

	private void initSortChecks() {

		newSortCheck = (CheckedTextView) findViewById(R.id.check_post_sort_new);
		newSortCheck.setClickable(false);
		newSortCheck.setOnClickListener(this);

		updateSortCheck = (CheckedTextView) findViewById(R.id.check_post_sort_update);
		updateSortCheck.setClickable(false);
		updateSortCheck.setOnClickListener(this);

		// Any stored value other than "id" is shown as update order.
		SocialDataStore.sharedText = PrefManager.getInstance().getString2(this, "pref_key_sort",
				"id");
		if ("id".equals(SocialDataStore.sharedText)) {
			// 신규 등록 순
			selectNewSort();
		} else {
			// 최신 업데이트 순
			selectUpdateSort();
		}

	}

	private void selectNewSort() {
		newSortCheck.setCheckMarkDrawable(R.drawable.btn_icon_confirm_n);
		newSortCheck.setChecked(true);

		updateSortCheck.setCheckMarkDrawable(R.drawable.transparent_background);
		updateSortCheck.setChecked(false);
	}

	private void selectUpdateSort() {

		newSortCheck.setCheckMarkDrawable(R.drawable.transparent_background);
		newSortCheck.setChecked(false);

		updateSortCheck.setCheckMarkDrawable(R.drawable.btn_icon_confirm_n);
		updateSortCheck.setChecked(true);

	}

	@Override
	public void onClick(View v) {

		if (v == newSortCheck) {
			// "신규등록 순" 버튼
			if (!newSortCheck.isChecked()) {
				selectNewSort();
				// The shared field and the preference are updated together, so the current session
				// and later launches match.
				SocialDataStore.sharedText = "id"; // 신규 등록 순
				PrefManager.getInstance().putString(this, "pref_key_sort", "id");
			}
		} else if (v == updateSortCheck) {
			// "최신 업데이트 순" 버튼
			if (!updateSortCheck.isChecked()) {

				selectUpdateSort();
				SocialDataStore.sharedText = "time"; // 최신 업데이트 순
				PrefManager.getInstance().putString(this, "pref_key_sort", "time");
			}
		}

	}

	@Override
	public void onContactIdReceived(String recentUsn) {

	}
}
