package kr.co.rensafen.ui.account;

import android.view.View;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.library.WaitDialog;

/**
 * Base for account screens that share one wait dialog and disable a view while a request runs.
 */
public abstract class AccountActivity extends TTBaseActionBarActivity {
	private WaitDialog progressDialog = null;
	
	// Shows the wait dialog and blocks clicks on the given view until hideProgress is called.
	protected void showProgress(View view) {
		if (progressDialog == null)
			progressDialog = new WaitDialog(this);
		// A failure to show is printed and ignored, so the view below is still disabled.
		try {
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (view != null) {
			view.setClickable(false);
		}
	}

	/** Hides the wait dialog from any thread; the request callbacks run off the UI thread. */
	protected void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideProgress(null);
			}
		});
	}

	protected void hideProgress(View view) {
		if (progressDialog != null){
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (view != null) {
			view.setClickable(true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only the dialog is dismissed here; a view disabled by showProgress stays unclickable.
		if (progressDialog != null){
			DebugLog.error("AccountActivity", "onStop()");
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
