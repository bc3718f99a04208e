/*
 * Menu screen that reads the club id and post id from its intent, with 0 as the default for each.
 * It passes both to the chosen report screen, which is started with request code 1. Only an OK
 * result for that request is passed up, with the same data, and then this screen finishes. A
 * cancelled report leaves the menu open for another choice.
 */
package kr.co.rensafen.social.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.setting.TTBaseActivity;

/**
 * Report menu of a post: row 0 opens the harmful-content report (SocialReportNoxiActivity), row 1
 * the rights-infringement report (SocialReportRightsActivity). Their result is handed back as is.
 */
public class SocialReportActivity extends TTBaseActivity implements AdapterView.OnItemClickListener {
	private int socialId;
	private int postId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_report);
		socialId = getIntent().getIntExtra("extra.social.id", 0);
		postId = getIntent().getIntExtra("extra.social.id.post", 0);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.social_report_menu)));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every row other than 0 opens the rights report.
		Intent intent = new Intent(this, position == 0 ? SocialReportNoxiActivity.class : SocialReportRightsActivity.class);
		intent.putExtra("extra.social.id", socialId);
		intent.putExtra("extra.social.id.post", postId);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other results, such as a cancel, keep the menu showing.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onContactIdReceived(String contactId) {
	}
}
