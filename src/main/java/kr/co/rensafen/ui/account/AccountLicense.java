package kr.co.rensafen.ui.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.setting.TicTocAnnounceActivity;

/**
 * Terms screen for an account that was installed before the terms were asked for. MessengerMain
 * opens it while "prefkey.account.license" is unset; agreeing to both terms sets it.
 */
public class AccountLicense extends TTBaseActionBarActivity implements View.OnClickListener {

	CheckBox licenseCheck;
	CheckBox privacyCheck;
	Button agreeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_license);
		setTitle(R.string.intro_agree_license);

		licenseCheck = (CheckBox) findViewById(R.id.account_license_check);
		privacyCheck = (CheckBox) findViewById(R.id.account_license_privacy_check);
		agreeButton = (Button) findViewById(R.id.account_license_agree_btn);
		licenseCheck.setOnClickListener(this);
		privacyCheck.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
		findViewById(R.id.account_license_detail_btn).setOnClickListener(this);
		findViewById(R.id.account_license_privacy_detail_btn).setOnClickListener(this);
		agreeButton.setEnabled(false);
	}

	@Override
	public void onRetry() {
	}

	@Override
	public void onPostsUpdated(String contactId) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_license_check:
		case R.id.account_license_privacy_check:
			agreeButton.setEnabled(licenseCheck.isChecked() && privacyCheck.isChecked());
			break;
		case R.id.account_license_detail_btn:
			openAnnounce(14);
			break;
		case R.id.account_license_privacy_detail_btn:
			openAnnounce(15);
			break;
		case R.id.account_license_agree_btn:
			PrefManager.getInstance().putBoolean(getApplicationContext(), "prefkey.account.license", true);
			finish();
			break;
		}
	}

	/** Same links as the sign-up terms: TicTocAnnounce://14 (terms) and 15 (privacy). */
	private void openAnnounce(int type) {
		Intent i = new Intent(this, TicTocAnnounceActivity.class);
		i.setData(Uri.parse(String.format("TicTocAnnounce://%s", type)));
		startActivity(i);
	}
}
