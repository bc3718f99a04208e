/*
 * Handles the invitation-limit check started by showDialogAndInvite. It reads the remaining counts
 * from the JSON result. For code 0 or -14 it opens InviteSmsActivity to pick contacts, returning
 * the result to the fragment when one was given and to the activity otherwise. Four other listed
 * codes show a network error toast, and then the progress dialog is dismissed.
 */
package kr.co.rensafen.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class InviteSmsResultCallback implements ResultCallback {
		private final Activity activity;
		private final int dismissDialogId;
		private final Fragment fragment;
		private final int requestCode;

		InviteSmsResultCallback(Activity activity, Fragment fragment, int requestCode, int dismissDialogId) {
			this.activity = activity;
			this.fragment = fragment;
			this.requestCode = requestCode;
			this.dismissDialogId = dismissDialogId;
		}

		@Override
		public void onResult(int resultCode, Object methodInvoker, Object param) {
			final JSONObject object = methodInvoker != null ? (JSONObject)methodInvoker : null;
			// -1 marks a count that was not read. With a null result both stay -1; if "remainCnt"
			// is read but "remainMaxCnt" is missing, only remainMaxCount stays -1.
			int remainCount = -1, remainMaxCount = -1;
			if(object != null) {
				try {
					remainCount = object.getInt("remainCnt");
					remainMaxCount = object.getInt("remainMaxCnt");
				} catch(NumberFormatException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			try {
				switch (resultCode) {
				case 0:
				case -14:
					Intent intent = new Intent(activity, InviteSmsActivity.class);
					// Both counts are passed as extras, and "onceCount" gets the same value as
					// "remainCount".
					intent.putExtra("remainCount", remainCount);
					intent.putExtra("onceCount", remainCount);
					intent.putExtra("remainMaxCount", remainMaxCount);
					intent.putExtra("title", activity.getString(R.string.select_contact_for_invite));
					// Starting through the fragment delivers the result to the fragment's
					// onActivityResult, which in InviteFriendsFragment handles request code 1.
					if(fragment != null)
						fragment.startActivityForResult(intent, requestCode);
					else
						activity.startActivityForResult(intent, requestCode);
					break;
				case -11:
				case -10:
				case -4:
				case -1:
					activity.runOnUiThread(new NetworkErrorToast(this, activity));
					break;
				}
				// This also runs for codes with no case, so the dialog is closed whatever the
				// outcome.
				activity.dismissDialog(dismissDialogId);
			} catch (Exception e) { }
		}
	}
