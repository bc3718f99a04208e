/*
 * Wraps an EditTextPreIme in a RelativeLayout inflated from a layout, adding a clear button and a
 * separate hint TextView. The inner edit text drives the clear button through afterTextChanged,
 * and the edit text's attributes are forwarded to it. The hint view is kept hidden whenever the
 * hint is empty.
 */
package kr.co.rensafen.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.EditTextPreIme;

public class TTEditText extends RelativeLayout implements TextWatcher, View.OnClickListener {
	
    private View clearButton;
    private EditTextPreIme editText;
    TextView hintView;
	public TTEditText(Context context) {
		super(context);
		init();
	}

	public TTEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TTEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		bindViews();
		setupListeners();
	}
	
	private void bindViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this view as parent and attaches the result, so the found views are
		// children of this layout.
		View view = inflater.inflate(R.layout.search_edittext, this, true);
		editText = (EditTextPreIme)view.findViewById(R.id.friend_search_editText);
		clearButton = view.findViewById(R.id.buttonKeywordClear);
		hintView = (TextView)view.findViewById(R.id.friend_search_edittext_hint);
	}
	
	private void setupListeners() {
        editText.addTextChangedListener(this);
        clearButton.setOnClickListener(this);
        // Starts hidden because the field starts empty; afterTextChanged updates it afterwards.
        clearButton.setVisibility(View.INVISIBLE);
        editText.setOnKeyPreImeListener(new BackKeyListener(this));
        editText.addTextChangedListener(new HintTextWatcher(this));
	}
	
	/**
	 * Sets the same hint on both the separate hint view and the edit text. The hint view is hidden
	 * when the hint is empty.
	 */
	public void setHint(CharSequence hint) {
		hintView.setText(hint);
		if(TextUtils.isEmpty(hintView.getText().toString())) {
			hintView.setVisibility(View.GONE);
		} else {
			hintView.setVisibility(View.VISIBLE);
		}
		editText.setHint(hint);
	}
	
	public void setHint(int hint) {
		hintView.setText(hint);
		if(TextUtils.isEmpty(hintView.getText().toString())) {
			hintView.setVisibility(View.GONE);
		} else {
			hintView.setVisibility(View.VISIBLE);
		}
		editText.setHint(hint);
	}
	
	public Editable getText() {
		return editText.getText();
	}
	
	public void setInputType(int type) {
		editText.setInputType(type);
	}
	
	/**
	 * Hides the hint view only when both the new text and the hint are empty; otherwise its
	 * visibility is left unchanged.
	 */
	public void setText(CharSequence text) {
	    editText.setText(text);
	    if(TextUtils.isEmpty(text) && TextUtils.isEmpty(hintView.getText().toString())) {
			hintView.setVisibility(View.GONE);
	    }
	}
	
	public void setImeOptions(int options) {
		editText.setImeOptions(options);
	}
	
	/**
	 * Replaces every existing input filter with a single length filter.
	 */
	public void setMaxLength(int length) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
	}

	@Override
	public void setBackgroundResource (int resid) {
		editText.setBackgroundResource(resid);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
        	clearButton.setVisibility(View.VISIBLE);
        } else {
        	clearButton.setVisibility(View.INVISIBLE);
        }
	}

	@Override
	public void onClick(View v) {
	    editText.setText("");
	    
	    if(TextUtils.isEmpty(hintView.getText().toString())) {
			hintView.setVisibility(View.GONE);
	    } else if (!editText.isFocused()) {
			hintView.setVisibility(View.VISIBLE);
	    }
	}

	public EditText getEditText() {
		return editText;
	}
	public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
		editText.setOnEditorActionListener(listener);
	}

	public void addTextWatcher(TextWatcher watcher) {
		editText.addTextChangedListener(watcher);
	}

	public void setFilters(InputFilter[] filters) {
		editText.setFilters(filters);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		editText.setEnabled(enabled);
	}
}
