/*
 * Link-click handler for the terms dialog: it opens TicTocAnnounceActivity from the owning
 * fragment and passes a fixed announce URI as the intent data.
 */
package kr.co.rensafen.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kr.co.rensafen.ui.setting.TicTocAnnounceActivity;

class AnnounceOpenListener implements View.OnClickListener
{
	final MoreTabFragment owner;

	AnnounceOpenListener(MoreTabFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v)
	{
		Uri uri = Uri.parse("TicTocAnnounce://16");
		Intent intent = new Intent(owner.getActivity(), TicTocAnnounceActivity.class);
		intent.setData(uri);
		owner.startActivity(intent);

	}
}
