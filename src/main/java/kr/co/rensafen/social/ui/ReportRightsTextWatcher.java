package kr.co.rensafen.social.ui;

import android.text.Editable;
import android.text.TextWatcher;

class ReportRightsTextWatcher implements TextWatcher {
	final SocialReportRightsActivity activity;

	ReportRightsTextWatcher(SocialReportRightsActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onTextChanged(CharSequence s, int i, int i2, int i3) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
    }

    /**
     * Submit is enabled only while the field holds at least one character; whitespace alone still
     * counts.
     */
    @Override
    public void afterTextChanged(Editable s) {
        this.activity.setSubmitEnabled(s.length() > 0);
    }
}
