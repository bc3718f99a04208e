/*
 * Keeps the country code field in a "+digits" form and copies the matching country into the
 * activity's shared fields. onTextChanged adds a missing "+". afterTextChanged then looks the code
 * up through RegionManager and sets countryName, callingCode, countryIso, countryValid and the
 * country label. It then calls updateButtonState, and also updatePhoneInput whenever the field
 * holds text. An empty field is reset to "+" and shows the select-country prompt.
 */
package kr.co.rensafen.ui.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.RegionManager;

class CountryCodeWatcher implements TextWatcher {
    final AccountMdnActivity activity;

    CountryCodeWatcher(AccountMdnActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
        // Text events can arrive before the activity has bound countryCodeEdit, so nothing runs
        // until that field exists.
        if (this.activity.countryCodeEdit == null)
            return;
        String code = this.activity.countryCodeEdit.getText().toString();
        if (!TextUtils.isEmpty(code)) {
            RegionManager.Country country;
            // The lookup key always starts with "+": typed "12" is looked up as "+12", and "+12"
            // is passed unchanged.
            if (!code.startsWith("+"))
                country = RegionManager.getInstance().findCountryByIso("+" + code);
            else
                country = RegionManager.getInstance().findCountryByIso(code);
            if (country != null) {
                this.activity.countryName = country.name;
                this.activity.callingCode = country.callingCode;
                this.activity.countryIso = country.iso;
                this.activity.countryNameText.setText(this.activity.countryName);
                this.activity.countryValid = true;
                this.activity.updateButtonState();
                this.activity.updatePhoneInput();
            } else {
                // With no match, the country fields are cleared, callingCode is left as "+", and
                // countryValid is false before the button and phone input are recomputed.
                this.activity.countryName = "";
                this.activity.callingCode = "+";
                this.activity.countryIso = "";
                // A bare "+" means no digits yet and gets the select prompt; any other unmatched
                // code gets the no-country message.
                if (code.equals("+"))
                    this.activity.countryNameText.setText(R.string.install_select_country);
                else
                    this.activity.countryNameText.setText(R.string.install_select_no_country);
                this.activity.countryValid = false;
                this.activity.updateButtonState();
                this.activity.updatePhoneInput();
            }
        } else {
            this.activity.countryName = "";
            this.activity.callingCode = "+";
            this.activity.countryIso = "";
            // Setting "+" here edits the field from inside its own watcher, so afterTextChanged
            // runs again with "+". In this empty branch itself, updatePhoneInput is not called.
            this.activity.countryCodeEdit.setText("+");
            this.activity.countryNameText.setText(R.string.install_select_country);
            this.activity.countryValid = false;
            this.activity.updateButtonState();
        }
        // Moves the cursor to the end after any rewrite, so further typing goes after the existing
        // digits.
        this.activity.countryCodeEdit.setSelection(this.activity.countryCodeEdit.length());
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        String str = s.toString();
        if (!TextUtils.isEmpty(str))
            if (!str.startsWith("+")) {
                // This setText re-enters the watcher with text that now starts with "+", which
                // stops the recursion. Typing 7 into an empty field becomes "+7" with the cursor
                // after it.
                this.activity.countryCodeEdit.setText("+" + str);
                this.activity.countryCodeEdit.setSelection(this.activity.countryCodeEdit.length());
            }
    }
}
