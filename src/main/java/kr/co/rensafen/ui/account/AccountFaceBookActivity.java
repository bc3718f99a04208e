package kr.co.rensafen.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;

import com.facebook.Session;
import com.facebook.SessionState;

import kr.co.rensafen.R;
import kr.co.rensafen.facebook.FacebookManager;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Links a Facebook account to the account: the Facebook login opens, the user is read
 * (FacebookLinkCallback), the link is requested and then committed (FacebookResponseListener).
 * RESULT_OK tells the caller (click-to-chat, club and friend invites) that the link stands.
 */
public class AccountFaceBookActivity extends AccountActivity implements View.OnClickListener {

	View progressDialog;
	final AccountManager2.LinkCallback linkResponseHandler = new FacebookResponseListener(this);
	final ResultCallback callbackHandler = new AccountFacebookResultListener(this);
	final Handler handler = new Handler(new FacebookMessageHandler(this));
	private final Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (session.isOpened()) {
				FacebookManager.getInstance().loadMe(new FacebookLinkCallback(AccountFaceBookActivity.this, session.getAccessToken()));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_facebook);
		setTitle(R.string.account_add_facebook_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		progressDialog = findViewById(R.id.account_facebook_connect_btn);
		progressDialog.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.account_facebook_connect_btn) {
			FacebookManager.getInstance().openSession(this, statusCallback, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}
		if (data != null && data.getExtras() != null) {
			Message msg = handler.obtainMessage(1, data.getExtras());
			handler.sendMessage(msg);
		}
	}

	/** The server knows the Facebook user: the link is committed. */
	void onLinkSuccess() {
		showProgress(progressDialog);
		AccountManager2.requestCommit("FACEBOOK", FacebookManager.getInstance().getFacebookId(), linkResponseHandler, 18000);
	}

	@Override
	protected void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideProgress(progressDialog);
			}
		});
	}

	void showMessageDialog(String title, String message, int step) {
		showErrorPopup(this, title, message, step);
	}

	/** A step of -1 only closes the popup. */
	static void showErrorPopup(final Activity activity, String title, String message, int step) {
		if (activity.isFinishing()) {
			return;
		}
		final MessageDialog dialog = new MessageDialog(activity);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton(activity.getString(R.string.button_confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRetry() {
	}

	@Override
	public void onPostsUpdated(String contactId) {
	}
}
