/*
 * Click handler that opens the imported announce activity from the owning
 * SelfStickerCompleteActivity. It passes a fixed URI as the intent data, which the target can read
 * back with getData().
 */
package kr.co.rensafen.sticker.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kr.co.rensafen.ui.setting.TicTocAnnounceActivity;

class AnnounceClickListener implements View.OnClickListener {
	
	final SelfStickerCompleteActivity activity;
	
	AnnounceClickListener(SelfStickerCompleteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse("TicTocAnnounce://16");
		Intent i = new Intent(activity, TicTocAnnounceActivity.class);
		i.setData(uri);
		activity.startActivity(i);		
	}
}
