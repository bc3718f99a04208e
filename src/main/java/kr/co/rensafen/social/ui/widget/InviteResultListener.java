/*
 * Finishes an invitation request once the server answers. Success either shows a toast or opens
 * the room in SocialMain, depending on allowMultiple, and then closes the invite screen. Failure
 * only sets a cancelled result.
 */
package kr.co.rensafen.social.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.SocialInviteActivity;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.SocialMain;

class InviteResultListener implements ResultCallback {
    final SocialInviteFragment frg;

    InviteResultListener(SocialInviteFragment frg) {
        this.frg = frg;
    }

    @Override
    public void onResult(int retCode, Object result, Object extra) {
        // Called before the attachment check; updateSendMode checks the activity for null on its
        // own.
        frg.updateSendMode();
        // A fragment no longer attached has no activity to update or finish.
        if (frg.getActivity() == null) {
            return;
        }
        if (retCode == 0) {

            if (!frg.allowMultiple) {
                MessageDispatcher.showToastRes(R.string.social_info_invite_complete, Toast.LENGTH_LONG);
            }
            else {
                Intent i = new Intent(frg.getActivity(), SocialMain.class);
                i.putExtra("extra.social.id", frg.roomId);
                frg.startActivityWithTransition(i, true);
            }
            // Both success branches set RESULT_OK before finishing, so the caller sees success
            // either way.
            frg.getActivity().setResult(Activity.RESULT_OK);
            ((SocialInviteActivity) frg.getActivity()).finish();
        }
		else {
            // The invite screen stays open after a failure so the user can try again.
            frg.getActivity().setResult(Activity.RESULT_CANCELED);
        }
    }
}
