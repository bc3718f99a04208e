/*
 * Feeds search box edits to the panel's contact filter. Only afterTextChanged acts, and it reruns
 * the filter and loadMore only when the text differs from lastFilter.
 */
package kr.co.rensafen.hug.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

class ContactTextWatcher implements TextWatcher {

	final SourcePannelContact pannel;

	ContactTextWatcher(SourcePannelContact pannel) {
	    this.pannel = pannel;
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			pannel.filterText = s.toString();
			if (!pannel.filterText.equals(pannel.lastFilter)) {
				pannel.lastFilter = new String(pannel.filterText);
				// Blank text, including whitespace only such as "  ", filters with false; any
				// other text filters with true.
				if (org.apache.commons.lang3.StringUtils.isBlank(pannel.filterText)) {
					pannel.filterContacts(false);
				} else {
					pannel.filterContacts(true);
				}
				pannel.loadMore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
