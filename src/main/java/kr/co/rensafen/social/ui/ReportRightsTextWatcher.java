/*
 * Text watcher that keeps the rights report's submit control in step with the text. After each
 * edit, length > 0 goes to setSubmitEnabled, so clearing the field disables it again. The other
 * two callbacks do nothing.
 */
package kr.co.rensafen.social.ui;

import android.text.Editable;
import android.text.TextWatcher;

class ReportRightsTextWatcher implements TextWatcher {
	final SocialReportRightsActivity activity;

	ReportRightsTextWatcher(SocialReportRightsActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.activity.setSubmitEnabled(s.length() > 0);
    }
}
