/*
 * Runnable that puts the phone number list into a Bundle and opens SocialMain's dialog 301 with
 * it. If the list holds more than 300 entries, a member-limit toast is shown instead.
 */
package kr.co.rensafen.ui;

import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.rensafen.Common;
import kr.co.rensafen.R;

class PhoneNumbersDialogRunnable implements Runnable {
    final SocialMain owner;
    private final ArrayList phoneNumbers;

    PhoneNumbersDialogRunnable(SocialMain owner, ArrayList inputNumbers) {
        this.owner = owner;
        phoneNumbers = inputNumbers;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("phoneNumbers", phoneNumbers);
        int count = phoneNumbers.size();
        if (Common.autoUpdateEnabled) {
        }
        // For example, 300 numbers open the dialog, while 301 show the toast.
        if (count > 300) {
            MessageDispatcher.showToast(R.string.club_toast_exceed_member, Toast.LENGTH_SHORT);
        } else {
            try {
                // showDialog is skipped for a finishing activity, and any exception it throws is
                // swallowed.
                if (!owner.isFinishing()) {
                    owner.showDialog(301, bundle);
                }
            } catch (Exception e) {
            }
        }
    }
}
