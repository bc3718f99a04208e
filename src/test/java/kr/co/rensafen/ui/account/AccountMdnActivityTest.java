package kr.co.rensafen.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MessageDialog;

/** Register or change the phone number: the server's answers move the screen on. */
@RunWith(RobolectricTestRunner.class)
public class AccountMdnActivityTest {
	@Test
	public void codeSentShowsCodeStepAndTakenNumberAsksToMoveIt() {
		AccountMdnActivity activity = Robolectric.buildActivity(AccountMdnActivity.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.account_mdn_verify_layout).getVisibility());

		// Code sent; "X" marks a number that another account holds.
		activity.mdnCallback.onResult(1, "X");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.account_mdn_verify_layout).getVisibility());

		// Code accepted: the user is asked before the number moves to this account.
		activity.mdnCallback.onResult(3, "");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
	}
}
