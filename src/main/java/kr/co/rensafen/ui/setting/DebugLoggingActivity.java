/*
 * Screen for turning file-based debug logging on and off and mailing the collected log files.
 * onCreate sets the layout, wires the views in onLoginRequested, then shows the
 * DebugLog.fileLoggingEnabled state on the toggle image through onLogoutRequested. Turning logging
 * off happens at once, while turning it on goes through confirmation dialog 10000, whose buttons
 * go to listener classes given the activity and the dialog.
 */
package kr.co.rensafen.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import kr.co.rensafen.Common;
import kr.co.rensafen.R;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.library.MessageDialog;

public class DebugLoggingActivity extends TTBaseActionBarActivity implements View.OnClickListener {
	ImageView enableLogImage;
	private CheckedTextView sendEmailButton;
	private final String supportEmail="help@messenger.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_logging_layout);
        // The order matters: onLoginRequested assigns enableLogImage, which onLogoutRequested then
        // reads.
        onLoginRequested();
        onLogoutRequested();
    }

	private void onLoginRequested() {
		setTitle(R.string.pref_enable_log);
		enableLogImage = (ImageView) findViewById(R.id.enable_log_button_image);
		sendEmailButton = (CheckedTextView) findViewById(R.id.send_email_button);

		findViewById(R.id.enable_log_button_layout).setOnClickListener(this);
		sendEmailButton.setOnClickListener(this);
	}

    private void onLogoutRequested() {
	    this.enableLogImage.setSelected(DebugLog.fileLoggingEnabled);
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		// After finishing on the home item, the item is still passed on to the superclass.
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
	public void onPostsUpdated(String posts) {
	}

    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
            case R.id.enable_log_button_layout:
            	// When logging is on, it is switched off at once: the image is cleared,
            	// Common.setLogEnabled(false) is called and the writer thread is stopped. When it
            	// is off, the confirmation dialog is shown instead.
            	boolean enable = DebugLog.fileLoggingEnabled;
            	if(enable){
            		this.enableLogImage.setSelected(!enable);
            		Common.setLogEnabled(!enable);
            		DebugLog.getFileLogger().stopWriterThread();
            	} else {
            		showDialog(10000);
            	}
            	break;
            case R.id.send_email_button:
            	sendLogEmail(false);
            	break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        super.onCreateDialog(id, args);
        Dialog dialog = null;

        switch ( id ) {
            case 10000:
            	dialog = new MessageDialog(DebugLoggingActivity.this);
                break;
            default:
                break;
        }

        return dialog;
    }

	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch ( id ) {
	        // Warning dialog that cannot be dismissed by touching outside it.
	        case 10000: {
	        	MessageDialog alertDialog = (MessageDialog) dialog;
	            alertDialog.setTitle("");
	            alertDialog.setMessage(R.string._enable_log_warning);
	            alertDialog.setPositiveButton(getString(R.string.button_confirm), new DebugLoggingEnableClickListener(this, alertDialog));
	            alertDialog.setNegativeButton(getString(R.string.button_cancel), new DebugLoggingCancelClickListener(this, alertDialog));
	            alertDialog.setCanceledOnTouchOutside(false);
	            break;
	        }
	        default:
	            break;
        }
    }

	/**
	 * Builds an ACTION_SEND_MULTIPLE mail typed message/rfc822 to the support address. The subject
	 * is the logging title and the body is filled with the device model, the OS as "release(sdk)"
	 * and the app version name, which stays null if the package lookup fails.
	 */
	private void sendLogEmail(boolean fromTitle) {

		String [] tos = {supportEmail};
		String body = "";
		String subject = getString(R.string.pref_enable_log);
		String mModel = Build.MODEL;
		String mOsVersion = Build.VERSION.RELEASE + "(" + Build.VERSION.SDK + ")";
		String mAppVersionName = null;
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			mAppVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		body = getString(R.string._inprovement_email_body, mModel, mOsVersion, mAppVersionName);

		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		intent.setType("message/rfc822");

		// Each listed log file is attached as a FileProvider content URI under the authority
		// package name plus ".fileprovider", with read access granted. With no file logger or a
		// null list, the mail goes without attachments.
		if(DebugLog.getFileLogger()!=null){
			final ArrayList<File> list = DebugLog.getFileLogger().listLogFiles();
			ArrayList<Uri> uris = new ArrayList<Uri>();

			if (list != null) {
				for(File file : list) {
					uris.add(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
				}

				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
		}

		startActivity(intent);
	}

	@Override
	public void finish() {
		super.finish();
	}
}
