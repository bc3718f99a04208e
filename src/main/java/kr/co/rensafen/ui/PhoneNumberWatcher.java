/*
 * Keeps the calling-code field prefixed with "+" and maps its text to a country. On each change it
 * looks the code up in RegionManager and writes countryName, countryCode, isoCode and the country
 * label, sets facebookLoginStarted, refreshes the join button and reapplies the phone length
 * filter. If no country matches, it clears the country fields and shows a prompt.
 */
package kr.co.rensafen.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.RegionManager;

class PhoneNumberWatcher implements TextWatcher {
    final InstallActivity activity;

    PhoneNumberWatcher(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // Typing "82" here puts "+82" into callingCodeEdit and moves the cursor to its end; text
        // already starting with "+" is left unchanged.
        String code = s.toString();
        if (!TextUtils.isEmpty(code) && !code.startsWith("+")) {
            this.activity.callingCodeEdit.setText("+" + code);
            this.activity.callingCodeEdit.setSelection(this.activity.callingCodeEdit.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        RegionManager.Country country;
        if (this.activity.callingCodeEdit != null) {
            String tmp = this.activity.callingCodeEdit.getText().toString();
            if (!TextUtils.isEmpty(tmp)) {
                // Text without a leading "+" is looked up with one added, so "82" and "+82"
                // resolve to the same country.
                if (!tmp.startsWith("+")) {
                    country = RegionManager.getInstance().findCountryByIso("+" + tmp);
                } else {
                    country = RegionManager.getInstance().findCountryByIso(tmp);
                }
                // A match fills the three country fields from the Country record and sets
                // facebookLoginStarted to true.
                if (country != null) {
                    this.activity.countryName = country.name;
                    this.activity.countryCode = country.callingCode;
                    this.activity.isoCode = country.iso;
                    this.activity.countryTextView.setText(this.activity.countryName);
                    this.activity.facebookLoginStarted = true;
                    this.activity.updateJoinButton();
                    this.activity.applyPhoneLengthFilter();
                } else {
                    // The label is chosen by the text: a bare "+" shows the select-country prompt,
                    // while an unmatched code such as "+999" shows the no-country message.
                    this.activity.countryName = "";
                    this.activity.countryCode = "+";
                    this.activity.isoCode = "";
                    if (tmp.equals("+")) {
                        this.activity.countryTextView.setText(R.string.install_select_country);
                    } else {
                        this.activity.countryTextView.setText(R.string.install_select_no_country);
                    }
                    this.activity.facebookLoginStarted = false;
                    this.activity.updateJoinButton();
                    this.activity.applyPhoneLengthFilter();
                }
            } else {
                // An empty field is reset to "+" with the prompt; the length filter is not
                // reapplied in this branch.
                this.activity.countryName = "";
                this.activity.countryCode = "+";
                this.activity.isoCode = "";
                this.activity.callingCodeEdit.setText("+");
                this.activity.countryTextView.setText(R.string.install_select_country);
                this.activity.facebookLoginStarted = false;
                this.activity.updateJoinButton();
            }
            // Runs after every branch so the cursor ends up after the last character.
            this.activity.callingCodeEdit.setSelection(this.activity.callingCodeEdit.length());
        }
    }
}
