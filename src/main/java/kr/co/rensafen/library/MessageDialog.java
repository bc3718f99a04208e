/*
 * Configurable full-width, full-screen message dialog built from one layout with a header, a body
 * message, an underlinable link line, an edit field, a custom content slot and two buttons. The
 * constructor hides every optional part, and each setter reveals only the part it fills, so
 * callers build the dialog by chaining setters before showing it. Each button gets the dialog as
 * its view tag so that its click listener can reach it. onStop detaches the button listeners.
 * Static helpers show a standard one-button AlertDialog instead of this layout.
 */
package kr.co.rensafen.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.rensafen.R;

public class MessageDialog extends Dialog {

	private LinearLayout headerLayout;
	private LinearLayout bodyLayout;
	private LinearLayout contentLayout;
	private TextView headerTitle;
	private TextView bodyMessage;
	private TextView bodyLinkMessage;
	private Button positiveButton;
	private Button negativeButton;
	private EditText editText;

	public MessageDialog(Context context) {
		super(context, R.style.MediaDialog);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setGravity(Gravity.CENTER);

		// Remove Default Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Custom View
		setContentView(R.layout.tictoc_dialog);

		// applyWindowStyle repeats the fullscreen flag and gravity and also stretches the window
		// to the full parent width.
		applyWindowStyle();

		setCancelable(true);

		headerLayout = (LinearLayout) findViewById(R.id.tictoc_dialog_header_layout);
		bodyLayout = (LinearLayout) findViewById(R.id.tictoc_dialog_body_layout);
		contentLayout = (LinearLayout) findViewById(R.id.tictoc_dialog_content_layout);
		headerTitle = (TextView) findViewById(R.id.tictoc_dialog_header_title);
		bodyMessage = (TextView) findViewById(R.id.tictoc_dialog_body_message);
		bodyLinkMessage = (TextView) findViewById(R.id.tictoc_dialog_body_link_message);
		positiveButton = (Button) findViewById(R.id.tictoc_dialog_positive_button);
		negativeButton = (Button) findViewById(R.id.tictoc_dialog_negative_button);
		editText = (EditText) findViewById(R.id.tictoc_dialog_body_edit_text);

		// Every optional part starts hidden, and the setters below reveal only what they fill.
		editText.setVisibility(View.GONE);
		bodyMessage.setVisibility(View.GONE);
		bodyLinkMessage.setVisibility(View.GONE);
		bodyLayout.setVisibility(View.GONE);
		positiveButton.setVisibility(View.GONE);
		negativeButton.setVisibility(View.GONE);
		headerLayout.setVisibility(View.GONE);
	}

	void applyWindowStyle() {
		final Window window = getWindow();
		// The attributes object is changed in place and passed back through setAttributes so the
		// new width takes effect.
		WindowManager.LayoutParams params = window.getAttributes();

		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setGravity(Gravity.CENTER);

		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
	}

	public EditText getEditText() {
		return this.editText;
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null, empty or whitespace-only title hides the whole header instead of leaving a blank
		// bar.
		if(org.apache.commons.lang3.StringUtils.isBlank(title)) {
			headerLayout.setVisibility(View.GONE);
		} else {
			headerLayout.setVisibility(View.VISIBLE);
			headerTitle.setText(title);
		}
	}

	public MessageDialog setMessage(CharSequence message) {
		if (org.apache.commons.lang3.StringUtils.isBlank(message)) {
			bodyMessage.setVisibility(View.GONE);
		} else {
			bodyMessage.setText(message);
			bodyMessage.setVisibility(View.VISIBLE);
		}

		// The body layout is revealed even when the message itself is hidden as blank.
		bodyLayout.setVisibility(View.VISIBLE);
		return this;
	}

	public MessageDialog setMessage(int resId) {
		// Resolves the string resource, and the same blank check then applies.
		return setMessage(getContext().getString(resId));
	}

	public void setLinkMessage(CharSequence linkMessage, boolean underline) {
		if (org.apache.commons.lang3.StringUtils.isBlank(linkMessage)) {
			bodyLinkMessage.setVisibility(View.GONE);
		} else {
			if (underline) {
				// The underline spans the whole text, from index 0 to its length, with no span
				// flags.
				SpannableString content = new SpannableString(linkMessage);
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				bodyLinkMessage.setText(content);
			} else {
				bodyLinkMessage.setText(linkMessage);
			}

			bodyLinkMessage.setVisibility(View.VISIBLE);
		}
	}

	public void setLinkMessage(int resId, boolean underline) {
		setLinkMessage(getContext().getString(resId), underline);
	}

	public void setLinkClickListener(View.OnClickListener listener) {
		// Clicks on the link line go only to the given listener, and the dialog does not dismiss
		// itself.
		bodyLinkMessage.setOnClickListener(listener);
	}

	public MessageDialog setEditHint(CharSequence hint) {
		// Setting a hint is the only step that makes the edit field visible, and getEditText gives
		// access to what was typed.
		editText.setHint(hint);
		editText.setVisibility(View.VISIBLE);
		return this;
	}

	public MessageDialog setEditMaxLength(int length){
		// Replaces any existing input filters with a single length cap, so a length of 20 stops
		// input after twenty characters.
		InputFilter[] input = {new InputFilter.LengthFilter(length)};
		editText.setFilters(input);
		return this;
	}

	public MessageDialog setPositiveButton(int resId, View.OnClickListener listener) {
		return setPositiveButton(getContext().getString(resId), listener);
	}

	public MessageDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
		bodyLayout.setVisibility(View.VISIBLE);
		positiveButton.setVisibility(View.VISIBLE);
		positiveButton.setText(text);
		positiveButton.setOnClickListener(listener);
		// The dialog is stored as the button's tag so a shared listener can reach it through the
		// clicked view.
		positiveButton.setTag(this);
		return this;
	}

	public MessageDialog setNegativeButton(int resId, View.OnClickListener listener) {
		return setNegativeButton(getContext().getString(resId), listener);
	}

	public MessageDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
		bodyLayout.setVisibility(View.VISIBLE);
		negativeButton.setVisibility(View.VISIBLE);
		negativeButton.setText(text);
		negativeButton.setOnClickListener(listener);
		negativeButton.setTag(this);
		return this;
	}

	public MessageDialog setEditLines(int min, int max) {
		// A max of 1 gives a single-line field, and any other max turns single-line mode off.
		if (max == 1) {
			editText.setSingleLine(true);
		} else {
			editText.setSingleLine(false);

			if (max > 1) {
				// Heights are lines times text size times 1.3. With 40 px text and 2 to 5 lines,
				// this gives 104 to 260 px.
				editText.setMinHeight((int)(editText.getTextSize() * 1.3f * min));
				editText.setMaxHeight((int)(editText.getTextSize() * 1.3f * max));
				editText.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
			}

			// The field is stretched to its parent's width, which needs its layout params to exist
			// already.
			ViewGroup.LayoutParams params = editText.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			editText.setLayoutParams(params);
		}

		return this;
	}

	@Override
	public void onStop() {
		// Stopping detaches both button listeners, so they must be set again before clicks act on
		// a shown dialog.
		positiveButton.setOnClickListener(null);
		negativeButton.setOnClickListener(null);
	}

	/**
	 * Resolves the three string resources and delegates to showAlert.
	 */
	public static void showAlertResIds(Context context, int titleId, int messageId, int okId) {
		showAlert(context,
				context.getString(titleId), context.getString(messageId), context.getString(okId));
	}

	public static void showAlertResIdsWithListener(Context context, int titleId, int messageId, int okId, DialogInterface.OnClickListener onClickListener){
		showAlertWithListener(context,
				context.getString(titleId), context.getString(messageId), context.getString(okId), onClickListener);
	}
	public static void showAlert(Context context, String title, String message, String ok) {
		showAlertWithListener(context,title,message,ok,null);
	}
	public static void showAlertWithListener(Context context, String title, String message, String ok, DialogInterface.OnClickListener onClickListener){

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);


		// Without a caller listener, the single button falls back to just dismissing the alert.
		if( null != onClickListener){
			builder.setPositiveButton(ok, onClickListener );
		}
		else{
			builder.setPositiveButton(ok, new DismissClickListener());
		}

		AlertDialog alertDialog = builder.create();

		try {
			alertDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}

	}

	public MessageDialog setCustomView(View view) {
		// Earlier custom content is cleared so that only the given view remains.
		contentLayout.removeAllViews();
		contentLayout.addView(view);

		return this;
	}

	@Override
	public void dismiss() {

		// Dismissing only while showing makes extra calls harmless.
		if (this.isShowing()) {
			super.dismiss();
		}
	}

}
