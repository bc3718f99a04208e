/*
 * Dialog button handler that opens the system location source settings screen and then closes the
 * given MessageDialog.
 */
package kr.co.rensafen.library.map;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class LocationSettingsClickListener implements View.OnClickListener {
    final Map map;

    private final MessageDialog dialog;

    LocationSettingsClickListener(Map map, MessageDialog dialog) {
        this.map = map;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // If no activity handles the settings intent, the exception is printed and swallowed, so
        // the dialog still closes.
        try {
            map.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.dismiss();
    }
}
