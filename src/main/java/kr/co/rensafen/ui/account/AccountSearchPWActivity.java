/*
 * Runs a password reset through an emailed code inside one screen, in two steps tracked by
 * currentStep. On creation it loads the stored email, inflates the four-box code view and at once
 * sends REPASS step 1 (request 10) for that email. The action-bar right item submits the current
 * step. In the code step the four boxes are joined and sent as step 2 (request 11). In the
 * password step both fields must match and pass AccountManager2.isValidPassword, and then a
 * SHA-256 hash from SessionManager is sent as step 3 (request 12). Replies go to
 * SearchPwResponseListener, and each alert's confirm button goes to SearchPwDialogClickListener
 * with the same step number.
 */
package kr.co.rensafen.ui.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.ViewUtils;

@SuppressLint("NewApi")
public class AccountSearchPWActivity extends AccountActivity implements View.OnClickListener{
	private static final String TAG = AccountMdnActivity.class.getSimpleName();

	/**
	 * The stubs stay null until the first showStep for their step inflates them. After that, the
	 * stub's visibility is toggled instead of inflating again.
	 */
	ViewStub searchEmailVerifyStub;
	String email;
	String newPassword;
	EditText searchEmailEdit;
	RelativeLayout verifyLayout;
	TextView verifyEmailText;

	EditText verifyCodeEdit1;
	EditText verifyCodeEdit2;
	EditText verifyCodeEdit3;
	EditText verifyCodeEdit4;
	TextView verifyNextButton;
	TextView verifyRetryButton;
	LinearLayout changePwLayout;
	EditText newPwEdit;
	EditText confirmPwEdit;
	ViewStub passwordStub;
	ViewStub changePwStub;

	boolean retryRequested = false;

	/**
	 * Starts at 0. hideStep has no case for 0, so the first showStep hides nothing.
	 */
	private int currentStep = 0;

	/**
	 * One watcher is shared by all four code boxes, so it cannot tell which box changed. It
	 * reports only whether the edited text starts with a non-space character.
	 */
	TextWatcher codeWatcher = new TextWatcher(){
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after){
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count){
			// For example, typing "7" reports true, and clearing a box or typing a leading space
			// reports false. updateCodeState then rechecks every box.
			if(s.length() != 0 && s.charAt(0) != ' '){
				updateCodeState(true);
			}else{
				updateCodeState(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s){
		}
	};

	/**
	 * Captured in onPrepareOptionsPanel. Until then it is null, which is why setNextMenuEnabled
	 * and showStep check it first.
	 */
	private Menu optionsMenu = null;

	private final AccountManager2.LinkCallback requestListener = new SearchPwResponseListener(this);

	TextWatcher inputWatcher = new SearchPwInputWatcher(this);


	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_search_pw);
		setTitle(R.string.tictoc_account);
		// the verify view shows the email, so it has to be loaded first
		email = AccountManager2.getEmail();
		showStep(STEP_SEARCH_EMAIL);
		// Sends step 1 for the loaded email as soon as the screen opens, without waiting for any
		// user action.
		onLogoutRequested();
	}

	/**
	 * Hides the current step before switching, then sets currentStep, the title and a disabled
	 * right item. The item is enabled later by the text watchers once something has been typed.
	 */
	void showStep(int step){
		String title = "";
		hideStep(currentStep);
		switch(step){
			case STEP_SEARCH_EMAIL:
				currentStep = STEP_SEARCH_EMAIL;
				title = getString(R.string.account_email_verify);
				setNextMenuEnabled(false);
				if(searchEmailVerifyStub == null){
					inflateEmailVerifyView();
				}else{
					searchEmailVerifyStub.setVisibility(View.VISIBLE);
				}
				break;
			case STEP_CHANGE_PASSWORD:
				currentStep = STEP_CHANGE_PASSWORD;
				title = getString(R.string._pc_password_change_title);
				setNextMenuEnabled(false);
				// The item is relabelled to Done only if the menu already exists.
				// onPrepareOptionsPanel sets the Next title only for the email step.
				if(optionsMenu != null){
					optionsMenu.findItem(R.id.menu_account_right).setVisible(true);
					optionsMenu.findItem(R.id.menu_account_right).setTitle(R.string.done);
				}
				if(changePwStub == null){
					inflateChangePwView();
				}else{
					changePwStub.setVisibility(View.VISIBLE);
				}
				break;
		}
		setTitle(title);
	}

	/**
	 * The raw numbers are the STEP constant values: 11 is the code step and 12 is the password
	 * step.
	 */
	private void hideStep(int step){
		switch(step){
			case 10:
				passwordStub.setVisibility(View.GONE);
				break;
			case 11:
				searchEmailVerifyStub.setVisibility(View.GONE);
				break;
			case 12:
				changePwStub.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.menu_account, menu);
		return true;
	}

	/**
	 * Called each time the panel is prepared, so the stored menu reference and the right item's
	 * visibility are refreshed on every call.
	 */
	@Override
	protected boolean onPrepareOptionsPanel(View view, Menu menu){
		optionsMenu = menu;
		optionsMenu.findItem(R.id.menu_account_right).setVisible(true);
		if(currentStep == STEP_SEARCH_EMAIL){
			menu.findItem(R.id.menu_account_right).setTitle(R.string._next);
		}
		return super.onPrepareOptionsPanel(view, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			case android.R.id.home:
				finish();
				break;
			case R.id.menu_account_right:
				if(currentStep == STEP_SEARCH_EMAIL){
					submitEmailCode();
				}else if(currentStep == STEP_CHANGE_PASSWORD){
					submitNewPassword();
				}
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
		// In the code step, a single DEL press (not auto-repeat) in an empty box clears the box
		// before it and moves focus there. For example, with box 3 focused and empty, DEL empties
		// box 2 and focuses it, so backspace walks across the boxes.
		if(currentStep == STEP_SEARCH_EMAIL){
			if((keyCode == KeyEvent.KEYCODE_DEL)){
				if((event.getRepeatCount() == 0)){
					if(verifyCodeEdit4.isFocused() && (verifyCodeEdit4.getText().toString().trim().length() == 0)){
						verifyCodeEdit3.setText("");
						verifyCodeEdit3.requestFocus();
					}else if(verifyCodeEdit3.isFocused() && (verifyCodeEdit3.getText().toString().trim().length() == 0)){
						verifyCodeEdit2.setText("");
						verifyCodeEdit2.requestFocus();
					}else if(verifyCodeEdit2.isFocused() && (verifyCodeEdit2.getText().toString().trim().length() == 0)){
						verifyCodeEdit1.setText("");
						verifyCodeEdit1.requestFocus();
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
			// Resending the code repeats the step-1 request for the same email.
			case R.id.account_email_verify_retry_btn:
				onLogoutRequested();
				retryRequested = true;
				break;
			case R.id.account_email_search_pw_ok_btn:
				// The checks run in order: a null or empty email gets the hint alert, then more
				// than 100 characters or an invalid format gets the bad-format alert. All of them
				// use alert mode 10, and only input that passes every check repeats step 1.
				if(email == null || email.equals("")){
					showAlert("", getString(R.string.account_email_search_pw_hint), 10);
					return;
				}
				if(email.length() > 100){
					showAlert("", getString(R.string.bad_e_mail_format), 10);
					return;
				}

				if(!AccountManager2.isValidEmail(email)){
					showAlert("", getString(R.string.bad_e_mail_format), 10);
					return;
				}

				onLogoutRequested();
				break;
		}
	}

	@Override
	public void onPostsUpdated(String url){

	}

	private static final int STEP_SEARCH_EMAIL = 11;
	private static final int STEP_CHANGE_PASSWORD = 12;

	/**
	 * Does nothing until the menu exists.
	 */
	private void setNextMenuEnabled(boolean enabled){
		if(optionsMenu != null){
			optionsMenu.findItem(R.id.menu_account_right).setEnabled(enabled);
		}
	}


	@Override
	public void finish(){
		// Clears ChatJobQueue's auth handlers before closing, and closes through
		// finishWithAnim(false) rather than plain finish. showChangeSuccess and the home arrow
		// both come through here.
		ChatJobQueue.clearAuthHandlers();
		super.finishWithAnim(false);
	}

	/**
	 * Request id 10 goes with REPASS phase 1, 11 with phase 2 and 12 with phase 3. All use a
	 * timeout of 18000 and show the wait dialog first.
	 */
	private void onLogoutRequested(){
		showProgress(null);
		AccountManager2.requestCommand(10, String.format("*:N:REPASS:EMAIL:1:%s", email),
			requestListener, 18000);
	}

	private void submitEmailCode(){
		ViewUtils.hideKeyboard(AccountSearchPWActivity.this, verifyCodeEdit1, null);
		// Joins the four boxes in order. For example, "1","2","3","4" gives "1234", and four empty
		// boxes give "", which shows the hint alert with mode 11 and sends nothing.
		String inputCode = readVerificationCode();

		if(inputCode == null || inputCode.equals("")){
			showAlert("", getString(R.string._hint_input_sms_code), 11);
			return;
		}

		showProgress(null);
		AccountManager2.requestCommand(11, String.format("*:N:REPASS:EMAIL:2:%s", inputCode),
			requestListener, 18000);
	}

	private void submitNewPassword(){
		newPassword = newPwEdit.getText().toString();
		String pw2 = confirmPwEdit.getText().toString();

		// The match check runs before the validity check, so a mismatched pair always gets the
		// mismatch message. Only the hashed password goes into the command string.
		if(!newPassword.equals(pw2)){
			showAlert("", getString(R.string.password_mismatch1), 12);
		}else if(!AccountManager2.isValidPassword(newPassword)){
			showAlert("", getString(R.string.password_must_be_), 12);
		}else{
			showProgress(null);
			AccountManager2.requestCommand(12,
				String.format("*:N:REPASS:EMAIL:3:%s", SessionManager.encryptPasswordSha256(newPassword)),
				requestListener, 18000);
		}
	}

	private void inflateChangePwView(){

		changePwStub = (ViewStub) findViewById(R.id.search_pw_change_layout);
		// After inflate, the stub passes later setVisibility calls on to the inflated view, which
		// is how showStep and hideStep can toggle it through changePwStub.
		View changePwView = changePwStub.inflate();

		changePwLayout = (LinearLayout) changePwView.findViewById(R.id.account_email_change_pw_layout);

		newPwEdit = (EditText) changePwView.findViewById(R.id.account_email_change_pw1_edit);
		confirmPwEdit = (EditText) changePwView.findViewById(R.id.account_email_change_pw2_edit);

		newPwEdit.addTextChangedListener(changePwWatcher);
		confirmPwEdit.addTextChangedListener(changePwWatcher);
	}

	/**
	 * Shared by both password fields. Like codeWatcher, it sees only the text of the field being
	 * edited.
	 */
	TextWatcher changePwWatcher = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable s){

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after){

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count){
			updatePasswordState(s.length() != 0 && s.charAt(0) != ' ');
		}
	};

	/**
	 * Enables the right item when the edited field starts with a non-space character, or when both
	 * fields are non-blank after trimming. For example, typing "a" into the confirm field enables
	 * it even while the new-password field is still empty.
	 */
	private void updatePasswordState(boolean isTextWritten){
		if(isTextWritten || ((newPwEdit.getText().toString().trim().length() > 0) && (
			confirmPwEdit.getText().toString().trim().length()) > 0)){
			setNextMenuEnabled(true);
		}else{
			setNextMenuEnabled(false);
		}
	}

	/**
	 * Fills the verify view: it shows the email, gives each code box its own touch listener, hides
	 * the in-layout next button because the menu item replaces it, underlines the whole resend
	 * label, then focuses box 1 and opens the keyboard.
	 */
	private void inflateEmailVerifyView(){

		searchEmailVerifyStub = (ViewStub) findViewById(R.id.search_email_verify_stub);
		View verifyView = searchEmailVerifyStub.inflate();

		verifyLayout = (RelativeLayout) verifyView.findViewById(R.id.account_email_verify_layout);
		verifyLayout.setVisibility(View.VISIBLE);
		verifyEmailText = (TextView) verifyView.findViewById(R.id.account_email_verify_text_view);
		verifyEmailText.setText(email);
		verifyLayout = (RelativeLayout) verifyView.findViewById(R.id.account_email_verify_layout);

		verifyLayout.setVisibility(View.VISIBLE);
		verifyCodeEdit1 = (EditText) verifyView.findViewById(R.id.account_email_verify_code_edit1);
		verifyCodeEdit1.setOnTouchListener(new SearchPwField1TouchListener(this));
		verifyCodeEdit2 = (EditText) verifyView.findViewById(R.id.account_email_verify_code_edit2);
		verifyCodeEdit2.setOnTouchListener(new SearchPwField2TouchListener(this));
		verifyCodeEdit3 = (EditText) verifyView.findViewById(R.id.account_email_verify_code_edit3);
		verifyCodeEdit3.setOnTouchListener(new SearchPwField3TouchListener(this));
		verifyCodeEdit4 = (EditText) verifyView.findViewById(R.id.account_email_verify_code_edit4);
		verifyCodeEdit4.setOnTouchListener(new SearchPwField4TouchListener(this));

		verifyNextButton = (TextView) verifyView.findViewById(R.id.account_email_verify_next_btn);
		verifyNextButton.setVisibility(View.GONE);
		verifyRetryButton = (TextView) verifyView.findViewById(R.id.account_email_verify_retry_btn);
		SpannableString string = new SpannableString(getString(R.string._verification_number_resend));
		string.setSpan(new UnderlineSpan(), 0, string.length(), 0);
		verifyRetryButton.setText(string);
		verifyRetryButton.setOnClickListener(this);

		verifyCodeEdit1.addTextChangedListener(codeWatcher);
		verifyCodeEdit2.addTextChangedListener(codeWatcher);
		verifyCodeEdit3.addTextChangedListener(codeWatcher);
		verifyCodeEdit4.addTextChangedListener(codeWatcher);

		verifyCodeEdit1.requestFocus();
		ViewUtils.showKeyboard(getApplicationContext(), verifyCodeEdit1);
	}

	/**
	 * The focus checks run in order, so focus ends just after the last filled box in the chain.
	 * For example, with boxes 1 and 2 filled and box 3 empty, focus moves to box 2 and then to box
	 * 3, and stays there.
	 */
	final void updateCodeState(boolean isTextWritten){
		if(verifyCodeEdit1.getText().toString().trim().length() > 0){
			verifyCodeEdit2.requestFocus();
		}
		if(verifyCodeEdit2.getText().toString().trim().length() > 0){
			verifyCodeEdit3.requestFocus();
		}
		if(verifyCodeEdit3.getText().toString().trim().length() > 0){
			verifyCodeEdit4.requestFocus();
		}

		// Enables the item when the edited text starts with a non-space character, or when all
		// four boxes are non-blank after trimming.
		if(isTextWritten || (((verifyCodeEdit1.getText().toString().trim().length() > 0) && (
			verifyCodeEdit2.getText().toString().trim().length() > 0)
			&& (verifyCodeEdit3.getText().toString().trim().length() > 0)) && (
			verifyCodeEdit4.getText().toString().trim().length() > 0))){
			setNextMenuEnabled(true);
		}else{
			setNextMenuEnabled(false);
		}
	}

	private String readVerificationCode(){
		// Stays null only if reading a box throws. submitEmailCode treats null the same as an
		// empty code.
		String code = null;
		try{
			String n1 = verifyCodeEdit1.getText().toString();
			String n2 = verifyCodeEdit2.getText().toString();
			String n3 = verifyCodeEdit3.getText().toString();
			String n4 = verifyCodeEdit4.getText().toString();
			code = n1 + n2 + n3 + n4;
		}catch(Exception e){
			e.printStackTrace();
			code = null;
		}
		return code;
	}

	/**
	 * The toast uses the application context, so it stays visible after finish() closes the
	 * screen.
	 */
	final void showChangeSuccess(){
		Toast.makeText(getApplicationContext(), R.string.account_email_change_pw_ok_text, Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Passes the step number to the confirm listener so that each step's alert can react in its
	 * own way. If the dialog cannot be built or shown, the exception is printed and no alert
	 * appears.
	 */
	void showAlert(String title, String msg, int mode){
		try{
			MessageDialog msgDialog = new MessageDialog(this);
			msgDialog.setCancelable(false);
			msgDialog.setTitle(title);
			msgDialog.setMessage(msg);
			msgDialog.setNegativeButton(getString(R.string.button_confirm),
				new SearchPwDialogClickListener(this, msgDialog, mode));
			msgDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Hides the wait dialog through the superclass's hideProgress, with no view to make clickable
	 * again.
	 */
	protected void onLoginRequested(){
		super.hideProgress(null);
	}
}
