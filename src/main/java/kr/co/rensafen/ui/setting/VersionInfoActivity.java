/*
 * Shows the installed version next to the newest version stored in preferences under
 * "Version.latest", and opens document pages. bindViews compares the two with Maven's
 * ComparableVersion; only a strictly newer stored version turns the latest-version text red and
 * reveals the update button and its two divider lines. onClick sends the update button to
 * LinkHelper.openHomepage and closes the screen. Each document row starts TicTocAnnounceActivity
 * with a type: 2 for terms, 17 for the privacy policy, 4 for location terms and 5 for licenses.
 * The licenses page opens only when the network is available.
 */
package kr.co.rensafen.ui.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.rensafen.Common;
import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.ViewUtils;

import org.apache.maven.artifact.versioning.ComparableVersion;

/**
 * 버전정보 보여주는 Activity
 */
public class VersionInfoActivity extends TTBaseActionBarActivity implements View.OnClickListener{
	
	/**
	 * The divider lines and the update button start GONE and are shown together only when a newer
	 * version is stored.
	 */
	View updateLine1 = null;
	View updateLine2 = null;
	RelativeLayout updateButton = null;
	RelativeLayout termLayout = null;
	RelativeLayout policyLayout = null;
	RelativeLayout licensesLayout = null;
	private RelativeLayout lbsTermLayout = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.versioninfo);
        initViews();
	}

	private void initViews() {
        // bindViews must run first, because setupClickListeners uses the layouts it looks up.
        bindViews();
        setupClickListeners();
	}

    private void bindViews() {
		setTitle(R.string.VersionInfoActivity_version_info);

        TextView currentVersionView = (TextView) findViewById(R.id.versioninfo_textView_currentVersion);
        TextView latestVersionView = (TextView) findViewById(R.id.versioninfo_textView_latestVersion);

		updateLine1 = findViewById(R.id.update_line1);
		updateLine1.setVisibility(View.GONE);
		updateLine2 = findViewById(R.id.update_line2);
		updateLine2.setVisibility(View.GONE);

		updateButton = (RelativeLayout)findViewById(R.id.update_button);
		updateButton.setVisibility(View.GONE);
		
		termLayout = (RelativeLayout)findViewById(R.id.btn_term_layout);
		policyLayout = (RelativeLayout)findViewById(R.id.btn_policy_layout);
		lbsTermLayout = (RelativeLayout)findViewById(R.id.btn_lbs_term_layout);
		licensesLayout = (RelativeLayout)findViewById(R.id.btn_licenses_layout);

		String currentVersion = Common.getVersionName(this);
		String version = getConfigValue("Version.latest");
		
		currentVersionView.setText(getString(R.string.text_current_version) + currentVersion);
		// When there is no stored value or the text matches exactly, the installed version is
		// shown as the latest without any comparison.
		if (version == null || version.equals(currentVersion)) {
			latestVersionView.setText(getString(R.string.text_latest_version) + currentVersion);
		} else {
			ComparableVersion version1 = new ComparableVersion(currentVersion);
			ComparableVersion version2 = new ComparableVersion(version);
			// Compares by version parts, not by text. Example: installed "1.9" and stored "1.10"
			// give a negative result, so the update row shows, whereas a plain string comparison
			// would rank "1.9" higher.
			int t = version1.compareTo(version2);
			if (t < 0) {
				latestVersionView.setTextColor(Color.RED);
				latestVersionView.setText(getString(R.string.text_latest_version) + version);
				
				updateButton.setVisibility(View.VISIBLE);
				updateLine1.setVisibility(View.VISIBLE);
				updateLine2.setVisibility(View.VISIBLE);
			} else {
				latestVersionView.setText(getString(R.string.text_latest_version) + currentVersion);
			}
		}
	}

    private void setupClickListeners() {
		updateButton.setOnClickListener(this);
		termLayout.setOnClickListener(this);
		policyLayout.setOnClickListener(this);
		lbsTermLayout.setOnClickListener(this);
		licensesLayout.setOnClickListener(this);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRetry() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    @Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        
        // Passes the whole layout to ViewUtils.releaseView, then clears the update button's
        // listener so it no longer refers to this activity.
        ViewUtils.releaseView(findViewById(R.id.versioninfo_layout));

		updateButton.setOnClickListener(null);
		updateButton = null;

        System.gc();
    }

	private String getConfigValue(String key) {
		// Passes null as the last argument; bindViews treats a null result as meaning no newer
		// version is known.
		return PrefManager.getInstance().getString2(getApplicationContext(), key, null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.update_button:
			{
				// A failure to open the homepage is only logged, and the screen closes either way.
				try {
					LinkHelper.openHomepage(VersionInfoActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
				break;
			}
		case R.id.btn_term_layout:
			{

				Intent intent = new Intent(this, TicTocAnnounceActivity.class);
				intent.putExtra("type", 2);
				// CLEAR_TOP brings an existing TicTocAnnounceActivity in this task to the top and
				// finishes the activities above it, instead of stacking another copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				break;
			}
		case R.id.btn_policy_layout:
			{
				
				Intent intent = new Intent(this, TicTocAnnounceActivity.class);
				intent.putExtra("type", 17);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				break;
			}
		case R.id.btn_lbs_term_layout:
			{

				Intent intent = new Intent(this, TicTocAnnounceActivity.class);
				intent.putExtra("type", 4);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				break;
			}
		case R.id.btn_licenses_layout:
			{
				// Only the licenses page checks the network first; without a network it shows a
				// short toast and returns without opening anything.
				if (SessionManager.isAvailableToNetwork() == false) {
					Toast.makeText(VersionInfoActivity.this, VersionInfoActivity.this.getString(R.string.connect_failed_please_retry), Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(this, TicTocAnnounceActivity.class);
				intent.putExtra("type", 5);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				break;
			}
		default:
			{
				// None of the five views registered in setupClickListeners reaches this branch, so
				// type 0 opens only for another view given this listener.
				Intent intent = new Intent(this, TicTocAnnounceActivity.class);
				intent.putExtra("type", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				break;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

    @Override
    public void onPostsUpdated(String identifier) {

    }

}
