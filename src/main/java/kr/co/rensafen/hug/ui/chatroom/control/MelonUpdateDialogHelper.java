/*
 * Checks the installed version of another app before a media message is handled. When that version
 * is too old, it shows a dialog whose positive button opens a store link. The dialog is kept in a
 * field so that its show listener can reach the message view.
 */
package kr.co.rensafen.hug.ui.chatroom.control;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.data.DataMessageMediaVas;

public class MelonUpdateDialogHelper {
    AlertDialog dialog;
    ChatRoomController controller;

    public MelonUpdateDialogHelper(ChatRoomController controller) {
        this.controller = controller;
    }

    /**
     * Returns true and shows the dialog only when the package is installed with a version code
     * below 100: version 99 shows it and version 100 does not. When the package is not installed,
     * the lookup throws, the exception is printed and false is returned.
     */
    public boolean checkMelonVersion(DataMessageMediaVas message) {
        boolean isLowVersion = false;
        try {
            if (SessionManager.getContext().getPackageManager().getPackageInfo("com.iloen.melon", 0).versionCode < 100) {
                isLowVersion = true;
                showUpdateDialog(message);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isLowVersion;
    }

    private void showUpdateDialog(DataMessageMediaVas message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.controller.getActivity());
        builder.setMessage(R.string.music_melon_dialog_need_update_msg);
        builder.setPositiveButton(R.string.music_melon_dialog_positive, new MelonUpdateClickListener(this, message));
        builder.setNegativeButton(R.string.music_melon_dialog_negative, new MelonUpdateCancelListener(this));
        this.dialog = builder.create();
        this.dialog.setOnShowListener(new MelonUpdateShowListener(this));
        this.dialog.show();
    }

    void openStore(Uri uri) {
        try {
            Intent marketIntent = new Intent("android.intent.action.VIEW", uri);
            this.controller.getActivity().startActivity(marketIntent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }
}
