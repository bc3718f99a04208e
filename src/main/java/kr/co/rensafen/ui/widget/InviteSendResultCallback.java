/*
 * Receives the outcome of sending invitations to phone numbers and closes the progress dialog. It
 * then shows a success toast for code 0 or a failure toast for the seven listed negative codes;
 * any other code shows no toast.
 */
package kr.co.rensafen.ui.widget;

import android.app.Activity;

import kr.co.rensafen.social.controller.ResultCallback;

class InviteSendResultCallback implements ResultCallback {
		private final Activity activity;
		private final int dismissDialogId;

		InviteSendResultCallback(Activity activity, int dismissDialogId) {
			this.activity = activity;
			this.dismissDialogId = dismissDialogId;
		}

		@Override
		public void onResult(int resultCode, Object methodInvoker, Object param) {
			// Any exception from dismissDialog is swallowed, so the toast step still runs.
			try { activity.dismissDialog(dismissDialogId); } catch(Exception e) { }
			switch(resultCode) {
			case 0:
				// Toasts go through runOnUiThread, so onResult may be called from any thread.
				activity.runOnUiThread(new SendSuccessToast(this, activity));
				break;
			case -99:
			case -14:
			case -11:
			case -10:
			case -4:
			case -3:
			case -1:
				activity.runOnUiThread(new SendFailureToast(this, activity));
				break;
			}
		}

	}
