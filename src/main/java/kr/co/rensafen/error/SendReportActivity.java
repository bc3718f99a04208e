/*
 * Screen for emailing a log file whose path comes from the "logFile" extra, sent to recipients
 * picked by checkbox plus a free-form CC field. Each checkbox's label is the key for both its
 * saved checked state in the "report" preferences and its address in a fixed name-to-address map.
 * Checked states and CC are restored in onCreate and saved in onPause. Sending hands the file to
 * any app that takes ACTION_SEND, then closes the screen.
 */
package kr.co.rensafen.error;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import kr.co.rensafen.R;

public class SendReportActivity extends Activity implements View.OnClickListener {
	private Button sendButton;
	private Button selectAllButton;
	private ArrayList<CheckBox> checkBoxes;
	private EditText ccInput;

	private boolean pending = false;
	/**
	 * Keys must equal the checkbox labels, because both sending and saving look boxes up by label
	 * text.
	 */
	private HashMap<String, String> emailByName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_report);

		ccInput = (EditText) findViewById(R.id.inputCc);
		sendButton = (Button) findViewById(R.id.buttonSend);
		selectAllButton = (Button) findViewById(R.id.buttonDeOrSelectAll);

		emailByName = new HashMap<String, String>();
		emailByName.put("QA Member 1", "qa.member1@mail.example");
		emailByName.put("QA Member 2", "qa.member2@mail.example");
		emailByName.put("QA Member 3", "qa.member3@mail.example");
		emailByName.put("QA Member 4", "qa.member4@mail.example");
		emailByName.put("QA Member 5", "qa.member5@mail.example");
		emailByName.put("QA Member 6", "qa.member6@mail.example");
		emailByName.put("QA Member 7", "qa.member7@mail.example");
		emailByName.put("QA Member 8", "qa.member8@mail.example");
		emailByName.put("QA Member 9", "qa.member9@mail.example");
		emailByName.put("QA Member 10", "qa.member10@mail.example");
		emailByName.put("QA Member 11", "qa.member11@mail.example");

		SharedPreferences pref = getSharedPreferences("report", MODE_PRIVATE);
		checkBoxes = new ArrayList<CheckBox>();
		// Looks up view ids named checkBox1 to checkBoxN, where N is the map size (11). It stops
		// at the first missing one, so fewer boxes may be used.
		for (int i = 1; i <= emailByName.size(); i++) {
			int resid = getResources().getIdentifier("checkBox" + i, "id",
					getPackageName());
			CheckBox v = (CheckBox) findViewById(resid);
			if (v == null) {
				break;
			}
			// A box is unchecked only if it was saved as unchecked before.
			v.setChecked(pref.getBoolean(v.getText().toString(), true));
			checkBoxes.add(v);
		}

		ccInput.setText(pref.getString("cc", ""));
		sendButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);

		SharedPreferences.Editor edit = getSharedPreferences("report", MODE_PRIVATE)
				.edit();
		// Clears the path that the watcher thread in ReportService stores after a crash dump.
		edit.putString("report.qa.file", "");
		edit.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();

		SharedPreferences.Editor editor = getSharedPreferences("report", MODE_PRIVATE)
				.edit();
		for (CheckBox v : checkBoxes) {
			editor.putBoolean(v.getText().toString(), v.isChecked());
		}
		editor.putString("cc", ccInput.getText().toString());
		editor.commit();
	}

	private void sendReport() {
		String fn = getIntent().getStringExtra("logFile");
		// With no file path, the send button does nothing.
		if (TextUtils.isEmpty(fn)) {
			return;
		}

		String subTitle = "[TicToc dump log] ";
		boolean isCrash = getIntent().getBooleanExtra("isCrash", false);
		if (isCrash) {
			subTitle = "[TicToc crash log] ";
		}

		String to = "";
		for (CheckBox v : checkBoxes) {
			if (v.isChecked()) {
				to += emailByName.get(v.getText().toString()) + ";";
			}
		}

		// Example: boxes 1 and 3 checked and CC empty gives "a1;a3;", and the split below drops
		// the trailing empty entry, giving two addresses.
		to += ccInput.getText().toString();

		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(
				Intent.EXTRA_EMAIL,
				to.split(";"));
		intent.putExtra(
				Intent.EXTRA_SUBJECT,
				subTitle
						+ new SimpleDateFormat("yyyy.MM.dd a hh:mm:ss.S ")
								.format(new Date()));
		intent.putExtra(Intent.EXTRA_TEXT, "Attached log file\n\n");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fn));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType("plain/text");
		startActivity(intent);
		// Closes this screen as soon as the send app is launched.
		finish();
	}

	/**
	 * Checks every box unless all are already checked, in which case it unchecks them all. For
	 * example, 3 of 11 checked becomes all 11 checked.
	 */
	private void toggleSelectAll() {
		int count = 0;
		for (CheckBox v : checkBoxes) {
			if (v.isChecked()) {
				++count;
			}
		}

		for (CheckBox v : checkBoxes) {
			v.setChecked(!(count == checkBoxes.size()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonSend:
			sendReport();
			break;
		case R.id.buttonDeOrSelectAll:
			toggleSelectAll();
			break;
		default:
			break;
		}
	}
}
