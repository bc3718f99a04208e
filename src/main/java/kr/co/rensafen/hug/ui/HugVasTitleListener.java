/*
 * Closes the VAS activity when its title bar reports action code 3. Every other title action is
 * ignored.
 */
package kr.co.rensafen.hug.ui;

import kr.co.rensafen.ui.TitleLayer;

class HugVasTitleListener implements TitleLayer.ActionListener {
	final HugVasActivity activity;

	@Override
	public void onAction(int action, Object obj) {
		if (action == 3)
			activity.finish();
	}

	 HugVasTitleListener(HugVasActivity activity) {
		this.activity = activity;
	}
}
