/*
 * Handles the outcome of the Facebook invite web dialog. Success closes the activity and shows a
 * confirmation toast, while errors are handled by their exception type.
 */
package kr.co.rensafen.facebook;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookServiceException;
import com.facebook.widget.WebDialog;

import kr.co.rensafen.R;

class InviteDialogListener implements WebDialog.OnCompleteListener {
	final InviteFacebookFriendActivity activity;
	
	InviteDialogListener(InviteFacebookFriendActivity activity) {
		this.activity = activity;
	}
	
	public void onComplete(Bundle values, FacebookException error) {
		if (error == null) {
			activity.finish();
			
			Toast.makeText(activity, activity.getString(R.string.complete_send_invitation), Toast.LENGTH_LONG).show();
		} else {
			// Service errors and user cancellation end without any message and leave the activity
			// open. Only other failures show a retry toast and print the stack trace.
			if (error instanceof FacebookServiceException) {

				final int ERROR_FACEBOOK_ALEADY_INVITED = 4201;

				FacebookServiceException fbError = (FacebookServiceException)error;

				if (fbError.getRequestError().getErrorCode() == ERROR_FACEBOOK_ALEADY_INVITED) {
				}

			}  else if(error instanceof FacebookOperationCanceledException) {

			} else {
				Toast.makeText(activity, activity.getString(R.string.connect_failed_please_retry), Toast.LENGTH_SHORT).show();

				error.printStackTrace();
			}
		}
	}
}
