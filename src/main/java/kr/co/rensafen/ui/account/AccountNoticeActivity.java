/*
 * Shows one of several account notice panels from a single shared layout, chosen by the integer
 * "mode" extra of the launching Intent: 10, 11, 12, 13 or 14, while any other value finishes the
 * activity at once. onCreate reads the mode before anything else, and onLoginRequested then
 * reveals the matching panel and points its buttons at onClick. In mode 12, ticking a checkbox
 * enables the delete button, which shows a WaitDialog and sends a query through AccountManager2
 * whose answer goes to NoticeCallbackListener. In mode 14, both the panel button and the back key
 * clear the "prefkey.account.delete" preference and enqueue a chat refresh job.
 */
package kr.co.rensafen.ui.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;

@SuppressLint("NewApi")
public class AccountNoticeActivity extends TTBaseActionBarActivity implements View.OnClickListener
{
	RelativeLayout multiNoticeLayout;
	Button multiNoticeButton;
	RelativeLayout addEmailLayout;
	TextView addEmailTitle;
	TextView addEmailBody;
	Button addEmailButton;
	ImageView addFacebookImage;
	ScrollView accountDeleteLayout;
	Button accountDeleteButton;
	LinearLayout accountDeleteCheckButton;
	RelativeLayout receiveDcLayout;
	Button receiveDcButton;
	/**
	 * Holds the Intent's "mode" extra, set once in onCreate. It stays -1 when the extra is
	 * missing, and onLoginRequested then finishes the activity.
	 */
	private int mode = -1;
	/**
	 * Created lazily on the first showProgress call and reused after that. onDestroy dismisses it
	 * if it is still showing.
	 */
	private WaitDialog deleteProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		// The mode is read before super.onCreate and setContentView so that the white theme for
		// mode 12 is set before any view is inflated. A theme set after inflation would not apply
		// to views already created.
		lockOrientation();
		mode = getIntent().getIntExtra("mode", -1);
		if(mode == 12){
			setTheme(R.style.TicTocMainTheme_ActionBar_WhiteActivity);
		}
		super.onCreate(savedInstanceState);
		if(mode == 14){
			getSupportActionBar().hide();
		}
		setContentView(R.layout.account_notice);
		// Must run after setContentView, because every setup method it calls looks up views in the
		// inflated layout.
		onLoginRequested();
	}

    /**
     * Dispatches on mode to the matching setup method and title. Mode 14 keeps the default title,
     * and any unmatched mode, including -1, closes the screen.
     */
    void onLoginRequested(){
		if(mode == 10) {
			setTitle(R.string.multi_notice_use_title);
			onLogoutRequested();
		}else if(mode == 11) {
			setTitle(R.string.multi_notice_title);
			setupAddEmailView();
		}else if(mode == 12) {
			setTitle(R.string.pref_delete_account);
			setupAccountDeleteView();
		}else if(mode == 13) {
			setTitle(R.string.pref_pc_info);
			setupFacebookEmailView();
		}else if(mode == 14) {
			setupReceiveDcView();
		}else{
			finish();
		}
	}

	/**
	 * Sets up the mode 10 panel. Its button opens AccountManageActivity and closes this screen.
	 */
	void onLogoutRequested(){
		multiNoticeLayout = (RelativeLayout) findViewById(R.id.multi_notice_layout);
		multiNoticeLayout.setVisibility(View.VISIBLE);
		multiNoticeButton = (Button) findViewById(R.id.multi_notice_btn);
		multiNoticeButton.setOnClickListener(this);

	}

	/**
	 * Mode 11 uses the same add-email panel as mode 13, but with the Facebook image hidden and the
	 * layout's own title, body and button text.
	 */
	void setupAddEmailView(){
		addEmailLayout = (RelativeLayout) findViewById(R.id.multi_add_email_layout);
		addEmailLayout.setVisibility(View.VISIBLE);
		addFacebookImage = (ImageView) findViewById(R.id.multi_add_facebook_image);
		addFacebookImage.setVisibility(View.GONE);
		addEmailButton = (Button) findViewById(R.id.multi_add_email_btn);
		addEmailButton.setOnClickListener(this);
	}

	/**
	 * The delete button starts dimmed and unclickable, so an account can only be deleted after the
	 * check row has been ticked.
	 */
	void setupAccountDeleteView(){
		accountDeleteLayout = (ScrollView) findViewById(R.id.account_delete_layout);
		accountDeleteLayout.setVisibility(View.VISIBLE);
		accountDeleteButton = (Button) findViewById(R.id.account_delete_btn2);
		accountDeleteButton.setOnClickListener(this);
		accountDeleteCheckButton = (LinearLayout) findViewById(R.id.account_delete_check_btn);
		accountDeleteCheckButton.setOnClickListener(this);
		setButtonEnabled(accountDeleteButton, false);
	}

	/**
	 * Mode 13 reuses the add-email panel, shows the Facebook image and replaces all three texts.
	 * Its button still reaches openNextScreen, which sends mode 13 to AccountManageActivity.
	 */
	void setupFacebookEmailView(){
		addEmailLayout = (RelativeLayout) findViewById(R.id.multi_add_email_layout);
		addEmailLayout.setVisibility(View.VISIBLE);
		addFacebookImage = (ImageView) findViewById(R.id.multi_add_facebook_image);
		addFacebookImage.setVisibility(View.VISIBLE);
		addEmailTitle = (TextView) findViewById(R.id.multi_add_email_title);
		addEmailTitle.setText(R.string.account_add_email_fb_title);
		addEmailBody = (TextView) findViewById(R.id.multi_add_email_body);
		addEmailBody.setText(R.string.account_add_email_fb_body);
		addEmailButton = (Button) findViewById(R.id.multi_add_email_btn);
		addEmailButton.setText(R.string.account_add_email_fb_btn);
		addEmailButton.setOnClickListener(this);
	}

	void setupReceiveDcView(){
		receiveDcLayout = (RelativeLayout) findViewById(R.id.receive_dc_layout);
		receiveDcLayout.setVisibility(View.VISIBLE);
		receiveDcButton = (Button) findViewById(R.id.receive_dc_btn);
		receiveDcButton.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Returns true without inflating anything, so the menu stays empty and only the home arrow
		// is handled in onOptionsItemSelected.
		return true;
	}

	@Override
	protected boolean onPrepareOptionsPanel(View view, Menu menu){
		return super.onPrepareOptionsPanel(view, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRetry(){
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only the first back event counts, not auto-repeats. In mode 14 the preference is cleared
		// and a refresh is queued, and then super.onKeyDown still handles the back press as usual.
		if((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0){
			if(mode == 14){
				PrefManager.getInstance().putBoolean(getApplicationContext(), "prefkey.account.delete", false);
				ChatJobQueue.enqueueRefreshJob(true);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.multi_notice_btn:
				startActivity(new Intent(getApplicationContext(), AccountManageActivity.class));
				finish();
				break;
			case R.id.multi_add_email_btn:
				openNextScreen();
				break;
			case R.id.account_delete_check_btn:
				// The row's selected state acts as the checkbox. The delete button follows it:
				// selected makes the button clickable at full alpha, unselected dims it again.
				accountDeleteCheckButton.setSelected(!accountDeleteCheckButton.isSelected());
				if(accountDeleteCheckButton.isSelected()) {
					setButtonEnabled(accountDeleteButton, true);
				}else{
					setButtonEnabled(accountDeleteButton, false);
				}
				break;
			case R.id.account_delete_btn2:
				// The dialog stays up until hideProgress is called. In this class that happens in
				// onDestroy.
				showProgress(null);
				requestDeleteAccount();
				break;
			case R.id.receive_dc_btn:
				// Does the same as the mode 14 back-key path, then closes the screen explicitly.
				PrefManager.getInstance().putBoolean(getApplicationContext(), "prefkey.account.delete", false);
				ChatJobQueue.enqueueRefreshJob(true);
				finish();
				break;
		}
	}

	@Override
	public void onPostsUpdated(String url){

	}

	private void openNextScreen(){
		// Each branch finishes after starting the next activity, so this notice is not left on the
		// back stack.
		if(mode == 13) {
			startActivity(new Intent(getApplicationContext(), AccountManageActivity.class));
			finish();
		} else {
			startActivity(new Intent(getApplicationContext(), AccountEmailActivity.class));
			finish();
		}
	}

	@Override
	public void finish(){
		super.finish();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Dismisses a wait dialog that is still showing, such as one left open by a delete
		// request, when the activity is destroyed.
		hideProgress(null);
	}
	/**
	 * A null view skips the clickability change. Every call in this class passes null.
	 */
	private void showProgress(View v){
		if(deleteProgressDialog == null){
			deleteProgressDialog = new WaitDialog(this);
		}
		deleteProgressDialog.show();
		if(v != null) {
			v.setClickable(false);
		}
	}

	void hideProgress(View v){
		if(deleteProgressDialog != null && deleteProgressDialog.isShowing()){
			deleteProgressDialog.dismiss();
		}
		if(v != null) {
			v.setClickable(true);
		}
	}

	/**
	 * Uses clickability plus alpha instead of setEnabled. For example, on SDK "10" only
	 * clickability changes, and on 11 or later a disabled button is also drawn at alpha 0.3. The
	 * SDK string is parsed because View.setAlpha exists only from API 11.
	 */
	void setButtonEnabled(Button button, boolean enabled){
		button.setClickable(enabled);
		if(Integer.parseInt(android.os.Build.VERSION.SDK) >= 11){
			if(enabled){
				button.setAlpha(1.0f);
			}else{
				button.setAlpha(0.3f);
			}
		}
	}

	/**
	 * A single listener instance, bound to this activity, receives the delete query's response.
	 */
	private final AccountManager2.LinkCallback requestListener = new NoticeCallbackListener(this);

	/**
	 * Blocks the button both ways so that a second tap cannot send another request. The query is
	 * sent only when DataContainer has a profile, using its getUsn value and a timeout of 20000.
	 */
	private void requestDeleteAccount(){
		accountDeleteButton.setEnabled(false);
		accountDeleteButton.setClickable(false);

		DataContact myInfo = DataContainer.getMyInfo();
		if(myInfo != null){
			DebugLog.error("AccountNoticeActivity","reqeustDeleteAccount");
			String username = myInfo.getUsn();
			AccountManager2.requestQuery(username,requestListener, 20000);
		}

	}
}
