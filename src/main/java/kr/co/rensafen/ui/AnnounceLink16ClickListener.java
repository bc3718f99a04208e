/*
 * Click listener that opens TicTocAnnounceActivity for announcement 16, using the owning
 * InstallActivity's activity field as the intent's context.
 */
package kr.co.rensafen.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kr.co.rensafen.ui.setting.TicTocAnnounceActivity;

class AnnounceLink16ClickListener implements View.OnClickListener
{
	final InstallActivity activity;

	AnnounceLink16ClickListener(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		int idx = 16;
		String url = String.format("TicTocAnnounce://%s", idx);
		Intent i=new Intent(activity.activity, TicTocAnnounceActivity.class);
		i.setData(Uri.parse(url));
		activity.startActivity(i);
	}
}
