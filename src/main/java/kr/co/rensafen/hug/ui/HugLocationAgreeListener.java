/*
 * Handles the accept button of the location agreement dialog. It stores the agreement flag so
 * later map taps open the map at once. It then launches the map screen with the same extras the
 * adapter uses when the flag is already set, and closes the dialog. If the map cannot start, the
 * adapter's "not supported" dialog is shown instead.
 */
package kr.co.rensafen.hug.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.map.TicTocMapActivity;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.dialog.LocationAgreementDialog;

class HugLocationAgreeListener implements View.OnClickListener {
	private final Context context;
	private final LocationAgreementDialog dialog;
	final HugAttachPagerAdapter adapter;

	HugLocationAgreeListener(HugAttachPagerAdapter adapter, Context context, LocationAgreementDialog dialog) {
		this.adapter = adapter;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// The flag is stored before the launch is attempted, so it stays set even if the map then
		// fails to open.
		PrefManager.getInstance().putBoolean(context, "agreement.location.dialog", true);
		try {
			Intent intent = (new Intent(context, TicTocMapActivity.class)).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("fromMessengerMain", true);
			intent.putExtra("currentRoomID", AlarmNotifier.currentRoomId);
			intent.putExtra("from", "chatroom");
			adapter.activity.startActivity(intent);
		} catch (NoClassDefFoundError e) {
			adapter.showUnsupportedDialog(context);
		} catch (Exception e) {
			adapter.showUnsupportedDialog(context);
		}
		// Reached whether the launch worked or failed, so the agreement dialog never stays on
		// screen.
		dialog.dismiss();
	}
}
